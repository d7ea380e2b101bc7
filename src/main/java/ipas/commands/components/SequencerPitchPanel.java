/*
 * Draws the pitch strip under the score: a shaded intonation band with a green centre line,
 * measure lines and benchmark note spans, then either recorded pitch bends or, once an evaluation
 * is set, per-note intonation bars. On non-Mac systems the static layers are rendered into an
 * offscreen image that is rebuilt only after invalidateBackground or a change of panel size; on
 * Macintosh they are drawn directly on each paint. Ticks map to x through the ticksPerPixel set by
 * the owner, and values around zero map to y about the centre line.
 */
package ipas.commands.components;

import ipas.articles.Evaluation;
import ipas.articles.EvaluationItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.pyMusicTools.MidiToolkit;
import drasanor.toolkit.Utils;

public
class SequencerPitchPanel extends JPanel {

private Image offscreenImage = null;
private Graphics backGraphics = null;
private boolean backgroundValid = false;

/**
 * Public, static and not final; the half height is the y of the centre line and is computed once,
 * when the class loads.
 */
public static int PITCH_AREA_HEIGHT = 80;
public static int PITCH_AREA_HALF_HEIGHT = PITCH_AREA_HEIGHT/2;

private Track benchmarkTrack = null;
private Track recordTrack = null;
private AmaSequence sequence = null;
/**
 * Stays 0 until setTicksPerPixel is called, so x positions only have meaning after that call.
 */
private long ticksPerPixel = 0;
private Evaluation evaluation = null;
private boolean isMac = Utils.isMacintosh();

/**
 * Empty constructor
 */
public
SequencerPitchPanel() {
  try {
    initComponents();
  } // try
  catch (Exception e) {
    e.printStackTrace();
  }
} // SequencerPitchPanel ()

/**
 * configure componemt
 */
private
void initComponents()
throws Exception {
  setBorder(BorderFactory.createEtchedBorder());
  setDoubleBuffered(false);
  setPreferredSize(new Dimension(-1, PITCH_AREA_HEIGHT));
} // initComponents ()

/**
 * convert a midi tick value x coord
 */
private
int tickToX(long tick) {
  // The division is done in double and then truncated, e.g. tick 1000 at 24 ticks per pixel gives
  // x 41.
  return new Double(((double)tick)/ticksPerPixel).intValue();
} // tickToX ()

/**
 * convert a pitch bend data to y coord
 */
private
int pitchBendToY(MidiEvent event) {
  return centsToY(MidiToolkit.pitchBendToCents(event));
} // pitchBendToY ()

/**
 * convert cents to y coord
 */
private
int centsToY(double cent) {
  // Positive values go up: 0.25 doubles to 0.5 and lands at 40 - 20 = 20, while 0.5 reaches y 0
  // and -0.5 reaches y 80.
  cent *= 2;
  return new Double(PITCH_AREA_HALF_HEIGHT-cent*PITCH_AREA_HALF_HEIGHT).intValue();
} // centsToY ()

/**
 * background graphic
 */
private
void drawIntonationGrid(Graphics g){
  int w = getWidth()-3;
  int x = 2, y = 0;
  // Rows 2 to 39 are mirrored about the centre. The red and green channels rise from 133 at the
  // edges to 251 next to the middle, e.g. y 2 gives adj 6.
  for (y=2; y<PITCH_AREA_HALF_HEIGHT; ++y) {
    int adj = y*128/PITCH_AREA_HALF_HEIGHT; // Adjust using distance from middle
    Color c = new Color(127+adj,127+adj,255);
    g.setColor(c);
    g.drawLine(x, y, w, y);
    g.drawLine(x, PITCH_AREA_HEIGHT-y, w, PITCH_AREA_HEIGHT-y);
  } // for

  // Draw mid line
  g.setColor(Color.green);
  g.drawLine(x, PITCH_AREA_HALF_HEIGHT, w, PITCH_AREA_HALF_HEIGHT);
} // drawIntonationGrid ()

/**
 * draw benchmark notes
 */
private
void drawBenchmarkNotes(Graphics g) {
  if (benchmarkTrack==null) return;

  g.setColor(Color.blue);
  int vertSize = 8;
  int n = benchmarkTrack.size();
  Rectangle r = null;
  MidiEvent e;
  int xOn=0,xOff=0;

  // A note-off draws its span from the most recent note-on's x, so overlapping notes share that
  // start point.
  for (int i = 0; i<n; ++i) {
    e = benchmarkTrack.get(i);
    if (MidiToolkit.isNoteOn(e)) {
      int data1 = MidiToolkit.getData1(e);
      xOn = tickToX(e.getTick());
      g.drawLine(xOn,PITCH_AREA_HALF_HEIGHT-vertSize,xOn,PITCH_AREA_HALF_HEIGHT+vertSize);
      continue;
    } // if
    if (MidiToolkit.isNoteOff(e)) {
      xOff = tickToX(e.getTick());
      g.drawLine(xOn,PITCH_AREA_HALF_HEIGHT, xOff,PITCH_AREA_HALF_HEIGHT);
      g.drawLine(xOff,PITCH_AREA_HALF_HEIGHT-vertSize, xOff, PITCH_AREA_HALF_HEIGHT+vertSize);
      continue;
    } // if
  } // for
} // drawBenchmarkNotes ()

/**
 * draw performance pitch bends
 */
private
void drawRecordPitchBends(Graphics g) {
  if (recordTrack==null) return;

  g.setColor(Color.green);
  for (int i=0; i<recordTrack.size(); i++) {
    MidiEvent e = recordTrack.get(i);
    // Only events matching type 224 are plotted, each as a 3x3 dot centred on its tick and its
    // bend value.
    if (MidiToolkit.isMidiEventType(e, 224)) {
      int x = tickToX(e.getTick());
      int y = pitchBendToY(e);
      g.fillRect(x-1,y-1, 3, 3);
    } // if
  } // for
} // drawRecordPitchBends ()

/**
 * draw grading evaluation
 */
private
void drawEvaluation(Graphics g) {
  if (evaluation==null) return;

  int size = 5;
  // Light grey lines mark plus and minus the grading tolerance.
  int y = centsToY(evaluation.gradeIntonationTolerance);
  g.setColor(Color.lightGray);
  g.drawLine(0, y, getWidth(), y);
  y = centsToY(-evaluation.gradeIntonationTolerance);
  g.drawLine(0, y, getWidth(), y);

  for (int i=0; i<evaluation.totalItems(); i++) {
    EvaluationItem item = evaluation.evaluationItemAt(i);
    double centError = item.getCentError();
    int x1 = tickToX(item.getRecordStart());
    int x2 = tickToX(item.getRecordStop());
		int intonationStatus = item.getIntonationStatus();
    // Skips items that were not played, items marked as wrong notes, and items of zero width.
    if (item.wasPlayed() && intonationStatus!=EvaluationItem.INTONATION_WRONG_NOTE && x1!=x2) {
      int y1 = centsToY(centError);
      int y2 = y1;
      // Draws rows y1±j for j from 0 to 4. The outermost row is blue; the inner rows are green for
      // passed, green at j 2 and 3 with white elsewhere for not enough data, and red for any other
      // status.
      for (int j=0; j<size; j++) {
			  if (j==size-1) g.setColor(Color.blue);
				else if (intonationStatus==EvaluationItem.INTONATION_PITCH_PASSED) g.setColor(Color.green);
				else if (intonationStatus==EvaluationItem.INTONATION_NOT_ENOUGH_DATA) {
					if (j==2|j==3) g.setColor(Color.green);
					else g.setColor(Color.white);
				}
				else g.setColor(Color.red);
        g.drawLine(x1+size,y1-j,x2-size,y2-j);
        g.drawLine(x1+size,y1+j,x2-size,y2+j);
			}
      // White above and grey below at ±5 give the bar a bevelled edge.
      g.setColor(Color.white);
      g.drawLine(x1+size,y1-size,x2-size,y2-size);
      g.setColor(Color.gray);
      g.drawLine(x1+size,y1+size,x2-size,y2+size);
      g.setColor(Color.blue);
      // End caps widen from a point at x1 and x2 to 9 px tall, 4 px inward.
      for (int j=0; j<size; j++) {
        g.drawLine(x1+j,y1-j,x1+j,y1+j);
        g.drawLine(x2-j,y2-j,x2-j,y2+j);
      }
    } // if
  } // for
} // drawEvaluation ()

/**
 * draw measure lines
 */
private
void drawMeasureLines(Graphics g) {
  if (sequence==null) return;

  g.setColor(Color.gray);
  int len = sequence.getTotalMeasures();
  // Lines are drawn only for measure indices from 2 up to getTotalMeasures() - 1.
  for (int i=2; i<len; ++i) {
    int x = tickToX(sequence.getMeasureTime(i));
    g.drawLine(x, 2, x, getHeight()-2);
  } // for
} // drawMeasureLines ()

/**
 * set ticks per pixel
 */
public
void setTicksPerPixel(long ticks) {
  this.ticksPerPixel = ticks;
  invalidateBackground();
} // setTicksPerPixel

/**
 * set the sequence and its benchmark track
 */
public
void setBenchmarkTrack(AmaSequence sequence, Track track) {
  this.sequence = sequence;
  this.benchmarkTrack = track;
  invalidateBackground();
} // setBenchmarkTrack

/**
 * set the Track of recorded performance notes
 */
public
void setRecordTrack(Track track) {
  this.recordTrack = track;
  invalidateBackground();
} // setRecordTrack

/**
 * set grading evaluation
 */
public
void setEvaluation(Evaluation evaluation) {
  this.evaluation = evaluation;
  invalidateBackground();
} // setEvaluation

/**
 * create the back buffer
 */
private
void createBackBuffer() {
  // Releases the previous buffer before creating a new one at the current panel size.
  if (backGraphics!=null) backGraphics.dispose();
  if (offscreenImage!=null) offscreenImage.flush();
  offscreenImage = createImage(getWidth(), getHeight());
  backGraphics = offscreenImage.getGraphics();
} // createBackBuffer

/**
 * dispose objects to free memory
 */
public
void dispose() {
  if (backGraphics!=null) backGraphics.dispose();
  backGraphics = null;
  if (offscreenImage!=null) offscreenImage.flush();
  offscreenImage = null;
} // dispose()

/**
 * mark the background as outdated and repaint
 */
public
void invalidateBackground() {
  backgroundValid = false;
  repaint();
} // invalidateBackground

/**
 * validate the back ground for faster repaint
 */
public
void validateBackground() {
  if (backgroundValid) return;

  // Create the background
  backgroundValid = false;
  createBackBuffer();
  // Paints the component's own background and border into the buffer before the grid is drawn over
  // it.
  super.paint(backGraphics);
  drawIntonationGrid(backGraphics);
  drawMeasureLines(backGraphics);
  drawBenchmarkNotes(backGraphics);
  backgroundValid = true;
} // validateBackground ()

/**
 * paint the background, then the recording and the evaluation
 */
public
void paint(Graphics g) {
  // On Macintosh the offscreen buffer is bypassed, and all static layers are redrawn on every
  // paint.
  if (isMac) {
    super.paint(g);
    drawIntonationGrid(g);
    drawMeasureLines(g);
    drawBenchmarkNotes(g);
  }
  else {
    // A buffer whose size no longer matches the panel is rebuilt.
    if (offscreenImage!=null && (offscreenImage.getWidth(null)!=getWidth() || offscreenImage.getHeight(null)!=getHeight())) backgroundValid = false;
    validateBackground();
    g.drawImage(offscreenImage, 0, 0, this);
  }

  // Recorded bends appear only until an evaluation is set. The evaluation is drawn over the
  // background on every paint and is never cached.
  if (evaluation==null) drawRecordPitchBends(g);
  drawEvaluation(g);
} // paint (g)

} // SequencerPitchPanel

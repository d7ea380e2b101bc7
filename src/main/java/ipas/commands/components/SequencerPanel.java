/*
 * Lays out a scrollable score view: the clef panel and zoom buttons on the west, and a content
 * panel inside a horizontal scroll pane holding the rhythm panel above the pitch panel. The zoom
 * is kept as pixels per beat, and resizes, joining a window and the zoom buttons all go through
 * applyPixelsPerBeat. That method fits the value to the visible width, stores it with the
 * secretary, derives ticks per pixel for both child panels, and then resizes the content panel and
 * the slider. During playback, showSlider, moveSliderTo and hideSlider scroll the view and move
 * the slider that is handed to the root pane's glass pane. applyPixelsPerBeat dereferences the
 * sequence and the secretary, and only the CmdSequencer constructor sets them.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.articles.Evaluation;
import ipas.commands.CmdSequencer;
import ipas.crew.Decorator;
import ipas.crew.Secretary;
import ipas.mainPanels.MainGlassPane;
import ipas.performers.PerformerProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.toolkit.Utils;

public
class SequencerPanel extends JPanel {

/**
 * Zoom seen by the previous moveSliderTo; when it differs from ticksPerPixel, the view is
 * recentred on the play position.
 */
private double lastTicksPerPixel = 0;

private Frame mainFrame;
private Track benchmarkTrack = null;
private AmaSequence sequence = null;
/**
 * Derived by integer division of the sequence resolution by pixelsPerBeat, e.g. 480 / 24 = 20
 * ticks per pixel.
 */
private int ticksPerPixel;
private int pixelsPerBeat = Constants.PIXELS_PER_BEAT;
private Secretary secretary;

private BorderLayout mainLayout = new BorderLayout();
private JScrollPane scrollPane = new JScrollPane();
private ClefPanel clefPanel = new ClefPanel();
private SequencerRhythmPanel rhythmPanel = new SequencerRhythmPanel(clefPanel);
private SequencerPitchPanel pitchPanel = new SequencerPitchPanel();
private JPanel contentPanel = new JPanel();
private JPanel westPanel = new JPanel();
private JPanel southPanel = new JPanel();
private JbcBevelText flatLabel = new JbcBevelText();
private JbcBevelText sharpLabel = new JbcBevelText();
private VerticalFlowLayout southLayout = new VerticalFlowLayout();
private JPanel spacerPanel = new JPanel();
/**
 * Not added to this panel's own layout; it is passed to the glass pane in
 * sequencerPanelAncestorAdded and sized and placed in applyPixelsPerBeat.
 */
private SequencerSlider slider = new SequencerSlider(this);
private JbcMetallicPushButton zoomInButton = new JbcMetallicPushButton();
private JbcMetallicPushButton zoomOutButton = new JbcMetallicPushButton();
private JPanel buttonPanel = new JPanel();
private BorderLayout contentLayout = new BorderLayout();
private BorderLayout westLayout = new BorderLayout();
private JPanel separatorPanel = new JPanel();

/**
 * Position and x coordinate from the last moveSliderTo call that got past its 4-pixel threshold.
 */
private long lastSliderTicks = 0;
private double lastSliderPixel = 0;
/**
 * Set true by the first fitPixelsPerBeat call that sees a nonzero width and never cleared here, so
 * every later call returns the requested value unchanged.
 */
private boolean adjusting = false;

/**
 * Empty constructor
 */
public
SequencerPanel() {
  try {
    initComponents();
    loadZoomIcons();
  } // try
  catch (Exception e) {
    e.printStackTrace();
  }
} // SequencerPanel ()

/**
 * Normal Constructor
 */
public
SequencerPanel(CmdSequencer cmdSequencer) {
   // Builds and lays out the components first, so the child panels exist before data is handed to
   // them.
   this();
   this.mainFrame= cmdSequencer.getPerformance().getMainFrame();
   this.sequence = cmdSequencer.getSequence();
   this.benchmarkTrack = sequence.getBenchmarkTrack();
   this.secretary = cmdSequencer.getCrew().getSecretary();

   rhythmPanel.setPerformance(cmdSequencer.getPerformance());
   clefPanel.setPerformance(cmdSequencer.getPerformance());
   clefPanel.setSequence(sequence, cmdSequencer.isSpecialTSig());
   rhythmPanel.setBenchmarkTrack(sequence, benchmarkTrack);
   pitchPanel.setBenchmarkTrack(sequence, benchmarkTrack);
   // Restores the zoom last stored under "PixelsPerBeat". While the scroll pane still has zero
   // width the value is applied unfitted, and it is refitted on the first resize or ancestor
   // event.
   applyPixelsPerBeat(secretary.recallInt("PixelsPerBeat", Constants.PIXELS_PER_BEAT));
} // SequencerPanel (cmdSequencer)

/**
 * Configure the components
 */
private
void initComponents()
throws Exception {
  setLayout(mainLayout);
  rhythmPanel.setBorder(BorderFactory.createEtchedBorder());
  // The rhythm and pitch panels use absolute positioning instead of a layout manager.
  rhythmPanel.setLayout(null);
  contentPanel.setLayout(contentLayout);
  westPanel.setLayout(westLayout);
  southPanel.setLayout(southLayout);
  sharpLabel.setRaisedBevel(false);
  sharpLabel.setText("SHARP");
  sharpLabel.setFont(new Font("Dialog", 0, 12));
  flatLabel.setRaisedBevel(false);
  flatLabel.setText("FLAT");
  flatLabel.setFont(new Font("Dialog", 0, 12));
  pitchPanel.setDoubleBuffered(false);
  pitchPanel.setMinimumSize(new Dimension(4, 100));
  pitchPanel.setLayout(null);
  spacerPanel.setPreferredSize(new Dimension(75, 31));
  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
  scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
  // Each resize reapplies the current zoom so that the content width and the slider follow the new
  // size.
  addComponentListener(new ComponentAdapter() {
    public void componentResized(ComponentEvent e) {
      applyPixelsPerBeat(pixelsPerBeat);
    } // componentResized
  });
  addAncestorListener(new AncestorListener() {
        public void ancestorAdded(AncestorEvent e) {
          sequencerPanelAncestorAdded(e);
        } // ancestorAdded ()
        public void ancestorRemoved(AncestorEvent e) {}
        public void ancestorMoved(AncestorEvent e) {}
  });
  zoomInButton.setPreferredSize(new Dimension(25, 25));
  zoomInButton.setToolTipText("");
  zoomInButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      btnZoomIn_actionPerformed(e);
    } // actionPerformed
  });
  zoomOutButton.setPreferredSize(new Dimension(25, 25));
  zoomOutButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      btnZoomOut_actionPerformed(e);
    } // actionPerformed
  });
  westPanel.setBorder(BorderFactory.createRaisedBevelBorder());
  setPreferredSize(new Dimension(10, 210));
  southPanel.setPreferredSize(new Dimension(75, 104));
  southLayout.setHgap(0);
  southLayout.setVgap(0);
  separatorPanel.setBackground(Color.green);
  separatorPanel.setPreferredSize(new Dimension(65, 1));
  contentPanel.setDoubleBuffered(false);

  add(scrollPane,  BorderLayout.CENTER);
  add(westPanel,   BorderLayout.WEST);
  westPanel.add(clefPanel,  BorderLayout.CENTER);
  westPanel.add(southPanel,   BorderLayout.SOUTH);
  // contentPanel is the scrolled view, and the preferred size set in applyPixelsPerBeat decides
  // the scroll range.
  scrollPane.getViewport().add(contentPanel, null);
  contentPanel.add(rhythmPanel,    BorderLayout.CENTER);
  contentPanel.add(pitchPanel,   BorderLayout.SOUTH);
  southPanel.add(spacerPanel, null);
  southPanel.add(sharpLabel, null);
  southPanel.add(separatorPanel, null);
  southPanel.add(flatLabel, null);
  southPanel.add(buttonPanel, null);
  buttonPanel.add(zoomInButton, null);
  buttonPanel.add(zoomOutButton, null);
} // initComponents ()

/**
 * Load the zoom in/out button icons
 */
private
void loadZoomIcons() {
   // Images
   ImageIcon magDn = new ImageIcon(Utils.loadImage(this, Constants.IMAGES_PATH + "MagDn.png"));
   ImageIcon magUp = new ImageIcon(Utils.loadImage(this, Constants.IMAGES_PATH + "MagUp.png"));
   zoomInButton.setIcon(magUp);
   zoomOutButton.setIcon(magDn);
} // loadZoomIcons ()

/**
 * decorate the components to match the stage colors and style
 */
public
void decorate(Decorator decorator) {
   decorator.setupStageFont(sharpLabel, 12);
   decorator.setupStageFont(flatLabel, 12);
} // decorate ()

/**
 * dispose objects to free memory
 */
public
void dispose() {
  pitchPanel.dispose();
  rhythmPanel.dispose();
} // dispose()

/**
 * Implicit method execute when the SequencerPanel object is added to the panel tree.
 */
void sequencerPanelAncestorAdded(AncestorEvent e) {
  // The cast requires the root pane's glass pane to be a MainGlassPane, otherwise a
  // ClassCastException is thrown.
  MainGlassPane glassPane = (MainGlassPane)getRootPane().getGlassPane();
  glassPane.setSequencerSlider(slider);
  applyPixelsPerBeat(pixelsPerBeat);
} // sequencerPanelAncestorAdded ()

/**
  Be carefull with this method : it is called and calls some reentrant methods
 * @param pixPerBeat  int
 * @return int
 */
private
int fitPixelsPerBeat(int pixPerBeat) {
  // Zero width means the panel is not laid out yet, so no fit is possible.
  if (scrollPane.getWidth()==0) return pixPerBeat;
  if (adjusting) return pixPerBeat;
  adjusting = true;
  // Compute pixels per Beat from the visible width and the sequence length. If the
  //   sequence is wider than the visible area, the pixels per beat are decreased
  double beats = ((double)sequence.getTickLength())/sequence.getSequence().getResolution();
  double totalPix = pixPerBeat * beats; // Pixels if we just used pixel per beat
  double xZoom = totalPix/scrollPane.getWidth();
  // Shrinks only when the score is wider than the view: 100 beats at 30 px is 3000 px, and in a
  // 1000 px view xZoom is 3, giving 10 px per beat.
  if (xZoom>1) pixPerBeat = Math.max(1, new Double(pixPerBeat/xZoom).intValue());

  // Grow until the smallest note spans at least 5 pixels
  int smallestPix;
  // Grows in steps of 2 without going past the resolution. With resolution 480 and a smallest
  // duration of 120 ticks, 10 px gives 48 ticks/px and 2 px; the loop climbs through 12, 14, 16
  // and 18 and stops at 20 (24 ticks/px, 5 px). Because this runs after the shrink, the result can
  // be wider than the view.
  do {
    int tixPerPixl = Math.max(1, sequence.getSequence().getResolution()/pixPerBeat);
    smallestPix = rhythmPanel.getSmallestDuration()/tixPerPixl;
    if (smallestPix<5 && pixPerBeat+2<=sequence.getSequence().getResolution()) pixPerBeat+=2;
    else break;
  } while (smallestPix<5);
  return pixPerBeat;
} // fitPixelsPerBeat ()

/**
 * Force the pixels per beat
   Be carefull with this method : it is called and calls some reentrant methods
 */
private
void applyPixelsPerBeat(int pixelsPerBeat) {

  // The parameter shadows the field; the fitted value replaces it and is then stored both with the
  // secretary and in the field.
  pixelsPerBeat = fitPixelsPerBeat(pixelsPerBeat);
  secretary.remember("PixelsPerBeat", pixelsPerBeat);
  this.pixelsPerBeat = pixelsPerBeat;
  ticksPerPixel = sequence.getSequence().getResolution()/pixelsPerBeat;
  rhythmPanel.setTicksPerPixel(ticksPerPixel);
  pitchPanel.setTicksPerPixel(ticksPerPixel);

  // The score width in pixels is the tick length divided by ticks per pixel, e.g. 48000 / 20 =
  // 2400.
  int width = new Long(sequence.getTickLength()/ticksPerPixel).intValue();
  int height = getHeight();
  slider.setWidth(width);
  // The slider is 14 px taller than the panel and starts 7 px above it, so it overhangs both edges
  // by 7 px; x equals the clef panel width, which lines it up with the start of the score.
  slider.setHeight(getHeight()+14);
  slider.setLocation(clefPanel.getWidth(),-7);
  if (sequence!=null) slider.setMaxValue(sequence.getTickLength());
  slider.setWidth(width);

  ((JScrollBar)scrollPane.getHorizontalScrollBar()).setValue(0);
  // The content is 4 px wider than the score and 20 px shorter than this panel.
  contentPanel.setSize(new Dimension(width+4, height-20));
  contentPanel.setPreferredSize(new Dimension(width+4, height-20));
  ((JScrollBar)scrollPane.getHorizontalScrollBar()).setMaximum(width+4);
} // applyPixelsPerBeat ()

/**
 * set the Track of recorded performance notes
 */
public
void setRecordTrack(Track track) {
  rhythmPanel.setRecordTrack(track);
  pitchPanel.setRecordTrack(track);
  repaint();
} // setRecordTrack

/**
 * set grading evaluation
 */
public
void setEvaluation(Evaluation evaluation) {
  rhythmPanel.setEvaluation(evaluation);
  pitchPanel.setEvaluation(evaluation);
  repaint();
} // setEvaluation

/**
 * move the slider to the current playing position
 */
public
void moveSliderTo(long ticks) {
  // Keeps the play position centred by scrolling while possible; near either end, where centring
  // would need an out-of-range scroll value, the slider moves instead.
  JScrollBar scrollBar = (JScrollBar)scrollPane.getHorizontalScrollBar();

  // Init or back to beginning
  if (ticks<lastSliderTicks) {
    scrollBar.setValue(0);
    lastSliderPixel = -1.0;
  } // if

  double sequenceTicks = sequence.getTickLength();
  double sequencePixels = contentPanel.getWidth()+4;
  double visiblePixels = Math.min(scrollPane.getWidth(), sequencePixels);
  double halfVisiblePixels = visiblePixels/2;

  // Example: 48000 ticks and a content width of 2396 give 2400 px; with an 800 px view, tick 12000
  // maps to x 600 and a scroll value of 200.
  double pct = ((double)ticks)/sequenceTicks;
  double xPosn = sequencePixels*pct;
  // Skips updates of 4 pixels or less, which limits scrolling and repaint work.
  if (xPosn<=lastSliderPixel+4) return;
  int scrollBarValue = new Double(xPosn-halfVisiblePixels+0.5).intValue();
  // After a zoom change, recentres the view and places the slider relative to the new scroll
  // offset.
  if (lastTicksPerPixel!=ticksPerPixel) {
      scrollBar.setValue(scrollBarValue);
      slider.setValue(scrollBar.getValue(), ticks);
  } // if
  else if (scrollBarValue<0 || scrollBarValue>sequencePixels-visiblePixels) {
    slider.setValue(scrollBar.getValue(), ticks);
    if (!slider.isVisible()) slider.setVisible(true);
  } // if
  else {
    scrollBar.setValue(scrollBarValue);
  } // else
  lastTicksPerPixel = ticksPerPixel;
  lastSliderTicks = ticks;
  lastSliderPixel = xPosn;
} // moveSliderTo

/**
 * reset and show the slider when playing starts
 */
public
void showSlider() {
  // With lastSliderPixel at -1, position 0 falls inside the 4-pixel threshold, so this call
  // returns without moving anything; only the reset values take effect. The scroll bar is disabled
  // so the user cannot scroll during playback.
  lastSliderTicks = -1;
  lastSliderPixel = -1.0;
  moveSliderTo(0);
  scrollPane.getHorizontalScrollBar().setEnabled(false);
} // showSlider ()

/**
 * hide the slider when playing stops
 */
public
void hideSlider() {
  slider.setVisible(false);
  scrollPane.getHorizontalScrollBar().setEnabled(true);
} // hideSlider ()

/**
 * update the track at recording time
 */
public
void recordingUpdated(MidiEvent event) {
  rhythmPanel.recordingUpdated(event);
} // recordingUpdated

/**
 * raise the score pixels per beat
 */
void btnZoomIn_actionPerformed(ActionEvent e) {
  // The step grows with the zoom: 2 up to 10, 3 up to 20, 4 up to 40, and 6 above that, capped at
  // three times the default. For example, 24 becomes 28.
  int inc = 2;
  if (pixelsPerBeat>10) inc = 3;
  if (pixelsPerBeat>20) inc = 4;
  if (pixelsPerBeat>40) inc = 6;
  applyPixelsPerBeat(Math.min(pixelsPerBeat+inc,Constants.PIXELS_PER_BEAT*3));
} // btnZoomIn_actionPerformed ()

/**
 * lower the score pixels per beat
 */
void btnZoomOut_actionPerformed(ActionEvent e) {
  int inc = 2;
  if (pixelsPerBeat>10) inc = 3;
  if (pixelsPerBeat>20) inc = 4;
  if (pixelsPerBeat>40) inc = 6;
  // Uses the same steps as zooming in, with a floor of one third of the default.
  applyPixelsPerBeat(Math.max(pixelsPerBeat-inc,Constants.PIXELS_PER_BEAT/3));
} // btnZoomOut_actionPerformed ()

/**
 * Save the changes
 */
public synchronized
void save(long creationDate, PerformerProfile performer) throws Exception{
   // Synchronized on this panel, so saves cannot overlap; the rhythm panel does the actual
   // writing.
   rhythmPanel.save(creationDate, performer);
} // save()

/**
 * Enable or disable special time signature processing
 */
public
void setSpecialTimeSig(boolean value) {
  clefPanel.setSpecialTimeSig(value);
}

} // SequencerPanel

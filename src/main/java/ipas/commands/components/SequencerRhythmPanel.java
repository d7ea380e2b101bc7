/*
 * Draws a benchmark MIDI track as horizontal note bars on a staff, overlays the notes recorded
 * during a performance, and marks evaluation results such as missed notes and attack or release
 * timing errors. Ticks become x positions by dividing by ticksPerPixel, while each bar's height
 * and vertical position come from the ClefPanel's key rectangle, adjusted by per-tick accidental
 * biases from the sequence. Setters clear backgroundValid, and paint then rebuilds the layout once
 * through validateBackground: on Mac it recomputes geometry only, elsewhere it also renders staff,
 * bar lines and note bars into an off-screen image. Recorded notes arrive one MIDI event at a time
 * through recordingUpdated. Clicking a benchmark note sends a fingering request to the
 * Performance, and save writes the same layers to a PNG file.
 */
package ipas.commands.components;

import ipas.Constants;
import ipas.Performance;
import ipas.articles.Evaluation;
import ipas.articles.EvaluationItem;
import ipas.fingering.Fingering;
import ipas.notation.NotationSymbolTable;
import ipas.notation.StaffPanel;
import ipas.performers.PerformerProfile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.pyMusicTools.MidiToolkit;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Utils;

public class SequencerRhythmPanel extends StaffPanel {

	// back buffer variables and methods
	private Image backImage = null;
	/**
	 * Draws into backImage; both are recreated by createBackBuffer and released by dispose.
	 */
	private Graphics backGraphics = null;
	/**
	 * False means the layout arrays, and off Mac the back buffer, must be rebuilt on the next
	 * paint.
	 */
	private boolean backgroundValid = false;

	private Track benchmark = null;
	/**
	 * Only whether this is null is read here: it switches the bar fill colour and enables
	 * drawRecorded.
	 */
	private Track recording = null;
	/**
	 * Both tables are keyed by a Long note-on tick; accidentalInfo holds Integer biases and
	 * hiddenInfo holds Boolean hidden flags.
	 */
	private Hashtable accidentalInfo = null;
	private Hashtable hiddenInfo = null;
	private AmaSequence sequence = null;
	private Evaluation evaluation = null;
	/**
	 * Divisor for every tick-to-pixel conversion; it must be set to a positive value before the
	 * first paint.
	 */
	private long ticksPerPixel = 0;
	private ClefPanel clefPanel = null;
	/**
	 * Latest note-on received while recording; the next note-off is paired with it.
	 */
	private MidiEvent pendingOn = null;
	private Performance performance = null;
	/**
	 * One NoteRect per benchmark note, hidden ones included, used for click hit testing; its
	 * indexes do not line up with rects.
	 */
	private Vector noteRects = new Vector();
	/**
	 * Index into noteRects, or -1 when nothing is selected.
	 */
	private int selectedIndex = -1;
	/**
	 * rects and biases are parallel arrays covering only visible benchmark notes, in track order;
	 * a bias of -1 means no accidental entry.
	 */
	private Rectangle[] rects = null;
	private int[] biases = null;
	private Vector recordedNotes = new Vector();
	/**
	 * Both are indexed by measure; a null entry in measureNumberPoints suppresses that measure's
	 * number.
	 */
	private Point[] measureNumberPoints = null;
	private Point[] timeSigPoints = null;
	private long lastNoteOffTick = 0;
	private int smallestDuration = 0;
	/**
	 * Symbol font at 42 points for time signature glyphs, set by setPerformance.
	 */
	private Font font = null;
	private NotationSymbolTable symbolTable;
	/**
	 * Selects between drawing the background directly and using the back buffer.
	 */
	private boolean isMac = Utils.isMacintosh();

	/**
	 * Exceptions from initialize are printed and swallowed, so construction still succeeds.
	 */
	public SequencerRhythmPanel(ClefPanel clefPanel) {
		this.clefPanel = clefPanel;
		try {
			initialize();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * @throws Exception
	 */
	private void initialize() throws Exception {
		this.setBackground(Color.lightGray);
		this.setForeground(Color.black);
		// Double buffering is off because the panel keeps its own back buffer.
		this.setDoubleBuffered(false);
		this.setOpaque(false);

		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				SequencerRhythmPanel.this.this_mouseClicked(e);
			}
		});
	}

	/**
	 * A note's rectangle on the staff, with a taller hit area for mouse clicks.
	 */
	public class NoteRect {

		/**
		 * tallr extends r by 10 pixels above and below; for example, r at y=50 with height 6 gives
		 * tallr at y=40 with height 26.
		 */
		Rectangle r, tallr;
		int noteNum;
		MidiEvent on, off;

		public NoteRect(Rectangle r, int noteNum) {
			this.r = r;
			tallr = new Rectangle(r.x, r.y - 10, r.width, r.height + 20);
			this.noteNum = noteNum;
		}

		/**
		 * Keeps the note-on and note-off events so updateRecordedRects can recompute the rectangle
		 * after the scale changes.
		 */
		public NoteRect(Rectangle r, MidiEvent on, MidiEvent off) {
			this(r, MidiToolkit.getData1(on));
			this.on = on;
			this.off = off;
		}

	}

	/**
	 * Linear scan returning the first note whose tall hit area holds the point, so overlapping
	 * areas resolve to the earlier note in track order.
	 */
	private int noteIndexAt(int x, int y) {

		NoteRect item;
		int i;
		int n;
		n = noteRects.size();
		for (i = 0; i < n; i++) {
			item = (NoteRect) noteRects.elementAt(i);
			if (item.tallr.contains(x, y)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Unlike computeRects, this includes hidden notes and drops bars narrower than one pixel, so
	 * those cannot be clicked.
	 */
	private void buildNoteRects() {

		int n, i;
		Rectangle r;
		int midiNote;
		MidiEvent e;

		n = benchmark.size();
		noteRects.removeAllElements();
		for (i = 0; i < n; i++) {
			e = benchmark.get(i);
			if (MidiToolkit.isNoteOn(e)) {
				midiNote = MidiToolkit.getData1(e);
				Integer bias = (Integer) accidentalInfo.get(new Long(e.getTick()));
				// The accidental bias is looked up only at the exact tick of the note-on.
				r = bias == null ? clefPanel.getKeyRectangle(midiNote) : clefPanel.getKeyRectangle(midiNote, bias.intValue());
				r.x = tickToX(e.getTick());
				// e now becomes the matching note-off, and the bar's width is the pixel distance
				// between the two events.
				e = MidiToolkit.findNextNoteOff(benchmark, e);
				r.width = tickToX(e.getTick()) - r.x;
				if (r.width > 0) {
					noteRects.addElement(new NoteRect(r, midiNote));
				}
			}
		}

	}

	private int tickToX(long tick) {
		// Truncates toward zero; at 480 ticks per pixel, ticks 960 and 1000 both map to x=2.
		return new Double((double) tick / (double) ticksPerPixel).intValue();
	}

	/**
	 * Draws a red X of half-size 3 three times, at x, x+1 and x-1, giving strokes three pixels
	 * wide.
	 */
	private void drawMissedNote(Graphics g, int x, int y) {

		int xSize = 3;

		g.setColor(Color.red);
		g.drawLine(x - xSize, y - xSize, x + xSize, y + xSize);
		g.drawLine(x - xSize, y + xSize, x + xSize, y - xSize);
		x++;
		g.drawLine(x - xSize, y - xSize, x + xSize, y + xSize);
		g.drawLine(x - xSize, y + xSize, x + xSize, y - xSize);
		x -= 2;
		g.drawLine(x - xSize, y - xSize, x + xSize, y + xSize);
		g.drawLine(x - xSize, y + xSize, x + xSize, y - xSize);

	}

	/**
	 * Draws a three-pixel-thick magenta bar from x1 to x2 with an arrow head pointing at x1.
	 */
	private void drawErrorBar(Graphics g, int x1, int x2, int y) {

		int size = 4;
		int i, siz, dir;

		g.setColor(Color.magenta);
		g.drawLine(x1, y - 1, x2, y - 1);
		g.drawLine(x1, y, x2, y);
		g.drawLine(x1, y + 1, x2, y + 1);
		dir = -1;
		if (x1 < x2)
			dir = 1;
		siz = dir;
		// arrow head at the start of the bar
		for (i = 0; i < size; i++) {
			// With x1 < x2, the vertical strokes sit at x1+1 through x1+4 with half-heights 1 to
			// 4, widening toward x2; otherwise they mirror leftward.
			g.drawLine(x1 + siz, y - siz, x1 + siz, y + siz);
			siz += dir;
		}
	}

	/**
	 * A note counts as hidden only when hiddenInfo maps its tick to true, so a missing entry
	 * leaves it visible.
	 */
	private void computeRects() {

		int n, i;
		Rectangle r;
		int midiNote;
		MidiEvent e;
		Vector rectList = new Vector();
		Vector biasList = new Vector();
		Integer bias;
		Boolean isHidden;

		n = benchmark.size();
		for (i = 0; i < n; i++) {
			e = benchmark.get(i);
			if (MidiToolkit.isNoteOn(e)) {
				midiNote = MidiToolkit.getData1(e);
				bias = (Integer) accidentalInfo.get(new Long(e.getTick()));
				isHidden = (Boolean) hiddenInfo.get(new Long(e.getTick()));
				if (bias == null) {
					r = clefPanel.getKeyRectangle(midiNote);
					// A -1 marker is stored so biasAt can report that this note has no accidental
					// entry.
					bias = new Integer(-1);
				}
				else {
					r = clefPanel.getKeyRectangle(midiNote, bias.intValue());
				}
				r.x = tickToX(e.getTick());
				e = MidiToolkit.findNextNoteOff(benchmark, e);
				// Ends up as the note-off tick of the last note-on in track order.
				lastNoteOffTick = e.getTick();
				r.width = tickToX(lastNoteOffTick) - r.x;
				if (isHidden == null) {
					rectList.addElement(r);
					biasList.addElement(bias);
				}
				else {
					if (!isHidden.booleanValue()) {
						rectList.addElement(r);
						biasList.addElement(bias);
					}
				}
			}
		}

		// fill out the rectangle array
		rects = new Rectangle[rectList.size()];
		for (i = 0; i < rects.length; i++) {
			rects[i] = (Rectangle) rectList.elementAt(i);
		}

		// fill out the bias array
		biases = new int[biasList.size()];
		for (i = 0; i < biases.length; i++) {
			biases[i] = ((Integer) biasList.elementAt(i)).intValue();
		}
	}

	/**
	 * Produces one point per measure index from 0 to measures-2, 5 pixels above the top staff
	 * line.
	 */
	private void computeMeasurePoints() {
		int yTop = clefPanel.getLineY(5) - 5;
		int measures = sequence.getTotalMeasures();
		int x = 0;
		int j, i;
		Vector list = new Vector();
		boolean covered;
		Rectangle r;
		Point p;

		for (j = 0; j < (measures - 1); j++) {
			x = tickToX(sequence.getMeasureTime(j));
			p = new Point(x, yTop);
			covered = false;
			for (i = 0; i < rects.length; i++) {
				r = new Rectangle(rects[i]);
				// Grows the note box by 4 pixels on each side and by 4 above and 16 below; if the
				// point falls inside, the number is lifted 16 pixels.
				r.x -= 4;
				r.width += 8;
				r.y -= 4;
				r.height += 20;
				if (r.contains(p))
					covered = true;
			}
			// move the measure number up when a note is in the way
			if (covered)
				p.y -= 16;
			list.addElement(p);
		}

		measureNumberPoints = new Point[list.size()];
		for (i = 0; i < measureNumberPoints.length; i++)
			measureNumberPoints[i] = (Point) list.elementAt(i);
	}

	/**
	 * Must run after computeMeasurePoints because it clears entries in measureNumberPoints.
	 */
	private void computeTimeSigPoints() {
		int yTop = clefPanel.getLineY(5) - 20;
		int yBot = clefPanel.getLineY(1) + 15;
		int measures = sequence.getTotalMeasures();
		int x = 0;
		int j, i;
		Vector list = new Vector();
		boolean covered;
		Rectangle r;
		Point p;

		for (j = 0; j < (measures - 1); j++) {
			x = tickToX(sequence.getMeasureTime(j)) - 4;
			p = new Point(x, yBot);
			covered = false;
			for (i = 0; i < rects.length; i++) {
				r = new Rectangle(rects[i]);
				// grow followed by translate gives a box spanning from 4 pixels left of the note
				// to 12 pixels past its end, and 8 pixels above and below it.
				r.grow(8, 8);
				r.translate(4, 0);
				if (r.contains(p)) {
					covered = true;
				}
			}
			if (covered) {
				// place the time signature above the staff
				p.y = yTop;
				// and don't draw a measure number there
				if (sequence.isTimeSig(j))
					measureNumberPoints[j] = null;
			}
			list.addElement(p);
		}

		timeSigPoints = new Point[list.size()];
		// The bound equals list.size(), because both compute loops run measures-1 times.
		for (i = 0; i < measureNumberPoints.length; i++)
			timeSigPoints[i] = (Point) list.elementAt(i);
	}

	private synchronized void drawRects(Graphics g) {

		int n = rects.length;
		int i;
		Rectangle r;
		Color lightBlue = new Color(216, 216, 255);

		g.setColor(Color.black);
		for (i = 0; i < n; i++) {
			r = new Rectangle(rects[i]);
			r.translate(0, -1);
			// Ledger lines are drawn for every note before any bar, so the bars cover them; y is
			// passed relative to getStaffY().
			drawLedgers(g, r.x, r.y - getStaffY(), r.width);
		}

		// --------------------------------------------------------------------
		// draw rectangle order ...
		// bottom to top ; right to left ; feathered
		// --------------------------------------------------------------------
		for (i = 0; i < n; i++) {
			r = new Rectangle(rects[i]);
			r.translate(0, -1);

			g.setColor(Color.black);
			// Black outline shifted by +1 and white outline shifted by -1, with blue at the
			// original position, then a fill one pixel inside.
			r.translate(1, 1);
			g.drawRect(r.x, r.y, r.width, r.height);
			g.setColor(Color.white);
			r.translate(-2, -2);
			g.drawRect(r.x, r.y, r.width, r.height);
			r.translate(1, 1);
			g.setColor(Color.blue);
			g.drawRect(r.x, r.y, r.width, r.height);
			r.translate(1, 1);
			if (recording == null)
				g.setColor(lightBlue);
			else
				g.setColor(Color.white);
			// The fill is light blue until a recording track is set, then white underneath the
			// fills from drawRecorded.
			g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}

	private void drawSelection(Graphics g) {
		// The upper bound covers a selection left over after noteRects was rebuilt with fewer
		// entries.
		if (selectedIndex == -1 || selectedIndex >= noteRects.size())
			return;

		Rectangle r = ((NoteRect) noteRects.elementAt(selectedIndex)).r;
		g.setColor(Color.black);
		g.drawRect(r.x - 2, r.y - 3, r.width + 4, r.height + 4);
		g.setColor(Color.green);
		g.drawRect(r.x - 1, r.y - 2, r.width + 2, r.height + 2);
		g.drawRect(r.x, r.y - 1, r.width, r.height);
	}

	/**
	 * Walks rects in track order and returns the bias of the first note covering xPosn; it returns
	 * -1 at the first note starting at or past xPosn.
	 */
	private int biasAt(int xPosn) {

		int i;
		Rectangle r;

		for (i = 0; i < rects.length; i++) {
			r = rects[i];
			if (r.x >= xPosn) // note has not yet started
				return -1;
			if (((r.x + r.width) > xPosn)) {
				return biases[i];
			}
		}

		return -1;
	}

	/**
	 * A recorded note takes the accidental spelling of the benchmark note sounding at its
	 * midpoint.
	 */
	private Rectangle recordedRect(MidiEvent on, MidiEvent off) {

		int midiNote = MidiToolkit.getData1(on);
		int x1 = tickToX(on.getTick());
		int x2 = tickToX(off.getTick());
		Rectangle r;
		int bias = biasAt((x1 + x2) / 2);

		if (bias == -1) { // no accidental
			r = clefPanel.getKeyRectangle(midiNote);
		}
		else {
			r = clefPanel.getKeyRectangle(midiNote, bias);
		}

		r.x = x1;
		// Enforces a minimum width of 3 pixels and keeps y between 0 and the panel height minus
		// 10.
		r.width = Math.max(x2 - x1, 3);
		r.y = Math.max(r.y, 0);
		r.y = Math.min(r.y, this.getHeight() - 10);

		return r;
	}

	/**
	 * A note-off is paired with the latest note-on without comparing note numbers, and only the
	 * new rectangle's area is repainted.
	 */
	public synchronized void recordingUpdated(MidiEvent e) {
		if (MidiToolkit.isNoteOn(e)) {
			pendingOn = e;
			return;
		}
		if (!MidiToolkit.isNoteOff(e) || pendingOn == null) {
			return;
		}

		Rectangle r = recordedRect(pendingOn, e);

		recordedNotes.add(new NoteRect(r, pendingOn, e));
		this.repaint(r);
	}

	/**
	 * Must follow computeRects, because recordedRect reads rects through biasAt.
	 */
	private void updateRecordedRects() {
		int len = recordedNotes.size();
		for (int i = 0; i < len; i++) {
			NoteRect noteRect = (NoteRect) recordedNotes.elementAt(i);
			noteRect.r = recordedRect(noteRect.on, noteRect.off);
		}
	}

	/**
	 * Green means no evaluation or a correct pitch, pink means the evaluation has no item for this
	 * note-on, and red means a wrong pitch.
	 */
	private void drawRecorded(Graphics g) {

		if (recording == null) {
			return;
		}
		int n = recordedNotes.size();
		int i;
		NoteRect noteRect;
		Rectangle r;
		EvaluationItem item;
		Color color = Color.green;

		for (i = 0; i < n; i++) {
			noteRect = (NoteRect) recordedNotes.elementAt(i);
			if (evaluation == null) {
				color = Color.green;
			}
			else {
				item = evaluation.getEvaluationItemFor(noteRect.on);
				if (item == null) {
					color = Color.pink;
				}
				else {
					if (item.isRecordNoteNumCorrect() == false) {
						color = Color.red;
					}
					else
						color = Color.green;
				}
			}
			g.setColor(color);
			r = noteRect.r;
			g.fillRect(r.x + 1, r.y, r.width - 1, r.height - 1);
		}
	}

	/**
	 * Bar lines are drawn from measure index 2 onward, and measure number labels are index minus
	 * 1, so index 2 is labelled 1.
	 */
	private void drawMeasureLines(Graphics g) {
		int yTop = clefPanel.getLineY(5) + 1;
		int yBot = clefPanel.getLineY(1);
		int measures = sequence.getTotalMeasures();
		int x = 0;
		Point pt2;
		int i;
		Font hold;
		int ascii;

		hold = g.getFont();
		g.setFont(new Font("Dialog", Font.PLAIN, 9));

		for (i = 2; i < measures; i++) {
			x = tickToX(sequence.getMeasureTime(i));
			g.drawLine(x, yTop, x, yBot);
		}
		// draw final barline
		x += 3;
		g.drawLine(x, yTop, x, yBot);
		x++;
		g.drawLine(x, yTop, x, yBot);
		x++;
		g.drawLine(x, yTop, x, yBot);

		if (measureNumberPoints != null) {
			// draw measure numbers
			for (i = 2; i < measureNumberPoints.length; i++) {
				pt2 = measureNumberPoints[i];
				if (pt2 != null) {
					g.drawString(Integer.toString(i - 1), pt2.x, pt2.y);
				}
			}
		}

		g.setFont(font);
		if (timeSigPoints != null) {
			// draw time signatures
			for (i = 2; i < measures - 1; i++) {
				if (sequence.isTimeSig(i) == false)
					continue;
				pt2 = timeSigPoints[i];
				// 2/2 is drawn as the symbol table's cut-time glyph; other signatures put the
				// numerator 12 pixels above the denominator.
				if ((sequence.getNumerator(i) == 2)
						&& (sequence.getDenomonator(i) == 2)) {
					ascii = symbolTable.getAscii("cut time");
					g.drawString(((char) ascii) + "", pt2.x, pt2.y);
				}
				else {
					g.drawString(sequence.getNumerator(i) + "", pt2.x, pt2.y);
					g.drawString(sequence.getDenomonator(i) + "", pt2.x,
							pt2.y + 12);
				}
			}
		}

		g.setFont(hold);
	}

	private void drawEvaluation(Graphics g) {

		if (evaluation == null)
			return;
		EvaluationItem item;
		int i, n;
		Rectangle r;
		int y, x, x1, x2;

		g.setColor(Color.red);
		n = evaluation.totalItems();
		for (i = 0; i < n; i++) {
			item = evaluation.evaluationItemAt(i);
			// Uses the unbiased key rectangle of the benchmark note number.
			r = clefPanel.getKeyRectangle(item.getBenchNoteNum());
			if (item.wasPlayed() == false) {
				// placed in the vertical middle of the key, halfway through the note
				y = r.y + r.height / 2 - 1;
				// Places the X at the middle of the benchmark note; for example, start 960 and
				// duration 480 give tick 1200.
				x = tickToX(item.getBenchmarkStart()
						+ item.getBenchmarkDuration() / 2);
				drawMissedNote(g, x, y);
			}
			else {
				// A recorded event whose first data byte is 127 is outlined in green and white
				// across its recorded span instead of getting error bars.
				if (MidiToolkit.getData1(item.getRecordedEvent()) == 127) {
					// draw held
					y = r.y + r.height / 2 - 1;
					x1 = tickToX(item.getRecordStart());
					x2 = tickToX(item.getRecordStop());
					g.setColor(Color.green);
					g.drawRect(x1 + 1, r.y, x2 - x1 - 1, r.height - 2);
					g.setColor(Color.white);
					g.drawRect(x1 + 2, r.y + 1, x2 - x1 - 3, r.height - 4);
				}
				else {
					if (item.hasAttackError()) {
						// The attack bar runs from the benchmark start to the start plus the
						// signed error, so the arrow direction shows early or late.
						x1 = tickToX(item.getBenchmarkStart());
						x2 = tickToX(item.getBenchmarkStart()
								+ item.getAttackError());
						y = r.y + r.height / 2 - 1;
						drawErrorBar(g, x1, x2, y);
					}
					if (item.hasReleaseError()) {
						// The release bar starts at the benchmark end, and the signed release
						// error sets its length and direction.
						x1 = tickToX(item.getBenchmarkStart()
								+ item.getBenchmarkDuration());
						x2 = tickToX(item.getBenchmarkStart()
								+ item.getBenchmarkDuration()
								+ item.getReleaseError());
						y = r.y + r.height / 2 - 1;
						drawErrorBar(g, x1, x2, y);
					}
				}
			}
		}

	}

	public void setTicksPerPixel(long ticks) {
		ticksPerPixel = ticks;
		invalidateBackground();
	}

	/**
	 * Does not clear backgroundValid; the staff is placed one pixel below the ClefPanel's staff.
	 */
	public void setBenchmarkTrack(AmaSequence sequence, Track track) {
		this.sequence = sequence;
		benchmark = track;
		accidentalInfo = sequence.extractAccidentalInfo(benchmark);
		hiddenInfo = sequence.extractHiddenInfo(benchmark);
		smallestDuration = sequence.findSmallestNoteDuration(benchmark);
		this.setStaffPosn(clefPanel.getStaffY() + 1, clefPanel.getLineSpace());
	}

	public int getSmallestDuration() {
		return smallestDuration;
	}

	public void setRecordTrack(Track recordTrack) {
		recording = recordTrack;
		recordedNotes.removeAllElements();
		invalidateBackground();
	}

	/**
	 * Registers this panel with the evaluation before forcing a redraw.
	 */
	public void setEvaluation(Evaluation evaluation) {
		this.evaluation = evaluation;
		if (evaluation != null)
			evaluation.setSequencerContentPanel(this);
		invalidateBackground();
	}

	/**
	 * Must be called before time signatures are painted, since drawMeasureLines reads symbolTable
	 * and font.
	 */
	public void setPerformance(Performance performance) {
		this.performance = performance;
		setFont(performance.getInstruments().getSymbols().getFont());
		symbolTable = performance.getInstruments().getSymbols();
		font = symbolTable.getFont().deriveFont(Font.PLAIN, 42);
	}

	/**
	 * Clicks are ignored until a performance is set, and a click on empty space dispatches a null
	 * fingering.
	 */
	void this_mouseClicked(MouseEvent e) {
		if (performance != null) {
			NoteRect highlightedItem;
			Fingering fingering;

			selectedIndex = noteIndexAt(e.getX(), e.getY());
			repaint();
			if (selectedIndex == -1) {
				performance.dispatchFingeringRequest(null);
				return;
			}

			highlightedItem = (NoteRect) noteRects.elementAt(selectedIndex);
			fingering = performance.getInstruments().getFingering(
					highlightedItem.noteNum);
			performance.dispatchFingeringRequest(fingering);
		}

	}

	/**
	 * Off Mac this copies backImage, so a paint must already have built it; the selection
	 * highlight is left out of the saved image.
	 */
	public synchronized void save(long creationDate, PerformerProfile performer)
			throws Exception {
		// capture a graphics object for offscreen image
		BufferedImage bi = (BufferedImage) createImage(getWidth(), getHeight());
		Graphics g = bi.getGraphics();

		// do the drawing operations
		g.setClip(0, 0, getWidth(), getHeight());
		// on Mac OS X the background is drawn directly, elsewhere the back
		// buffer is used
		if (isMac) {
			super.paint(g);
			drawMeasureLines(g);
			drawRects(g);
		}
		else {
			g.drawImage(backImage, 0, 0, this);
		}
		drawRecorded(g);
		drawEvaluation(g);

		g.setColor(Color.black);
		if (performer != null)
			g.drawString(performer.toString(), 5, 15);
		g.dispose();

		// -------------------------------------------------------------------
		// now write the image to the file system
		// -------------------------------------------------------------------
		String aName = Long.toHexString(creationDate);

		if (performer != null) {
			if (performer.getStudentID().length() > 0)
				aName += '.'
						+ FileUtils
								.sanatizeFTPDirName(performer.getStudentID());
			else
				aName += '.' + FileUtils.sanatizeFTPDirName(performer.getName());
		}

		File snapFile = new File(Constants.ASSESSMENTS_PATH + aName + ".png");
		ImageIO.write(bi, "png", snapFile);
	}

	/**
	 * Releases the previous buffer and sizes the new one to the panel's size at rebuild time.
	 */
	private synchronized void createBackBuffer() {
		if (backGraphics != null)
			backGraphics.dispose();
		if (backImage != null)
			backImage.flush();
		backImage = this.createImage(getWidth(), getHeight());
		backGraphics = backImage.getGraphics();
	}

	public void dispose() {
		if (backGraphics != null)
			backGraphics.dispose();
		backGraphics = null;
		if (backImage != null)
			backImage.flush();
		backImage = null;
	}

	public void invalidateBackground() {
		backgroundValid = false;
		this.repaint();
	}

	/**
	 * Recomputes the layout and redraws the background into the back buffer.
	 */
	private void buildBackgroundFull() {
		if (backgroundValid)
			return;

		// The order matters: measure points need rects, time signature points clear measure
		// points, drawing reads both, and updateRecordedRects needs rects.
		createBackBuffer();
		super.paint(backGraphics);
		computeRects();
		buildNoteRects();
		computeMeasurePoints();
		computeTimeSigPoints();
		drawMeasureLines(backGraphics);
		drawRects(backGraphics);
		updateRecordedRects();
		backgroundValid = true;
	}

	/**
	 * Recomputes the layout only, without a back buffer.
	 */
	private void buildBackgroundLight() {
		if (backgroundValid)
			return;

		computeRects();
		buildNoteRects();
		computeMeasurePoints();
		computeTimeSigPoints();
		updateRecordedRects();
		backgroundValid = true;
	}

	public void validateBackground() {
		if (isMac) {
			buildBackgroundLight();
		}
		else {
			buildBackgroundFull();
		}
	}

	@Override
	public void paint(Graphics g) {
		// Rebuilds the layout only when invalid, then draws background, recordings, evaluation
		// marks and selection in that stacking order.
		validateBackground();

		// on Mac OS X the background is drawn directly, elsewhere the back
		// buffer is used
		if (isMac) {
			super.paint(g);
			drawMeasureLines(g);
			drawRects(g);
		}
		else {
			g.drawImage(backImage, 0, 0, this);
		}

		drawRecorded(g);
		drawEvaluation(g);
		drawSelection(g);
	}
}

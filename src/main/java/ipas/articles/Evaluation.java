/*
 * Holds the outcome of grading one performance, either a recorded MIDI track against a benchmark
 * track or a question-set result, together with the grading settings used, and stores it as a
 * small binary file. Callers fill it through the copy methods and the public fields, attach
 * EvaluationItem objects that pair benchmark and recorded notes, and read back per-note items or a
 * percentage report. save always writes format version 2. loadEvaluation reads the same fields in
 * the same order and takes the trailing block only when the stored version is 2.
 */
package ipas.articles;

import ipas.Constants;
import ipas.commands.components.SequencerRhythmPanel;
import ipas.equipment.QuestionSetResult;
import ipas.performers.PerformerProfile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Vector;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.toolkit.FileUtils;

public class Evaluation 
{
	// grading method definitions
	public static int METHOD_STANDARD = 1;
	public static int METHOD_SOE = 2;
	public static int METHOD_SIM3D1 = 3;
	
	// information needed throughout the lives of this class
	private javax.sound.midi.Track recording;
	private javax.sound.midi.Track benchmark;
	private Vector items = new Vector();
	
	// **** These are data that need to be saved to disk ****
	public String scriptTitle = "Untitled Evaluation";
	public String scriptID = null;	// source of this avaluation
	public int grade;
	public double rhythmAccuracy;
	public double noteAccuracy;
	public double pitchAccuracy;
	public int totalNotes;
	public int pitchTendency = 0;
	public PerformerProfile performer;
	public long creationDate;	
	public int gradeMethod = METHOD_STANDARD;
	public float tempoFactor;
	public int gradeWeightIntonation = 0;
	public int gradeWeightRhtyhm = 0;
	public int gradeAttackTolerance = 0;
	public int gradeReleaseTolerance = 0;
	public double gradeIntonationTolerance = 0;
	public boolean valid = true;
	public int[] gradeSlopeGrade = {0}, gradeSlopeAccuracy = {0};
	
	public String sn = null;	// serial number of performer's instrument
	public QuestionSetResult questionResults = null;
	
	// application specific data. it does not need to be saved.
	private SequencerRhythmPanel sequencerContentPanel;
	
	// ***** new fields in version2 *****
	public int timer = 0;		
	public int instrumentID = 0;
	public long fill1 = 0;
	public long fill2 = 0;
	public int bonus = 0;

	//**** runtime flags not being saved to the disk ****
	public boolean soundEffects = true;
	
	/**
	 * Grading a recording: the tempo factor, creation date and benchmark track come from the
	 * sequence, and reset clears any scores so the item list starts empty.
	 */
	public Evaluation(String sn, javax.sound.midi.Track recording, AmaSequence sequence, PerformerProfile performer)
	{
		this.recording = recording;
		this.benchmark = sequence.getBenchmarkTrack();
		this.tempoFactor = sequence.getTempoFactor();
		this.creationDate = sequence.getCreationDate();
		this.performer = performer;
		this.sn = sn;
		this.reset();
	}
	
	/**
	 * Grading a question set: no tracks are set, so getRecording and getBenchmark return null, and
	 * the creation date, which also names the saved file, is the current time.
	 */
	public Evaluation(QuestionSetResult questionResults, PerformerProfile performer)
	{
		this.questionResults = questionResults;
		this.performer = performer;
		this.creationDate = System.currentTimeMillis();
	}

	public Evaluation()
	{
	}
	
	/**
	 * Clears the items and all scores, the grade, timer and bonus, but keeps weights, tolerances,
	 * slopes and the performer.
	 */
	public void reset()
	{
		this.items.removeAllElements();
		this.rhythmAccuracy = 0.0;
		this.noteAccuracy = 0.0;
		this.pitchAccuracy = 0.0;
		this.totalNotes = 0;
		this.timer = 0;
		this.grade = 0;
		this.bonus = 0;
	}
	
	/**
	 * Linear scan returning the first item whose recorded span contains the tick; unplayed items
	 * never match, and null means nothing was playing then.
	 */
	public EvaluationItem findMarkupItemAt(long time)
	{
		EvaluationItem item;
		int len = this.totalItems();
		for (int i=0; i<len; i++)
		{
			item = this.evaluationItemAt(i);
			if (item.wasPlayedDuring(time))
				return item;
		}
		
		return null;
	}
	
	/**
	 * Matches by MidiEvent.equals on each item's recorded event and skips unplayed items; returns
	 * null when no item holds the event.
	 */
	public EvaluationItem getEvaluationItemFor(javax.sound.midi.MidiEvent recordedEvent)
	{
		EvaluationItem item;
		javax.sound.midi.MidiEvent e;
		int len = this.totalItems();
		for (int i=0; i<len; i++)
		{
			item = this.evaluationItemAt(i);
			e = item.getRecordedEvent();
			if (e != null)
				if (e.equals(recordedEvent))
					return item;
		}
		
		return null;
	}
	
	public void addEvaluationItem(EvaluationItem item)
	{
		this.items.addElement(item);
	}
	
	public EvaluationItem evaluationItemAt(int index)
	{
		return (EvaluationItem) this.items.elementAt(index);
	}
	
	public int totalItems()
	{
		return items.size();
	}

	public javax.sound.midi.Track getRecording()
	{
		return this.recording;
	}
	
	public javax.sound.midi.Track getBenchmark()
	{
		return this.benchmark;
	}
	
	public void copyWeights(int weightIntonation, int weightRhythm)
	{
		this.gradeWeightIntonation = weightIntonation;
		this.gradeWeightRhtyhm = weightRhythm;
	}
	
	/**
	 * A null slope table leaves the current arrays untouched. Otherwise both are copied into new
	 * arrays, each sized from its own source, so later edits to the caller's arrays do not reach
	 * this evaluation.
	 */
	public void copySlope(int[] slopeGrade, int[] slopeAccuracy)
	{
		if (slopeGrade == null)
			return;
		
		gradeSlopeGrade = new int[slopeGrade.length];
		gradeSlopeAccuracy = new int[slopeAccuracy.length];
		System.arraycopy(slopeGrade, 0, gradeSlopeGrade, 0, gradeSlopeGrade.length);
		System.arraycopy(slopeAccuracy, 0, gradeSlopeAccuracy, 0, gradeSlopeAccuracy.length);
	}
	
	
	public void copyTolerances(int attackTolerance, int releaseTolerance, double intonationTolerance)
	{
		this.gradeAttackTolerance = attackTolerance;
		this.gradeIntonationTolerance = intonationTolerance;
		this.gradeReleaseTolerance = releaseTolerance;
	}
	
	/**
	 * Percentages round half up by adding 0.5 before truncating: an accuracy of 0.876 gives 87.6 +
	 * 0.5 = 88.1 and prints 88%. Method 3 reports rhythmAccuracy as Direction and noteAccuracy as
	 * Pace. Method 2 reports notes and rhythm, and every other method adds intonation.
	 */
	public String[] getAccuracyReport()
	{
		String[] rslt;
		
		if (this.gradeMethod == Evaluation.METHOD_SIM3D1)
		{
			rslt = new String[2];
			rslt[0] = " Direction: " + new Double(this.rhythmAccuracy  * 100 + 0.5).intValue() + "%";
			rslt[1] = " Pace: " + new Double(this.noteAccuracy  * 100 + 0.5).intValue() + "%";
		} else if (this.gradeMethod == Evaluation.METHOD_SOE)
		{
			rslt = new String[2];
			rslt[0] = "Notes: " + new Double(this.noteAccuracy  * 100 + 0.5).intValue() + "%";
			rslt[1] = "Rhythm: " + new Double(this.rhythmAccuracy  * 100 + 0.5).intValue() + "%";
		} else
		{
			rslt = new String[3];
			rslt[0] = "Notes: " + new Double(this.noteAccuracy  * 100 + 0.5).intValue() + "%";
			rslt[1] = "Rhythm: " + new Double(this.rhythmAccuracy  * 100 + 0.5).intValue() + "%";
			rslt[2] = "Intonation: " + new Double(this.pitchAccuracy  * 100 + 0.5).intValue() + "%";
		}
		
		return rslt;
		
	}
	
	public void setSequencerContentPanel(SequencerRhythmPanel sequencerContent)
	{
		this.sequencerContentPanel = sequencerContent;
	}

	/**
	 * setSequencerContentPanel must be called first; the panel is not part of the saved file.
	 */
	public void saveSequencerImage() throws Exception
	{
		this.sequencerContentPanel.save(this.creationDate, this.performer);
	}
	
	public static Evaluation loadEvaluation(String filePath) throws Exception
	{
		Evaluation e = new Evaluation();
		
		java.io.File file = new File(filePath);
		java.io.DataInputStream is = new DataInputStream(new java.io.FileInputStream(file));
		try {
		// The field order below must stay identical to save. A version other than 2 skips the
		// trailing block, leaving sn, timer, instrumentID, bonus, valid and the fill values at
		// their defaults.
		short version =  is.readShort();
		String name = is.readUTF();
		String instrument = is.readUTF();
		// Only the performer's name and instrument name are stored, so the profile is rebuilt from
		// those two strings.
		e.performer = new PerformerProfile(name, instrument);
		e.creationDate = is.readLong();
		e.scriptTitle = is.readUTF();
		// save writes a null scriptID or sn as an empty string, so it comes back empty, not null.
		e.scriptID = is.readUTF();
		e.grade = is.readInt();
		e.rhythmAccuracy = is.readDouble();
		e.noteAccuracy = is.readDouble();
		e.pitchAccuracy = is.readDouble();
		e.totalNotes = is.readInt();
		e.pitchTendency = is.readInt();
		e.gradeMethod = is.readInt();
		e.tempoFactor = is.readFloat();
		e.gradeWeightIntonation = is.readInt();
		e.gradeWeightRhtyhm = is.readInt();
	    e.gradeAttackTolerance = is.readInt();
		e.gradeReleaseTolerance = is.readInt();
		e.gradeIntonationTolerance = is.readDouble();

		if (version == 2)
		{
			e.sn = is.readUTF();
			e.timer = is.readInt();
			e.instrumentID = is.readInt();
			e.bonus = is.readInt();
			e.valid = is.readBoolean();
			e.fill1 = is.readLong();
			e.fill2 = is.readLong();
		}
		} finally {
		is.close();
		}
		
		return e;
	}
	
	public void save() throws Exception
	{
		// The name is the creation time in hex, followed by the sanitised student ID or, when that
		// ID is empty, the sanitised name; a creationDate of 255 gives a name starting with ff.
		// Two evaluations with the same time and performer write to the same file.
		String aName = Long.toHexString(creationDate);

		if (this.performer != null)
		{
			if (this.performer.getStudentID().length() > 0)
				aName = aName + '.' + FileUtils.sanatizeFTPDirName(this.performer.getStudentID());
			else
				aName = aName + '.' + FileUtils.sanatizeFTPDirName(this.performer.getName());
		}
		
		File file =  new File(Constants.ASSESSMENTS_PATH + aName + ".dat");
		DataOutputStream os = new DataOutputStream(new java.io.FileOutputStream(file));
		try {
		os.writeShort(2);
		os.writeUTF(this.performer == null ? "" : this.performer.getName());
		if (this.performer == null || this.performer.getInstrument() == null)
			os.writeUTF("");
		else
		{
			os.writeUTF(this.performer.getInstrument().getName());
			// instrumentID is refreshed from the instrument's score order here so the value
			// written below matches the current instrument; with no instrument it keeps its
			// previous value.
			this.instrumentID = this.performer.getInstrument().getScoreOrder();
		}
		os.writeLong(creationDate);
		os.writeUTF(this.scriptTitle);
		os.writeUTF(this.scriptID == null ? "" : this.scriptID);
		os.writeInt(grade);
		os.writeDouble(rhythmAccuracy);
		os.writeDouble(noteAccuracy);
		os.writeDouble(pitchAccuracy);
		os.writeInt(totalNotes);
		os.writeInt(pitchTendency);
		os.writeInt(gradeMethod);
		os.writeFloat(this.tempoFactor);
		os.writeInt(gradeWeightIntonation);
		os.writeInt(gradeWeightRhtyhm);
		os.writeInt(gradeAttackTolerance);
		os.writeInt(gradeReleaseTolerance);
		os.writeDouble(gradeIntonationTolerance);
		os.writeUTF(this.sn == null ? "" : this.sn);
		os.writeInt(timer);
		os.writeInt(instrumentID);
		os.writeInt(bonus);
		os.writeBoolean(this.valid);
		os.writeLong(this.fill1);
		os.writeLong(this.fill2);
		} finally {
		os.close();
		}
	}


}

/*
 * Saves and loads one student evaluation as a binary file, written field by field with
 * DataOutputStream and read back in the same order with DataInputStream. Each file starts with a
 * short version number. load uses it to pick a layout: version 1 reads only the base fields, a
 * version above VERSION is rejected, and any other version reads the base fields plus the session
 * number, timer and the v2 fields. lessonID is never stored; it is worked out again from scriptID
 * on every read. The path given to the constructor is kept so that save() and getFileName can use
 * it later.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import drasanor.toolkit.Utils;

/**
 * Represents an iPas student evaluation/assessment dat file.
 */
public  class EvaluationDatFile {


	/**
	 * Path given to the loading constructor; stays null with the no-arg constructor, so save() and
	 * getFileName need a path set some other way first.
	 */
	String fullFileName = null;	
	/**
	 * Highest format version this class understands; written as a short at the start of each saved
	 * file and used by load as the upper limit.
	 */
	static int VERSION = 2;
	String performer;
	String instrument;
	/**
	 * GradeDetailInfo.setValues copies this value into its attachmentID.
	 */
	long creationDate;  // created on and time (transaction ID if you will).
	String scriptTitle;
	String scriptID;
	int grade;
	double rhythmAccuracy;
	double noteAccuracy;
	double pitchAccuracy;
	int totalNotes;
	int pitchTendency;
	
	// grade detail items.
	int gradeMethod;
	float tempoFactor;
	int gradeWeightIntonation;
	int gradeWeightRhythm;
	int gradeAttackTolerance;
	int gradeReleaseTolerance;
	double gradeIntonationTolerance;

	// script timer.
	int timer=0;

	// lesson id derived from the script id.
	long lessonID;

	/////////////////////////////////////////////////
	/// v2 fields.

	// the ID of the instrument.
	long instrumentID = 0;
	
	// bonus amount for the task.
	int bonus = 0;

	// false if the student's score is not valid.
	boolean valid = true;

	// reserved for future use.
	long fill1 = 0;
	long fill2 = 0;

	// session number.
	String sn = "";
	
	/**
	 * Leaves the string fields null, and DataOutputStream.writeUTF throws NullPointerException on
	 * null, so they must be filled before save.
	 */
	public EvaluationDatFile() {
	}
	
	
	/**
	 * Loads right away, so a missing or unreadable file surfaces as an exception from the
	 * constructor.
	 */
	public EvaluationDatFile(String fullFileName) throws Exception {
		super();
		this.fullFileName = fullFileName;
		load(fullFileName);
	}
	
	public void save() throws Exception{
		save(fullFileName);
	}
	
	
	/**
	 * Always writes the version 2 layout; the write order must match readBaseFields followed by
	 * readFields exactly, or every later field is read misaligned.
	 */
	public void save(String fileName) throws Exception{
		DataOutputStream os = new DataOutputStream(new FileOutputStream(fileName));  	
		try {
		os.writeShort(VERSION);		
		os.writeUTF(performer);
		os.writeUTF(instrument);
		os.writeLong(creationDate);
		os.writeUTF(scriptTitle);
		os.writeUTF(scriptID);
		os.writeInt(grade);
		os.writeDouble(rhythmAccuracy);
		os.writeDouble(noteAccuracy);
		os.writeDouble(pitchAccuracy);
		os.writeInt(totalNotes);
		os.writeInt(pitchTendency);
		os.writeInt(gradeMethod);
		os.writeFloat(tempoFactor);
		os.writeInt(this.gradeWeightIntonation);
		os.writeInt(this.gradeWeightRhythm);
		os.writeInt(this.gradeAttackTolerance);
		os.writeInt(this.gradeReleaseTolerance);
		os.writeDouble(this.gradeIntonationTolerance);
		// sn and timer come after the base fields, matching the order readFields reads them.
		os.writeUTF(sn);
		
		os.writeInt(timer);	
	
		// v2 extra fields.
		os.writeInt((int) instrumentID);
		os.writeInt(bonus);
		os.writeBoolean(valid);
		os.writeLong(fill1);
		os.writeLong(fill2);

		} finally {
			// Closing in finally releases the file even when a write fails, but the file has
			// already been truncated, so a failed save leaves a partial file.
			os.close();
		}
	}

	
	/**
	 * Reads the part of the layout shared by every version and then derives lessonID from the
	 * scriptID it just read.
	 */
	private void readBaseFields(DataInputStream is) throws Exception{
		this.performer = is.readUTF();
		this.instrument = is.readUTF();
		this.creationDate = is.readLong();
		this.scriptTitle = is.readUTF();
		this.scriptID = is.readUTF();
		this.grade = is.readInt();
		this.rhythmAccuracy = is.readDouble();
		this.noteAccuracy = is.readDouble();
		this.pitchAccuracy = is.readDouble();
		this.totalNotes = is.readInt();
		this.pitchTendency = is.readInt();

		this.gradeMethod = is.readInt();
		this.tempoFactor = is.readFloat();
		this.gradeWeightIntonation = is.readInt();
		this.gradeWeightRhythm = is.readInt();
		this.gradeAttackTolerance = is.readInt();
		this.gradeReleaseTolerance = is.readInt();
		this.gradeIntonationTolerance = is.readDouble();
		
		this.lessonID = LessonListItem.idStringToLong(this.scriptID);
	}
	private void readFields(DataInputStream is) throws Exception{
		readBaseFields(is);

		this.sn  = is.readUTF();
		this.timer = is.readInt();

		// v2 extra fields.
		this.instrumentID = is.readInt();	// written as an int by Evaluation.save
		this.bonus = is.readInt();
		this.valid = is.readBoolean();
		this.fill1  = is.readLong();
		this.fill2 = is.readLong();
	}
	
	public void load(String fileName) throws Exception {
		DataInputStream is = new DataInputStream(new FileInputStream(fileName));  	

		try {
		// Example: a file starting with 1 reads only the base fields, so sn, timer and the v2
		// fields keep their current values (their initial values on a fresh object); a file
		// starting with 2 reads everything.
		int version = is.readShort();
		if(version==1){
			readBaseFields(is);
		}else if(version>VERSION){
			// Checked before any field is read, so a newer file is refused instead of being read
			// with the wrong layout.
			throw new Exception("Incompatible version of student assessment dat file.");
		}else{
			// Reached for version 2 and also for 0 or any negative number.
			readFields(is);
		}
		} finally {
			is.close();
		}
	}

	
	//////////////////////////////////////////////////////////////////////////////////
	////////// Access ///////////////////////////////////////////////////////////////////////	
	
	
	public boolean isValid(){
		return this.valid;
	}
	
	public void setValid(boolean valid){
		this.valid = valid;
	}
	
	public long getLessonID(){
		return this.lessonID;
	}
	
	public int getGrade(){
		return this.grade;
	}
	
    public long getCreationDate(){
    	// Passes the stored timestamp through Utils.truncateDate; getCreationTime returns the raw
    	// value.
    	return Utils.truncateDate(creationDate);
    }
    
    public long getCreationTime(){
    	return this.creationDate;
    }
    
	public String getFileName(){
		// Returns only the last part of the stored path; a null fullFileName makes the File
		// constructor throw NullPointerException.
		String name = new File(this.fullFileName).getName();

		return name;
	}


}

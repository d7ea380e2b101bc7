/*
 * Byte-sized summary of an evaluation's grade detail, with percentages stored as bytes. It is
 * filled from an EvaluationDatFile or copied from another instance, and streamed as seven bytes
 * followed by one long. instrument is set only from an evaluation; it is not written, read or
 * copied between instances. getSubGradeStr turns the stored sub-grades into labelled percentage
 * text.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class GradeDetailInfo{

  	/**
  	 * Zero makes hasDetail return false.
  	 */
  	byte gradeMethod = 0; // 0=no detail.
  	byte subGrade1 = 0;
  	byte subGrade2 = 0;
  	byte subGrade3 = 0;
  	byte subGrade4 = 0;
  	byte tempoFactor = 0;
  	byte timer = 0;
  	
  	String instrument = null;
  	
  	/**
  	 * Set from the evaluation's creationDate.
  	 */
  	long attachmentID = 0;
  	
  	
  	public GradeDetailInfo() {
  		super();
  	}
  	
  	/**
  	 * Reads in the same order write uses, 15 bytes in all.
  	 */
  	public GradeDetailInfo(DataInputStream is) throws Exception{
  		super();
  		this.gradeMethod = is.readByte();
  		this.subGrade1 = is.readByte();
  		this.subGrade2 = is.readByte();
  		this.subGrade3 = is.readByte();
  		this.subGrade4 = is.readByte();
  		this.tempoFactor = is.readByte();
  		this.timer = is.readByte();
  		this.attachmentID = is.readLong();
  	}
  	
  	public boolean hasDetail(){
  		if(this.gradeMethod==0){
  			return false;
  		}
  		return true;
  	}
  	
  	public void setValues(GradeDetailInfo item){
  		this.gradeMethod = item.gradeMethod;
  		this.subGrade1 = item.subGrade1;
  		this.subGrade2 = item.subGrade2;
  		this.subGrade3 = item.subGrade3;
  		this.subGrade4 = item.subGrade4;
  		this.tempoFactor = item.tempoFactor;
  		this.timer = item.timer;
  		this.attachmentID = item.attachmentID;
  	}
  	
  	
  	/**
  	 * Turns each fraction into a rounded percentage; for example, noteAccuracy 0.876 gives 87.6 +
  	 * 0.5 = 88.1, stored as 88. Values above 127 do not fit in a byte and wrap: 150 is stored as
  	 * -106.
  	 */
  	public void setValues(EvaluationDatFile evaluation){
  		this.gradeMethod = (byte)evaluation.gradeMethod;
  		// In the SOE branch subGrade3 is left unchanged, since only two sub-grades are filled.
  		if(this.gradeMethod==IPasStudentTableRow.METHOD_SOE){
  			this.subGrade1 = (new Double(evaluation.noteAccuracy * 100 + 0.5)).byteValue();
  			this.subGrade2 = (new Double(evaluation.rhythmAccuracy * 100 + 0.5)).byteValue();
  		} else{
  			this.subGrade1 = (new Double(evaluation.noteAccuracy * 100 + 0.5)).byteValue();
  			this.subGrade2 = (new Double(evaluation.rhythmAccuracy * 100 + 0.5)).byteValue();
  			this.subGrade3 = (new Double(evaluation.pitchAccuracy * 100 + 0.5)).byteValue();
  		}
  		// A tempoFactor of 1.0 is stored as 100.
  		this.tempoFactor = (new Float(evaluation.tempoFactor * 100 + 0.5)).byteValue();
  		// The cast keeps only the low 8 bits of the timer.
  		this.timer = (byte)evaluation.timer;
  		this.instrument = evaluation.instrument;
  		this.attachmentID = evaluation.creationDate;
  	}
  	
  	
  	public void write(DataOutputStream os) throws Exception{
  		os.writeByte(this.gradeMethod);
  		os.writeByte(this.subGrade1);
  		os.writeByte(this.subGrade2);
  		os.writeByte(this.subGrade3);
  		os.writeByte(this.subGrade4);
  		os.writeByte(this.tempoFactor);
  		os.writeByte(this.timer);
  		os.writeLong(this.attachmentID);
  	}
  	  	  	
  	
  	/**
  	 * SOE detail gives text for index 1 and 2 only, other methods for 1 to 3. subGrade4 is never
  	 * shown, and any other index returns an empty string.
  	 */
  	public String getSubGradeStr(int subIndex){
  		if(gradeMethod==IPasStudentTableRow.METHOD_SOE){
    		if(subIndex==1){
    			return "Note Accuracy: " + subGrade1 + "%";
    		}else if(subIndex==2){
    			return "Rhythm Accuracy: " + subGrade2 + "%";
    		}    		
    	} else{
    		if(subIndex==1){
    			return "Note Accuracy: " + subGrade1 + "%";
    		}else if(subIndex==2){
    			return "Rhythm Accuracy: " + subGrade2 + "%";
    		} else if(subIndex==3){
    			return "Pitch Accuracy: " + subGrade3 + "%";
    		}
    	}
  		return "";
  	}
  	
}

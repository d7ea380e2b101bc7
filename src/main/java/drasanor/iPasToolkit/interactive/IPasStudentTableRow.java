/*
 * Holds one student's record for one lesson: a grade summary, grade detail, a class-level modifier
 * (dates and redo, record and graph flags) and a student-level modifier (lock and extension days).
 * Rows are read and written in three layouts: a log stream (lesson ID, summary, detail), an
 * assignment stream (lesson ID, summary, student modifier) and a fixed 34-byte array. Both stream
 * readers return null when the lesson ID read is 0, and callers use that as the end of a student's
 * rows. Date queries add the student's extension days to the class due date, and
 * mergeBackupLogItem folds a backup log row into this one under fixed rules.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.util.Date;

import drasanor.toolkit.Utils;

public class IPasStudentTableRow 
{
	/**
	 * One day in milliseconds, used to turn the extension day count into an offset from the due
	 * date.
	 */
	static public long MILLIS_PER_DAY	= 86400000;

	public static int METHOD_STANDARD = 1;
	public static int METHOD_SOE = 2;

	public static int GRADE_NOT_LOCKED = 0;
	public static int GRADE_LOCKED = 1;
	
	/**
	 * A lesson ID of 0 is the end marker in both stream layouts, so a real row must never carry 0
	 * here.
	 */
	long lessonID			= 0;
	/**
	 * Set only from an evaluation; none of the encoders in this class write it.
	 */
	long instrumentID		= 0;
	
	GradeSummaryInfo gradeSummary			= new GradeSummaryInfo();
	GradeDetailInfo gradeDetail			= new GradeDetailInfo();

	ClassModifier classModifier			= new ClassModifier();
	StudentModifier studentModifier		= new StudentModifier();
	
	String description		= "";

	/**
	 * Becomes true only in setValues(EvaluationDatFile); LessonDescCellRenderer colours such rows
	 * orange.
	 */
	boolean setByEvaluation = false;

	
	public IPasStudentTableRow(long lessonID)
	{
		this.lessonID = lessonID;
	}
	
	/**
	 * Copies the summary, detail, both modifiers and the description; instrumentID and
	 * setByEvaluation keep their defaults.
	 */
	public IPasStudentTableRow(IPasStudentTableRow item)
	{
		this(item.lessonID);
		gradeSummary.setValues(item.gradeSummary);
		gradeDetail.setValues(item.gradeDetail);
		studentModifier.setValues(item.studentModifier);
		classModifier.setValue(item.classModifier);
		description = item.description;
	}
	
	/**
	 * Decodes the 34-byte layout of toByteArray starting at offset.
	 */
	public IPasStudentTableRow(byte[] data, int offset)
	{
		decodeFromBytes(data, offset);
	}
	
	/**
	 * Takes the lesson ID and class dates and flags from the descriptor; grade parts stay empty.
	 */
	public IPasStudentTableRow(AssignmentItem descriptorItem)
	{
		lessonID = descriptorItem.lessonID;
		classModifier.setValues(descriptorItem);		
	}
	
	/**
	 * Reads the lesson ID, then the summary, then the detail, the same order writeToLogFile writes
	 * them; returns null for ID 0.
	 */
	static public IPasStudentTableRow createFromLogFile(DataInputStream is)
		throws Exception
	{
		long lessonID = is.readLong();

		if(lessonID == 0)
		{
			return null;
		}

		IPasStudentTableRow item = new IPasStudentTableRow(lessonID);

		item.gradeSummary = new GradeSummaryInfo(is);
		item.gradeDetail = new GradeDetailInfo(is);
		
		return item;
	}
	
	public void writeToLogFile(DataOutputStream os)
		throws Exception	
	{
		os.writeLong(lessonID);
		
		gradeSummary.write(os);
		gradeDetail.write(os);
	}

	/**
	 * Same as createFromLogFile but with the student modifier in place of the detail; buildTop10
	 * loops on this until it returns null.
	 */
	static public IPasStudentTableRow readFromAsnFile(DataInputStream is)
		throws IOException
	{
		long lessonID = is.readLong();

		if(lessonID == 0)
		{
			return null;
		}

		IPasStudentTableRow item = new IPasStudentTableRow(lessonID);

		item.gradeSummary = new GradeSummaryInfo(is);
		item.studentModifier = new StudentModifier(is);
		
		return item;
	}
	
	public void writeToAsnFile(DataOutputStream os)
		throws IOException	
	{
		os.writeLong(lessonID);
		
		gradeSummary.write(os);
		
		studentModifier.write(os);
	}

	/**
	 * The backup row is ignored if it is null, if this row is locked, if the backup is not
	 * completed, or if it was completed on a day before the assigned date. For example, a backup
	 * completed on day 9 for a lesson assigned on day 10 is dropped. The summary is overwritten
	 * only when this row is not yet completed. The detail is copied only when both completion
	 * timestamps match exactly and this row has no detail yet. For a redoable row, the attachment
	 * ID is cleared regardless.
	 */
	public void mergeBackupLogItem(IPasStudentTableRow backItem)
	{
		if(backItem == null)
		{
			return;
		}

		if(isLocked())
		{
			return;
		}

		if(!backItem.isCompleted())
		{
			return;
		}

		if(backItem.getCompletionDate() < getAssignedDate())
		{
			return;
		}

		if(!isCompleted())
		{
			gradeSummary.setValues(backItem.gradeSummary); // overwrite
		}
		
		if(getCompletionDateTime() == backItem.getCompletionDateTime() && !gradeDetail.hasDetail())
		{
			gradeDetail.setValues(backItem.gradeDetail); // keep if already set
		}
		
		if(isRedoable())
		{
			gradeDetail.attachmentID = 0; // clear if redo has been entered
		}
	}
	
	/**
	 * Big-endian layout (ByteBuffer default): 8 bytes lesson ID, 8 completion time, ten single
	 * bytes, then 8 for the attachment ID. That is 8+8+10+8 = 34, so adding a field means changing
	 * rowByteSize and decodeFromBytes in the same order.
	 */
	public byte[] toByteArray()
	{
		ByteBuffer byteBuffer;
		
		byteBuffer = ByteBuffer.allocate(rowByteSize());
		
		byteBuffer.putLong(lessonID);
		byteBuffer.putLong(gradeSummary.completionDateTime);
		byteBuffer.put(gradeSummary.grade);
		byteBuffer.put(gradeDetail.gradeMethod);
		byteBuffer.put(studentModifier.gradeLock);
		byteBuffer.put(studentModifier.extension);
		byteBuffer.put(gradeDetail.subGrade1);	
		byteBuffer.put(gradeDetail.subGrade2);	
		byteBuffer.put(gradeDetail.subGrade3);	
		byteBuffer.put(gradeDetail.subGrade4);	
		byteBuffer.put(gradeDetail.tempoFactor);	
		byteBuffer.put(gradeDetail.timer);
		byteBuffer.putLong(gradeDetail.attachmentID);
		
		return byteBuffer.array();

	}
	
	/**
	 * Needs at least 34 bytes after offset; a shorter array makes ByteBuffer throw
	 * BufferUnderflowException.
	 */
	private void decodeFromBytes(byte[] data, int offset)
	{
		ByteBuffer byteBuffer;

		byteBuffer = ByteBuffer.wrap(data);

		byteBuffer.position(offset);
	
		lessonID = byteBuffer.getLong();
		gradeSummary.completionDateTime = byteBuffer.getLong();
		gradeSummary.grade = byteBuffer.get();
		gradeDetail.gradeMethod = byteBuffer.get();
		studentModifier.gradeLock = byteBuffer.get();
		studentModifier.extension = byteBuffer.get();
		gradeDetail.subGrade1 = byteBuffer.get();
		gradeDetail.subGrade2 = byteBuffer.get();
		gradeDetail.subGrade3 = byteBuffer.get();
		gradeDetail.subGrade4 = byteBuffer.get();
		gradeDetail.tempoFactor = byteBuffer.get();
		gradeDetail.timer = byteBuffer.get();
		gradeDetail.attachmentID = byteBuffer.getLong();
	}
	
	/**
	 * A row counts as empty only when it is not completed, not locked and has no extension days.
	 */
	public boolean isEmpty()
	{
		return 	!gradeSummary.isCompleted() &&
				!studentModifier.isLocked() &&
				studentModifier.extension == 0;			
	}
	
	public boolean isLocked()
	{
		return studentModifier.isLocked();
	}

	public boolean isRedoable()
	{
		return classModifier.redoable;
	}

	/**
	 * Must equal the bytes written by toByteArray and read by decodeFromBytes.
	 */
	public static int rowByteSize()
	{
		return 34;
	}

	public void setDescription(LessonList lessonList)
	{
		description = lessonList.findDescription(lessonID);
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public int getGrade()
	{
		return gradeSummary.grade;
	}

	public String getInstrument()
	{
		return gradeDetail.instrument;
	}
	
	public String getSubGradeInfo(int index)
	{
		return gradeDetail.getSubGradeStr(index);
	}
	
	public long getLessonID()
	{
		return lessonID;
	}

	/**
	 * Passes the completion timestamp through Utils.truncateDate so it can be compared with the
	 * assigned and due dates.
	 */
	public long getCompletionDate()
	{
		return Utils.truncateDate(getCompletionDateTime());
	}
	
	public long getCompletionDateTime()
	{
		return gradeSummary.completionDateTime;
	}

	/**
	 * Compares today, passed through Utils.truncateDate, against the due date plus extensions.
	 */
	public boolean isOverdue()
	{
		return Utils.truncateDate(System.currentTimeMillis()) > getExtendedDueDate(); 
	}
	
	public long getExtendedDueDate()
	{ 
		// Example: an extension of 2 gives a date 2 × 86400000 = 172800000 ms after the due date.
		return getDueDate() + getExtension() * MILLIS_PER_DAY; 
	}
	
	public long getDueDate()
	{ 
		return classModifier.dueDate;
	}

	public long getAssignedDate()
	{
		return classModifier.assignedDate;
	}

	public String getAssignedDateStr()
	{
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);	
		return dateFormat.format(new Date(getAssignedDate()));				
	}

	public boolean isCompleted()
	{
		return gradeSummary.isCompleted();
	}

	public boolean isSetByEvaluation()
	{
		return setByEvaluation;
	}
	
	public boolean hasFutureAssignmentDate()
	{
		return getAssignedDate() > Utils.truncateDate(System.currentTimeMillis());
	}

	public boolean isExtended()
	{
		return getExtension() > 0;
	}
	
	/**
	 * Uncompleted rows are never past due; otherwise the truncated completion date is compared
	 * with the extended due date.
	 */
	public boolean isCompletedPastDue()
	{
		if(!isCompleted())
		{
			return false;
		}
		return getCompletionDate() > getExtendedDueDate();
	}
	
	public int getOverdueDeduction(GradingScheme gradingScheme)
	{
		return gradingScheme.calcOverdueDeduction(getExtendedDueDate(), getCompletionDate(), getGrade()); 
	}
	
	public int getExtension()
	{
		return studentModifier.extension;
	}
	
	public int getTimer()
	{
		return gradeDetail.timer;
	}

	/**
	 * Keeps only the low 8 bits and returns what was stored, e.g. 300 becomes 44.
	 */
	public int setTimer(int timer)
	{
		return (int)(gradeDetail.timer = new Integer(timer).byteValue());
	}
	
	public int getTempoFactor()
	{
		return gradeDetail.tempoFactor;
	}
	
	public long getAttachmentID()
	{
		return gradeDetail.attachmentID;
	}

	public boolean canAttachRecording()
	{
		return classModifier.record;
	}

	public boolean canAttachGraph()
	{
		return classModifier.graph;
	}
	
	public void setValues(EvaluationDatFile evaluation)
	{
		lessonID = evaluation.lessonID;
		instrumentID = evaluation.instrumentID;
		
		gradeSummary.setValues(evaluation);
		gradeDetail.setValues(evaluation);

		setByEvaluation = true;
	}

	/**
	 * Returns null if there is no attachment, if the lesson is redoable or if recording is not
	 * allowed. Otherwise it builds the hex attachment ID, a dot, the student ID and ".wav", e.g.
	 * ID 255 and student "s1" give "ff.s1.wav".
	 */
	public String makeWavAttachmentName(String studentID)
	{
		long attachmentID = gradeDetail.attachmentID;
		
		if(attachmentID == 0 | classModifier.redoable | !classModifier.record)
		{
			return null;
		}
		
		return new StringBuffer().append(Long.toHexString(attachmentID)).append('.').append(studentID).append(".wav").toString();				
	}
	
	/**
	 * Same rules as makeWavAttachmentName but gated by the graph flag and ending in ".png".
	 */
	public String makePngAttachmentName(String studentID)
	{
		long attachmentID = gradeDetail.attachmentID;
		
		if(attachmentID == 0 | classModifier.redoable | !classModifier.graph)
		{
			return null;
		}
		
		return new StringBuffer().append(Long.toHexString(attachmentID)).append('.').append(studentID).append(".png").toString();				
	}
	
	/**
	 * Uses the short date format of the default locale; the completion date is printed even for an
	 * uncompleted row.
	 */
	public String toString()
	{
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		
		return 	new StringBuffer().
				append(getDescription()).
				append(" Due:").append(dateFormat.format(new Date(getDueDate()))).
				append(" Done:").append(dateFormat.format(new Date(getCompletionDate()))).
				append(" Grade:").append(getGrade())
 				.toString();
	}

	/**
	 * With no deduction this gives the plain toString(). Otherwise the adjusted grade is clamped
	 * at 0: grade 80 with deduction 10 shows "(80-10) 70", and grade 5 with deduction 10 shows 0.
	 */
	public String toString(GradingScheme gradingScheme)
	{
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		
		int deduction = getOverdueDeduction(gradingScheme);
		int aGrade;
		
		if(deduction == 0)
		{
			return toString();
		}
		
		aGrade = Math.max(getGrade() - deduction, 0);
		
		return 	new StringBuffer().
				append(getDescription()).
				append(" Due:").append(dateFormat.format(new Date(getDueDate()))).
				append(" Done:").append(dateFormat.format(new Date(getCompletionDate()))).
				append(" Overdue Deduction:").append(deduction).
				append(" Grade:(").append(getGrade()).append("-").append(deduction).append(") ").append(aGrade)
 				.toString();
	}

}

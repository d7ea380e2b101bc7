/*
 * Reads and writes a binary assignment file. It holds a version byte, a creation time in
 * milliseconds, a top-10 flag, the grading scheme and an assignment list ended by a zero lesson
 * ID. The two-argument constructor goes on to read a student section and keeps the table rows of
 * the one student whose ID matches. writeToAsnFile writes only the header part, stamping the
 * current time as the creation date.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

public class AssignmentFile {

	public static int ASSIGNMENT_FILE_VERSION = 1;
	
	private int version = 0;
	private long creationDate = 0;
	private boolean top10Enabled = true;
	private GradingScheme gradingScheme = new GradingScheme();
	private AssignmentList assignments = new AssignmentList();
	private Vector studentAssignments = new Vector();
	
	public AssignmentFile() { }
	
	public AssignmentFile(String fullFileName) throws IOException
	{
		this.readAsnFile(fullFileName);
	}
	
	public AssignmentFile(String fullFileName, String studentID) throws IOException
	{
		DataInputStream is = new DataInputStream(new FileInputStream(fullFileName));
		try {
			this.readAsnFile(is);
			this.readStudentAssignments(is, studentID);
		} finally {
			is.close();
		}
	}
	
	public AssignmentFile(DataInputStream is) throws IOException {
		this.readAsnFile(is);
	}
	
	public static void writeToAsnFile(DataOutputStream os, boolean useTop10, GradingScheme gradingScheme, AssignmentList assignments) throws IOException {
		os.writeByte(ASSIGNMENT_FILE_VERSION);
		os.writeLong(System.currentTimeMillis());
		os.writeBoolean(useTop10);
		gradingScheme.writeToAsn(os);
		assignments.writeToAsn(os);
	}
	
	public void readAsnFile(String fileName) throws IOException {
		DataInputStream is = new DataInputStream(new FileInputStream(fileName));
		try {
			readAsnFile(is);
		} finally {
			is.close();
		}
	}
	
	// This processing scheme assumes the input file is found and reads its data properly
	public void readAsnFile(DataInputStream is) throws IOException {
		// Fields are read in the order writeToAsnFile writes them; the assignment list appends to
		// any items it already holds.
		this.version = is.readByte();
		this.creationDate = is.readLong();
		this.top10Enabled = is.readBoolean();
		this.gradingScheme.readFromAsnFile(is);
		this.assignments.readFromAsnFile(is);
	}
	
	private static String readString(DataInputStream is) throws IOException {
		// A string is one length byte followed by that many bytes, decoded with the platform
		// default charset and trimmed.
		byte [] array = new byte[is.readByte()];
		is.read(array);
		return (new String(array)).trim();
	}

	// This processing scheme assumes the input file is found and reads its data properly
	private void readStudentAssignments(DataInputStream is, String studentID) throws IOException {
		// Each student entry is an ID followed by rows until IPasStudentTableRow.readFromAsnFile
		// returns null. Rows of other students are read and dropped to reach the next entry. IDs
		// match ignoring case, and reading stops after the matching student, leaving later entries
		// unread.
		int totalStudents = is.readShort();
	    boolean studentFound = false;
	    IPasStudentTableRow assignment;
	    for (int i = 0; i < totalStudents && !studentFound; i++) {
			String aStudentID = readString(is);
			studentFound = studentID.compareToIgnoreCase(aStudentID) == 0;
			while ((assignment = IPasStudentTableRow.readFromAsnFile(is)) != null) {
				if (studentFound)
					this.studentAssignments.addElement(assignment);
			}  // while read the entries for this student
	    }  // for every student
	}

	public AssignmentList getAssignmentList() { return assignments; }

	public GradingScheme getGradingScheme() { return this.gradingScheme; }
	
	/**
	 * Empty when no student matched or no student section was read.
	 */
	public IPasStudentTableRow [] getStudentAsnInfo() {
		IPasStudentTableRow[] result = new IPasStudentTableRow[this.studentAssignments.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (IPasStudentTableRow) this.studentAssignments.elementAt(i);
		return result;
	}
	public boolean isTop10Enabled() { return top10Enabled; }
	public long getCreationDate() { return creationDate; }

}

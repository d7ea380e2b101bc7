/*
 * One lesson's assignment settings and their stream record: lesson ID, assign date and due date as
 * longs, then the record, graph and redoable flags as one byte each. A lesson ID of 0 marks the
 * end of a list, so real lessons need a non-zero ID.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AssignmentItem {

	public long lessonID;
	public boolean assigned = false;
	public long assignDate = 0;
	public long dueDate = 0;
	public boolean record = false;
	public boolean graph = false;
	public boolean redoable = false;

	public AssignmentItem() { }
	
	public AssignmentItem(long lessonID, boolean assigned, long assignDate, long dueDate, boolean record, boolean graph, boolean redoable) {
		this.lessonID = lessonID;
		this.assigned = assigned;
		this.assignDate = assignDate;
		this.dueDate = dueDate;
		this.record = record;
		this.graph = graph;
		this.redoable = redoable;
	}
	
	public AssignmentItem(long lessonID) {
		this.lessonID = lessonID;
	}
	
	public AssignmentItem(AssignmentItem item) {
		this.lessonID = item.lessonID;
		this.assigned = item.assigned;
		this.assignDate = item.assignDate;
		this.dueDate = item.dueDate;
		this.record = item.record;
		this.graph = item.graph;
		this.redoable = item.redoable;
	}

	public static int getSize() {
		return 8 + 8 + 8 + 1 + 1 + 1 + 1;
	}

	// Example processing:
	// while ((item = AssignmentItem.readAssignmentListItem(aInStream)) != null) {
	//		// process...
	// }
	public static AssignmentItem readAssignmentListItem( DataInputStream is )
		throws IOException {

		// The lesson ID is read first so the zero terminator written by AssignmentList.writeToAsn
		// ends the list before any other field is read.
		long lessonID = is.readLong();
		if (lessonID==0) return null;
		AssignmentItem item = new AssignmentItem(lessonID);
		
		item.assignDate = is.readLong();
		item.dueDate = is.readLong();
		// Any non-zero byte reads as true.
		item.record = is.readByte()!=0;
		item.graph = is.readByte()!=0;
		item.redoable = is.readByte()!=0;
		// Only assigned items are ever written, so each item read back is marked assigned.
		item.assigned = true;
		
		return item;
	}

	// Example processing:
	// for (int i = 0; i < au.assignmentCount(); i++)
	//		au.assignmentAt(i).writeAssignmentListItem(os);
	public void writeAssignmentListItem( DataOutputStream os )
		throws IOException {
		os.writeLong(lessonID);
		os.writeLong(assignDate);
		os.writeLong(dueDate);
		if (record) os.writeByte(1); else os.writeByte(0);
		if (graph) os.writeByte(1); else os.writeByte(0);
		if (redoable) os.writeByte(1); else os.writeByte(0);
	}

}

/*
 * Ordered list of AssignmentItem objects with its own stream format: records one after another,
 * ended by a zero lesson ID.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class AssignmentList {
	
	Vector list = new Vector();
	
	public AssignmentList() { }
	
	public AssignmentList(DataInputStream is) throws IOException {
		this.readFromAsnFile(is);
	}
	
	/**
	 * Appends to the current items rather than replacing them.
	 */
	public void readFromAsnFile(DataInputStream is) throws IOException {
		AssignmentItem assignment;
		while ((assignment = AssignmentItem.readAssignmentListItem(is)) != null)
			addAssignment(assignment);
	}
	
	/**
	 * Unassigned items are skipped, and the 0L terminator is what readFromAsnFile relies on to
	 * stop.
	 */
	public void writeToAsn(DataOutputStream os) throws IOException {
		for (int i = 0; i < assignmentCount(); i++)
			if (assignmentAt(i).assigned) assignmentAt(i).writeAssignmentListItem(os);
		os.writeLong(0L);
	}

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public AssignmentItem assignmentAt(int index) {
        if (index<0) return null;
    	if (index>=this.list.size()) return null;
    	return (AssignmentItem) this.list.elementAt(index);
    }
    
    /**
     * Returns the first item with that lesson ID, or null.
     */
    public AssignmentItem findAssignment(long lessonID) {
    	int len = this.list.size();
    	for (int i = 0; i < len; i++)
    		if (this.assignmentAt(i).lessonID==lessonID) return this.assignmentAt(i);
    	return null;
    }
    

	public void addAssignment(AssignmentItem item) {
		this.list.addElement(item);
	}

    public int assignmentCount() {return this.list.size();}
	public void removeAll() { this.list.removeAllElements(); }
	
}

/*
 * Holds the dates and flags of an assignment, copied either from another modifier or from an
 * AssignmentItem; neither copy carries a lesson ID or an assigned flag.
 */
package drasanor.iPasToolkit.interactive;

class ClassModifier
{
	long assignedDate = 0;
	long dueDate = 0;
	boolean redoable = false;
	boolean record = false;
	boolean graph = false;

	public ClassModifier() { }
	
	public void setValue(ClassModifier item)
	{
		this.assignedDate = item.assignedDate;
		this.dueDate = item.dueDate;
		this.redoable = item.redoable;
		this.record = item.record;
		this.graph = item.graph;
	}
	
	public void setValues(AssignmentItem item) {
		this.assignedDate = item.assignDate;
		this.dueDate = item.dueDate;
		this.redoable = item.redoable;
		this.record = item.record;
		this.graph = item.graph;
	}
}

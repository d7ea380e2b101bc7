/*
 * Keeps up to ten student grades in descending order, together with the list's creation time.
 * reset empties the list and sets that time, and update inserts a grade and trims the list.
 * toString and write read the entries in rank order, and write puts a count byte before the items.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Contains the top 10 performances for a lesson
 */
public class Top10List {
    private long creationDate = 0L;
    private Vector items = new Vector();

    public Top10List() {
    }

    /** reset the list to an empty state */
    public void reset(long creationDate) {
        this.creationDate = creationDate;
        items.removeAllElements();
    }

    /** update the list */
    public void update(String studentName, int grade) {
        // if the grade is high enough, add to the list
        int bigger = -1;
        // Finds the last grade strictly above the new one, so a newcomer ranks ahead of earlier
        // equal scores. For example, [90, 80, 80] with a new 80 gives bigger 0 and insertion at
        // index 1.
        for (int i = 0; i < items.size(); i++) {
            if (itemAt(i).grade > grade) {
                bigger = i;
            }
        }
        // note that bigger is now either -1 (no higher grade in the list) or
        // the index of the last higher grade (insertion goes right after it)
        if (bigger < 9) {
            // When bigger is 9, ten higher grades already fill the list, so nothing is added.
            items.add(bigger+1, new Top10Item(studentName, grade));
        }
        // list should not hold more than 10 elements
        while (items.size() > 10) {
            // Index 10 is always removed, dropping the lowest entries until ten remain.
            items.removeElementAt(10);
        }
    }

    /** convenience method */
    private Top10Item itemAt(int index) {
        return (Top10Item)items.elementAt(index);
    }

    /** produce a numbered listing of student names, one per line:
    1) name
    2) ....
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            sb.append((i+1)+") "+itemAt(i).studentName);
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /** serialize the list */
    public void write(DataOutputStream os) throws Exception {
        // The count fits in one byte because the list is capped at ten.
        os.writeByte(items.size());
        for (int i = 0; i < items.size(); i++) {
            itemAt(i).write(os);
        }
    }

    /** is the list empty? */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    public long getCreationDate() {
        return creationDate;
    }

}

/*
 * Holds one student's name and grade for a top-10 list and writes both to a stream.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataOutputStream;

/**
 * list item for top 10 performance list
 */
class Top10Item {
    String studentName;
    int grade;

    public Top10Item(String studentName, int grade) {
        this.studentName = studentName;
        this.grade = grade;
    }

    // serialization
    public void write(DataOutputStream os) throws Exception {
        os.writeUTF(studentName);
        // writeByte keeps only the low eight bits of grade.
        os.writeByte(grade);
    }
}

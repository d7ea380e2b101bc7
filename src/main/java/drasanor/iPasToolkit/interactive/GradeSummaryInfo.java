/*
 * Stores one assignment's completion time and byte grade. The values come from an evaluation or
 * from another summary, and they are kept on a data stream as a long followed by a byte.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class GradeSummaryInfo {
    long completionDateTime = 0;
    byte grade = 0;

    public GradeSummaryInfo() {}

    /**
     * Fields are read in the same order that write emits them, so the two methods must change
     * together.
     */
    public GradeSummaryInfo(DataInputStream input) throws IOException {
        completionDateTime = input.readLong();
        grade = input.readByte();
    }

    public void setValues(GradeSummaryInfo item) {
        grade = item.grade;
        completionDateTime = item.completionDateTime;
    }

    public void setValues(EvaluationDatFile evaluation) {
        completionDateTime = evaluation.creationDate;
        grade = (byte) evaluation.grade;
    }

    public void write(DataOutputStream output) throws IOException {
        output.writeLong(completionDateTime);
        output.writeByte(grade);
    }

    /**
     * A completion time of zero is the default, so a summary that was never set counts as not
     * completed.
     */
    public boolean isCompleted() {
        return completionDateTime != 0;
    }
}

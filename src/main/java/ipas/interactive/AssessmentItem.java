package ipas.interactive;

import drasanor.iPasToolkit.interactive.EvaluationDatFile;
import drasanor.iPasToolkit.interactive.GradingScheme;
import drasanor.iPasToolkit.interactive.IPasStudentTable;
import drasanor.iPasToolkit.interactive.IPasStudentTableRow;

// An evaluation file's grade, reduced by the overdue deduction computed
// from the matching assignment's extended due date.

class AssessmentItem {

    private int deductedGrade;
    private EvaluationDatFile evaluationDatFile; // keep a reference

    public AssessmentItem(IPasStudentTable assignments, String path) throws Exception {

        this.evaluationDatFile = new EvaluationDatFile(path);

        long creationDate = evaluationDatFile.getCreationDate();
        int grade = evaluationDatFile.getGrade();
        long lessonID = evaluationDatFile.getLessonID();

        GradingScheme gradingScheme = assignments.getGradingScheme();
        IPasStudentTableRow assignment = assignments.find(lessonID);

        if (assignment == null) {
            deductedGrade = grade;

        } else {
            long extendedDueDate = assignment.getExtendedDueDate();
            deductedGrade = grade - gradingScheme.calcOverdueDeduction(extendedDueDate, creationDate, grade);
        }
    }

    /**
     * Getter for property deductedGrade.
     * @return Value of property deductedGrade.
     */
    public int getDeductedGrade() {
        return deductedGrade;
    }

    /**
     * Getter for property evaluationDatFile.
     * @return Value of property evaluationDatFile.
     */
    public EvaluationDatFile getEvaluationDatFile() {
        return evaluationDatFile;
    }
}

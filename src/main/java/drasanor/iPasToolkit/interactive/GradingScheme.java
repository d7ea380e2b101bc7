package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//NOTE: when adding changing or adding more elements, the functions
//    readFromAsnFile and writeToAsn MUST be updated to match

/**
 * Grading Scheme contains the Scheme info, and recalculates the grades based on this info
 */
public class GradingScheme {

    public static long MILLIS_PER_DAY = 24l*60*60*1000;

    /**
     * variable that identifies that we are using straight average type of grading system
     */
    public static int GRADE_STYLE_AVERAGE = 0; //use average score of all assignments
    
    /**
     * variable that identifies that the merit point system is used to grade the student
     */
    public static int GRADE_STYLE_MERIT = 1;    //use merit points


    //the style of grading that this scheme uses

    /**
     * style of grading, current only GRADE_STYLE_AVERAGE or GRADE_STYLE_MERIT
     */
    public int gradeStyle = GRADE_STYLE_AVERAGE;


    //deduction elements for GRADE_STYLE_AVERAGE

    /**
     * specifies the number of point deductions that a student's assignment receives when late
     */
    public int deductPerDayPastDue = 5;  //deduction from grade for each day past due


    //merit elements for GRADE_STYLE_MERIT

    /**
     * grade needed to obtain merit points if using this system
     */
    public int meritPassScore = 50;     //score needed to get merit points

    /**
     * number of merit points earned when the merit Pass Score is achieved
     */
    public int meritPassPoints = 5;     //number of points to get for passing

    /**
     * points deducted per day for any assignment that is completed late
     */
    public int demeritPerDayPastDue = 1; //merit point deductions per day past due


    //optional elements for both systems

    /**
     * specifies if the student is allowed to turn in assignments late
     */
    public boolean canTurnInPastDue = true;  //if false then assignments not allowed past due, automatic 0 grade

    boolean changed = false;     //whether anything has changed since originally loaded


    //individual file tolerances

    //variable that identifies that we are using relative type tolerance when evaluating a file
    public static int TOLERANCE_RELATIVE = 0;

    //variable that identifies that we are using absolute type tolerance when evaluating a file
    public static int TOLERANCE_ABSOLUTE = 1;

    //if true use the custom tolerances below when turning in a file,
    //otherwise use the standard file tolerances
    public boolean useCustomTolerances = false;

    //what type of tolerances we are using, either relative or absolute
    public int toleranceType = TOLERANCE_RELATIVE;

    //absolute tolerances - default to pitch of 1/2 degree, and time to 0.4 sec
    public int absPitch = 20;        //pitch tolerance is 1/2 degree (1/40 deg)
    public int relPitch = 0;         //pitch tolerance is 0 %

    //absolute tolerances - default to pitch of 1/2 degree, and time to 0.4 sec
    public int absAttack = 400;      //attack tolerance is 400 ms
    public int relAttack = 0;        //attack tolerance is 0 %

    //absolute tolerances - default to pitch of 1/2 degree, and time to 0.4 sec
    public int absRelease = 400;     //release tolerance is 400 ms
    public int relRelease = 0;       //release tolerance is 0 %


    //recalculated grades

    /**
     * last calculated merit points earned for this student
     */
    public int earnedMerits = 0;      //last calculated value of merit points
    /**
     * last calculated total number of merit points possible for this student
     */
    public int possibleMerits = 0;    //last calculated last number of points possible
    /**
     * the overall grade for last set
     */
    public int grade= 0;              //last calculated overall grade

    //constructors
    public GradingScheme() {}
    public GradingScheme(DataInputStream reader) throws IOException {
        readFromAsnFile(reader);
    }

    //NOTE: when adding changing or adding more elements, the functions
    //    readFromAsnFile and writeToAsn MUST be updated to match

    //write itself to the asn file
    public void writeToAsn(DataOutputStream writer) throws IOException {
        writer.writeByte(gradeStyle);
        writer.writeByte(deductPerDayPastDue);
        writer.writeByte(meritPassScore);
        writer.writeByte(meritPassPoints);
        writer.writeByte(demeritPerDayPastDue);
        writer.writeBoolean(canTurnInPastDue);
        writer.writeBoolean(useCustomTolerances);
        writer.writeByte(toleranceType);
        writer.writeShort(absPitch);
        writer.writeShort(absAttack);
        writer.writeShort(absRelease);
        writer.writeShort(relPitch);
        writer.writeShort(relAttack);
        writer.writeShort(relRelease);
    }

    //set itself from the info in the asn file
    public void readFromAsnFile(DataInputStream reader) throws IOException {
        gradeStyle = (int) reader.readByte();
        deductPerDayPastDue = (int) reader.readByte();
        meritPassScore = (int) reader.readByte();
        meritPassPoints = (int) reader.readByte();
        demeritPerDayPastDue = (int) reader.readByte();
        canTurnInPastDue = reader.readBoolean();
        useCustomTolerances = reader.readBoolean();
        toleranceType = (int) reader.readByte();
        absPitch = (int) reader.readShort();
        absAttack = (int) reader.readShort();
        absRelease = (int) reader.readShort();
        relPitch = (int) reader.readShort();
        relAttack = (int) reader.readShort();
        relRelease = (int) reader.readShort();
    }


    //get the number of points per day that are deducted based on the grading scheme being used  

    /**
     * get the deduction per day past due for the current grading scheme
     * @return the amount of deduction per day past due
     */
    public float getDeductionPerDay() {
        if (gradeStyle == GRADE_STYLE_AVERAGE)
            return (float) deductPerDayPastDue;
        else if (gradeStyle == GRADE_STYLE_MERIT)
            return (float) demeritPerDayPastDue;
        return 0;
    }

    //figure out the point deduction based on the due date and completion date

    /**
     * calculate the overdue deduction
     * @param extendedDueDate due date of the assignment, including any extension
     * @param completionDate completion date of a particular assignment
     * @param grade grade of the assignment, the upper limit of the deduction for average grading
     * @return the deduction based on the number of days overdue
     */
    public int calcOverdueDeduction(long extendedDueDate, long completionDate, int grade) {
        //whole days overdue
        int days = new Long((completionDate - extendedDueDate)/MILLIS_PER_DAY).intValue();
        int deduction = new Float(Math.max(days,0)*getDeductionPerDay()).intValue();

        if (gradeStyle == GRADE_STYLE_AVERAGE)
        {
            if (deduction > grade) deduction = grade;
        }
        else if (gradeStyle == GRADE_STYLE_MERIT)
        {
            //can't deduct more merits than were given for that assignment
            if (deduction > meritPassPoints)
                deduction = meritPassPoints;
        }
        return deduction;
    }

    /**
     * determine whether the grading scheme for the class is changed in any way
     * @return true if the grading scheme has changed in anyway
     */
    public boolean isChanged() {
        return changed;
    }


    /**
     * set the changed variable for the grading scheme
     */
    public void setChanged() {
        changed = true;
    }

    private void recalcAverageGrade(IPasStudentTable data)
    {
        int len = data.getRowCount();

        int sum = 0;
        int count = 0;

        for(int i=0;i<len;i++) {
            IPasStudentTableRow row = data.getRowAt(i);

            boolean completed = row.isCompleted();
            boolean overdue = row.isOverdue();
            boolean addToActual = false;
            boolean addToPossible = false;

            //
            //calculate all of the earned and possible points
            //

            //scenario 1
            //if assignment is not completed and
            //  is overdue
            //  then count it in the average as a zero
            if (!completed &&  overdue)
            {
                addToPossible = true;
            }

            //scenario 2
            //if assignment is completed and
            //  not overdue then count as completed on time
            if (completed && !overdue)
            {
                addToActual = true;
                addToPossible = true;
            }

            //scenario 3
            //if assignment is completed and late
            //  then count it with the overdue deduction
            if (completed && overdue)
            {
                addToActual = true;
                addToPossible = true;
            }

            if (addToActual) {
                int aGrade = row.getGrade() - row.getOverdueDeduction(this);
                //can't go below 0
                sum += Math.max(aGrade, 0);
            }
            if (addToPossible)
                count++;
        }

        //grade is average with at least one grade inside average
        if (count == 0)
            grade = 0;
        else
            grade = Math.round(((float) sum) / count);
    }

    private void recalcMeritGrade(IPasStudentTable data)
    {
        int len = data.getRowCount();

        int actual = 0, possible = 0;

        for(int i=0;i<len;i++) {
            IPasStudentTableRow row = data.getRowAt(i);

            boolean completed = row.isCompleted();
            boolean passed = row.getGrade() >= meritPassScore;
            boolean overdue = row.isOverdue();

            boolean addToActual = false;
            boolean addToPossible = false;

	      //
	      //calculate all of the merit points then and possible
	      //

      		//scenario 1
		  //if assignment is not completed and assess.didn't get passed grade and
		  //  is overdue
		  //  then add possible points that are lost
		  if (!completed && !passed && overdue){
    		    addToPossible = true;
            }

            //scenario 2
    	 	//if assignment is completed and assess.didn't get passed grade and
	  	//  not late
  		//  then add possible that possible points are lost
  		if (completed && !passed && !overdue){
  		  addToPossible = true;
		}

		//scenario 3
  		//if assignment is completed and assess.didn't get passed grade and
  		//  is late
  		//  then add possible that are deducted automatically
		if (completed && !passed && overdue){
  		  addToPossible = true;
		}

		//scenario 4
  		//if assignment is completed and assess. passed and
  		//  not late turn in
  		//  then add possible and earned merit points
  	      	if (completed && passed && !overdue){
  		  addToActual = true;
		  addToPossible = true;
		}

    	  	//scenario 5
  		//if assignment is completed and assess. passed and
  		//  late turn in
  		//  then add possible and earned merit points, less the overdue deduction
  	      	if(completed && passed && overdue){
  		  addToActual = true;
		  addToPossible = true;
		}

		//add the values
        if (addToActual)
        {
            int merits = meritPassPoints - row.getOverdueDeduction(this);
            //can't go below 0
            actual += Math.max(merits, 0);
        }
		if (addToPossible)
		{
			possible += meritPassPoints;
		}
	    }

            earnedMerits = actual;
            possibleMerits = possible;
            
            //grade is the percentage of possible merit points earned
		if (possible == 0)
			grade = 0; //no merit points were possible
		else
			grade = Math.round(((float) actual) / ((float) possible) * 100f);
    }

    //recalculate the grade for an entire iPasStudentTable
    public int recalcOverallGrade(IPasStudentTable data)
    {
        if (gradeStyle == GRADE_STYLE_AVERAGE)
            recalcAverageGrade(data);
        else
            recalcMeritGrade(data);
        return grade;
    }


    //get the last calculated results summary string
    public String getResultStr()
    {
        //return merits and grading scheme info
        String result = "";
        if (gradeStyle == GRADE_STYLE_AVERAGE)
            result = "Grade Average=" + grade;
        else
            result = "Overall Grade=" + grade + "  (Merit Points " + earnedMerits + " of " + possibleMerits + ")";

        return result;
    }


    public String gradingSchemeExplanation()
    {
        StringBuffer explanation = new StringBuffer();

        if (gradeStyle == GRADE_STYLE_AVERAGE)
        {
            explanation.append("Your grade is based on an average of all assignments.  ");

            //if turn in allowed,
            if (canTurnInPastDue)
            {
                explanation.append("You can turn in assignments past due, but there will be a " + deductPerDayPastDue + " point deduction from an assignments " +
                    "grade for each day the assignment is overdue.  When a grade in the grade column includes a subtraction such " +
                    "as 90-5, the subtraction value is the overdue deduction.  For example: 90-5 has a 5 point deduction, and the student " +
                    "would earn 85 for the assignment.  ");
            }
            else
            {
                explanation.append("Any assignments past due, will be given a zero.  ");
            }
        }
        else
        {
            explanation.append("Your grade is based on merit points earned per assignment.  All assignments scoring at least " + meritPassScore + " will be given " + meritPassPoints + " merit points.  ");
            if (canTurnInPastDue)
            {
                explanation.append("You can turn in assignments past due.  However, if an assignment is past due, there will be a " + demeritPerDayPastDue + " point deduction from the merit points " +
                    "earned for each day the assignment is overdue.  ");
            }
            else
            {
                explanation.append("Any assignments past due, will be given no merit points.  ");
            }

            explanation.append("Your grade is the percentage of total possible merit points that you have earned.  ");

            if (gradeStyle == GRADE_STYLE_MERIT)
                explanation.append("The Grd|Pt column shows both the assignment grade and the merit points earned for the assignment.  For example: 100|5 earned 5 merit points for an assignment that was given an assessment grade of 100.  ");
        }
        return explanation.toString();
    }
}

package ipas.commands;

import java.util.Vector;

/**
 * This is the CmdSlope class that impliments the SLOPE command
 *  
 */
public class CmdSlope extends CmdBase
{ 
  public static String ID = "SLOPE";

  //This is an int array version of the Accuracy Table
  //which is stored using parallel arrays, one entry of
  //each array per table entry.
  private int[] grades = {100};
  private int[] accuracies = {0};

  /**
   * Constructs a new CmdSlope object using the script string passed in
   * @param params parsed Command parameters to use when executing this cmd
   */
  public CmdSlope(CmdParameters params)
  {          
    super(params,ID);
    
    String slopeStr;

    //get the string with the accuracy table in it
    slopeStr = params.getValue();
    
    parseSlopeTable(slopeStr);

    return;
  }  
  
  /**
  * This method takes a String which is presumed to be in the format
  *
  * Accuracy:Grade;
  * ...
  * Accuracy:Grade
  *
  * If this format is violated, method will crash
  * @param value the string containing the slope table 
  */
  private void parseSlopeTable(String value)
  {
    String subStr;
    int colon;
    int s = 0,scolon = 0;

    Vector accuracy = new Vector();
    Vector grade = new Vector();

    //append on an extra ';' so that we parse the whole String
    //(basically removing a big check before the while loop)
    value+=';';

    while((scolon = value.indexOf(';',s))!=-1)
    {
      subStr = value.substring(s,scolon);
      colon = subStr.indexOf(':');
      accuracy.add(subStr.substring(0,colon));
      grade.add(subStr.substring(colon+1));
      s = scolon+1;
    }

    //now that we have a vector (each entry being a string) convert them
    //over to ints
    accuracies = new int[accuracy.size()];

    for(int i=0;i<accuracies.length;i++)
    {
      accuracies[i] = Integer.parseInt((String)accuracy.elementAt(i));
    }
    
    grades = new int[grade.size()];

    for(int i=0;i<grades.length;i++)
    {
      grades[i] = Integer.parseInt((String)grade.elementAt(i));
    }
  }
  
  /**
   *  Starts the command, stopping automatically and advancing to the next command 
   *  in the Script.
   */
  public synchronized void start()
  {
    // commands that run only once to completion
    // return if this command is already running.
    if (isRunning())
      return;

    super.start();
  
    //obtain the evaluator from the crew and replace its
    //accuracy table with ours
      getCrew().getEvaluator().setSlope(grades,accuracies);    
    
    stop();
    next();
  }
}

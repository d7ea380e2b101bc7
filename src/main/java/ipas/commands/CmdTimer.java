package ipas.commands;

/**
 *  Starts and stops the Stage Timers and sets the master timer time.
 * <pre>
 * (Timer=Start)
 *      Starts the Stage timers
 * (Timer=Stop)
 *      Stops the Stage timers
 * (Timer=0)
 *      Sets the master timer to 0 time
 * (Timer=-90000)
 *      Sets the master timer to -90000
 * (Timer=) is pointless.
 * </pre>
 */
public class CmdTimer extends CmdBase
{

  /** Command ID for TIMER */
  public static String ID = "TIMER";

  public static int START = 1;
  public static int STOP  = 2;
  public static int SET   = 3;

  /** The action it is to perform */
  private int action = 0;
  /** The time it is to use for a master time SET */
  private int time = 0;

  /**
   * Constructs a new CmdTimer object using the script string passed in
   * @param oParams parsed Command parameters to use when executing this cmd
   */
  public CmdTimer(CmdParameters oParams)
  {          
    super(oParams, ID);

    //determine if this is a START or STOP, and act accordingly
    if(oParams.getValue().toUpperCase().startsWith("START"))
        {
      action = START;
    }
    else if(oParams.getValue().toUpperCase().startsWith("STOP"))
        {
      action = STOP;
    }
    else{
      try{
        //determine if the timer command is a counter operation
        //and if so, what the value should be
        //The 'time' will be accessed later
        time = new Integer(oParams.getValue()).intValue();
        action = SET;
      }
      catch(Exception e){
      }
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

    // Tell the performance that the timer state has changed.
    getPerformance().dispatchTimerStateChanged(this);

    stop();
    next();
  }

  /** 
   * Returns the action that this Timer command is supposed to execute.
   *
   *  The set of valid values which can be returned by this method are
   *   - STOP    (stops the stage timers)
   *   - START   (starts the stage timers)
   *   - SET     (changes master time)
   *   - 0       (no valid action given)
   *
   *  @return the integer value of the action this timer command is to perform  
   */ 
  public int getAction()       { return action; }    
    
    
  /** 
   *  Returns the time the master timer is to use in a SET timer operation 
   *  @return The master timer's new time    
   */ 
  public int getTime()       { return time; }  

  
}

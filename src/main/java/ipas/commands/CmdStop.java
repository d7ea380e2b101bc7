package ipas.commands;

/**
 *  Stops one or more named commands.
 *      e.g. (Stop=Akkordion) will stop the command labeled "Akkordion".
 *           (Stop=AllText) will stop all text commands running
 *           (Stop=AllCommands) will stop all commands running
 */
public class CmdStop extends CmdBase
{

  /** Command ID for STOP. */
  public static String ID = "STOP";

  /** Indicates no action type. */
  private static int ACTION_NONE = 0;
  /** Indicates stop text only. */
  private static int ACTION_TEXT = 1;
  /** Indicates stop all commands. */
  private static int ACTION_ALL  = 2;

  /** Stop action (default ACTION_NONE). */
  private int action = ACTION_NONE;

  /** Label of command we are supposed to stop. */
  private String targetLabel;

  /** CmdStop constructor
   *  @param oParams              the parameters of this script command
   */
  public CmdStop( CmdParameters oParams )
  {
    super(oParams, ID);

    // Get target label.
    targetLabel = oParams.getValue();
    
    if(targetLabel.compareToIgnoreCase("AllText")==0){
      action = ACTION_TEXT;
    }
    if(targetLabel.compareToIgnoreCase("AllCommands")==0){
      action = ACTION_ALL;
    }
    
    return;
  }

  /** Starts the command, stopping automatically and advancing to the next
   *  command in the Script.
   */
  public synchronized void start()
  {
    if(isRunning()) return;
    super.start();

    if( action == ACTION_TEXT ){
        //stop all text-controlling commands
        getDirector().stopAll( CmdText.class );
    }
    else if( action == ACTION_ALL ){
        //stop all commands using the stopAll() method
        getDirector().stopAll();
    }
    else
    {
      //just stop one specific command
      CmdBase oCmd = getDirector().getCommand(targetLabel);
      if(oCmd!=null) oCmd.stop();
    }

    //then stop self
    stop();

    //and advance
    next();
    return;
  }
}

package ipas.commands;

import ipas.mainPanels.Stage;

/**
 *  CmdStage is the class representation of the command that
 *  (stage [size]) to change the performance area size, and
 *  (stage Lights=[up|off]) to turn on/off the stage lights.
 */
public class CmdStage extends CmdBase
{

    /** CmdStage command ID for scripting purposes */
    public static String ID = "STAGE";

    /** If true this command will widen the performance area. */

    private boolean wide;
    /** If true this command will narrow the performance area. */
    private boolean narrowOrNormal;
    /** If true this command will turn on the stage lights. */
    private boolean lightsUp;
    /** If true this command will turn off the stage lights. */
    private boolean lightsOff;

    /**
     * CmdStage constructor
     * @param    oParams              the parameters of this script command
     */
    public CmdStage(CmdParameters oParams)
    {
        super(oParams, ID);

        // Determine stages size.
        String size = oParams.getParamStr("Size", "");
        wide = size.equalsIgnoreCase("WIDE");
        narrowOrNormal = (size.equalsIgnoreCase("NORMAL") |
                          size.equalsIgnoreCase("NARROW"));

        // Determine if lights up or lights off.
        lightsUp = oParams.getParamStr("Lights", "").toUpperCase().startsWith("UP");
        lightsOff = oParams.getParamStr("Lights", "").toUpperCase().startsWith("OFF");

    }

    /** Starts the command, stopping automatically and advancing to the next
     *  command in the Script.  */
    public synchronized void start()
    {

        // commands that run only once to completion
        // return if this command is already running.
        if (isRunning())
            return;

        super.start();

        Stage stageComp = getStage();

    // Change the stage size if needed and dispatch the change.
    if (wide && !stageComp.isWideScreen())
    {
      stageComp.setWideScreen(true);
      getPerformance().dispatchStageChanged(stageComp);
    }
    if (narrowOrNormal && stageComp.isWideScreen())
    {
      stageComp.setWideScreen(false);
      getPerformance().dispatchStageChanged(stageComp);
    }

        // Turn on the stage lights
        if (lightsUp)
        {
            stageComp.lightsUp();
        }

        // Turn off the stage lights
        if (lightsOff)
        {
            stageComp.lightsOff();
        }

        // this is script command, not dialog, so force it to stop
        stop();

        // advance to next script command upon completion
        next();
    }

}

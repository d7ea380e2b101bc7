/*
 * Sets the grade curver's maximum bonus from the Duration and Frequency parameters (both default
 * 0) when started, then stops and moves straight on to the next command.
 */
package ipas.commands;

public class CmdBonus
	extends CmdBase
{
	public static String ID = "BONUS";
	private int duration = 0;
	private int frequency = 0;
	
	public CmdBonus(CmdParameters p)
	{
		super(p, ID);
		
		// look for special key words
		duration = p.getParamInt("Duration", 0);
		frequency = p.getParamInt("Frequency", 0);
	}
	
	public synchronized void start()
	{
		if (isRunning())
			return;
		
		super.start();
		getCrew().getGradeCurver().setMaximumBonus(duration, frequency);
		
		stop();
		next();
	}

}

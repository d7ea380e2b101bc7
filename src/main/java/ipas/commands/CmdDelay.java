/*
 * Waits for the number of seconds given as the command value on a Swing timer, then stops and
 * moves to the next command. An empty value or 0 starts no timer, so the command waits until
 * something else moves on.
 */
package ipas.commands;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Waits the specified number of seconds, then goes on to the next command.
 * Optionally turns the stage lights up when started.
 */
public class CmdDelay
	extends CmdBase
{
	public static String ID = "DELAY";
	private int delaySeconds = 0;
	private boolean lightsUpOnStart;
	private Timer delayTimer = new Timer(0, new ActionListener()
	{
		public void actionPerformed(ActionEvent evt) { onDelayElapsed(); }
	});
	
	public CmdDelay(CmdParameters p)
	{
		super(p, ID);
		String value = p.getValue();
		if (value.length() != 0)
			delaySeconds = new Integer(p.getValue()).intValue();
		lightsUpOnStart = p.getParamStr("Lights", "").toUpperCase().startsWith("UP");
	}
	
	public synchronized void start()
	{
		if (isRunning())
			return;
		
		if (delaySeconds > 0)
		{
			// Seconds become milliseconds: a value of 3 gives 3000 ms.
			delayTimer.setInitialDelay(delaySeconds * 1000);
			delayTimer.start();
		}
		
		if (lightsUpOnStart) getStage().lightsUp();
		super.start();
	}
	
	private void onDelayElapsed()
	{
		stop();
		next();
	}
	
	public synchronized void stop()
	{
		super.stop();
		if (delayTimer.isRunning())
			delayTimer.stop();
	}

}

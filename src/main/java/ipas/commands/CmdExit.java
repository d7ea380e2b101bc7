/*
 * Ends the run when started. With a Launch script it passes the REMEMBER key to that script and
 * hands over to the performance's finish. Otherwise it shuts the crew down and exits the JVM; if
 * the mailer is busy, the user must confirm first, and on refusal control goes to the Fail label
 * or to the next command.
 */
package ipas.commands;

import javax.swing.JOptionPane;

/**
 * Exits the program. If a Launch script is given, the performance is finished
 * with that script instead.
 */
public class CmdExit
	extends CmdBase
{
	public static String ID = "EXIT";
	
	private CmdScript launchScript = null;
	private String failCommand;
	private String rememberKey = null;
	
	public CmdExit(CmdParameters p)
	{
		super(p, ID);
		if (p.hasParam("Launch"))
			launchScript = (CmdScript) getDirector().getCommand(p.getParamStr("Launch", ""));
		rememberKey = p.getParamStr("REMEMBER", null);
		failCommand = p.getParamStr("Fail", null);
	}
	
	public synchronized void start()
	{
		super.start();
		
		stop();
		if (launchScript != null)
		{
			launchScript.remember(rememberKey);
			getPerformance().finish(this);
		}
		else // no script
		if (!getCrew().getMailer().isMailerBusy())
		{
			getCrew().shutdown();
			System.exit(0);
		}
		else // mailer is busy
		{
			getCrew().getMailer().showPrompt();	
			int rslt = JOptionPane.showConfirmDialog(getPerformance().getMainFrame(),
				"Your email is still being processed\nQuitting now will cancel the email.\nDo you want to quit now?",
				"iPAS eMailer",
				JOptionPane.YES_NO_OPTION);
			// YES_OPTION and OK_OPTION are both 0 in JOptionPane, so answering Yes quits.
			if (rslt == JOptionPane.OK_OPTION)
			{
				getCrew().shutdown();
				System.exit(0);
			}
			else if (failCommand != null)
				getDirector().gotoCommand(failCommand);
			else
				next();
		}
	}
	
	public CmdScript getNextScriptCommand()
	{
		return launchScript;
	}

}

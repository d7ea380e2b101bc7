/*
 * Runs briefly when started, then stops and has the director jump to the label given as the
 * command value.
 */
package ipas.commands;

public class CmdGoto
	extends CmdBase
{
	public static String ID = "GOTO";
	private String gotoTarget = "";
	
	public CmdGoto(CmdParameters p)
	{
		super(p, ID);
		gotoTarget = p.getValue();
	}
	
	public synchronized void start()
	{
		super.start();
		super.stop();
		getDirector().gotoCommand(gotoTarget);
	}

}

package ipas.commands;

/**
 * UTILITIES: does nothing and continues.
 */
public class CmdUtilities extends CmdBase
{
	public static String ID = "UTILITIES";

	public CmdUtilities(CmdParameters params)
	{
		super(params, ID);
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		super.start();
		stop();
		next();
	}
}

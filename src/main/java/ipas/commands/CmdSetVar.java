/*
 * Sets, clears or binds a named variable in the crew's Secretary when the command runs, then ends
 * at once. The constructor picks one mode from the parameters present: text, integer, forget, or a
 * command looked up by label. start() applies it and advances.
 */
package ipas.commands;

// <setVar "{name}" Text="text" />
// <setVar "{name}" Integer={value} />
// <setVar "{name}" Forget />
// <setVar "{name}" Command="{cmdLabel}" />

public class CmdSetVar extends CmdBase
{
	public static String ID = "SETVAR";
	private static int TYPE_TEXT = 0;
	private static int TYPE_INTEGER = 1;
	private static int TYPE_COMMAND = 2;
	private static int TYPE_FORGET = -1;

	private String name;
	private int type = TYPE_TEXT;
	private String text;
	private int intValue;
	private CmdBase command = null;

	public CmdSetVar(CmdParameters params)
	{
		super(params, ID);

		name = params.getValue();

		// The checks run in order and each overrides the last, so if several are present Command
		// wins, then Integer, then Text. With none, the mode stays text with a null value.
		if (params.hasParam("Forget"))
		{
			type = TYPE_FORGET;
		}

		if (params.hasParam("Text"))
		{
			type = TYPE_TEXT;
			text = params.getParamStr("Text", "");
		}

		if (params.hasParam("Integer"))
		{
			type = TYPE_INTEGER;
			intValue = params.getParamInt("Integer", 0);
		}

		if (params.hasParam("Command"))
		{
			type = TYPE_COMMAND;
			String label = params.getParamStr("Command", "");
			// The command is resolved when this command is built, so the label must already be
			// known to the director; otherwise null is remembered.
			command = getDirector().getCommand(label);
		}
	}

	public synchronized void start()
	{
		// start() has no running check and always stores the value, stops and advances in one
		// call.
		super.start();

		if (type == TYPE_FORGET)
		{
			getCrew().getSecretary().forget(name);
		}

		if (type == TYPE_TEXT)
		{
			getCrew().getSecretary().remember(name, text);
		}

		if (type == TYPE_INTEGER)
		{
			getCrew().getSecretary().remember(name, intValue);
		}

		if (type == TYPE_COMMAND)
		{
			getCrew().getSecretary().remember(name, command);
		}

		stop();
		next();
	}
}

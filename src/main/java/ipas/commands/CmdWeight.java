package ipas.commands;

/**
 * WEIGHT/Intonation=n/Rhythm=n
 * <br>Sets the evaluator's grade weights and continues.
 */
public class CmdWeight extends CmdBase
{
	public static String ID = "WEIGHT";

	private int intonation, rhythm;

	public CmdWeight(CmdParameters params)
	{
		super(params, ID);
		intonation = params.getParamInt("Intonation", 1);
		rhythm = params.getParamInt("Rhythm", 1);
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		super.start();
		getCrew().getEvaluator().setWeights(intonation, rhythm);
		stop();
		next();
	}
}

package ipas.commands;

/**
 * TOLERANCE/Intonation=cents/Attack=ms/Release=ms
 * <br>Sets the evaluator's tolerances and continues.
 */
public class CmdTolerance extends CmdBase
{
	public static String ID = "TOLERANCE";

	private int intonation, attack, release;

	public CmdTolerance(CmdParameters params)
	{
		super(params, ID);
		intonation = params.getParamInt("Intonation", 20);
		attack = params.getParamInt("Attack", 300);
		release = params.getParamInt("Release", 300);
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		super.start();
		getCrew().getEvaluator().setIntonationTolerance(intonation);
		getCrew().getEvaluator().setRhythmTolerances(attack, release);
		stop();
		next();
	}
}

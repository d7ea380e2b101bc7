package ipas.commands;

import ipas.commands.components.TunerPanel;

/**
 * TUNER/Tempo=bpm/Metronome=ON|OFF
 * <br>Shows the tuner until a button moves the script on.
 */
public class CmdTuner extends CmdBase
{
	public static String ID = "TUNER";

	private TunerPanel tunerPanel = null;
	private int        tempo;
	private boolean    metronome;

	public CmdTuner(CmdParameters params)
	{
		super(params, ID);
		tempo = params.getParamInt("Tempo", 0);
		metronome = !params.getParamStr("Metronome", "ON").equalsIgnoreCase("OFF");
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		tunerPanel = new TunerPanel(getPerformance().getMainFrame(), getCrew(), getInstruments());
		tunerPanel.decorate(getCrew().getDecorator());
		if (tempo > 0)
			tunerPanel.setTempo(tempo);
		if (!metronome)
			tunerPanel.showMetronome(false);
		getStage().setBorderLayout();
		getStage().addComponent(tunerPanel);
		tunerPanel.start();
		super.start();
	}

	public synchronized void stop()
	{
		super.stop();
		if (tunerPanel == null)
			return;
		tunerPanel.stop();
		getStage().removeComponent(tunerPanel);
		getStage().setXYLayout();
		tunerPanel = null;
	}
}

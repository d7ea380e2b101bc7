/*
 * Places a sequencer panel for the MIDI sequence of a labelled CmdMidiFile on the stage at a
 * script position. It relays crew player, recorder, recording and evaluation events to the panel.
 * start() builds the panel, adds it and registers the listener, then advances at once, so the
 * panel stays up while later commands run until stop() removes and disposes it.
 * processStageResized re-lays the panel out when the stage size changes.
 */
package ipas.commands;

import com.borland.jbcl.layout.XYConstraints;

import ipas.commands.components.SequencerPanel;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;

import drasanor.iPasToolkit.AmaSequence;

// <sequencer "trackLabel" Pos="x,y" />

public class CmdSequencer extends CmdBase
{
	public static String ID = "SEQUENCER";

	private int xCoord;
	private int yCoord;
	private SequencerPanel sequencerPanel = null;
	private String trackLabel;
	private CrewListener crewListener;
	private AmaSequence sequence;
	private boolean specialTimeSig = false;

	public CmdSequencer(CmdParameters params)
	{
		super(params, ID);

		trackLabel = params.getValue();

		// "x,y"
		String coordStr = params.getParamStr("Pos", "1,1");
		// Pos is an "x,y" pair in script coordinates, defaulting to "1,1", converted to screen
		// pixels when the panel is placed.
		this.xCoord = CmdParameters.parseXCoord(coordStr);
		this.yCoord = CmdParameters.parseYCoord(coordStr);
		// TSig="Q", in any case, sets the special time signature flag read by the panel through
		// isSpecialTSig.
		specialTimeSig = params.getParamStr("TSig", "").equalsIgnoreCase("Q");

		CmdMidiFile cmdMidiFile = (CmdMidiFile) getDirector().getCommand(trackLabel);

		// With an unknown label the constructor returns before creating the listener, leaving
		// sequence and crewListener null.
		if (cmdMidiFile == null)
		{
			getPerformance().dispatchError("Unknown track label:" + params.getScriptLine());
			return;
		}

		sequence = cmdMidiFile.getSequence();
		createListener();
	}

	private void createListener()
	{
		// The listener is added after the panel is created and removed before the panel is
		// cleared, so the panel exists whenever these handlers are registered.
		crewListener = new CrewListener()
		{
			public void midiPlayerActionOccurred(CrewEvent e)
			{
				int action = e.getAction();

				if (action == CrewEvent.MIDI_PLAYER_LOADED)
				{
					// nothing to do when the player is loaded
				}

				else if (action == CrewEvent.MIDI_PLAYER_STARTED)
				{
					sequencerPanel.showSlider();
				}

				else if ((action == CrewEvent.MIDI_PLAYER_STOPPED)
					| (action == CrewEvent.MIDI_PLAYER_FINISHED))
				{
					sequencerPanel.hideSlider();
				}
			}

			public void midiRecorderActionOccurred(CrewEvent e)
			{
				int action = e.getAction();
				if (action == CrewEvent.MIDI_RECORDER_LOADED)
				{
					sequencerPanel.setRecordTrack(e.getRecorder().getRecordTrack());
				}
			}

			public void midiRecordingUpdated(CrewEvent e)
			{
				sequencerPanel.recordingUpdated(e.getMidiEvent());
			}

			public void midiPlayerPositionChanged(CrewEvent e)
			{
				if (isRunning())
				{
					sequencerPanel.moveSliderTo(e.getPlayerTickPosition());
				}
			}

			public void evaluationChanged(CrewEvent e)
			{
				sequencerPanel.setEvaluation(e.getEvaluation());
			}
		};
	}

	public void processStageResized()
	{
		if (sequencerPanel == null) return;

		int x = xCoordToScreen(xCoord);
		int y = yCoordToScreen(yCoord);

		getStage().removeComponent(sequencerPanel);
		// The width is the stage width minus twice x, giving equal side margins: a stage 800 wide
		// with x at 20 gives a panel 760 wide.
		getStage().addComponent(sequencerPanel, new XYConstraints(x, y, getStage().getWidth() - (x * 2), -1));
		getStage().revalidate();
		sequencerPanel.revalidate();
	}

	public AmaSequence getSequence()
	{
		return sequence;
	}

	public boolean isSpecialTSig()
	{
		return specialTimeSig;
	}

	public synchronized void start()
	{
		if (isRunning()) return;

		sequencerPanel = new SequencerPanel(this);

		int x = xCoordToScreen(xCoord);
		int y = yCoordToScreen(yCoord);

		getStage().addComponent(sequencerPanel, new XYConstraints(x, y, getStage().getWidth() - (x * 2), -1));
		getCrew().addListener(crewListener);
		sequencerPanel.decorate(getCrew().getDecorator());

		super.start();
		// next() is called right after starting, so the script continues with the panel still on
		// stage.
		next(); // don't wait for sequencerPanel.dispose()
	}

	public synchronized void stop()
	{
		if (!isRunning()) return;

		super.stop();

		getCrew().removeListener(crewListener);
		getStage().removeComponent(sequencerPanel);
		sequencerPanel.dispose();
		sequencerPanel = null;
	}
}

/*
 * Plays the MIDI sequence of the command named by the track label through the crew's player,
 * optionally switching the accompaniment, benchmark and click tracks, and optionally showing
 * fingering for the current benchmark note. start loads the sequence, registers the crew listener
 * and begins playback. The listener moves on to the next command when the player finishes, and on
 * a restart request it hides the nav buttons and lets the delay timer show them again and resume.
 * stop undoes these steps and clears the fingering.
 */
package ipas.commands;

import ipas.PerformanceEvent;
import ipas.commands.components.NavButton;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.swing.Timer;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;
import drasanor.pyMusicTools.MidiToolkit;

	public class CmdPlaySequence extends CmdBase
	{
		public static String ID           = "PLAY";
											
		private String            trackLabel;
		private NavButton         replayButton   = null;
		private boolean           enableOptions;
		private boolean           accompanimentEnabled;
		private boolean           benchmarkEnabled;
		private boolean           clicksEnabled;
		private CrewListener      crewListener;
		private AmaSequence            sequence;
		private boolean           showFingering  = false;
		private int               lastNoteNum    = -1;
		/**
		 * Fires once, 500 ms after a replay click or restart request, to show the nav buttons and
		 * resume playing.
		 */
		private Timer             delayTimer     = new Timer(500, new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					setNavButtonsVisible(true);
					getCrew().startPlaying();
				}
			});

		/**
		 * Constructor 
		 */
		public CmdPlaySequence(CmdParameters params)
		{
			super(params, ID);

			trackLabel = params.getValue();
			if(params.hasParam("btnReplay"))
			{
				replayButton = createNavButton("Replay", params.getParamStr("btnReplay", null));
			}
			String includeStr = params.getParamStr("Enable", "").toUpperCase();

			// Any non-empty Enable value makes start apply all three track flags, so tracks not
			// named are switched off; with no Enable parameter the player's track settings are
			// left as they are.
			enableOptions = (includeStr.length() > 0);
			// indexOf matches anywhere in the uppercased string, so "Clicks,Benchmark" turns on
			// benchmark and clicks but leaves accompaniment off.
			benchmarkEnabled = (includeStr.indexOf("BENCHMARK") != -1);
			accompanimentEnabled = (includeStr.indexOf("ACCOMPANIMENT") != -1);
			clicksEnabled = (includeStr.indexOf("CLICKS") != -1);
			showFingering = params.hasParam("ShowFingering");

			CmdMidiFile cmdMidiFile = (CmdMidiFile) getDirector().getCommand(trackLabel);
			// With an unknown label the error is dispatched and the constructor returns before the
			// sequence, listener and timer repeat setting are set.
			if(cmdMidiFile == null)
			{
				getPerformance().dispatchError("Unknown track label:" + params.getScriptLine());
				return;
			}
			sequence = cmdMidiFile.getSequence();
			initListener();
			delayTimer.setRepeats(false);
		}

		/**
		 * Build listener
		 */
		private void initListener()
		{
			crewListener = new CrewListener()
			{
				public void midiPlayerActionOccurred(CrewEvent e)
				{
					int action = e.getAction();
					// Every player action resets the last note, so the next position change sends
					// the fingering again even for the same note.
					lastNoteNum = -1;
					if(action == CrewEvent.MIDI_PLAYER_FINISHED)
					{
						stop();
						next();
					}
					if(action == CrewEvent.MIDI_PLAYER_RESTART_REQUEST)
					{
						if(getCrew().getMidiPlayer().isPlaying())
						{
							// hide nav buttons before scheduling restart
							setNavButtonsVisible(false);
							delayTimer.restart();
						}
					}
				}
				public void midiPlayerPositionChanged(CrewEvent e)
				{
					handlePositionChanged(e);
				}
			};
		}

		/**
		 * Use benchmark track to determine note number and send its fingering to Performance.
		 */
		private void handlePositionChanged(CrewEvent e)
		{
			if(!isRunning()) return;

			MidiPlayer        player    = e.getPlayer();
			long              tick      = e.getPlayerTickPosition();
			Track             benchmark = player.getSequence().getBenchmarkTrack();

			if(benchmark != null)
			{
				MidiEvent event = MidiToolkit.findNoteOnAt(benchmark, tick);

				if(event != null)
				{
					int noteNum = MidiToolkit.getData1(event);
					// Fingering is sent only when the note changes, not on every position event
					// within one note.
					if(noteNum != lastNoteNum)
					{
						if(showFingering)getPerformance().dispatchFingeringRequest(getPerformance().getInstruments().getFingering(noteNum));
					}
					lastNoteNum = noteNum;
				}
			}
		}

		/**
		 * Handle REPLAY button.
		 */
		public void processButtonClicked(ActionEvent e)
		{
			if(e.getSource() == replayButton)
			{
				// Replay stops playback and leaves the restart to the delay timer; the nav buttons
				// stay visible because only the restart-request path hides them.
				getCrew().stopPlaying();
				delayTimer.start();
			}
			else
			{
				super.processButtonClicked(e);
			}
		}

		public synchronized void start()
		{
			if(isRunning()) return;

			getPerformance().requestAddControl(replayButton, PerformanceEvent.CONTROL_LOCATION_LEFT);
			Crew      crew   = getCrew();
			MidiPlayer player = crew.getMidiPlayer();

			player.loadPlayer(sequence);

			if(enableOptions)
			{
				player.setTrackEnabled(AmaSequence.TRACK_ACCOMPANY, accompanimentEnabled);
				player.setTrackEnabled(AmaSequence.TRACK_BENCHMARK, benchmarkEnabled);
				player.setTrackEnabled(AmaSequence.TRACK_CLICK, clicksEnabled);
			}

			// The listener is added before playback starts so that finish and position events from
			// this run reach it.
			crew.addListener(crewListener);
			crew.startPlaying();
			super.start();
		}



		public synchronized void stop()
		{
			super.stop();

			// Cancels any pending delayed restart so that playback does not resume after the
			// command has stopped.
			delayTimer.stop();
			getCrew().removeListener(crewListener);
			getCrew().stopPlaying();

			if(showFingering) getPerformance().dispatchFingeringRequest(null); // clear the fingering display

			getPerformance().requestRemoveControl(replayButton);
		}
	}

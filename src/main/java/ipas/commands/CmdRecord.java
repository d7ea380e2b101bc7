/*
 * Records a performance against a MIDI sequence taken from the CmdMidiFile named by the script
 * value, driving the crew's player, MIDI recorder, optional wave recorder and analyzers. start()
 * registers the crew listener and calls startRecording, which loads the player and detector, picks
 * a wave file name when needed, gives the MIDI recorder a fresh track and starts the analyzers.
 * The analyzers' state events then start, flush or stop playback and recording. When the player
 * finishes, stopTimer halts the analyzers a second later. Restart requests and tempo changes flush
 * the take and use startTimer to begin again after half a second, and a MIDI recorder finish stops
 * the command and moves on.
 */
package ipas.commands;

import ipas.Constants;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.performers.PerformerProfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFormat;
import javax.swing.Timer;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;
import drasanor.pyMusicTools.MidiToolkit;
import drasanor.toolkit.FileUtils;

// <record "MyScale" Output="none" />

public class CmdRecord extends CmdBase
{
	public static String ID = "RECORD";
	private Crew crew;
	private static int OUTPUT_NONE = 0;
	private static int OUTPUT_WAVE = 1;
	private int outputMode = OUTPUT_NONE;
	private String audioFileName;
	private String recordFileName;
	private Track recordTrack;
	private AmaSequence sequence;
	private long recordStartTime;

	private int analyzerState = -1;
	private int lastNoteNumber = -1;
	private boolean showFingering = false;

	/**
	 * One-shot delay, in milliseconds, between the player finishing and the analyzers being
	 * halted; while it runs, restart and tempo events are ignored.
	 */
	private Timer stopTimer =
		new Timer(1000,
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					haltAnalyzers();
				}
			});

	/**
	 * One-shot delay before a new take begins after a restart request or tempo change; each
	 * restart() pushes the deadline back, so rapid requests lead to a single new start.
	 */
	private Timer startTimer =
		new Timer(500,
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					setNavButtonsVisible(true);
					startRecording();
				}
			});

	private CrewListener crewListener =
		new CrewListener()
		{
			public void midiRecorderActionOccurred(CrewEvent e)
			{
				if (e.getAction() == CrewEvent.MIDI_RECORDER_FINISHED)
				{
					stop();
					next();
				}
			}

			public void midiPlayerPositionChanged(CrewEvent e)
			{
				updateFingering(e);
			}

			public void midiPlayerActionOccurred(CrewEvent e)
			{
				// Clearing the last note makes the next fingering lookup dispatch even if the same
				// note is found again.
				lastNoteNumber = -1;

				if (e.getAction() == CrewEvent.MIDI_PLAYER_FINISHED)
				{
					setNavButtonsVisible(false);
					stopTimer.restart();
				}

				// A restart request only counts while the player is playing and no halt is
				// pending.
				if ((e.getAction() == CrewEvent.MIDI_PLAYER_RESTART_REQUEST)
					&& (getCrew().getMidiPlayer().isPlaying()))
				{
					if (!stopTimer.isRunning())
					{
						setNavButtonsVisible(false);
						flushRecording();
						startTimer.restart();
					}
				}
			}

			public void midiPlayerTempoChanged(CrewEvent e)
			{
				if (!stopTimer.isRunning())
				{
					flushRecording();
					startTimer.restart();
				}
			}

			public void midiPlayerTempoChanging(CrewEvent e)
			{
				// A tempo change in progress cancels any pending restart so the take does not
				// begin until midiPlayerTempoChanged arrives.
				startTimer.stop();
				if (!stopTimer.isRunning())
				{
					flushRecording();
				}
			}

			public void analyzersStateChanged(CrewEvent e)
			{
				analyzerState = e.getAnalyzerState();

				// Playback and recording begin only once the analyzers report running, which
				// follows crew.startAnalyzers() at the end of startRecording; the recorders are
				// armed before playing starts.
				if (analyzerState == Crew.ANALYZERS_RUNNING)
				{
					setNavButtonsVisible(true);
					crew.getMidiRecorder().record();
					if (outputMode == OUTPUT_WAVE) crew.getWaveFileRecorder().record();
					crew.startPlaying();
				}

				else if (analyzerState == Crew.ANALYZERS_FLUSHED)
				{
					crew.stopPlaying();
					crew.getWaveFileRecorder().flush();
					crew.getMidiRecorder().flush();
				}

				else if (analyzerState == Crew.ANALYZERS_STOPPED)
				{
					crew.stopPlaying();
					crew.getMidiRecorder().stop();
					crew.getWaveFileRecorder().stop();
				}
			}
		};

	public CmdRecord(CmdParameters params)
	{
		super(params, ID);

		crew = params.getCrew();

		// Output is compared case-insensitively; if it is absent or has any value other than WAVE,
		// no audio file is written.
		if (params.getParamStr("Output", "NONE").compareToIgnoreCase("WAVE") == 0)
		{
			outputMode = OUTPUT_WAVE;
		}

		audioFileName = params.getParamStr("File", null);
		showFingering = params.hasParam("ShowFingering");

		String trackLabel = params.getValue();
		// The label must name a CmdMidiFile; if the lookup finds nothing, an error is dispatched
		// and sequence stays null.
		CmdMidiFile cmdMidiFile = (CmdMidiFile) getDirector().getCommand(trackLabel);

		if (cmdMidiFile == null)
		{
			getPerformance().dispatchError("Unknown track label:" + params.getScriptLine());
			return;
		}

		sequence = cmdMidiFile.getSequence();

		stopTimer.setRepeats(false);
		startTimer.setRepeats(false);
	}

	private void updateFingering(CrewEvent e)
	{
		// Fingering is dispatched only while this command runs and ShowFingering was given.
		if (!isRunning()) return;
		if (!showFingering) return;

		MidiPlayer player = e.getPlayer();
		long tick = e.getPlayerTickPosition();
		Track benchmark = player.getSequence().getBenchmarkTrack();

		if (benchmark != null)
		{
			MidiEvent event = MidiToolkit.findNoteOnAt(benchmark, tick);
			if (event != null)
			{
				int noteNum = MidiToolkit.getData1(event);
				// A request is sent only when the note changes, so a held note 60 seen at several
				// ticks produces one request.
				if (noteNum != lastNoteNumber)
				{
					getPerformance().dispatchFingeringRequest(getPerformance().getInstruments().getFingering(noteNum));
				}

				lastNoteNumber = noteNum;
			}
		}
	}

	private void stopTimers()
	{
		stopTimer.stop();
		startTimer.stop();
	}

	private void haltAnalyzers()
	{
		crew.stopAnalyzers();
		crew.getWaveFileRecorder().stop();
	}

	private void flushRecording()
	{
		crew.flushAnalyzers();
		crew.getWaveFileRecorder().flush();
	}

	private void startRecording()
	{
		// Any previous take is flushed before the player and detector are reloaded with the
		// sequence.
		crew.flushAnalyzers();

		recordStartTime = System.currentTimeMillis();
		sequence.setCreationDate(recordStartTime);

		crew.getMidiPlayer().loadPlayer(sequence);
		crew.setupDetector(sequence);

		if (outputMode == OUTPUT_WAVE)
		{
			recordFileName = audioFileName;

			if (recordFileName == null)
			{
				// create recording file name from start time and student id

				recordFileName = Long.toHexString(recordStartTime);

				PerformerProfile soloist = getPerformers().getSoloist();

				if (soloist != null)
				{
					if (soloist.getStudentID().length() > 0)
					{
						recordFileName = recordFileName + "." + FileUtils.sanatizeFTPDirName(soloist.getStudentID()) + ".wav";
					}

					else
					{
						// use name
						recordFileName = recordFileName + "." + FileUtils.sanatizeFTPDirName(soloist.getName()) + ".wav";
					}
				}

				else
				{
					recordFileName = recordFileName + ".wav";
				}
			}

			try
			{
				// A failure to open the file is reported through the crew and printed, but
				// recording continues.
				crew.getWaveFileRecorder().setRecordFile(createFileFormat(), Constants.ASSESSMENTS_PATH + recordFileName);
			}

			catch (IOException ex)
			{
				crew.dispatchError(ex.getMessage());
				ex.printStackTrace();
			}
		}

	    // A new empty track is made for each take, so getRecording returns only the latest
	    // attempt.
	    AmaSequence emptySequence = sequence.createEmptySequence();
	    recordTrack = emptySequence.createNewTrack();

	    crew.getMidiRecorder().setRecordTrack(recordTrack);
	    crew.startAnalyzers();
	}

	private AudioFormat createFileFormat()
	{
		// use the same format as from the analyzer input, but an 8 bit mono sample

		AudioFormat format = crew.getAudioCatcher().getAudioFormat();
		// The sample rate and byte order come from the capture format, but samples are 8-bit mono,
		// signed only when the input encoding is PCM_SIGNED.
		AudioFormat fileFormat = new AudioFormat(
			format.getSampleRate(), 8, 1,
			format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED,
			format.isBigEndian());

		return fileFormat;
	}

	public synchronized void start()
	{
		if (isRunning()) return;

		crew.addListener(crewListener);
		setNavButtonsVisible(true);
		startRecording();
		super.start();
	}

	public synchronized void stop()
	{
		if (!isRunning()) return;

		// Timers are stopped first so a pending delayed start or halt cannot fire after the
		// command has stopped.
		stopTimers();

		crew.removeListener(crewListener);
		crew.flushAnalyzers();
		crew.getWaveFileRecorder().flush();
		crew.stopPlaying();

		if (showFingering)
		{
			// A null fingering request is sent when stopping, ending the fingering display driven
			// by updateFingering.
			getPerformance().dispatchFingeringRequest(null);
		}

		super.stop();
	}

	public String getAudioFileName()
	{
		return audioFileName;
	}

	public Track getRecording()
	{
		return recordTrack;
	}

	public AmaSequence getSequence()
	{
		return sequence;
	}
}

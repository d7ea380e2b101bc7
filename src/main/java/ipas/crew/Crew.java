/*
 * Connects audio capture, pitch detection, frequency-to-MIDI translation, MIDI playback and
 * recording, and a set of helper objects, and rebroadcasts their events to registered CrewListener
 * objects as CrewEvent objects. The analyzer chain starts from the far end: startAnalyzers starts
 * the convertor, the convertor's RUNNING state starts the detector, and the detector's RUNNING
 * state starts the catcher. Audio then flows from the catcher into the wave recorder and detector,
 * from the detector into onFrequencyDetected, and from the convertor into the MIDI recorder.
 * Stopping runs the other way, and the last stage to stop reports ANALYZERS_STOPPED or
 * ANALYZERS_FLUSHED. The constructor must load settings before creating the helpers, and it wires
 * listeners only after every subsystem exists.
 */
package ipas.crew;

import ipas.Constants;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.articles.Evaluation;
import ipas.articles.Mail;
import ipas.equipment.CatcherExternalClock2;
import ipas.equipment.Equipment;
import ipas.mainPanels.MainGlassPane;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;
import ipas.settings.Settings;
import ipas.settings.SettingsEvent;
import ipas.settings.SettingsListener;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import drasanor.ftp.manager.FTPJobManager;
import drasanor.ftp.manager.FTPManagerException;
import drasanor.ftp.utils.FTPSettingsShell;
import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;
import drasanor.iPasToolkit.MidiPlayerEvent;
import drasanor.iPasToolkit.MidiPlayerListener;
import drasanor.iPasToolkit.MidiRecorder;
import drasanor.iPasToolkit.MidiRecorderEvent;
import drasanor.iPasToolkit.MidiRecorderListener;
import drasanor.iPasToolkit.MidiUtils;
import drasanor.iPasToolkit.NotePositioner;
import drasanor.iPasToolkit.SoundEffectPlayer;
import drasanor.iPasToolkit.TrackExtents;
import drasanor.iPasToolkit.WaveFilePlayer;
import drasanor.iPasToolkit.WaveFileRecorder;
import drasanor.iPasToolkit.WaveRecorderEvent;
import drasanor.iPasToolkit.WaveRecorderListener;
import drasanor.iPasToolkit.interactive.IPasLibrarian;
import drasanor.iPasToolkit.interactive.IPasLibrarianException;
import drasanor.pitchRecog.AudioCatcher;
import drasanor.pitchRecog.PitchDetector;
import drasanor.pitchRecog.Watchdog;
import drasanor.pitchRecog.events.AudioCatcherEvent;
import drasanor.pitchRecog.events.AudioCatcherListener;
import drasanor.pitchRecog.events.PitchDetectorEvent;
import drasanor.pitchRecog.events.PitchDetectorListener;
import drasanor.pitchRecog.utils.DetectorPacket;
import drasanor.pitchRecog.utils.ExpectedFrequencies;
import drasanor.pyMusicTools.FreqSmoother;
import drasanor.pyMusicTools.FrequencyTable;
import drasanor.pyMusicTools.MidiToolkit;
import drasanor.pyMusicTools.MusicInstrument;
import drasanor.pyMusicTools.NoteNamer;
import drasanor.pyMusicTools.Temperament;
import drasanor.toolkit.Decoder;
import drasanor.toolkit.IniFile;
import drasanor.toolkit.PyPrinter;
import drasanor.toolkit.Utils;

/**
 *The crew handles the communication between audio analyzing threads (AudioCatcher, PitchDetector, FreqTranslator), audio playback system (MidiPlayer), the recording subsystem, and the GUI subsystem.  It also handle communication with all the support sub-systems.
 */

public class Crew {
	/**
	 * Analyzer state codes carried by analyzersStateChanged events; FLUSHED is reported when the
	 * last stage of the stop chain stopped with its flushed flag set.
	 */
	public static int ANALYZERS_STOPPED = 0;
	public static int ANALYZERS_RUNNING = 1;
	public static int ANALYZERS_FLUSHED = 2;
	
	/**
	 * Handed to the pitch detector on every startAnalyzers call; applyTestMode sets it from the
	 * Analyzers/TestMode setting, and stopAnalyzers turns logging off in the detector without
	 * changing this field.
	 */
	private int logMode = PitchDetector.LOG_DISABLE;
	/**
	 * Passed to getFrequencyRange when expected frequencies are built; it is static, so it is
	 * shared by every Crew instance.
	 */
	private static boolean rangeWide = true;
	
	// ---------------------
	//   A n a l y z e r s
	// ---------------------
	private boolean watchdogEnabled = false;
	/**
	 * Milliseconds of offset between capture and playback; the constructor replaces the default
	 * with the MacSyncOffset or WinSyncOffset analyzer value, and playerLoaded converts it to
	 * ticks for the external clock.
	 */
	private int syncOffset = Constants.DEFAULT_SYNC_OFFSET;
	
	/**
	 * Read from the SoundEffects preference at construction and again after every settings change;
	 * playEffect does nothing while it is false.
	 */
	private boolean soundEffectsEnabled = true;
	
	/**
	 * The catcher and the detector are built from the same parameter path.
	 */
	private AudioCatcher audioCatcher = new AudioCatcher(Constants.PITCH_RECOG_PARAMETER_PATH);
	private PitchDetector pitchDetector = new PitchDetector(Constants.PITCH_RECOG_PARAMETER_PATH);
	/**
	 * Shared by the smoother, the convertor, note lookup and expected-frequency building; its
	 * temperament comes from the A4 preference and can be replaced through setA4.
	 */
	private FrequencyTable frequencyTable = new FrequencyTable();
	/**
	 * Given the solo instrument whenever it changes, so it names notes in that instrument's
	 * transposition.
	 */
	private NoteNamer instrumentNoteNamer = new NoteNamer();
	/**
	 * Never given an instrument in this class; onFrequencyDetected uses its name when the solo
	 * instrument's key is C or when there is no solo instrument.
	 */
	private NoteNamer concertNoteNamer = new NoteNamer();
	/**
	 * Holds up to TUNER_GRAPH_SMOOTH_BUFFER reliable frequencies, and note lookup uses their
	 * average instead of the raw reading.
	 */
	private FreqSmoother freqSmoother = new FreqSmoother(Constants.TUNER_GRAPH_SMOOTH_BUFFER, frequencyTable);
	/**
	 * Turns detector packets into MIDI note events for the recorder; it is the first stage started
	 * and the last stage stopped.
	 */
	private FreqTranslator5 pitchConvertor = new FreqTranslator5(frequencyTable);
	/**
	 * Both the evaluator and the grade curver receive this Crew and are told about the curtain
	 * call together.
	 */
	private Evaluator evaluator = new Evaluator(this);
	private GradeCurver gradeCurver = new GradeCurver(this);
	
	/**
	 * Attached to the detector only when the Watchdog analyzer value is true; its counters are
	 * reset when analyzers start or flush and dumped when an evaluation is dispatched.
	 */
	private Watchdog watchdog = new Watchdog();				// diagnostic tool!!!
	
	// ----------------------------
	//   P l a y b a c k   P a r t s
	// ----------------------------
	private AudioTech audioTech;
	/**
	 * Created in the constructor; if creation fails, the application exits.
	 */
	private MidiPlayer midiPlayer;
	/**
	 * Collects every MIDI event the convertor emits; its state changes are rebroadcast as
	 * MIDI_RECORDER actions.
	 */
	private MidiRecorder midiRecorder = new MidiRecorder();
	/**
	 * Receives the low-resolution sample of every audio packet; it is flushed at shutdown.
	 */
	private WaveFileRecorder waveFileRecorder = new WaveFileRecorder();
	/**
	 * Stopped at shutdown and otherwise only handed out through its getter.
	 */
	private WaveFilePlayer waveFilePlayer = new WaveFilePlayer();
	private VideoPlayer videoPlayer = new VideoPlayer();
	/**
	 * Plays effects by sound bank label through playEffect.
	 */
	private SoundEffectPlayer soundEffectPlayer = new SoundEffectPlayer(Constants.SOUNDMAP_PATH);
	/**
	 * A Swing Timer, so pollPlaybackPosition runs on the event dispatch thread every 50 ms between
	 * startPlaying and stopPlaying.
	 */
	private Timer positionTimer = new Timer(
		50,
		new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				pollPlaybackPosition();
			}
		}
	);
	private Supervisor supervisor;
	/**
	 * Receives the solo instrument whenever it changes.
	 */
	private NotePositioner positioner = new NotePositioner();
	/**
	 * Switched to offline mode at construction when it can work offline and the UseOfflineMirror
	 * preference allows it.
	 */
	private IPasLibrarian librarian;
	/**
	 * Created on the first getFTPJobManager call; it goes back to null if initialisation fails, so
	 * a later call tries again.
	 */
	private FTPJobManager ftpJobManager = null;
	
	// ------------------
	//   T e a m   B u s
	// ------------------
	private Decorator decorator;
	private Secretary secretary = new Secretary();
	private Security security;
	/**
	 * Supplies preferences and analyzer values to the constructor and to several listeners, so it
	 * must exist before listeners are wired.
	 */
	private Clerk clerk;
	private Mailer mailer;
	private PyPrinter printer;
	private Registrar registrar;
	/**
	 * Checks the JVM patch during construction and runs its cleanup at shutdown.
	 */
	private Janitor janitor = new Janitor(this);
	/**
	 * This shared decoder goes to the librarian, while getFTPJobManager builds its own.
	 */
	private Decoder decoder = new Decoder();
	
	// --------------------
	//   A p p l i c a t i o n
	// --------------------
	private Equipment equipment;
	/**
	 * Untyped Vector of CrewListener; adding and removing are synchronized, and each dispatch
	 * method walks it by index.
	 */
	private Vector listeners = new Vector();
	/**
	 * Built on the MIDI player and given to the audio catcher; its tick offset is set when a
	 * sequence loads, and it is reset on load and at each analyzer start.
	 */
	private CatcherExternalClock2 externalClock;
	/**
	 * Tick last sent to listeners, or -1 when none has been sent since the last player state
	 * change.
	 */
	private long lastTickPosition = -1;
	private Frame frame;
	private Settings settings;
	

/**
 * Construction order matters: settings first, then the helpers that take them, then the MIDI
 * player and clock, then the librarian (which needs the clerk), and listener wiring last. A
 * failure to set up the MIDI player or the librarian shows a dialog and ends the JVM with status
 * 0.
 */
public Crew(Frame frame, MainGlassPane glassPane, Performers performers, Equipment equipment) {
	super();
	
	this.frame = frame;
	this.equipment = equipment;
	
	// Security, Supervisor, Clerk, PyPrinter and the librarian all receive the settings field,
	// which stays null until this returns.
	loadSettings();				// loadSettings() must precede loading of subsystems!
	
	security = new Security(frame, this, settings);
	
	supervisor = new Supervisor(frame, this, settings);
	clerk = new Clerk(frame, this, settings);
	janitor.checkMacJVMPatch(frame);
	decorator = new Decorator(this, frame, glassPane);
	
	try {
		midiPlayer = new MidiPlayer(Constants.GENERAL_MIDI_TABLE_PATH);
		// The external clock must be built from the player, so it is created inside the same try
		// block.
		externalClock = new CatcherExternalClock2(midiPlayer);
	}
	catch (Exception ex2) {
		JOptionPane.showMessageDialog(frame, "Problem setting up MIDI Player.\nReason: " + ex2.getMessage());
		System.exit(0);
	}
	
	audioTech = new AudioTech(frame, this);
	mailer = new Mailer(frame, this);
	try {
		// If this throws LinkageError, printer stays null and getPrinter returns null.
		printer = new PyPrinter(settings);
	}
	catch (LinkageError ex) {		// the printing library cannot initialise: its strings are hidden
	}
	registrar = new Registrar(frame, this);
	
	try {
		librarian = new IPasLibrarian(frame, new IniFile(Constants.FTP_PARAMETERS_FILE_PATH), "FTP", settings, decoder);
		// UseOfflineMirror defaults to true, so a librarian that can work offline goes offline
		// unless the preference turns it off.
		if (librarian.canWorkOffline()  &&  clerk.getPreference("UseOfflineMirror", true))
			librarian.setWorkingOffline(true);
		// Verbose tracing follows the OVERRIDE_SECURITY constant, not a setting.
		if (Constants.OVERRIDE_SECURITY)
			librarian.setTraceLevel(IPasLibrarian.TRACE_VERBOSE);
	}
	catch (IPasLibrarianException ex1) {
		JOptionPane.showMessageDialog(frame, "Problem setting up iPAS Online Librarian. " + ex1.getMessage());
		System.exit(0);
	}
	
	// The platform picks the key; if the key is missing, the default sync offset is kept.
	if (Utils.isMacintosh())
		syncOffset = clerk.getAnalyzerValue("MacSyncOffset", syncOffset);
	else
		syncOffset = clerk.getAnalyzerValue("WinSyncOffset", syncOffset);
	
	// The watchdog is attached only here, so changing the setting takes effect at the next
	// construction.
	watchdogEnabled = clerk.getAnalyzerValue("Watchdog", false);
	if (watchdogEnabled)
		pitchDetector.setWatchdog(watchdog);
	soundEffectsEnabled = clerk.getPreference("SoundEffects", true);
	
	// Builds an equal temperament from the A4 preference, which defaults to 440 Hz.
	frequencyTable.setTemperament(Temperament.createEqualTemperament(clerk.getPreference("A4", 440)));
	midiPlayer.setSoundBank(Constants.SOUNDBANK_PATH);
	// The convertor reports notes it cannot identify with this MIDI note number.
	pitchConvertor.setUnknownNoteValue(127);
	audioCatcher.setExternalClock(externalClock);
	// Wiring comes after every subsystem is created because the callbacks reach midiPlayer, clerk,
	// externalClock and the rest directly.
	wireListeners(performers);
	// Reads TestMode from the settings object itself, while startup reads the same key through the
	// clerk.
	applyTestMode();
	refreshSoundEffectsSetting();
}

/**
 *Move "iPAS.ini" to "settings.ini" (only if "settings.ini" doesn't exist yet), then load the settings.
 */

private void loadSettings() {
	// The rename happens only when the old file exists and the new one does not, so an existing
	// settings.ini is never replaced.
	File initFile = new File(Constants.APPLICATION_INIT_PATH);
	File settingsFile = new File(Constants.APPLICATION_SETTINGS_PATH);
	if (initFile.exists()  &&  !settingsFile.exists()) {
		initFile.renameTo(settingsFile);
	}
	
	// Without a settings file, the demo settings are loaded instead.
	if (new File(Constants.APPLICATION_SETTINGS_PATH).exists())
		settings = new Settings(Constants.APPLICATION_SETTINGS_PATH);
	else
		settings = new Settings(Constants.DEMO_SETTINGS_PATH);

	// ------------------------------------------------------
	// Merge pending account info into the settings, then
	// delete the account info file.
	// ------------------------------------------------------
	if (new File(Constants.APPEND_ACCOUNT_INFO_PATH).exists()) {
		// Any key missing from the pending file reads as an empty string.
		IniFile newAccountFile = new IniFile(Constants.APPEND_ACCOUNT_INFO_PATH);
		
		String newUser		= newAccountFile.getLine("FTP", "User",			"");
		String newPwd		= newAccountFile.getLine("FTP", "Pwd",			"");
		String newAccount	= newAccountFile.getLine("FTP", "Account",		"");
		String newSID		= newAccountFile.getLine("FTP", "SID",			"");
		String newAccountName = newAccountFile.getLine("Options", "AccountName",	"");
		
		// ---------------------------------------------
		// Set user and password only if not yet set.
		// ---------------------------------------------
		if (settings.getLine("FTP", "User", "").length() == 0) {
			// User and password are written as a pair, and only when no user is set yet, so
			// existing credentials are kept.
			settings.setLine("FTP", "User", newUser);
			settings.setLine("FTP", "Pwd", newPwd);
		}
		
		// Account and SID are likewise written together, only when no account is set.
		if (settings.getLine("FTP", "Account", "").length() == 0) {
			settings.setLine("FTP", "Account", newAccount);
			settings.setLine("FTP", "SID", newSID);
		}
		
		// The new account takes home1 if that slot is free; otherwise it takes the first free
		// guestN, so with home1 and guest1 both used it goes to guest2.
		if (settings.getLine("Accounts", "home1", "").length() == 0)
			settings.setLine("Accounts", "home1", newAccount);
		else {
			// ---------------------------------
			// Search for a non-conflicting guest
			// name.
			// ---------------------------------
			int index = 1;
			// Setting index to 0 is the only way out of the loop, and it happens once a free slot
			// has been filled.
			while (index > 0) {
				String section = "guest" + index;
				if (settings.getLine("Accounts", section, "").length() == 0) {
					settings.setLine("Accounts", section, newAccount);
					index = 0;
				}
				else
					++index;
			}
		}
		// The pending file is deleted before saving, so its contents are merged only once.
		new File(Constants.APPEND_ACCOUNT_INFO_PATH).delete();
		settings.trySave();
	}
}

/**
 *Hook up listeners and the callbacks they bring
 */

private void wireListeners(Performers performers) {
	// Any settings change refreshes the sound effect flag from the clerk.
	settings.addSettingsListener(new SettingsListener() {
		public void settingsChanged(SettingsEvent e) {
			refreshSoundEffectsSetting();
		}
	});
	
	audioCatcher.addListener(new AudioCatcherListener() {
		public void stateChanged(AudioCatcherEvent e) {
			// Opening the capture line also opens the MIDI player.
			if (e.getState() == audioCatcher.STATE_LINE_OPENED) {
				midiPlayer.open();
			}
			// The catcher is the last stage to start, so its RUNNING state means the whole chain
			// is up.
			if (e.getState() == audioCatcher.STATE_RUNNING) {
				fireAnalyzersStateChanged(ANALYZERS_RUNNING);
			}
			if (e.getState() == audioCatcher.STATE_STOPPED) {
				// Starts the stop chain, passing the catcher's flushed flag down to the detector.
				pitchDetector.stop(audioCatcher.isFlushed());
			}
		}
		
		public void audioPacketAvailable(AudioCatcherEvent e) {
			// Send to the desired analyzers...
			waveFileRecorder.collectSample(e.getAudioPacket().getLowResSample());
			// Each packet goes to both the wave recorder and the detector, so recording and
			// analysis see the same audio.
			pitchDetector.collectAudioPacket(e.getAudioPacket());
		}
		
		public void error(AudioCatcherEvent e) {
			dispatchError(e.getMessage());
		}
	});
	
	pitchDetector.addListener(new PitchDetectorListener() {
		public void stateChanged(PitchDetectorEvent e) {
			// Second link of the start chain: a running detector starts the catcher.
			if (e.getState() == pitchDetector.STATE_RUNNING)
				audioCatcher.start();
			if (e.getState() == pitchDetector.STATE_STOPPED) {
				// If the convertor is still running, it is stopped with the detector's flushed
				// flag and sends the final report itself; otherwise the detector's own state is
				// reported here.
				if (pitchConvertor.isRunning()) {
					pitchConvertor.stop(pitchDetector.isFlushed());
				}
				else {
					if (pitchDetector.isFlushed())
						fireAnalyzersStateChanged(ANALYZERS_FLUSHED);
					else
						fireAnalyzersStateChanged(ANALYZERS_STOPPED);
				}
			}
		}
		
		public void frequencyFound(PitchDetectorEvent e) {
			// Diagnostic tool
			// ---------------
			boolean dumpPitchDetection = clerk.getAnalyzerValue("DumpPitchDetection", false);
			if (dumpPitchDetection)
				System.out.println(e.getDetectorPacket());
			
			onFrequencyDetected(e.getDetectorPacket());
		}

		public void logPlaybackFinished() {
			// A log playback that reaches its end finishes the MIDI player.
			midiPlayer.finish();
		}
		
		public void error(PitchDetectorEvent e) {
			dispatchError(e.getErrorMsg());
			// After reporting a detector error, the detector is flushed.
			pitchDetector.flush();
		}
	});
	
	pitchConvertor.addListener(new FreqTranslatorListener() {
		public void stateChanged(FreqTranslatorEvent e) {
			// First link of the start chain: a running convertor starts the detector.
			if (e.getState() == pitchConvertor.STATE_RUNNING)
				pitchDetector.start();
			if (e.getState() == pitchConvertor.STATE_STOPPED) {
				// End of the stop chain: the convertor's flushed flag decides between FLUSHED and
				// STOPPED.
				if (pitchConvertor.isFlushed())
					fireAnalyzersStateChanged(ANALYZERS_FLUSHED);
				else
					fireAnalyzersStateChanged(ANALYZERS_STOPPED);
			}
		}
		
		public void midiEventFound(FreqTranslatorEvent e) {
			boolean dumpPitchConversion = clerk.getAnalyzerValue("DumpPitchConversion", false);
			
			if (dumpPitchConversion) {
				// The dump prints the note number and note-on tick, and the matching note-off tick
				// finishes the same line.
				if (MidiToolkit.isNoteOn(e.getMidiEvent()))
					System.out.print("MIDI Note #" + MidiToolkit.getData1(e.getMidiEvent()) + ": Time=" + e.getMidiEvent().getTick() + ".");
				if (MidiToolkit.isNoteOff(e.getMidiEvent()))
					System.out.print("." + e.getMidiEvent().getTick() + "\n");			// add extra line after NOTE OFF
			}
			
			midiRecorder.collectMidiEvent(e.getMidiEvent());
		}
		
		public void error(FreqTranslatorEvent e) {
			dispatchError(e.getErrorMsg());
		}		
	});
	
	equipment.getInstruments().addListener(new PerformanceListener() {
		public void soloInstrumentChanged(PerformanceEvent e) {
			// The new solo instrument, which may be null, goes to the instrument namer, the
			// detector and the positioner; the Instrument preference is stored only for a non-null
			// one.
			MusicInstrument instrument = e.getEquipment().getSoloInstrument();
			instrumentNoteNamer.setInstrument(instrument);						// assign instrument to note name formatter
			pitchDetector.setInstrument(instrument);
			positioner.setInstrument(instrument);
			if (instrument != null)
				clerk.setPreference("Instrument", instrument.getName());
		}
	});
	
	performers.addListener(new PerformanceListener() {
		public void soloistChanged(PerformanceEvent e) {
			PerformerProfile user = e.getPerformers().getSoloist();
			MusicInstrument instrument = null;
			String name = "";
			if (user != null) {
				instrument = user.getInstrument();
				name = user.getName();
			}
			// With no soloist, the solo instrument is set to null.
			equipment.getInstruments().setSoloInstrument(instrument);
		}
	});
	
	midiPlayer.addListener(new MidiPlayerListener() {
		public void stateChanged(MidiPlayerEvent e) {
			int aState = e.getState();
			// Clearing the last tick makes the next poll send a position event even if the tick
			// has not moved.
			lastTickPosition = -1;			// reset tick detector
			if (aState == midiPlayer.STATE_STARTED)
				fireMidiPlayerAction(CrewEvent.MIDI_PLAYER_STARTED);
			if (aState == midiPlayer.STATE_STOPPED)
				fireMidiPlayerAction(CrewEvent.MIDI_PLAYER_STOPPED);
			if (aState == midiPlayer.STATE_FINISHED)
				fireMidiPlayerAction(CrewEvent.MIDI_PLAYER_FINISHED);
		}

		public void playerLoaded(MidiPlayerEvent e) {
			Sequencer sequencer = midiPlayer.getSequencer();
			// The offset is converted to ticks with the loaded sequencer, so it is recomputed for
			// each load, and the clock is reset after that.
			externalClock.setOffset(MidiToolkit.mSecToTicks(sequencer, syncOffset));
			externalClock.reset();
			
			fireMidiPlayerAction(CrewEvent.MIDI_PLAYER_LOADED);
		}
		
		public void error(MidiPlayerEvent e) {
			dispatchError(e.getError());
		}
		
		// The player's restart request is passed on to listeners as an action.
		public void restartNeeded(MidiPlayerEvent e) {
			fireMidiPlayerAction(CrewEvent.MIDI_PLAYER_RESTART_REQUEST);
		}
	});
	
	waveFileRecorder.addListener(new WaveRecorderListener() {
		public void error(WaveRecorderEvent e) {
			dispatchError(e.getError());
		}
	});
	
	midiRecorder.addListener(new MidiRecorderListener() {
		public void trackLoaded(MidiRecorderEvent e) {
			fireMidiRecorderAction(CrewEvent.MIDI_RECORDER_LOADED);
		}
		
		public void stateChanged(MidiRecorderEvent e) {
			int aState = e.getState();
			MidiRecorder aMidiRecorder = e.getRecorder();
			// Recorder states map to crew actions; STOPPED is reported as MIDI_RECORDER_FINISHED.
			if (aState == midiRecorder.STATE_RECORDING)
				fireMidiRecorderAction(CrewEvent.MIDI_RECORDER_RECORDING);
			if (aState == midiRecorder.STATE_FLUSHED)
				fireMidiRecorderAction(CrewEvent.MIDI_RECORDER_FLUSHED);
			if (aState == midiRecorder.STATE_STOPPED)
				fireMidiRecorderAction(CrewEvent.MIDI_RECORDER_FINISHED);
		}
		
		public void eventAdded(MidiRecorderEvent e) {
			// Each recorded MIDI event is forwarded so listeners can update while recording is in
			// progress.
			fireMidiRecordingUpdated(e.getEvent());
		}
		
		public void error(MidiRecorderEvent e) {
			dispatchError(e.getError());
		}
	});
}

/**
 *Apply a test mode, if one is set.
 */

private void applyTestMode() {
	// The test is a case-insensitive prefix match, so "Recording" selects LOG_RECORD, and any
	// other value disables logging.
	String test = settings.getLine("Analyzers", "TestMode", "");
	if (test.toUpperCase().startsWith("RECORD"))
		logMode = PitchDetector.LOG_RECORD;
	else if (test.toUpperCase().startsWith("PLAYBACK"))
		logMode = PitchDetector.LOG_PLAYBACK;
	else
		logMode = PitchDetector.LOG_DISABLE;
}

/**
 *Sync local Boolean fields of crew with preference settings
 */

private void refreshSoundEffectsSetting() {
	// Uses the preference default of true when SoundEffects is not set.
	soundEffectsEnabled = clerk.getPreference("SoundEffects", true);
}

/**
 *This method is accessed by a timer to check for advancement on the MIDI playback time axis, and to dispatch a position changed event.
 */
 
private void pollPlaybackPosition() {
	// If the player reads 480 and the last tick sent was 480, nothing happens; if it reads 960
	// while playing, 960 is sent and stored. While stopped nothing is stored, so the same tick is
	// sent once playing resumes.
	long tick = midiPlayer.getTickPosition();
	if (tick == lastTickPosition)
		return;
	if (midiPlayer.isPlaying()) {
		fireMidiPlayerPosition(tick);
		lastTickPosition = tick;
	}
}

/**
 *Analyzes an incoming packet of frequency info from the PitchDetector and extracts a note event.
 */

private void onFrequencyDetected(DetectorPacket packet) {
	// Every packet goes to the convertor and to frequencyFound listeners whatever its reliability;
	// only packets of good reliability reach the smoother and produce note events.
	pitchConvertor.collectDetectorPacket(packet);
	fireFrequencyFound(packet);
	
	if (packet.getReliability() == packet.RESULT_GOOD_RELIABILITY) {
		String name = null;
		freqSmoother.addData(packet.getFrequency());
		double frequency = freqSmoother.getAverage();
		// Note and cent error come from the smoothed average, not from the packet's raw frequency.
		int note = frequencyTable.getNearestNote(frequency);
		int cents = frequencyTable.getCentError(note, frequency);
		int velocity = packet.getVelocity();
		String concertName = concertNoteNamer.getName(note);
		
		// ---------------------------------------------
		// Name the note according to the solo
		// instrument's transposition key, if a solo is
		// present.
		// ---------------------------------------------
		int key = MusicInstrument.INST_KEY_C;
		// Without a solo instrument, the key stays C and the concert name is used.
		if (equipment.getInstruments().getSoloInstrument() != null)
			key = equipment.getInstruments().getSoloInstrument().getInstKey();
		
		if (key == MusicInstrument.INST_KEY_C)
			name = concertName;
		else
			name = instrumentNoteNamer.getName(note);
		
		fireNotePitchFound(note, cents, velocity, name, concertName);
	}
}

public void startup() {
	// The audio input line opens before any reminder dialog is shown.
	audioTech.openAudioInputLine();
	String msg = "";
	if (clerk.getAnalyzerValue("SelfTest", false))
		msg = "        SelfTest=true\n";
	// Each active test setting adds one indented line, so SelfTest and Watchdog both true give a
	// two-line reminder.
	if (clerk.getAnalyzerValue("TestMode", "none").compareToIgnoreCase("playback") == 0)
		msg = msg + "        TestMode=PLAYBACK\n";
	if (clerk.getAnalyzerValue("TestMode", "none").compareToIgnoreCase("record") == 0)
		msg = msg + "        TestMode=RECORD\n";
	if (clerk.getAnalyzerValue("Watchdog", false))
		msg = msg + "        Watchdog=true";
	if (msg.length() > 0) {
		msg = "Analyzer test settings are active!\n" + msg;
		JOptionPane.showMessageDialog(frame, msg, "Reminder", JOptionPane.INFORMATION_MESSAGE);
	}
}

/**
 *Shut down method to ensure that audio capture stops appropriately.
 */

public void shutdown() {
	// The capture line closes first, so no new packets arrive while the later stages are flushed.
	audioCatcher.closeLine();
	pitchDetector.flush();
	pitchConvertor.flush();
	waveFileRecorder.flush();
	waveFilePlayer.stop();
	settings.trySave();
	// Settings are saved before the janitor's final cleanup.
	janitor.cleanupFinish();
	
	// TRACK CACHE USAGE STATISTICS
	if (watchdogEnabled) {
		System.out.println();
		System.out.println(" Detector queue usage: " + pitchDetector.getCollectionUsage() + "%");
		System.out.println(" Translator queue usage: " + pitchConvertor.getCollectionUsage() + "%");
		System.out.println(" Translator buffer usage: " + pitchConvertor.getInternalBufferUsage() + "%");	
		System.out.println(" WaveRecorder queue usage: " + waveFileRecorder.getCollectionUsage() + "%");
	}
}

public void curtainCall() {
	// The evaluator is told before the grade curver.
	evaluator.curtainCall();
	gradeCurver.curtainCall();
}

/**
 *Flushes the audio catcher.
 */
 
public void flushAnalyzers() {
	// The stop handlers pass this flushed state down the chain, which is what makes the final
	// report ANALYZERS_FLUSHED instead of ANALYZERS_STOPPED.
	audioCatcher.flush();
}

/**
 *Starts the analyzer chain, beginning with the pitch convertor.
 */
 
public void startAnalyzers() {
	// The log mode must be set before the chain starts, because the detector is started from the
	// convertor's RUNNING callback.
	pitchDetector.setLogMode(logMode);
	
	// The clock restarts from zero for every analysis run.
	externalClock.reset();
	pitchConvertor.start();
}

/**
 *Stops the analyzers.
 */

public void stopAnalyzers() {
	// Stop the line listener without closing the capture line
	// ---------------------------------------------------------------------------
	audioCatcher.stop();
	
	// Only the detector's logging is turned off; logMode keeps the test mode, so the next start
	// turns it back on.
	pitchDetector.setLogMode(pitchDetector.LOG_DISABLE);	// turn off logging if in Record or Playback modes
}

public void startPlaying() {
	// The timer starts after play is requested, so the first poll finds the player started.
	midiPlayer.threadSafePlay();
	positionTimer.start();
}

public void stopPlaying() {
	// The timer stops before the player does, so no poll runs against a stopping player.
	positionTimer.stop();
	midiPlayer.stop();
}

/**
 *Builds the expected frequencies of a track, including silences between notes.
 */

private ExpectedFrequencies buildExpectedFrequencies(Track track) {
	// With a note-off at tick 480 and the next note-on at 600, it adds silence at 480 and then the
	// note at 600. A first note at tick 100 adds silence at 0, while a note-on at or before the
	// last note-off adds no silence.
	ExpectedFrequencies ef = new ExpectedFrequencies();
	long offTime = 0;
	for (int i=0; i < track.size(); i++) {
		MidiEvent evi = track.get(i);
		if (MidiToolkit.isNoteOn(evi)) {
			if (offTime < evi.getTick())
				ef.addExpectation(offTime, 0, 0);		// handle silences as well
			// Notes whose range comes back null get no expectation; range[2] and range[0] are
			// passed as the note's two frequency values.
			double[] range  = frequencyTable.getFrequencyRange(MidiToolkit.getData1(evi), rangeWide);
			if (range != null)
				ef.addExpectation(evi.getTick(), range[2], range[0]);
		}
		else if (MidiToolkit.isNoteOff(evi))
			offTime = evi.getTick();			// keep track of time between notes
	}
	return ef;
}

/**
 *Sets up the pitch detector's expected frequencies and frequency bounds from the benchmark track of a sequence.
 */

public void setupDetector(AmaSequence sequence) {
	Track benchmark = sequence.getBenchmarkTrack();
	pitchDetector.setExpectedFrequencies(buildExpectedFrequencies(benchmark));
	// The benchmark track's note extents are widened by 12 in expand before being turned into
	// frequency bounds.
	TrackExtents extents = MidiUtils.getTrackExtents(benchmark).expand(12);
	// The bounds are passed with the frequency of the highest extent first and the lowest second.
	pitchDetector.setFrequencyBounds(frequencyTable.getFrequency(extents.max), frequencyTable.getFrequency(extents.min));
}

public void evaluate(Evaluation evaluation) {
	// Evaluation uses the player's sequencer, and listeners are notified only after it returns.
	evaluator.evaluate(evaluation, midiPlayer.getSequencer());
	dispatchEvaluationChanged(evaluation);
}

/**
 *Plays a sound effect by its sound bank label, if sound effects are enabled.
 */

public void playEffect(String soundBankLabel) {
	// While effects are disabled, the call does nothing.
	if (soundEffectsEnabled)
		soundEffectPlayer.play(soundBankLabel);
}

public WaveFilePlayer getWaveFilePlayer() {
	return waveFilePlayer;
}

public VideoPlayer getVideoPlayer() {
	return videoPlayer;
}

public FreqTranslator5 getPitchConvertor() {
	return pitchConvertor;
}

public FrequencyTable getFrequancyTable() {
	return frequencyTable;
}

public PitchDetector getPitchDetector() {
	return pitchDetector;
}

public Evaluator getEvaluator() {
	return evaluator;
}

public MidiPlayer getMidiPlayer() {
	return midiPlayer;
}

/**
 * Returns null when the printer could not be created during construction.
 */
public PyPrinter getPrinter() {
	return printer;
}

public MidiRecorder getMidiRecorder() {
	return midiRecorder;
}

/**
 *Sets A4 and stores it as a preference.
 */

public void setA4(int value) {
	// Replaces the temperament at once, so note lookup and any expected frequencies built
	// afterwards use the new A4; the preference restores it at the next start.
	frequencyTable.setTemperament(Temperament.createEqualTemperament(value));
	clerk.setPreference("A4", value);
}

/**
 *Reports the current A4 setting, expressed in the unit hertz.
 */

public int getA4 () {
	// Read back from the table's temperament, not from the stored preference.
	return frequencyTable.getTemperament().getA4();
}

public Supervisor getSupervisor() {
	return supervisor;
}

public AudioCatcher getAudioCatcher() {
	return audioCatcher;
}

public NotePositioner getPositioner() {
	return positioner;
}

public AudioTech getAudioTech() {
	return audioTech;
}

public Decorator getDecorator() {
	return decorator;
}

public Secretary getSecretary() {
	return secretary;
}

public Mailer getMailer() {
	return mailer;
}

public Clerk getClerk() {
	return clerk;
}

public Security getSecurity() {
	return security;
}

public Registrar getRegistrar() {
	return registrar;
}

public WaveFileRecorder getWaveFileRecorder() {
	return waveFileRecorder;
}

public IPasLibrarian getLibrarian() {
	return librarian;
}

public GradeCurver getGradeCurver() {
	return gradeCurver;
}

/**
 *Lazily creates and initializes the FTP job manager.
 */

public FTPJobManager getFTPJobManager() {
	// On failure, dispatchError is called and null is returned; the field is left null so a later
	// call tries again.
	if (ftpJobManager == null) {
		try {
			ftpJobManager = new FTPJobManager();
			ftpJobManager.initialize(Constants.FTP_PARAMETERS_PATH, new Decoder(), new FTPSettingsShell(settings));
			// SN and CID verification is switched off on every manager created here.
			ftpJobManager.setNeverVerifySNandCID(true);
			if (Constants.OVERRIDE_SECURITY)
				ftpJobManager.setTraceLevel(ftpJobManager.TRACE_VERBOSE);
		}
		catch (FTPManagerException ex) {
			ftpJobManager = null;
			dispatchError(ex.getMessage());
		}
	}
	return ftpJobManager;
}
	

/**
 * Listeners are called in the order they were added.
 */
public synchronized void addListener(CrewListener mcl) {
	listeners.addElement(mcl);
}
    
public synchronized void removeListener(CrewListener mcl) {
	listeners.removeElement(mcl);
}

/**
 * Every subsystem error handler ends here; listeners are called on the thread that raised the
 * error.
 */
public void dispatchError(String msg) {
	CrewEvent e = CrewEvent.createWorkerErrorEvent(this, msg);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).crewError(e);
}

/**
 * Called only for packets of good reliability, after the frequencyFound event for the same packet.
 */
private void fireNotePitchFound(int note, int cent, int velocity, String name, String concertName) {
	CrewEvent e = CrewEvent.createWorkerNotePitchEvent(this, note, cent, velocity, name, concertName);
	for (int i=0; i<listeners.size(); i++) {
		((CrewListener)listeners.elementAt(i)).notePitchFound(e);
	}
}

private void fireFrequencyFound(DetectorPacket packet) {
	CrewEvent e = CrewEvent.createWorkerFrequencyFoundEvent(this, packet);
	for (int i=0; i < listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).frequencyFound(e);
}

private void fireMidiPlayerAction(int action) {
	CrewEvent e = CrewEvent.createMidiPlayerActionEvent(this, midiPlayer, action);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).midiPlayerActionOccurred(e);
}

/**
 * Sent from the position timer, so listeners run on the event dispatch thread.
 */
private void fireMidiPlayerPosition(long position) {
	CrewEvent e = CrewEvent.createMidiPlayerPositionEvent(this, midiPlayer, position);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).midiPlayerPositionChanged(e);
}

/**
 *Applies a tempo change to the current sequence and notifies listeners of the changed tempo.
 */

public void dispatchTempoChanged(float tempoFactor) {
	// The tempo factor is applied only when a sequence is loaded, but listeners are notified
	// either way.
	if (midiPlayer.getSequence() != null)
		midiPlayer.getSequence().setTempoFactor(tempoFactor);
	CrewEvent e = CrewEvent.createMidiPlayerTempoChanged(this, midiPlayer, tempoFactor);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).midiPlayerTempoChanged(e);
}

/**
 *Applies a tempo change to the current sequence and notifies listeners that the tempo is changing.
 */

public void dispatchTempoChanging(float tempoFactor) {
	// Builds the same tempo event as dispatchTempoChanged but calls midiPlayerTempoChanging, so
	// listeners can tell an ongoing change from a final one.
	AmaSequence amaSequence = midiPlayer.getSequence();
	if (amaSequence != null)
		amaSequence.setTempoFactor(tempoFactor);
	CrewEvent e = CrewEvent.createMidiPlayerTempoChanged(this, midiPlayer, tempoFactor);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).midiPlayerTempoChanging(e);
}

private void fireMidiRecorderAction(int action) {
	CrewEvent e = CrewEvent.createMidiRecorderActionEvent(this, midiRecorder, action);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).midiRecorderActionOccurred(e);
}

private void fireMidiRecordingUpdated(MidiEvent event) {
	CrewEvent e = CrewEvent.createMidiRecordingUpdated(this, midiRecorder, event);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).midiRecordingUpdated(e);
}

/**
 *@field Evaluation evaluation Object encapsulating all evaluation results data that listeners might care to access.
 */

public void dispatchEvaluationChanged(Evaluation evaluation) {
	// When the watchdog is enabled, the evaluator's current grade is recorded and the watchdog
	// dumped before listeners are notified.
	if (watchdogEnabled) {
		if (evaluator.getEvaluation() != null)
			watchdog.set("***** EVALUATION GRADE", evaluator.getEvaluation().grade);
		watchdog.dump();
	}
	
	CrewEvent e = CrewEvent.createEvaluationChangedEvent(this, evaluation);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).evaluationChanged(e);
}

/**
 * The watchdog counters are reset on RUNNING and FLUSHED but kept on STOPPED.
 */
private void fireAnalyzersStateChanged(int state) {
	if (watchdogEnabled) {
		System.out.println();
		if (state == ANALYZERS_FLUSHED) {
			System.out.println("**** Analyzers Flushed");
			watchdog.resetCounts();				// clear watchdog counters.
			System.out.println("Watchdog counters reset.");
		}
		else if (state == ANALYZERS_RUNNING) {
			System.out.println("**** Analyzers Started");
			watchdog.resetCounts();				// clear watchdog counters.
			System.out.println("Watchdog counters reset.");
		}
		else {
			System.out.println("**** Analyzers Stopped");
		}
	}
	
	CrewEvent e = CrewEvent.createAnalyzersStateChangedEvent(this, state);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).analyzersStateChanged(e);
}

/**
 * Called by helpers outside this class; the event carries no data besides its source.
 */
public void dispatchDecoratorChanged() {
	CrewEvent e = CrewEvent.createDecoratorChangedEvent(this);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).decoratorChanged(e);
}

/**
 * Mail status and progress events both reach listeners through mailStatusChanged.
 */
public void dispatchMailStatusChanged(Mail mail, int status) {
	CrewEvent e = CrewEvent.createMailStatusChanged(this, mail, status);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).mailStatusChanged(e);
}

public void dispatchMailProgress(Mail mail, int percent) {
	CrewEvent e = CrewEvent.createMailProgress(this, mail, percent);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).mailStatusChanged(e);
}

/**
 * The action code is passed to listeners as given.
 */
public void dispatchRegistrationAction(int action) {
	CrewEvent e = CrewEvent.createRegistrationEvent(this, action);
	for (int i=0; i<listeners.size(); i++)
		((CrewListener)listeners.elementAt(i)).registrationAction(e);
}

}	// end of class

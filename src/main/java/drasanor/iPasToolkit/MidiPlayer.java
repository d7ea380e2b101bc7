package drasanor.iPasToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public 
class MidiPlayer 
  implements Runnable
{
  // define constant values for player states
  public static int STATE_CLOSED   = 0;
  public static int STATE_OPENED   = 1;
  public static int STATE_STARTED  = 2;
  public static int STATE_STOPPED  = 3;
  public static int STATE_FINISHED = 4;
  
  private Thread thread = null;
  private Sequencer sequencer;
  private String[] generalMidiNames;
  private int state = -1;
  private String trackName = ""; // defined in MIDI file
  private String instrumentName = ""; // defined in MIDI file
  private Vector listeners = new Vector();
  private AmaSequence currentSequence = null;
  
  private boolean benchmarkEnabled = false;
  private boolean accompanyEnabled = false;
  private boolean clickEnabled = false;
  private int volume = 64;
  
  // this field caches a very useful value on behalf of applications that
  // require ticks per milli-second values, synchronized with the current
  // tempo.
  private double ticksPerMSec = 0;
  
  private WaveSyncPlayer waveSyncPlayer = new WaveSyncPlayer();
  private boolean waveSyncAllowed = true;
  private MidiPlayer owner = this;
  
  // ama methods
  public AmaSequence createAmaSequence(String fileName, int layout) throws Exception {
    return new AmaSequence(this, fileName, layout);
  }
  public AmaSequence createAmaSequence(Sequence sequence) {
    return new AmaSequence(this, sequence);
  }
 
  private boolean playRequested = false;
  public MidiPlayer(String paramFilePath) throws Exception 
  {
    // create the new midi player
    sequencer = MidiSystem.getSequencer();
    
    // load the general midi names
    loadGeneralMidiNames(paramFilePath);
    
    // listen in on midi messages
    sequencer.addMetaEventListener(new MetaEventListener() {
      public void meta(MetaMessage meta) { handleMetaMessage(meta); }
    });
    
    waveSyncPlayer.addListener(new WaveSyncPlayerListener() {
      public void error(WaveSyncPlayerEvent e) {
        new Broadcaster().dispatchError("WaveSyncPlayer Error\n"+e.getError());
      }
      public void stateChanged(WaveSyncPlayerEvent e) {
        new Broadcaster().dispatchStateChanged(e.getState());
      }
    });
    
    // start our internal thread for onDemand execution of play
    thread = new Thread(this);
    thread.setName("MidiPlayer");
    thread.start();
  }
  
  public void setWaveSyncFile(String fileName) throws Exception {
    try {
      waveSyncPlayer.setFileName(fileName);
    }
    catch(Exception ex) {
      new Broadcaster().dispatchError(
          "Error loading WaveSync file.\n"+ex.getMessage()
          );
      throw ex;
    }
  }

  public void run() {
    while(thread != null) 
    {
      if(!playRequested) {
        try { Thread.sleep(100); } catch(Exception ex) {}
        continue;
      }
      if(SwingUtilities.isEventDispatchThread())
      {
        System.out.println("MidiPlayer IN WRONG THREAD!");
      }
      playRequested = false;
      play();
    } // end whileLoop for thread execution
  }
  
  private void loadGeneralMidiNames(String paramFilePath) throws Exception
  {
    // read in our general midi names!
    URL url = new URL("file:"+paramFilePath);
    InputStream stream = url.openStream();
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    String str;
    generalMidiNames = new String[129];
    generalMidiNames[0] = "Undefined";
    int i = 1;
    while(( (str = reader.readLine()) != null) && (i < 129))
    {
      generalMidiNames[i++] = str.substring(4).trim();
    } 
    stream.close();
  }
  
  private void handleMetaMessage(MetaMessage meta) 
  {
    int type = meta.getType();
    byte[] data = meta.getData();
    if( type == 47 ) // end of track
    {
      // always go back to time zero on end-of-track!
      sequencer.setTickPosition(0);
      sequencer.setMicrosecondPosition(0);
      
      // On end of track, we mark player as 'FINISHED' rather than 'STOPPED'
      if(isPlaying() && !sequencer.isRunning()) {
        setState(STATE_FINISHED);
      }
    }
    if( type == 88 ) // time signature
    {
      int numerator = data[0];
      int denomonator = (data[1]^2);
    }
    if( type == 3 ) // sequence/track name
    {
      trackName = new String(data);
    } 
    if( type == 4 ) // instrument name
    {
      instrumentName = new String(data);
    } 
  }
  
  private void setState(int state) {
    this.state = state;
    new Broadcaster().dispatchStateChanged(state);
  }
  
  public boolean canUseWaveSyncPlayer() { 
    return waveSyncAllowed && (waveSyncPlayer.getFileName() != null);
  }
  public boolean usingWaveSyncPlayer() { 
    return canUseWaveSyncPlayer() && !benchmarkEnabled 
                                  && !clickEnabled
                                  && accompanyEnabled;
  }
  
  private synchronized void updateTrackMutes() {
    if(currentSequence == null) return;
    
    boolean playMidiAccompany = accompanyEnabled;
    if(usingWaveSyncPlayer()) playMidiAccompany = false;
    
    int len = currentSequence.getNumTracks();
    boolean[]enabledTracks = new boolean[len];
    for(int i=0; i<len; i++) {
      int type = currentSequence.getTrackType(i);
      if     (type == AmaSequence.TRACK_CONDUCTOR    ) enabledTracks[i] = true;
      else if(type == AmaSequence.TRACK_UNUSED_SOLO  ) enabledTracks[i] = false;
      else if(type == AmaSequence.TRACK_ACCOMPANY    ) enabledTracks[i] = playMidiAccompany;
      else if(type == AmaSequence.TRACK_BENCHMARK    ) enabledTracks[i] = benchmarkEnabled;
      else if(type == AmaSequence.TRACK_CLICK        ) enabledTracks[i] = clickEnabled;
    }

    for(int i=0; i<enabledTracks.length; i++) {
      sequencer.setTrackMute(i, !enabledTracks[i]);
    }
  }
  
  private synchronized void updateWaveSyncVolume() {
    if(!waveSyncPlayer.isPlaying()) return;
    waveSyncPlayer.setVolume(volume);
  }
  
  public void open() { 
    if(sequencer.isOpen()) return;
    
    try { 
      sequencer.open();
      setState(STATE_OPENED);
    }
    catch(Exception e) {
      new Broadcaster().dispatchError("Unable to open MIDI Player.");
      e.printStackTrace();
    }

  }
  public void close() { 
    sequencer.close(); 
    setState(STATE_CLOSED);
  }
  // requests playback from the player's own thread
  public void threadSafePlay() {
    playRequested = true;
  }

  public void play() { 
    if(sequencer.isRunning()) sequencer.stop();
    if(waveSyncPlayer.isPlaying()) waveSyncPlayer.stop();
    sequencer.setTickPosition(0);
    sequencer.setMicrosecondPosition(0);
    if(usingWaveSyncPlayer()) {
      waveSyncPlayer.start();
    }
    else {
      sequencer.start();
    }
    updateTrackMutes();
    updateWaveSyncVolume();
    setState(STATE_STARTED);
  }
  
  public void stop() {
    if(sequencer.isRunning()) sequencer.stop();
    if(waveSyncPlayer.isPlaying()) waveSyncPlayer.stop();
    setState(STATE_STOPPED);
  }
  
  public void finish() {
    if(sequencer.isRunning()) sequencer.stop();
    if(waveSyncPlayer.isPlaying()) waveSyncPlayer.stop();
    setState(STATE_FINISHED);
  }
  
  public int getState() { 
    return state; 
  }
  
  public boolean isPlaying() { 
    if(waveSyncPlayer.isPlaying()) return true;
    return state == STATE_STARTED;
  }
  
  public boolean isWaveSyncPlaying() {
    return (waveSyncPlayer == null) ? false : waveSyncPlayer.isPlaying();
  }
  
  public long getTickPosition() { 
    if(isWaveSyncPlaying()) return waveSyncPlayer.getTickPosition();
    return !isPlaying() ? 0 : sequencer.getTickPosition();
  }
  
  private void updateTicksPerMSec() {
    if(currentSequence == null) return;

    double ticksPerBeat = currentSequence.getSequence().getResolution();
    float beatsPerMinute = getEffectiveTempo();
    double ticksPerMinute = beatsPerMinute * ticksPerBeat;
    double ticksPerSec = ticksPerMinute / 60.0;
    ticksPerMSec = ticksPerSec / 1000.0;
  }

  private float getEffectiveTempo() {
    return sequencer.getTempoInBPM() * sequencer.getTempoFactor();
  }

  public void loadPlayer(AmaSequence aSequence) {
    try {
      currentSequence = aSequence;
      
      sequencer.setSequence(currentSequence.getSequence());
      sequencer.setTempoFactor(currentSequence.getTempoFactor());
      sequencer.setTickPosition(0);
      sequencer.setMicrosecondPosition(0);
      
      updateTrackMutes();
      updateTicksPerMSec();
      
      setWaveSyncFile(currentSequence.getWaveSyncFile());
    }
    catch(Exception e) {
      new Broadcaster().dispatchError("Unable to load MIDI Player."
                                      +"\nError:"+e.getMessage());
      e.printStackTrace();
    }
    new Broadcaster().dispatchPlayerLoaded(sequencer);
  }
  
  public Sequencer getSequencer() { return sequencer; }
  public AmaSequence getSequence() { return currentSequence; }
  public double getTicksPerMSec() { return ticksPerMSec; }
  
  public void setTempoFactor(float tempoFactor) {
    sequencer.setTempoFactor(tempoFactor);
    updateTicksPerMSec();
  }
  
  public String getGeneralMidiName(int program) {
    if((program < 0) | (program >= generalMidiNames.length)) return null;
    return generalMidiNames[program];
  }

  public void setTrackEnabled(int trackType, boolean enabled) 
  {
    boolean wasPlayAccompany = accompanyEnabled;
    if(trackType == AmaSequence.TRACK_ACCOMPANY) accompanyEnabled = enabled;
    if(trackType == AmaSequence.TRACK_CLICK) clickEnabled = enabled;
    if(trackType == AmaSequence.TRACK_BENCHMARK) benchmarkEnabled = enabled;
    
    updateTrackMutes();
    if(isPlaying() && canUseWaveSyncPlayer() && (accompanyEnabled!=wasPlayAccompany)) {
      new Broadcaster().dispatchRestartNeeded();
    }
  }  
  
  public boolean isTrackEnabled(int trackType) {
    if     (trackType == AmaSequence.TRACK_ACCOMPANY) return accompanyEnabled;
    else if(trackType == AmaSequence.TRACK_CLICK    ) return clickEnabled;
    else if(trackType == AmaSequence.TRACK_BENCHMARK) return benchmarkEnabled;
    else if(trackType == AmaSequence.TRACK_CONDUCTOR) return true; // conductor is always enabled
    return false;
  }
  
  public void setVolume(int vol) { 
    volume = vol; 
    updateWaveSyncVolume();
  }
  
  public ActionListener getControlListener()
  {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        if( e.getActionCommand().toUpperCase().startsWith("BENCHMARK") )
        { // our benchmark checkbox has been toggled
          setTrackEnabled( AmaSequence.TRACK_BENCHMARK, ((JCheckBox)e.getSource()).isSelected() );
        }
        if( e.getActionCommand().toUpperCase().startsWith("ACCOMPANIMENT") )
        { 
          setTrackEnabled( AmaSequence.TRACK_ACCOMPANY, ((JCheckBox)e.getSource()).isSelected() );
        }
        if( e.getActionCommand().toUpperCase().startsWith("CLICKS") )
        { 
          setTrackEnabled( AmaSequence.TRACK_CLICK, ((JCheckBox)e.getSource()).isSelected() );
        }
      }
    };
  }
  
  public ChangeListener getVolumeListener()
  {
    return new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        setVolume( ((JSlider)e.getSource()).getValue() );
      }
    };
  }
  
  public boolean setSoundBank(String filePath) {
     try { 
       File file = new File(filePath);
       MidiSystem.getSoundbank(file);
       return true; 
     }
     catch(IOException ex) { return false; }
     catch(InvalidMidiDataException ex) { return false; }
  }
  
  public synchronized void addListener(MidiPlayerListener listener) {
    listeners.addElement(listener);
  }
  public synchronized void removeListener(MidiPlayerListener listener) {
    listeners.removeElement(listener);
  }
  
  private class Broadcaster {
    private MidiPlayerEvent event;
    private Timer timer;
    private final MidiPlayer player = MidiPlayer.this;
    
    private void fireEvent(MidiPlayerEvent e) {
      event = e;
      timer.setRepeats(false);
      timer.start();
    }
    
    public Broadcaster() {
      timer = new Timer(2, new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          if(event.isType(MidiPlayerEvent.ERROR)) {
            for(int i=0; i<listeners.size(); i++) {
              MidiPlayerListener l = (MidiPlayerListener)listeners.elementAt(i);
              l.error(event);
            }         
          }
          else if(event.isType(MidiPlayerEvent.STATE_CHANGED)) {
            for(int i=0; i<listeners.size(); i++) {
              MidiPlayerListener l = (MidiPlayerListener)listeners.elementAt(i);
              l.stateChanged(event);
            }
          }
          else if(event.isType(MidiPlayerEvent.RESTART_NEEDED)) {
            for(int i=0; i<listeners.size(); i++) {
              MidiPlayerListener l = (MidiPlayerListener)listeners.elementAt(i);
              l.restartNeeded(event);
            }
          }
          else if(event.isType(MidiPlayerEvent.SEQUENCER_LOADED)) {
            for(int i=0; i<listeners.size(); i++) {
              MidiPlayerListener l = (MidiPlayerListener)listeners.elementAt(i);
              l.playerLoaded(event);
            }
          }

        } // done actionPerformed
      });
    }
    public void dispatchError(String msg) {
      fireEvent(MidiPlayerEvent.createErrorEvent(player.owner, msg));
    }
    public void dispatchStateChanged(int state) {
      fireEvent(MidiPlayerEvent.createStateChangedEvent(player.owner,state));
    }
    public void dispatchRestartNeeded() {
      fireEvent(MidiPlayerEvent.createRestartNeededEvent(player.owner));
    }
    public void dispatchPlayerLoaded(Sequencer sequencer) {
      fireEvent(MidiPlayerEvent.createPlayerLoadedEvent(player.owner, sequencer));
    }
  }
}

/*
 * A Swing panel that shows the pitch reported by the crew on a needle dial and a level bar, names
 * the note, and can sound a matching reference tone on a MIDI synthesizer while a looping MIDI
 * click track acts as a metronome. The constructor builds the widgets, loads saved settings from
 * the clerk and applies the decorator's fonts and colours. start() opens the synthesizer and
 * sequencer, hooks a crew listener, builds the click sequence and starts the pitch detector.
 * stop() undoes this, saves settings and restores the solo instrument that was current at start().
 * The metronome handlers dereference the sequencer, so they expect start() to have opened it.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;
import ipas.equipment.InstrumentList;
import ipas.equipment.Instruments;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.util.List;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.midi.Transmitter;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcLongSpinButton;
import jbc.beans.JbcNeedleIndicator;
import jbc.beans.JbcProgressBar;

import drasanor.pyMusicTools.MusicInstrument;

/**
 * Pitch Tuner GUI Panel
 *
 */

//******************************************************************************************//

public class TunerPanel extends JPanel implements MetaEventListener
{

  /**
   * MIDI status byte for a program change; addMidiMessage merges it with the channel number to
   * form the full status.
   */
  private final static int programChangeStatus = 0xc0;

  /**
   * MIDI status byte for note-on, used for each metronome click.
   */
  private final static int noteOnStatus = 0x90;

  /**
   * MIDI status byte for note-off; each click is ended with it one tick after its note-on.
   */
  private final static int noteOffStatus = 0x80;

  private final static int clickNote = 76; // MIDI note number for click

  private Crew crew;

  private Instruments instruments;

  private CrewListener crewListener;

  /**
   * Channel 0 of the synthesizer; it carries the reference tones and the solo instrument's program
   * change. It stays null if the synthesizer reports no channels, and the tone methods then do
   * nothing.
   */
  private MidiChannel midiChannel;

  private Synthesizer synthesizer = null;

  /**
   * The MIDI note now sounding as a reference tone, or -1 when none is; stopReferenceTone and
   * playReferenceNote test this sentinel.
   */
  private int currentNote = -1;

  /**
   * Created fresh by attachCrewListener with a 2000 ms delay, so it is null until start() has run.
   */
  private Timer noteTimer; // how long to hold the reference note on

  /**
   * The track that buildMetronomeSequence is filling; addMidiMessage appends to it.
   */
  private Track track;

  /**
   * Obtained from MidiSystem in openSequencer and set back to null by closeSequencer; the
   * metronome handlers use it directly.
   */
  private Sequencer sequencer;

  /**
   * The solo instrument captured by start(), so that stop() can undo any instrument picked in this
   * panel's combo box.
   */
  private MusicInstrument savedInstrument = null;

  private BorderLayout mainLayout = new BorderLayout();

  private BorderLayout centerLayout = new BorderLayout();

  private JbcNeedleIndicator pitchIndicator = new JbcNeedleIndicator();

  private JbcProgressBar dialBar = new JbcProgressBar();

  private BorderLayout southLayout = new BorderLayout();

  private BorderLayout referenceVolumeLayout = new BorderLayout();

  private BorderLayout referenceLayout = new BorderLayout();

  private JbcBevelText noteNameLabel = new JbcBevelText();

  private VerticalFlowLayout eastLayout = new VerticalFlowLayout();

  private BorderLayout noteNameLayout = new BorderLayout();

  private BorderLayout metronomePanelLayout = new BorderLayout();

  private BorderLayout metronomeVolumeLayout = new BorderLayout();

  private BorderLayout instrumentLayout = new BorderLayout();

  private BorderLayout toggleLayout = new BorderLayout();

  private BorderLayout metronomeToggleLayout = new BorderLayout();

  private BorderLayout noteDisplayLayout = new BorderLayout();

  private JPanel northPanel = new JPanel();

  private JPanel centerPanel = new JPanel();

  private JPanel southPanel = new JPanel();

  private JPanel eastPanel = new JPanel();

  private JPanel topPanel = new JPanel();

  private JPanel topSpacerPanel = new JPanel();

  private JbcBevelText metronomeLabel = new JbcBevelText();

  private JPanel metronomePanel = new JPanel();

  private JPanel instrumentPanel = new JPanel();

  private JbcBevelText instrumentLabel = new JbcBevelText();

  private JComboBox instrumentCombo = new JComboBox();

  private JPanel referencePanel = new JPanel();

  private JCheckBox referenceToneCheckBox = new JCheckBox();

  private JPanel instrumentComboPanel = new JPanel();

  private JPanel noteDisplayPanel = new JPanel();

  private JPanel noteDisplayFramePanel = new JPanel();

  private JPanel referenceVolumePanel = new JPanel();

  private JSlider referenceVolumeSlider = new JSlider();

  private JPanel noteNamePanel = new JPanel();

  private JLabel referenceOffLabel = new JLabel();

  private JLabel referenceLoudLabel = new JLabel();

  private JPanel togglePanel = new JPanel();

  private JbcBevelText referenceToneLabel = new JbcBevelText();

  private JCheckBox metronomeCheckBox = new JCheckBox();

  private JPanel metronomeTogglePanel = new JPanel();

  private JPanel metronomeVolumePanel = new JPanel();

  private JSlider metronomeVolumeSlider = new JSlider();

  private JLabel metronomeLoudLabel = new JLabel();

  private JLabel metronomeOffLabel = new JLabel();

  private JbcLongSpinButton tempoSpinner = new JbcLongSpinButton();

  private JPanel tempoPanel = new JPanel();

  private Border border;

  private Border border2;

  private Border border3;

  private Border border4;

  private Border border5;

  private Border border6;

  private Border border7;

  private BorderLayout borderLayout2 = new BorderLayout();

  private JPanel instrumentLabelPanel = new JPanel();

  private JLabel bpmLabel = new JLabel();

  /***************************************************************************************/

  private boolean initialized = false;

  /**
   * Its width selects the font size and reference panel width in decorate.
   */
  private Frame parentFrame;

  public TunerPanel(Frame parentFrame, Crew parentCrew, Instruments instruments) {
    try {
      // Widgets must exist before loadPreferences pushes values into them.
      jbInit();

      crew = parentCrew;

      this.instruments = instruments;

      this.parentFrame = parentFrame;

      // Setting slider, check box, combo and spinner values fires their listeners. This runs while
      // initialized is still false, so instrumentChanged and metronomeVolumeChanged return early.
      // tempoChanged does nothing because the sequencer is still null.
      loadPreferences();

      // Only set after the preferences are loaded, so from here on user changes to the combo box
      // and metronome slider take effect.
      initialized = true;

      // Overrides the blue and cyan dial colours that jbInit set, using the crew's decorator.
      decorate(crew.getDecorator());

      ImageIcon ledOn = new ImageIcon(Constants.IMAGES_PATH + "redOnLed.png");

      ImageIcon ledOff = new ImageIcon(Constants.IMAGES_PATH + "RedOffLed.png");

      referenceToneCheckBox.setIcon(ledOff);

      referenceToneCheckBox.setSelectedIcon(ledOn);

      metronomeCheckBox.setIcon(ledOff);

      metronomeCheckBox.setSelectedIcon(ledOn);

    }
    catch (Exception ex) {
      // Any failure is only printed and the constructor still returns, so the panel can be left
      // with only some of these steps done.
      ex.printStackTrace();
    }

  }

  //------------------------------------------------------------------------------------//

  void jbInit() throws Exception {
    // Bevel-plus-padding borders for the level bar, south panel and note frame, followed by plain
    // padding borders for the toggle and volume rows.
    border = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(
      BevelBorder.LOWERED, Color.white, Color.white, new Color(99, 99, 99),
      new Color(142, 142, 142)), BorderFactory.createEmptyBorder(0, 5, 0, 5));
    border2 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(
      BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99),
      new Color(142, 142, 142)), BorderFactory.createEmptyBorder(2, 2, 2, 2));
    border3 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(
      BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99),
      new Color(142, 142, 142)), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border4 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
    border5 = BorderFactory.createEmptyBorder(0, 10, 0, 0);
    border6 = BorderFactory.createEmptyBorder(0, 38, 0, 38);
    border7 = BorderFactory.createEmptyBorder(0, 0, 3, 0);

    setLayout(mainLayout);

    setBackground(Constants.DEFAULT_PAGE_BACKGROUND);

    centerPanel.setLayout(centerLayout);

    // Red lines at plus and minus 10 and warning lines at plus and minus 5 on the scale that
    // notePitchFound fills with cent values. Minor ticks fall every 1 and major ticks every 5.
    pitchIndicator.setRightRedLine(10);
    pitchIndicator.setPreferredSize(new Dimension(512, 256));
    pitchIndicator.setRightRedLineColor(Color.blue);
    pitchIndicator.setLargeNeedle(true);
    pitchIndicator.setMinorTickSpacing(1);
    pitchIndicator.setRightWarningLine(5);
    pitchIndicator.setLeftRedLineColor(Color.blue);
    pitchIndicator.setMajorTickSpacing(5);
    pitchIndicator.setRightWarningColor(Color.cyan);
    pitchIndicator.setLeftRedLine( -10);
    pitchIndicator.setBackground(SystemColor.control);
    pitchIndicator.setLeftWarningLine( -5);
    pitchIndicator.setLeftWarningColor(Color.cyan);

    this.setPreferredSize(new Dimension(600, 400));

    centerPanel.setBorder(border7);

    centerPanel.setOpaque(false);

    centerPanel.setPreferredSize(new Dimension(10, 10));

    // A vertical bar fed by notePitchFound with the audio tech's smoothed velocity.
    dialBar.setOrientation(JProgressBar.VERTICAL);

    dialBar.setPreferredSize(new Dimension(30, 150));

    dialBar.setBorder(border);

    dialBar.setMaximum(24575);

    eastPanel.setLayout(eastLayout);

    eastLayout.setAlignment(FlowLayout.RIGHT);

    eastLayout.setVgap(0);

    eastLayout.setHorizontalFill(false);

    southPanel.setBorder(border2);

    southPanel.setPreferredSize(new Dimension(10, 80));

    southPanel.setLayout(southLayout);

    topPanel.setLayout(borderLayout2);

    topSpacerPanel.setOpaque(false);

    topSpacerPanel.setPreferredSize(new Dimension(40, 10));

    noteNameLabel.setPreferredSize(new Dimension(150, 41));

    noteNameLabel.setMinimumSize(new Dimension(120, 41));

    noteNameLabel.setText("...");

    noteNameLabel.setForeground(Color.green);

    noteNameLabel.setBackground(Color.darkGray);

    noteNameLabel.setFont(new Font("Dialog", 0, 18));

    northPanel.setOpaque(false);

    eastPanel.setOpaque(false);

    topPanel.setOpaque(false);

    metronomeLabel.setHorizontalAlignment(SwingConstants.LEFT);

    metronomeLabel.setRequestFocusEnabled(false);

    metronomeLabel.setPreferredSize(new Dimension(90, 18));

    metronomeLabel.setText("Metronome");

    metronomeLabel.setFont(new Font("Dialog", 0, 13));

    // Clicking the text label toggles the adjacent LED check box, the same as clicking the box
    // itself.
    metronomeLabel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        lblMetronome_mouseClicked(e);
      }
    });

    metronomePanel.setBorder(BorderFactory.createEtchedBorder());

    metronomePanel.setMinimumSize(new Dimension(176, 53));

    metronomePanel.setPreferredSize(new Dimension(250, 72));

    metronomePanel.setLayout(metronomePanelLayout);

    instrumentPanel.setBorder(BorderFactory.createEtchedBorder());

    instrumentPanel.setLayout(instrumentLayout);

    instrumentLabel.setPreferredSize(new Dimension(104, 30));

    instrumentLabel.setMinimumSize(new Dimension(104, 30));

    instrumentLabel.setText("Instrument");

    instrumentLabel.setFont(new Font("Dialog", 0, 13));

    instrumentCombo.setBackground(Color.darkGray);

    instrumentCombo.setForeground(Color.green);

    // Item events also fire while loadPreferences installs the model and selection;
    // instrumentChanged ignores those through the initialized flag.
    instrumentCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        instrumentChanged(e);
      }
    });

    referenceToneCheckBox.setPreferredSize(new Dimension(23, 23));

    referenceToneCheckBox.setFocusPainted(false);

    referenceToneCheckBox.setFont(new Font("Dialog", 0, 16));

    referenceToneCheckBox.setOpaque(false);

    referencePanel.setLayout(referenceLayout);

    referencePanel.setBorder(BorderFactory.createEtchedBorder());

    referencePanel.setPreferredSize(new Dimension(155, 75));

    noteDisplayPanel.setOpaque(false);

    noteDisplayPanel.setPreferredSize(new Dimension(260, 50));

    noteDisplayFramePanel.setBorder(border3);

    noteDisplayFramePanel.setPreferredSize(new Dimension(250, 44));

    noteDisplayFramePanel.setLayout(noteDisplayLayout);

    instrumentComboPanel.setBackground(Color.gray);

    instrumentComboPanel.setOpaque(false);

    referenceVolumePanel.setOpaque(false);

    referenceVolumePanel.setPreferredSize(new Dimension(32, 32));

    referenceVolumePanel.setLayout(referenceVolumeLayout);

    // 127 is the top of a MIDI data byte, because this value is sent directly as the note-on
    // velocity of the reference tone.
    referenceVolumeSlider.setMaximum(127);

    referenceVolumeSlider.setFont(new Font("Dialog", 0, 9));

    referenceVolumeSlider.setOpaque(false);

    referenceVolumeSlider.setPreferredSize(new Dimension(100, 28));

    // Moving this slider also checks or unchecks the reference tone box, so volume 0 and "off"
    // stay in step.
    referenceVolumeSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        referenceToneVolumeChanged(e);
      }
    });

    noteNamePanel.setBackground(Color.darkGray);

    noteNamePanel.setBorder(BorderFactory.createLoweredBevelBorder());

    noteNamePanel.setPreferredSize(new Dimension(235, 30));

    noteNamePanel.setLayout(noteNameLayout);

    referenceOffLabel.setText(" Off ");

    referenceLoudLabel.setText(" Loud ");

    togglePanel.setBorder(border4);

    togglePanel.setOpaque(false);

    togglePanel.setPreferredSize(new Dimension(142, 32));

    togglePanel.setLayout(toggleLayout);

    referenceToneLabel.setHorizontalAlignment(SwingConstants.LEFT);

    referenceToneLabel.setText("Reference Tone");

    referenceToneLabel.setFont(new Font("Dialog", 0, 12));

    referenceToneLabel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        lblReferenceTone_mouseClicked(e);
      }
    });

    metronomeTogglePanel.setBorder(border5);

    metronomeTogglePanel.setOpaque(false);

    metronomeTogglePanel.setPreferredSize(new Dimension(127, 32));

    metronomeTogglePanel.setLayout(metronomeToggleLayout);

    metronomeCheckBox.setOpaque(false);

    // An action listener fires on user clicks and doClick, but not on setSelected. The volume
    // handler can therefore change the box without re-entering this handler.
    metronomeCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbMetronome_actionPerformed(e);
      }
    });

    metronomeVolumePanel.setLayout(metronomeVolumeLayout);

    metronomeVolumePanel.setPreferredSize(new Dimension(32, 32));

    metronomeVolumePanel.setBorder(border6);

    metronomeVolumePanel.setOpaque(false);

    // Sent as the MIDI channel-volume controller value, so it is capped at 127 like the reference
    // slider.
    metronomeVolumeSlider.setMaximum(127);

    metronomeVolumeSlider.setFont(new Font("Dialog", 0, 9));

    metronomeVolumeSlider.setOpaque(false);

    metronomeVolumeSlider.setPreferredSize(new Dimension(100, 28));

    metronomeVolumeSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        metronomeVolumeChanged(e);
      }
    });

    metronomeLoudLabel.setText(" Loud ");

    metronomeOffLabel.setText(" Off ");

    tempoSpinner.setPreferredSize(new Dimension(70, 26));

    // Keeps the tempo between 1 and 240 beats per minute. start() also checks for a positive tempo
    // before starting the metronome.
    tempoSpinner.setMinimum(1L);

    tempoSpinner.setMaximum(240L);

    tempoSpinner.setForeground(Color.green);

    tempoSpinner.setBackground(Color.darkGray);

    tempoSpinner.setFont(new Font("Dialog", 1, 18));

    tempoSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        tempoChanged(e);
      }
    });

    bpmLabel.setFont(new Font("Dialog", 0, 11));

    bpmLabel.setText("b.p.m.");

    tempoPanel.setOpaque(false);

    instrumentLabelPanel.setOpaque(false);

    // Layout: pitch dial in the centre with the level bar to its east and the note name above it.
    // The south strip holds reference tone controls on the west, the instrument chooser in the
    // centre and metronome controls on the east.
    add(northPanel, BorderLayout.NORTH);

    add(southPanel, BorderLayout.SOUTH);

    add(centerPanel, BorderLayout.CENTER);

    centerPanel.add(pitchIndicator, BorderLayout.CENTER);

    centerPanel.add(eastPanel, BorderLayout.EAST);

    eastPanel.add(dialBar, null);

    centerPanel.add(topPanel, BorderLayout.NORTH);

    topPanel.add(topSpacerPanel, BorderLayout.EAST);

    topPanel.add(noteDisplayPanel, BorderLayout.CENTER);

    noteDisplayPanel.add(noteDisplayFramePanel, null);

    noteDisplayFramePanel.add(noteNamePanel, BorderLayout.CENTER);

    noteNamePanel.add(noteNameLabel, BorderLayout.CENTER);

    southPanel.add(metronomePanel, BorderLayout.EAST);

    metronomePanel.add(metronomeTogglePanel, BorderLayout.NORTH);

    southPanel.add(referencePanel, BorderLayout.WEST);

    referencePanel.add(referenceVolumePanel, BorderLayout.SOUTH);

    referenceVolumePanel.add(referenceOffLabel, BorderLayout.WEST);

    referenceVolumePanel.add(referenceVolumeSlider, BorderLayout.CENTER);

    referenceVolumePanel.add(referenceLoudLabel, BorderLayout.EAST);

    referencePanel.add(togglePanel, BorderLayout.NORTH);

    togglePanel.add(referenceToneCheckBox, BorderLayout.WEST);

    togglePanel.add(referenceToneLabel, BorderLayout.CENTER);

    southPanel.add(instrumentPanel, BorderLayout.CENTER);

    instrumentPanel.add(instrumentComboPanel, BorderLayout.CENTER);

    instrumentComboPanel.add(instrumentCombo, null);

    metronomeTogglePanel.add(metronomeCheckBox, BorderLayout.WEST);

    metronomeTogglePanel.add(metronomeLabel, BorderLayout.CENTER);

    metronomeTogglePanel.add(tempoPanel, BorderLayout.EAST);

    metronomeVolumePanel.add(metronomeOffLabel, BorderLayout.WEST);

    metronomeVolumePanel.add(metronomeVolumeSlider, BorderLayout.CENTER);

    metronomeVolumePanel.add(metronomeLoudLabel, BorderLayout.EAST);

    metronomePanel.add(metronomeVolumePanel, BorderLayout.SOUTH);

    tempoPanel.add(tempoSpinner, null);

    tempoPanel.add(bpmLabel, null);

    instrumentPanel.add(instrumentLabelPanel, BorderLayout.NORTH);

    instrumentLabelPanel.add(instrumentLabel, null);

  }

  //------------------------------------------------------------------------------------//

  //------------------------------------------------------------------------------------//

  public void decorate(Decorator decorator) {

    // A frame narrower than 820 pixels gets 14-point labels and a 155-pixel reference panel. Wider
    // frames get 16 points and 180 pixels; for example, a 1024-wide frame uses 16.
    if (parentFrame.getWidth() < 820) {

      decorator.setupStageFont(instrumentLabel, 14);

      decorator.setupStageFont(referenceToneLabel, 14);

      decorator.setupStageFont(metronomeLabel, 14);

      referencePanel.setPreferredSize(new Dimension(155, 75));

    }

    else {

      decorator.setupStageFont(instrumentLabel, 16);

      decorator.setupStageFont(referenceToneLabel, 16);

      decorator.setupStageFont(metronomeLabel, 16);

      referencePanel.setPreferredSize(new Dimension(180, 75));

    }

    // The scheme colour is brightened one step for the red lines, two steps for the warning lines
    // and three steps for the needle foreground.
    pitchIndicator.setLeftRedLineColor(decorator.colorScheme.brighter());

    pitchIndicator.setRightRedLineColor(decorator.colorScheme.brighter());

    pitchIndicator.setLeftWarningColor(decorator.colorScheme.brighter()
      .brighter());

    pitchIndicator.setRightWarningColor(decorator.colorScheme.brighter()
      .brighter());

    pitchIndicator.setForeground(decorator.colorScheme.brighter().brighter()
      .brighter());

  }

  //------------------------------------------------------------------------------------//

  private void loadPreferences() {
    // The instrument list serves directly as the combo box model, so its entries are the
    // instruments the user can pick.
    InstrumentList instrumentList = instruments.getInstrumentList();
    instrumentCombo.setModel(instrumentList);

    instrumentCombo.setSelectedItem(instruments.getSoloInstrument());

    Clerk clerk = crew.getClerk();

    // Reference volume is applied before ReferenceOn. The volume change handler first ticks the
    // box according to the volume, then the stored on/off flag replaces that.
    referenceVolumeSlider.setValue(clerk.getPreference("ReferenceVol", 0));

    referenceToneCheckBox.setSelected(clerk.getPreference("ReferenceOn", false));

    metronomeVolumeSlider.setValue(clerk.getPreference("MetronomeVol", 0));

    metronomeCheckBox.setSelected(clerk.getPreference("MetronomeOn", false));

    // With no stored tempo the metronome defaults to 120 beats per minute.
    tempoSpinner.setValue(clerk.getPreference("MetronomeTempo", 120));

  }

  //------------------------------------------------------------------------------------//

  private void savePreferences() {
    Clerk clerk = crew.getClerk();

    clerk.setPreference("ReferenceVol", referenceVolumeSlider.getValue());

    clerk.setPreference("ReferenceOn", referenceToneCheckBox.isSelected());

    clerk.setPreference("MetronomeVol", metronomeVolumeSlider.getValue());

    clerk.setPreference("MetronomeOn", metronomeCheckBox.isSelected());

    // The spinner holds a long value while the clerk stores an int, hence the narrowing.
    clerk.setPreference("MetronomeTempo", new Long(tempoSpinner.getValue()).intValue());

  }

  //------------------------------------------------------------------------------------//

  private void attachCrewListener() {
    // A single 2-second Swing timer ends the current reference tone. playReferenceNote restarts it
    // for each new note, and stopReferenceTone stops it.
    noteTimer = new Timer(2000, new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        stopReferenceTone();
      }
    });

    crewListener = new CrewListener() {
      public void notePitchFound(CrewEvent e) {
        // Every pitch event moves the needle and the level bar, even when no note is found.
        pitchIndicator.setValue(e.getCent());

        dialBar.setValue(crew.getAudioTech().smooth(e.getVelocity()));

        // Events with note 0 update the meters only and never reach playReferenceNote, so they
        // neither change the note name nor sound a tone.
        if (e.getNote() == 0) {
          return;
        }

        playReferenceNote(e);
      }
    };

    // stop() removes this same listener instance, which halts the flow of events into the panel.
    crew.addListener(crewListener);
  }

  //------------------------------------------------------------------------------------//

  public void openSequencer() {
    try {
      sequencer = MidiSystem.getSequencer();
      sequencer.open();
    }
    catch (Exception e) {
      // On failure the sequencer field may stay null; the error is reported through the crew
      // rather than thrown.
      crew.dispatchError("Problem opening MIDI Sequencer " + e.getMessage());
    }
  }

  //------------------------------------------------------------------------------------//

  public void closeSequencer() {
    if (sequencer != null) {
      sequencer.close();
    }
    // Nulling it makes the null checks in tempoChanged and meta skip work after stop().
    sequencer = null;
  }

  //------------------------------------------------------------------------------------//

  private void openSynthesizer() {
    try {
      synthesizer = MidiSystem.getSynthesizer();

      synthesizer.open();

      // Only the first channel is used; it plays both reference tones and the chosen solo
      // instrument.
      MidiChannel[] midiChannels = synthesizer.getChannels();

      if ((midiChannels != null) && (midiChannels.length > 0)) {
        midiChannel = midiChannels[0];
      }

      // The synthesizer has to be open and the channel chosen before this call, because the lookup
      // needs both the soundbank and the channel.
      selectInstrumentSound(instruments.getSoloInstrument());
    }

    catch (Exception ex) {
      // Any failure here is reported through the crew, and start() then carries on with the
      // sequencer.
      crew.dispatchError("Problem opening MIDI Channels " + ex.getMessage());
    }
  }

  //------------------------------------------------------------------------------------//

  private void closeSynthesizer() {
    if (midiChannel != null) {
      // Silences a tone that may still be held before its timer ends, then releases the device.
      midiChannel.allNotesOff();
    }

    if (synthesizer != null) {
      synthesizer.close();
    }

    synthesizer = null;

  }

  //------------------------------------------------------------------------------------//

  private void selectInstrumentSound(MusicInstrument instrument) {

    if (midiChannel == null) {
      return;
    }

    // The instrument is looked up by its General MIDI name in the synthesizer's default soundbank;
    // with no soundbank the channel keeps its current program.
    Soundbank sb = synthesizer.getDefaultSoundbank();

    if (sb == null) {
      return;
    }

    int index = 0;

    // Both names are trimmed and compared without regard to case, so "flute" and "Flute " count as
    // the same name.
    String instrumentName = instrument.getGeneralMidiName().trim();

    Instrument instruments[] = sb.getInstruments();

    // the last soundbank instrument whose name matches wins; falls back to the first one
    for (int i = 0; i < instruments.length; i++) {
      if (instruments[i].getName().trim().compareToIgnoreCase(instrumentName) == 0) {
        index = i;
      }
    }

    // The instrument is loaded first and then selected on channel 0 by its patch bank and program.
    // If no name matched, index is still 0 and the bank's first instrument is used.
    synthesizer.loadInstrument(instruments[index]);

    midiChannel.programChange(instruments[index].getPatch().getBank(),
      instruments[index].getPatch().getProgram());

  }

  //------------------------------------------------------------------------------------//

  private void stopReferenceTone() {
    // Does nothing when no tone is sounding, so the timer, the volume handler and
    // playReferenceNote may all call it freely.
    if (currentNote != -1) {
      noteTimer.stop();

      midiChannel.noteOff(currentNote);

      currentNote = -1;

      // Clearing the label ties the displayed name to the tone's 2-second life when a tone was
      // playing.
      noteNameLabel.setText("");
    }

  }

  //------------------------------------------------------------------------------------//

  /**
   * Shows the detected note name and, if the reference tone is enabled,
   * plays it until the note timer stops it.
   *
   * @param e CrewEvent
   */
  synchronized private void playReferenceNote(CrewEvent e) {
    if (midiChannel == null) {
      return;
    }

    if (e == null) {
      return;
    }

    int noteNum = e.getNote();

    // A note that is already sounding is not restarted. A steady pitch therefore keeps a single
    // tone, which the timer still ends 2 seconds after it began.
    if (noteNum == currentNote) {
      return;
    }

    // For example, if getNoteName returns "Bb" and getConcertNoteName returns "Ab", the label
    // reads "Bb   (Concert Ab)". With no note name the label shows only "Concert Ab".
    String name = "Concert " + e.getConcertNoteName();

    if (e.getNoteName() != null) {
      name = e.getNoteName() + "   (" + name + ")";
    }

    noteNameLabel.setText(name);

    // With volume 0 or the box unchecked the name is shown but no tone plays, and currentNote
    // stays -1.
    if ( (referenceVolumeSlider.getValue() == 0) | (!referenceToneCheckBox.isSelected())) {
      return;
    }

    // Ends any earlier tone before the new one starts, so at most one reference note sounds at a
    // time.
    stopReferenceTone();

    // The slider value from 1 to 127 serves as the note-on velocity.
    midiChannel.noteOn(noteNum, referenceVolumeSlider.getValue());

    noteTimer.restart();

    // Recording the note after noteOn makes later events for the same pitch return early at the
    // equality check above.
    currentNote = noteNum;
  }

  //------------------------------------------------------------------------------------//

  private void tempoChanged(ChangeEvent e) {
    if (sequencer != null) {
      // Updates a running metronome immediately; with no sequencer the new tempo is applied at the
      // next startMetronome.
      sequencer.setTempoInBPM(tempoSpinner.getValue());
    }
  }

  //------------------------------------------------------------------------------------//

  /**
   * Set new instrument.
   *
   * @param e ItemEvent
   */
  void instrumentChanged(ItemEvent e) {
    // ignore events fired while the panel is being set up
    if (!initialized) {
      return;
    }

    MusicInstrument selectedInstrument = (MusicInstrument)instrumentCombo.
      getSelectedItem();

    // The change lasts only while the panel runs, because stop() puts back the instrument saved by
    // start().
    instruments.setSoloInstrument(selectedInstrument);

    selectInstrumentSound(selectedInstrument);

  }

  //------------------------------------------------------------------------------------//

  void referenceToneVolumeChanged(ChangeEvent e) {
    int value = referenceVolumeSlider.getValue();

    // The slider maximum is already 127; the clamp keeps the value in MIDI data range regardless.
    value = Math.min(value, 127);

    if (value == 0) {
      stopReferenceTone();
    }

    // setSelected fires no action event, so this only updates the LED. playReferenceNote reads the
    // box state at the next detected note.
    referenceToneCheckBox.setSelected(value != 0);
  }

  //------------------------------------------------------------------------------------//

  /**
   * MetaEvent callback. Restart the metronome if the end of the sequence is reached.
   */
  public void meta(MetaMessage message) {
    // Meta type 0x2F is the standard MIDI end-of-track event, reached after the last click of the
    // built sequence.
    if ( (message.getType() == 0x2F) && (sequencer != null) && sequencer.isOpen()) {
      sequencer.start();
      // Volume and tempo are set again each time playback starts, the same as in startMetronome.
      setMetronomeVolume(metronomeVolumeSlider.getValue());
      sequencer.setTempoInBPM(tempoSpinner.getValue());
    }
  }

  //------------------------------------------------------------------------------------//

  private void addMidiMessage(int type, int chan, int num, long tick) {

    ShortMessage message = new ShortMessage();

    try {
      // Every message carries 127 as its second data byte, so each click note-on has full
      // velocity.
      message.setMessage(type, chan, num, 127);

      MidiEvent event = new MidiEvent(message, tick);

      track.add(event);
    }
    catch (Exception ex) {
      // A rejected message is printed and left out of the track, and the remaining events are
      // still added.
      ex.printStackTrace();
    }

  }

  //------------------------------------------------------------------------------------//

  private synchronized void setMetronomeVolume(int volume) {

    // Controller 7 is MIDI channel volume. Channel index 9 is the tenth channel, which General
    // MIDI reserves for percussion and on which the clicks are written.
    volume = Math.min(volume, 127);

    try {
      ShortMessage volumeMessage = new ShortMessage();

      volumeMessage.setMessage(ShortMessage.CONTROL_CHANGE, 9, 7, volume);

      // The message goes to the receiver of each of the sequencer's transmitters. The timestamp -1
      // marks it as untimed, so it is sent outside the sequence.
      List transmitters = sequencer.getTransmitters();

      for (int i = 0; i < transmitters.size(); i++) {
        Receiver receiver = ((Transmitter) transmitters.get(i)).getReceiver();
        if (receiver != null) {
          receiver.send(volumeMessage, -1);
        }
      }

    }
    catch (InvalidMidiDataException ex) {
      ex.printStackTrace();
    }

  }

  //------------------------------------------------------------------------------------//

  private void buildMetronomeSequence() {
    Sequence sequence = null;

    try {
      // A resolution of 1 pulse per quarter note makes each tick one beat, so the sequencer's
      // tempo in BPM is the click rate.
      sequence = new Sequence(Sequence.PPQ, 1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    track = sequence.createTrack();
    addMidiMessage(programChangeStatus, 9, 1, 0);

    // one click per tick on the percussion channel
    for (int i = 0; i < 4000; i++) {
      addMidiMessage(noteOnStatus, 9, clickNote, i);
      addMidiMessage(noteOffStatus, 9, clickNote, i + 1);
    }

    addMidiMessage(programChangeStatus, 9, 1, 15);

    try {
      // The sequencer must already be open, which is why start() builds the sequence after
      // openSequencer.
      sequencer.setSequence(sequence);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  //------------------------------------------------------------------------------------//

  private void startMetronome() {
    // Tempo and volume are applied just after start, using the current spinner and slider values.
    sequencer.start();

    setMetronomeVolume(metronomeVolumeSlider.getValue());

    sequencer.setTempoInBPM(tempoSpinner.getValue());
  }

  //------------------------------------------------------------------------------------//

  // ACTIONS

  void lblReferenceTone_mouseClicked(MouseEvent e) {

    // doClick toggles the box as a user click would. The reference box has no action listener, so
    // only its selected state changes.
    referenceToneCheckBox.doClick();

  }

  //------------------------------------------------------------------------------------//

  void lblMetronome_mouseClicked(MouseEvent e) {

    // Goes through the box's action listener, so clicking the label starts or stops the metronome.
    metronomeCheckBox.doClick();

  }

  //------------------------------------------------------------------------------------//

  void cbMetronome_actionPerformed(ActionEvent e) {

    if (metronomeCheckBox.isSelected()) {
      startMetronome();

    }
    else {
      // Stopping a sequencer keeps its position, so the next start resumes partway through the
      // click track.
      sequencer.stop();
    }
  }

  //------------------------------------------------------------------------------------//

  void metronomeVolumeChanged(ChangeEvent e) {

    // Skips the slider event fired by loadPreferences, before any sequencer exists.
    if (!initialized) {
      return;
    }

    int value = metronomeVolumeSlider.getValue();

    // Volume 0 stops the clicks; a first nonzero value starts them. While they are running, only
    // the controller volume changes.
    if (value == 0) {
      sequencer.stop();
    }
    else if (!sequencer.isRunning()) {
      startMetronome();
    }
    else {
      setMetronomeVolume(metronomeVolumeSlider.getValue());
    }

    // Mirrors the volume in the LED; setSelected fires no action event, so
    // cbMetronome_actionPerformed does not run again.
    metronomeCheckBox.setSelected(value != 0);

  }

  //------------------------------------------------------------------------------------//

  //------------------------------------------------------------------------------------//

  // PUBLIC

  public void setTempo(int tempo) {
    tempoSpinner.setValue(tempo);
  }

  //------------------------------------------------------------------------------------//

  public void showMetronome(boolean setting) {
    // Only hides or shows the controls; a running metronome keeps playing.
    metronomePanel.setVisible(setting);
  }

  //------------------------------------------------------------------------------------//

  //------------------------------------------------------------------------------------//

  public synchronized void start() {
    // Captured before anything can change it, so stop() can restore it.
    savedInstrument = instruments.getSoloInstrument();

    openSynthesizer();

    openSequencer();

    // Creates the note timer that playReferenceNote relies on, then starts listening for pitch
    // events.
    attachCrewListener();

    buildMetronomeSequence();

    // Lets meta restart the click track when it reaches its end.
    sequencer.addMetaEventListener(this);

    crew.getPitchDetector().start();

    // Resumes the metronome only if it was left on; the tempo check guards against a non-positive
    // spinner value.
    if (metronomeCheckBox.isSelected() && (tempoSpinner.getValue() > 0)) {
      startMetronome();
    }

  }

  //------------------------------------------------------------------------------------//

  public synchronized void stop() {

    // The listener is removed first so no pitch event reaches the synthesizer while it closes.
    crew.removeListener(crewListener);

    // Detached before the sequencer closes, so an end-of-track event cannot restart it.
    sequencer.removeMetaEventListener(this);

    crew.stopAnalyzers();

    closeSynthesizer();

    closeSequencer();

    // Saves the current control values, to be read back by loadPreferences the next time the panel
    // is built.
    savePreferences();

    if (savedInstrument != null) {
      instruments.setSoloInstrument(savedInstrument);
    }

  }

  //------------------------------------------------------------------------------------//

  //------------------------------------------------------------------------------------//

}
//******************************************************************************************//

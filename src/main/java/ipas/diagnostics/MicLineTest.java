/*
 * Runs a timed recording-level check in a Swing panel. START begins a get-ready phase of
 * testSeconds. When it ends, the panel attaches listeners to the Crew and its AudioCatcher, starts
 * the analyzers and runs a play phase of the same length. Both phases are driven by 250 ms Swing
 * timers. During the play phase the listeners count reliable pitch detections on a level meter and
 * flag any detected sound. finishTest then stops everything, compares the count with half the
 * meter maximum, shows a dialog and reports PASSED, NO_INPUT or CANCELED to registered
 * MicTestListeners. setCrew must supply the Crew before start or stop do anything.
 */
package ipas.diagnostics;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;
import jbc.beans.JbcProgressBar;

import drasanor.pitchRecog.AudioCatcher;
import drasanor.pitchRecog.events.AudioCatcherEvent;
import drasanor.pitchRecog.events.AudioCatcherListener;
import drasanor.pitchRecog.utils.AudioPacket;
import drasanor.pitchRecog.utils.DetectorPacket;

/**
 * This class tests the microphone level to make sure the music
 * is being recorded loud enough.
 */
public class MicLineTest extends TestPanelAbstract {

  /** Default for the "RecordLevelTest" analyzer value. */
  private static int defaultRecordLevel = 5;

  private BorderLayout mainLayout = new BorderLayout();

  private JPanel centerPanel = new JPanel();

  private Border outerBorder;

  private JPanel meterPanel = new JPanel();

  private JbcProgressBar levelMeter = new JbcProgressBar();

  private JPanel sidePanel = new JPanel();

  private BorderLayout meterLayout = new BorderLayout();

  private BorderLayout sideLayout = new BorderLayout();

  private JLabel levelLabel = new JLabel();

  private Border meterBorder;

  private JPanel indicatorPanel = new JPanel();

  private GridLayout indicatorLayout = new GridLayout();

  private Border indicatorBorder;

  private JLabel badLabel = new JLabel();

  private JLabel goodLabel = new JLabel();

  private JPanel buttonPanel = new JPanel();

  private JbcEllipticPushButton actionButton = new JbcEllipticPushButton();

  private Border messageBorder;

  private VerticalFlowLayout centerLayout = new VerticalFlowLayout();

  private JPanel titlePanel = new JPanel();

  private Border buttonPanelBorder;

  private JPanel messagePanel = new JPanel();

  private JTextArea messageArea = new JTextArea();

  private JLabel statusLabel = new JLabel();

  private JbcProgressBar progressBar = new JbcProgressBar();

  private VerticalFlowLayout messageLayout = new VerticalFlowLayout();

  private JbcBevelText titleText = new JbcBevelText();

  private VerticalFlowLayout titleLayout = new VerticalFlowLayout();

  private Border titleBorder;

  /**
   * Length of each phase in seconds; with 250 ms ticks each phase lasts testSeconds * 4 = 20
   * ticks.
   */
  private static int testSeconds = 5;

  private Crew crew;

  private AudioCatcher audioCatcher;

  /**
   * Reliable pitch detections counted during the play phase; mirrored in levelMeter and compared
   * against half its maximum.
   */
  private int detectionCount;

  /**
   * Ticks in the current phase; set back to 0 when count-up hands over to count-down, and by
   * reset.
   */
  private int elapsedTicks;

  /**
   * Message last chosen by showMessage (0 intro, 1 get ready, 2 play); -1 until the first call.
   * The button handler reads it to decide whether a start is allowed.
   */
  private int currentMessage = -1;

  private String instrumentLocation =
    "A clip-on microphone is recommended for the best "
      + "performance, and it needs to be in the proper location "
      + "for a good recording.";

  /**
   * MicTestListener objects notified by fireTestCompleted.
   */
  private Vector listeners = new Vector();

  /**
   * Set by either listener when sound passes its threshold; only reset clears it.
   */
  private boolean micDetected = false;

  /**
   * Watches raw audio only to tell whether the microphone delivers any signal at all.
   */
  private AudioCatcherListener audioListener =
    new AudioCatcherListener() {
    public void audioPacketAvailable(AudioCatcherEvent e) {
      // Here we only want to know if any sounds are above a minimum level.
      AudioPacket packet = e.getAudioPacket();
      short[] samples = packet.getSample();
      // Only the most negative sample is checked; an empty packet leaves min at Integer.MAX_VALUE
      // and detects nothing.
      int min = Integer.MAX_VALUE;
      for (int i = 0; i < samples.length; i++) {
        min = Math.min(samples[i], min);
      }
      // A packet whose lowest sample is -2000 sets the flag, while one bottoming out at -1000 does
      // not.
      if (min < -1500) {
        micDetected = true;
      }
    }
  };

  private CrewListener pitchListener = new CrewListener() {
    public void notePitchFound(CrewEvent e) {}

    public void frequencyFound(CrewEvent e) {
      // count good pitches
      DetectorPacket packet = e.getDetectorPacket();
      // Only detections with reliability 2 and nonzero velocity count toward the level, and each
      // one raises the meter by one.
      if (packet.getReliability() == 2
        && packet.getVelocity() > 0) {
        levelMeter.setValue(++detectionCount);
      }
      // Any detection with velocity marks the microphone as present, even when it is too
      // unreliable to count.
      if (packet.getVelocity() > 0) {
        micDetected = true;
      }
    }

  };

  /**
   * Swing timers run their actions on the event dispatch thread; this one drives the get-ready
   * phase and the next one drives the play phase.
   */
  private Timer countUpTimer =
    new Timer(250, new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      tickCountUp();
    }
  });

  private Timer countDownTimer =
    new Timer(250, new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      tickCountDown();
    }
  });

  private Border primaryBevelBorder;

  private Border panelBorder;

  private Border centerBorder;

  private JPanel innerPanel = new JPanel();

  /**
   * Builds only the layout; without the Crew constructor the progress bar maximum and crew stay
   * unset, and start and stop return at once until setCrew is called.
   */
  public MicLineTest() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public MicLineTest(Crew crew) {
    this();
    // For the default 5 seconds this is 20 ticks of 250 ms; each phase ends when elapsedTicks
    // reaches this value.
    progressBar.setMaximum(testSeconds * 4);
    // The level meter stays hidden until start.
    sidePanel.setVisible(false);
    // reset runs before setCrew, so its stop call returns early on the still-null crew.
    reset();
    setCrew(crew);
  }

  /**
   * Builds the borders and nests the components: message area, progress bar and status in the
   * centre, the level meter with Good and Bad markers on the east side, the action button at the
   * bottom and the title at the top.
   */
  void jbInit() throws Exception {
    outerBorder = BorderFactory.createEmptyBorder(10, 30, 10, 30);
    meterBorder = BorderFactory.createEmptyBorder(15, 15, 0, 15);
    indicatorBorder = BorderFactory.createEmptyBorder(15, 15, 0, 0);
    messageBorder =
      BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(
          BevelBorder.LOWERED,
          new Color(130, 130, 130),
          new Color(91, 91, 91),
          new Color(30, 30, 30),
          new Color(44, 44, 44)),
          BorderFactory.createEmptyBorder(10, 10, 10, 10));
    buttonPanelBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);
    titleBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);
    primaryBevelBorder =
      BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(
          BevelBorder.LOWERED,
          new Color(130, 130, 130),
          new Color(91, 91, 91),
          new Color(30, 30, 30),
          new Color(44, 44, 44)),
          BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panelBorder =
      BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(
          BevelBorder.RAISED,
          Color.white,
          new Color(182, 182, 182),
          new Color(62, 62, 62),
          new Color(89, 89, 89)),
          BorderFactory.createEmptyBorder(10, 0, 0, 0));
    centerBorder =
      BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(
          BevelBorder.LOWERED,
          Color.white,
          new Color(182, 182, 182),
          new Color(62, 62, 62),
          new Color(89, 89, 89)),
          BorderFactory.createEmptyBorder(10, 10, 10, 10));
    centerPanel.setLayout(centerLayout);
    this.setLayout(mainLayout);
    this.setBorder(outerBorder);
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(600, 500));
    meterPanel.setLayout(meterLayout);
    meterPanel.setBorder(meterBorder);
    meterPanel.setOpaque(false);
    levelMeter.setOrientation(JProgressBar.VERTICAL);
    levelMeter.setPreferredSize(new Dimension(40, 150));
    levelMeter.setBorder(null);
    levelMeter.setForeground(Color.yellow);
    levelMeter.setBackground(Color.gray);
    sidePanel.setLayout(sideLayout);
    sidePanel.setBackground(Color.gray);
    sidePanel.setBorder(BorderFactory.createLoweredBevelBorder());
    sidePanel.setPreferredSize(new Dimension(105, 46));
    levelLabel.setForeground(Color.white);
    levelLabel.setHorizontalAlignment(SwingConstants.CENTER);
    levelLabel.setText("Level");
    centerPanel.setBackground(Color.gray);
    centerPanel.setBorder(centerBorder);
    centerPanel.setMinimumSize(new Dimension(400, 139));
    indicatorPanel.setLayout(indicatorLayout);
    indicatorLayout.setRows(2);
    indicatorPanel.setBorder(indicatorBorder);
    indicatorPanel.setOpaque(false);
    badLabel.setBackground(Color.red);
    badLabel.setForeground(Color.white);
    badLabel.setOpaque(true);
    badLabel.setPreferredSize(new Dimension(41, 50));
    badLabel.setHorizontalAlignment(SwingConstants.CENTER);
    badLabel.setText("Bad");
    goodLabel.setBackground(Color.green);
    goodLabel.setForeground(Color.black);
    goodLabel.setOpaque(true);
    goodLabel.setPreferredSize(new Dimension(41, 20));
    goodLabel.setHorizontalAlignment(SwingConstants.CENTER);
    goodLabel.setText("Good");
    actionButton.setPreferredSize(new Dimension(140, 60));
    actionButton.setFocusPainted(false);
    actionButton.setBorderPainted(false);
    // Placeholder label; the reset in the Crew constructor replaces it with START TEST.
    actionButton.setText(".");
    actionButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStart_actionPerformed(e);
      }
    });
    centerLayout.setAlignment(1);
    centerLayout.setHgap(0);
    centerLayout.setVgap(0);
    buttonPanel.setBorder(buttonPanelBorder);
    buttonPanel.setOpaque(false);
    buttonPanel.setPreferredSize(new Dimension(150, 75));
    titlePanel.setBorder(titleBorder);
    titlePanel.setOpaque(false);
    titlePanel.setPreferredSize(new Dimension(172, 40));
    titlePanel.setLayout(titleLayout);
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setBackground(Color.darkGray);
    messageArea.setFont(new java.awt.Font("Dialog", 1, 12));
    messageArea.setForeground(Color.green);
    messageArea.setBorder(messageBorder);
    messageArea.setEditable(false);
    messageArea.setText("message");
    statusLabel.setForeground(Color.green);
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setText(".");
    progressBar.setBorderPainted(false);
    progressBar.setBorder(null);
    progressBar.setBackground(Color.lightGray);
    messagePanel.setLayout(messageLayout);
    messagePanel.setBackground(Color.lightGray);
    messagePanel.setBorder(panelBorder);
    messagePanel.setPreferredSize(new Dimension(350, 250));
    titleText.setText("Recording Level");
    titleText.setFont(new java.awt.Font("Dialog", 1, 20));
    innerPanel.setOpaque(false);
    messageLayout.setAlignment(1);
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(innerPanel, null);
    innerPanel.add(messagePanel, null);
    messagePanel.add(messageArea, null);
    messagePanel.add(progressBar, null);
    messagePanel.add(statusLabel, null);
    this.add(sidePanel, BorderLayout.EAST);
    sidePanel.add(levelLabel, BorderLayout.SOUTH);
    sidePanel.add(meterPanel, BorderLayout.CENTER);
    meterPanel.add(levelMeter, BorderLayout.CENTER);
    sidePanel.add(indicatorPanel, BorderLayout.WEST);
    indicatorPanel.add(goodLabel, null);
    indicatorPanel.add(badLabel, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(actionButton, null);
    this.add(titlePanel, BorderLayout.NORTH);
    titlePanel.add(titleText, null);
  }

  private void tickCountDown() {
    // The bar drains from the maximum toward zero. Shown seconds use integer division: tick 1
    // reads 5 - 0 = 5, tick 4 reads 4, and at tick 20 the test finishes.
    progressBar.setValue(progressBar.getMaximum() - ++elapsedTicks);
    setStatus(
      "Play " + (testSeconds - elapsedTicks / 4) + " more seconds",
      false);
    if (elapsedTicks == progressBar.getMaximum()) {
      finishTest();
    }
  }

  /**
   * Advances the get-ready phase and at its end switches to the play phase.
   */
  private void tickCountUp() {
    // The bar fills during the get-ready phase; at tick 8 the status reads "Play in 3 seconds".
    progressBar.setValue(++elapsedTicks);
    setStatus(
      "Play in " + (testSeconds - elapsedTicks / 4) + " seconds",
      false);
    // On the last tick elapsedTicks restarts at 0 for the count-down. Only now are both listeners
    // attached and the analyzers started, so sound during the get-ready phase is not counted.
    if (elapsedTicks == progressBar.getMaximum()) {
      countUpTimer.stop();
      elapsedTicks = 0;
      countDownTimer.start();

      crew.addListener(pitchListener);
      audioCatcher.addListener(audioListener);
      crew.startAnalyzers();

      showMessage(2);
    }
  }

  /**
   * Ends the play phase, judges the result and notifies listeners.
   */
  private void finishTest() {
    // Stops the timers and detaches listeners and analyzers before the modal dialogs, so no later
    // detection changes the result.
    stop();
    showMessage(0);
    actionButton.setText("Test Again");

    // No signal at all is checked first: answering no fires CANCELED, and any other answer fires
    // NO_INPUT.
    if (!micDetected) {
      setStatus("Test Failed", true);
      // showConfirmDialog returns CLOSED_OPTION when the dialog is closed without a choice, and
      // that is handled like yes here.
      if (JOptionPane.showConfirmDialog(
        this,
        "Have not found the microphone yet.\n"
          + "Tips:\n"
          + "  1. Make sure you are using an external microphone and it is "
          + "plugged into the correct connection.\n"
          + "  2. If there is a switch on the microphone, make sure it is ON.\n"
          + "  3. Turn up the Master Microphone Volume Level found "
          + "in your Operating System.\n\n"
          + "Would you like iPAS to restart and look again for a microphone?",
          "Recording Level Test Failed",
          JOptionPane.YES_NO_OPTION)
        == JOptionPane.NO_OPTION) {
        fireTestCompleted(MicTestEvent.CANCELED);
      } else {
        fireTestCompleted(MicTestEvent.NO_INPUT);
      }
    } else if (levelMeter.getValue() >= levelMeter.getMaximum() / 2) {
      // Passing needs at least half the meter maximum by integer division: with level 5 and 5
      // seconds the maximum is 25, so 12 detections pass.
      setStatus("Test Passed", true);
      JOptionPane.showMessageDialog(
        this,
        "Recording Level Test passed.  Click OK to continue.",
        "Recording Level Test Passed",
        JOptionPane.INFORMATION_MESSAGE);
      fireTestCompleted(MicTestEvent.PASSED);
    } else {
      // On a low level, no fires CANCELED; yes fires nothing and leaves the button on Test Again
      // for another run.
      setStatus("Test Failed", true);
      if (JOptionPane.showConfirmDialog(
        this,
        "The microphone level does not appear to be high enough.\n"
          + "Tips:\n"
          + "  1. Make sure you are using an external microphone "
          + "and it is located correctly.\n"
          + "  2. Make sure you are playing full tones with good breath "
          + "support.\n"
          + "  3. Turn up the Master Microphone Volume Level found "
          + "in your Operating System.\n\n"
          + "Do you want to try the test again?",
          "Recording Level Test Failed",
          JOptionPane.YES_NO_OPTION)
        == JOptionPane.NO_OPTION) {
        fireTestCompleted(MicTestEvent.CANCELED);
      }
    }
  }

  /**
   * Numbers other than 0, 1 and 2 only update currentMessage and leave the text as it was.
   */
  private void showMessage(int msgNum) {
    currentMessage = msgNum;
    if (msgNum == 0) {
      messageArea.setFont(new Font("Dialog", Font.BOLD, 12));
      messageArea.setText(
        "This test checks to see "
          + "if the microphone is picking you up.  The microphone needs "
          + "to be in the proper location for a good recording.\n\n"
          + instrumentLocation);
    }
    if (msgNum == 1) {
      messageArea.setFont(new Font("Dialog", Font.BOLD, 24));
      messageArea.setText("Get ready to play!");
    }
    if (msgNum == 2) {
      messageArea.setFont(new Font("Dialog", Font.BOLD, 24));
      messageArea.setText("Play your instrument!\n\nKeep playing...");
    }
  }

  /**
   * plain selects small green text, otherwise large red text as used for the phase countdowns.
   */
  private void setStatus(String msg, boolean plain) {
    if (plain) {
      statusLabel.setForeground(Color.green);
      statusLabel.setFont(new Font("Dialog", Font.BOLD, 12));
    } else {
      statusLabel.setForeground(Color.red);
      statusLabel.setFont(new Font("Dialog", Font.BOLD, 24));
    }
    statusLabel.setText(msg);
  }

  public void setInstrumentLocation(String msg) {
    instrumentLocation = msg;
    // Redraws the current message, so new location text shows at once when message 0 is on screen.
    showMessage(currentMessage);
  }

  /**
   * Must be called before tests start, after the Crew has been instantiated.
   */
  public void setCrew(Crew crew) {
    this.crew = crew;
    audioCatcher = crew.getAudioCatcher();
    // The analyzer value, or defaultRecordLevel when absent, is multiplied by testSeconds to give
    // the meter maximum, e.g. 5 * 5 = 25.
    int level =
      crew.getClerk().getAnalyzerValue(
        "RecordLevelTest",
        defaultRecordLevel);
    level *= testSeconds;
    levelMeter.setMaximum(level);
    titleText.setForeground(crew.getDecorator().stageFontColor);
  }

  public void setTitle2(String title) {
    titleText.setText(title);
  }

  /**
   * Starts only the get-ready phase and clears no counters, so callers reset first: the
   * constructor and the Test Again branch do.
   */
  public synchronized void start() {
    if (crew == null)
      return;
    sidePanel.setVisible(true);
    countUpTimer.start();
  }

  /**
   * Works in any phase: the listeners are removed, analyzers stopped and both timers stopped
   * whether or not they were active.
   */
  public synchronized void stop() {
    if (crew == null)
      return;
    audioCatcher.removeListener(audioListener);
    crew.removeListener(pitchListener);
    crew.stopAnalyzers();
    countDownTimer.stop();
    countUpTimer.stop();
  }

  public void reset() {
    // Stopping first keeps timer ticks and detections from arriving while the counters are
    // cleared.
    stop();
    actionButton.setText("START TEST");
    showMessage(0);
    detectionCount = 0;
    micDetected = false;
    elapsedTicks = 0;
    progressBar.setValue(0);
    levelMeter.setValue(0);
    setStatus("", true);
  }

  /**
   * The button label chooses the action: labels starting with Stop reset, Test Again resets and
   * restarts, and otherwise a start happens only while intro message 0 is shown.
   */
  void btnStart_actionPerformed(ActionEvent e) {
    if (actionButton.getText().startsWith("Stop")) {
      reset();
    } else if (actionButton.getText().startsWith("Test Again")) {
      reset();
      actionButton.setText("Stop Test");
      showMessage(1);
      start();
    } else if (currentMessage == 0) {
      actionButton.setText("Stop Test");
      showMessage(1);
      start();
    }
  }

  public synchronized void addListener(MicTestListener listener) {
    listeners.addElement(listener);
  }

  public synchronized void removeListener(MicTestListener listener) {
    listeners.removeElement(listener);
  }

  private void fireTestCompleted(int result) {
    MicTestEvent e = MicTestEvent.createTestCompleted(this, result);
    // Listeners are called in registration order on the thread that ran finishTest, which is the
    // Swing timer's event thread.
    for (int i = 0; i < listeners.size(); i++) {
      ((MicTestListener) listeners.elementAt(i)).testCompleted(e);
    }
  }

} // end class MicLineTest

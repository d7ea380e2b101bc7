/*
 * Runs a timed microphone tone-quality check in a Swing panel. The start button begins a
 * five-second countdown driven by a 250 ms timer, and the panel then registers with a Crew to
 * receive detector packets while the player plays. Each packet with a nonzero frequency moves a
 * reliability score up or down and drains a 50-step play bar. When the bar empties, the analyzers
 * stop and the score decides pass or fail, which is shown in dialogs and sent to the registered
 * MicTestListeners. messageState ties the shown message to the button's behavior.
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
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;
import jbc.beans.JbcProgressBar;

import drasanor.pitchRecog.utils.DetectorPacket;

public class ToneQualityTest extends TestPanelAbstract {
  /**
   * Fallback second argument for the clerk lookup in the Crew constructor.
   */
  private static int defaultDifficulty = 2;

  private BorderLayout mainLayout = new BorderLayout();
  private JPanel centerPanel = new JPanel();
  private VerticalFlowLayout centerFlowLayout = new VerticalFlowLayout();
  private Border outerBorder;
  private JPanel meterPanel = new JPanel();
  private JbcProgressBar reliabilityMeter = new JbcProgressBar();
  private JPanel sidePanel = new JPanel();
  private BorderLayout meterLayout = new BorderLayout();
  private BorderLayout sideLayout = new BorderLayout();
  private JLabel reliabilityLabel = new JLabel();
  private Border sideBorder;
  private Border meterBorder;
  private Border padBorder;
  private JPanel lightPanel = new JPanel();
  private GridLayout lightLayout = new GridLayout();
  private Border lightBorder;
  /**
   * Number of frequency-bearing packets the play phase waits for, used as the play bar's maximum
   * and starting value.
   */
  private static int playMaximum = 50;
  private Crew crew;
  /**
   * Timer ticks counted during the countdown phase; reset() sets it back to 0.
   */
  private int elapsedTicks;
  /**
   * Packets with a nonzero frequency seen in the play phase; subtracted from the bar maximum to
   * drain the play bar.
   */
  private int detectedCount;
  /**
   * Running reliability score, kept between 1 and 99 by handleDetectorPacket and restarted at 50
   * by reset(); the meter shows its truncated integer value.
   */
  double resultValue = 50;
  /**
   * Per-packet penalty is difficulty/20, so the initial 40 costs 2 points for each unreliable
   * packet.
   */
  double difficulty = 40;
  /**
   * -1 until the first showMessage call; after that 0, 1 or 2, the last message shown.
   */
  private int messageState = -1;
  private String instrumentLocation = "A clip-on microphone is recommended for the best performance, and it needs to be in the proper location for a good recording.";

  /**
   * All field initializers, including those declared lower in the class, run before this body, so
   * every component exists when jbInit wires them.
   */
  public ToneQualityTest() {
    try {
      jbInit();
      reliabilityMeter.setMaximum(100);
      reset();
      // The reliability side panel stays hidden until start() makes it visible.
      sidePanel.setVisible(false);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public ToneQualityTest(Crew crew) {
    this();
    setCrew(crew);
    // Replaces the value setCrew just read, this time passing defaultDifficulty (2) instead of the
    // current difficulty as the second argument.
    difficulty = crew.getClerk().getAnalyzerValue("ToneQualityTest",defaultDifficulty);
  }

  void jbInit() throws Exception {
    outerBorder = BorderFactory.createEmptyBorder(10,30,10,30);
    sideBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,new Color(130,130,130),new Color(91,91,91),new Color(30,30,30),new Color(44,44,44));
    meterBorder = BorderFactory.createEmptyBorder(15,15,0,15);
    padBorder = BorderFactory.createEmptyBorder(0,0,0,20);
    lightBorder = BorderFactory.createEmptyBorder(15,15,0,0);
    textAreaBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,new Color(130,130,130),new Color(91,91,91),new Color(30,30,30),new Color(44,44,44)),BorderFactory.createEmptyBorder(10,10,10,10));
    buttonBorder = BorderFactory.createEmptyBorder(10,0,0,0);
    titleBorder = BorderFactory.createEmptyBorder(0,0,20,0);
    highlightBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(99,99,99),new Color(142,142,142)),BorderFactory.createEmptyBorder(10,10,10,10));
    textPanelBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(93,93,93),new Color(134,134,134)),BorderFactory.createEmptyBorder(10,0,0,0));
    centerBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,new Color(130,130,130),new Color(91,91,91),new Color(30,30,30),new Color(44,44,44)),BorderFactory.createEmptyBorder(10,10,10,10));
    centerFlowLayout.setAlignment(1);
    centerFlowLayout.setHgap(0);
    centerFlowLayout.setVgap(0);
    centerPanel.setLayout(centerFlowLayout);
    setLayout(mainLayout);
    setBorder(outerBorder);
    setOpaque(false);
    meterPanel.setLayout(meterLayout);
    meterPanel.setBorder(meterBorder);
    meterPanel.setOpaque(false);
    reliabilityMeter.setOrientation(1);
    reliabilityMeter.setPreferredSize(new Dimension(40, 150));
    reliabilityMeter.setBorder(null);
    reliabilityMeter.setForeground(Color.yellow);
    reliabilityMeter.setBackground(Color.gray);
    sidePanel.setLayout(sideLayout);
    sidePanel.setBackground(Color.gray);
    sidePanel.setBorder(sideBorder);
    sidePanel.setPreferredSize(new Dimension(105, 46));
    reliabilityLabel.setForeground(Color.white);
    reliabilityLabel.setHorizontalAlignment(SwingConstants.CENTER);
    reliabilityLabel.setText("Reliability");
    centerPanel.setBackground(Color.gray);
    centerPanel.setBorder(centerBorder);
    lightPanel.setLayout(lightLayout);
    lightLayout.setRows(2);
    lightPanel.setBorder(lightBorder);
    lightPanel.setOpaque(false);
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
    startButton.setPreferredSize(new Dimension(140, 60));
    startButton.setFocusPainted(false);
    startButton.setBorderPainted(false);
    startButton.setText(".");
    startButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnStart_actionPerformed(e);
      }
    });
    titleText.setFont(new java.awt.Font("Dialog", 1, 20));
    titleText.setText("Tone Quality");
    buttonPanel.setBorder(buttonBorder);
    buttonPanel.setOpaque(false);
    buttonPanel.setPreferredSize(new Dimension(150, 75));
    titlePanel.setBorder(titleBorder);
    titlePanel.setOpaque(false);
    titlePanel.setPreferredSize(new Dimension(143, 40));
    titlePanel.setLayout(titleFlowLayout);
    messageArea.setWrapStyleWord(true);
    messageArea.setLineWrap(true);
    messageArea.setBackground(Color.darkGray);
    messageArea.setFont(new java.awt.Font("Dialog", 1, 12));
    messageArea.setForeground(Color.green);
    messageArea.setBorder(textAreaBorder);
    messageArea.setText("message");
    statusLabel.setFont(new java.awt.Font("Dialog", 1, 24));
    statusLabel.setForeground(Color.green);
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setText(".");
    countdownBar.setBorderPainted(false);
    countdownBar.setBorder(null);
    countdownBar.setBackground(Color.lightGray);
    textPanel.setLayout(textFlowLayout);
    textPanel.setBackground(Color.lightGray);
    textPanel.setBorder(textPanelBorder);
    textPanel.setPreferredSize(new Dimension(350, 250));
    innerPanel.setOpaque(false);
    textFlowLayout.setAlignment(1);
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(innerPanel, null);
    innerPanel.add(textPanel, null);
    textPanel.add(messageArea, null);
    textPanel.add(countdownBar, null);
    textPanel.add(statusLabel, null);
    this.add(sidePanel, BorderLayout.EAST);
    sidePanel.add(reliabilityLabel, BorderLayout.SOUTH);
    sidePanel.add(meterPanel, BorderLayout.CENTER);
    meterPanel.add(reliabilityMeter, BorderLayout.CENTER);
    sidePanel.add(lightPanel, BorderLayout.WEST);
    lightPanel.add(goodLabel, null);
    lightPanel.add(badLabel, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(startButton, null);
    this.add(titlePanel, BorderLayout.NORTH);
    titlePanel.add(titleText, null);
  }

  private Timer tickTimer = new Timer(250, new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      onTimerTick();
    }
  });

  private void onTimerTick() {
    // Pre-increment, so the first tick shows 1; with the maximum of 20 set by reset(), 20 ticks of
    // 250 ms make the five-second countdown.
    countdownBar.setValue(++elapsedTicks);
    // Integer division gives 5 for ticks 1–3, 4 for ticks 4–7, and so on down to 1 for ticks
    // 16–19; tick 20 shows 0, which the block below immediately replaces.
    setStatus((5 - elapsedTicks/4) + " seconds",false);
    if(elapsedTicks == countdownBar.getMaximum()) {
      tickTimer.stop();
      setStatus("Play Now!",false);
      // The same bar is reused for the play phase: it is refilled to 50 here and drained by
      // handleDetectorPacket.
      countdownBar.setMaximum(playMaximum);
      countdownBar.setValue(playMaximum);
      // The "Stop" prefix is what btnStart_actionPerformed checks to abort a running test.
      startButton.setText("Stop Test");
      showMessage(2);
      start();
    }
  }

  private CrewListener crewListener = new CrewListener() {
    public void frequencyFound(CrewEvent e) {
      handleDetectorPacket(e.getDetectorPacket());
    }
  };

  private void handleDetectorPacket(DetectorPacket packet) {
    // Packets with zero frequency change neither the score nor the bar, but they still reach the
    // zero check below.
    if(packet.getFrequency() != 0) {
      if(packet.getReliability() == 2) {
        resultValue = Math.min(resultValue + 1,99);
      }
      else {
        // For example, with difficulty 40 an unreliable packet takes the score from 50 to 48,
        // while a reliable one raises it by 1. With no clamping, 34 reliable and 16 unreliable
        // packets end at 50+34−32 = 52.
        resultValue = Math.max(resultValue - (difficulty/20),1);
      }
      reliabilityMeter.setValue(new Double(resultValue).intValue());
      // Pre-increment drains one step per detected packet: 50−1 = 49 after the first, reaching 0
      // after the 50th.
      countdownBar.setValue(countdownBar.getMaximum() - ++detectedCount);
    }
    if(countdownBar.getValue() == 0) {
      showTestResult();
    }
  }

  private void showTestResult() {
    // Removes the crew listener before the dialogs open, so no further packets arrive while the
    // result is shown.
    stop();
    // Setting message 0 again lets the next button click start a fresh countdown.
    showMessage(0);
    startButton.setText("Test Again");
    // With the meter maximum of 100, the threshold is 100/2 = 50, so the example score of 52
    // passes and 49 fails.
    if(reliabilityMeter.getValue() >= reliabilityMeter.getMaximum()/2) {
      setStatus("Test Passed",true);
      JOptionPane.showMessageDialog(this,
          "Tone Quality Test passed.  Click OK to continue.",
          "Tone Quality Test Passed",JOptionPane.INFORMATION_MESSAGE);
      fireTestCompleted(MicTestEvent.PASSED);
    }
    else {
      setStatus("Test Failed",true);
      // Answering Yes fires nothing; the panel stays at message 0 with "Test Again", so the next
      // click restarts the test through btnStart_actionPerformed.
      if(JOptionPane.showConfirmDialog(this,
          "The recording does not appear to be clear enough.\nDo you want to try the test again?\nTip: Make sure you are using an external microphone and it is located\ncorrectly.  Make sure you are playing full tones with good breath support.",
          "Tone Quality Test Failed",JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
        fireTestCompleted(MicTestEvent.FAILED);
      }
    }
  }

  private JLabel badLabel = new JLabel();
  private JLabel goodLabel = new JLabel();
  private JPanel buttonPanel = new JPanel();
  private JbcEllipticPushButton startButton = new JbcEllipticPushButton();
  private Border textAreaBorder;
  private JPanel titlePanel = new JPanel();
  private JbcBevelText titleText = new JbcBevelText();
  private Border buttonBorder;
  /**
   * Values other than 0, 1 and 2 leave the text area unchanged. Font style 1 is bold.
   */
  private void showMessage(int msgNum) {
    messageState = msgNum;
    if(msgNum == 0) {
      messageArea.setFont(new java.awt.Font("Dialog", 1, 12));
      messageArea.setText("This test checks to see how well your tone can be analyzed using the current microphone location.  The mircophone needs to be in the proper location for a good recording.\n\n"+instrumentLocation);
    }
    if(msgNum == 1) {
      messageArea.setFont(new java.awt.Font("Dialog", 1, 24));
      messageArea.setText("Get ready to play!");
    }
    if(msgNum ==2) {
      messageArea.setFont(new java.awt.Font("Dialog", 1, 24));
      messageArea.setText("Play your instrument!\n\nKeep playing...");
    }
  }
  private JPanel textPanel = new JPanel();
  private JTextArea messageArea = new JTextArea();
  /**
   * plain=true gives black 12-point text for results and "Ready"; false gives red 24-point text
   * for the countdown and "Play Now!".
   */
  private void setStatus(String msg,boolean plain) {
    if(plain) {
      statusLabel.setForeground(Color.black);
      statusLabel.setFont(new java.awt.Font("Dialog", 1, 12));
    }
    else {
      statusLabel.setForeground(Color.red);
      statusLabel.setFont(new java.awt.Font("Dialog", 1, 24));
    }
    statusLabel.setText(msg);
  }
  private JLabel statusLabel = new JLabel();
  private JbcProgressBar countdownBar = new JbcProgressBar();
  private VerticalFlowLayout textFlowLayout = new VerticalFlowLayout();
  private Border titleBorder;
  private VerticalFlowLayout titleFlowLayout = new VerticalFlowLayout();
  private Border highlightBorder;
  private Border textPanelBorder;
  private Border centerBorder;

  public void setCrew(Crew crew) {
    this.crew = crew;
    // The current difficulty, truncated to int, is passed as the second argument; in a fresh panel
    // that is 40.
    difficulty = crew.getClerk().getAnalyzerValue("ToneQualityTest",new Double(difficulty).intValue());
  }

  public void setInstrumentLocation(String msg) {
    instrumentLocation = msg;
    // Re-renders the current message, so the new location text appears at once when message 0 is
    // showing.
    showMessage(messageState);
  }

  private JPanel innerPanel = new JPanel();
  public void setTitle2(String title) {
    titleText.setText(title);
  }

  /**
   * Called by onTimerTick when the countdown ends. It does nothing without a crew, in which case
   * the side panel stays hidden and no packets arrive.
   */
  public synchronized void start() {
    if(crew == null) {
      return;
    }
    sidePanel.setVisible(true);
    crew.startAnalyzers();
    crew.addListener(crewListener);
  }

  /**
   * Detaches the listener before stopping the analyzers, and stops the countdown timer in case it
   * is still running.
   */
  public synchronized void stop() {
    if(crew == null) {
      return;
    }
    tickTimer.stop();
    crew.removeListener(crewListener);
    crew.stopAnalyzers();
  }

  /**
   * Returns the panel to the pre-countdown state: the bar maximum goes back to 20 ticks and
   * messageState to 0. The meter reads 0 until the first packet sets it from resultValue.
   */
  public void reset() {
    stop();
    startButton.setText("START TEST");
    showMessage(0);
    resultValue = 50;
    detectedCount = 0;
    elapsedTicks = 0;
    countdownBar.setValue(0);
    countdownBar.setMaximum(20);
    reliabilityMeter.setValue(0);
    setStatus("Ready",true);
  }

  void btnStart_actionPerformed(ActionEvent e) {
    // The button text acts as state: it starts with "Stop" only during the play phase, where a
    // click aborts through reset().
    if(startButton.getText().startsWith("Stop")) {
      reset();
    }
    else if(messageState == 0) {
      reset();
      tickTimer.start();
      showMessage(1);
    }
  }

  /**
   * Stops the crew analysis and reports CANCELED to the listeners.
   */
  void btnQuit_actionPerformed(ActionEvent e) {
    stop();
    fireTestCompleted(MicTestEvent.CANCELED);
  }

  private Vector listeners = new Vector();
  public synchronized void addListener(MicTestListener currentMsg) {
    listeners.addElement(currentMsg);
  }

  public synchronized void removeListener(MicTestListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Builds one event and delivers it to each listener in the order the listeners were added.
   */
  private void fireTestCompleted(int result) {
    MicTestEvent e = MicTestEvent.createTestCompleted(this,result);
    for(int i=0; i<listeners.size(); i++) {
      ((MicTestListener)listeners.elementAt(i)).testCompleted(e);
    }
  }
}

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

/**
 * Panel to be used for aids to individual performers.  Provides
 * a timed test that checks whether the room is quiet enough for
 * a good recording.
 */
public class MicNoiseTest extends TestPanelAbstract {

  // Preferences
  // The level of sound above which is too much for room noise.
  private static int defaultNoiseLevel = 5;
  // The length of time the room noise test is performed.
  private static int testSeconds = 10;


  private Crew crew = null;

  // ------------------------------------------------------------------------
  // The start and stop event timer variables.
  // Count of audio events during the timed period.
  private int sampleCount;
  // Number of timer events
  private int elapsedTicks;

  private Vector listeners = new Vector();

  // ========================================================================
  /**
   * Constructor
   */
  public MicNoiseTest() {
    try {
      jbInit();

      // Set the progress bar to be testSeconds long.  This is four times
      // the timer events for counting audio events.
      progressBar.setMaximum(testSeconds * 4);

      reset();
      rightPanel.setVisible(false);

    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public MicNoiseTest(Crew crew) {
    this();
    this.setCrew(crew);
  }

  // ========================================================================
  // Listen for crew events and count the audio notes.

  private CrewListener crewListener = new CrewListener() {
    public void frequencyFound(CrewEvent e) {
      if (e.getDetectorPacket().getFrequency() > 0)
        resultBar.setValue(++sampleCount);
    }
  };

  // ========================================================================
  // The timer runs the length of the room noise test...

  private Timer timer = new Timer(250, new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      onTimerTick();
    }
  });

  /**
   * Every tick advances the progress bar and updates the countdown.
   * On the last tick the results are shown.
   */
  private void onTimerTick() {
    progressBar.setValue(++elapsedTicks);
    if (elapsedTicks % 2 == 0) {
      // Change the color of the message text every other tick.
      toggleMessageColor();

    }

    lblProgress.setText((testSeconds - elapsedTicks/4) + " seconds to go");

    // Show the results when we reach the end.
    if (elapsedTicks == progressBar.getMaximum()) {
      showResult();
    }

  }


  // ========================================================================
  /**
   * Show pass/fail on the "timer".  Also tell anyone who cares.
   */
  private void showResult() {
    stop();
    showMessage(0);
    btnStart.setText("Test Again");
    if (resultBar.getValue() <= resultBar.getMaximum()/2) {
      lblProgress.setText("Test Passed");
      JOptionPane.showMessageDialog(this,
        "The Noise Level Test passed.  Click OK to continue.",
        "Noise Level Test Passed", JOptionPane.INFORMATION_MESSAGE);
      fireTestCompleted(MicTestEvent.PASSED);
    }
    else {
      lblProgress.setText("Test Failed");
      if (JOptionPane.showConfirmDialog(this,
          "There appears to be too much noise in the room.\n" +
          "Tips:\n" +
          "  1. Quiet anything in the room that is making noise.\n" +
          "  2. Make sure you are using an external microphone and it is pointed toward you.\n" +
          "Do you want to try the test again?",
          "Low Noise Test Failed", JOptionPane.YES_NO_OPTION)
          == JOptionPane.NO_OPTION) {
          fireTestCompleted(MicTestEvent.FAILED);
      }
    }
  }

  // ========================================================================
  // Swap green and red message text colors.

  private void toggleMessageColor() {
    if (message.getForeground() == Color.green)
      message.setForeground(Color.red);
    else
      message.setForeground(Color.green);
  }

  // ========================================================================
  // Show the instructions (0) or the measuring message (1).

  private void showMessage(int msgNum) {
    message.setForeground(Color.green);
    if (msgNum == 0) {
      message.setFont(new Font("Dialog", Font.BOLD, 12));
      message.setText("" +
          "This test checks to see if the room is quiet enough.  " +
          "The room needs to be quiet for a good recording.\n\n" +
          "When you are ready to test the room noise, click START TEST.");
    }
    if (msgNum == 1) {
      message.setFont(new Font("Dialog", Font.BOLD, 24));
      message.setText("QUIET PLEASE!\nMeasuring room noise.");
    }
  }

  // ========================================================================
  // User interface components


  JPanel messagePanel = new JPanel();

  Border border1 =
      BorderFactory.createEmptyBorder(10, 30, 10, 30);
  Border border2 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
      new Color(130, 130, 130), new Color(91, 91, 91),
      new Color(30, 30, 30), new Color(44, 44, 44));
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel resultBarPanel = new JPanel();
  JbcProgressBar resultBar = new JbcProgressBar();
  Border border3 = BorderFactory.createEmptyBorder(15, 15, 0, 15);
  JPanel rightPanel = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();

  BorderLayout borderLayout2 = new BorderLayout();
  JLabel lblLevel = new JLabel();
  Border border5 = BorderFactory.createEmptyBorder(15,15,0,0);
  JPanel goodBadPanel = new JPanel();
  JLabel lblGood = new JLabel();
  JLabel lblBad = new JLabel();
  GridLayout gridLayout1 = new GridLayout();
  Border border7 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, new Color(130, 130, 130), new Color(91, 91, 91), new Color(30, 30, 30), new Color(44, 44, 44)),BorderFactory.createEmptyBorder(10,10,10,10));

  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();

  JPanel btnPanel = new JPanel();
  JbcEllipticPushButton btnStart = new JbcEllipticPushButton();
  JPanel topPanel = new JPanel();
  JbcBevelText lblTitle2 = new JbcBevelText();
  Border border8 = BorderFactory.createEmptyBorder(10,0,0,0);
  Border border9 = BorderFactory.createEmptyBorder(0,0,20,0);
  JPanel jPanel1 = new JPanel();
  JTextArea message = new JTextArea();
  JLabel lblProgress = new JLabel();
  JbcProgressBar progressBar = new JbcProgressBar();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  Border border10 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, new Color(182, 182, 182), new Color(62, 62, 62), new Color(89, 89, 89)),BorderFactory.createEmptyBorder(10,0,0,0));
  Border border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, new Color(130, 130, 130), new Color(91, 91, 91), new Color(30, 30, 30), new Color(44, 44, 44)),BorderFactory.createEmptyBorder(10,10,10,10));
  JPanel jPanel2 = new JPanel();

  void jbInit() throws Exception {
    messagePanel.setLayout(verticalFlowLayout2);
    this.setLayout(borderLayout1);
    this.setBorder(border1);
    this.setOpaque(false);
    resultBarPanel.setLayout(borderLayout3);
    resultBarPanel.setBorder(border3);
    resultBarPanel.setOpaque(false);
    resultBar.setOrientation(SwingConstants.VERTICAL);
    resultBar.setPreferredSize(new Dimension(40, 150));
    resultBar.setBorder(null);
    resultBar.setForeground(Color.yellow);
    resultBar.setBackground(Color.gray);
    rightPanel.setLayout(borderLayout2);
    rightPanel.setBackground(Color.gray);
    rightPanel.setBorder(border2);
    rightPanel.setPreferredSize(new Dimension(105, 46));
    lblLevel.setForeground(Color.white);
    lblLevel.setHorizontalAlignment(SwingConstants.CENTER);
    lblLevel.setText("Noise");
    messagePanel.setBackground(Color.gray);
    messagePanel.setBorder(border12);
    lblGood.setBackground(Color.green);
    lblGood.setForeground(Color.black);
    lblGood.setOpaque(true);
    lblGood.setPreferredSize(new Dimension(41, 20));
    lblGood.setHorizontalAlignment(SwingConstants.CENTER);
    lblGood.setText("Good");
    lblBad.setBackground(Color.red);
    lblBad.setForeground(Color.white);
    lblBad.setOpaque(true);
    lblBad.setPreferredSize(new Dimension(41, 50));
    lblBad.setHorizontalAlignment(SwingConstants.CENTER);
    lblBad.setText("Bad");
    goodBadPanel.setLayout(gridLayout1);
    gridLayout1.setRows(2);
    goodBadPanel.setBorder(border5);
    goodBadPanel.setOpaque(false);
    verticalFlowLayout2.setAlignment(1);
    verticalFlowLayout2.setHgap(0);
    verticalFlowLayout2.setVgap(0);
    btnStart.setPreferredSize(new Dimension(140, 60));
    btnStart.setFocusPainted(false);
    btnStart.setBorderPainted(false);
    btnStart.setText(".");
    btnStart.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onStartClicked(e);
      }
    });

    lblTitle2.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
    lblTitle2.setText(" Noise Level");

    btnPanel.setBorder(border8);
    btnPanel.setOpaque(false);
    btnPanel.setPreferredSize(new Dimension(150, 75));
    topPanel.setBorder(border9);
    topPanel.setMinimumSize(new Dimension(243, 12094));
    topPanel.setOpaque(false);
    topPanel.setPreferredSize(new Dimension(140, 40));
    topPanel.setLayout(verticalFlowLayout3);
    message.setWrapStyleWord(true);
    message.setLineWrap(true);
    message.setBackground(Color.darkGray);
    message.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    message.setForeground(Color.green);
    message.setBorder(border7);
    message.setText("message");
    lblProgress.setFont(new java.awt.Font("Dialog", Font.BOLD, 24));
    lblProgress.setForeground(Color.red);
    lblProgress.setHorizontalAlignment(SwingConstants.CENTER);
    lblProgress.setText(".");
    progressBar.setBorderPainted(false);
    progressBar.setBorder(null);
    progressBar.setBackground(Color.lightGray);
    jPanel1.setLayout(verticalFlowLayout1);
    jPanel1.setBackground(Color.lightGray);
    jPanel1.setBorder(border10);
    jPanel1.setPreferredSize(new Dimension(350, 250));
    jPanel2.setOpaque(false);
    verticalFlowLayout1.setAlignment(1);
    this.add(messagePanel, BorderLayout.CENTER);
    messagePanel.add(jPanel2, null);

    jPanel2.add(jPanel1, null);
    jPanel1.add(message, null);
    jPanel1.add(progressBar, null);
    jPanel1.add(lblProgress, null);

    this.add(rightPanel, BorderLayout.EAST);
    rightPanel.add(lblLevel,  BorderLayout.SOUTH);
    rightPanel.add(resultBarPanel, BorderLayout.CENTER);

    resultBarPanel.add(resultBar, BorderLayout.CENTER);
    rightPanel.add(goodBadPanel, BorderLayout.WEST);
    goodBadPanel.add(lblBad, null);
    goodBadPanel.add(lblGood, null);

    this.add(btnPanel, BorderLayout.SOUTH);
    btnPanel.add(btnStart, null);

    this.add(topPanel, BorderLayout.NORTH);
    topPanel.add(lblTitle2, null);

  }


  // ========================================================================
  // Begin implementation
  // ========================================================================

  /**
   * Reset the counters, start the analyzers and the timer, and listen
   * for crew events.
   */
  public synchronized void start() {
    if (crew == null) return;

    sampleCount = 0;
    elapsedTicks = 0;
    rightPanel.setVisible(true);
    crew.startAnalyzers();
    timer.start();
    lblProgress.setText("Testing");
    crew.addListener(crewListener);
  }

  /**
   * Stop listening for crew events, stop the analyzers and the timer.
   */
  public synchronized void stop() {
    if (crew == null) return;

    crew.removeListener(crewListener);
    crew.stopAnalyzers();
    timer.stop();
  }

  /**
   * Make this panel reusable, return it to the entry state.
   */
  public void reset() {
    stop();
    sampleCount = 0;
    elapsedTicks = 0;
    progressBar.setValue(0);
    resultBar.setValue(0);
    btnStart.setText("START TEST");
    showMessage(0);
    lblProgress.setText("");
  }


  /** Set the crew used for the test and the pass/fail limit it provides. */
  public void setCrew(Crew thisCrew) {
    this.crew = thisCrew;

    // Set the pass fail marker to the global noise level threshold setting.
    int level = crew.getClerk().getAnalyzerValue("NoiseLevelTest",
        defaultNoiseLevel);
    int value = (int) (level * testSeconds / 2);
    resultBar.setMaximum(value);
  }

  public void setTitle2(String title) {
    lblTitle2.setText(title);
  }


  // ========================================================================
  // Completion Event listener code

  /**
   * Add a Lister to receive completion event notifications
   */
  public synchronized void addListener(MicTestListener listener) {
    listeners.addElement(listener);
  }

  /**
   * Remove a Lister from the completion event notifications list
   */
  public synchronized void removeListener(MicTestListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Fire completion event
   */
  private void fireTestCompleted(int result) {
    MicTestEvent e =
        MicTestEvent.createTestCompleted(this, result);
    for (int i = 0; i < listeners.size(); i++) {
      ((MicTestListener) listeners.elementAt(i)).testCompleted(e);
    }
  }

  // Callback for mouse click on the Start button. Either start or stop the
  // test.
  private void onStartClicked(ActionEvent e) {
    if (btnStart.getText().startsWith("Stop")) {
      reset();
    }
    else if (btnStart.getText().startsWith("Test Again")) {
      reset();
      btnStart.setText("Stop Test");
      showMessage(1);
      start();
    }
    else {
      btnStart.setText("Stop Test");
      showMessage(1);
      start();
    }
  }

  // Callback for mouse click on the Cancel button
  private void onCancelClicked(ActionEvent e) {
    stop();
    fireTestCompleted(MicTestEvent.CANCELED);
  }
}

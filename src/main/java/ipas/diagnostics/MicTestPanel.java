package ipas.diagnostics;

import ipas.crew.Crew;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;

public class MicTestPanel extends JPanel {
  private int result = MicTestEvent.CANCELED;
  private Crew crew;

  private MicTestListener panelListener = new MicTestListener() {
    public void testCompleted(MicTestEvent e) { onPanelCompleted(e); }
  };

  private BorderLayout layout = new BorderLayout();
  private TestPanelAbstract[] panels;
  private TestPanelAbstract currentPanel = null;
  private int currentIndex = 0;
  private Vector listeners = new Vector();
  private Performers performers;

  // ========================================================================
  // Construction

  /** Constructor. */
  public MicTestPanel() {
    try {
      initLayout();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Create the panel and add the child panels. */
  public MicTestPanel(Frame frame, Crew crew, Performers performers) {
    this();
    this.crew = crew;

    // Save the performers list for the instrument location.
    this.performers = performers;

    buildPanels();

  }

  /**
   * Layout the panel here.  Only one component is ever on the panel.
   * The current component.
   */
  private void initLayout() throws Exception {
    this.setLayout(layout);
    this.setOpaque(false);
    this.setPreferredSize(new Dimension(600,500));
  }

  /** Create the test panels of the checkup. */
  private void buildPanels() {
    MicLineTest micLineTest = new MicLineTest(crew);

    // Set the title of the mic line test to show what microphone line is being
    // tested
    int lineName = crew.getAudioTech().getCurrentLineNumber() + 1;
    int totalLines = crew.getAudioTech().getTotalDataLines();
    micLineTest.setTitle2("Testing Input Line #" + lineName +
        " of " + totalLines);

    panels = new TestPanelAbstract[3];
    panels[0] = micLineTest;
    panels[1] = new MicNoiseTest(crew);
    panels[2] = new ToneQualityTest(crew);


    // Only the soloist's instrument location is passed on to the tests.
    PerformerProfile soloist = performers.getSoloist();
    if (soloist != null && soloist.getInstrument() != null) {
      for (int i = 0; i < panels.length; i++) {
        panels[i].setInstrumentLocation(soloist.getInstrument().getLocationHelp());
      }
    }
  }

  /**
   * Change the panel belonging to this object.
   * @param panelNum is the zero based index into the component array.
   */
  private void showPanel(int panelNum) {

    if (currentPanel != null) {
      currentPanel.removeListener(panelListener);
      currentPanel.stop();
      this.remove(currentPanel);
    }

    if (panelNum < 0 || panelNum >= panels.length) return;
    currentIndex = panelNum;
    currentPanel = panels[currentIndex];
    this.add(currentPanel, BorderLayout.CENTER);
    currentPanel.addListener(panelListener);
    currentPanel.revalidate();
    currentPanel.repaint();
  }

  /**
   * Update the result.
   * Start the next panel when the completion is PASSED.
   * Fire the diagnostic finished event if the diagnostic is complete.
   */
  private void onPanelCompleted(MicTestEvent e) {
    result = e.getResult();

    if (result == MicTestEvent.PASSED) {
      currentIndex++;
      if (currentIndex >= panels.length) fireDiagnosticFinished();
      showPanel(currentIndex);
    }

  }

  // ========================================================================
  // Public interface to this composite panel.

  public int getResult() {
    return result;
  }

  /** Show the first panel here. */
  public void startCheckup() {
    showPanel(0);
  }

  /**
   * Just in case the user quits, cancels for some other reason.
   * Stop all panels.
   */
  public synchronized void stop() {
    for (int i = 0; i < panels.length; i++) {
      panels[i].stop();
    }
  }

  // Co-opting the Diagnostic Listener for the sub-panels added to this diagnostic.

  /** Add a Lister to receive completion event notifications. */
  public void addListener(MicTestListener listener) {
    listeners.addElement(listener);
    for (int i = 0; i < panels.length; i++) {
      panels[i].addListener(listener);
    }
  }

  /** Remove a Lister from all test panels in this composite. */
  public void removeListener(MicTestListener listener) {
    listeners.removeElement(listener);
    for (int i = 0; i < panels.length; i++) {
      panels[i].removeListener(listener);
    }
  }

  /**
   * Fire completion event.
   * Though the children are firing their own completion events, only the
   * container fires the finished event.
   */
  private void fireDiagnosticFinished() {
    MicTestEvent e =
        MicTestEvent.createDiagnosticFinished(this);
    for (int i = 0; i < listeners.size(); i++) {
      ((MicTestListener) listeners.elementAt(i)).diagnosticFinished(e);
    }
  }
}

package ipas.diagnostics;

// Event object for the diagnostic test panel.  Used for communicating the
// results of the diagnostic test.  This is mostly used inside the component
// that performs the diagnostic but is also used to notify others when the
// diagnostic process is completed.

// ############################################################################

public class MicTestEvent {

  // ========================================================================
  // The possible results from a diagnostic test.

  public static int PASSED = 0;
  public static int FAILED = 1;
  public static int CANCELED = 2;
  public static int NO_INPUT = 3;


  /**
   * The result of the diagnostic test.
   */
  private int result;

  /**
   * The object that created the change event.
   */
  private Object source;

  /** Create an event telling that the whole diagnostic is finished. */
  public static MicTestEvent createDiagnosticFinished(Object source) {
    MicTestEvent e = new MicTestEvent();
    e.source = source;
    return e;
  }

  public static MicTestEvent createTestCompleted(Object source, int result) {
    MicTestEvent e = new MicTestEvent();
    e.result = result;
    e.source = source;
    return e;
  }

  public int getResult() { return result; }
  public Object getSource() { return source; }
}

/*
 * Empty callbacks let subclasses override only the test-completed or checkup-finished event.
 */
package ipas.diagnostics;

public class MicTestListener {
  public void testCompleted(MicTestEvent e) { }
  /**
   * Only MicTestPanel fires this, once its last test passes.
   */
  public void diagnosticFinished(MicTestEvent e) { }
}

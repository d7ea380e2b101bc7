/*
 * Carries a single status message string to listeners.
 */
package cymelor;

import java.util.EventObject;

public class IchargeSSLStatusEvent extends EventObject {
  public String message;

  public IchargeSSLStatusEvent(Object source) {
    super(source);
    message = null;
  }

}

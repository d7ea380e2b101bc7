/*
 * Carries a single text status message from its source to listeners.
 */
package cymelor;

import java.util.EventObject;

public class IverifySSLStatusEvent extends EventObject
{
  public String message = null;

  public IverifySSLStatusEvent(Object source)
  {
    super(source);
  }
}

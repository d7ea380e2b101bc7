/*
 * Carries an error code and a description to listeners; the code starts at 0 and the description
 * starts as null.
 */
package cymelor;

import java.util.EventObject;

public class IchargeErrorEvent extends EventObject {
  public int errorCode;
  public String description;

  public IchargeErrorEvent(Object source) {
    super(source);
    errorCode = 0;
    description = null;
  }

}

/*
 * Carries an error code and description to listeners; Iverify.fireError fills both fields after
 * construction.
 */
package cymelor;

import java.util.EventObject;

/**
 * This event is fired when the component encounters an error.
 */
public class IverifyErrorEvent extends EventObject {

  public int errorCode = 0;
  
  public String description = null;

  public IverifyErrorEvent(Object source) {
    super(source);
  }
}

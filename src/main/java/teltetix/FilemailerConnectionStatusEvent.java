package teltetix;

import java.util.EventObject;

/**
   Fired when the status of the connection changes.
 **/
public class FilemailerConnectionStatusEvent extends EventObject
{
  public String connectionEvent;
  public int statusCode;
  public String description;
  
  public FilemailerConnectionStatusEvent(
    Object source
  )
  {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }
}

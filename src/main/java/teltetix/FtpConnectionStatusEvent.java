package teltetix;

import java.util.EventObject;

/**
   Fired when the status of the connection changes.
 **/
public class FtpConnectionStatusEvent extends EventObject
{
  public String connectionEvent;
  public int statusCode;
  public String description;
  
  public FtpConnectionStatusEvent(
    Object source
  )
  {
    super(source);
    connectionEvent = null;
    statusCode = 0;
    description = null;
  }
}

package teltetix;

import java.util.EventObject;

/**
   This event is fired when an error occurs during a data transfer.
 **/
public class FtpErrorEvent extends EventObject
{
  public int errorCode;
  public String description;
  
  public FtpErrorEvent(
    Object source
  )
  {
    super(source);
    errorCode = 0;
    description = null;
  }
}

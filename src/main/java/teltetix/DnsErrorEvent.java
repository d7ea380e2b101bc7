package teltetix;

import java.util.EventObject;

/**
   This event is fired when an error occurs.
 **/
public class DnsErrorEvent extends EventObject
{
  public int errorCode;
  public String description;
  
  public DnsErrorEvent(
    Object source
  )
  {
    super(source);
    errorCode = 0;
    description = null;
  }
}

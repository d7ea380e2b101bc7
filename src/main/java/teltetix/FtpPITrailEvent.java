package teltetix;

import java.util.EventObject;

/**
   Traces each command sent (direction 0) and each reply line received (direction 1).
 **/
public class FtpPITrailEvent extends EventObject
{
  public int direction;
  public String message;
  
  public FtpPITrailEvent(
    Object source
  )
  {
    super(source);
    direction = 0;
    message = null;
  }
}

package teltetix;

import java.util.EventObject;

/**
   Carries one protocol line: direction 0 = sent by the client, 1 = received from the server.
 **/
public class FilemailerPITrailEvent extends EventObject
{
  public int direction;
  public String message;

  public FilemailerPITrailEvent(
    Object source
  )
  {
    super(source);
    direction = 0;
    message = null;
  }
}

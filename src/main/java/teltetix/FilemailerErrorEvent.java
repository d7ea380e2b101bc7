package teltetix;

import java.util.EventObject;

/**
   This event is fired when an error occurs.
 **/
public class FilemailerErrorEvent extends EventObject
{
  public int errorCode;
  public String description;

  public FilemailerErrorEvent(
    Object source
  )
  {
    super(source);
    errorCode = 0;
    description = null;
  }
}

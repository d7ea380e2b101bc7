package teltetix;

import java.util.EventObject;

/**
   Fired when the message data has gone out.
 **/
public class FilemailerEndTransferEvent extends EventObject
{
  public FilemailerEndTransferEvent(
    Object source
  )
  {
    super(source);
  }
}

package teltetix;

import java.util.EventObject;

/**
   Fired when the message data starts to go out.
 **/
public class FilemailerStartTransferEvent extends EventObject
{
  public FilemailerStartTransferEvent(
    Object source
  )
  {
    super(source);
  }
}

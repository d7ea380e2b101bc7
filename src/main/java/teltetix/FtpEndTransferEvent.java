package teltetix;

import java.util.EventObject;

/**
   Fired when a data transfer ends.
 **/
public class FtpEndTransferEvent extends EventObject
{
  public FtpEndTransferEvent(
    Object source
  )
  {
    super(source);
  }
}

package teltetix;

import java.util.EventObject;

/**
   Fired when a data transfer starts.
 **/
public class FtpStartTransferEvent extends EventObject
{
  public FtpStartTransferEvent(
    Object source
  )
  {
    super(source);
  }
}

package teltetix;

import java.util.EventObject;

/**
   Fired while the message data goes out: bytesTransferred counts the bytes sent so far.
 **/
public class FilemailerTransferEvent extends EventObject
{
  public long bytesTransferred;

  public FilemailerTransferEvent(
    Object source
  )
  {
    super(source);
    bytesTransferred = 0;
  }
}

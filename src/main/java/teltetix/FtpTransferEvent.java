package teltetix;

import java.util.EventObject;

/**
   Fired during a data transfer, with the bytes transferred so far.
 **/
public class FtpTransferEvent extends EventObject
{
  public long bytesTransferred;
  
  public FtpTransferEvent(
    Object source
  )
  {
    super(source);
    bytesTransferred = 0;
  }
}

package teltetix;

import java.util.EventListener;

/**
   Receives the events fired by the Ftp component.
**/
public interface FtpEventListener extends EventListener
{
  public void connectionStatus(FtpConnectionStatusEvent e);
  public void dirList(FtpDirListEvent e);
  public void endTransfer(FtpEndTransferEvent e);
  public void error(FtpErrorEvent e);
  public void PITrail(FtpPITrailEvent e);
  public void startTransfer(FtpStartTransferEvent e);
  public void transfer(FtpTransferEvent e);
}

package teltetix;

import java.util.EventListener;

/**
   Receives the events fired by the Filemailer component.
**/
public interface FilemailerEventListener extends EventListener
{
  public void connectionStatus(FilemailerConnectionStatusEvent e);
  public void endTransfer(FilemailerEndTransferEvent e);
  public void error(FilemailerErrorEvent e);
  public void PITrail(FilemailerPITrailEvent e);
  public void startTransfer(FilemailerStartTransferEvent e);
  public void transfer(FilemailerTransferEvent e);
}

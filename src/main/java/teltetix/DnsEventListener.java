package teltetix;

import java.util.EventListener;

/**
   Receives the events fired by the Dns component.
**/
public interface DnsEventListener extends EventListener
{
  public void error(DnsErrorEvent e);
  public void response(DnsResponseEvent e);
}

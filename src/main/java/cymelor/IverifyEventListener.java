/*
 * Callbacks for Iverify events; Iverify keeps at most one implementation and swallows anything
 * these methods throw.
 */
package cymelor;

import java.util.EventListener;

public interface IverifyEventListener extends EventListener {
  public abstract void error(IverifyErrorEvent e);
  public abstract void SSLServerAuthentication(IverifySSLServerAuthenticationEvent e);
  public abstract void SSLStatus(IverifySSLStatusEvent e);
}

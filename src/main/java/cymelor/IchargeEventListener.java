/*
 * Receives error, server-certificate authentication and SSL status events through three callbacks.
 */
package cymelor;

import java.util.EventListener;

public interface IchargeEventListener extends EventListener {
  public void error(IchargeErrorEvent e);

  public void SSLServerAuthentication(IchargeSSLServerAuthenticationEvent e);

  public void SSLStatus(IchargeSSLStatusEvent e);

}

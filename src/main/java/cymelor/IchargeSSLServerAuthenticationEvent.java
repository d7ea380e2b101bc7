/*
 * Carries a server certificate's encoding, subject, issuer and status to listeners, along with an
 * acceptance flag.
 */
package cymelor;

import java.util.EventObject;

public class IchargeSSLServerAuthenticationEvent extends EventObject {
  public byte[] certEncoded;
  public String certSubject;
  public String certIssuer;
  public String status;
  public boolean accept;

  public IchargeSSLServerAuthenticationEvent(Object source) {
    super(source);
    certEncoded = null;
    certSubject = null;
    certIssuer = null;
    status = null;
    // Acceptance starts as false, and the field is public so a handler can set it.
    accept = false;
  }

}

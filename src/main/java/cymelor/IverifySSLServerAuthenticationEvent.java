/*
 * Carries a server certificate's details to listeners; accept stays false unless a listener sets
 * it true.
 */
package cymelor;

import java.util.EventObject;

public class IverifySSLServerAuthenticationEvent extends EventObject
{
  public byte[] certEncoded = null;
  public String certSubject = null;
  public String certIssuer = null;
  public String status = null;
  public boolean accept = false;

  public IverifySSLServerAuthenticationEvent(Object source)
  {
    super(source);
  }
}

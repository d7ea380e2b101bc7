/*
 * Listener interface that adds an error callback carrying a numeric code and a message.
 */
package TortaRel;

public abstract interface GatewayErrorListener
  extends SslEventListener
{
  public abstract void fireError(int code, String message);
}

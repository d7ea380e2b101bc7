/*
 * Listener that is told of an error as a numeric code with its message text through fireError.
 */
package TortaRel;

public abstract interface ErrorListener extends SslEventListener
{
  public abstract void fireError(int paramInt, String paramString);
}

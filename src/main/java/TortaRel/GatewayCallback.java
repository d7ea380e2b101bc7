/*
 * Callback contract for a gateway component. Implementers receive error, warning and info reports
 * as a code with text, property and flag settings, named entries and records, and raw bytes tagged
 * with a long value, plus flush and finish notifications.
 */
package TortaRel;

public abstract interface GatewayCallback
{
  public abstract void reportError(int paramInt, String paramString);

  public abstract void addNamedInt(String paramString1, int paramInt, String paramString2);

  public abstract void reportWarning(int paramInt, String paramString);

  public abstract void flush();

  public abstract void reportInfo(int paramInt, String paramString);

  public abstract void setProperty(String paramString1, String paramString2);

  public abstract void setFlags(String paramString, boolean[] paramArrayOfBoolean);

  public abstract void addRecord(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean);

  public abstract void finish();

  public abstract void addEntry(String paramString1, int paramInt, String paramString2);

  public abstract void writeBytes(long paramLong, byte[] paramArrayOfByte);
}

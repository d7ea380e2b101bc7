/*
 * Both fields are copied back after the listener returns, so it can rename the target or refuse
 * to overwrite it.
 */
package telrifen;

import java.util.EventObject;

/**
 * Fired before an existing file is overwritten.
 */
public class ZipOverwriteEvent extends EventObject {
  public String filename = null;
  public boolean overwrite = false;

  public ZipOverwriteEvent(Object source) {
    super(source);
  }
}

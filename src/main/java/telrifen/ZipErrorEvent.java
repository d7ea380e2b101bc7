/*
 * Filled by Zip before the listener is called; ignore is copied back, so the listener decides
 * whether the operation goes on.
 */
package telrifen;

import java.util.EventObject;

/**
 * Information about an error while processing a file.
 */
public class ZipErrorEvent extends EventObject {
  public String description = null;
  public int errorCode = 0;
  /** The index of the file. */
  public int index = 0;
  public String filename = null;
  /** Set to true to go on with the next file. */
  public boolean ignore = false;

  public ZipErrorEvent(Object source) {
    super(source);
  }
}

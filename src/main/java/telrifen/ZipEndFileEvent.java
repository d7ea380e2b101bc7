package telrifen;

import java.util.EventObject;

/**
 * Fired when the engine finishes a file.
 */
public class ZipEndFileEvent extends EventObject {
  /** The index of the file. */
  public int index = 0;

  public ZipEndFileEvent(Object source) {
    super(source);
  }
}

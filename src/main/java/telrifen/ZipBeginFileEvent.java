package telrifen;

import java.util.EventObject;

/**
 * Fired when the engine begins a file.
 */
public class ZipBeginFileEvent extends EventObject {
  /** The index of the file. */
  public int index = 0;

  public ZipBeginFileEvent(Object source) {
    super(source);
  }
}

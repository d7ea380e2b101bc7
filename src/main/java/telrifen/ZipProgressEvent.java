/*
 * Holds one progress report in public fields that Zip fills before calling the listener; nothing
 * is read back afterwards, so a listener that changes these fields has no effect on processing.
 */
package telrifen;

import java.util.EventObject;

/**
 * Information about the progress of the operation.
 */
public class ZipProgressEvent extends EventObject {

  /**
   * The data being processed.
   */
  public byte[] data = null;

  /**
   * The name of the file to which the bytes belong.
   */
  public String filename = null;

  /**
   * The number of bytes processed.
   */
  public int bytesProcessed = 0;

  /**
   * The percentage of completion.
   */
  public int percentProcessed = 0;

  /**
   * Creates a new ZipProgressEvent.
   */
  public ZipProgressEvent(Object source) {
    super(source);
  }
}

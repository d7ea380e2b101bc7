/*
 * Carries an engine ArchiveException's message and numeric code into the public package, so
 * callers deal with one exception type and read the code through getCode.
 */
package telrifen;

import VelreNia.ArchiveException;

/**
 * This exception is thrown by the component when an error occurs.
 */
public class TelriFenException extends java.lang.Exception {

  private int code;
  
  /**
   * This is the constructor for class TelriFenException.
   * @param e  The ArchiveException that is the basis for this TelriFenException.
   */
  public TelriFenException(ArchiveException e) {
    super(e.getMessage());
    // Only the message and code are copied; the ArchiveException is not kept as the cause.
    this.code = e.errorCode;
  }

  /**
   * Returns the numeric code of this particular exception.
   * @return Numeric code of this particular exception.
   */
  public int getCode() {
    return this.code;
  }
}

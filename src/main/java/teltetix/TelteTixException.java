/*
 * Carries an engine exception's message and numeric code into the public package, so callers deal
 * with one exception type and read the code through getCode.
 */
package teltetix;

import MelvoFen.d;

/**
 * This exception is thrown by the component when an error occurs.
 */
public class TelteTixException extends java.lang.Exception {

  private int code;

  /**
   * This is the constructor for class TelteTixException.
   * @param e  The engine exception that is the basis for this TelteTixException.
   */
  public TelteTixException(d e) {
    super(e.getMessage());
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

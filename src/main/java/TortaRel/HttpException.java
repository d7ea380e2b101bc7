/*
 * Adds HTTP-specific messages on top of ErrorCodeException, computed on the first getMessage call
 * and cached in the inherited message field.
 */
package TortaRel;

public class HttpException extends ErrorCodeException {
	
	public HttpException(int errorCode, String message) {
		super(errorCode, message);
	}
	
	public HttpException(int errorCode) {
		this(errorCode, null);
	}
	
	public String getMessage() {
		if(((ConnectionException)this).message == null) { 
			switch (((ConnectionException)this).errorCode) {
				case HTTP_NO_SERVER:
					((ConnectionException)this).message = "No server specified in URL."; 
					break; 
					
				case HTTP_PROTOCOL_ERROR:
					((ConnectionException)this).message = "HTTP protocol error."; 
					break; 
				case INVALID_COOKIE_INDEX:
					((ConnectionException)this).message = "Invalid cookie index."; 
					break; 
				case INVALID_URL_SCHEME:
					((ConnectionException)this).message = "Specified URLScheme is invalid."; 
					break; 
			
				case RANGE_UNSUPPORTED:
					((ConnectionException)this).message = "Range operation is not supported by server. Set range to empty to retrieve the entire page."; 
					break; 
					
				case BUSY_OTHER_ACTION:
					((ConnectionException)this).message = "Busy performing other action."; 
					break;
					
				// The parent's return value is dropped, but ErrorCodeException writes its text
				// into message itself. For example, code 104 still yields "Already connected. If
				// you want to reconnect, close the current connection first.".
				default:
					 super.getMessage();
			} 
		}
		return ((ConnectionException)this).message;
	}

	public static final int HTTP_PROTOCOL_ERROR = 151;
	public static final int HTTP_NO_SERVER = 152;
	public static final int INVALID_URL_SCHEME = 153;
	/**
	 * Same value as INVALID_URL_SCHEME, so both names produce the same message.
	 */
	public static final int INVALID_URL_SCHEME_ALT = 153;
	public static final int BUSY_OTHER_ACTION = 143;
	public static final int RANGE_UNSUPPORTED = 155;
	public static final int INVALID_COOKIE_INDEX = 156;
}

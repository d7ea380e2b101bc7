/*
 * Maps connection error codes to fixed messages, filled in lazily on the first getMessage call and
 * cached in the message field inherited from ConnectionException. A message given to the
 * constructor always wins, since the table is consulted only while message is null. HttpException
 * and GatewayException extend this table and reuse some of the same numbers with other meanings.
 */
package TortaRel;

public class ErrorCodeException extends ConnectionException {

	public ErrorCodeException(int errorCode, String message) {
		super(errorCode, message);
	}
	
	public ErrorCodeException(int errorCode) {
		this(errorCode, null);
	}
	
	/**
	 * Example: for new ErrorCodeException(104), getMessage finds no stored message, matches
	 * ALREADY_CONNECTED and caches its text, so later calls skip the switch.
	 */
	public String getMessage() {
		if(this.message == null) { 
			switch (this.errorCode) {
				case ALREADY_CONNECTED:
					this.message = "Already connected. If you want to reconnect, close the current connection first."; 
					break;
					
				case CONNECTED_ACTION:
					this.message = "Action impossible while connected."; 
					break;
					
				case INVALID_STATE:
					this.message = "Action impossible in control's present state."; 
					break;
					
				case CONNECTING_ALREADY:
					this.message = "Already connecting. If you want to reconnect, close the current connection first."; 
					break;
					
				case CONNECTION_CLOSED:
					this.message = "Connection closed."; 
					break;
					
				case CONNECTION_DROPPED:
					this.message = "Connection dropped by remote host."; 
					break;
					
				case INVALID_REMOTE_HOST:
					this.message = "The RemoteHost address is invalid."; 
					break;
					
				case LOCAL_HOST_BUSY:
					this.message = "Cannot change the LocalHost at this time. A connection is in progress."; 
					break;
					
				case LOCAL_PORT_BUSY:
					this.message = "Cannot change the LocalPort at this time. A connection is in progress."; 
					break;
					
				case MAX_LINE_LENGTH_BUSY:
					this.message = "Cannot change MaxLineLength at this time. A connection is in progress."; 
					break;
					
				case NOT_CONNECTED_ACTION:
					this.message = "Action impossible while not connected."; 
					break;
					
				case REMOTE_HOST_BUSY:
					this.message = "Cannot change the RemoteHost at this time. A connection is in progress."; 
					break;
					
				case REMOTE_PORT_BUSY:
					this.message = "Cannot change the RemotePort at this time. A connection is in progress."; 
					break;
					
				case REMOTE_PORT_ZERO:
					this.message = "RemotePort cannot be zero. Please specify a valid service port number."; 
					break;
					
				case WOULD_BLOCK:
					this.message = "Operation would block."; 
					break;
					
				// Codes without a case here, such as CONNECTION_ERROR or 13001, are left to
				// ConnectionException.getMessage, and its return value is not stored here.
				default:
					super.getMessage();
			} 
		}
		return this.message;
	}
	
	/**
	 * Several numbers are reused by subclasses: 100 is REMOTE_PORT_BUSY here but IPGS_PORT_BUSY in
	 * GatewayException, whose own switch is checked first.
	 */
	public static final int REMOTE_PORT_BUSY = 100;
	public static final int REMOTE_HOST_BUSY = 101;
	public static final int INVALID_REMOTE_HOST = 102;
	public static final int ALREADY_CONNECTED = 104;
	public static final int LOCAL_PORT_BUSY = 106;
	public static final int MAX_LINE_LENGTH_BUSY = 112;
	public static final int MAX_LINE_LENGTH_INVALID = 113;
	public static final int CONNECTION_ERROR = 118;
	public static final int REMOTE_PORT_ZERO = 116;
	public static final int LOCAL_PORT_INVALID = 109;
	public static final int LOCAL_PORT_ZERO = 117;
	public static final int WOULD_BLOCK = 135;
	public static final int INVALID_STATE = 211;
	public static final int CONNECTED_ACTION = 212;
	public static final int NOT_CONNECTED_ACTION = 1117;
	public static final int CONNECTING_ALREADY = 1105;
	public static final int CONNECTION_STATE_ERROR = 1118;
	public static final int LOCAL_HOST_BUSY = 1119;
	public static final int CONNECTION_DROPPED = 1120;
	public static final int SOCKET_ERROR_13001 = 13001;
	public static final int SOCKET_ERROR_13003 = 13003;
	public static final int CONNECTION_CLOSED = 32000;
}

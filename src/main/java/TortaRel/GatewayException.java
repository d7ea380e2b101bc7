/*
 * Message table for payment gateway errors, layered on HttpException and ErrorCodeException.
 * getMessage checks this class's codes first and falls back to HttpException only for the rest, so
 * where numbers collide the gateway text wins. For example, 151 gives an empty message instead of
 * "HTTP protocol error.", and 143 gives "Busy performing current action.". The default code is
 * 500, which has no case in any of the three tables and so takes its text from
 * ConnectionException.
 */
package TortaRel;

public class GatewayException extends HttpException {   

	/**
	 * Creates an exception with DEFAULT_ERROR_CODE 500 and no message.
	 */
	public GatewayException() {
		this(500);
	}
	public GatewayException(int errorCode) {
		this(errorCode, null);
	}
	public GatewayException(int errorCode, String message) {
		super(errorCode, message);
	}
	public GatewayException(String message) {
		this(500, message);
	}

	/**
	 * The text is computed once and cached in ConnectionException's message field, and later calls
	 * return it directly.
	 */
	public String getMessage() {
		if(((ConnectionException)this).message == null) { 
			switch (((ConnectionException)this).errorCode) {
				case ALREADY_CONNECTED2:
					((ConnectionException)this).message = "Already connected. If you want to reconnect, close the current connection first."; 
					break; 
				case BUSY_ACTION:
					((ConnectionException)this).message = "Busy performing current action."; 
					break;  
				case BUSY_ACTION_ALT:
					((ConnectionException)this).message = "Busy performing current Action."; 
					break;  
				case DLL_ALREADY_LOADED:
					((ConnectionException)this).message = "PayFlow Pro DLL already loaded."; 
					break;  
				case DLL_LINK_FAILED:
					((ConnectionException)this).message = "PayFlow Pro DLL link failed."; 
					break; 
				case DLL_LOAD_FAILED:
					((ConnectionException)this).message = "Unable to load PayFlow Pro DLL."; 
					break; 
				// An empty string is cached too, so code 151 reports "" rather than falling
				// through to HttpException.
				case EMPTY_MESSAGE:
					((ConnectionException)this).message = ""; 
					break; 
				case EMPTY_RESPONSE:
					((ConnectionException)this).message = "Response packet empty."; 
					break;
				case FIELD_WRAP:
					((ConnectionException)this).message = "Field would wrap."; 
					break; 
				case GATEWAY_ERROR:
					((ConnectionException)this).message = "Gateway error response."; 
					break; 
				case HOST_DISCONNECTED:
					((ConnectionException)this).message = "Host disconnected."; 
					break; 
				case INVALID_CARD_DATE:
					((ConnectionException)this).message = "Card date invalid."; 
					break; 
				case INVALID_DATA:
					((ConnectionException)this).message = "Invalid data entered."; 
					break; 
				case INVALID_FORM_INDEX:
					((ConnectionException)this).message = "Invalid form variable index (out of range)."; 
					break; 
				case INVALID_FORMAT:
					((ConnectionException)this).message = "Data field invalid format."; 
					break; 
				case INVALID_LENGTH:
					((ConnectionException)this).message = "Data field invalid length."; 
					break; 
				case INVALID_RESPONSE:
					((ConnectionException)this).message = "Invalid response."; 
					break; 
				case INVALID_SERVER_ADDRESS:
					((ConnectionException)this).message = "The IPGSServer address is invalid (0.0.0.0)."; 
					break; 
				case INVALID_TIMEOUT:
					((ConnectionException)this).message = "Invalid timeout value."; 
					break; 
				case IPGS_PORT_BUSY:
					((ConnectionException)this).message = "You cannot change the IPGSPort at this time. A connection is in progress."; 
					break; 
				case IPGS_SERVER_BUSY:
					((ConnectionException)this).message = "You cannot change the IPGSServer at this time. A connection is in progress."; 
					break; 
				case INVALID_PORT_ZERO:
					((ConnectionException)this).message = "IPGSPort cannot be zero. Please specify a valid service port number."; 
					break; 
				case LRC_FAILED:
					((ConnectionException)this).message = "LRC check failed."; 
					break; 
				case LUHN_FAILED:
					((ConnectionException)this).message = "Luhn Digit Check failed."; 
					break;
				case MD5_FAILED:
					((ConnectionException)this).message = "MD5 hash failed."; 
					break; 
				case NO_HOST_RESPONSE:
					((ConnectionException)this).message = "No response from host."; 
					break; 
				case NO_GATEWAY:
					((ConnectionException)this).message = "No gateway specified."; 
					break; 
				case NO_SERVER_URL:
					((ConnectionException)this).message = "No server specified in URL."; 
					break;  
				case OUT_OF_RANGE:
					((ConnectionException)this).message = "Data field out of range."; 
					break;  
				case OPERATION_TIMEOUT:
					((ConnectionException)this).message = "Operation interrupted (or timeout)."; 
					break;
				case RESPONSE_LENGTH_MISMATCH:
					((ConnectionException)this).message = "Response length mismatch."; 
					break;  
				case TRUNCATED_RESPONSE:
					((ConnectionException)this).message = "Truncated response."; 
					break;  
				case UNKNOWN_CARD_TYPE:
					((ConnectionException)this).message = "Card type unknown."; 
					break;  
				// This literal case is the value of CARD_EXPIRED.
				case 506: 			
					((ConnectionException)this).message = "Card expired."; 
					break; 
				case CORRUPT_RESPONSE:
					((ConnectionException)this).message = "Corrupt response."; 
					break;						
				// Unlike the parent classes, this fallback stores the parent's result. Codes with
				// no case here, such as 500 or 508, therefore get whatever HttpException and
				// ErrorCodeException produce.
				default:
					((ConnectionException)this).message = super.getMessage();
			} 
		}
		return ((ConnectionException)this).message;
	}
	
	public static final int DEFAULT_ERROR_CODE = 500;
	/**
	 * Codes 100 to 116 repeat numbers that ErrorCodeException also handles, and for them this
	 * class's messages take precedence.
	 */
	public static final int IPGS_PORT_BUSY = 100;
	public static final int IPGS_SERVER_BUSY = 101;
	public static final int INVALID_SERVER_ADDRESS = 102;
	public static final int ALREADY_CONNECTED2 = 104;
	public static final int INVALID_PORT_ZERO = 116;
	public static final int BUSY_ACTION = 143;
	public static final int EMPTY_MESSAGE = 151;
	public static final int NO_SERVER_URL = 152;
	public static final int INVALID_FORM_INDEX = 159;
	public static final int BUSY_ACTION_ALT = 282;
	public static final int OPERATION_TIMEOUT = 301;
	/**
	 * Codes 501 to 526 cover field validation and host response failures; 508 has no message case.
	 */
	public static final int INVALID_LENGTH = 501;
	public static final int INVALID_FORMAT = 502;
	public static final int OUT_OF_RANGE = 503;
	public static final int LUHN_FAILED = 504;
	public static final int INVALID_CARD_DATE = 505;
	public static final int CARD_EXPIRED = 506;
	public static final int UNKNOWN_CARD_TYPE = 507;
	public static final int FIELD_ERROR_508 = 508;
	public static final int NO_GATEWAY = 510;
	public static final int INVALID_DATA = 511;
	public static final int TRUNCATED_RESPONSE = 512;
	public static final int INVALID_RESPONSE = 513;
	public static final int DLL_LINK_FAILED = 514;
	public static final int DLL_ALREADY_LOADED = 515;
	public static final int DLL_LOAD_FAILED = 516;
	public static final int RESPONSE_LENGTH_MISMATCH = 517;
	public static final int LRC_FAILED = 518;
	public static final int CORRUPT_RESPONSE = 519;
	public static final int EMPTY_RESPONSE = 520;
	public static final int HOST_DISCONNECTED = 522;
	public static final int NO_HOST_RESPONSE = 523;
	public static final int GATEWAY_ERROR = 524;
	public static final int FIELD_WRAP = 525;
	public static final int INVALID_TIMEOUT = 526;
	public static final int MD5_FAILED = 542;
}

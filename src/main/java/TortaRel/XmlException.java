/*
 * Error type for XML parsing and tree navigation, carrying a numeric code from 201 to 210 whose
 * text is produced on demand by getMessage rather than passed in.
 */
package TortaRel;

public class XmlException extends ConnectionException
{
	
	public static final int UNBALANCED_TAG = 201;
	public static final int UNKNOWN_ELEMENT_PREFIX = 202;
	public static final int UNKNOWN_ATTRIBUTE_PREFIX = 203;
	public static final int INVALID_MARKUP = 204;
	public static final int INVALID_END_STATE = 205;
	public static final int UNBALANCED_ELEMENTS = 206;
	public static final int INVALID_XPATH = 207;
	public static final int NO_SUCH_CHILD = 208;
	public static final int PATH_MISMATCH = 209;
	public static final int DOM_UNAVAILABLE = 210;

	  public XmlException(int errorCode)
	  {
	    // No message is given here, so getMessage derives it from errorCode on first use.
	    super(errorCode, null);
	  }

	  public String getMessage()
	  {
	    // The text is built once and cached in message, and later calls return it unchanged.
	    if (message == null)
	    {
	      switch (errorCode)
	      {
	      case UNKNOWN_ELEMENT_PREFIX:
	        message = "Unknown element prefix (can't find namespace).";
	        break;
	      case UNKNOWN_ATTRIBUTE_PREFIX:
	        message = "Unknown attribute prefix (can't find namespace).";
	        break;
	      case INVALID_MARKUP:
	        message = "Invalid XML markup.";
	        break;
	      case INVALID_END_STATE:
	        message = "Invalid end state for parser..";
	        break;
	      case UNBALANCED_ELEMENTS:
	        message = "Document contains unbalanced elements.";
	        break;
	      case INVALID_XPATH:
	        message = "Invalid XPath.";
	        break;
	      case NO_SUCH_CHILD:
	        message = "No such child.";
	        break;
	      case PATH_MISMATCH:
	        message = "Top element does not match start of path.";
	        break;
	      case DOM_UNAVAILABLE:
	        message = "DOM tree unavailable (set BuildDOM to true and reparse).";
	        break;
	      // Code 10201 is rewritten to UNBALANCED_TAG (201) when the message is first built, so
	      // errorCode reads 10201 before that call and 201 after it.
	      case 10201:
	        message = "Unbalanced element tag.";
	        errorCode = UNBALANCED_TAG;
	        break;
	      default:
	        // Unlisted codes, 201 among them, defer to the base class and return message as it
	        // stands after that call.
	        super.getMessage();
	      }
	    }
	    return message;
	  }
	
}

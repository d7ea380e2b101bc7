package ipas.articles;

import java.io.File;
import java.util.Vector;

/**
 * One e-mail to be sent by the Mailer.
 */
public class Mail
{
	public static final int REGISTRATION        = 0;
	public static final int STANDARD_EMAIL      = 1;
	public static final int AUTO_REPLY_PASSWORD = 2;

	private int type;
	private String from = "";
	private String sendTo = "";
	private String subject = "";
	private String message = "";
	private String replyTo = "";
	private Vector attachments = new Vector();

	public Mail(int type)
	{
		this.type = type;
	}

	public int getType() { return type; }

	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }

	public String getSendTo() { return sendTo; }
	public void setSendTo(String sendTo) { this.sendTo = sendTo; }

	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }

	public String getReplyTo() { return replyTo; }
	public void setReplyTo(String replyTo) { this.replyTo = replyTo; }

	public void addAttachment(String filePath) { attachments.addElement(filePath); }
	public Vector getAttachments() { return attachments; }

	/** Returns the message length plus the lengths of the attached files. */
	public long getSize()
	{
		long size = message.length();
		for (int i = 0; i < attachments.size(); i++)
			size += new File((String)attachments.elementAt(i)).length();
		return size;
	}

	public String getSuccessMessage()
	{
		if (type == REGISTRATION)
			return "Thank you. Your registration has been sent.";
		if (type == AUTO_REPLY_PASSWORD)
			return "Your password has been sent to your email address.";
		return "Your email has been sent.";
	}

	public String getFailureMessage()
	{
		if (type == REGISTRATION)
			return "Your registration could not be sent. Please try again later.";
		if (type == AUTO_REPLY_PASSWORD)
			return "Your password could not be sent. Please try again later.";
		return "Your email could not be sent. Please try again later.";
	}
}

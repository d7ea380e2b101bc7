/*
 * Shows a modal password prompt for one performer and lets the caller check the typed password
 * afterwards. Enter compares the field with the profile's stored password: a match hides the
 * dialog, and a miss advances a retry message whose text also serves as the state. The second miss
 * disables Enter until reset is called. The forgot-password link mails the stored password to the
 * profile's own e-mail address through the crew's Mailer. Cancel, success and the reminder path
 * all just hide the dialog, so callers must call isPasswordOkay after it returns.
 */
package ipas.settings;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.articles.Mail;
import ipas.crew.Crew;
import ipas.crew.Mailer;
import ipas.performers.PerformerProfile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

public class PasswordEditor extends JDialog {

	private Frame owner;
	private PerformerProfile user;
	private Crew crew;

	private JPanel topPanel = new JPanel();
	private JPanel centerPanel = new JPanel();
	private JbcEllipticPushButton enterButton = new JbcEllipticPushButton();
	private JbcEllipticPushButton cancelButton = new JbcEllipticPushButton();
	private BorderLayout southLayout = new BorderLayout();
	private BorderLayout spareLayout = new BorderLayout();
	private JPasswordField passwordField = new JPasswordField();
	private VerticalFlowLayout westLayout = new VerticalFlowLayout();
	private VerticalFlowLayout centerLayout = new VerticalFlowLayout();
	private JPanel buttonsPanel = new JPanel();
	private Border southBorder;
	private JButton clickHereButton = new JButton();
	private JLabel forgotLabel = new JLabel();
	private JPanel southPanel = new JPanel();
	private JbcBevelText messageText = new JbcBevelText();
	private Border topBorder;
	private JPanel westPanel = new JPanel();
	private JPanel passwordPanel = new JPanel();

	/**
	 * Layout errors are printed rather than thrown, and the fixed size set after pack replaces the
	 * packed size.
	 */
	public PasswordEditor(Frame aFrame, String aTitle, boolean aModal) {
		super(aFrame, aTitle, aModal);
		try {
			jbInit();
			pack();
			setSize(new Dimension(400, 230));
			drasanor.toolkit.Utils.centerDialog(aFrame, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public PasswordEditor() {
		this(null, "", false);
	}

	/**
	 * The constructor callers use: modal, with the profile whose password is checked and the crew
	 * whose mailer sends reminders; reset puts the prompt in its first-try state.
	 */
	public PasswordEditor(Frame aFrame, PerformerProfile aUser, Crew aCrew) {
		this(aFrame, "Restricted Access", true);
		owner = aFrame;
		crew = aCrew;
		user = aUser;
		reset();
	}

	private void jbInit() throws Exception {
		southBorder = BorderFactory.createEmptyBorder(0, 10, 10, 10);
		topBorder = BorderFactory.createEmptyBorder(10, 10, 0, 10);
		topPanel.setBorder(topBorder);
		topPanel.setOpaque(false);
		centerPanel.setLayout(centerLayout);
		centerPanel.setOpaque(false);
		enterButton.setBorderPainted(false);
		enterButton.setPreferredSize(new Dimension(80, 60));
		enterButton.setText("Enter");
		enterButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnEnter_actionPerformed(e);
			}
		});
		cancelButton.setBorderPainted(false);
		cancelButton.setPreferredSize(new Dimension(80, 60));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		passwordField.setFont(new Font("Dialog", 0, 18));
		passwordField.setPreferredSize(new Dimension(150, 28));
		passwordField.setText("");
		passwordField.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				tbPassword_keyTyped(e);
			}
		});
		centerLayout.setAlignment(1);
		buttonsPanel.setOpaque(false);
		clickHereButton.setFont(new Font("Dialog", 0, 9));
		clickHereButton.setText("Click Here");
		clickHereButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnForgetPassword_actionPerformed(e);
			}
		});
		forgotLabel.setFont(new Font("Dialog", 0, 11));
		forgotLabel.setText("Forgot your password?");
		southPanel.setLayout(southLayout);
		southPanel.setBorder(southBorder);
		southPanel.setOpaque(false);
		southPanel.setPreferredSize(new Dimension(10, 80));
		messageText.setRaisedBevel(false);
		messageText.setText("message");
		messageText.setFont(new Font("Dialog", 0, 22));
		westPanel.setLayout(westLayout);
		passwordPanel.setOpaque(false);
		getContentPane().add(topPanel, BorderLayout.NORTH);
		topPanel.add(messageText, null);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.add(passwordPanel, null);
		passwordPanel.add(passwordField, null);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		southPanel.add(buttonsPanel, BorderLayout.EAST);
		buttonsPanel.add(cancelButton, null);
		buttonsPanel.add(enterButton, null);
		southPanel.add(westPanel, BorderLayout.WEST);
		westPanel.add(forgotLabel, null);
		westPanel.add(clickHereButton, null);
	}

	/**
	 * Restores the first-try prompt and re-enables Enter; the password field keeps whatever it
	 * already holds.
	 */
	public void reset() {
		messageText.setText("Type your password");
		enterButton.setEnabled(true);
	}

	/**
	 * The message text counts the retries. Text starting with "Type" means no failed attempt yet,
	 * so the field is cleared and the message becomes "Incorrect password.  Try again.". That text
	 * starts with "Inco", so the next failure sets the final "Incorrect password." and disables
	 * Enter, and only reset brings the prompt back.
	 */
	private void showRetryMessage() {
		if (messageText.getText().startsWith("Type")) {
			passwordField.setText("");
			passwordField.requestFocus();
			messageText.setText("Incorrect password.  Try again.");
		} else if (messageText.getText().startsWith("Inco")) {
			messageText.setText("Incorrect password.");
			enterButton.setEnabled(false);
		}
	}

	void tbPassword_keyTyped(KeyEvent e) {
		// The newline check lets the keyboard Enter key submit, and the isEnabled check stops it
		// from getting past the lockout after the second failure.
		if (e.getKeyChar() == '\n' && enterButton.isEnabled()) {
			enterButton.doClick();
		}
	}

	/**
	 * Builds the plain-text reminder body: a do-not-reply header, then the profile's name and
	 * stored password, with Constants.LINEFEED between the lines.
	 */
	private String buildReminderMessage() {
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("THIS IS AN AUTO-GENERATED MESSAGE - PLEASE DO NOT REPLY TO THIS MESSAGE");
		strBuf.append(Constants.LINEFEED);
		strBuf.append(Constants.LINEFEED);
		strBuf.append("This message was sent in response to a forgotten iPAS password.");
		strBuf.append(Constants.LINEFEED);
		strBuf.append(Constants.LINEFEED);
		strBuf.append("User: ");
		strBuf.append(user.getName());
		strBuf.append(Constants.LINEFEED);
		strBuf.append("Password: ");
		strBuf.append(user.getPassword());
		strBuf.append(Constants.LINEFEED);

		return strBuf.toString();
	}

	void btnEnter_actionPerformed(ActionEvent e) {
		if (!isPasswordOkay()) {
			showRetryMessage();
		} else {
			setVisible(false);
		}
	}

	void btnForgetPassword_actionPerformed(ActionEvent e) {
		int rslt = JOptionPane.showConfirmDialog(
				owner,
				"iPAS will email a message to you containing your password.  Okay to proceed?",
				"iPAS Security",
				JOptionPane.YES_NO_OPTION);

		// showConfirmDialog returns 0 for Yes; choosing No or closing the box returns another
		// value, and nothing is sent.
		if (rslt != 0) return;

		Mail mail = new Mail(Mail.AUTO_REPLY_PASSWORD);
		// The sender and recipient are both the profile's own address.
		mail.setFrom(user.getEMail());
		mail.setSendTo(user.getEMail());
		mail.setSubject("Your iPAS Password");
		mail.setMessage(buildReminderMessage());

		crew.getMailer().send(mail, null, Mailer.SOME_FEEDBACK);

		// The dialog hides after mailing without checking any password, so isPasswordOkay reports
		// on whatever the field holds.
		setVisible(false);
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	/**
	 * compareTo returns zero only for equal strings, so the check is case-sensitive, and an empty
	 * field matches only an empty stored password.
	 */
	public boolean isPasswordOkay() {
		return getPassword().compareTo(user.getPassword()) == 0;
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		setVisible(false);
	}
}

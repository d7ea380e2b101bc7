package ipas.crew;

import ipas.Constants;
import ipas.articles.Mail;
import ipas.equipment.MailingPrompt;

import teltetix.Filemailer;
import teltetix.FilemailerConnectionStatusEvent;
import teltetix.FilemailerEndTransferEvent;
import teltetix.FilemailerErrorEvent;
import teltetix.FilemailerEventListener;
import teltetix.FilemailerPITrailEvent;
import teltetix.FilemailerStartTransferEvent;
import teltetix.FilemailerTransferEvent;

import java.awt.Frame;
import java.util.Vector;

import drasanor.toolkit.Decoder;
import drasanor.toolkit.IniFile;

/**
 * Threaded mailer helper class. Implements the <code>Runnable</code>
 * interface and creates a new thread of this object to send off the file using the
 * <code>teltetix</code> <code>Filemailer</code> object. While the file is being sent,
 * this thread also displays status to the user through <code>MailingPrompt</code>.
 */
public class Mailer implements Runnable, FilemailerEventListener {

    // Constants
    public static int    MODAL_FEEDBACK = 3, // Feedback is modal
                       VERBOSE_FEEDBACK = 0, // Feedback is modeless and shown from the start
                          SOME_FEEDBACK = 1, // Feedback is modeless and shown when done
                            NO_FEEDBACK = 2; // No feedback is given

    // Members
    private int feedbackMode = VERBOSE_FEEDBACK;// Stores the feedback mode
    private Thread thread = null;               // Keep track of the mailing thread
    private volatile Filemailer filemailer =    // Use to setup and send the file
        new Filemailer();                       // IP*Works mailer object
    private Frame parentFrame;                  // The application frame
    private Crew crew;                          // Crew object
    private ipas.articles.Mail mail;            // Encapsulates the mail contents
    private drasanor.toolkit.Decoder decoder;     // Used to decode mailing settings
    private String mailHost,                    // Smtp host address
                   mailUser,                    // Username to smtp host
                   mailPassword,                // Password to smtp host
                   mailCode;                    // Code setting
    private long mailSize;                      // Size of the mail message
    private MailingPrompt mailingPrompt;        // Display mailing feedback to the user
    private String title = null;                // Optionally set by user

    // Members needed to support Firewall
    private boolean firewallEnabled = false;
    private String firewallHost,
                   firewallUser,
                   firewallPassword;
    private int    firewallPort,
                   firewallType;

    /**
     * Mail constructor.
     *
     * @param frame Frame of parent application.
     * @param crew Reference to the Crew object.
     */
    public Mailer(Frame frame, Crew crew) {
        try {
            parentFrame = frame;
            this.crew = crew;

                // Decoder for parsing encoded mailing settings
            decoder = new drasanor.toolkit.Decoder();

                // Get settings and apply to Filemailer
            IniFile params = new IniFile(Constants.FTP_PARAMETERS_FILE_PATH); 
            mailHost     = params.getLine("MAIL", "H", "");
            mailUser     = params.getLine("MAIL", "U", "");
            mailPassword = params.getLine("MAIL", "P", "");
            mailCode     = params.getLine("MAIL", "C", "");

                // if firewall support is enabled, collect relevant settings
            firewallEnabled = params.getBoolLine("Firewall", "Enable", false);
            if(firewallEnabled) {
                firewallHost =     params.getEncodedLine("Firewall", "Host", "");
                firewallUser =     params.getEncodedLine("Firewall", "User", "");
                firewallPassword = params.getEncodedLine("Firewall", "Password", "");
                firewallPort =     new Integer(params.getEncodedLine("Firewall", "Port", "0"));
                String type =      params.getEncodedLine("Firewall", "Type", "Tunnel");
                    // Filemailer firewall type codes
                if(type.equalsIgnoreCase("tunnel")) firewallType = 1;
                if(type.equalsIgnoreCase("socks4")) firewallType = 2;
                if(type.equalsIgnoreCase("socks5")) firewallType = 3;
            }

                // Create a new MailingPrompt to display mailing feedback
            mailingPrompt = new MailingPrompt(frame, crew);
        } catch(Exception ex) { ex.printStackTrace(); }
    }

    /** Implementation required for FilemailerEventListener. Mail uses none! */
    public void connectionStatus(FilemailerConnectionStatusEvent e) { }

    /** Implementation required for FilemailerEventListener. Mail uses none! */
    public void endTransfer(FilemailerEndTransferEvent e) { }

    /** Implementation required for FilemailerEventListener. Mail uses none! */
    public void PITrail(FilemailerPITrailEvent e) { }

    /** Implementation required for FilemailerEventListener. Mail uses none! */
    public void startTransfer(FilemailerStartTransferEvent e) { }

    /** Event for tracking mail progress. The total transfer size is estimated
     * as the message size x 1.5. */
    public void transfer(FilemailerTransferEvent e) {
        mailingPrompt.setProgress
            (new Double((e.bytesTransferred*100L) / (mailSize*1.5)).intValue());
        mailingPrompt.setMessage("Sending your email.");
    }

    /** An error occured while trying to send the mail. This handler hides the
     * MailingPrompt and dispatches the error to the Crew, so it can be propogated
     * to the rest of the application. */
    public void error(FilemailerErrorEvent e) {
        mailingPrompt.setVisible(false);
        crew.dispatchError("iPAS Mailer Problem: " + e.description);
    }

    /** Returns true while the mailing thread is active. For polling convenience. */
    public boolean isMailerBusy() {
        return (thread != null);
    }

    /**
	 * Unhides the mailingPrompt dialog.
	 */
    public void showPrompt() { if(!mailingPrompt.isShowing()) mailingPrompt.setVisible(true); }

    /** Interrupt the mailer if it is busy */
    public void cancel() {
        try {
            Filemailer current = filemailer;
            if(isMailerBusy() && current != null)
                current.interrupt();
        } catch(Exception ex) { }
    }

    /** Mailer on its own thread. */
    public void run() {
        int mailPort = 25;
        int altMailPort = 587;
        boolean success = false;

            // Show the mailingPrompt according to the feedback mode
        try {
            if(feedbackMode == MODAL_FEEDBACK) mailingPrompt.show(mail, title, false);
            else
            if(feedbackMode == VERBOSE_FEEDBACK) mailingPrompt.show(mail, title, true);

                // Set the file size for progress monitoring
            mailSize = mail.getSize();

                // Setup the mailer
            filemailer = new Filemailer();
            filemailer.setMailServer(decoder.decode(mailHost).replaceAll("<sid>", crew.getClerk().getServerID()));
            filemailer.setUser(decoder.decode(mailUser).replaceAll("<sid>", crew.getClerk().getServerID()));
            filemailer.setPassword(decoder.decode(mailPassword));

            if(Constants.OVERRIDE_SECURITY) {
                System.out.println("Server:"+filemailer.getMailServer());
                System.out.println("User:"+filemailer.getUser());
                System.out.println("Pwd:****");
            }

            if(firewallEnabled) {
                filemailer.setFirewallHost(firewallHost);
                filemailer.setFirewallUser(firewallUser);
                filemailer.setFirewallPassword(firewallPassword);
                filemailer.setFirewallType(firewallType);
                if(firewallPort != 0) filemailer.setFirewallPort(firewallPort);
            }

            filemailer.setMessageId("*");
            filemailer.setSendTo(mail.getSendTo());
            filemailer.setFrom(mail.getFrom());
            filemailer.setSubject(mail.getSubject());
            filemailer.setMessageText(mail.getMessage());
            filemailer.setReplyTo(mail.getReplyTo());

                // Add the attached files
            Vector attachments = mail.getAttachments();
            for(int i=0; i < attachments.size(); i++)
                filemailer.addAttachment((String)attachments.elementAt(i));

                // Register listeners into the mailer
            crew.dispatchMailProgress(mail, 0);
            filemailer.addFilemailerEventListener(this);
            filemailer.setMailPort(mailPort);

                // Send it off
            filemailer.send();
            success = true;
        } catch (Exception ex) {
                // retry on the alternate port
            try {
                if(altMailPort == 0) throw ex;
                System.out.println("Failed using port "+filemailer.getMailPort()+".\nException thrown: "+
                        ex+"\nTrying port "+altMailPort+".");
                filemailer.setMailPort(altMailPort);
                filemailer.send();
                success = true;
            } catch (Exception ex2) {
                    // if mail is not successful, log the failure
                System.out.println("Failed using port "+filemailer.getMailPort()+".\nException thrown:"+
                        ex2);
            }
        }

            // Remove the listener from Filemailer and report completion
        filemailer.removeFilemailerEventListener(this);
        crew.dispatchMailProgress(mail, 100);

            // Count this mail
        crew.getClerk().incrementEMailCounter();

        filemailer = null;
        thread = null;

            // With some feedback, the prompt is shown only when done
        if(feedbackMode == SOME_FEEDBACK) mailingPrompt.show(mail, title, true);

        if(success) {
            mailingPrompt.setSucceded();
            crew.dispatchMailStatusChanged(mail, CrewEvent.MAIL_SENT);
        } else {
            mailingPrompt.setFailed();
            crew.dispatchMailStatusChanged(mail, CrewEvent.MAIL_NOT_SENT);
        }
    }

    public String getSv() { return decoder.decode(mailHost).replaceAll("<sid>", crew.getClerk().getServerID())
        ; }
    
    public String getUs() { return decoder.decode(mailUser); }
    
	/**
	 * Sends the given Mail object on a new thread. Always starts the thread
	 * and returns true.
	 *
	 * @param mail ipas.articles.Mail object to be sent.
	 * @param title Title for the mailing prompt.
	 * @param feedback Feedback mode.
	 * @return True once the mailing thread has been started.
	 */
    public boolean send(Mail mail, String title, int feedback) {
            // Initialize the mail members
        feedbackMode = feedback;
        this.mail = mail;
        this.title = title;

            // If this is a registration, change the title of the mailingPrompt
        if(mail.getType() == Mail.REGISTRATION)
            mailingPrompt.setTitle("iPAS Registrar");

        // Create a new thread and start it
        thread = new Thread(this);
        thread.setName("Mailer");
        thread.start();

        return true;
    }
}

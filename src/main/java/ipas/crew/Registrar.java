/*
 * Keeps the install's registration state in three Clerk registration fields (Sent, Skip, NextTry)
 * and turns registration-panel button actions and registration mail status events into changes to
 * those fields plus dispatched registration actions. showRegistrationDialog builds a panel through
 * getRegistrationPanel, whose listener routes button commands to handleRegistrationAction.
 * Choosing register mails the panel's contents through the crew mailer. The crew then reports the
 * mail status back to handleMailStatus, which records the outcome. isTimeToRegister reads the same
 * fields to decide whether to prompt again.
 */
package ipas.crew;

import ipas.Constants;
import ipas.Performance;
import ipas.articles.Mail;
import ipas.articles.RegistrationDialog;
import ipas.commands.components.RegistrationPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

/**
 * Registers this copy of iPAS.
 */

public class Registrar {

	private RegistrationPanel registrationPanel;
	private Frame frame;
    private Crew crew;


    public Registrar( Frame frame, Crew crew ) {
        this.frame = frame;
        this.crew = crew;
        // Listening from construction on means every mail status the crew reports reaches
        // handleMailStatus.
        crew.addListener( new CrewListener() {
            public void mailStatusChanged( CrewEvent e ) { handleMailStatus(e); }
        } );
    }

	
	private void handleMailStatus( CrewEvent e ) {
		Mail mail = e.getMail();
		// The crew listener receives status events for every mail type, so only registration mails
		// are handled here.
		if(mail.getType() != Mail.REGISTRATION) return;

        Clerk clerk = crew.getClerk();

		if (e.getMailStatus() == CrewEvent.MAIL_SENT ) {
			// Setting Sent and clearing Skip and NextTry makes isTimeToRegister return false from
			// now on.
			clerk.setRegistrationField("Sent", true );
			clerk.removeRegistrationField("Skip");
			clerk.removeRegistrationField("NextTry");
			clerk.saveChanges();
			crew.dispatchRegistrationAction(CrewEvent.REGISTERED);
		}
		else if( e.getMailStatus() == CrewEvent.MAIL_NOT_SENT ) {
			crew.dispatchRegistrationAction(CrewEvent.REGISTRATION_FAILED);
		}
		
	}

	public boolean isTimeToRegister() {

        Clerk clerk = crew.getClerk();

		if (clerk.getRegistrationField("Sent",false)) return false;
		if (clerk.getRegistrationField("Skip",false)) return false;
		
		// A missing NextTry defaults to the epoch, which is never after now, so a new install is
		// due at once.
		Timestamp nextTry = clerk.getRegistrationField("NextTry",new Timestamp(0l));
		Timestamp now = new Timestamp(System.currentTimeMillis());
		
		if (nextTry.after(now)) return false;
		
		return true;
		
	}

	public void eMailRegistration(Mail registration) {
		crew.getMailer().send(registration,"Please wait, registering your software.",Mailer.MODAL_FEEDBACK);
		crew.dispatchRegistrationAction(CrewEvent.REGISTRATION_EMAILING);
	}

	public void setRegisterLater() {

        Clerk clerk = crew.getClerk();

		// For example, a choice made now sets NextTry to exactly one day later, and
		// isTimeToRegister returns false until then.
		Timestamp nextTry = new Timestamp(
				System.currentTimeMillis() + Constants.MILLIS_PER_DAY);

		clerk.removeRegistrationField("Sent");
		clerk.removeRegistrationField("Skip");
		clerk.setRegistrationField("NextTry",nextTry);
		
		crew.dispatchRegistrationAction(CrewEvent.REGISTER_LATER);

	}


	public void setNeverRegister() {

        Clerk clerk = crew.getClerk();

		clerk.removeRegistrationField("Sent");
		clerk.setRegistrationField("Skip",true);
		clerk.removeRegistrationField("NextTry");

		crew.dispatchRegistrationAction(CrewEvent.REGISTER_NEVER);
	}


	/**
	 * Commands are matched by prefix, and unmatched commands do nothing; for never, Skip is stored
	 * only when the user answers YES.
	 */
	private void handleRegistrationAction(ActionEvent e) {

		if (e.getActionCommand().startsWith("register")) {
			// Relies on registrationPanel having been set by getRegistrationPanel.
			eMailRegistration(registrationPanel.asMail());
		}

		else if (e.getActionCommand().startsWith("never")) {

			int rslt = JOptionPane.showConfirmDialog(frame,
					"You must register to activate the iPAS email function.\n" 
							+ "Are you sure you want to ignore the iPAS registration?",
					"iPAS Registration", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			
			if (rslt == JOptionPane.YES_OPTION) {
				setNeverRegister();
			}
		}

		else if (e.getActionCommand().startsWith("later")) {
			setRegisterLater();
		}

	}

	public RegistrationPanel getRegistrationPanel(Frame frame) {

		this.frame = frame;
		// Each call builds a fresh panel and replaces the previous one; the given frame also
		// becomes the parent of the never confirmation.
		registrationPanel = new RegistrationPanel( frame, crew );
		registrationPanel.setRegistrationListener( new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				handleRegistrationAction(e); 
			}
		} );

		return registrationPanel;

	}

	public void disposeRegistrationPanel() {
		registrationPanel = null;
	}

	public void showRegistrationDialog(Performance performance) {

		RegistrationPanel panel = getRegistrationPanel(performance.getMainFrame());
		RegistrationDialog dialog = new RegistrationDialog(panel, performance);
		dialog.setVisible(true);

		// Drops the panel reference once setVisible returns.
		disposeRegistrationPanel();

	}

}

/*
 * Shows an e-mail panel on the stage and waits for Send or Cancel; each plays a click, stops and
 * moves to the next command. Under the demo e-mail restriction or in lab mode it only shows a
 * notice and moves on. While running, a crew listener refreshes the send button on mail status and
 * registration events and asks for registration when needed. Stopping removes the listener and the
 * panel and puts the stage back to XY layout.
 */
package ipas.commands;

import ipas.articles.Mail;
import ipas.commands.components.EMailPanel;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.settings.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class CmdEMail
	extends CmdBase
{
	public static String ID = "EMAIL";
	private EMailPanel emailPanel = null;
	private String panelTitle;
	private CrewListener crewListener = null;
	
	private ActionListener buttonListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// Matches on the prefix of the action command, so any command starting with Send or
			// Cancel counts.
			if (e.getActionCommand().startsWith("Send"))
				onSendClicked();
			if (e.getActionCommand().startsWith("Cancel"))
				onCancelClicked();
		}
	};
	
	public CmdEMail(CmdParameters p)
	{
		super(p, ID);
		panelTitle = p.getValue();
	}
	
	private void onSendClicked()
	{
		// emailing is navigation, so give it some spin
		getCrew().playEffect("MOUSE_CLICK");

		stop();
		next();
	}
	
	private void onCancelClicked()
	{
		// emailing is navigation, so give it some spin
		getCrew().playEffect("MOUSE_CLICK");

		stop();
		next();
	}
	
	public synchronized void start()
	{
		if (isRunning())
			return;

		// Base start runs first, so even the early demo and lab exits show the nav buttons and
		// then stop them at once.
		super.start();

		if (getCrew().getSecurity().isRestrictionSet(Settings.EMAIL_RESTRICTION))
		{
			// this is a demo version
			// so pretend the mail got sent then go on to next command
			JOptionPane.showMessageDialog(getPerformance().getMainFrame(),
				"This is a demonstration version and does not email.",
				"iPAS Demonstration",
				JOptionPane.INFORMATION_MESSAGE);
			stop();
			next();
			return;
		}
		else if (getCrew().getClerk().isLabModeEnabled())
		{
			// this is a lab version
			// so pretend the mail got sent then go on to next command
			JOptionPane.showMessageDialog(getPerformance().getMainFrame(),
				"This is a lab version and does not email.",
				"iPAS Security",
				JOptionPane.INFORMATION_MESSAGE);
			stop();
			next();
			return;
		}
		
		emailPanel = new EMailPanel(getPerformance());
		
		if (panelTitle.length() > 0)
			emailPanel.setTitle(panelTitle);

		crewListener = new CrewListener()
		{
			public void mailStatusChanged(CrewEvent e)
			{
				if (emailPanel != null)
				{
					// A non-registration mail event runs the registration check, which prompts an
					// unregistered user; a registration mail only refreshes the button.
					if (e.getMail().getType() != Mail.REGISTRATION)
						ensureRegistered();
					
					// update send button to reflect current email status
					emailPanel.checkSendButton();
				}
			}

			public void registrationAction(CrewEvent e)
			{
				if (e.getAction() == CrewEvent.REGISTERED)
					if (emailPanel != null)
						emailPanel.checkSendButton();
			}
		};
		emailPanel.addButtonListener(buttonListener);
		// The panel goes into a border layout; stop switches the stage back to XY layout.
		getStage().setBorderLayout();
		getStage().addComponent(emailPanel);
		getCrew().addListener(crewListener);
		
		// While another mail is sending, the registration check is skipped and only the send
		// button is refreshed.
		if (getCrew().getMailer().isMailerBusy())
		{
			JOptionPane.showMessageDialog(getPerformance().getMainFrame(),
				"Currently sending an email.  You can send this one shortly.",
				"iPAS eMailer",
				JOptionPane.INFORMATION_MESSAGE);
			getCrew().getMailer().showPrompt();
			emailPanel.checkSendButton();
		}
		else
			ensureRegistered();
	}

	private void ensureRegistered()
	{
		if (!getCrew().getClerk().isRegistered())
		{
			JOptionPane.showMessageDialog(getPerformance().getMainFrame(),
				"You must register your software before you can send email.",
				"iPAS Registration",
				JOptionPane.INFORMATION_MESSAGE);
			getCrew().getRegistrar().showRegistrationDialog(getPerformance());
		}
		
		emailPanel.checkSendButton();
	}

	public synchronized void stop()
	{
		super.stop();
		if (crewListener != null)
			getCrew().removeListener(crewListener);
		if (emailPanel != null)
		{
			emailPanel.stop();
			getStage().removeComponent(emailPanel);
		}
		
		getStage().setXYLayout();
		// Clearing both makes the listener's null check ignore late events and makes the next
		// start build a fresh panel.
		emailPanel = null;
		crewListener = null;
	}

}

/*
 * Shows a modal activation dialog where the user enters a licensee name and an activation code,
 * and reports whether the installation stays in demonstration mode. Typing in either field
 * re-checks the Continue button, which is enabled only when both fields hold text. Continue trims
 * and uppercases both entries and checks them with EncryptChecker against the standard
 * installation seed. On success it writes the name, serial number and install date into the crew's
 * Security object. Activate Later instead turns on all restrictions, and the caller learns the
 * outcome from execute, which blocks until either button hides the dialog.
 */
package ipas.settings;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Crew;
import ipas.crew.Security;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

import drasanor.toolkit.EncryptChecker;

public class GeneralActivationCode extends JDialog {
	/**
	 * Supplies the Security object that both buttons write to; only the Frame-and-Crew constructor
	 * sets it.
	 */
	private Crew crew;
	/**
	 * Parent for the confirmation message boxes, so they stay on screen after this dialog is
	 * hidden.
	 */
	private Frame owner;
	// true while the installation remains unactivated (demonstration mode)
	private boolean activated = true;

	private JPanel mainPanel = new JPanel();
	private BorderLayout mainLayout = new BorderLayout();
	private JbcBevelText titleText = new JbcBevelText();
	private JPanel buttonPanel = new JPanel();
	private JPanel contentPanel = new JPanel();
	private JbcMetallicPushButton continueButton = new JbcMetallicPushButton();
	private JbcMetallicPushButton activateLaterButton = new JbcMetallicPushButton();
	private VerticalFlowLayout contentLayout = new VerticalFlowLayout();
	private JPanel namePanel = new JPanel();
	private JTextField nameField = new JTextField();
	private BorderLayout buttonLayout = new BorderLayout();
	private Border contentBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
	private JLabel nameLabel = new JLabel();
	private JPanel codePanel = new JPanel();
	private JTextField codeField = new JTextField();
	private JLabel codeLabel = new JLabel();
	private BoxLayout2 namePanelLayout = new BoxLayout2();
	private BoxLayout2 codePanelLayout = new BoxLayout2();
	private JPanel infoPanel = new JPanel();
	private JTextArea infoArea = new JTextArea();
	private BorderLayout infoLayout = new BorderLayout();
	private Border infoBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);

	/**
	 * Any exception while building the layout is printed, and the dialog is still returned,
	 * possibly only partly built.
	 */
	public GeneralActivationCode(Frame aOwner, String aTitle, boolean aModal) {
		super(aOwner, aTitle, aModal);
		try {
			owner = aOwner;
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			initComponents();
			drasanor.toolkit.Utils.centerDialog(aOwner, this);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public GeneralActivationCode() {
		this(new Frame(), "GeneralActivationCode", false);
	}

	/**
	 * The constructor used for activation: it is modal, so execute waits for a button.
	 */
	public GeneralActivationCode(Frame aOwner, Crew aCrew) {
		this(aOwner, "iPAS Software Activation", true);
		crew = aCrew;
	}

	private void initComponents() throws Exception {
		setSize(new Dimension(500, 375));
		// Puts the caret in the name field as soon as the window first appears.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				nameField.requestFocus();
			}
		});
		mainPanel.setLayout(mainLayout);
		titleText.setHorizontalAlignment(SwingConstants.CENTER);
		titleText.setFont(new Font("Dialog", 0, 18));
		titleText.setText("iPAS Software Activation");
		// Starts disabled because both fields start empty; the key listeners below enable it.
		continueButton.setEnabled(false);
		continueButton.setFont(new Font("Dialog", 1, 11));
		continueButton.setPreferredSize(new Dimension(120, 30));
		continueButton.setText("Continue");
		continueButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onContinue(e);
			}
		});
		activateLaterButton.setFont(new Font("Dialog", 1, 11));
		activateLaterButton.setPreferredSize(new Dimension(120, 30));
		activateLaterButton.setText("Activate Later");
		activateLaterButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onActivateLater(e);
			}
		});
		contentPanel.setLayout(contentLayout);
		nameField.setFont(new Font("Monospaced", 1, 12));
		nameField.setPreferredSize(new Dimension(250, 22));
		// Uses keyReleased rather than keyTyped, so the field text already includes the key just
		// pressed when the check runs.
		nameField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateContinueButton();
			}
		});
		contentLayout.setAlignment(1);
		buttonPanel.setLayout(buttonLayout);
		mainPanel.setBorder(contentBorder);
		nameLabel.setFont(new Font("Dialog", 1, 12));
		nameLabel.setPreferredSize(new Dimension(125, 16));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText("Licensee Name: ");
		codeField.setFont(new Font("Monospaced", 1, 12));
		codeField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateContinueButton();
			}
		});
		codeLabel.setFont(new Font("Dialog", 1, 12));
		codeLabel.setPreferredSize(new Dimension(125, 16));
		codeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		codeLabel.setText("Activation Code: ");
		namePanel.setLayout(namePanelLayout);
		codePanel.setLayout(codePanelLayout);
		infoArea.setFont(new Font("Dialog", 1, 12));
		infoArea.setOpaque(false);
		infoArea.setEditable(false);
		infoArea.setText("When you were given the download web site, you were also given the activation information.  \n\nEnter the activation information to fully activate this installation of Drasanor iPAS.  Enter the information must be entered EXACTLY.");
		infoArea.setLineWrap(true);
		infoArea.setWrapStyleWord(true);
		infoPanel.setLayout(infoLayout);
		infoPanel.setBorder(infoBorder);
		getContentPane().add(mainPanel);
		mainPanel.add(titleText, BorderLayout.NORTH);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		contentPanel.add(infoPanel, null);
		contentPanel.add(namePanel, null);
		contentPanel.add(codePanel, null);
		codePanel.add(codeLabel, null);
		codePanel.add(codeField, null);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		buttonPanel.add(activateLaterButton, BorderLayout.WEST);
		buttonPanel.add(continueButton, BorderLayout.EAST);
		infoPanel.add(infoArea, BorderLayout.CENTER);
	}

	/**
	 * Lengths are taken before trimming, so a field holding only spaces counts as filled;
	 * onContinue then trims it to an empty string and leaves the verdict to the checker.
	 */
	private void updateContinueButton() {
		boolean filled1 = nameField.getText().length() != 0;
		boolean filled2 = codeField.getText().length() != 0;
		continueButton.setEnabled(filled1 && filled2);
	}

	private void onContinue(ActionEvent e) {
		// Both values are uppercased, so the check ignores the letter case the user typed.
		String name = nameField.getText().trim().toUpperCase();
		String code = codeField.getText().trim().toUpperCase();

		EncryptChecker activationCode = new EncryptChecker(
				name,
				code,
				Constants.STANDARD_INSTALLATION_SEED,
				false);

		// On a bad code the dialog stays open with its fields untouched, so the user can correct
		// them.
		if (!activationCode.isValid()) {
			JOptionPane.showMessageDialog(
					this,
					"Invalid Code.  \nCheck your entry and try again.",
					"iPAS Software Activation",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		Security security = crew.getSecurity();
		// The stored licensee name keeps the user's original letter case, unlike the uppercased
		// value that was checked.
		security.setLicenseeName(nameField.getText().trim());
		security.setSN(activationCode.extractSN());
		security.setInstallDate(true);

		JOptionPane.showMessageDialog(
				owner,
				"Thank you!\n\nThis installation of iPAS has been sucessfully activated.",
				"iPAS Software Activateion",
				JOptionPane.INFORMATION_MESSAGE);

		// execute reports false as a completed activation.
		activated = false;
		setVisible(false);
	}

	private void onActivateLater(ActionEvent e) {
		JOptionPane.showMessageDialog(
				owner,
				"This installation of iPAS will operate as a demonstration version until activated.",
				"iPAS Software Activateion",
				JOptionPane.INFORMATION_MESSAGE);

		// Restrictions are applied before the dialog hides, so they are already in place when
		// execute returns to the caller.
		crew.getSecurity().setAllRestrictions(true);
		activated = true;

		setVisible(false);
	}

	/**
	 * Returns true for demonstration mode and false after a successful activation. Closing the
	 * window with its close button disposes it without running either handler, so the flag keeps
	 * its initial true and no restrictions are set. With the modal constructors setVisible blocks
	 * until a button hides the dialog; with the non-modal no-argument constructor it returns at
	 * once with true.
	 */
	public boolean execute() {
		setVisible(true);
		return activated;
	}
}

package ipas.articles;

import ipas.Constants;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.crew.Security;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcMetallicPushButton;

import drasanor.toolkit.KeyCodeFactory;
import drasanor.toolkit.Utils;

/**
This dialog displays the 'About iPAS' information including
the application version number, and current activation
values.
<p>
Ctrl-clicking the Continue button prompts for a key that
turns Lab Mode on or off.
*/
public class About extends JDialog {

	/**
	 * Only the Frame/Crew constructor sets these; the other constructors leave crew null, and both
	 * buildInfoText and the Ctrl-click key prompt read it.
	 */
	private Frame ownerFrame;
	private Crew crew;
	
	private JPanel contentPanel = new JPanel();
	private BorderLayout contentLayout = new BorderLayout();
	private JPanel textPanel = new JPanel();
	private JPanel buttonPanel = new JPanel();
	private JPanel logoPanel = new JPanel();
	private JLabel logoLabel = new JLabel();
	private JTextArea infoArea = new JTextArea();

	private Border panelBorder;
	private Border infoBorder;
	private JbcMetallicPushButton continueButton = new JbcMetallicPushButton();

	/**
	 * An exception from initComponents is printed rather than thrown, so the dialog is still
	 * created, possibly with an incomplete layout.
	 */
	public About(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			initComponents();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public About() {
		this(null, "", false);
	}

	/**
	 * crew must be set before buildInfoText, which reads Clerk and Security, and the text must be
	 * in place before pack so the dialog is sized to fit it.
	 */
	public About(Frame frame, Crew crew) {
		this(frame, "About iPAS", true);

		this.crew = crew;
		ownerFrame = frame;

		buildInfoText();

		// Replaces the "logo" placeholder text set in initComponents, leaving only the image.
		logoLabel.setIcon(new ImageIcon(Constants.IMAGES_PATH + "logo.gray.animated.gif"));
		logoLabel.setText("");

		pack();
		Utils.centerDialog(frame, this);
	}

	/**
	 * Builds the layout: logo north, read-only info text in the center, button south; the three
	 * inner panels are made non-opaque so the gray background and raised border of contentPanel
	 * show around them.
	 */
	private void initComponents() throws Exception {
		panelBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(
				BevelBorder.RAISED,
				Color.white,
				new Color(245, 245, 245),
				new Color(84, 84, 84),
				new Color(120, 120, 120)),
			BorderFactory.createEmptyBorder(0, 20, 5, 20));

		infoBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(
				BevelBorder.LOWERED,
				Color.white,
				Color.white,
				new Color(124, 124, 124),
				new Color(178, 178, 178)), BorderFactory.createEmptyBorder(10, 10, 10, 10));

		contentPanel.setLayout(contentLayout);
		getContentPane().add(contentPanel);

		logoLabel.setText("logo");
		logoPanel.add(logoLabel, null);

		infoArea.setBackground(Color.lightGray);
		infoArea.setBorder(infoBorder);
		infoArea.setEditable(false);

		textPanel.add(infoArea, null);

		contentPanel.setBackground(new Color(172, 172, 172));
		contentPanel.setBorder(panelBorder);
		contentPanel.add(textPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		contentPanel.add(logoPanel, BorderLayout.NORTH);

		textPanel.setOpaque(false);
		logoPanel.setOpaque(false);
		buttonPanel.setOpaque(false);

		continueButton.setPreferredSize(new Dimension(75, 30));
		continueButton.setText("Continue");
		// The event is passed through whole so onContinueClicked can inspect its modifier keys.
		continueButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) 	{
				onContinueClicked(e);
			}
		});
		buttonPanel.add(continueButton, null);
	}

	/**
	 * Each plug-in is numbered from 1 with a four-space indent, so two plug-ins give lines "    1)
	 * ..." and "    2) ...".
	 */
	private void buildInfoText() {
		Clerk c = crew.getClerk();
		Security s = crew.getSecurity();

		StringBuffer strBuf = new StringBuffer();

		strBuf.append("Application:  " + c.getApplicationName() + '\n');
		strBuf.append("Version:  " + Constants.APPLICATION_VERSION_DESCRIPTION + '\n');

		String[] plugins = c.getPlugInList();
		// The heading and list are omitted when there are no plug-ins.
		if (plugins.length > 0) {
			strBuf.append("Software Plugins:" + '\n');
			for(int i=0; i<plugins.length; i++) {
				String str = plugins[i];

				// Any plug-in whose name contains "3D" gets its operating end date appended, but
				// only while the 3D tools are activated.
				if (str.indexOf("3D") != -1 && s.are3DToolsActivated()) {
					str += " (Operates thru " + s.get3DToolsExpirationDate(3) + ")";
				}
				strBuf.append("    " + (i + 1) + ") " + str + '\n');
			}
		}

		strBuf.append('\n');
		strBuf.append("Serial Number:  " + s.getSerialNumber() + '\n');
		if (s.hasLicenseName()) {
			strBuf.append("Licensee:  " + s.getLicenseName() + '\n');
		}
		strBuf.append("Installation:  " + s.getInstallDate() + '\n');
		strBuf.append("Operating System:  " + System.getProperty("os.name") + '\n');
		strBuf.append("Java:  " + System.getProperty("java.vendor") +
			"   (Version:  " + System.getProperty("java.version") + ")" + '\n');

		strBuf.append('\n');
		strBuf.append("Support:  " + Constants.HOME_WEB_SITE + '\n');

		strBuf.append('\n');
		strBuf.append(Constants.COPYRIGHT);

		infoArea.setText(strBuf.toString());
	}

	/**
	* If key is valid, it will enable or disable Lab Mode, as
	* directed by the key.
	* <p>
	* Returns false if the keyCode is not recognized.
	*/
	private boolean applyLabKey(String key) {
		Clerk c = crew.getClerk();

		// "NOTLAB" is tested before "LAB" because every key containing NOTLAB also contains LAB;
		// swapped, an off key would turn lab mode on.
		if (key.indexOf("NOTLAB") != -1) {
			c.setLabMode(false);
			// saveChanges persists the new mode; a key with neither word changes nothing and
			// returns false.
			c.saveChanges();
			JOptionPane.showMessageDialog(this, "Lab Mode turned off.", "iPAS Security", JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
		else if (key.indexOf("LAB") != -1) {
			c.setLabMode(true);
			c.saveChanges();
			JOptionPane.showMessageDialog(this, "Lab Mode turned on.", "iPAS Security", JOptionPane.INFORMATION_MESSAGE);
			return true;
		}
		return false;
	}
	
	/**
	 * The prompt shows the serial number and account ID so the user can obtain a matching key;
	 * Cancel returns null and exits silently.
	 */
	private void promptForKey() {
		Clerk c = crew.getClerk();
		Security s = crew.getSecurity();

		String rslt = JOptionPane.showInputDialog(
			ownerFrame,
			"Serial Number: " + s.getSN() + '\n' +
			"Account ID: " + c.getSchoolAccountID() + '\n' + '\n' +
			"Enter a key: ",
			"iPAS Security",
			JOptionPane.QUESTION_MESSAGE);

		if (rslt == null) {
			return;
		}
		// Upper-casing the entry and both prefixes makes the prefix and suffix checks
		// case-insensitive.
		rslt = rslt.toUpperCase();

		// The non-short-circuit | evaluates both sides, but the account prefix counts only when
		// hasSchoolAccount is true.
		if (rslt.startsWith(s.getSN().toUpperCase()) | (c.hasSchoolAccount() && rslt.startsWith(c.getSchoolAccountID().toUpperCase()))) {
			// The character sum of the whole entry picks the expected key; the entry must end with
			// it and applyLabKey must recognise it, otherwise control falls through to "Invalid
			// key."
			int idx = KeyCodeFactory.charSum(rslt);
			String key = KeyCodeFactory.makeKey(idx);
			if (rslt.endsWith(key) && applyLabKey(key)) {
				return;
			}
		}
		
		JOptionPane.showMessageDialog(this, "Invalid key.", "iPAS Security", JOptionPane.INFORMATION_MESSAGE);
	}

	private void onContinueClicked(ActionEvent e) {
		// With Ctrl held the key prompt runs, modally, before the dialog hides; without it the
		// dialog just hides.
		if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
			promptForKey();
		}
		setVisible(false);
	}

}

/*
 * Modal dialog for editing the firewall settings (host, user, password, port, type and an enable
 * flag) kept in the "Firewall" section of an IniFile. The IniFile constructor chains to the
 * three-argument one, which builds the layout, packs it, fixes the size and centres the dialog; it
 * then fills the type list and loads the stored values into the fields. Save reaches
 * btnSave_actionPerformed through an adapter, which checks that the fields are complete, writes
 * every key, saves the file and hides the dialog. Any failure is shown in a message and the dialog
 * stays open. Cancel only hides the dialog.
 */
package drasanor.iPasToolkit.interactive;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import drasanor.toolkit.IniFile;
import drasanor.toolkit.Utils;

public class Firewall extends JDialog {
	
  /**
   * Parent for the message dialogs; only the IniFile constructor sets it, otherwise it is null.
   */
  private Frame owner;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JButton btnSave = new JButton();
  JButton btnCancel = new JButton();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  JTextArea jTextArea1 = new JTextArea();
  BorderLayout borderLayout3 = new BorderLayout();
  Border border1;
  Border border2;
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel hostPanel = new JPanel();
  JLabel jLabel1 = new JLabel();
  JTextField tbHost = new JTextField();
  JPanel jPanel6 = new JPanel();
  BoxLayout2 boxLayout22 = new BoxLayout2();
  JPanel jPanel7 = new JPanel();
  BoxLayout2 boxLayout23 = new BoxLayout2();
  JLabel jLabel2 = new JLabel();
  JTextField tbUser = new JTextField();
  JPanel userPanel = new JPanel();
  JPanel jPanel9 = new JPanel();
  BoxLayout2 boxLayout24 = new BoxLayout2();
  JLabel jLabel3 = new JLabel();
  JPanel passwordPanel = new JPanel();
  JPanel jPanel11 = new JPanel();
  BoxLayout2 boxLayout25 = new BoxLayout2();
  JLabel jLabel4 = new JLabel();
  JTextField tbPort = new JTextField();
  JPanel portPanel = new JPanel();
  JPanel jPanel13 = new JPanel();
  BoxLayout2 boxLayout26 = new BoxLayout2();
  JLabel jLabel5 = new JLabel();
  JPanel typePanel = new JPanel();
  /**
   * Only the IniFile constructor sets this; with the other constructors, pressing Save fails
   * inside saveSettings and is reported as a failed save.
   */
  IniFile settings;
  /**
   * Items are added only in the IniFile constructor, so the other constructors leave the list
   * empty.
   */
  JComboBox cbType = new JComboBox();
  JCheckBox cbEnable = new JCheckBox();
  JPasswordField tbPassword = new JPasswordField();
  JLabel jLabel6 = new JLabel();
  Border border3;
  Border border4;
  Border border5;

  /**
   * Exceptions while building are printed and ignored, so the dialog can still open half built.
   * setSize after pack replaces the packed size with a fixed 425 by 375.
   */
  public Firewall(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      buildUI();
      pack();
      setSize(new Dimension(425, 375));
      drasanor.toolkit.Utils.centerDialog(frame, this);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the layout only, with no pack, size, centring, owner or settings.
   */
  public Firewall() {
    super((Frame) null, "", false);
    try {
      buildUI();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public Firewall(Frame frame, IniFile settings) {
    this(frame, "Firewall Setup", true);
    owner = frame;
    this.settings = settings;
    // The items must be added before loadSettings, because setSelectedItem on an uneditable
    // JComboBox ignores a value that is not in its list.
    cbType.addItem("Tunnel");
    cbType.addItem("SOCKS4");
    cbType.addItem("SOCKS5");
    loadSettings();
  }

  /**
   * Puts the read-only help text at the top, the form rows in a vertical flow in the centre and
   * the buttons at the bottom right. Each row is a box-layout panel holding a right-aligned
   * 100-pixel label, the field and an empty filler panel.
   */
  private void buildUI() throws Exception {
    border1 = BorderFactory.createCompoundBorder(BorderFactory.
        createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white,
                          new Color(109, 109, 110), new Color(156, 156, 158)),
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
    border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    // Gap above the type row, paired with border5 below the port row, sets those two rows apart
    // from the rest.
    border3 = BorderFactory.createEmptyBorder(10, 0, 0, 0);
    border5 = BorderFactory.createEmptyBorder(0, 0, 10, 0);
    panel1.setLayout(borderLayout1);
    btnSave.setMinimumSize(new Dimension(80, 23));
    btnSave.setPreferredSize(new Dimension(80, 23));
    btnSave.setText("Save");
    btnSave.addActionListener(new Firewall_btnSave_actionAdapter(this));
    btnCancel.setMinimumSize(new Dimension(80, 23));
    btnCancel.setPreferredSize(new Dimension(80, 23));
    btnCancel.setText("Cancel");
    btnCancel.addActionListener(new Firewall_btnCancel_actionAdapter(this));
    jPanel1.setLayout(borderLayout2);
    jTextArea1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jTextArea1.setOpaque(false);
    jTextArea1.setEditable(false);
    jTextArea1.setText("Some local area networks (LAN's) use firewalls to protect against unauthorized access.  If your LAN implements a firewall you will need to enter the information below in order for your firewall to allow this program to send and receive data.  Your Network Administrator will be able to provide you with the necessary values.");
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    jPanel4.setLayout(borderLayout3);
    jPanel4.setBackground(Color.lightGray);
    jPanel4.setBorder(border1);
    panel1.setBorder(border2);
    jPanel2.setLayout(verticalFlowLayout1);
   jLabel1.setPreferredSize(new Dimension(100, 15));
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setText("Host:  ");
    // Capping only the width stops the box layout from stretching the field across the whole row.
    tbHost.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    tbHost.setPreferredSize(new Dimension(200, 20));
    hostPanel.setLayout(boxLayout22);
    jLabel2.setText("User:  ");
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel2.setPreferredSize(new Dimension(100, 15));
    tbUser.setPreferredSize(new Dimension(200, 20));
    tbUser.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    userPanel.setLayout(boxLayout23);
    jLabel3.setText("Password:  ");
    jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel3.setPreferredSize(new Dimension(100, 15));
    passwordPanel.setLayout(boxLayout24);
    jLabel4.setText("Port:  ");
    jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel4.setPreferredSize(new Dimension(100, 15));
    tbPort.setPreferredSize(new Dimension(75, 20));
    tbPort.setMaximumSize(new Dimension(75, Integer.MAX_VALUE));
    portPanel.setLayout(boxLayout25);
    jLabel5.setText("Type:  ");
    jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel5.setPreferredSize(new Dimension(100, 15));
    typePanel.setLayout(boxLayout26);
    verticalFlowLayout1.setAlignment(FlowLayout.CENTER);
    jPanel3.setDebugGraphicsOptions(0);
    cbEnable.setFocusPainted(false);
    cbEnable.setHorizontalAlignment(SwingConstants.CENTER);
    cbEnable.setSelected(true);
    cbEnable.setText("Enable firewall settings.");
    tbPassword.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    tbPassword.setPreferredSize(new Dimension(200, 22));
    // Replaced by the stored password when loadSettings runs; the other constructors keep this
    // text.
    tbPassword.setText("jPasswordField1");
    jLabel6.setText("  (0=Use the firewall types default.)");
    typePanel.setBorder(border3);
    portPanel.setBorder(border5);
    getContentPane().add(panel1);
    panel1.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jPanel3, BorderLayout.EAST);
    jPanel3.add(btnSave, null);
    jPanel3.add(btnCancel, null);
    panel1.add(jPanel2, BorderLayout.CENTER);
    panel1.add(jPanel4, BorderLayout.NORTH);
    jPanel4.add(jTextArea1, BorderLayout.CENTER);
    userPanel.add(jLabel2, null);
    userPanel.add(tbUser, null);
    userPanel.add(jPanel7, null);
    passwordPanel.add(jLabel3, null);
    passwordPanel.add(tbPassword, null);
    passwordPanel.add(jPanel9, null);
    portPanel.add(jLabel4, null);
    portPanel.add(tbPort, null);
    portPanel.add(jLabel6, null);
    portPanel.add(jPanel11, null);
    typePanel.add(jLabel5, null);
    hostPanel.add(jLabel1, null);
    hostPanel.add(tbHost, null);
    hostPanel.add(jPanel6, null);
    jPanel2.add(hostPanel, null);
    jPanel2.add(userPanel, null);
    jPanel2.add(passwordPanel, null);
    jPanel2.add(typePanel, null);
    jPanel2.add(portPanel, null);
    typePanel.add(cbType, null);
    typePanel.add(jPanel13, null);
    jPanel2.add(cbEnable, null);
  }

  private void loadSettings() {
    // Defaults when a key is missing: enabled, empty host, user and password, port "80" and type
    // "Tunnel".
    cbEnable.setSelected(settings.getBoolLine("Firewall", "Enable", true));
    tbHost.setText(settings.getEncodedLine("Firewall", "Host", ""));
    tbUser.setText(settings.getEncodedLine("Firewall", "User", ""));
    tbPassword.setText(settings.getEncodedLine("Firewall", "Password", ""));
    tbPort.setText(settings.getEncodedLine("Firewall", "Port", "80"));
    cbType.setSelectedItem(settings.getEncodedLine("Firewall", "Type",
        "Tunnel"));
  }

  /**
   * When firewall use is turned off, every field is accepted. When it is on, host, user, password
   * and port must each be non-empty. Nothing is trimmed, so a single space passes.
   */
  private boolean fieldsComplete() {
    if (!cbEnable.isSelected())
      return true;
    if (tbHost.getText().length() == 0)
      return false;
    if (tbUser.getText().length() == 0)
      return false;
    if (new String(tbPassword.getPassword()).length() == 0)
      return false;
    if (tbPort.getText().length() == 0)
      return false;
    return true;
  }

  private void saveSettings() throws Exception {
    if (!fieldsComplete())
      throw new Exception("Not all fields have been completed.");
    // When enabled, the port goes through Integer parsing, so "080" is stored as "80" and "abc"
    // throws NumberFormatException before any key is written, leaving the settings unchanged. When
    // disabled, the text is stored as typed.
    String port = cbEnable.isSelected() ?
        new Integer(tbPort.getText()).toString() : tbPort.getText();
    // All keys are written even when the firewall is disabled, so the entered values are kept for
    // later.
    settings.setBoolLine("Firewall", "Enable", cbEnable.isSelected());
    settings.setEncodedLine("Firewall", "Host", tbHost.getText());
    settings.setEncodedLine("Firewall", "User", tbUser.getText());
    settings.setEncodedLine("Firewall", "Password",
                            new String(tbPassword.getPassword()));
    settings.setEncodedLine("Firewall", "Port", port);
    settings.setEncodedLine("Firewall", "Type",
                            (String) cbType.getSelectedItem());
    // Keys set above are persisted only here; an exception from saving skips the message below and
    // reaches the caller.
    settings.save();
    JOptionPane.showMessageDialog(owner,
        "Changes may not take effect until you restart the program.",
        "iPAS Librarian", JOptionPane.INFORMATION_MESSAGE);
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    // Only hides the dialog; edits are not written, and they stay in the fields if the same dialog
    // is shown again, because nothing reloads them.
    setVisible(false);
  }

  /**
   * Catches any failure from saveSettings, including the incomplete-fields check and a bad port
   * number, and shows its message. The dialog stays visible so the user can correct the input.
   */
  void btnSave_actionPerformed(ActionEvent e) {
    try {
      saveSettings();
      JOptionPane.showMessageDialog(owner,
                                    "Restart the program for these changes to take effect.");
      setVisible(false);
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(owner,
                                    "Unable to save changes.\n" +
                                    ex.getMessage());
    }
  }
}

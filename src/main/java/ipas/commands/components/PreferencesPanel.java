/*
 * Shows the user's iPAS preferences and stores them in the Clerk it gets from the Crew. The
 * two-argument constructor builds the widgets with initComponents and then fills them with
 * loadPreferences. The loaded flag keeps events raised during that fill from marking the
 * update-check settings as changed. The school account section starts read-only under a red border
 * and becomes editable only after the unlock confirmation. save() writes the choices back, writing
 * the offline mirror and update-check values only under conditions, and splits the account ID at
 * its first dash into a server part and an account part.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcLongSpinButton;

import drasanor.iPasToolkit.interactive.Firewall;

public class PreferencesPanel extends JPanel {

  private Crew crew;
  private Frame parentFrame;

  /**
   * Set true only at the end of loadPreferences; both update-check listeners test it, so any event
   * fired while stored values are being placed in the controls is not counted as a user edit.
   */
  private boolean loaded=false;
  /**
   * Set only by the update-check checkbox and the interval spinner after loading. save() writes
   * CheckUpdates, CheckUpdateInterval and NextUpdate only when this is true, so an untouched
   * update row leaves those stored values alone.
   */
  private boolean settingsChanged=false;

  private JbcBevelText titleText = new JbcBevelText();
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel contentPanel = new JPanel();
  private JCheckBox lessonTimersBox = new JCheckBox();
  private VerticalFlowLayout contentLayout = new VerticalFlowLayout();
  private Border contentBorder;
  private JCheckBox soundEffectsBox = new JCheckBox();
  private JPanel updatesPanel = new JPanel();
  private JbcLongSpinButton updateIntervalSpinner = new JbcLongSpinButton();
  private JLabel daysLabel = new JLabel();
  private JCheckBox checkUpdatesBox = new JCheckBox();
  private JPanel schoolPanel = new JPanel();
  private BorderLayout schoolPanelLayout = new BorderLayout();
  private BoxLayout2 updatesPanelLayout = new BoxLayout2();
  private JPanel accountPanel = new JPanel();
  private JLabel schoolTitleLabel = new JLabel();
  private VerticalFlowLayout accountPanelLayout = new VerticalFlowLayout();
  private JPanel accountNamePanel = new JPanel();
  private JLabel accountNameLabel = new JLabel();
  private JTextField accountNameField = new JTextField();
  private JPanel accountIdPanel = new JPanel();
  private JLabel accountIdLabel = new JLabel();
  private JTextField accountIdField = new JTextField();
  private BoxLayout2 accountNameLayout = new BoxLayout2();
  private BoxLayout2 accountIdLayout = new BoxLayout2();
  private JPanel serverIdPanel = new JPanel();
  private JLabel noticeLabel = new JLabel();
  private JPanel onlineConnectionPanel = new JPanel();
  private JCheckBox offlineMirrorBox = new JCheckBox();
  private BorderLayout onlineConnectionLayout = new BorderLayout();
  private JPanel firewallPanel = new JPanel();
  private BorderLayout firewallLayout = new BorderLayout();
  private JButton unlockButton = new JButton();
  /**
   * Copied from clerk.hasOfflineMirror() during loading and used only when the section is
   * unlocked, to decide whether the offline mirror box becomes enabled.
   */
  boolean canUseOfflineMirror=false;
  private JPanel offlineMirrorPanel = new JPanel();
  private JPanel offlineSpacerPanel = new JPanel();
  private BorderLayout offlineMirrorLayout = new BorderLayout();
private Border accountBorder;
private Border schoolPanelBorder;
  private JLabel serverIdLabel = new JLabel();
  private BorderLayout serverIdLayout = new BorderLayout();
  private JPanel setupPanel = new JPanel();
  private JButton firewallButton = new JButton();
  private BorderLayout setupLayout = new BorderLayout();
  private Border setupBorder;
  private JLabel restartNoticeLabel = new JLabel();
  private JPanel logonPanel = new JPanel();
  private JLabel logonMethodLabel = new JLabel();
  private JRadioButton personalUseButton = new JRadioButton();
  private JRadioButton labButton = new JRadioButton();
  private BoxLayout2 logonLayout = new BoxLayout2();
  private ButtonGroup logonGroup = new ButtonGroup();
  /**
   * The 20-pixel bottom gap separates the log-on row from the account box below it.
   */
  private Border logonBorder = BorderFactory.createEmptyBorder(0, 0, 20, 0);

  /**
   * Builds the widgets only and leaves crew and parentFrame null, so loadPreferences and save()
   * need the two-argument constructor. A failure in initComponents is printed, not rethrown, and
   * can leave a partly built panel.
   */
  public PreferencesPanel() {
    try {
      initComponents();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * crew must be stored before loadPreferences runs because every value is read through
   * crew.getClerk().
   */
  public PreferencesPanel(Frame frame, Crew crew) {
    this();
    this.parentFrame=frame;
    this.crew=crew;
    loadPreferences();
  }

  /**
   * Sets up each widget and then nests them. The content panel stacks these rows from the top:
   * lesson timers, sound effects, the school panel holding the update row, the log-on row, the
   * account box and the Firewall Setup row.
   */
  private void initComponents() throws Exception  {
    contentBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    accountBorder = BorderFactory.createEtchedBorder(Color.red, new Color(156, 156, 158));
    setupBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);
    titleText.setText("Preferences");
    contentPanel.setBorder(contentBorder);
    contentPanel.setOpaque(false);
    contentPanel.setLayout(contentLayout);
    lessonTimersBox.setFont(new Font("Dialog", 0, 11));
    lessonTimersBox.setOpaque(false);
    lessonTimersBox.setFocusPainted(false);
    lessonTimersBox.setText("Use assignment timers (when in an assignment).");
    soundEffectsBox.setFont(new Font("Dialog", 0, 11));
    soundEffectsBox.setOpaque(false);
    soundEffectsBox.setFocusPainted(false);
    soundEffectsBox.setSelected(true);
    soundEffectsBox.setText("Use sound effects.");
    daysLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
    daysLabel.setForeground(Color.black);
    daysLabel.setText(" days.");
    updateIntervalSpinner.setPreferredSize(new Dimension(55, 21));
    // The interval can range from 0 to 365 days, so the narrowing to int in save() cannot
    // overflow.
    updateIntervalSpinner.setMinimum(0L);
    updateIntervalSpinner.setMaximum(365L);
    updateIntervalSpinner.setFont(new Font("Dialog", Font.BOLD, 12));
    // Each spinner change updates the singular or plural day label and may mark the settings as
    // changed.
    updateIntervalSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        onSpinnerChanged(e);
      }
    });
    updatesPanel.setOpaque(false);
    updatesPanel.setToolTipText("");
    updatesPanel.setLayout(updatesPanelLayout);
    checkUpdatesBox.setFont(new Font("Dialog", 0, 11));
    checkUpdatesBox.setOpaque(false);
    checkUpdatesBox.setFocusPainted(false);
    checkUpdatesBox.setText("Check online for iPAS updates every");
    checkUpdatesBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCheckUpdatesToggled(e);
      }
    });
    schoolPanel.setLayout(schoolPanelLayout);
    schoolPanel.setBorder(schoolPanelBorder);
    schoolPanel.setOpaque(false);
    schoolTitleLabel.setFont(new Font("Dialog", Font.BOLD, 12));;
    schoolTitleLabel.setOpaque(false);
    schoolTitleLabel.setHorizontalAlignment(SwingConstants.LEFT);
    schoolTitleLabel.setText(" iPAS School Account");
    accountPanel.setLayout(accountPanelLayout);
    accountNameLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
    accountNameLabel.setPreferredSize(new Dimension(100, 15));
    accountNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    accountNameLabel.setText("Account Name:  ");
    accountNameField.setFont(new Font("Dialog", Font.PLAIN, 11));
    accountNameField.setMaximumSize(new Dimension(300, 2147483647));
    accountNameField.setPreferredSize(new Dimension(300, 20));
    // Both account fields stay read-only until onUnlockSection makes them editable.
    accountNameField.setEditable(false);
    accountNameField.setText("");
    accountIdLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
    accountIdLabel.setPreferredSize(new Dimension(100, 15));
    accountIdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    accountIdLabel.setText("Account ID:  ");
    accountIdField.setFont(new Font("Dialog", Font.PLAIN, 11));
    accountIdField.setMaximumSize(new Dimension(100, 2147483647));
    accountIdField.setPreferredSize(new Dimension(100, 20));
    accountIdField.setEditable(false);
    accountIdField.setText("");
    accountNamePanel.setLayout(accountNameLayout);
    accountIdPanel.setLayout(accountIdLayout);
    accountPanel.setBorder(accountBorder);
    accountPanel.setMaximumSize(new Dimension(250, 32767));
    accountPanel.setMinimumSize(new Dimension(250, 98));
    accountPanel.setOpaque(false);
    accountNamePanel.setOpaque(false);
    accountIdPanel.setOpaque(false);
    serverIdPanel.setOpaque(false);
    serverIdPanel.setLayout(serverIdLayout);
    noticeLabel.setFont(new java.awt.Font("Dialog", 0, 10));
    noticeLabel.setText("      If your school is using an online school account, your teacher will provide this information.");
    onlineConnectionPanel.setBorder(null);
    onlineConnectionPanel.setOpaque(false);
    onlineConnectionPanel.setLayout(onlineConnectionLayout);
    // Stays disabled until unlock, and save() writes the mirror preference only while the box is
    // enabled.
    offlineMirrorBox.setEnabled(false);
    offlineMirrorBox.setFont(new Font("Dialog", 0, 11));
    offlineMirrorBox.setOpaque(false);
    offlineMirrorBox.setFocusPainted(false);
    offlineMirrorBox.setText("Use faster direct connection to Student Manager located on this computer.");
    firewallPanel.setLayout(firewallLayout);
    unlockButton.setFont(new Font("Dialog", Font.PLAIN, 9));
    unlockButton.setForeground(Color.red);
    unlockButton.setFocusPainted(false);
    unlockButton.setText("Unlock This Section");
    unlockButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onUnlockSection(e);
      }
    });
    offlineMirrorPanel.setLayout(offlineMirrorLayout);
    offlineSpacerPanel.setOpaque(false);
    offlineSpacerPanel.setPreferredSize(new Dimension(15, 10));
    firewallPanel.setOpaque(false);
    offlineMirrorPanel.setOpaque(false);
    serverIdLabel.setFont(new java.awt.Font("Dialog", 0, 10));
    serverIdLabel.setText("   (Server ID: --)");
    firewallButton.setFont(new java.awt.Font("Dialog", 0, 11));
    firewallButton.setPreferredSize(new Dimension(150, 23));
    firewallButton.setFocusPainted(false);
    firewallButton.setText("Firewall Setup");
    firewallButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onFirewallSetup(e);
      }
    });
    setupPanel.setLayout(setupLayout);
    setupPanel.setBorder(setupBorder);
    setupPanel.setOpaque(false);
    restartNoticeLabel.setFont(new java.awt.Font("Dialog", 1, 11));
    restartNoticeLabel.setHorizontalAlignment(SwingConstants.CENTER);
    restartNoticeLabel.setText("iPAS School Account changes do not take effect until you restart the program.");
    logonMethodLabel.setFont(new Font("Dialog", 0, 11));
    logonMethodLabel.setText("User Log On Method:  ");
    personalUseButton.setFont(new Font("Dialog", 0, 11));
    personalUseButton.setOpaque(false);
    personalUseButton.setFocusPainted(false);
    personalUseButton.setText("Personal Use   ");
    labButton.setFont(new Font("Dialog", 0, 11));
    labButton.setOpaque(false);
    labButton.setFocusPainted(false);
    labButton.setText("Lab");
    logonPanel.setLayout(logonLayout);
    logonPanel.setBorder(logonBorder);
    logonPanel.setOpaque(false);
    this.setOpaque(false);
    updatesPanel.add(checkUpdatesBox, null);
    updatesPanel.add(updateIntervalSpinner, null);
    updatesPanel.add(daysLabel, null);
    // The firewall panel is the header row of the account box, with the title on the left and the
    // unlock button on the right.
    accountPanel.add(firewallPanel, null);
    firewallPanel.add(schoolTitleLabel, BorderLayout.WEST);
    firewallPanel.add(unlockButton, BorderLayout.EAST);
    accountPanel.add(noticeLabel, null);
    accountPanel.add(accountNamePanel, null);
    accountNamePanel.add(accountNameLabel, null);
    accountNamePanel.add(accountNameField, null);
    accountNamePanel.add(onlineConnectionPanel, null);
    accountPanel.add(accountIdPanel, null);
    accountIdPanel.add(accountIdLabel, null);
    accountIdPanel.add(accountIdField, null);
    accountIdPanel.add(serverIdPanel, null);
    serverIdPanel.add(serverIdLabel, BorderLayout.CENTER);
    accountPanel.add(offlineMirrorPanel, null);
    accountPanel.add(restartNoticeLabel);
    offlineMirrorPanel.add(offlineSpacerPanel, BorderLayout.WEST);
    offlineMirrorPanel.add(offlineMirrorBox, BorderLayout.CENTER);
    setupPanel.add(firewallButton, BorderLayout.WEST);
    schoolPanel.add(updatesPanel, BorderLayout.WEST);
    contentPanel.add(lessonTimersBox, null);
    contentPanel.add(soundEffectsBox, null);
    contentPanel.add(schoolPanel, null);
    contentPanel.add(logonPanel);
    contentPanel.add(accountPanel, null);
    contentPanel.add(setupPanel, null);
    logonPanel.add(logonMethodLabel);
    logonPanel.add(personalUseButton);
    logonPanel.add(labButton);
    this.setLayout(mainLayout);
    this.add(titleText, BorderLayout.NORTH);
    this.add(contentPanel, BorderLayout.CENTER);
    // Grouping the two radio buttons makes them mutually exclusive, so only one log-on method can
    // be chosen.
    logonGroup.add(personalUseButton);
    logonGroup.add(labButton);
  }
  /**
   * Each getPreference call takes a key and a fallback value. Lesson timers and sound effects fall
   * back to the states set in initComponents, which are unchecked and checked. The spinner is
   * enabled only while update checks are on.
   */
  private void loadPreferences() {
    Clerk clerk=crew.getClerk();
    lessonTimersBox.setSelected(clerk.getPreference("LessonTimers", lessonTimersBox.isSelected()));
    soundEffectsBox.setSelected(clerk.getPreference("SoundEffects", soundEffectsBox.isSelected()));
    checkUpdatesBox.setSelected(clerk.getPreference("CheckUpdates", true));
    updateIntervalSpinner.setValue(clerk.getPreference("CheckUpdateInterval", Constants.DAYS_BETWEEN_UPDATE_CHECK));
    updateIntervalSpinner.setEnabled(checkUpdatesBox.isSelected());
    offlineMirrorBox.setSelected(clerk.getPreference("UseOfflineMirror", true));
    canUseOfflineMirror=clerk.hasOfflineMirror();
    accountNameField.setText(clerk.getHomeAccountName());
    accountIdField.setText(clerk.getSchoolAccountID());
    // A server ID of 12, for example, gives the label text "  (Server ID: 12)".
    serverIdLabel.setText(new StringBuffer().append("  (Server ID: ").append(crew.getClerk().getServerID()).append(')').toString());
    // When the Clerk reports the account locked, the unlock button is disabled, so the section
    // cannot become editable in this session.
    unlockButton.setEnabled(!clerk.isSchoolAccountLocked());
    // Exactly one radio button ends up selected, which matches the boolean lab mode that save()
    // writes back.
    if (clerk.isLabModeEnabled()) {
      labButton.setSelected(true);
    } else {
      personalUseButton.setSelected(true);
    }
    // Set last, so events raised by the setters above do not set settingsChanged.
    loaded=true;
  }

  /**
   * Writes the lesson timer, sound effect and lab mode values unconditionally. The remaining
   * values are written only under the conditions below. clerk.saveChanges() is called last, after
   * every setter has run.
   */
  public void save() {
    Clerk clerk=crew.getClerk();
    clerk.setPreference("LessonTimers", lessonTimersBox.isSelected());
    clerk.setPreference("SoundEffects", soundEffectsBox.isSelected());
    clerk.setLabMode(labButton.isSelected());
    // The box is enabled only after a confirmed unlock on a machine with an offline mirror.
    // Otherwise the stored mirror preference and the librarian's working-offline state are left
    // unchanged.
    if (offlineMirrorBox.isEnabled()) {
      clerk.setPreference("UseOfflineMirror", offlineMirrorBox.isSelected());
      crew.getLibrarian().setWorkingOffline(offlineMirrorBox.isSelected());
    }
    if (settingsChanged) {
      // Beta builds override the user's choices and always store a check every 1 day. Both
      // branches reset NextUpdate to 0.
      if (crew.getClerk().isBeta()) {
        JOptionPane.showMessageDialog(parentFrame, "Beta versions require daily update checks.", "iPAS Updater", JOptionPane.INFORMATION_MESSAGE);
        clerk.setPreference("CheckUpdates", true);
        clerk.setPreference("CheckUpdateInterval", 1);
        clerk.setPreference("NextUpdate", 0);
      } else {
        clerk.setPreference("CheckUpdates", checkUpdatesBox.isSelected());
        // The spinner value is a long, and the 0 to 365 range fits in an int.
        clerk.setPreference("CheckUpdateInterval", (new Long(updateIntervalSpinner.getValue())).intValue());
        clerk.setPreference("NextUpdate", 0);
      }
    }
    // The split runs whether or not the section was unlocked. "7-1234" gives server "7" and
    // account "1234". "a-b-c" gives "a" and "b-c". With no dash, the whole trimmed text is the
    // account and the stored server ID is left as it was.
    String accountID=accountIdField.getText().trim();
    String serverID=null;
    int dash=accountID.indexOf("-");
    if (dash!=-1) {
      serverID=accountID.substring(0,dash);
      accountID=accountID.substring(dash+1);
    }
    clerk.setSchoolAccount(accountID, accountNameField.getText());
    if (serverID!=null) clerk.setServerID(serverID);
    clerk.saveChanges();
  }

  /**
   * With update checks turned off, the interval spinner is greyed out.
   */
  private void onCheckUpdatesToggled(ActionEvent e) {
    updateIntervalSpinner.setEnabled(checkUpdatesBox.isSelected());
    if (loaded) settingsChanged=true;
  }

  /**
   * A value of 1 gives " day.", and every other value, 0 included, gives " days.". The getValue()
   * result is a long compared against the int 1.
   */
  private void onSpinnerChanged(ChangeEvent e) {
    if (loaded) settingsChanged=true;
    if (updateIntervalSpinner.getValue()==1) {
      daysLabel.setText(" day.");
    } else {
      daysLabel.setText(" days.");
    }
  }

  /**
   * When FTP_RESTRICTION is set, an error dialog is shown and the section stays locked. Otherwise
   * only a Yes answer unlocks it: the border turns green, the button is disabled so it works only
   * once, both fields become editable, the mirror box follows canUseOfflineMirror and focus moves
   * to the name field. Answering No or closing the dialog changes nothing.
   */
  private void onUnlockSection(ActionEvent e) {
    if (crew.getSecurity().isRestrictionSet(Settings.FTP_RESTRICTION)) {
      JOptionPane.showMessageDialog(parentFrame,"This is a restricted version and does not connect to online accounts.","iPAS Security",JOptionPane.ERROR_MESSAGE);
      return;
    }
    int rslt=JOptionPane.showConfirmDialog(parentFrame,
      "Warning: Do not change information in this section\n" +
      "unless instructed by your teacher.\n\n" +
      "Did your teacher give you the changes for this section?\n",
      "iPAS Online Manager",JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
    if (rslt==JOptionPane.YES_OPTION) {
      Border borderGreen = BorderFactory.createEtchedBorder(Color.green, new Color(156, 156, 158));
      accountPanel.setBorder(borderGreen);
      unlockButton.setEnabled(false);
      accountIdField.setEditable(true);
      accountNameField.setEditable(true);
      offlineMirrorBox.setEnabled(canUseOfflineMirror);
      accountNameField.requestFocus();
    }
  }

  /**
   * Opens the Firewall dialog with the parent frame and the Clerk's settings object.
   */
  private void onFirewallSetup(ActionEvent e) {
    new Firewall(parentFrame,crew.getClerk().getSettings()).setVisible(true);
  }

}

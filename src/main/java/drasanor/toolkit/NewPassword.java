/*
 * Runs a four-step wizard dialog: it asks whether to password-protect the program, collects and
 * confirms a password, takes a recovery question and answer, and shows a summary before saving.
 * The tab pane is disabled, so the user moves only with Previous and Next. Their handlers choose
 * the next tab from the current tab index and the Yes/No choice. Each show method selects its tab,
 * sets the Next label and decides which buttons are enabled. Key and radio-button handlers,
 * reached through small adapter classes, re-check input. Settings are read from an IniFile at
 * construction and written to its User section only when Save is pressed on the summary tab.
 */
package drasanor.toolkit;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;

public class NewPassword extends JDialog {
   private static final long serialVersionUID = 1L;

   /**
    * These are the indexes of the tabs in the order initComponents adds them: use-password 0,
    * enter-password 1, recovery 2, summary 3. Both navigation handlers compare the selected index
    * against these, so any change to the tab.add order must be matched here.
    */
   public static int SUMMARY_TAB = 3;
   public static int OKAY_TO_PROTECT_TAB = 0;
   public static int ENTER_PASSWORD_TAB = 1;
   public static int IF_FORGET_TAB = 2;

   /**
    * Set only by the two-argument constructor, which is also the only one that calls loadSettings.
    */
   private IniFile settings;
   JPanel panel1 = new JPanel();
   BorderLayout borderLayout1 = new BorderLayout();
   JPanel jPanel1 = new JPanel();
   JPanel jPanel2 = new JPanel();
   JTabbedPane tab = new JTabbedPane();
   JPanel usePasswordPanel = new JPanel();
   JLabel jLabel1 = new JLabel();
   JRadioButton rbYes = new JRadioButton();
   JRadioButton rbNo = new JRadioButton();
   VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
   JPanel enterPasswordPanel = new JPanel();
   VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
   JPanel jPanel5 = new JPanel();
   JPanel jPanel6 = new JPanel();
   JLabel jLabel2 = new JLabel();
   JLabel jLabel3 = new JLabel();
   JPasswordField tbPassword1 = new JPasswordField();
   JPasswordField tbPassword2 = new JPasswordField();
   JPanel jPanel7 = new JPanel();
   JButton btnPrevious = new JButton();
   JButton btnNext = new JButton();
   BorderLayout borderLayout2 = new BorderLayout();
   JPanel forgetPanel = new JPanel();
   VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
   JPanel jPanel9 = new JPanel();
   JTextArea jTextArea1 = new JTextArea();
   JComboBox cbQuestions = new JComboBox<>();
   JLabel jLabel4 = new JLabel();
   JLabel jLabel5 = new JLabel();
   JTextField tbAnswer = new JTextField();
   JPanel jPanel3 = new JPanel();
   JButton btnCancel = new JButton();
   JPanel jPanel4 = new JPanel();
   BorderLayout borderLayout3 = new BorderLayout();
   Border border1;
   Border border2;
   Border border3;
   JbcBevelText jbcBevelText1 = new JbcBevelText();
   Border border4;
   Border border5;
   JPanel jPanel10 = new JPanel();
   JPanel jPanel11 = new JPanel();
   BoxLayout2 boxLayout22 = new BoxLayout2();
   BoxLayout2 boxLayout23 = new BoxLayout2();
   JLabel jLabel8 = new JLabel();
   JPanel jPanel12 = new JPanel();
   JLabel lblProtect = new JLabel();
   JPanel jPanel8 = new JPanel();
   BoxLayout2 boxLayout24 = new BoxLayout2();
   JPanel summaryPanel = new JPanel();
   JLabel jLabel7 = new JLabel();
   JLabel lblPassword = new JLabel();
   JPanel jPanel13 = new JPanel();
   JLabel lblAnswer = new JLabel();
   VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
   JLabel lblQuestion = new JLabel();
   BoxLayout2 boxLayout25 = new BoxLayout2();
   JPanel jPanel14 = new JPanel();
   JLabel jLabel6 = new JLabel();
   BoxLayout2 boxLayout26 = new BoxLayout2();
   BoxLayout2 boxLayout21 = new BoxLayout2();
   JLabel jLabel9 = new JLabel();
   JLabel jLabel10 = new JLabel();
   JLabel jLabel11 = new JLabel();
   Border border6;
   JTextArea jTextArea2 = new JTextArea();
   Border border7;

   /**
    * When true, the enter-password tab keeps Previous disabled, so the user cannot go back to the
    * Yes/No choice; it is changed only through setPasswordRequired.
    */
   private boolean passwordRequired = false;

   /**
    * setSize after pack replaces the packed size with a fixed 500 by 325 before the dialog is
    * handed to Utils.centerDialog. Any exception from setup is printed, and the dialog is left as
    * far as it got.
    */
   public NewPassword(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      try {
         initComponents();
         this.pack();
         this.setSize(new Dimension(500, 325));
         Utils.centerDialog(frame, this);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * This builds a non-modal, untitled dialog with no owner and no settings, so the fields keep
    * the defaults from initComponents.
    */
   public NewPassword() {
      this(null, "", false);
   }

   /**
    * fillQuestions must run before loadSettings. With an empty combo box, setSelectedIndex(0) in
    * loadSettings would throw, and a stored question could not be matched to an item.
    */
   public NewPassword(Frame frame, IniFile settings) {
      this(frame, "Password Setup Wizard", true);
      this.settings = settings;
      fillQuestions();
      loadSettings();
   }

   /**
    * Configures the text, sizes and listeners of every component, then assembles the hierarchy.
    * The order of the tab.add calls fixes the indexes that the tab constants rely on.
    */
   private void initComponents() throws Exception {
      border1 = BorderFactory.createEmptyBorder(5, 10, 5, 10);
      border2 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      border3 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      border4 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      border5 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      border6 = BorderFactory.createEmptyBorder(20, 0, 0, 0);
      border7 = BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(124, 124, 124),
                  new Color(178, 178, 178)),
            BorderFactory.createEmptyBorder(5, 5, 5, 5));
      panel1.setLayout(borderLayout1);
      jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel1.setText("Do you want to password protect this program?");
      rbYes.setBorderPainted(false);
      rbYes.setFocusPainted(false);
      rbYes.setHorizontalAlignment(SwingConstants.CENTER);
      rbYes.setSelected(true);
      rbYes.setText("Yes");
      // The two radio buttons are not placed in a ButtonGroup; their action handlers keep the pair
      // opposite instead.
      rbYes.addActionListener(new NewPassword_rbYes_actionAdapter(this));
      rbNo.setBorderPainted(false);
      rbNo.setFocusPainted(false);
      rbNo.setHorizontalAlignment(SwingConstants.CENTER);
      rbNo.setText("No");
      rbNo.addActionListener(new NewPassword_rbNo_actionAdapter(this));
      usePasswordPanel.setLayout(verticalFlowLayout1);
      verticalFlowLayout1.setAlignment(FlowLayout.CENTER);
      enterPasswordPanel.setLayout(verticalFlowLayout2);
      jLabel2.setPreferredSize(new Dimension(150, 15));
      jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel2.setText("Re-enter the password:  ");
      jLabel3.setPreferredSize(new Dimension(150, 15));
      jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
      jLabel3.setText("Enter a password:  ");
      // The maximum width of 100 keeps each password field from widening to fill its row.
      tbPassword1.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
      tbPassword1.setPreferredSize(new Dimension(100, 22));
      tbPassword1.setText("");
      // Validation runs on every key release, so the Next button tracks the current contents of
      // both fields.
      tbPassword1.addKeyListener(new NewPassword_tbPassword1_keyAdapter(this));
      tbPassword2.setMaximumSize(new Dimension(100, Integer.MAX_VALUE));
      tbPassword2.setPreferredSize(new Dimension(100, 22));
      tbPassword2.setText("");
      tbPassword2.addKeyListener(new NewPassword_tbPassword2_keyAdapter(this));
      verticalFlowLayout2.setAlignment(FlowLayout.CENTER);
      // Previous starts disabled because the wizard opens on the first tab, which has nothing
      // before it.
      btnPrevious.setEnabled(false);
      btnPrevious.setPreferredSize(new Dimension(100, 23));
      btnPrevious.setFocusPainted(false);
      btnPrevious.setText("< Previous");
      btnPrevious.addActionListener(new NewPassword_btnPrevious_actionAdapter(this));
      btnNext.setPreferredSize(new Dimension(100, 23));
      btnNext.setFocusPainted(false);
      btnNext.setText("Next >");
      btnNext.addActionListener(new NewPassword_btnNext_actionAdapter(this));
      jPanel2.setLayout(borderLayout2);
      forgetPanel.setLayout(verticalFlowLayout3);
      jTextArea1.setFont(new Font("Dialog", 0, 11));
      jTextArea1.setOpaque(false);
      jTextArea1.setEditable(false);
      jTextArea1.setText(
            "Pick a question and enter an answer.  Should you forget your password, this question will appear for you to answer.  When correctly answered your password will be reset.  The answer you give is stored only on this computer.");
      jTextArea1.setLineWrap(true);
      jTextArea1.setWrapStyleWord(true);
      jLabel4.setText("Question:  ");
      jLabel5.setRequestFocusEnabled(true);
      jLabel5.setText("Answer: ");
      tab.setTabPlacement(SwingConstants.LEFT);
      // A disabled tab pane does not switch pages when its headers are clicked, so the validation
      // done through Next cannot be bypassed.
      tab.setEnabled(false);
      tab.setBorder(border1);
      btnCancel.setPreferredSize(new Dimension(100, 23));
      btnCancel.setFocusPainted(false);
      btnCancel.setText("Cancel");
      btnCancel.addActionListener(new NewPassword_btnCancel_actionAdapter(this));
      verticalFlowLayout3.setAlignment(FlowLayout.CENTER);
      jPanel4.setLayout(borderLayout3);
      usePasswordPanel.setBorder(border2);
      jbcBevelText1.setFont(new Font("Dialog", 0, 18));
      jbcBevelText1.setText("Password Setup Wizard");
      forgetPanel.setBorder(border4);
      enterPasswordPanel.setBorder(border5);
      jPanel5.setLayout(boxLayout22);
      jPanel6.setLayout(boxLayout23);
      tbAnswer.setText("");
      tbAnswer.addKeyListener(new NewPassword_tbAnswer_keyAdapter(this));
      jLabel8.setFont(new Font("Dialog", 0, 11));
      jLabel8.setPreferredSize(new Dimension(140, 15));
      jLabel8.setText("Password:  ");
      jPanel12.setLayout(boxLayout24);
      lblProtect.setFont(new Font("Dialog", 1, 11));
      lblProtect.setText("YES");
      jPanel8.setLayout(boxLayout21);
      summaryPanel.setLayout(verticalFlowLayout4);
      summaryPanel.setBorder(border3);
      jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel7.setText("Summary");
      lblPassword.setText("");
      jPanel13.setLayout(boxLayout25);
      lblAnswer.setText("");
      lblQuestion.setText("");
      jPanel14.setLayout(boxLayout26);
      jLabel6.setFont(new Font("Dialog", 0, 11));
      jLabel6.setPreferredSize(new Dimension(140, 15));
      jLabel6.setText("Use password protection?   ");
      jLabel9.setFont(new Font("Dialog", 0, 11));
      jLabel9.setText("Question:  ");
      jLabel10.setFont(new Font("Dialog", 0, 11));
      jLabel10.setText("Answer:  ");
      jLabel11.setForeground(Color.red);
      jLabel11.setBorder(border6);
      jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
      jLabel11.setText("Click Save to save the above changes.");
      jTextArea2.setFont(new Font("Dialog", 0, 11));
      jTextArea2.setBorder(border7);
      jTextArea2.setOpaque(false);
      jTextArea2.setEditable(false);
      jTextArea2.setText(
            "It is recommended that you restrict sensitive parts of this program with a password if you plan on giving students and others access to this computer.");
      jTextArea2.setLineWrap(true);
      jTextArea2.setWrapStyleWord(true);
      getContentPane().add(panel1);
      panel1.add(jPanel1, BorderLayout.NORTH);
      jPanel1.add(jbcBevelText1, null);
      panel1.add(jPanel2, BorderLayout.SOUTH);
      panel1.add(tab, BorderLayout.CENTER);
      // The order of the tab.add calls below sets the indexes 0 to 3 used by OKAY_TO_PROTECT_TAB,
      // ENTER_PASSWORD_TAB, IF_FORGET_TAB and SUMMARY_TAB.
      tab.add(usePasswordPanel, "Use Password?");
      usePasswordPanel.add(jLabel1, null);
      usePasswordPanel.add(rbYes, null);
      usePasswordPanel.add(rbNo, null);
      usePasswordPanel.add(jTextArea2, null);
      tab.add(enterPasswordPanel, "Enter Password");
      enterPasswordPanel.add(jPanel5, null);
      jPanel5.add(jLabel3, null);
      jPanel5.add(tbPassword1, null);
      jPanel5.add(jPanel10, null);
      enterPasswordPanel.add(jPanel6, null);
      jPanel6.add(jLabel2, null);
      jPanel6.add(tbPassword2, null);
      jPanel6.add(jPanel11, null);
      tab.add(forgetPanel, "If Forget Password");
      forgetPanel.add(jPanel4, null);
      jPanel4.add(jTextArea1, BorderLayout.CENTER);
      forgetPanel.add(jPanel9, null);
      forgetPanel.add(jLabel4, null);
      forgetPanel.add(cbQuestions, null);
      forgetPanel.add(jLabel5, null);
      forgetPanel.add(tbAnswer, null);
      tab.add(summaryPanel, "summaryPanel");
      summaryPanel.add(jLabel7, null);
      summaryPanel.add(jPanel8, null);
      jPanel8.add(jLabel6, null);
      jPanel8.add(lblProtect, null);
      summaryPanel.add(jPanel12, null);
      jPanel12.add(jLabel8, null);
      jPanel12.add(lblPassword, null);
      summaryPanel.add(jPanel13, null);
      jPanel13.add(jLabel9, null);
      jPanel13.add(lblQuestion, null);
      summaryPanel.add(jPanel14, null);
      jPanel14.add(jLabel10, null);
      jPanel14.add(lblAnswer, null);
      summaryPanel.add(jLabel11, null);
      jPanel2.add(jPanel7, BorderLayout.EAST);
      jPanel7.add(btnPrevious, null);
      jPanel7.add(btnNext, null);
      jPanel2.add(jPanel3, BorderLayout.WEST);
      jPanel3.add(btnCancel, null);
   }

   /**
    * Appends the fixed list of recovery questions; index 0 becomes the default when no password is
    * stored. Each call appends again, so it is called once per dialog.
    */
   private void fillQuestions() {
      cbQuestions.addItem("What are the last 4 digits in your SSN?");
      cbQuestions.addItem("What is your mother's maden name?");
      cbQuestions.addItem("What is your pet's name?");
      cbQuestions.addItem("What is your favorite food?");
      cbQuestions.addItem("What is your favorite city?");
   }

   /**
    * Reads keys p, q and a from the User section through getEncodedLine. An empty p means no
    * password: No is selected, the first question is chosen and all fields are cleared. With a
    * stored password, both password fields receive it, so validatePasswords finds them equal and
    * enables Next right away. setSelectedItem changes the question only if the stored text equals
    * one of the combo items.
    */
   private void loadSettings() {
      String pwd = settings.getEncodedLine("User", "p", "");
      boolean hasPwd = pwd.length() > 0;
      rbNo.setSelected(!hasPwd);
      rbYes.setSelected(hasPwd);

      if (hasPwd) {
         tbPassword1.setText(pwd);
         tbPassword2.setText(pwd);
         cbQuestions.setSelectedItem(settings.getEncodedLine("User", "q", ""));
         tbAnswer.setText(settings.getEncodedLine("User", "a", ""));
      } else {
         cbQuestions.setSelectedIndex(0);
         tbAnswer.setText("");
         tbPassword1.setText("");
         tbPassword2.setText("");
      }
   }

   /**
    * With Yes, only the first password field is read; on the password tab, Next is enabled only
    * when both fields are non-empty and equal. With No, empty strings are written, which
    * loadSettings reads back as no password. A failed save is printed and shown in an error
    * dialog, but btnNext still hides the wizard afterwards.
    */
   private void saveSettings() {
      boolean hasPwd = rbYes.isSelected();
      if (hasPwd) {
         String pwd = new String(tbPassword1.getPassword());
         settings.setEncodedLine("User", "p", pwd);
         settings.setEncodedLine("User", "q", (String) cbQuestions.getSelectedItem());
         settings.setEncodedLine("User", "a", tbAnswer.getText());
      } else {
         settings.setEncodedLine("User", "p", "");
         settings.setEncodedLine("User", "q", "");
         settings.setEncodedLine("User", "a", "");
      }
      try {
         settings.save();
      } catch (IOException ex) {
         ex.printStackTrace();
         JOptionPane.showMessageDialog(this, "The settings could not be saved: " + ex.getMessage(),
               "Password Setup Wizard", JOptionPane.ERROR_MESSAGE);
      }
   }

   /**
    * Clicking an ungrouped radio button toggles it, so flipping No keeps the pair opposite. For
    * example, with Yes on and No off, a click turns Yes off and then turns No on.
    */
   void rbYes_actionPerformed(ActionEvent e) {
      rbNo.setSelected(!rbNo.isSelected());
   }

   /**
    * Sets Yes to the opposite of No's new state. For example, if No was off, the click turns it on
    * and Yes is cleared.
    */
   void rbNo_actionPerformed(ActionEvent e) {
      rbYes.setSelected(!rbNo.isSelected());
   }

   /**
    * Disables Next first, then enables it only when both fields are non-empty and equal. For
    * example, "abc" and "abd" leave it off, while "abc" in both fields turns it on.
    */
   private void validatePasswords() {
      btnNext.setEnabled(false);
      String p1 = new String(tbPassword1.getPassword());
      String p2 = new String(tbPassword2.getPassword());
      if (p1.length() > 0 && p2.length() > 0 && p1.equals(p2))
         btnNext.setEnabled(true);
   }

   /**
    * The text is not trimmed, so an answer of a single space is enough to enable Next.
    */
   private void validateAnswer() {
      btnNext.setEnabled(false);
      String p1 = tbAnswer.getText();
      if (p1.length() > 0)
         btnNext.setEnabled(true);
   }

   /**
    * Resets the label to "Next >" because the summary tab may have changed it to Save. Previous is
    * disabled because this is the first step.
    */
   private void showOkayToProtectTab() {
      btnNext.setText("Next >");
      tab.setSelectedIndex(OKAY_TO_PROTECT_TAB);
      btnPrevious.setEnabled(false);
   }

   /**
    * validatePasswords runs after the tab switch, so Next reflects these fields and not the state
    * left by the previous tab. If a password is required, Previous stays off, so this becomes the
    * earliest reachable step.
    */
   private void showEnterPasswordTab() {
      btnNext.setText("Next >");
      tab.setSelectedIndex(ENTER_PASSWORD_TAB);
      validatePasswords();
      btnPrevious.setEnabled(!passwordRequired);
      tbPassword1.requestFocus();
   }

   /**
    * validateAnswer sets Next from the current answer, since the previous tab may have left Next
    * enabled.
    */
   private void showForgetPasswordTab() {
      btnNext.setText("Next >");
      tab.setSelectedIndex(IF_FORGET_TAB);
      validateAnswer();
      btnPrevious.setEnabled(true);
      tbAnswer.requestFocus();
   }

   /**
    * Fills the summary labels from the current choices. The password is shown only as NONE or
    * VALID, never as its text. Next becomes Save and is enabled unconditionally because this tab
    * takes no input.
    */
   private void showSummaryTab() {
      if (rbNo.isSelected()) {
         lblProtect.setText("NO");
         lblPassword.setText("NONE");
         lblQuestion.setText("");
         lblAnswer.setText("");
      } else {
         lblProtect.setText("YES");
         lblPassword.setText("VALID");
         lblQuestion.setText((String) cbQuestions.getSelectedItem());
         lblAnswer.setText(tbAnswer.getText());
      }
      btnNext.setText("Save");
      btnPrevious.setEnabled(true);
      btnNext.setEnabled(true);
      tab.setSelectedIndex(SUMMARY_TAB);
   }

   /**
    * Advances from the selected tab. On the first tab, No jumps straight to the summary, while Yes
    * steps through tabs 1 and 2 first. For example, index 0 with Yes goes to 1, then 2, then 3,
    * and Next on 3 saves.
    */
   void btnNext_actionPerformed(ActionEvent e) {
      int index = tab.getSelectedIndex();
      if (index == OKAY_TO_PROTECT_TAB) {
         if (rbNo.isSelected())
            showSummaryTab();
         else
            showEnterPasswordTab();
      } else if (index == ENTER_PASSWORD_TAB)
         showForgetPasswordTab();
      else if (index == IF_FORGET_TAB)
         showSummaryTab();
      else if (index == SUMMARY_TAB) {
         // For a modal dialog, hiding it returns control to the code that showed it, so settings
         // are saved first.
         saveSettings();
         setVisible(false);
      }
   }

   /**
    * Mirrors btnNext. From the summary, No goes back to the first tab and Yes goes back to the
    * recovery tab. On the first tab nothing happens, and Previous is disabled there anyway.
    */
   void btnPrevious_actionPerformed(ActionEvent e) {
      int index = tab.getSelectedIndex();
      if (index == SUMMARY_TAB) {
         if (rbNo.isSelected())
            showOkayToProtectTab();
         else
            showForgetPasswordTab();
      } else if (index == IF_FORGET_TAB)
         showEnterPasswordTab();
      else if (index == ENTER_PASSWORD_TAB)
         showOkayToProtectTab();
   }

   /**
    * Hides the dialog without calling saveSettings, so nothing entered in the wizard is written.
    */
   void btnCancel_actionPerformed(ActionEvent e) {
      this.setVisible(false);
   }

   /**
    * Both password fields call validatePasswords on each key release, so an edit in either one
    * re-checks the match.
    */
   void tbPassword1_keyReleased(KeyEvent e) {
      validatePasswords();
   }

   void tbPassword2_keyReleased(KeyEvent e) {
      validatePasswords();
   }

   /**
    * Re-checks the answer after each key release, so clearing the field disables Next again.
    */
   void tbAnswer_keyReleased(KeyEvent e) {
      validateAnswer();
   }

   /**
    * Sets the flag before showEnterPasswordTab reads it, then forces Yes and switches to the
    * password tab at once with Previous disabled. Passing false only clears the flag and leaves
    * the current tab and choices as they are.
    */
   public void setPasswordRequired(boolean required) {
      passwordRequired = required;
      if (required) {
         rbYes.setSelected(true);
         rbNo.setSelected(false);
         showEnterPasswordTab();
      }
   }
}

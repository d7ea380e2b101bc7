/*
 * Collects a guest competitor's name, e-mail and group in a bordered form with a START button,
 * shown under an optional title. A key-release listener on each text field re-runs
 * updateAcceptEnabled, so the button stays disabled until all three fields hold text. Callers
 * attach ActionListeners to the button, call start to focus the name field, and read the entries
 * back with getGuestContestPerformer. The Performance constructor also stores the frame and crew
 * and applies the crew decorator's stage font to the title, whereas the no-argument constructor
 * leaves both fields null.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Performance;
import ipas.crew.Crew;
import ipas.performers.PerformerProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

public class LogOnCompetitionPanel extends JPanel
{
  /**
   * Set only by the Performance constructor.
   */
  private Frame mainFrame;

  private Crew crew;

  private VerticalFlowLayout mainLayout = new VerticalFlowLayout();

  private JPanel formWrapper = new JPanel();

  private JbcBevelText titleText = new JbcBevelText();

  /**
   * The three borders are created at the start of initComponents, before any panel that uses them
   * is configured.
   */
  private Border formBorder;

  private Border emptyBorder;

  private Border headingBorder;

  private JPanel buttonPanel = new JPanel();

  private BorderLayout headingLayout = new BorderLayout();

  private BorderLayout formLayout = new BorderLayout();

  private JbcEllipticPushButton acceptButton = new JbcEllipticPushButton();

  private JPanel formPanel = new JPanel();

  private JbcBevelText instructionText = new JbcBevelText();

  private JPanel headingPanel = new JPanel();

  private JPanel footerPanel = new JPanel();

  private JPanel noticePanel = new JPanel();

  private BorderLayout footerLayout = new BorderLayout();

  private VerticalFlowLayout buttonLayout = new VerticalFlowLayout();

  private JPanel fieldsPanel = new JPanel();

  private VerticalFlowLayout fieldsLayout = new VerticalFlowLayout();

  private JPanel nameRow = new JPanel();

  private JLabel nameLabel = new JLabel();

  private JTextField nameField = new JTextField();

  private JPanel groupRow = new JPanel();

  private JLabel groupLabel = new JLabel();

  private JLabel performLabel = new JLabel();

  private JTextField groupField = new JTextField();

  private BoxLayout2 nameRowLayout = new BoxLayout2();

  private BoxLayout2 groupRowLayout = new BoxLayout2();

  private VerticalFlowLayout noticeLayout = new VerticalFlowLayout();

  private JPanel emailRow = new JPanel();

  private BoxLayout2 emailRowLayout = new BoxLayout2();

  private JLabel emailLabel = new JLabel();

  private JTextField emailField = new JTextField();

  private JLabel noticeLabel = new JLabel();

  private JLabel leaderBoardLabel = new JLabel();

  public LogOnCompetitionPanel()
  {
    try
    {
      initComponents();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public LogOnCompetitionPanel(Performance performance)
  {
    // Delegating first builds every component, so the decorator's stage font is applied after
    // initComponents has set the title's default 24-point Dialog font.
    this();
    mainFrame = performance.getMainFrame();
    crew = performance.getCrew();
    crew.getDecorator().setupStageFont(titleText, 24);
  }

  private void initComponents() throws Exception
  {
    // This is a raised bevel (type 0) with white highlights and grey shadows, padded by 5 pixels
    // on every side inside.
    formBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder
        (0, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)), BorderFactory
        .createEmptyBorder(5,
            5, 5, 5));

    emptyBorder = BorderFactory.createEmptyBorder();
    // The 10-pixel bottom inset separates the instruction heading from the field rows beneath it.
    headingBorder = BorderFactory.createEmptyBorder(0, 0, 10, 0);
    this.setLayout(mainLayout);
    mainLayout.setAlignment(1);
    // The 20-pixel vertical gap separates the title from the form wrapper below it.
    mainLayout.setVgap(20);
    mainLayout.setHorizontalFill(true);
    mainLayout.setVerticalFill(false);
    formWrapper.setOpaque(false);
    // The wrapper is fixed at 475x245 so the 420x220 form panel sits inside it with margin.
    formWrapper.setPreferredSize(new Dimension(475, 245));
    this.setBackground(Color.gray);
    this.setOpaque(false);
    // The title starts empty; setTitle later fills it in or hides it.
    titleText.setText("");
    titleText.setFont(new Font("Dialog", 0, 24));
    buttonPanel.setLayout(buttonLayout);
    buttonPanel.setBorder(BorderFactory.createEtchedBorder());
    buttonPanel.setOpaque(false);
    buttonPanel.setPreferredSize(new Dimension(115, 53));
    acceptButton.setBorderPainted(false);
    // The button starts disabled and is enabled only by updateAcceptEnabled, once every field has
    // text.
    acceptButton.setEnabled(false);
    acceptButton.setPreferredSize(new Dimension(110, 110));
    acceptButton.setText("START");
    acceptButton.setFont(new Font("Dialog", Font.BOLD, 14));
    formPanel.setBackground(Color.lightGray);
    formPanel.setBorder(formBorder);
    formPanel.setMinimumSize(new Dimension(450, 47));
    formPanel.setPreferredSize(new Dimension(420, 220));
    formPanel.setLayout(formLayout);
    instructionText.setRaisedBevel(false);
    instructionText.setText("To compete, enter your information.");
    instructionText.setToolTipText("");
    instructionText.setFont(new Font("Dialog", 0, 24));
    headingPanel.setBorder(headingBorder);
    headingPanel.setOpaque(false);
    headingPanel.setLayout(headingLayout);
    footerPanel.setBorder(emptyBorder);
    footerPanel.setOpaque(false);
    footerPanel.setLayout(footerLayout);
    noticePanel.setOpaque(false);
    noticePanel.setPreferredSize(new Dimension(609, 55));
    noticePanel.setLayout(noticeLayout);
    buttonLayout.setAlignment(1);
    buttonLayout.setHgap(0);
    buttonLayout.setVgap(0);
    fieldsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    fieldsPanel.setLayout(fieldsLayout);
    // Style 1 is Font.BOLD. Each label shares the size 85x15, so the text fields begin at the same
    // offset in every row.
    nameLabel.setFont(new Font("Dialog", 1, 11));
    nameLabel.setPreferredSize(new Dimension(85, 15));
    nameLabel.setHorizontalAlignment(AbstractButton.RIGHT);
    nameLabel.setText("Name:  ");
    groupLabel.setFont(new Font("Dialog", 1, 11));
    groupLabel.setPreferredSize(new Dimension(85, 15));
    groupLabel.setHorizontalAlignment(AbstractButton.RIGHT);
    groupLabel.setText("Group/School:  ");
    performLabel.setFont(new Font("Dialog", 1, 11));
    performLabel.setPreferredSize(new Dimension(85, 15));
    performLabel.setHorizontalAlignment(AbstractButton.RIGHT);
    performLabel.setText("Perform as:  ");
    nameRow.setLayout(nameRowLayout);
    groupRow.setLayout(groupRowLayout);
    fieldsLayout.setAlignment(1);
    noticeLayout.setAlignment(1);
    noticeLayout.setVgap(0);
    emailRow.setLayout(emailRowLayout);
    emailLabel.setFont(new Font("Dialog", 1, 11));
    emailLabel.setPreferredSize(new Dimension(85, 15));
    emailLabel.setHorizontalAlignment(AbstractButton.RIGHT);
    emailLabel.setText("eMail:  ");
    emailField.setFont(new Font("Dialog", 0, 11));
    emailField.setText("");
    // The check runs on key release rather than key press so that getText already includes the
    // character just typed. The name and group fields are wired the same way below.
    emailField.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        handleEmailKeyReleased(e);
      }
    }
    );
    nameField.setFont(new Font("Dialog", 0, 11));
    nameField.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        handleNameKeyReleased(e);
      }
    }
    );
    groupField.setFont(new Font("Dialog", 0, 11));
    groupField.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        tbGroup_keyReleased(e);
      }
    }
    );
    noticeLabel.setFont(new Font("Dialog", 1, 12));
    noticeLabel.setForeground(Color.red);
    noticeLabel.setHorizontalAlignment(SwingConstants.CENTER);
    noticeLabel.setText("The above information will only be used to notify winners.");
    leaderBoardLabel.setFont(new Font("Dialog", 0, 11));
    leaderBoardLabel.setHorizontalAlignment(SwingConstants.CENTER);
    leaderBoardLabel.setText("Your name and school may be seen by other competitors on a Leader Board.");
    // The form panel places the button to the east, the privacy notice to the south, the
    // instruction heading to the north and the field rows in the centre.
    formPanel.add(buttonPanel, BorderLayout.EAST);
    buttonPanel.add(acceptButton, null);
    formPanel.add(footerPanel, BorderLayout.SOUTH);
    footerPanel.add(noticePanel, BorderLayout.CENTER);
    noticePanel.add(noticeLabel);
    noticePanel.add(leaderBoardLabel);
    formPanel.add(headingPanel, java.awt.BorderLayout.NORTH);
    headingPanel.add(instructionText, java.awt.BorderLayout.CENTER);
    formPanel.add(fieldsPanel, java.awt.BorderLayout.CENTER);
    emailRow.add(emailLabel);
    emailRow.add(emailField);
    nameRow.add(nameLabel, null);
    nameRow.add(nameField, null);
    groupRow.add(groupLabel, null);
    groupRow.add(groupField, null);
    formWrapper.add(formPanel, null);
    this.add(titleText, null);
    this.add(formWrapper, null);
    formWrapper.setVisible(true);
    // The rows are stacked in display order name, e-mail, group, which differs from the order they
    // were configured above.
    fieldsPanel.add(nameRow);
    fieldsPanel.add(emailRow);
    fieldsPanel.add(groupRow);
  }

  // The accept button is enabled only once name, e-mail and group are all filled in.
  private void updateAcceptEnabled()
  {
    // Each test runs only while the earlier ones passed, so an empty name leaves completed false
    // without reading the other fields. Only length is checked, so a single space counts as
    // filled.
    boolean completed = true;
    if (completed)
      completed = nameField.getText().length() > 0;
    if (completed)
      completed = emailField.getText().length() > 0;
    if (completed)
      completed = groupField.getText().length() > 0;
    acceptButton.setEnabled(completed);
  }

  private void handleNameKeyReleased(KeyEvent e)
  {
    updateAcceptEnabled();
  }

  private void handleEmailKeyReleased(KeyEvent e)
  {
    updateAcceptEnabled();
  }

  /**
   * This handler is public, unlike the other two, but it runs the same re-check.
   */
  public void tbGroup_keyReleased(KeyEvent e)
  {
    updateAcceptEnabled();
  }

  public void setTitle(String heading)
  {
    // An empty heading hides the title label, and any other text shows it. A null heading throws a
    // NullPointerException from length() before anything changes.
    titleText.setVisible(heading.length() > 0);
    titleText.setText(heading);
  }

  public void addAcceptButtonListener(ActionListener listener)
  {
    // Listeners are attached directly to the accept button. To detach one, pass the same instance
    // to removeAcceptButtonListener.
    acceptButton.addActionListener(listener);
  }

  public void removeAcceptButtonListener(ActionListener listener)
  {
    acceptButton.removeActionListener(listener);
  }

  public synchronized void start()
  {
    // This puts the caret in the first field so typing starts there. Swing may refuse the request
    // if the panel is not yet showing.
    nameField.requestFocus();
  }

  public PerformerProfile getGuestContestPerformer()
  {
    // Reads all three fields at the moment of the call, passing them in name, e-mail, group order.
    // Nothing here re-checks that they are filled, so the enabled accept button is the only gate.
    return PerformerProfile.createGuestContestPerformer
        (nameField.getText(), emailField.getText(), groupField.getText());
  }
}

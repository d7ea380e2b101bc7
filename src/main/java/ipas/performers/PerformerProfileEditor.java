/*
 * Runs a modal dialog that edits one PerformerProfile: name, instrument, email, and an optional
 * school-account section with student ID and a password typed twice. The Performance-based
 * constructor fills the fields through loadUser and then decides which sections to show. The
 * caller blocks on setVisible(true), checks isOkayPressed, and only then calls updateUser to copy
 * the fields back into a profile. OK stays disabled while the name is empty, and it is refused
 * while the two password fields differ.
 */
package ipas.performers;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Performance;
import ipas.equipment.InstrumentList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.Utils;

public class PerformerProfileEditor extends JDialog {

  /**
   * Becomes true only after OK passes validatePasswords. Cancel resets it, and closing the window
   * leaves it at its last value, which starts as false.
   */
  private boolean okayPressed = false;
  /**
   * Set only by the Performance constructor. Otherwise it is null, and the password-mismatch
   * message then has no owner frame.
   */
  Frame frame;
  
  JPanel mainPanel = new JPanel();
  JLabel lblName = new JLabel();
  JLabel lblPassword1 = new JLabel();
  JLabel lblPassword2 = new JLabel();
  JTextField tbName = new JTextField();
  JComboBox comboInstruments = new JComboBox();
  JLabel lblInstrument = new JLabel();
  JPasswordField tbPassword1 = new JPasswordField();
  JPasswordField tbPassword2 = new JPasswordField();
  JButton btnOkay = new JButton();
  JButton tnCancel = new JButton();
  JLabel emailLabel = new JLabel();
  JTextField tbEMail = new JTextField();
  JLabel lblStudentID = new JLabel();
  JTextField tbStudentID = new JTextField();
  JPanel accountPanel = new JPanel();
  JPanel namePanel = new JPanel();
  JPanel emailPanel = new JPanel();
  JPanel instrumentPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  VerticalFlowLayout mainLayout = new VerticalFlowLayout();
  BorderLayout namePanelLayout = new BorderLayout();
  BorderLayout instrumentPanelLayout = new BorderLayout();
  BorderLayout emailPanelLayout = new BorderLayout();
  JPanel buttonsPanel = new JPanel();
  BorderLayout buttonPanelLayout = new BorderLayout();
  VerticalFlowLayout spareLayout = new VerticalFlowLayout();
  JPanel passwordPanel2 = new JPanel();
  JPanel idPanel = new JPanel();
  JPanel passwordPanel1 = new JPanel();
  JLabel accountLabel1 = new JLabel();
  Border etchedBorder;
  JLabel accountLabel2 = new JLabel();
  JLabel accountLabel3 = new JLabel();
  Border lblNameBorder;
  Border namePanelBorder;
  Border instrumentPanelBorder;
  Border emailPanelBorder;
  VerticalFlowLayout accountLayout = new VerticalFlowLayout();
  Border accountPanelBorder;
  Border compoundBorder;
  Border blackBorder;
  FlowLayout passwordPanel2Layout = new FlowLayout();
  FlowLayout passwordPanel1Layout = new FlowLayout();
  FlowLayout idPanelLayout = new FlowLayout();
  GridLayout buttonGridLayout = new GridLayout();
  JLabel emailRequiredLabel = new JLabel();
  JPanel nameDescPanel = new JPanel();
  JTextArea nameDescTxt = new JTextArea();
  BorderLayout nameDescPanelLayout = new BorderLayout();

  /**
   * Builds, packs and positions the dialog. Any exception from initComponents is printed and
   * swallowed, so construction never fails here, though the dialog may be only partly built.
   */
  public PerformerProfileEditor( Frame parentFrame, String title, boolean modal ) {
    super( parentFrame, title, modal );
    try {
      initComponents();
      pack();
      Utils.centerDialog( parentFrame, this );
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a dialog with no parent and an empty title that is not modal.
   */
  public PerformerProfileEditor() {
    this( null, "", false );
  }

  /**
   * Always creates a modal dialog, so the caller's setVisible(true) blocks until OK or Cancel
   * hides it.
   */
  public PerformerProfileEditor( Performance performance, PerformerProfile user ) {
    this( performance.getMainFrame(), "User Profile", true );
    frame = performance.getMainFrame();

    InstrumentList instruments = performance.getInstruments().getInstrumentList();
    // The model must be installed before loadUser. A non-editable JComboBox ignores
    // setSelectedItem for items not in its model, so loading first would leave the profile's
    // instrument unselected.
    comboInstruments.setModel( instruments );

    loadUser( user );

    // Starts from whether the clerk has a school account. PPT mode can only turn this off, never
    // on.
    boolean showPasswordSetup = performance.getCrew().getClerk().hasSchoolAccount();

    if ( performance.getCrew().getClerk().isOperatingAsPPT() ) {
      // A performer without owners does not get the account section.
      if ( user.getOwnerList().isEmpty() ) showPasswordSetup = false;

      // In PPT mode the name field holds the Cast Member name.
      lblName.setText( "Your Cast Name: " );
      // Runs after loadUser, so in PPT mode this title replaces the "Enter your name" title that
      // loadUser sets for an empty name.
      setTitle( "Performer's Cast Member Information" );
      nameDescPanel.setVisible( true );
    }
    else {
      nameDescPanel.setVisible( false );
    }

    // Runs last because it packs again, sizing the dialog to the visibility of both the account
    // panel and the description panel.
    setAccountSectionVisible( showPasswordSetup );
  }

  /**
   * Lays out mainPanel as a vertical flow with a 15-pixel gap. From top to bottom it holds the
   * name row, the name description, the instrument row, the email row, the account section and the
   * buttons. In Font(name, 0 or 1, size), the style 0 is plain and 1 is bold.
   */
  private void initComponents() throws Exception {
    etchedBorder = BorderFactory.createEtchedBorder( Color.white, new Color( 156, 156, 158 ) );
    lblNameBorder = BorderFactory.createEmptyBorder();
    namePanelBorder = BorderFactory.createEmptyBorder( 0, 0, 0, 20 );
    instrumentPanelBorder = BorderFactory.createEmptyBorder( 0, 0, 0, 20 );
    emailPanelBorder = BorderFactory.createEmptyBorder( 0, 0, 0, 20 );
    accountPanelBorder = BorderFactory.createEtchedBorder( Color.white, new Color( 156, 156, 158 ) );
    compoundBorder = BorderFactory.createCompoundBorder( BorderFactory.createLineBorder( new Color( 165, 172, 178 ), 2 ),
    BorderFactory.createEmptyBorder( 0, 0, 0, 20 ) );
    blackBorder = BorderFactory.createLineBorder( Color.black, 2 );
    mainPanel.setLayout( mainLayout );
    lblName.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    lblName.setBorder( lblNameBorder );
    lblName.setPreferredSize( new Dimension( 100, 15 ) );
    lblName.setHorizontalAlignment( SwingConstants.RIGHT );
    lblName.setText( "Your Name:  " );
    lblPassword1.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    lblPassword1.setPreferredSize( new Dimension( 130, 15 ) );
    lblPassword1.setRequestFocusEnabled( true );
    lblPassword1.setHorizontalAlignment( SwingConstants.RIGHT );
    lblPassword1.setText( "Log On Password:  " );
    lblPassword2.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    lblPassword2.setPreferredSize( new Dimension( 130, 15 ) );
    lblPassword2.setHorizontalAlignment( SwingConstants.RIGHT );
    lblPassword2.setText( "Password (again):  " );
    lblInstrument.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    lblInstrument.setPreferredSize( new Dimension( 100, 15 ) );
    lblInstrument.setHorizontalAlignment( SwingConstants.RIGHT );
    lblInstrument.setText( "Instrument:  " );
    tbPassword1.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    tbPassword1.setPreferredSize( new Dimension( 80, 20 ) );
    // Selecting the text on entry lets retyping replace the whole password rather than append to
    // it.
    tbPassword1.addFocusListener( new FocusAdapter() {
      public void focusGained( FocusEvent e ) {
        tbPassword1_focusGained( e );
      }
    } );
    tbPassword2.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    tbPassword2.setPreferredSize( new Dimension( 80, 20 ) );
    // Focus loss on the second field checks that the two passwords match, and focus gain selects
    // its text just as for the first field.
    tbPassword2.addFocusListener( new FocusAdapter() {
      public void focusLost( FocusEvent e ) {
        tbPassword2_focusLost( e );
      }
      public void focusGained( FocusEvent e ) {
        tbPassword2_focusGained( e );
      }
    } );
    btnOkay.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    btnOkay.setText( "OK" );
    btnOkay.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        btnOkay_actionPerformed( e );
      }
    } );
    tnCancel.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    tnCancel.setText( "Cancel" );
    tnCancel.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e ) {
        tnCancel_actionPerformed( e );
      }
    } );
    emailLabel.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    emailLabel.setPreferredSize( new Dimension( 100, 15 ) );
    emailLabel.setHorizontalAlignment( SwingConstants.RIGHT );
    emailLabel.setText( "EMail Address:  " );
    // Keeps OK enabled only while the name field is non-empty, updated after each key release.
    tbName.addKeyListener( new java.awt.event.KeyAdapter() {
      public void keyReleased( KeyEvent e ) {
        tbName_keyReleased( e );
      }
    } );
    lblStudentID.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    lblStudentID.setPreferredSize( new Dimension( 130, 15 ) );
    lblStudentID.setRequestFocusEnabled( true );
    lblStudentID.setHorizontalAlignment( SwingConstants.RIGHT );
    lblStudentID.setText( "iPAS Student ID:  " );
    tbStudentID.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    tbStudentID.setPreferredSize( new Dimension( 80, 20 ) );
    tbStudentID.setRequestFocusEnabled( true );
    tbStudentID.setText( "" );
    tbEMail.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    namePanel.setLayout( namePanelLayout );
    instrumentPanel.setLayout( instrumentPanelLayout );
    emailPanel.setLayout( emailPanelLayout );
    buttonPanel.setLayout( buttonPanelLayout );
    passwordPanel1.setLayout( passwordPanel1Layout );
    passwordPanel2.setLayout( passwordPanel2Layout );
    idPanel.setLayout( idPanelLayout );
    accountLabel1.setFont( new java.awt.Font( "Dialog", 1, 11 ) );
    accountLabel1.setForeground( Color.red );
    accountLabel1.setHorizontalAlignment( SwingConstants.CENTER );
    accountLabel1.setText( "iPAS Online School Account Access" );
    accountLabel2.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
    accountLabel2.setHorizontalAlignment( SwingConstants.CENTER );
    accountLabel2.setText( "Skip this section if your school is not using an iPAS Online School Account." );
    accountLabel3.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
    accountLabel3.setHorizontalAlignment( SwingConstants.CENTER );
    accountLabel3.setText( "Your Student ID and Password are assigned to you by your teacher." );
    mainLayout.setVgap( 15 );
    namePanel.setBorder( namePanelBorder );
    instrumentPanel.setBorder( instrumentPanelBorder );
    emailPanel.setBorder( emailPanelBorder );
    accountPanel.setLayout( accountLayout );
    accountPanel.setBorder( accountPanelBorder );
    passwordPanel1Layout.setVgap( 0 );
    passwordPanel2Layout.setVgap( 0 );
    idPanelLayout.setVgap( 0 );
    buttonsPanel.setLayout( buttonGridLayout );
    emailRequiredLabel.setFont( new java.awt.Font( "Dialog", 1, 11 ) );
    emailRequiredLabel.setForeground( Color.red );
    emailRequiredLabel.setHorizontalAlignment( SwingConstants.RIGHT );
    emailRequiredLabel.setText( "Your email address is required to email." );
    nameDescTxt.setFont( new java.awt.Font( "Dialog", 0, 10 ) );
    nameDescTxt.setOpaque( false );
    nameDescTxt.setEditable( false );
    // The 100-pixel left margin matches the 100-pixel preferred width of lblName, so the
    // description starts under the name field rather than under its label.
    nameDescTxt.setMargin( new Insets( 0, 100, 0, 0 ) );
    nameDescTxt.setLineWrap( true );
    nameDescTxt.setWrapStyleWord( true );
    nameDescTxt.setText( "jTextArea1" );
    nameDescPanel.setLayout( nameDescPanelLayout );
    comboInstruments.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    tbName.setFont( new java.awt.Font( "Dialog", 0, 11 ) );
    accountPanel.add( accountLabel1, null );
    accountPanel.add( accountLabel2, null );
    accountPanel.add( accountLabel3, null );
    accountPanel.add( idPanel, null );
    accountPanel.add( passwordPanel1, null );
    accountPanel.add( passwordPanel2, null );
    passwordPanel1.add( lblPassword1, null );
    passwordPanel1.add( tbPassword1, null );
    idPanel.add( lblStudentID, null );
    idPanel.add( tbStudentID, null );
    passwordPanel2.add( lblPassword2, null );
    passwordPanel2.add( tbPassword2, null );
    // In the east of a BorderLayout the buttons sit at the right. The default GridLayout puts all
    // components in one row, so OK and Cancel share equal widths side by side.
    buttonPanel.add( buttonsPanel,  BorderLayout.EAST );
    namePanel.add( lblName,  BorderLayout.WEST );
    namePanel.add( tbName, BorderLayout.CENTER );
    emailPanel.add( tbEMail, BorderLayout.CENTER );
    emailPanel.add( emailLabel, BorderLayout.WEST );
    emailPanel.add( emailRequiredLabel, BorderLayout.SOUTH );
    instrumentPanel.add( lblInstrument, BorderLayout.WEST );
    instrumentPanel.add( comboInstruments, BorderLayout.CENTER );
    buttonsPanel.add( btnOkay, null );
    buttonsPanel.add( tnCancel, null );
    mainPanel.add( namePanel, null );
    mainPanel.add( nameDescPanel, null );
    mainPanel.add( instrumentPanel, null );
    mainPanel.add( emailPanel, null );
    mainPanel.add( accountPanel, null );
    mainPanel.add( buttonPanel, null );
    getContentPane().add( mainPanel,  BorderLayout.CENTER );
    nameDescPanel.add( nameDescTxt,  BorderLayout.CENTER );
    // This final text is set after the panel is assembled and replaces the text set earlier in
    // this method.
    nameDescTxt.setText("Your Cast Name is the Cast Member name of your position in the 3D Drills in which you are performing.  If your director or drill designer has not given you a Cast Member name, or you do not have one, then just enter your name.");
  }

  /**
   * Hiding a panel alone would leave empty space, so pack() resizes the dialog to the remaining
   * visible components.
   */
  private void setAccountSectionVisible( boolean enable ) {
    accountPanel.setVisible( enable );
    pack();
  }

  /**
   * Copies the profile into the fields. Both password fields get the same stored value, so
   * validation passes unless the user edits one of them.
   */
  private void loadUser( PerformerProfile user ) {
    tbName.setText( user.getName() );
    tbPassword1.setText( user.getPassword() );
    tbPassword2.setText( user.getPassword() );
    tbEMail.setText( user.getEMail() );
    tbStudentID.setText( user.getStudentID() );

    MusicInstrument instrument = user.getInstrument();
    // With no instrument, the combo keeps whatever selection its model already had.
    if ( instrument != null )
      comboInstruments.setSelectedItem( instrument );

    if ( user.getName().length() == 0 ) setTitle( "Enter your name and information." );

    // Sets the initial OK state. After this, tbName_keyReleased keeps it in step as the user
    // types.
    btnOkay.setEnabled( tbName.getText().length() > 0 );
  }

  /**
   * On a mismatch the dialog stays open and okayPressed is unchanged. Hiding it on success
   * releases the caller waiting in setVisible(true).
   */
  void btnOkay_actionPerformed( ActionEvent e ) {
    if ( !validatePasswords() ) return;
    okayPressed = true;
    setVisible( false );
  }

  void tnCancel_actionPerformed(ActionEvent e) {
    okayPressed = false;
    setVisible( false );
  }

  public boolean isOkayPressed() {
    return okayPressed;
  }

  /**
   * Copies every field back into the given profile and should follow a true isOkayPressed. The
   * instrument is stored by the toString text of the selected item, not as the object. The
   * password is rebuilt from the field's char array.
   */
  public void updateUser( PerformerProfile userProfile ) {
    userProfile.setName( tbName.getText() );
    userProfile.setPassword( new String( tbPassword1.getPassword() ) );
    userProfile.setInstrumentName( comboInstruments.getSelectedItem().toString() );
    userProfile.setEMail( tbEMail.getText() );
    userProfile.setStudentID( tbStudentID.getText() );
  }

  /**
   * A compareTo result of 0 means both passwords have identical characters. Two empty fields
   * therefore count as matching. Any difference shows a message and returns false.
   */
  private boolean validatePasswords() {
    if ( new String( tbPassword1.getPassword() ).compareTo( new String( tbPassword2.getPassword() ) ) == 0 ) return true;
    JOptionPane.showMessageDialog( frame, "The two passwords entered are not the same." );
    return false;
  }

  void tbPassword2_focusLost( FocusEvent e ) {
    // Temporary focus loss, such as switching to another window, is ignored so the mismatch
    // message is not raised just because the dialog lost activation. A permanent move to another
    // component triggers the check.
    if ( e.isTemporary() ) return;
    validatePasswords();
  }

  void tbName_keyReleased( KeyEvent e ) {
    btnOkay.setEnabled( tbName.getText().length() > 0 );
  }

  /**
   * Selects from 0 to 16. The end is clamped to the document length, so an 8-character password is
   * selected in full, while a 20-character one has only its first 16 characters selected.
   */
  void tbPassword1_focusGained( FocusEvent e ) {
    tbPassword1.setSelectionStart( 0 );
    tbPassword1.setSelectionEnd( 16 );
  }

  void tbPassword2_focusGained( FocusEvent e ) {
    tbPassword2.setSelectionStart( 0 );
    tbPassword2.setSelectionEnd( 16 );
  }
}

/*
 * Collects a school account name and ID from the user, stores them in the Clerk, and checks them
 * online through the librarian. Save is enabled only while both fields hold text. Pressing it
 * splits the ID at its first hyphen into a server ID and an account number, writes both to the
 * clerk, and runs a librarian task list with one open-account task. A listener then waits for the
 * list to finish or abort, removes itself, shows the outcome, sets okayPressed and hides the
 * dialog. Callers read isOkayPressed once the modal dialog returns, and Skip hides it without
 * changing anything.
 */
package ipas.interactive;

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
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;

import drasanor.iPasToolkit.interactive.IPasLibrarian;
import drasanor.iPasToolkit.interactive.IPasLibrarianEvent;
import drasanor.iPasToolkit.interactive.IPasLibrarianListener;
import drasanor.iPasToolkit.interactive.IPasLibrarianTask;
import drasanor.toolkit.Browser;
import drasanor.toolkit.Utils;

public class InteractiveSetupDialog extends JDialog {

    private Clerk clerk;
    private Frame owner;
    private IPasLibrarian librarian;
    /**
     * Captured when the dialog is built and passed unchanged to createNewTaskList when
     * verification starts.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Stays null until verification starts; the reference is kept so either completion handler can
     * unregister the same listener.
     */
    private IPasLibrarianListener librarianListener = null;
    /**
     * True only after a verification run finishes; an aborted run sets it back to false.
     */
    private boolean okayPressed = false;
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JButton saveButton = new JButton();
    private JButton skipButton = new JButton();
    private JbcBevelText titleText = new JbcBevelText();
    private JTextArea descriptionArea = new JTextArea();
    private VerticalFlowLayout flowLayout = new VerticalFlowLayout();
    private JPanel namePanel = new JPanel();
    private JLabel nameLabel = new JLabel();
    private JPanel idPanel = new JPanel();
    private JLabel idLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private JTextField idField = new JTextField();
    private JPanel nameSpacerPanel = new JPanel();
    private JPanel idSpacerPanel = new JPanel();
    private BoxLayout2 nameLayout = new BoxLayout2();
    private BoxLayout2 idLayout = new BoxLayout2();
    private JTextArea noteArea = new JTextArea();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    private GridLayout buttonLayout = new GridLayout();
    private Border emptyBorder;
    private JButton emailButton = new JButton();
    private JPanel detailsPanel = new JPanel();
    
    public InteractiveSetupDialog( Frame f, String title, boolean modal ) {
        super( f, title, modal );
        // Any exception from building the layout is printed and swallowed, so the dialog is still
        // constructed, possibly partly laid out.
        try {
            initComponents();
            // pack runs first so the dialog has its preferred size before it is positioned
            // relative to the owner.
            pack();
            Utils.centerDialog( f, this );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }


    /**
     * Leaves clerk, owner and librarian null, so Save and verification only work on dialogs built
     * from a Crew.
     */
    public InteractiveSetupDialog() {
        this( null, "", false );
    }
    
    /**
     * The chained constructor has already built and packed the components, so the fields set here
     * are only needed later, by Save and verification.
     */
    public InteractiveSetupDialog( Frame f, Crew crew ) {
        this( f, "iPAS Online Manager", true );
        
        clerk = crew.getClerk();
        owner = f;
        librarian = crew.getLibrarian();
         
        // With the restriction set, both fields are disabled and the name field shows a notice.
        // The ID field stays empty and gets no key events, so Save, which starts disabled, stays
        // off.
        if( crew.getSecurity().isRestrictionSet( Settings.FTP_RESTRICTION ) ) {
            nameField.setText( "Restricted Installation - Not Accessable" );
            nameField.setEnabled( false );
            idField.setEnabled( false );
        }
    }
   
    /**
     * Lays out a title in the north area, Save and Skip on the east side of the south area, and in
     * the centre a vertical column: description, details button, note, then the name row and the
     * ID row. Each row is a label, a field and a spacer panel.
     */
    private void initComponents() throws Exception {
        emptyBorder = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
        
        mainPanel.setLayout( mainLayout );
        // Save starts disabled; only the key-release handlers turn it on.
        saveButton.setEnabled(false);
        saveButton.setText( "Save" );
        saveButton.addActionListener(
            new InteractiveSetupDialog_btnSave_actionAdapter( this ) );
        skipButton.setText( "Skip" );
        skipButton.addActionListener(
            new InteractiveSetupDialog_btnSkip_actionAdapter( this ) );
        // Font style 0 is Font.PLAIN; the note area below uses 1, Font.BOLD.
        titleText.setFont( new Font( "Dialog", 0, 24 ) );
        titleText.setText( "Online School Account Setup" );
        descriptionArea.setOpaque( false );
        descriptionArea.setEditable( false );
        descriptionArea.setMargin( new Insets( 0, 20, 0, 20 ) );
        descriptionArea.setText( "If your school has an iPAS Online School Account, you can use special online iPAS features.\n   1) Automatically pick up your class assignments and \n        teachers custom lessons online.\n   2) See your classes top 10 performers on each lesson.\n   3) See class announcements and teachers notes.\n   4) Automatically turn in your assignment results and recordings, downloaded\n        directly into the iPAS Student Manager on your teachers computer." );
        descriptionArea.setLineWrap( true );
        descriptionArea.setWrapStyleWord( true );
        centerPanel.setLayout( flowLayout );
        nameLabel.setForeground( Color.black );
        nameLabel.setMaximumSize( new Dimension( 110, 15 ) );
        nameLabel.setPreferredSize( new Dimension( 150, 15 ) );
        nameLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        nameLabel.setText( "School Account Name:  " );
        idLabel.setPreferredSize( new Dimension( 150, 15 ) );
        idLabel.setHorizontalAlignment( SwingConstants.RIGHT );
        idLabel.setText( "School Account ID:  " );
        nameField.setMaximumSize( new Dimension( 300, Integer.MAX_VALUE ) );
        nameField.setPreferredSize( new Dimension( 300, 20 ) );
        nameField.setText( "" );
        nameField.addKeyListener(
            new InteractiveSetupDialog_tbName_keyAdapter( this ) );
        idField.setMaximumSize( new Dimension( 100, Integer.MAX_VALUE ) );
        idField.setPreferredSize( new Dimension( 100, 20 ) );
        idField.setText( "" );
        idField.addKeyListener(
            new InteractiveSetupDialog_tbID_keyAdapter( this ) );
        namePanel.setLayout( nameLayout );
        idPanel.setLayout( idLayout );
        noteArea.setFont( new Font( "Dialog", 1, 12 ) );
        noteArea.setForeground( Color.red );
        noteArea.setOpaque( false );
        noteArea.setRequestFocusEnabled( true );
        noteArea.setEditable( false );
        noteArea.setMargin( new Insets( 0, 20, 10, 20 ) );
        noteArea.setText( "Your teacher will provide you with your school's account name and ID.  If you don't have the information right now, click Skip." );
        noteArea.setLineWrap( true );
        noteArea.setWrapStyleWord( true );
        southPanel.setLayout( southLayout );
        buttonPanel.setLayout( buttonLayout );
        buttonPanel.setPreferredSize( new Dimension( 150, 23 ) );
        southPanel.setBorder( emptyBorder );
        emailButton.setText( "Click here for details" );
        emailButton.addActionListener(
            new InteractiveSetupDialog_btnBrowse_actionAdapter( this ) );
        mainPanel.setMinimumSize( new Dimension( 493, 334 ) );
        mainPanel.setPreferredSize( new Dimension( 500, 370 ) );
        getContentPane().add( mainPanel );
        mainPanel.add( centerPanel, BorderLayout.CENTER );
        mainPanel.add( northPanel, BorderLayout.NORTH );
        southPanel.add( buttonPanel, BorderLayout.EAST );
        buttonPanel.add( saveButton, null );
        buttonPanel.add( skipButton, null );
        northPanel.add( titleText, null );
        mainPanel.add( southPanel, BorderLayout.SOUTH );
        centerPanel.add( descriptionArea, null );
        centerPanel.add( detailsPanel, null );
        detailsPanel.add(emailButton, null);
        centerPanel.add( noteArea, null );
        centerPanel.add( namePanel, null );
        namePanel.add( nameLabel, null );
        namePanel.add( nameField, null );
        namePanel.add( nameSpacerPanel, null );
        centerPanel.add( idPanel, null );
        idPanel.add( idLabel, null );
        idPanel.add( idField, null );
        idPanel.add( idSpacerPanel, null );
            
    }
    
     private void addLibrarianListener() {
        
        // Only the list-level events are acted on; the per-task start and finish callbacks are
        // deliberately empty.
        librarianListener = new IPasLibrarianListener() {
            public void taskStarted( IPasLibrarianEvent evt ) {
            
            }
            
            public void taskFinished( IPasLibrarianEvent evt ) {
                
            }
            
            public void taskListFinished( IPasLibrarianEvent evt ) {
                onTaskListFinished( evt );
            }
            
            public void taskListAborted( IPasLibrarianEvent evt ) {
                onTaskListAborted( evt );
            }
        };
        // Registration happens just before executeTaskList in startAccountVerification, so the
        // completion events reach this dialog.
        librarian.addListener( librarianListener );
    }

    // The account ID is entered as "serverID-accountNumber"; the server part is optional.
    private String getAccountNumber() {
        // Trimmed, so surrounding spaces never become part of the account number.
        String accountID = idField.getText().trim();
        int pos = accountID.indexOf( '-' );
        
        if( pos == -1 )
            return accountID;
                
        // Only the first hyphen splits the ID: "ab-12-3" gives account "12-3", "1234" gives
        // "1234", and "ab-" gives an empty string, which Save rejects.
        return accountID.substring( pos + 1 );
    }
    
    /**
     * Counterpart of getAccountNumber: "ab-12-3" gives "ab", and an ID with no hyphen gives an
     * empty server ID.
     */
    private String getServerID() {
        String accountID = idField.getText().trim();
        int pos = accountID.indexOf( '-' );

        if( pos == -1 )
            return "";

        return accountID.substring( 0, pos ); 
    }
    
    private void onTaskListFinished( IPasLibrarianEvent evt ) {
        // Unregistering first means later task lists run by the shared librarian no longer call
        // back into this hidden dialog.
        librarian.removeListener( librarianListener );
        
        JOptionPane.showMessageDialog( owner,
            "The iPAS School Account is valid.", 
            "iPAS Online Librarian" ,
            JOptionPane.INFORMATION_MESSAGE );
      
        okayPressed = true;
        // Hiding a modal dialog returns control to the code that showed it, which can then check
        // isOkayPressed.
        this.setVisible( false );
    }

    private void onTaskListAborted( IPasLibrarianEvent evt ) {
        String msg;
        
        librarian.removeListener( librarianListener );
        msg = "Invalid Account Information.\nReason:  " +
            evt.getErrorMessage();
      
        JOptionPane.showMessageDialog( owner, msg, 
            "iPAS Online Librarian" ,
            JOptionPane.ERROR_MESSAGE );
        
        // Undoes what Save wrote into the clerk, so rejected account details are not kept.
        clerk.removeSchoolAccount();
        clerk.setServerID( "" );
     
        okayPressed = false;
        this.setVisible( false );
    }
    
    /**
     * The clerk must already hold the account and server ID, which Save writes just before calling
     * this. The account directory and server ID are copied into the librarian before the task list
     * is created and filled, and the listener is added before execution starts.
     */
    private void startAccountVerification() {
        JOptionPane.showMessageDialog( owner,
            "iPAS will need to connect to the " + 
            "online to verify the school account setup.",
            "iPAS Online Manager",
            JOptionPane.INFORMATION_MESSAGE );

        librarian.setOnlineAccountDir(
            clerk.getSanatizedSchoolAccount() );
        librarian.setServerID( clerk.getServerID() );
        librarian.createNewTaskList( startTime );
        librarian.addTask(
            IPasLibrarianTask.createOpenAccountTask( null,
                false, "Searching for school account." ) );
        addLibrarianListener();
        librarian.executeTaskList();        
    }

    /**
     * Handles the Save button. The key handlers only check for raw, untrimmed text, so an ID of "
     * " enables Save. It then trims to an empty account number and lands in the error branch here.
     */
    void btnSave_actionPerformed( ActionEvent e ) {
        String sid = getServerID();
        String id = getAccountNumber();

        if( sid == null || id == null || id.length() == 0 ) {
            JOptionPane.showMessageDialog( owner, 
                "Invalid Account ID, please try again.",
                "iPAS Online Manager", 
                JOptionPane.ERROR_MESSAGE );
            return;
        }
        
        // The account is stored before it is verified; onTaskListAborted clears it again if
        // verification fails.
        clerk.setSchoolAccount( id, nameField.getText() );
        clerk.setServerID( sid );
        
        startAccountVerification();
    }

    /**
     * Leaves the clerk and okayPressed as they are, so a dialog closed only by Skip reports false.
     */
    void btnSkip_actionPerformed( ActionEvent e ) {
        this.setVisible( false );
    }

    /**
     * Save needs non-empty text in both fields; the ID handler below applies the same rule, so
     * typing in either field re-evaluates it.
     */
    void tbName_keyReleased( KeyEvent e ) {
        saveButton.setEnabled( nameField.getText().length() > 0 && 
            idField.getText().length() > 0 );
    }

    void tbID_keyReleased( KeyEvent e ) {
        saveButton.setEnabled( nameField.getText().length() > 0 && 
            idField.getText().length() > 0 );
    }

    void btnBrowse_actionPerformed(ActionEvent e) {
        // If the browser cannot be opened, the address is shown in a message instead.
        if ( !Browser.launch(
            Constants.IPAS_TEACHER_INFO_SITE ) )
                JOptionPane.showMessageDialog( owner,
                    "Unable to launch your default " +
                        "browser.\n" +
                    "For the requested information, " + 
                        "go to " +
                    Constants.IPAS_TEACHER_INFO_SITE );
    }

    /**
     * Sets the text without running the key handlers, so Save keeps its current enabled state
     * until the user releases a key in one of the fields.
     */
    public void setValues( String accountName, String accountID ) {
        nameField.setText( accountName );
        idField.setText( accountID );
    }    
    
    public boolean isOkayPressed() {
        return okayPressed;
    }

}

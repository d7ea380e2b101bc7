/*
 * Shows a dialog that asks for a password and checks it against the "p" entry of the "User"
 * section in the IniFile settings. verify() returns true at once when no password is stored;
 * otherwise it shows the dialog and returns the passed flag once the dialog is hidden. The button
 * handlers set passed and hide the dialog: Okay compares the typed text, Cancel fails, and Forgot
 * asks the stored question before opening NewPassword. settings must come from one of the IniFile
 * constructors before verify or any handler runs.
 */
package drasanor.toolkit;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import jbc.beans.JbcBevelText;

public class AskForPassword extends JDialog
{
	private static final long serialVersionUID = 1L;
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	JPasswordField tbPassword = new JPasswordField();
	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton btnOkay = new JButton();
	JButton btnCancel = new JButton();
	JbcBevelText jbcBevelText1 = new JbcBevelText();
	int result = -1;
	IniFile settings;
	/**
	 * Outcome read by verify after the dialog closes; Cancel clears it and each Okay attempt
	 * overwrites it.
	 */
	boolean passed = false;
	JPanel jPanel6 = new JPanel();
	JButton btnForgot = new JButton();
	Frame frame;
	/**
	 * Wrong entries left before the dialog closes with passed false; it is not reset between
	 * attempts.
	 */
	int attemptsAllowed = 3;
	boolean forgetPasswordEnabled = true;

/** Create a AskForPassword dialog.
	 */
	public AskForPassword( Frame frame, String title, boolean modal )
	{
		super( frame, title, modal );

		try
		{
			initComponents();
			// Packing before centering gives the dialog its final size, which centerDialog needs
			// to place it.
			pack();

			Utils.centerDialog( frame, this );
		}
		catch( Exception ex )
		{
			// Layout errors are only printed, so the constructor still returns a usable, possibly
			// incomplete dialog.
			ex.printStackTrace();
		}
	}

	/** Easy instantiation for Java beans.
	 */
	public AskForPassword()
	{
		this(null, "", false);
	}

	/** Create a AskForPassword dialog.
	 * @param theFrame The frame parent of this dialog.
	 * @param stt The file containing pickled settings.
	 */
	public AskForPassword( Frame theFrame, IniFile stt )
	{
		// Modal is forced true so setVisible(true) in verify blocks until a handler hides the
		// dialog.
		this( theFrame, "", true );
		settings = stt;
		frame = theFrame;
		setTitle( "Acme Security" );
		// Pressing Enter in the password field triggers Okay.
		getRootPane().setDefaultButton( btnOkay );
	}

	/** Create a AskForPassword dialog.
	 * @param theFrame The frame parent of this dialog.
	 * @param stt The file containing pickled settings.
	 * @param appName The application using this dialog (or null).
     * @param msg The message to display in the dialog.
	 */
	public AskForPassword( Frame theFrame, IniFile stt, String appName, String msg )
	{
		// Chains to the settings constructor, so modality, title and default button are set before
		// the title and prompt are replaced here.
		this( theFrame, stt );

		if( appName != null )
		{
			setTitle( appName+" Security" );
		}

        jbcBevelText1.setText(msg);
	}

	private void initComponents() throws Exception
	{
		panel1.setLayout( borderLayout1 );
		jPanel3.setLayout( verticalFlowLayout1 );

		tbPassword.setPreferredSize( new Dimension( 125, 22 ) );
		tbPassword.setText( "" );
		jPanel2.setLayout( borderLayout2 );
		btnOkay.setPreferredSize( new Dimension( 80, 23 ) );
		btnOkay.setFocusPainted(false);
		btnOkay.setText( "Okay" );
		btnOkay.addActionListener( new Password_btnOkay_actionAdapter( this ) );
		btnCancel.setPreferredSize( new Dimension( 80, 23 ) );
		btnCancel.setFocusPainted(false);
		btnCancel.setText( "Cancel" );
		btnCancel.addActionListener( new Password_btnCancel_actionAdapter( this ) );
		jbcBevelText1.setFont( new java.awt.Font( "Dialog", 0, 18 ) );
		jbcBevelText1.setText( "Enter your password." );
		btnForgot.setFont( new java.awt.Font( "Dialog", 0, 9 ) );
		btnForgot.setFocusPainted(false);
		btnForgot.setText( "Forgot you password?" );
		btnForgot.addActionListener( new Password_btnForgot_actionAdapter( this ) );
		jPanel3.setPreferredSize( new Dimension( 400, 100 ) );
		verticalFlowLayout1.setAlignment( 1 );
		verticalFlowLayout1.setHgap( 5 );
		verticalFlowLayout1.setHorizontalFill( true );
		getContentPane().add( panel1 );
		panel1.add( jPanel1, BorderLayout.NORTH );
		panel1.add( jPanel2, BorderLayout.SOUTH );
		jPanel2.add( jPanel5, BorderLayout.EAST );
		jPanel5.add( btnOkay, null );
		jPanel5.add( btnCancel, null );
		panel1.add( jPanel3, BorderLayout.CENTER );
		jPanel4.add( tbPassword, null );
		jPanel3.add( jPanel4, null );
		jPanel3.add( jPanel6, null );
		jPanel6.add( btnForgot, null );
		jPanel1.add( jbcBevelText1, null );
	}

	/** Check the user's password.
	 * @return True if no password is set or the right password was entered,
	 * false otherwise.
	 */
	public boolean verify()
	{
		// An empty stored password means none is set, so the dialog is never shown.
		if( settings.getEncodedLine("User", "p", "").length()==0 )
			return true;

		// Because the dialog is modal, this returns only after a handler calls setVisible(false).
		setVisible( true );
		return passed;
	}

	void btnCancel_actionPerformed( ActionEvent e )
	{
		passed = false;
		setVisible( false );
	}

	void btnOkay_actionPerformed( ActionEvent e )
	{
		String test = new String( tbPassword.getPassword() );

		// Comparison ignores case, so "Secret" matches a stored "secret".
		passed = test.equalsIgnoreCase( settings.getEncodedLine("User", "p", ""));
		if( passed )
			setVisible( false );
		else
		{
			JOptionPane.showMessageDialog( frame, "Incorrect password." );
			// Pre-decrement: starting from 3, the third wrong entry brings the count to 0 and
			// closes the dialog.
			if(--attemptsAllowed<=0) {
				setVisible( false );
			}
		}
	}

	void btnForgot_actionPerformed( ActionEvent e )
	{
		String question = settings.getEncodedLine("User", "q", "");
		String answer = JOptionPane.showInputDialog( frame, question, "Password Verification", JOptionPane.QUESTION_MESSAGE );

		// A null answer means the input dialog was cancelled, so nothing changes.
		if( answer == null )
			return;
		if( answer.equalsIgnoreCase( settings.getEncodedLine("User", "a", "acme") ) )
		{
			JOptionPane.showMessageDialog( frame, "The password has been reset so you can enter a new password." );
			new NewPassword( frame, settings ).setVisible( true );
			// Reads the stored line with getLine rather than getEncodedLine; only an empty value
			// passes, otherwise the dialog stays open for the new password to be typed.
			if(settings.getLine("User", "p", "").length()==0) {
				passed = true; // Allow user to bypass password
				setVisible( false );
			}
		}

	}
	
	/** Enable or disable the feature to allow you to retrieve a forgotten
	 * password.
	 */
	public void setForgetPasswordEnabled(boolean flag) {
		forgetPasswordEnabled = flag;
		// Hiding the button is what disables the feature, since btnForgot_actionPerformed is
		// reached only through that button.
		btnForgot.setVisible( flag );		
	}
}

/*
 * Shows a registration form of seven text fields and a mail-permission checkbox, loads it from the
 * crew's Clerk, saves it back, and builds a registration Mail from it. The two-argument
 * constructor builds the widgets, loads the stored values and then sets the register button state,
 * in that order, because loadFields and updateRegisterButton read widgets that initComponents
 * wires up. A key release in any text field re-runs the filled check. Each of the three buttons
 * first saves the form and then records which button was clicked, which a caller reads through
 * getButtonPressed. asMail turns the current field text into the message to send.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.articles.Mail;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.crew.Decorator;
import ipas.crew.Security;
import ipas.settings.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

import drasanor.toolkit.Utils;

/**
 *  This panel collects the user's registration details.
 */
public 	class RegistrationPanel extends JPanel
   {
	
	//
	//  members
	//
	public static int REGISTER_CLICKED = 1;
	public static int POSTPONE_CLICKED = 2;
	public static int SKIP_CLICKED     = 3;
	/**
	 * Source of the Clerk and Security objects that every load, save and mail-building step reads
	 * or writes; stays null when the no-argument constructor is used on its own.
	 */
	private Crew crew;
	private Frame frame;
	/**
	 * Holds 0 until a button is clicked, then REGISTER_CLICKED, POSTPONE_CLICKED or SKIP_CLICKED;
	 * a later click overwrites the earlier value.
	 */
	private int buttonPressed =0;
	
	private JPanel contentPanel    						 = new JPanel();
   private BorderLayout contentLayout 				 = new BorderLayout();
	private JPanel headerPanel	 							 = new JPanel();
	private JbcBevelText titleText  					 = new JbcBevelText();
	private JPanel buttonPanel	 							 = new JPanel();
	private JbcMetallicPushButton registerButton   = new JbcMetallicPushButton();
	private JbcMetallicPushButton neverButton      = new JbcMetallicPushButton();
	private JbcMetallicPushButton laterButton      = new JbcMetallicPushButton();
	/**
	 * Ten-pixel padding created in initComponents and used around the button row.
	 */
	private Border emptyBorder;
	private JPanel centerPanel							 		 = new JPanel();
	private JTextField phoneField						 		 = new JTextField();
	private BoxLayout2 emailRowLayout    			    	 = new BoxLayout2();
	private JCheckBox permissionBox    			     	    = new JCheckBox();
	private BoxLayout2 permissionLayout               = new BoxLayout2();
	private BoxLayout2 phoneLayout    			    		 = new BoxLayout2();
	private JPanel addressPanel						 		 = new JPanel();
	private JTextField zipField							 	 = new JTextField();
	private BoxLayout2 stateZipLayout    			    	 = new BoxLayout2();
	private BoxLayout2 cityLayout    			    		 = new BoxLayout2();
	private JPanel formPanel  				            		 = new JPanel();
	private BoxLayout2 addressLayout    			 		 = new BoxLayout2();
	private BoxLayout2 nameLayout    			          = new BoxLayout2();
	private JPanel cityPanel  				            	 = new JPanel();
	private JPanel emailPanel  				            	 = new JPanel();
	private JPanel stateZipPanel  				            = new JPanel();
	private JPanel namePanel                    	    	 = new JPanel();
	private JPanel permissionPanel   	         	    	 = new JPanel();
	private JTextField addressField        	         	 = new JTextField();
	private JTextField emailField          	         	 = new JTextField();
	private JTextField cityField           	         	 = new JTextField();
	private JPanel phonePanel                     	    	 = new JPanel();
	private JLabel emailLabel              	            = new JLabel();
	private JLabel phoneLabel              	            = new JLabel();
	private JLabel zipLabel                	            = new JLabel();
	private JLabel stateLabel              	            = new JLabel();
	private JLabel cityLabel               	            = new JLabel();
	private JLabel addressLabel            	            = new JLabel();
	private JLabel nameLabel               	            = new JLabel();
	private JTextField stateField          	            = new JTextField();
	private JTextField nameField           	            = new JTextField();
	private VerticalFlowLayout formLayout      	         = new VerticalFlowLayout();
	/**
	 * Raised bevel plus ten pixels of inner padding that frames the form; it is built in
	 * initComponents before formPanel uses it.
	 */
	private Border formBorder;
	/**
	 * Green notice added as the last form row; loadFields shows it only when the clerk reports
	 * that a registration already exists.
	 */
	private JLabel registeredLabel                     = new JLabel();
   private BorderLayout headerLayout                  = new BorderLayout();
   private JPanel formWrapperPanel                    = new JPanel();
   private VerticalFlowLayout centerLayout            = new VerticalFlowLayout();
   private BorderLayout panelLayout                   = new BorderLayout();
   //
   //  constructor
   //
	public RegistrationPanel()
		{
		// Any exception from building the widgets is only printed, so the panel may come up partly
		// assembled instead of failing the caller.
		try
			{
			initComponents();
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			}
	}
			
	/**
	 *  constructor
	 */
	public RegistrationPanel(Frame frame, Crew crew)
	{
		// this() builds all widgets first, and loadFields needs crew, so the two assignments must
		// come before it. Passing null to updateRegisterButton works because the event is never
		// read; if stored values already fill all seven fields, the button is enabled at once.
		this();
		this.frame  = frame;
		this.crew   = crew;
		loadFields();
		updateRegisterButton(null);
	}

	/**
	 *  Initialize the user interface
	 */
	private void initComponents()
		throws Exception
		{	
		// The borders are created here, not in field initializers, and must exist before the
		// setBorder calls below.
		emptyBorder = BorderFactory.createEmptyBorder(10,10,10,10);
		formBorder = BorderFactory.createCompoundBorder(
			BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(109,109,110),new Color(156,156,158)),
			BorderFactory.createEmptyBorder(10,10,10,10)
		);
		contentPanel.setLayout(contentLayout);
		titleText.setText("iPAS Registration");
		titleText.setFont(new Font("Dialog",Font.PLAIN,28));
		// Starts disabled; only updateRegisterButton turns it on, once all seven text fields hold
		// text.
		registerButton.setEnabled(false);
		registerButton.setActionCommand("register");
		registerButton.setFocusPainted(false);
		registerButton.setFont(new Font("Dialog",Font.PLAIN,11));
		registerButton.setPreferredSize(new Dimension(150,30));
		registerButton.setText("eMail My Registration");
		// Each button gets its own internal handler here; outside listeners are added separately
		// by setRegistrationListener.
		registerButton.addActionListener(
			new ActionListener()
				{
   			public void actionPerformed(ActionEvent e)
   				{
   				onRegisterClicked(e);
   				}
   			}
   	);
		neverButton.setActionCommand("never");
		neverButton.setFocusPainted(false);
		neverButton.setFont(new Font("Dialog",Font.PLAIN,11));
		neverButton.setPreferredSize(new Dimension(130,30));
		neverButton.setText("Never Register");
		neverButton.addActionListener(
			new ActionListener()
				{
   			public void actionPerformed(ActionEvent e)
   				{
   				onSkipClicked(e);
   				}
   			}
   	);
		laterButton.setActionCommand("later");
		laterButton.setFocusPainted(false);
		laterButton.setFont(new Font("Dialog",Font.PLAIN,11));
		laterButton.setPreferredSize(new Dimension(130,30));
		laterButton.setText("Register Later");
		laterButton.addActionListener(
			new ActionListener()
				{
   			public void actionPerformed(ActionEvent e)
   				{
   				onPostponeClicked(e);
   				}
   			}
   	);
		buttonPanel.setBorder(emptyBorder);
      buttonPanel.setOpaque(false);
		buttonPanel.setPreferredSize(new Dimension(549,60));
		this.setLayout(panelLayout);
		contentPanel.setOpaque(false);
		headerPanel.setOpaque(false);
		headerPanel.setLayout(headerLayout);
		permissionBox.setFont(new Font("Dialog",Font.PLAIN,12));
		permissionBox.setOpaque(false);
		// loadFields replaces this default with the stored Permission value, whose own default is
		// also true.
		permissionBox.setSelected(true);
		permissionBox.setText("It is okay to email update information and special offers.");
		addressPanel.setLayout(addressLayout);
		addressPanel.setOpaque(false);
		formPanel.setLayout(formLayout);
		formPanel.setBorder(formBorder);
		formPanel.setPreferredSize(new Dimension(400, 225));
		cityPanel.setLayout(cityLayout);
		cityPanel.setOpaque(false);
		emailPanel.setLayout(emailRowLayout);
		emailPanel.setOpaque(false);
		stateZipPanel.setLayout(stateZipLayout);
		stateZipPanel.setOpaque(false);
		namePanel.setLayout(nameLayout);
		namePanel.setOpaque(false);
		permissionPanel.setLayout(permissionLayout);
		permissionPanel.setOpaque(false);
		phonePanel.setLayout(phoneLayout);
		phonePanel.setOpaque(false);
		emailLabel.setFont(new Font("Dialog",Font.BOLD,12));
		// Every row label except zipLabel gets the same 100-pixel preferred width and right
		// alignment, so the text fields line up; zipLabel sits mid-row and is padded with leading
		// spaces instead.
		emailLabel.setPreferredSize(new Dimension(100, 17));
		emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		emailLabel.setText("eMail Address: ");
		phoneLabel.setFont(new Font("Dialog",Font.BOLD,12));
		phoneLabel.setPreferredSize(new Dimension(100, 17));
		phoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		phoneLabel.setText("Phone: ");
		zipLabel.setFont(new Font("Dialog",Font.BOLD,12));
		zipLabel.setText("   ZIP: ");
		stateLabel.setFont(new Font("Dialog",Font.BOLD,12));
		stateLabel.setPreferredSize(new Dimension(100, 17));
		stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		stateLabel.setText("State: ");
		cityLabel.setFont(new Font("Dialog",Font.BOLD,12));
		cityLabel.setPreferredSize(new Dimension(100, 17));
		cityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		cityLabel.setText("City: ");
		addressLabel.setFont(new Font("Dialog",Font.BOLD,12));
		addressLabel.setPreferredSize(new Dimension(100, 17));
		addressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		addressLabel.setText("Address: ");
		nameLabel.setFont(new Font("Dialog",Font.BOLD,12));
		nameLabel.setPreferredSize(new Dimension(100, 17));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText("Name: ");
		formLayout.setAlignment(1);
      formLayout.setVgap(1);
		centerPanel.setOpaque(false);
      centerPanel.setLayout(centerLayout);
      this.setOpaque(false);
		registeredLabel.setFont(new Font("Dialog",Font.BOLD,12));
		registeredLabel.setForeground(new Color(0,201,0));
		registeredLabel.setHorizontalAlignment(SwingConstants.CENTER);
		registeredLabel.setText("A registration has already been sent.");
		cityField.setFont(new Font("Dialog",Font.PLAIN,12));
		stateField.setFont(new Font("Dialog",Font.PLAIN,12));
		zipField.setFont(new Font("Dialog",Font.PLAIN,12));
		phoneField.setFont(new Font("Dialog",Font.PLAIN,12));
		emailField.setFont(new Font("Dialog",Font.PLAIN,12));
		nameField.setFont(new Font("Dialog",Font.PLAIN,12));
		addressField.setFont(new Font("Dialog",Font.PLAIN,12));
      centerLayout.setAlignment(1);
      formWrapperPanel.setOpaque(false);
		// The title goes north in contentPanel, and centerPanel stacks the form wrapper above the
		// button row. The form stacks name, address, city, state plus ZIP, phone, email, the
		// permission checkbox and the registered notice, in that order.
		contentPanel.add(headerPanel, BorderLayout.NORTH);
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		buttonPanel.add(registerButton, null);
		buttonPanel.add(laterButton, null);
		buttonPanel.add(neverButton, null);
		centerPanel.add(formWrapperPanel);
		centerPanel.add(buttonPanel);
		formWrapperPanel.add(formPanel);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		formPanel.add(namePanel, null);
		addressPanel.add(addressLabel, null);
		addressPanel.add(addressField, null);
		formPanel.add(addressPanel, null);
		formPanel.add(cityPanel, null);
		cityPanel.add(cityLabel, null);
		cityPanel.add(cityField, null);
		formPanel.add(stateZipPanel, null);
		stateZipPanel.add(stateLabel, null);
		stateZipPanel.add(stateField, null);
		stateZipPanel.add(zipLabel, null);
		stateZipPanel.add(zipField, null);
		formPanel.add(phonePanel, null);
		phonePanel.add(phoneLabel, null);
		phonePanel.add(phoneField, null);
		formPanel.add(emailPanel, null);
		emailPanel.add(emailLabel, null);
		emailPanel.add(emailField, null);
		formPanel.add(permissionPanel,null);
     	permissionPanel.add(permissionBox,null);
		formPanel.add(registeredLabel);
		headerPanel.add(titleText, BorderLayout.CENTER);
		this.add(contentPanel,BorderLayout.CENTER);
      //
      //  update the register button as the fields are typed in
      //
      nameField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
      zipField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
      addressField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
      emailField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
      cityField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
      stateField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
      phoneField.addKeyListener(
			new KeyAdapter()
				{
   			public void keyReleased(KeyEvent e)
   				{
   				updateRegisterButton(e);
   				}
   			}
   	);
	}
	
   /**
	 *  Load existing registration fields.
	 */
	private void loadFields()
	   {
	   // The keys here must match those in saveFields exactly, or saved values would not come
	   // back. A missing text key loads as empty and a missing Permission loads as checked.
	   Clerk clerk = crew.getClerk();
	   //
	   //  grab the values
	   //
	   nameField.setText(clerk.getRegistrationField("Name",""));
	   addressField.setText(clerk.getRegistrationField("Address",""));
	   cityField.setText(clerk.getRegistrationField("City",""));
	   stateField.setText(clerk.getRegistrationField("State",""));
	   zipField.setText(clerk.getRegistrationField("ZIP",""));
	   phoneField.setText(clerk.getRegistrationField("Phone",""));
	   emailField.setText(clerk.getRegistrationField("EMail",""));
	   permissionBox.setSelected(clerk.getRegistrationField("Permission",true));
	   // The notice row stays hidden when the clerk has no registration recorded.
	   registeredLabel.setVisible(clerk.isRegistered());
	   }

	
	/**
	 *  Save registration fields.
	 */
	private void saveFields()
	   {
	   Clerk clerk = crew.getClerk();
	   //
	   //  save the values
	   //
	   clerk.setRegistrationField("Name",     nameField.getText());
	   clerk.setRegistrationField("Address",  addressField.getText());
	   clerk.setRegistrationField("City",     cityField.getText());
	   clerk.setRegistrationField("State",    stateField.getText());
	   clerk.setRegistrationField("ZIP",      zipField.getText());
	   clerk.setRegistrationField("Phone",    phoneField.getText());
	   clerk.setRegistrationField("EMail",    emailField.getText());
	   clerk.setRegistrationField("Permission",permissionBox.isSelected());
	   // Called once, after all eight values are set.
	   clerk.saveChanges();
	   }

	/**
	 *  Check to ensure all fields are filled
	 */
	private boolean allFieldsFilled()
	   {
	   // Only length is tested, so a field of spaces counts as filled, and the checkbox is not
	   // required. Once okay turns false the later tests are skipped: Name "Ann" with an empty
	   // Address stops there and returns false.
	   boolean okay = true;
	   //
	   //  see if all of our fields are filled
	   //
	   if (okay) okay = (nameField.getText().length()!=0);
	   if (okay) okay = (addressField.getText().length()!=0);
	   if (okay) okay = (cityField.getText().length()!=0);
	   if (okay) okay = (stateField.getText().length()!=0);
	   if (okay) okay = (zipField.getText().length()!=0);
	   if (okay) okay = (phoneField.getText().length()!=0);
	   if (okay) okay = (emailField.getText().length()!=0);
	   return okay;
	   }

	/**
	 *  Format Title: value
	 */
	private String formatLine(String title, String value)
	   {
	   // For example, formatLine("Name","Ann") gives "Name: Ann" followed by Constants.LINEFEED;
	   // with "***" and "" it gives the "***: " separator line used in buildMessage.
	   return new StringBuffer().append(title).append(": ").append(value).append(Constants.LINEFEED).toString();
	   }

   
	/**
	 *  Build the text of the registration email.
	 */
	private String buildMessage()
	   {
	   Clerk     clerk   = crew.getClerk();
	   Security  security= crew.getSecurity();
	   StringBuffer  strBuf =  new StringBuffer();
	   //
	   //  build the entire thing.
	   //
	   strBuf.append(formatLine("***","")); 
	   strBuf.append(formatLine("Name",nameField.getText())); 
	   strBuf.append(formatLine("Address",addressField.getText())); 
	   strBuf.append(formatLine("City",cityField.getText())); 
	   strBuf.append(formatLine("State",stateField.getText())); 
	   strBuf.append(formatLine("ZIP",zipField.getText())); 
	   strBuf.append(formatLine("Phone",phoneField.getText())); 
	   strBuf.append(formatLine("Email",emailField.getText())); 
	   // Reply is YES when the user allows update mail and NO otherwise.
	   if (permissionBox.isSelected())
	      {
	      strBuf.append(formatLine("Reply","YES")); 
	      }
	   else
         {
	      strBuf.append(formatLine("Reply","NO")); 
	      }
	   strBuf.append(formatLine("***",""));
	   strBuf.append(formatLine("Application",clerk.getApplicationName()));
	   strBuf.append(formatLine("Product Code",security.getProdCode()));
	   strBuf.append(formatLine("VAR",security.getVAR()));
	   strBuf.append(formatLine("SN",security.getSerialNumber()));
	   strBuf.append(formatLine("Installed",crew.getSecurity().getInstallDate()));
	   strBuf.append(formatLine("Expires",crew.getSecurity().getExpirationDate()));
	   strBuf.append(formatLine("Version",Constants.APPLICATION_PADDED_VERSION));
	   // Platform reads Windows for any system that Utils.isMacintosh does not report as
	   // Macintosh; the OS line below gives the actual os.name property.
	   if (Utils.isMacintosh())
	      {
	      strBuf.append(formatLine("Platform","Macintosh"));
	      }
	   else
	      {
	      strBuf.append(formatLine("Platform","Windows"));
	      }
	   strBuf.append(formatLine("OS",System.getProperty("os.name")));
	   // CD records whether the REQUIRED_CD_TO_RUN security setting is on.
	   if (security.isSecuritySet(Settings.REQUIRED_CD_TO_RUN))
	      {
	      strBuf.append(formatLine("CD","YES"));
	      }
	   else
         {
	      strBuf.append(formatLine("CD","NO"));
	      }
	   strBuf.append(formatLine("***","")); 
	   return strBuf.toString();
	   }

	
	
	/**
	 *  Occurs when the user has filled in a field.
	 */
	private void updateRegisterButton(KeyEvent e)
	   {
	   // This method only ever enables the button. Once all seven fields have held text at some
	   // key release, the button stays enabled even if a field is cleared later.
	   if (allFieldsFilled()) 
	      {
	      registerButton.setEnabled(true);
	      }
	   }
	
	
	/**
	 *  Occurs when the user pushes the register button.
	 */
	private void onRegisterClicked(ActionEvent e)
	   {
	   // Saving first keeps the entered values whichever button is used, including Never Register;
	   // the recorded value is what getButtonPressed returns.
	   saveFields();
	   buttonPressed = REGISTER_CLICKED;
	   }

	
	/**
	 *  Occurs when the user pushes the postpone register button.
	 */
	private void onPostponeClicked(ActionEvent e)
	   {
	   // Same save-then-record order as onRegisterClicked, so postponing keeps what was typed.
	   saveFields();
	   buttonPressed = POSTPONE_CLICKED;
	   }

	
	/**
	 *  Occurs when the user pushes the skip register button.
	 */
	private void onSkipClicked(ActionEvent e)
	   {
	   // Skipping also saves, so the form reopens with the same values.
	   saveFields();
	   buttonPressed = SKIP_CLICKED;
	   }
	     
	     
	/**
	 *  Return this panel as a email object which we can 
	 *  send as the registration.
	 */
	public Mail asMail()
		{
		// Built from the live field text, not the saved values, so it reflects the current form
		// even if no button has been clicked.
		Mail mail = new Mail(Mail.REGISTRATION);
		//
		//  fill it in
		//
		mail.setFrom(emailField.getText());
		
		//
		//  if they're "legitimate" then log the email to the normal
		//  registrations address.  If they are demo then log the email to the secondary
		//  so that we do not include it with the normal registrations.
		//
		if (crew.getSecurity().isAnyRestrictionSet())
		    {
		    mail.setSendTo(Constants.PYGRAPHICS_DEMO_REG_EMAIL);
		    }
		else
		    {
		    mail.setSendTo(Constants.PYGRAPHICS_REG_EMAIL);
		    }
		
		// The subject carries the serial number; a serial of 123 gives "iPAS Registration
		// (SN:123)".
		mail.setSubject(new StringBuffer().append("iPAS Registration (SN:").append(crew.getSecurity().getSerialNumber()).append(')').toString());
		mail.setMessage(buildMessage());
		return mail;
		}

	/**
	 *  Return something which tells the person if they pushed
	 *  the register button or one of the cancel buttons.
	 */
	public int getButtonPressed()
	   {
	   // 0 means no button has been clicked yet.
	   return buttonPressed;
	   }
	   
		/**
		 *  The event will be fired once the user presses 
		 *  one of the registration buttons.
		 */
		public void setRegistrationListener(ActionListener listener)
		   {
		   //
		   //  add to each
		   //
		   this.registerButton.addActionListener(listener);
			// The same listener is attached to all three buttons and is called for a click on any
			// of them; initComponents sets their action commands to register, later and never.
			this.laterButton.addActionListener(listener);
			this.neverButton.addActionListener(listener);
		   }

      /**
       *  Determine if we're required to have the registration.
       */
      public void setRequired(boolean required)
         {
         //
         //  if we're required to register then set the cancel
         //  buttons to disabled.
         //
         this.laterButton.setEnabled(!required);
         // The register button is left as updateRegisterButton set it, so a required registration
         // can only end through that button.
         this.neverButton.setEnabled(!required);
         }

      /**
       *  Setup the colors for our fields.
       */
      public void decorate(Decorator decorator)
         {
         // Only the title's color changes; fields and labels keep the fonts and colors set in
         // initComponents.
         titleText.setForeground(decorator.colorScheme);
         }
      
      
	}

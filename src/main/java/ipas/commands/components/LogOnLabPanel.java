/*
 * Builds a Swing log-in form with one text field for an ID or a name, a password field and an
 * instrument combo box, and passes the entered values on to callers. The Performance constructor
 * first runs the no-argument constructor to build and lay out the widgets. It then sets the crew,
 * the performers and the instrument model, and picks the starting mode from whether the clerk has
 * a school account. setLoginMode switches between ID-plus-password entry and name-only entry, and
 * each key release in the two text fields decides again whether LOG IN is enabled. Callers add
 * their own listeners to that button and then read getID, getName, getPassword, getInstrumentName
 * or getUser.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Performance;
import ipas.crew.Crew;
import ipas.equipment.InstrumentList;
import ipas.performers.PerformerProfile;
import ipas.performers.PerformerProfileList;
import ipas.performers.Performers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

public class LogOnLabPanel extends JPanel  {
    private Frame mainFrame;
    /**
     * True while the shared text field takes a Student ID and the password row is shown; false
     * when the same field takes a name. getID and getName read this flag to decide which of them
     * returns the field's text.
     */
    boolean logInByID = true;
    private Crew crew;
    private VerticalFlowLayout mainLayout = new VerticalFlowLayout();
    private JPanel contentPanel = new JPanel();
    private JbcBevelText titleText = new JbcBevelText();
    private Border panelBorder;
    private Border noBorder;
    private Border bottomPadBorder;
    private JPanel buttonPanel = new JPanel();
    private BorderLayout northLayout = new BorderLayout();
    private BorderLayout loginLayout = new BorderLayout();
    private JbcEllipticPushButton acceptButton = new JbcEllipticPushButton();
    private JPanel loginPanel = new JPanel();
    private JbcBevelText promptText = new JbcBevelText();
    private JPanel headerPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private Performers performers;
    private JPanel actionPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    
    private VerticalFlowLayout buttonLayout = new VerticalFlowLayout();
    private JPanel credentialsPanel = new JPanel();
    private VerticalFlowLayout credentialsLayout = new VerticalFlowLayout();
    private JPanel idPanel = new JPanel();
    private JLabel idLabel = new JLabel();
    private JTextField idField = new JTextField();
    private JPanel passwordPanel = new JPanel();
    private JLabel passwordLabel = new JLabel();
    private JPanel instrumentPanel = new JPanel();
    private JLabel instrumentLabel = new JLabel();
    private JComboBox instrumentCombo = new JComboBox();
    private JPasswordField passwordField = new JPasswordField();
    private BoxLayout2 idLayout = new BoxLayout2();
    private BoxLayout2 passwordLayout = new BoxLayout2();
    private BoxLayout2 instrumentLayout = new BoxLayout2();
    private JPanel spacerPanel1 = new JPanel();
    private JPanel spacerPanel2 = new JPanel();
    private JButton changeModeButton = new JButton();
    private JLabel noteLabel = new JLabel();
    private JPanel changeModePanel = new JPanel();
    private VerticalFlowLayout actionLayout = new VerticalFlowLayout();
    
    // Table model...
    
    public class ListModel extends AbstractTableModel {
        
        /**
         * Backs a one-column table model in which each row shows a profile's toString text. The
         * list is read from the enclosing panel's performers when the model is built, so a
         * ListModel can only be created after the Performance constructor has set that field.
         */
        PerformerProfileList list;
        
        public ListModel() {
            list = performers.getPerformerList();
        }
        
        public int getColumnCount() {
            return 1;
        }
    
        public int getRowCount() {
            return list.size();
        }
    
        public String getColumnName(int col) {
            // The single column gets no header text.
            return null;
        }
        
        public Object getValueAt(int row, int col) {
            return list.elementAt(row).toString();
        }
    }
    
    /**
     * Builds the widget tree only, so crew, performers and the instrument model stay unset. Any
     * exception from initComponents is printed and swallowed, which leaves the panel only partly
     * built.
     */
    public LogOnLabPanel() {
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * this() must run first so that the combo box and the fields exist before the model is set and
     * the mode is chosen. The starting mode is ID entry when the clerk has a school account and
     * name entry otherwise.
     */
    public LogOnLabPanel(Performance p) { 	
        this();
        mainFrame = p.getMainFrame();
        crew = p.getCrew();
        performers = p.getPerformers();
        
        crew.getDecorator().setupStageFont(this.titleText, 24);
        InstrumentList list = p.getInstruments().getInstrumentList();
        instrumentCombo.setModel(list);
        setLoginMode(crew.getClerk().hasSchoolAccount());
    }
    
    private void initComponents() throws Exception {
        
        // Border styles
        
        panelBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(93, 93, 93), new Color(134, 134, 134)), 
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        noBorder = BorderFactory.createEmptyBorder();
        bottomPadBorder = BorderFactory.createEmptyBorder(0, 0, 10, 0);
        
        // Master layout
        
        this.setLayout(mainLayout);
        mainLayout.setAlignment(1);
        mainLayout.setVgap(20);
        mainLayout.setHorizontalFill(true);
        mainLayout.setVerticalFill(false);
        
        contentPanel.setOpaque(false);
        contentPanel.setPreferredSize(new Dimension(475, 245));
        this.setBackground(Color.gray);
        this.setOpaque(false);
        
        titleText.setText("");
        titleText.setFont(new java.awt.Font("Dialog", 0, 24));
        
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(115, 53));
        
        acceptButton.setBorderPainted(false);
        // LOG IN starts disabled, and only updateLogInEnabled turns it on, once the fields it
        // requires hold text.
        acceptButton.setEnabled(false);
        acceptButton.setPreferredSize(new Dimension(110, 110));
        acceptButton.setText("LOG IN");
        acceptButton.setFont(new java.awt.Font("Dialog", 1, 14));
        
        loginPanel.setBackground(Color.lightGray);
        loginPanel.setBorder(panelBorder);
        loginPanel.setMinimumSize(new Dimension(450, 47));
        loginPanel.setPreferredSize(new Dimension(420, 220));
        loginPanel.setLayout(loginLayout);
        
        promptText.setRaisedBevel(false);
        promptText.setText("Enter your log in information.");
        promptText.setToolTipText("");
        promptText.setFont(new java.awt.Font("Dialog", 0, 24));
        
        headerPanel.setBorder(bottomPadBorder);
        headerPanel.setOpaque(false);
        headerPanel.setLayout(northLayout);
        
        southPanel.setBorder(noBorder);      
        southPanel.setOpaque(false);
        southPanel.setLayout(southLayout);
        
        actionPanel.setOpaque(false);
        actionPanel.setPreferredSize(new Dimension(609, 55));
        actionPanel.setLayout(actionLayout);
        
        buttonLayout.setAlignment(1);
        buttonLayout.setHgap(0);
        buttonLayout.setVgap(0);
        
        credentialsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        credentialsPanel.setLayout(credentialsLayout);
        
        idLabel.setPreferredSize(new Dimension(85, 15));
        idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        idLabel.setText("Student ID: ");
        idField.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
        idField.setPreferredSize(new Dimension(120, 20));
        // Every key release in the ID field reaches tbID_keyReleased through the adapter, which
        // checks the LOG IN state again.
        idField.addKeyListener(new LogOnLabPanel_tbID_keyAdapter(this));
        
        passwordLabel.setPreferredSize(new Dimension(85, 15));
        passwordLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        passwordLabel.setText("Password:  ");
        
        instrumentLabel.setPreferredSize(new Dimension(85, 15));
        instrumentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        instrumentLabel.setText("Instrument:  ");
        
        passwordField.setMaximumSize(new Dimension(80, Integer.MAX_VALUE));
        passwordField.setPreferredSize(new Dimension(80, 22));
        // Key releases in the password field take the same path through tbPassword_keyReleased, so
        // typing or deleting a password also changes the button state.
        passwordField.addKeyListener(new LogOnLabPanel_tbPassword_keyAdapter(this));
        
        idPanel.setLayout(idLayout);
        passwordPanel.setLayout(passwordLayout);
        instrumentPanel.setLayout(instrumentLayout);
        
        credentialsLayout.setAlignment(1);
        
        changeModeButton.setFocusPainted(false);
        changeModeButton.setText("Log me in WITHOUT a Student ID");
        // Each click toggles between ID mode and name mode through btnChangeMode_actionPerformed.
        changeModeButton.addActionListener(new LogOnLabPanel_btnChangeMode_actionAdapter(this));
        
        noteLabel.setFont(new java.awt.Font("Dialog", 0, 9));
        noteLabel.setForeground(Color.red);
        noteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        noteLabel.setText("Note: Without a Student ID, your grades cannot be sent to the online school account.");
        
        actionLayout.setAlignment(2);
        actionLayout.setVgap(0);
        
        changeModePanel.setOpaque(false);
        // In the bordered login panel, LOG IN goes east, the warning and the mode toggle go south,
        // the prompt goes north and the three credential rows go in the center.
        loginPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(acceptButton, null);
        loginPanel.add(southPanel, BorderLayout.SOUTH);
        
        southPanel.add(actionPanel, BorderLayout.CENTER);
        actionPanel.add(noteLabel, null);
        actionPanel.add(changeModePanel, null);            
        
        changeModePanel.add(changeModeButton, null);
        
        loginPanel.add(headerPanel, BorderLayout.NORTH);
        headerPanel.add(promptText, BorderLayout.CENTER);
        loginPanel.add(credentialsPanel, BorderLayout.CENTER);
        
        
        credentialsPanel.add(idPanel, null);
        idPanel.add(idLabel, null);
        idPanel.add(idField, null);
        idPanel.add(spacerPanel2, null);
        
        credentialsPanel.add(passwordPanel, null);
        passwordPanel.add(passwordLabel, null);
        passwordPanel.add(passwordField, null);
        passwordPanel.add(spacerPanel1, null);
        credentialsPanel.add(instrumentPanel, null);
        instrumentPanel.add(instrumentLabel, null);
        instrumentPanel.add(instrumentCombo, null);
        
        contentPanel.add(loginPanel, null);
        
        add(titleText, null);
        add(contentPanel, null);
        
        contentPanel.setVisible(true);
        
    }

    /**
     * ID mode labels the shared field Student ID and shows the password row, while name mode
     * labels it Name and hides that row. Both fields are cleared on every switch, so typed text
     * never carries over from one mode to the other. The south panel with the toggle and the
     * warning is shown only when the clerk has a school account, whatever the mode. The call ends
     * by checking the button state again, and because the ID field was just emptied, LOG IN is
     * always disabled afterwards.
     */
    private void setLoginMode(boolean logInByID) {
        this.logInByID = logInByID;
        if (logInByID) {
            idLabel.setText("Student ID: ");
            changeModeButton.setText("Log me in WITHOUT a Student ID");
            passwordPanel.setVisible(true);
            idField.setText("");
            passwordField.setText("");
        } else {
            idLabel.setText("Name: ");
            changeModeButton.setText("I have an iPAS Student ID");
            passwordPanel.setVisible(false);
            idField.setText("");
            passwordField.setText("");
        }
        southPanel.setVisible(crew.getClerk().hasSchoolAccount());
        updateLogInEnabled();
    }

    void btnChangeMode_actionPerformed(ActionEvent e) {
        setLoginMode(!logInByID);
    }
    
    /**
     * Decides which fields are required from whether the password row is visible, not from
     * logInByID; setLoginMode keeps the two in step. For example, an ID of "1234" with an empty
     * password leaves the button disabled, while in name mode any single character enables it. The
     * password is checked after trimming, so spaces alone do not count, but the ID or name field
     * is checked untrimmed.
     */
    private void updateLogInEnabled() {
        if (passwordPanel.isVisible()) {
            acceptButton.setEnabled(idField.getText().length() > 0 &&
            this.getPassword().length() > 0);
        } else {
            acceptButton.setEnabled(idField.getText().length() > 0);
        }
    }

    /**
     * Called on each key release, after the typed character has reached the field, so the check
     * sees the new text.
     */
    void tbID_keyReleased(KeyEvent e) {
        updateLogInEnabled();
    }

    void tbPassword_keyReleased(KeyEvent e) {
        updateLogInEnabled();
    }
    
    /**
     * An empty heading hides the title, and a null heading throws from length().
     */
    public void setTitle(String heading) {
        titleText.setVisible(heading.length() > 0);
        titleText.setText(heading);
    }
    
    /**
     * The panel adds no listener of its own to LOG IN, so the caller's listeners decide what
     * logging in does and should read the field values inside their handlers.
     */
    public void addAcceptButtonListener(ActionListener listener) {
        this.acceptButton.addActionListener(listener);
    }
    
    public void removeAcceptButtonListener(ActionListener listener) {
        this.acceptButton.removeActionListener(listener);
    }
    
    /**
     * Copies the password characters into a String and trims leading and trailing spaces.
     */
    public String getPassword() {
        return new String(passwordField.getPassword()).trim();
    }
    
    /**
     * Returns the trimmed field text only in ID mode and "" in name mode. getName does the
     * reverse, so at most one of the two is non-empty at a time.
     */
    public String getID() {
        if (logInByID) {
            return idField.getText().trim();
        }
        return "";
    }
    
    public String getName() {
        if (!logInByID) {
            return idField.getText().trim();
        } else {
            return "";
        }
    }
    
    /**
     * Uses the toString of the item selected in the instrument list that the Performance
     * constructor installed.
     */
    public String getInstrumentName() {
        return instrumentCombo.getSelectedItem().toString();
    }
    
    
    /**
     * Clears only the password; the ID text and the LOG IN state stay as they are until the next
     * key release.
     */
    public void clearPassword() {
        passwordField.setText("");
    }

    public boolean isLoginIDMode() {
        return logInByID;
    }
    
    /**
     * A non-empty name argument replaces the form's name, and an empty one falls back to getName,
     * which is "" in ID mode. The ID, password and instrument always come from the form. For
     * example, in ID mode with ID "S1", getUser("") builds a profile with name "" and ID "S1".
     * Each call constructs a new PerformerProfile over the performer list.
     */
    public PerformerProfile getUser(String name) {
        PerformerProfile profile;
        if (name.length() != 0) {
            profile = new PerformerProfile(performers.getPerformerList(), name, 
                    getID(), getPassword(), getInstrumentName());
        } else {
            profile = new PerformerProfile(performers.getPerformerList(), getName(), 
                    getID(), getPassword(), getInstrumentName());
        }
        return profile;
    }
}

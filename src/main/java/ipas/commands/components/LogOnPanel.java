/*
 * Shows the performer profiles in a one-column table and lets the user pick one to log in as, add
 * a new name or edit the list. The Performance constructor builds the widgets, sets the shared
 * performance, crew and performers, sets up single-row selection and loads the table. start
 * prepares the panel each time it is shown: with no performers it opens the editor first, then it
 * reloads the table and restores the last selected row. LOG IN stores the chosen row as a
 * preference, and callers add their own listeners that read getSelectedUser.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Performance;
import ipas.crew.Crew;
import ipas.performers.PerformerListEditor;
import ipas.performers.PerformerProfile;
import ipas.performers.PerformerProfileList;
import ipas.performers.Performers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;
import jbc.beans.JbcMetallicPushButton;

public class LogOnPanel extends JPanel {
    
    /**
     * Passed to each PerformerListEditor and used in start for the prompt colour; only the
     * Performance constructor sets it.
     */
    private Performance performance;
 
    private VerticalFlowLayout mainLayout = new VerticalFlowLayout();
    private JPanel contentPanel = new JPanel();
    private JbcBevelText titleText = new JbcBevelText();
    private Border panelBorder;
    private Frame mainFrame;
    private Border noBorder;
    private Border bottomPadBorder;
    private JPanel buttonPanel = new JPanel();
    private JbcMetallicPushButton editNamesButton = new JbcMetallicPushButton();
    private BorderLayout northLayout = new BorderLayout();
    private BorderLayout loginLayout = new BorderLayout();
    private JbcEllipticPushButton acceptButton = new JbcEllipticPushButton();
    private JPanel loginPanel = new JPanel();
    private JbcBevelText promptText = new JbcBevelText();
    private JPanel headerPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JScrollPane listScroll = new JScrollPane();
    private Performers performers;
    private JPanel actionPanel = new JPanel();
    private BorderLayout southLayout = new BorderLayout();
    private Crew crew;
    
    private VerticalFlowLayout buttonLayout = new VerticalFlowLayout();
    private JbcMetallicPushButton newNameButton = new JbcMetallicPushButton();
    private JTable profileTable = new JTable();

    /**
     * Taken from profileTable in the Performance constructor. JTable.setModel keeps the existing
     * selection model, so the listener attached here still works after reloadProfiles swaps the
     * model.
     */
    private ListSelectionModel selectionModel;
    
    // Table model...
    
    public class ListModel extends AbstractTableModel {
        
        /**
         * The list reference is fetched when the model is built, and that needs performers to be
         * set. reloadProfiles installs a new model so the table reads the row count and values
         * again.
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
            return null;
        }
        
        public Object getValueAt(int row, int col) {
            return list.elementAt(row).toString();
        }
    }
    
    /**
     * Builds the widgets only; an exception from initComponents is printed and swallowed.
     */
    public LogOnPanel() {
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * this() must run first so that profileTable exists before its selection model is configured.
     * SINGLE_SELECTION keeps getSelectedRow pointing at the one chosen profile. reloadProfiles
     * comes last because ListModel reads performers, which is set just above.
     */
    public LogOnPanel(Performance p) { 	
        this();
        this.performance = p;
        mainFrame = p.getMainFrame();
        crew = p.getCrew();
        performers = p.getPerformers();
        selectionModel = profileTable.getSelectionModel();
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                onSelectionChanged(e);
            }
        });
        crew.getDecorator().setupStageFont(this.titleText, 24);
        reloadProfiles();
    }
    
    private void reloadProfiles() {
        profileTable.setModel(new ListModel());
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
        
        contentPanel.setOpaque(false);
        this.setBackground(Color.gray);
        this.setOpaque(false);
        
        titleText.setText("");
        titleText.setFont(new java.awt.Font("Dialog", 0, 24));
        
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(115, 53));
        
        editNamesButton.setFont(new java.awt.Font("Dialog", 1, 10));
        editNamesButton.setPreferredSize(new Dimension(100, 25));
        editNamesButton.setFocusPainted(false);
        editNamesButton.setText("Edit Names");
        editNamesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onEditNamesClicked(e);
            }
        });
        
        acceptButton.setBorderPainted(false);
        acceptButton.setPreferredSize(new Dimension(110, 110));
        acceptButton.setText("LOG IN");
        acceptButton.setFont(new java.awt.Font("Dialog", 1, 14));
        // onAcceptClicked stores the selected row so that restoreLastSelection can bring it back
        // the next time start runs.
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAcceptClicked(e);
            }
        });
        
        loginPanel.setBackground(Color.lightGray);
        loginPanel.setBorder(panelBorder);
        loginPanel.setMinimumSize(new Dimension(450, 47));
        loginPanel.setPreferredSize(new Dimension(390, 210));
        loginPanel.setLayout(loginLayout);
        
        promptText.setRaisedBevel(false);
        promptText.setText("Select your log in name.");
        promptText.setFont(new java.awt.Font("Dialog", 0, 24));
        
        headerPanel.setBorder(bottomPadBorder);
        headerPanel.setOpaque(false);
        headerPanel.setLayout(northLayout);
        
        southPanel.setBorder(noBorder);      
        southPanel.setOpaque(false);
        southPanel.setLayout(southLayout);
        
        actionPanel.setOpaque(false);
        
        listScroll.getViewport().setBackground(Color.white);
        listScroll.setFont(new java.awt.Font("Dialog", 0, 11));
        listScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        
        buttonLayout.setAlignment(1);
        buttonLayout.setHgap(0);
        buttonLayout.setVgap(0);
        
        newNameButton.setFont(new java.awt.Font("Dialog", 0, 10));
        newNameButton.setPreferredSize(new Dimension(100, 25));
        newNameButton.setFocusPainted(false);
        newNameButton.setText("New Name");
        newNameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onNewNameClicked(e);
            }
        });

        profileTable.setShowHorizontalLines(false);
        profileTable.setShowVerticalLines(false);
        // With a null header the table shows only the name rows, with no column title above them.
        profileTable.setTableHeader(null);
        
        // Double-clicks are handled in onTableMouseClicked as a shortcut for LOG IN.
        profileTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onTableMouseClicked(e);
            }
        });
        
        loginPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(acceptButton, null);
        loginPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(actionPanel, BorderLayout.CENTER);
        actionPanel.add(newNameButton, null);
        actionPanel.add(editNamesButton, null);
        loginPanel.add(headerPanel, BorderLayout.NORTH);
        headerPanel.add(promptText, BorderLayout.CENTER);
        loginPanel.add(listScroll, BorderLayout.CENTER);
        listScroll.getViewport().add(profileTable, null);
        contentPanel.add(loginPanel, null);

        add(titleText, null);
        add(contentPanel, null);
        
        contentPanel.setVisible(true);
        
    }

    /**
     * Opens the editor over the whole performance and reloads the table only if OK was pressed
     * once edit() returns. A cancel leaves the current model and selection as they were.
     */
    private void onEditNamesClicked(ActionEvent e) {
        
        PerformerListEditor editor = new PerformerListEditor(performance);
        editor.edit();
        if (editor.isOkayPressed()) {
            reloadProfiles();
        }
    }

    /**
     * Ignores events sent while the selection is still being adjusted, and enables LOG IN only
     * when a row is selected.
     */
    private void updateAcceptEnabled(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        boolean selection = profileTable.getSelectedRow() != -1;
        acceptButton.setEnabled(selection);
    }
    
    private void onNewNameClicked(ActionEvent e) {
        PerformerListEditor editor = new PerformerListEditor(performance);
        editor.showNew();
        if (editor.isOkayPressed()) {
            reloadProfiles();
        }
    }

    /**
     * Stores the selected row index, or -1 when no row is selected, under LastUserIndex. The index
     * is a table row, so it points to the same profile only while the list order stays the same.
     */
    private void onAcceptClicked(ActionEvent e) {
        crew.getClerk().setPreference("LastUserIndex", profileTable.getSelectedRow());
    }

    /**
     * A double-click acts like pressing LOG IN, but only while the button is enabled, so it has no
     * effect when no row is selected.
     */
    private void onTableMouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            if (acceptButton.isEnabled()) {
                acceptButton.doClick();
            }
        }
    }

    /**
     * Skips events sent while the selection is still being adjusted, then enables LOG IN exactly
     * when a row is selected.
     */
    private void onSelectionChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        boolean selection = profileTable.getSelectedRow() != -1;
        acceptButton.setEnabled(selection);
    }

    /**
     * Uses row 0 when no index was saved (-1) and rows exist, reuses a saved index that is below
     * the row count, and otherwise clears the selection. For example, a saved 3 with 5 rows moves
     * the anchor and lead to row 3, and a saved 7 with 5 rows clears the selection. A saved -1
     * with 0 rows reaches the else-if, because -1 < 0, and sets the anchor and lead to -1.
     */
    private void restoreLastSelection() {
        int index = crew.getClerk().getPreference("LastUserIndex", -1);
        int len =   profileTable.getModel().getRowCount();
        ListSelectionModel selection = profileTable.getSelectionModel();
        if (index == -1 && len > 0) {
            selection.setAnchorSelectionIndex(0);
            selection.setLeadSelectionIndex(0);
        } else if (index < len) {
            selection.setAnchorSelectionIndex(index);
            selection.setLeadSelectionIndex(index);
        } else {
            selection.clearSelection();
        }
    }
    
    /**
     * An empty heading hides the title, and a null heading throws from length().
     */
    public void setTitle(String heading) {
        titleText.setVisible(heading.length() > 0);
        titleText.setText(heading);
    }
    
    public void addAcceptButtonListener(ActionListener listener) {
        this.acceptButton.addActionListener(listener);
    }
    
    public void removeAcceptButtonListener(ActionListener listener) {
        this.acceptButton.removeActionListener(listener);
    }
    
    /**
     * Runs before the panel is shown. When the clerk reports isOperatingAsPPT, the prompt asks for
     * a Cast Member name. With no performers, the Edit Names button is clicked in code, and the
     * first-log-in message is shown first unless in PPT operation. It then reloads the table,
     * colours the prompt, restores the last selection and enables LOG IN only if getSelectedUser
     * finds a profile.
     */
    public synchronized void start() {
        if (crew.getClerk().isOperatingAsPPT()) {
            promptText.setText("Select your Cast Member name.");
        }
        if (performers.getTotalPerformers() == 0) {
            if (!crew.getClerk().isOperatingAsPPT()) {
                JOptionPane.showMessageDialog(mainFrame, "Since this is the first time you are " +
                        "logging in,\nyou must establish your profile before proceeding.\n\nClick " +
                        "OK to continue.", "First Log In", JOptionPane.INFORMATION_MESSAGE);
            }
            // doClick runs onEditNamesClicked on this thread before it returns, so the editor has
            // finished before the reload below.
            editNamesButton.doClick();
        }
        // The table is reloaded here even when the editor already did so, so it matches the
        // current list whichever branch ran.
        reloadProfiles();
        promptText.setForeground(performance.getCrew().getDecorator().stageFontColor);
        restoreLastSelection();
        
        acceptButton.setEnabled(getSelectedUser() != null);
    }

    /**
     * Maps the selected table row directly to performers.getPerformerAt, which relies on the table
     * rows being in the same order as the performer list that ListModel shows. A row of -1 (no
     * selection) gives null.
     */
    public PerformerProfile getSelectedUser() {
        int selectedIndex = profileTable.getSelectedRow();
        return selectedIndex == -1 ? null : performers.getPerformerAt(selectedIndex);
    }


}

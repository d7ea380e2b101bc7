/*
 * License agreement dialog with two uses. Built through License(Frame), it is modal and shows only
 * an Exit button. Calling accepted() swaps in the Agree and Disagree buttons, loads the license
 * document into the editor and shows the dialog. Because that dialog is modal, setVisible blocks
 * until a button hides it, and accepted() then returns the agree flag. If the document cannot be
 * loaded, an error box appears and accepted() returns false without showing the dialog.
 */
package ipas.articles;

import ipas.Constants;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import drasanor.toolkit.Utils;

/**
 * License dialog box
 */
public class License extends JDialog {
    /**
     * Parent of the load-error message box; only License(Frame) sets it, so it is null with the
     * other constructors.
     */
    Frame frame;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel bottomPanel = new JPanel();
    JPanel centerPanel = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JButton btnAgree = new JButton();
    JButton btnDisagree = new JButton();
    /**
     * Set true only by the Agree button; Disagree, Exit and closing the window leave it unchanged.
     */
    boolean agree = false;
    JScrollPane scrollPane = new JScrollPane();
    private JButton exitButton = new JButton();
    private JEditorPane licenseEditor = new JEditorPane();


    /** Creates new form License */
    public License(Frame parent, String captionStr, boolean modal) {
        super(parent, captionStr, modal);
        try {
            initComponents();
            pack();
            // The fixed size replaces the packed size before centering, so the 750x550 window is
            // what gets centered.
            setSize(750, 550);
            Utils.centerDialog(parent, this);
        } catch (Exception e){
            e.printStackTrace();
        }
        return;
    }

    /** Creates new form License */
    public License() {
        this(null, "", false);
        return;
    }

    public License(Frame parent) {
        // Modal, which lets accepted() block in setVisible until the user decides.
        this(parent, " " + Constants.APPLICATION_NAME + " License Agreement", true);
        this.frame = parent;
        // View mode: only Exit is offered until accepted() switches the buttons.
        btnDisagree.setVisible(false);
        btnAgree.setVisible(false);
        exitButton.setVisible(true);

        return;
    }

    private void initComponents() throws Exception {
        this.getContentPane().setLayout(borderLayout1);
        centerPanel.setLayout(borderLayout2);
        btnAgree.setFocusPainted(false);
        btnAgree.setText("   I Agree   ");
        btnAgree.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnAgree_actionPerformed(e);
            }
        });
        btnDisagree.setFocusPainted(false);
        btnDisagree.setText("I Do Not Agree");
        btnDisagree.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDisagree_actionPerformed(e);
            }
        });
        exitButton.setFocusPainted(false);
        exitButton.setText("Exit");
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnExit_actionPerformed(e);
            }
        });
        this.setTitle("License Agreement");


        // Transparent and read-only, so the document cannot be edited and the panel background
        // shows through.
        licenseEditor.setOpaque(false);
        licenseEditor.setEditable(false);

        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(licenseEditor, null);
        bottomPanel.add(btnDisagree, null);
        bottomPanel.add(btnAgree, null);
        bottomPanel.add(exitButton, null);

        return;
    }

    void btnAgree_actionPerformed(ActionEvent e) {
        agree = true;
        setVisible(false);

        return;
    }


    void btnDisagree_actionPerformed(ActionEvent e) {
        setVisible(false);

        return;
    }

    private boolean loadLicensePage() {
        try {
            licenseEditor.setPage(new URL(Constants.LICENSE_PATH));
            return true;
        }
        catch(Exception ex) {
            // Reports the failure to the user; accepted() then returns false without showing the
            // dialog.
            JOptionPane.showMessageDialog(frame, "Unable to find the " +
                    Constants.APPLICATION_NAME + " License Agreement.",
                    "Startup Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

    }// end loadLicensePage

    public boolean accepted() {
        // Buttons are switched before the page loads and the dialog is shown, so the user sees the
        // agree and decline choices instead of Exit.
        btnDisagree.setVisible(true);
        btnAgree.setVisible(true);
        exitButton.setVisible(false);

        if(!loadLicensePage())
            return false;

        // Returns only after a button or the window close hides the modal dialog, so agree
        // reflects the user's choice.
        setVisible(true);
        return agree;
    }

    void btnExit_actionPerformed(ActionEvent e) {
        setVisible(false);

    }
}

/*
 * Shows a modal dialog that lists the performer profiles loaded from the users file, and lets the
 * user add, edit and delete them, writing the changes only on OK. The Performance constructor
 * takes the frame, performers, crew and instruments from the Performance. It then loads a
 * PerformerProfileList that serves directly as the JList model, so changes to that list show in
 * the dialog. New and Edit each open a modal PerformerProfileEditor for one profile, and any
 * accepted change enables OK. OK saves the list to disk and hands it to Performers. Callers open
 * the dialog through edit() or showNew() and read isOkayPressed() afterwards.
 */
package ipas.performers;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.Performance;
import ipas.crew.Crew;
import ipas.equipment.Instruments;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.Utils;

public class PerformerListEditor extends JDialog {
   private JPanel contentPanel = new JPanel();
   private BorderLayout contentLayout = new BorderLayout();
   private JPanel bottomPanel = new JPanel();
   private JPanel sidePanel = new JPanel();
   private JPanel listPanel = new JPanel();
   private JScrollPane listScrollPane = new JScrollPane();
   private BorderLayout listLayout = new BorderLayout();
   private JList profileList = new JList();
   private JButton newButton = new JButton();
   private JButton editButton = new JButton();
   private JButton deleteButton = new JButton();
   private VerticalFlowLayout sidePanelLayout = new VerticalFlowLayout();
   private BorderLayout bottomLayout = new BorderLayout();
   private JPanel okCancelPanel = new JPanel();
   private JButton okButton = new JButton();
   private JButton cancelButton = new JButton();
   private PerformerProfileList profiles;
   private JLabel titleLabel = new JLabel();
   private Frame mainFrame;
   private Instruments instruments;
   private Performers performers;
   private boolean okPressed = false;
   private Border emptyBorder;
   private Crew crew;
   private Performance performance;


   /**
    * Builds and lays out the components, then centres the dialog over the frame; any exception
    * during setup is printed and the dialog keeps whatever was built. This constructor leaves
    * performance, crew, instruments, performers and profiles unset, and the button handlers rely
    * on the Performance constructor to fill them in.
    */
   public PerformerListEditor(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      try {
         initComponents();
         pack();
         Utils.centerDialog(frame, this);
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public PerformerListEditor() {
      this(null, "", false);
   }

   /**
    * The call to the three-argument constructor runs first, so the components exist before
    * loadProfiles attaches the model. The dialog is modal, so setVisible(true) blocks until one of
    * the handlers hides it.
    */
   public PerformerListEditor(Performance performance) {
      this(performance.getMainFrame(), "User Profile Editor", true);
      this.performance = performance;
      mainFrame = performance.getMainFrame();
      performers = performance.getPerformers();
      crew = performance.getCrew();
      instruments = performance.getInstruments();
      loadProfiles();
   }

   /**
    * Edit and Delete start disabled until a row is selected, and OK starts disabled until some
    * change is made; the button states set here are what the handlers below rely on.
    */
   private void initComponents() throws Exception {
      emptyBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      contentPanel.setLayout(contentLayout);
      listPanel.setLayout(listLayout);
      newButton.setText("New");
      newButton.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                     btnNew_actionPerformed(e);
                   }
               });
      editButton.setEnabled(false);
      editButton.setText("Edit");
      editButton.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                     btnEdit_actionPerformed(e);
                   }
               });
      deleteButton.setEnabled(false);
      deleteButton.setText("Delete");
      deleteButton.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                     btnDelete_actionPerformed(e);
                   }
               });
      sidePanel.setLayout(sidePanelLayout);
      bottomPanel.setLayout(bottomLayout);
      okButton.setEnabled(false);
      okButton.setPreferredSize(new Dimension(80, 27));
      okButton.setText("OK");
      okButton.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                     btnSave_actionPerformed(e);
                   }
               });
      cancelButton.setPreferredSize(new Dimension(80, 27));
      cancelButton.setText("Cancel");
      cancelButton.addActionListener(new ActionListener() {
                   public void actionPerformed(ActionEvent e) {
                     btnCancel_actionPerformed(e);
                   }
               });
      titleLabel.setText("User Profile");
      profileList.addListSelectionListener(new ListSelectionListener() {
                   public void valueChanged(ListSelectionEvent e) {
                     userList_valueChanged(e);
                   }
               });
      profileList.addMouseListener(new MouseAdapter() {
                   public void mouseClicked(MouseEvent e) {
                     userList_mouseClicked(e);
                   }
               });
      contentPanel.setBorder(emptyBorder);
      contentPanel.setPreferredSize(new Dimension(500, 300));

      sidePanel.add(titleLabel, null);
      getContentPane().add(contentPanel);
      contentPanel.add(bottomPanel, BorderLayout.SOUTH);
      bottomPanel.add(okCancelPanel, BorderLayout.EAST);
      okCancelPanel.add(okButton, null);
      okCancelPanel.add(cancelButton, null);
      contentPanel.add(sidePanel, BorderLayout.EAST);
      sidePanel.add(newButton, null);
      sidePanel.add(editButton, null);
      sidePanel.add(deleteButton, null);
      contentPanel.add(listPanel, BorderLayout.CENTER);
      listPanel.add(listScrollPane, BorderLayout.CENTER);
      // The list sits in the scroll pane's viewport so that a long list of profiles can scroll.
      listScrollPane.getViewport().add(profileList, null);
   }

   /**
    * Passes the instruments to the list so that each profile can resolve its instrument name when
    * the list renders it through toString.
    */
   private void loadProfiles() {
      profiles = new PerformerProfileList(Constants.USERS_FILE_PATH, instruments);
      profileList.setModel(profiles);
   }

   /**
    * On success OK is disabled again because nothing is left unsaved; on an IOException a message
    * box shows the error text and OK stays enabled.
    */
   private void saveProfiles() {
      try {
         profiles.save();
         okButton.setEnabled(false);
      }
      catch (IOException ex) {
         JOptionPane.showMessageDialog(mainFrame, ex.getMessage(),
               "Unable to save changes",
               JOptionPane.ERROR_MESSAGE);

      }
   }

   /**
    * A selected index of -1 means no row is selected and gives null.
    */
   private PerformerProfile getSelectedProfile() {
      int selectedIndex = profileList.getSelectedIndex();
      return (selectedIndex == -1)? null : (PerformerProfile)profiles.elementAt(selectedIndex);
   }

   void userList_valueChanged(ListSelectionEvent e) {
      // Skips the intermediate events fired while a selection is still being dragged, so the
      // buttons update once the selection settles.
      if (e.getValueIsAdjusting()) return;
      boolean hasSelection = (profileList.getSelectedIndex() != -1);
      editButton.setEnabled(hasSelection);
      deleteButton.setEnabled(hasSelection);
   }

   void btnCancel_actionPerformed(ActionEvent e) {
      okPressed = true; //Cancel is treated like it was OK
      this.setVisible(false);
   }

   /**
    * Writes the list to disk first, then gives the in-memory list to Performers, then hides the
    * dialog; if the save fails, the list is still handed over and the dialog still closes.
    */
   void btnSave_actionPerformed(ActionEvent e) {
      okPressed = true;
      saveProfiles();
      performers.setList(profiles);
      this.setVisible(false);
   }

   /**
    * Delete is only enabled while a row is selected, so getSelectedProfile is non-null here. The
    * profile is removed from the model only on Yes, and the removal is not written to disk until
    * OK.
    */
   void btnDelete_actionPerformed(ActionEvent e) {
      if (JOptionPane.showConfirmDialog(this, "Okay to delete " + getSelectedProfile().getName() + "?",
            "Delete Profile", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         profiles.removeElement(getSelectedProfile());
         okButton.setEnabled(true);
      }
   }

   /**
    * The new profile points to this list as its owner but is only added if the editor's OK is
    * pressed. firstUser is recorded before anything is added. For the very first profile, name and
    * email are prefilled from the clerk's registration fields, each defaulting to an empty string.
    * The instrument defaults to the current solo instrument.
    */
   void btnNew_actionPerformed(ActionEvent e) {
      PerformerProfile newUser = new PerformerProfile(profiles);
      boolean firstUser = profiles.isEmpty();
      if (firstUser) {
         newUser.setName(crew.getClerk().getRegistrationField("Name", ""));
         newUser.setEMail(crew.getClerk().getRegistrationField("EMail", ""));
      }
      MusicInstrument instrument = instruments.getSoloInstrument();
      newUser.setInstrumentName(instrument.getName());
      PerformerProfileEditor dialog = new PerformerProfileEditor(performance, newUser);
      dialog.setVisible(true);
      if (dialog.isOkayPressed()) {
         dialog.updateUser(newUser);
         profiles.addElement(newUser);
         this.repaint();
         okButton.setEnabled(true);
         // When the first profile is created while the clerk operates as PPT, OK is clicked here
         // by code, so the list is saved and the dialog hidden without the user confirming it.
         if (firstUser && crew.getClerk().isOperatingAsPPT())
            okButton.doClick();
      }
   }

   /**
    * The password check comes first, and on refusal no editor opens. The editor updates the
    * selected profile in place, so repaint is needed to refresh the row text, since the list
    * element itself is the same object.
    */
   void btnEdit_actionPerformed(ActionEvent e) {
      if (!getSelectedProfile().askForPerformerPassword(mainFrame, crew)) return;
      PerformerProfileEditor dialog = new PerformerProfileEditor(performance, getSelectedProfile());
      dialog.setVisible(true);
      if (dialog.isOkayPressed()) {
         dialog.updateUser(getSelectedProfile());
         this.repaint();
         okButton.setEnabled(true);
      }
   }

   /**
    * A double-click acts as Edit only while Edit is enabled, that is, while a row is selected.
    */
   void userList_mouseClicked(MouseEvent e) {
      if ((e.getClickCount() == 2) && (editButton.isEnabled()))
         editButton.doClick();
   }

   public boolean isOkayPressed() {
      return okPressed;
   }

   /**
    * The choice uses the count held by Performers, not the loaded profile list: with zero
    * performers, it goes straight into the New flow.
    */
   public void edit() {
      if (performers.getTotalPerformers() == 0) showNew();
      else setVisible(true);
   }

   /**
    * firstUser must be read before newButton.doClick, because that click may add a profile.
    * doClick runs the New handler at once, and its editor is modal. In the PPT first-profile case,
    * the handler has already clicked OK, so the list dialog is not shown.
    */
   public void showNew() {
      boolean firstUser = profiles.isEmpty();
      newButton.doClick();
      if (firstUser && crew.getClerk().isOperatingAsPPT()) return; //don't show main dialog
      setVisible(true);
   }
}

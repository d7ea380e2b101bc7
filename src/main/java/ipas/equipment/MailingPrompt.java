/*
 * A dialog that shows the progress of sending one mail through the crew's mailer, with a title, a
 * status label, a progress bar, and Hide and Cancel buttons. show resets it for a new mail.
 * setSucceded and setFailed replace the bar with the mail's result message and relabel Cancel as
 * Okay. Closing or cancelling calls the mailer's cancel only while the dialog is still in its
 * sending state. Visibility and progress changes go through one-shot Swing timers, so the actual
 * Swing calls run on the event dispatch thread even when these methods are called from another
 * thread.
 */
package ipas.equipment;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.articles.Mail;
import ipas.crew.Crew;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;

import jbc.beans.JbcProgressBar;

import drasanor.components.ThreadSafeJLabel;
import drasanor.toolkit.Utils;

public class MailingPrompt extends JDialog {
   private Crew crew;
   private Mail mail = null;
   private Frame frame;
   private JPanel contentPanel = new JPanel();
   private BorderLayout borderLayout = new BorderLayout();
   private ThreadSafeJLabel statusLabel = new ThreadSafeJLabel();
   private JPanel progressPanel = new JPanel();
   private JPanel buttonPanel = new JPanel();
   private JButton cancelButton = new JButton();
   private Border border;
   private JbcProgressBar progressBar = new JbcProgressBar();
   private JButton hideButton = new JButton();
   private JPanel headerPanel = new JPanel();
   private JLabel titleLabel = new JLabel();
   private VerticalFlowLayout verticalLayout = new VerticalFlowLayout();

   // Defers the progress bar update through a one-shot Swing timer
   private class UpdateProgressBar {
      private int progress;
      private Timer timer;

      public UpdateProgressBar(int progress) {
         timer = new Timer(2, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               progressBar.setValue(UpdateProgressBar.this.progress);
            }
         });
         // The timer reads progress when it fires. Setting the field before start guarantees the
         // listener sees the requested value.
         this.progress = progress;
         timer.setRepeats(false);
         timer.start();
      }
   }

   // Defers the visibility change through a one-shot Swing timer
   private class UpdateSetVisible {
      private boolean visible;
      private Timer timer;

      public UpdateSetVisible(boolean visible) {
         timer = new Timer(2, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
               setVisibleNow(UpdateSetVisible.this.visible);
            }
         });
         // The 2 ms one-shot timer calls setVisibleNow on the event dispatch thread. Calling the
         // overridden setVisible there would only schedule another timer.
         this.visible = visible;
         timer.setRepeats(false);
         timer.start();
      }
   }

   public MailingPrompt(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      try {
         buildUi();
         // Window events must be enabled for processWindowEvent to see WINDOW_CLOSING. A failure
         // while building the UI is only printed.
         enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public MailingPrompt() {
      this(null, "", false);
   }

   /**
    * The mailing constructor, and the only one that sets crew and frame. Cancelling, closing and
    * the positioning in show all depend on those two fields.
    */
   public MailingPrompt(Frame frame, Crew crew) {
      this(frame, "iPAS Mailer", false);
      this.crew = crew;
      this.frame = frame;
   }

   private void buildUi() throws Exception {
      setSize(new Dimension(450, 175));
      border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
      contentPanel.setLayout(borderLayout);
      statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
      statusLabel.setText("Connecting...");
      cancelButton.setFocusPainted(false);
      cancelButton.setText("Cancel this eMail");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onCancel(e);
         }
      });
      contentPanel.setBorder(border);
      progressBar.setPreferredSize(new Dimension(170, 16));
      hideButton.setFocusPainted(false);
      hideButton.setText("Hide");
      hideButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            onHide(e);
         }
      });
      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
      titleLabel.setText("Title");
      headerPanel.setLayout(verticalLayout);
      getContentPane().add(contentPanel);
      contentPanel.add(progressPanel, BorderLayout.CENTER);
      progressPanel.add(progressBar, null);
      contentPanel.add(buttonPanel, BorderLayout.SOUTH);
      buttonPanel.add(hideButton, null);
      buttonPanel.add(cancelButton, null);
      headerPanel.add(titleLabel, null);
      headerPanel.add(statusLabel, null);
      contentPanel.add(headerPanel, BorderLayout.NORTH);
   }

   protected void processWindowEvent(WindowEvent e) {
      if(e.getID() == WindowEvent.WINDOW_OPENED) {
      } else if(e.getID() == WindowEvent.WINDOW_CLOSING) {
         // The Hide button is hidden after show with showHide false, and after a result has been
         // set. Only in that state does closing the window cancel the mailer.
         if (hideButton.isVisible() == false) {
            crew.getMailer().cancel();
         }
      }
      super.processWindowEvent(e);
   }

   private void onCancel(ActionEvent e) {
      // After a result, the button reads "Okay", so pressing it only hides the dialog and does not
      // cancel anything.
      if (cancelButton.getText().toUpperCase().startsWith("CANCEL")) {
         crew.getMailer().cancel();
      }
      setVisible(false);
   }

   private void onHide(ActionEvent e) {
      setVisible(false);
   }

   public void show(Mail mail, String title, boolean showHide) {

      this.mail = mail;
      hideButton.setVisible(showHide);
      if (title != null) {
         titleLabel.setVisible(true);
         titleLabel.setText(title);
      } else {
         titleLabel.setVisible(false);
      }
      setProgress(0);
      progressBar.setVisible(true);
      setMessage("Connecting...");
      cancelButton.setText("Cancel this eMail");
      if (showHide == true) {
         // getLocationOnScreen requires the frame to be showing on screen. A frame at 100,200 puts
         // the dialog at 125,225.
         Point location = frame.getLocationOnScreen();
         location.translate(25, 25);
         setLocation(location);
      } else {
         Utils.centerDialog(frame, this);
      }
      // The check uses the current real state, but the show itself happens later, when the
      // visibility timer fires.
      if (this.isShowing() == false) {
         setVisible(true);
      }
   }

   public void setSucceded() {
      // Without a mail from an earlier show there is no success message to display, so the call
      // does nothing.
      if (mail == null) {
         return;
      }

      titleLabel.setVisible(false);
      setMessage(mail.getSuccessMessage());
      progressBar.setVisible(false);
      cancelButton.setText("Okay");
      hideButton.setVisible(false);
      Utils.centerDialog(frame, this);
      if (this.isShowing() == false) {
         setVisible(true);
      }
   }

   public void setFailed() {
      // As in setSucceded, a missing mail means there is no failure message, so the call does
      // nothing.
      if (mail == null) {
         return;
      }

      titleLabel.setVisible(false);
      setMessage(mail.getFailureMessage());
      progressBar.setVisible(false);
      cancelButton.setText("Okay");
      hideButton.setVisible(false);
      Utils.centerDialog(frame, this);
      if (this.isShowing() == false) {
         setVisible(true);
      }
   }

   private void setVisibleNow(boolean visible) {
      // Calls JDialog's own setVisible, bypassing the deferred override below. The timers depend
      // on this to change visibility without scheduling themselves again.
      super.setVisible(visible);
   }

   public void setVisible(boolean visible) {
      // Returns before visibility changes. The change happens about 2 ms later on the event
      // dispatch thread.
      new UpdateSetVisible(visible);
   }


   public void setProgress(int percent) {
      // Deferred like setVisible, so the new value appears after this call returns.
      new UpdateProgressBar(percent);
   }

   public void setMessage(String msg) {
      // Unlike progress and visibility, the message is not deferred by a timer. It is passed to
      // the label's setSafeText.
      statusLabel.setSafeText(msg);
   }
}

/*
 * Embeds a save-mode file chooser under a two-line header and copies a stored recording to the
 * path the user approves. The constructor builds the widgets, restores the last-used directory and
 * installs a filter that shows only .wav files and folders. fileChooser_actionPerformed handles
 * approve and cancel events from the chooser. After a successful copy it remembers the directory
 * and sends "save" to every registered listener; on cancel it sends "cancel".
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.crew.Crew;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

import jbc.beans.JbcBevelText;

import drasanor.toolkit.FileUtils;

public 	class SaveWavePanel extends JPanel
{
        //
        //  members
        //
        private BorderLayout mainLayout = new BorderLayout();
        private JFileChooser fileChooser = new JFileChooser();
        private JPanel headerPanel = new JPanel();
        private JbcBevelText titleText = new JbcBevelText();
        private Frame frame;
        private Crew  crew;
        private Border        chooserBorder;
        private JbcBevelText recordingText = new JbcBevelText();
        private VerticalFlowLayout headerLayout = new VerticalFlowLayout();
        /**
         * Filled through addListener; fireAction notifies the listeners in the order they were
         * added.
         */
        private Vector listeners = new Vector();
    		
        /**
         *  Constructor
         */
        public SaveWavePanel(Frame frame, Crew crew)
        {
           	// jbInit runs before crew is assigned because it does not use it; any exception skips
           	// the remaining setup steps and is only printed.
           	try
           	{
              jbInit();
              this.frame        = frame;
              this.crew         = crew;
              
              // A null result, meaning no directory has been saved yet, leaves the chooser on its
              // default directory.
              String playListsPath = crew.getClerk().getRecentPath("SavedRecordings",null);
              if (playListsPath!=null)
              {
                this.fileChooser.setCurrentDirectory(new File(playListsPath));
              }
              this.fileChooser.setFileFilter(new WaveFileFilter());
              //
              //  set the recording title
              //
              this.recordingText.setText(crew.getSecretary().recall("Playlist Selection Title"));
              //
              decorate(crew.getDecorator());
           }
        	catch (Exception ex)
        	{
        		ex.printStackTrace();
        	}
        }
        
        /**
         *  Set the title of the panel.
         */
        public void setTitle(String title)
        {
           titleText.setText(title);
        }
        
        /**
        *  Component initialization.
        */
        void jbInit() throws Exception  
        {
           chooserBorder = BorderFactory.createCompoundBorder(
            						BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(109,109,110),new Color(156,156,158)),
            						BorderFactory.createEmptyBorder(5,5,5,5)
            					   );
            			   			   			   
           //
           //  setup the layout panels
           //
           this.setLayout(mainLayout);
           // The chooser is added as an ordinary component rather than shown as a dialog, so its
           // approve and cancel buttons report through the action listener below.
           fileChooser.setBorder(chooserBorder);
           fileChooser.setOpaque(true);
           fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
           fileChooser.addActionListener(new ActionListener() 
           {
                public void actionPerformed(ActionEvent e) 
                {
                	 fileChooser_actionPerformed(e);
                }
           });
           titleText.setText("Save a Copy of a Recording");
           titleText.setFont(new Font("Dialog",Font.PLAIN,22));
           this.setOpaque(false);
           headerPanel.setOpaque(false);
           headerPanel.setLayout(headerLayout);
           recordingText.setText("Recording: ");
           recordingText.setFont(new Font("Dialog",Font.PLAIN,18));
           this.add(fileChooser,BorderLayout.CENTER);
           this.add(headerPanel,BorderLayout.NORTH);
           headerPanel.add(titleText,null);
           headerPanel.add(recordingText,null);
          }
          
          /**
           *  Filter for selecting wave sound files and directories.
           */
          class WaveFileFilter extends FileFilter 
          {
              public String getDescription() 
              {
                  return "Wave Sound Files (*.wav)";
              }
              public boolean accept(File file) 
              {
                  // Directories are accepted as well, so the user can browse into folders; all
                  // other files are hidden.
                  if (FileUtils.hasSuffix(file.getName(),".wav"))
                  {
                      return true;
                  }
                  else if (FileUtils.isDir(file.getPath()))
                  {
                      return true;
                  }
                  else
                  {
                      return false;
                  }
                      
              }
          }
          
          /**
          *  Setup the fonts for our titles.
          */
          public void decorate(Decorator decorator)
          {
             // Sizes match the fonts set in jbInit: 22 for the title and 18 for the recording
             // line.
             decorator.setupStageFont(titleText,     22);
             decorator.setupStageFont(recordingText, 18);
          }

          /**
           * Copy a file from one to another
           */
          private boolean copyFile(String source, String dest)
          {
             if (FileUtils.copyFile(source, dest))
             {
                return true;
             }
             // On failure the user sees an error through the crew and the caller gets false, so no
             // save event is fired.
             crew.dispatchError("Unable to save file.");
             return false;
          }
           
         /**
          *  The event will be fired once the recording is saved or
          *  the selection is cancelled.
          */
         public void addListener(ActionListener listener)
            {
            listeners.addElement(listener);
         }
         
         /**
          *  Occurs when the user approves or cancels the file chooser.
         */
         void fileChooser_actionPerformed(ActionEvent e)
         {
            // JFileChooser reports approve as "ApproveSelection" and cancel as "CancelSelection".
            if (e.getActionCommand().startsWith("ApproveSelection"))
            {
               String dest = fileChooser.getSelectedFile().getPath();
               if (FileUtils.isFile(dest))
               {
                  // Any answer other than Yes returns without an event and leaves the chooser up
                  // for another choice. This check runs on the path as chosen, before a wav suffix
                  // may be added below.
                  int rslt = JOptionPane.showConfirmDialog(this.frame, "Okay to overwrite file " + dest + "?", "Save Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                  if (rslt!=JOptionPane.YES_OPTION)
                  {
                        return;
                  }
               }
               // The recalled value is joined directly to "wav", with no separator added.
               String source = new StringBuffer().append(crew.getSecretary().recall("Playlist Selection File")).append("wav").toString();
               //  
               //  make sure a wave file has a .wav extension.
               //
               if (!FileUtils.hasSuffix(dest,"wav"))
               {
                  dest = FileUtils.appendSuffix(dest,"wav");
               } 
               if (this.copyFile(source,dest))
               {
                  
                  // The directory is stored only after a successful copy, so the next panel opens
                  // where the last save went.
                  crew.getClerk().setRecentPath("SavedRecordings", fileChooser.getCurrentDirectory().getPath());  
                  this.fireAction("save");  
               }
            }
            if (e.getActionCommand().startsWith("CancelSelection"))
            {
               this.fireAction("cancel");
            }
          }
          
          /**
           * Fire the event
           */
          private void fireAction(String actionCommand)
          {
             // The source is this panel and the id is 0; listeners tell the outcome apart only by
             // the command, "save" or "cancel".
             ActionEvent e = new ActionEvent(this,0,actionCommand);
             for (int i=0; i<listeners.size(); i++)
             {
                 ((ActionListener)listeners.elementAt(i)).actionPerformed(e);  
             }      
          }   
}

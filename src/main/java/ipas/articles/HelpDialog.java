/*
 * Non-modal help window that shows one image above a Continue button. The Performance-based
 * constructor looks for the image file in three folders, sizes the window to the image, places it
 * near the screen's top-left corner and applies the decorator's stage background. Continue only
 * hides the window.
 */
package ipas.articles;

import ipas.Constants;
import ipas.Performance;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jbc.beans.JbcMetallicPushButton;

import drasanor.toolkit.FileUtils;

public class HelpDialog extends JDialog {
    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JPanel imagePanel = new JPanel();
    private JbcMetallicPushButton continueButton = new JbcMetallicPushButton();
    private JLabel imageLabel = new JLabel();

    private Performance performance;

    /** Creates new form HelpDialog */
    public HelpDialog(Frame parent, String captionStr, boolean modal) {
        super(parent, captionStr, modal);
        try {
            initComponents();
            pack();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Creates new form HelpDialog */
    public HelpDialog() {
        this(null, "", false);
    }

    public HelpDialog(Performance performance, String imageFilePath) {
        // Non-modal, so the caller keeps running while the help image is shown.
        this(performance.getMainFrame(), "iPAS Help", false);

        // Stored before loadImage, which reads the script path and the error dispatcher through
        // it.
        this.performance = performance;
        loadImage(imageFilePath);

        // Packed again so the window fits the image just loaded.
        pack();
        setLocation(25, 25);

        applyDecorator(performance.getCrew().getDecorator());
        return;
    }


    // ------------------------------------------------------------------------
    //  initComponents
    // ------------------------------------------------------------------------
    private void initComponents() throws Exception {

        mainPanel.setLayout(mainLayout);

        continueButton.setPreferredSize(new Dimension(80, 30));
        continueButton.setText("Continue");
        continueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jbcMetallicPushButton1_actionPerformed(e);
            }
        });
        buttonPanel.setOpaque(false);

        imagePanel.setOpaque(false);
        this.getContentPane().add(mainPanel);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(continueButton, null);
        mainPanel.add(imagePanel, BorderLayout.CENTER);
        imagePanel.add(imageLabel, null);

    }// end initComponents


    // ------------------------------------------------------------------------
    //  applyDecorator
    // ------------------------------------------------------------------------
    private void applyDecorator(Decorator decor){

        mainPanel.setBackground(decor.stageBackground);


    }// end applyDecorator

    // ------------------------------------------------------------------------
    //  loadImage
    // ------------------------------------------------------------------------
    /** Load the image from the main lesson folder, the shared files folder
     *  or the application images folder
     */
    private void loadImage(String imageFileName) {

        // With no name the dialog shows no image, and no error is reported.
        if(imageFileName == null)
            return;

        // Candidates in priority order: the folder of the current script, 'shared files/images'
        // under that folder's parent, then the application images folder.
        String mainScriptPath = FileUtils.extractPath(performance.getScriptFilePath());
        String mainImagePath = mainScriptPath + imageFileName;
        String sharedScriptPath = new File(mainScriptPath).getParent();
        String sharedImagePath = sharedScriptPath +  "/shared files/images/" + imageFileName;
        String imagePath = Constants.IMAGES_PATH + imageFileName;

        String imageFilePath = null;

        // The first existing file wins, so a lesson image overrides a shared or application image
        // with the same name.
        if(FileUtils.isFile(mainImagePath))
            imageFilePath = mainImagePath;
        else if(FileUtils.isFile(sharedImagePath))
            imageFilePath = sharedImagePath;
        else if(FileUtils.isFile(imagePath))
            imageFilePath = imagePath;

        // When no candidate exists, the error goes to the crew and the dialog opens without an
        // image.
        if(imageFilePath != null)
            imageLabel.setIcon(new ImageIcon(imageFilePath));
        else
            performance.getCrew().dispatchError("Unable to find image: " + imageFileName);

        return;

    }// end loadImage


    // ------------------------------------------------------------------------
    //  jbcMetallicPushButton1_actionPerformed
    // ------------------------------------------------------------------------
    void jbcMetallicPushButton1_actionPerformed(ActionEvent e) {

        // Only hides; the window can be shown again with the same image.
        setVisible(false);

    }

}// end HelpDialog

package ipas.commands;

import ipas.commands.components.HTTPPanel;
import ipas.mainPanels.Stage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.swing.Timer;

import drasanor.ftp.URLLauncherII;

/**
 * Displays an external web page.
 */
public class CmdOpenURL extends CmdBase {
    public static String ID = "OPEN_URL";
    
    private URL url;
    private String urlText;
    private HTTPPanel httpPanel = null;
    private boolean showInBrowser;
    private boolean isFile;	// Indicates if URL is a relative file path
    
    /***************************************************************
     *                        Constructor                          *
     ***************************************************************/
    public CmdOpenURL(CmdParameters p) {
        super(p, ID);
        urlText = p.getValue().replace('|', '/');
        showInBrowser = p.hasParam("BROWSER");
        isFile = p.hasParam("FILE");
    }
    
    /***************************************************************
     *          Advance to the next command after a delay          *
     ***************************************************************/    
    private Timer timer = new Timer(5000, new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            stop();
            next();
        }
    });
    
    /***************************************************************
     *                    Show HTTP panel                          *
     ***************************************************************/
    public synchronized void start() {
        if (isRunning())
            return;
        super.start();
        // Create the HTTP panel...
        httpPanel = new HTTPPanel();
        httpPanel.decorate( getCrew().getDecorator() );
        try {
        	if (showInBrowser) {
                // Open in the default web browser
                // If the url points to a resource file, use full path to it
                if (isFile) {
                    // Determine full file path
                    String root = System.getProperty("user.dir", ".");
                    String path = root + File.separator + getSharedFilesPath();
                    // Now open the file...
                    URI uri = URLLauncherII.filePathToURI(path, urlText);
                        new URLLauncherII(
                            getPerformance().getMainFrame() // parent frame
                            ).openURI(uri);
                } else {
                    // Open the URL normally...
                    new URLLauncherII( getPerformance().getMainFrame() )
                        .openURI(urlText);
                }
                // Show the message...
            	httpPanel.setShowBrowserMsg(true);
        	} else {
        		httpPanel.setShowBrowserMsg(false);
                url = new URL(urlText);
                httpPanel.setURL(url);
        	}
        } catch (Exception ex) {
            // Try next command...
            httpPanel = null;
            stop();
            next();
            return;
        }
        
        if (showInBrowser)
        	timer.start();
        
        // Render panel and continue showing lesson...
        Stage stage = getStage();
        stage.setBorderLayout();
        stage.addComponent(httpPanel);
    }
    
    /***************************************************************
     *                    Remove HTTP panel                        *
     ***************************************************************/
    public synchronized void stop() {
        super.stop();
        timer.stop();
        Stage stage = getStage();
        stage.removeComponent(httpPanel);
        stage.setXYLayout();
    }
}

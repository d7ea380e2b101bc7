package drasanor.ftp;

import com.apple.mrj.MRJFileUtils;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * This class helps launching the default email client
 * and the default web browser on Mac OS and Windows.
 *
 */
public class URLLauncher {

    // parent frame
    private Frame parentFrame;
    // are we running on mac os environment?
    private boolean isMacOs;


    public URLLauncher(Frame frame) {
        parentFrame = frame;
        isMacOs =
            (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1);
    }


    /**
     * This method launches the default web browser in order to display
     * a URL page...
     *
     * @param url
     * @see java.net.URL
     * @see java.net.URL#toString
     */
    public void browser(URL url) {
        browser(url.toString());
    }


    /**
     * This method launches the default web browser in order to display
     * a URL page...
     *
     * @param url
     */
    public void browser(String url) {
        boolean passed = true;
        // running on mac os?
        if (isMacOs) {
            try {
                MRJFileUtils.openURL(url);
            } catch (IOException ex) {
                passed = false;
            }
        } else {
            try {
                // first try the plain start command
                Runtime.getRuntime().exec("start "+url);
            } catch (IOException ex) {
                passed = false;
            }
            // fall back to starting through cmd
            if (!passed) {
                passed = true;
                try {
                    Runtime.getRuntime().exec("cmd /c start "+url);
                } catch (IOException ex) {
                    passed = false;
                }
            }
        }

        if (!passed) {
            JOptionPane.showMessageDialog(parentFrame,
                                          "Unable to launch your default browser.");
        }
    }


    /**
     * This method launches the user default email client.
     *
     * @param address
     */
    public void mailer(String address) {
        try {
            if (isMacOs) {
                MRJFileUtils.openURL(address);
            } else {
                try {
                    Runtime.getRuntime().exec("start "+address);
                } catch (IOException ex) {
                    // fall back to starting through cmd
                    Runtime.getRuntime().exec("cmd /c start "+address);
                }
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(parentFrame,
                                          "Unable to launch your default email software.");
        }
    }

}

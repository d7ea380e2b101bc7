package drasanor.ftp;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens a URI in the default web browser through java.awt.Desktop,
 * falling back to URLLauncher.
 */
public class URLLauncherII {

    // parent frame for messages
    private Frame parentFrame;

    public URLLauncherII(Frame parent) {
        parentFrame = parent;
    }

    /**
     * Builds a file URI for a path relative to dirPath; text after the first '#' is the fragment.
     */
    public static URI filePathToURI(String dirPath, String relPath) throws URISyntaxException {
        int hash = relPath.indexOf('#');
        String part = (hash < 0) ? relPath : relPath.substring(0, hash);
        URI uri = new File(dirPath, part).toURI();
        return (hash < 0) ? uri : new URI("file", null, uri.getPath(), relPath.substring(hash + 1));
    }

    public void openURI(URI uri) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(uri);
                return;
            } catch (Exception ex) {
                // fall back below
            }
        }
        new URLLauncher(parentFrame).browser(uri.toString());
    }

    public void openURI(String url) throws URISyntaxException {
        openURI(new URI(url));
    }
}

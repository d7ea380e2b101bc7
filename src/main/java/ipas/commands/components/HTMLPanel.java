/*
 * Shows HTML pages in a read-only, transparent text pane and turns link events into actions.
 * Hovering a link sets the cursor by the suffix of its target. Clicking plays .wav links on the
 * crew's wave player and .mov links on the video player inside a transparent overlay panel. http
 * links open in the pane, or in the external browser when they contain "?browser". Mouse moves are
 * remembered so video can be placed where the pointer was, and each page change rewires the
 * buttons of embedded forms.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.OverlayLayout2;

import ipas.crew.Crew;
import ipas.crew.Decorator;
import ipas.crew.VideoPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import drasanor.ftp.URLLauncher;
import drasanor.iPasToolkit.WaveFilePlayer;

public class HTMLPanel extends JPanel {
    private Crew crew;
    private JTextPane htmlPane = new JTextPane();
    private VideoPlayer videoPlayer;
    private URLLauncher urlLauncher = new URLLauncher(null);
    private OverlayLayout2 overlayLayout = new OverlayLayout2();
    private JPanel overlayPanel = new JPanel();
    /**
     * Latest mouse move over the pane; playVideo reads its point, so it must be set before a .mov
     * link is clicked.
     */
    private MouseEvent lastMouseEvent;
    private Cursor audioCursor;
    private Cursor videoCursor;

    public HTMLPanel(Crew crew) {
        try {
            this.crew = crew;
            htmlPane.setEditorKit(new HTMLEditorKit());
            audioCursor = createCursor("audio.png");
            videoCursor = createCursor("video.png");
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads a cursor image from a path relative to the working directory, with the hotspot at
     * (10,10). It falls back to the hand cursor when the file is absent.
     */
    private Cursor createCursor(String name) {
        String path = "lib/cursors/" + name;
        if (new File(path).exists()) {
            return this.getToolkit().createCustomCursor(this.getToolkit().createImage(path),
                    new Point(10,10), name);
        } else {
            return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        }
    }

    //====public Methods=========================

    public void decorate(Decorator decorator) {
    }

    public void setBackgroundColor(Color aColor) {
    }

    public void setURL(String url) {
        try {
            // A failed load is only printed, and the pane keeps its current page.
            htmlPane.setPage(url);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    //====private Methods========================

    void jbInit() throws Exception {
        htmlPane.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
                public void hyperlinkUpdate(HyperlinkEvent e) {
                    onHyperlink(e);
                }
            });

        htmlPane.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    lastMouseEvent = e;
                }
            });

        this.setLayout(overlayLayout);
        this.setOpaque(false);
        htmlPane.setFont(new java.awt.Font("Tahoma", Font.BOLD, 14));
        htmlPane.setOpaque(false);
        htmlPane.setEditable(false);
        htmlPane.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    onPropertyChange(evt);
                }
            });
        overlayPanel.setOpaque(false);
        overlayPanel.setLayout(null);
        // Added before the pane, the overlay sits above it in Swing's z-order, so video placed in
        // it is drawn over the page.
        this.add(overlayPanel);
        this.add(htmlPane, null);
    }

    /**
     * Each child of the pane is cast to Container and its first child read, so this relies on
     * every embedded component being a wrapper with at least one child. Buttons found get a
     * listener that prints the click event.
     */
    private void attachFormButtonListeners() {
        System.out.println("Number of Components in htmlPane: " + htmlPane.getComponentCount());

        for (int i = 0; i < htmlPane.getComponentCount(); i++) {
            Container c = (Container) htmlPane.getComponent(i);
            Component c2 = c.getComponent(0);

            if (c2 instanceof JButton) {
                JButton button = (JButton) c2;
                button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            System.out.println(e);
                        }
                    });
            }
        }
    }

    private void playAudio(URL url) {
        WaveFilePlayer player = crew.getWaveFilePlayer();
        player.setURL(url);
        player.start();
    }

    private void playVideo(URL url) {
        videoPlayer = crew.getVideoPlayer();
        videoPlayer.setURL(url);
        videoPlayer.setPanel(overlayPanel, lastMouseEvent.getPoint());
        videoPlayer.start();
    }

    /**
     * Suffix tests on the description are case-sensitive, so "clip.WAV" gets neither the audio
     * cursor nor playback, while the http test lowercases first. Any event that is neither
     * ACTIVATED nor ENTERED is treated as an exit and restores the default cursor. A clicked link
     * matching none of the three cases only produces the log line.
     */
    private void onHyperlink(HyperlinkEvent e) {

        URL url = e.getURL();
        String desc = e.getDescription();
        String msg;

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            msg = "MOUSE CLICKED...";
        } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            msg = "MOUSE ENTERED...";
            if (desc.endsWith(".wav")) {
                crew.getDecorator().setCursor(audioCursor);
            } else if (desc.endsWith(".mov")) {
                crew.getDecorator().setCursor(videoCursor);
            } else {
                crew.getDecorator().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
        } else {
            msg = "MOUSE EXITED....";
            crew.getDecorator().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        msg += desc;
        System.out.println(msg);

        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            if (desc.endsWith(".wav")) {
                playAudio(url);

            } else if (desc.endsWith(".mov")) {
                playVideo(url);

            } else if (desc.toLowerCase().startsWith("http:")) {
                // "?browser" links open in the external browser instead of this pane
                if (desc.toLowerCase().indexOf("?browser") != -1) {
                    urlLauncher.browser(url);
                } else {
                    // The raw description, not the resolved URL, is loaded into the pane.
                    setURL(desc);
                }
            }
        }
    }

    private void onPropertyChange(PropertyChangeEvent evt) {
        // Fires on each new page, so listeners are attached again for every page loaded; the name
        // match ignores case.
        if (evt.getPropertyName().equalsIgnoreCase("page")) {
            attachFormButtonListeners();
        }
    }
}

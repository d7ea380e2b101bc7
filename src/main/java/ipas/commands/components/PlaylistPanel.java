/*
 * Lists the current soloist's saved wave recordings from the assessments folder and lets the user
 * play, stop, keep or delete them, while showing the stored report and image for the selected one.
 * The constructor builds the widgets, fills the list through loadRecordings and subscribes to the
 * crew's wave player; start() then picks the first selection. Each settled selection change runs
 * updateButtons, which sets the buttons, records the choice with the secretary and calls
 * loadAssessment. Player events switch the Play and Stop buttons, and Keep and Delete change files
 * on disk before rebuilding the list. The fileNames array must stay parallel to the list rows,
 * because the renderer, path building and file actions all index it by row.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.Performance;
import ipas.articles.Evaluation;
import ipas.crew.Crew;
import ipas.crew.Decorator;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

import drasanor.iPasToolkit.WaveFilePlayer;
import drasanor.iPasToolkit.WavePlayerEvent;
import drasanor.iPasToolkit.WavePlayerListener;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Utils;

/**
 * Panel whose list rows map one-to-one onto fileNames; the owner is expected to construct it,
 * optionally call setupButtons, then call start() and later stop().
 */
public class PlaylistPanel extends JPanel {
    private Crew crew;
    /**
     * Base names of the matching recordings, in the same order as the list rows; a leading "$"
     * marks a kept recording.
     */
    private String[] fileNames;
    private Frame frame;
    private Performers performers;
    /**
     * True until start() runs, so selections made while filling the panel make no click sound in
     * updateButtons.
     */
    private boolean starting = true;
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel centerPanel = new JPanel();
    private JPanel southPanel = new JPanel();
    private JPanel northPanel = new JPanel();
    private JbcBevelText titleText = new JbcBevelText();
    private BorderLayout centerLayout = new BorderLayout();
    private BorderLayout southLayout = new BorderLayout();
    private JScrollPane listScroll = new JScrollPane();
    private JList recordingList = new JList();
    private JPanel westPanel = new JPanel();
    private JPanel eastPanel = new JPanel();
    private Border textBorder;
    private Border paddingBorder;
    private JPanel detailsPanel = new JPanel();
    private JTextArea reportArea = new JTextArea();
    private BorderLayout detailsLayout = new BorderLayout();
    private Border detailsBorder;
    private JPanel warningPanel = new JPanel();
    private JPanel imagePanel = new JPanel();
    private JScrollPane imageScroll = new JScrollPane();
    private JLabel imageLabel = new JLabel();
    private BorderLayout imagePanelLayout = new BorderLayout();
    private Border imageBorder;
    private JPanel controlsPanel = new JPanel();
    private JPanel spacerPanel = new JPanel();
    private JPanel transportPanel = new JPanel();
    private BorderLayout controlsLayout = new BorderLayout();
    private JSlider volumeSlider = new JSlider();
    private VerticalFlowLayout transportLayout = new VerticalFlowLayout();
    private JPanel eastButtonsPanel = new JPanel();
    private BorderLayout eastLayout = new BorderLayout();
    private VerticalFlowLayout eastButtonsLayout = new VerticalFlowLayout();
    private JbcMetallicPushButton extraButton1 = new JbcMetallicPushButton();
    private JbcMetallicPushButton extraButton2 = new JbcMetallicPushButton();
    private JbcMetallicPushButton deleteButton = new JbcMetallicPushButton();
    private JbcMetallicPushButton keepButton = new JbcMetallicPushButton();
    private JPanel buttonSpacer = new JPanel();
    private JbcMetallicPushButton playButton = new JbcMetallicPushButton();
    private JbcMetallicPushButton stopButton = new JbcMetallicPushButton();
    private Border controlsBorder;
    private JTextArea warningText = new JTextArea();
    private BorderLayout warningLayout = new BorderLayout();
    private Border spareBorder;
    private Border warningBorder;
    private JbcMetallicPushButton extraButton3 = new JbcMetallicPushButton();

    /**
     * The crew and performers must be set before loadRecordings and addPlayerListener, which both
     * read them. Any exception is only printed, so a failure leaves a partly built panel rather
     * than aborting construction.
     */
    public PlaylistPanel(String title, Performance performance) {
        try {
            initComponents();
            this.frame = performance.getMainFrame();
            this.crew = performance.getCrew();
            this.performers = performance.getPerformers();
            // An empty title keeps the default heading set in initComponents.
            if (title.length() > 0) titleText.setText(title);
            // extra buttons stay hidden until setupButtons configures them
            extraButton1.setVisible(false);
            extraButton2.setVisible(false);
            extraButton3.setVisible(false);
            warningText.setVisible(false);
            // Nothing is playing yet, so Stop starts disabled; Play is enabled only once a row is
            // selected.
            stopButton.setEnabled(false);
            loadRecordings();
            addPlayerListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout: the list fills the centre, the Keep, Delete and three extra buttons sit
     * on the east, and the south holds the report area with the warning on its left, the image
     * below it and the Play/Stop buttons plus volume slider on its right. All action buttons start
     * disabled until updateButtons sees a selection.
     */
    private void initComponents() throws Exception {
        textBorder =
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEtchedBorder(new Color(3, 3, 3),
                                Color.black),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5));
        paddingBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        detailsBorder =
                BorderFactory.createCompoundBorder(BorderFactory
                        .createBevelBorder(0, Color.white, Color.white,
                                new Color(99, 99, 99), new Color(142, 142,
                                        142)), BorderFactory
                        .createEmptyBorder(0, 5, 5, 5));
        imageBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);
        controlsBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);
        warningBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);

        this.setLayout(mainLayout);
        titleText.setText("Pick a Recording");
        titleText.setFont(new java.awt.Font("Dialog", 0, 24));
        centerPanel.setLayout(centerLayout);
        southPanel.setLayout(southLayout);
        southPanel.setBorder(paddingBorder);
        southPanel.setOpaque(false);
        southPanel.setPreferredSize(new Dimension(179, 245));
        // Every selection change goes through list_valueChanged, which refreshes buttons and
        // details.
        recordingList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                list_valueChanged(e);
            }
        });
        westPanel.setOpaque(false);
        westPanel.setPreferredSize(new Dimension(50, 10));
        eastPanel.setOpaque(false);
        eastPanel.setPreferredSize(new Dimension(125, 10));
        eastPanel.setLayout(eastLayout);
        listScroll
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listScroll.setAutoscrolls(true);
        listScroll.setBorder(BorderFactory.createRaisedBevelBorder());
        listScroll.setPreferredSize(new Dimension(25, 25));
        this.setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
        northPanel.setOpaque(false);
        centerPanel.setOpaque(false);
        recordingList.setBackground(Color.lightGray);
        recordingList.setFont(new java.awt.Font("Dialog", 1, 12));
        recordingList.setBorder(BorderFactory.createLoweredBevelBorder());
        // Single selection keeps getSelectedIndex meaningful as the one row that the file actions
        // work on.
        recordingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        recordingList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                list_mouseClicked(e);
            }
        });
        recordingList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                list_keyPressed(e);
            }
        });
        reportArea.setBackground(Color.darkGray);
        reportArea.setForeground(Color.green);
        reportArea.setBorder(textBorder);
        reportArea.setPreferredSize(new Dimension(21, 21));
        reportArea.setEditable(false);
        reportArea.setLineWrap(true);
        reportArea.setWrapStyleWord(true);
        detailsPanel.setLayout(detailsLayout);
        detailsPanel.setBorder(detailsBorder);
        warningPanel.setLayout(warningLayout);
        warningPanel.setBorder(warningBorder);
        warningPanel.setPreferredSize(new Dimension(75, 35));
        imagePanel.setBorder(imageBorder);
        imagePanel.setPreferredSize(new Dimension(10, 125));
        imagePanel.setLayout(imagePanelLayout);
        controlsPanel.setBorder(controlsBorder);
        controlsPanel.setPreferredSize(new Dimension(125, 35));
        controlsPanel.setLayout(controlsLayout);
        // Moving the slider sets the player volume straight away, including during playback.
        volumeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                sliderVolume_stateChanged(e);
            }
        });
        transportPanel.setLayout(transportLayout);
        transportLayout.setAlignment(1);
        transportPanel.setPreferredSize(new Dimension(80, 10));
        eastButtonsPanel.setOpaque(false);
        eastButtonsPanel.setPreferredSize(new Dimension(100, 10));
        eastButtonsPanel.setLayout(eastButtonsLayout);
        eastButtonsLayout.setAlignment(1);
        eastButtonsLayout.setVgap(0);
        deleteButton.setEnabled(false);
        deleteButton.setPreferredSize(new Dimension(10, 24));
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDelete_actionPerformed(e);
            }
        });
        keepButton.setEnabled(false);
        keepButton.setPreferredSize(new Dimension(10, 24));
        keepButton.setText("Keep");
        keepButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnKeep_actionPerformed(e);
            }
        });
        buttonSpacer.setOpaque(false);
        buttonSpacer.setPreferredSize(new Dimension(90, 5));
        playButton.setEnabled(false);
        playButton.setText("Play");
        playButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPlay_actionPerformed(e);
            }
        });
        stopButton.setText("Stop");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnStop_actionPerformed(e);
            }
        });
        volumeSlider.setOrientation(SwingConstants.VERTICAL);
        volumeSlider.setPaintTicks(true);
        volumeSlider.setPreferredSize(new Dimension(45, 200));
        warningText.setFont(new java.awt.Font("Dialog", 1, 11));
        warningText.setForeground(Color.red);
        warningText.setBorder(null);
        warningText.setOpaque(false);
        warningText.setEditable(false);
        // The expiry period comes from the constants; this text is shown only for recordings that
        // are not kept.
        warningText.setText("This recording will be deleted after "
                + Constants.RECENT_RECORDINGS_EXPIRATION + " days!");
        warningText.setLineWrap(true);
        warningText.setWrapStyleWord(true);
        extraButton1.setEnabled(false);
        extraButton1.setPreferredSize(new Dimension(10, 24));
        extraButton2.setEnabled(false);
        extraButton2.setPreferredSize(new Dimension(10, 24));
        extraButton3.setEnabled(false);
        extraButton3.setPreferredSize(new Dimension(10, 24));
        this.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(listScroll, BorderLayout.CENTER);
        listScroll.getViewport().add(recordingList, null);
        this.add(southPanel, BorderLayout.SOUTH);
        this.add(northPanel, BorderLayout.NORTH);
        northPanel.add(titleText, null);
        this.add(westPanel, BorderLayout.WEST);
        this.add(eastPanel, BorderLayout.EAST);
        eastPanel.add(eastButtonsPanel, BorderLayout.WEST);
        eastButtonsPanel.add(keepButton, null);
        eastButtonsPanel.add(deleteButton, null);
        eastButtonsPanel.add(buttonSpacer, null);
        eastButtonsPanel.add(extraButton1, null);
        eastButtonsPanel.add(extraButton2, null);
        eastButtonsPanel.add(extraButton3, null);
        southPanel.add(detailsPanel, BorderLayout.CENTER);
        detailsPanel.add(reportArea, BorderLayout.CENTER);
        detailsPanel.add(warningPanel, BorderLayout.WEST);
        warningPanel.add(warningText, BorderLayout.CENTER);
        detailsPanel.add(imagePanel, BorderLayout.SOUTH);
        imagePanel.add(imageScroll, BorderLayout.CENTER);
        imageScroll.getViewport().add(imageLabel, null);
        controlsPanel.add(transportPanel, BorderLayout.CENTER);
        transportPanel.add(playButton, null);
        transportPanel.add(stopButton, null);
        controlsPanel.add(volumeSlider, BorderLayout.EAST);
        detailsPanel.add(spacerPanel, BorderLayout.NORTH);
        detailsPanel.add(controlsPanel, BorderLayout.EAST);
    } // initComponents

    /**
     * Renders each row with its kind of recording: names that start with "$" read as kept and are
     * drawn black, all others read as not kept and are drawn red. The value is the date string
     * from loadRecordings, and index is used to look up fileNames, so both arrays must share
     * order.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            String s = value.toString();
            if (fileNames[index].startsWith("$"))
                setText(" Recording on " + s + " (keeping)"); // $ prefix = do not delete
            else
                setText(" Recent recording on " + s + " (not keeping)");
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            // This runs after the selection colours, so the text colour depends only on kept
            // state, even for the selected row; only the background shows the selection.
            if (fileNames[index].startsWith("$"))
                setForeground(Color.black);
            else
                setForeground(Color.red);
            setOpaque(true);
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            return this;
        }
    }

    // listen for player status events
    // we want to know when the playback stops
    private void addPlayerListener() {
        // Player events are forwarded to playerStateChanged so the transport buttons follow the
        // real playback state.
        WavePlayerListener playerListener = new WavePlayerListener() {
            public void stateChanged(WavePlayerEvent e) {
                playerStateChanged(e);
            }
        };
        crew.getWaveFilePlayer().addListener(playerListener);
    }

    // if stopped we can enable controls
    // if playing we can't
    private void playerStateChanged(WavePlayerEvent e) {
        // Stop is disabled before updateButtons runs, so updateButtons takes its Play branch
        // instead of clicking Stop again.
        if (e.getState() == WaveFilePlayer.STOPPED) {
            playButton.setEnabled(true);
            stopButton.setEnabled(false);
            updateButtons();
        }
        if (e.getState() == WaveFilePlayer.PLAYING) {
            // Keep and Delete are locked during playback so the file being played is not renamed
            // or removed.
            playButton.setEnabled(false);
            stopButton.setEnabled(true);
            deleteButton.setEnabled(false);
            keepButton.setEnabled(false);
        }
    }

    // return the path + name to a file in the recording list
    private String getFilePath(int index, String prefix, String suffix) {
        // Builds the assessments folder plus prefix, base name, a dot and the suffix; for example,
        // prefix "$" and suffix "png" on base name N give the folder path followed by "$N.png". An
        // empty suffix leaves a trailing dot.
        StringBuffer b = new StringBuffer(Constants.ASSESSMENTS_PATH);
        b.append(prefix); // $prefix= do not delete
        b.append(fileNames[index]);
        b.append('.');
        b.append(suffix);
        return b.toString();
    }

    /**
     * Path without a prefix, so for a kept name the "$" already in fileNames is kept.
     */
    private String getFilePath(int index, String suffix) {
        return getFilePath(index, "", suffix);
    }

    // extract the time stamp -- all characters before the file extension.
    // a leading $ denotes keepers !
    private long parseTimestamp(String fileName) {
        // Reads the part before the first dot as hexadecimal, skipping a leading "$"; for example
        // "$1a.x" gives substring(1, 3) = "1a", which is 26.
        int pos1 = 0;
        int pos2 = fileName.indexOf('.');
        if (fileName.startsWith("$")) pos1 = 1;
        // With no dot, or a dot at position 0, the whole name is parsed, "$" included, and
        // parseLong throws; loadRecordings catches that and shows the name instead.
        if (pos2 > 0) fileName = fileName.substring(pos1, pos2);
        return Long.parseLong(fileName, 16);
    }

    // load a list of recordings made by the current soloist
    private void loadRecordings() {
        // Rebuilds fileNames and the list model from the folder each time it is called, so Keep
        // and Delete can simply call it again to refresh.
        Vector waveList = new Vector();
        String[] fileList = FileUtils.getFileList(Constants.ASSESSMENTS_PATH);
        PerformerProfile soloist = performers.getSoloist();
        String searchStr;
        // With no soloist every file whose name ends in ".wav" is accepted; otherwise only names
        // ending in a dot, the cleaned student ID (or the cleaned name when the ID is empty) and
        // ".wav" match.
        if (soloist == null)
            searchStr = ".wav";
        else if (soloist.getStudentID().length() > 0)
            searchStr =
                    '.' + FileUtils.sanatizeFTPDirName(soloist.getStudentID())
                            + ".wav";
        else
            searchStr =
                    '.' + FileUtils.sanatizeFTPDirName(soloist.getName())
                            + ".wav";
        for (int i = 0; i < fileList.length; i++) {
            if (FileUtils.hasSuffix(fileList[i], searchStr))
                waveList.addElement(fileList[i]);
        }
        // keep the file name of each recording on hand;
        // a leading $ marks a recording that is kept
        fileNames = new String[waveList.size()];
        for (int i = 0; i < waveList.size(); i++) {
            String waveFileName = (String) waveList.elementAt(i);
            fileNames[i] = FileUtils.removeSuffix(waveFileName);
        }
        // sort them alphabetical descending
        for (int i = 0; i < fileNames.length; i++) {
            for (int j = i + 1; j < fileNames.length; j++) {
                if (fileNames[i].compareToIgnoreCase(fileNames[j]) < 0) {
                    String hold = fileNames[i];
                    fileNames[i] = fileNames[j];
                    fileNames[j] = hold;
                }
            }
        }
        // show the hex time stamp of each name as a date,
        // or the name itself if it has no time stamp
        String[] listData = new String[fileNames.length];
        // Renders times such as a weekday, month, day and 12-hour time with AM/PM marker.
        SimpleDateFormat formattedDate =
                new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a");
        // waveList.size() equals fileNames.length here, so every row gets a label.
        for (int i = 0; i < waveList.size(); i++) {
            String fileName = fileNames[i];
            String dateStr = null;
            try {
                long timeStamp = parseTimestamp(fileName);
                dateStr = formattedDate.format(new Date(timeStamp));
            } catch (Exception ex) {
                dateStr = FileUtils.removeSuffix(fileName);
            }
            listData[i] = dateStr;
        }
        // A new list model replaces the old rows; the renderer then reads fileNames by the same
        // indices.
        recordingList.setListData(listData);
        // perform cell rendering
        recordingList.setCellRenderer(new MyCellRenderer());
    }

    // load the image and text report for the selected recording
    private void loadAssessment() {
        // Called only from updateButtons after it has checked that a row is selected.
        int index = recordingList.getSelectedIndex();
        try {
            Evaluation evaluation =
                    Evaluation.loadEvaluation(getFilePath(index, "dat"));
            String[] accuracyReport = evaluation.getAccuracyReport();
            StringBuffer strBuf =
                    new StringBuffer(evaluation.scriptTitle + '\n');
            strBuf.append("Grade: " + evaluation.grade + "    Tempo: "
                    + Math.round(evaluation.tempoFactor * 100) + "%" + '\n');
            // append the accuracy report lines
            for (int i = 0; i < accuracyReport.length; i++) {
                // Accuracy lines are joined with four spaces, not line breaks, and the area wraps
                // them by word.
                strBuf.append(accuracyReport[i] + "    ");
            }
            reportArea.setText(strBuf.toString());
            // remember the title of the selection
            crew.getSecretary().remember("Playlist Selection Title",
                    evaluation.performer.getName() + ": "
                            + evaluation.scriptTitle);
        } catch (Exception ex) {
            crew.getSecretary().remember("Playlist Selection Title",
                    (String) recordingList.getSelectedValue());
            reportArea
                    .setText("No assessment information found for this recording.");
        }
        // was an image saved along with the wave recording?
        Image image = Utils.loadImage(frame, getFilePath(index, "png"));
        imageLabel.setIcon(new ImageIcon(image));
    }

    /**
     * Brings all controls into line with the current selection: with none, every button is
     * disabled; with one, it records the choice, loads its details and enables the actions that
     * apply. It runs on selection changes and after playback stops.
     */
    private void updateButtons() {
        int index = recordingList.getSelectedIndex();
        // no selection, no activation
        if (index == -1) {
            extraButton1.setEnabled(false);
            extraButton2.setEnabled(false);
            extraButton3.setEnabled(false);
            stopButton.setEnabled(false);
            playButton.setEnabled(false);
            deleteButton.setEnabled(false);
            keepButton.setEnabled(false);
            return;
        }
        // only recordings that are not kept yet can be kept
        keepButton.setEnabled(!fileNames[index].startsWith("$"));
        warningText.setVisible(keepButton.isEnabled());
        // The stored path uses an empty suffix, so it ends in a dot and callers can append their
        // own extension.
        crew.getSecretary().remember("Playlist Selection File",
                getFilePath(index, ""));
        // load the image and assessment report
        loadAssessment();
        extraButton1.setEnabled(true);
        extraButton2.setEnabled(true);
        extraButton3.setEnabled(true);
        deleteButton.setEnabled(true);
        // An enabled Stop means playback is running; clicking it stops the old recording when the
        // selection moves, and Play is then left for playerStateChanged to re-enable.
        if (stopButton.isEnabled()) {
            // stop the current playback
            stopButton.doClick();
        } else {
            // else allow play
            playButton.setEnabled(true);
        }
        // No click sound while the panel is still being filled or before start() has run.
        if (!starting)
            crew.playEffect("MOUSE_CLICK");
    }

    // someone picked something different from the list.
    // maybe they want to hear it, so mark it as the selection.
    void list_valueChanged(ListSelectionEvent e) {
        // Waits for the final event of a selection gesture so updateButtons, with its file
        // loading, runs once per change.
        if (e.getValueIsAdjusting()) return;
        updateButtons();
    }

    // apply the decorator's stage font and background
    public void decorate(Decorator decorator) {
        // Title font size 22 and the stage background colour behind the image.
        decorator.setupStageFont(titleText, 22);
        imageScroll.setBackground(decorator.stageBackground);
    }

    // listen for enter in the list box as a play command
    void list_keyPressed(KeyEvent e) {
        // Enter in the list acts like the Play button, which itself does nothing when Play is
        // disabled.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) playButton.doClick();
    }

    // listen for for double clicks in the list box as a play command
    void list_mouseClicked(MouseEvent e) {
        // A double click acts like Play; the first click of it has already selected the row.
        if (e.getClickCount() == 2) playButton.doClick();
    }

    // play the selected recording
    void btnPlay_actionPerformed(ActionEvent e) {
        int index = recordingList.getSelectedIndex();
        // No selection means nothing to play.
        if (index == -1) return;
        WaveFilePlayer player = crew.getWaveFilePlayer();
        try {
            player.setFileName(getFilePath(index, "wav"));
            player.start();
            // The slider's current value is applied after the player starts; the handler ignores
            // its event, so null is accepted.
            sliderVolume_stateChanged(null);
        } catch (Exception ex) {
            // Errors from starting playback are reported through the crew instead of being thrown.
            crew.dispatchError("Problem playing recording.\n" + ex.getMessage());
        }
    }

    // stop the recording which is playing back at the moment
    void btnStop_actionPerformed(ActionEvent e) {
        // The player's resulting STOPPED event is what re-enables Play in playerStateChanged.
        crew.getWaveFilePlayer().stop();
    }

    // configure purpose-specific buttons using the information passed in
    // from the caller. If the text value is null, then button is hidden.
    // otherwise, the button text is set and a listener is attached.
    // format is "text:action-command"
    public void setupButtons(ActionListener listener, String btn1Info,
                             String btn2Info, String btn3Info) {
        // Each info string must contain a ':', because indexOf returns -1 otherwise and
        // substring(0, -1) throws; for example "Send:send" gives the label "Send" and the command
        // "send". Calling this again adds the listener a second time to each button set up.
        if (btn1Info != null) {
            extraButton1.addActionListener(listener);
            extraButton1.setVisible(true);
            int pos = btn1Info.indexOf(':');
            extraButton1.setText(btn1Info.substring(0, pos));
            extraButton1.setActionCommand(btn1Info.substring(pos + 1));
        }
        if (btn2Info != null) {
            extraButton2.addActionListener(listener);
            extraButton2.setVisible(true);
            int pos = btn2Info.indexOf(':');
            extraButton2.setText(btn2Info.substring(0, pos));
            extraButton2.setActionCommand(btn2Info.substring(pos + 1));
        }
        if (btn3Info != null) {
            extraButton3.addActionListener(listener);
            extraButton3.setVisible(true);
            int pos = btn3Info.indexOf(':');
            extraButton3.setText(btn3Info.substring(0, pos));
            extraButton3.setActionCommand(btn3Info.substring(pos + 1));
        }
    }

    // re-select the recording memorized in the secretary.
    // if nothing is there, then choose the first avaiable one.
    public synchronized void start() {
        // setSelectedValue matches against the displayed date labels and leaves the selection
        // unchanged when no row equals the stored value; with no stored value the top row is
        // chosen, if there is one.
        String selection = crew.getSecretary().recall("Last Playlist Selection");
        if (selection != null)
            recordingList.setSelectedValue(selection, true);
        else if (fileNames.length > 0)
            recordingList.setSelectedIndex(0);
        // From here on, selection changes play the click sound.
        starting = false; // allow clicks to make sounds now
    }

    // stop playback
    public synchronized void stop() {
        // Stops any playback, for example when the panel is hidden.
        crew.getWaveFilePlayer().stop();
    }

    // apply the current volume
    void sliderVolume_stateChanged(ChangeEvent e) {
        crew.getWaveFilePlayer().setVolume(volumeSlider.getValue());
    }

    // keep the currently selected assessment results
    void btnKeep_actionPerformed(ActionEvent e) {
        // Renames the recording's wav, png and dat files to "$"-prefixed names so that they are
        // treated as kept. It relies on a selection, which is guaranteed because Keep is enabled
        // only when a row is selected and the name lacks "$". The rename results are not checked.
        int index = recordingList.getSelectedIndex();
        File newFile = new File(getFilePath(index, "$", "wav"));
        new File(getFilePath(index, "wav")).renameTo(newFile);
        newFile = new File(getFilePath(index, "$", "png"));
        new File(getFilePath(index, "png")).renameTo(newFile);
        newFile = new File(getFilePath(index, "$", "dat"));
        new File(getFilePath(index, "dat")).renameTo(newFile);
        // Reloading re-sorts the list, which moves the newly kept recording below those not kept;
        // index 0 selects whatever is now on top.
        loadRecordings(); // top of list is 0
        recordingList.setSelectedIndex(0);
    }

    // delete the currently selected assessment results
    void btnDelete_actionPerformed(ActionEvent e) {
        // showConfirmDialog returns 0 (YES_OPTION) only for Yes; No or closing the dialog leaves
        // the files alone.
        int rslt =
                JOptionPane.showConfirmDialog(frame, "Okay to delete recording "
                        + "on " + recordingList.getSelectedValue(),
                        "Delete Confirmation", JOptionPane.YES_NO_OPTION);
        if (rslt != 0) return;
        int index = recordingList.getSelectedIndex();
        // Removes all three files of the recording; missing files are skipped without error
        // because the delete results are ignored.
        new File(getFilePath(index, "wav")).delete();
        new File(getFilePath(index, "dat")).delete();
        new File(getFilePath(index, "png")).delete();
        loadRecordings();
        // Only selects a row when some remain, since setting index 0 on an empty list would select
        // nothing useful.
        if (fileNames.length > 0) recordingList.setSelectedIndex(0);
    }

} // PlaylistPanel

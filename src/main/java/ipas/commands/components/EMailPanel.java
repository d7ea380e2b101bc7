/*
 * Builds a form for mailing the current performance. The constructor takes its helpers from a
 * Performance and fills the From, To and Subject fields from stored settings. If the From address
 * is empty or fails isValidEmail, it forces an edit of that address. Typing in To, editing the
 * sender, and the mailer's state all go through checkSendButton, which decides whether Send is
 * enabled and what the status line says. On Send, asMail builds a Mail from the fields, a note
 * carrying the grade report, and optional graph and recording attachments that share one base
 * path; settings are saved only when the mailer's send returns true. The recording preview drives
 * the crew's wave player, whose state events switch Play and Stop on and off.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.Performance;
import ipas.articles.Evaluation;
import ipas.articles.Mail;
import ipas.crew.Crew;
import ipas.crew.Decorator;
import ipas.crew.Mailer;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

import drasanor.iPasToolkit.WaveFilePlayer;
import drasanor.iPasToolkit.WavePlayerEvent;
import drasanor.iPasToolkit.WavePlayerListener;

public class EMailPanel extends JPanel {
    private Crew crew;
    private Frame parentFrame;
    private Performers performers;
    /**
     * Prefix read from stored settings; "dat", "png" and "wav" are appended to it directly to
     * locate the evaluation, graph and recording files.
     */
    private String recordingBasePath;
    /**
     * Every listener passed to addButtonListener, kept in the order it was registered.
     */
    private Vector listeners = new Vector();
    private Performance performance;

    private JPanel northPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JbcBevelText titleText = new JbcBevelText();
    private JPanel bottomPanel = new JPanel();
    private JPanel centerPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout bottomLayout = new BorderLayout();
    private JbcEllipticPushButton sendButton = new JbcEllipticPushButton();
    private JbcEllipticPushButton cancelButton = new JbcEllipticPushButton();
    private JPanel toPanel = new JPanel();
    private VerticalFlowLayout centerLayout = new VerticalFlowLayout();
    private JLabel toLabel = new JLabel();
    private JTextField toField = new JTextField();
    private BorderLayout toLayout = new BorderLayout();
    private JPanel subjectPanel = new JPanel();
    private JLabel subjectLabel = new JLabel();
    private JTextField subjectField = new JTextField();
    private BorderLayout subjectLayout = new BorderLayout();
    private JPanel notePanel = new JPanel();
    private JLabel noteLabel = new JLabel();
    private JTextArea noteArea = new JTextArea();
    private BorderLayout noteLayout = new BorderLayout();
    private JPanel optionsPanel = new JPanel();
    private JLabel optionsLabel = new JLabel();
    private BorderLayout optionsLayout = new BorderLayout();
    private JPanel checkPanel = new JPanel();
    private JCheckBox gradeCheck = new JCheckBox();
    private JCheckBox recordingCheck = new JCheckBox();
    private JCheckBox graphCheck = new JCheckBox();
    private VerticalFlowLayout checkLayout = new VerticalFlowLayout();
    private JPanel recordingPanel = new JPanel();
    private Border centerBorder;
    private BorderLayout fromLayout = new BorderLayout();
    private JTextField fromField = new JTextField();
    private JLabel fromLabel = new JLabel();
    private JPanel fromPanel = new JPanel();
    private JButton changeButton = new JButton();
    private Border noteBorder;
    private JPanel playPanel = new JPanel();
    private JbcEllipticPushButton stopButton = new JbcEllipticPushButton();
    private JbcEllipticPushButton playButton = new JbcEllipticPushButton();
    private VerticalFlowLayout volumeLayout = new VerticalFlowLayout();
    private JPanel sliderPanel = new JPanel();
    private BorderLayout recordingLayout = new BorderLayout();
    private JSlider volumeSlider = new JSlider();
    private JLabel statusLabel = new JLabel();

    public EMailPanel(Performance performance) {
        try {
            // Widgets must exist before loadSettings and checkSendButton read or set them, so the
            // widget tree is built first.
            initComponents();
            this.performance = performance;
            crew = performance.getCrew();
            performers = performance.getPerformers();
            parentFrame = performance.getMainFrame();
            // Hidden until the recording option is ticked; cbRecording_actionPerformed shows or
            // hides it from then on.
            recordingPanel.setVisible(false);
            addPlayerListener();
            // loadSettings reads crew and performers, so it must run after both are assigned
            // above.
            loadSettings();

            if (fromField.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(parentFrame,
                    "Your email address is required.  Click OK to continue.",
                    "iPAS Mailer",
                    JOptionPane.ERROR_MESSAGE);
                // doClick fires the change button's action listeners at once, so the password
                // prompt and profile editor run before the constructor goes on. If the user backs
                // out, the field stays as it was, and checkSendButton below keeps Send disabled.
                changeButton.doClick();

            } else if (!isValidEmail(fromField.getText().trim())) {
                JOptionPane.showMessageDialog(parentFrame,
                    "You must have a valid email address to email from iPAS.\n\nClick OK to continue.",
                    "iPAS Mailer",
                    JOptionPane.ERROR_MESSAGE);
                changeButton.doClick();
            }
            checkSendButton();
            decorate(crew.getDecorator());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the widget tree and wires Swing events to the handlers below. Sizes given here are
     * only preferred sizes; the layouts decide the final bounds. Cancel gets no handler here and
     * reacts only through listeners added with addButtonListener.
     */
    private void initComponents() throws Exception {
        centerBorder = BorderFactory.createEmptyBorder(0, 0, 0, 20);
        noteBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 178)), BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.setLayout(mainLayout);
        bottomPanel.setLayout(bottomLayout);

        sendButton.setBorderPainted(false);
        sendButton.setPreferredSize(new Dimension(100, 50));
        sendButton.setText("Send");
        sendButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnSend_actionPerformed(e);
                }
            });
        cancelButton.setBorderPainted(false);
        cancelButton.setPreferredSize(new Dimension(100, 50));
        cancelButton.setText("Cancel");
        titleText.setText("eMail a Performance");
        centerPanel.setLayout(centerLayout);
        toLabel.setPreferredSize(new Dimension(80, 17));
        toLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        toLabel.setText("To:  ");
        toPanel.setLayout(toLayout);
        subjectLabel.setPreferredSize(new Dimension(80, 17));
        subjectLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        subjectLabel.setText("Subject:  ");
        subjectPanel.setLayout(subjectLayout);
        noteLabel.setPreferredSize(new Dimension(80, 17));
        noteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        noteLabel.setText("Note:  ");
        noteLabel.setVerticalAlignment(SwingConstants.TOP);
        noteArea.setBorder(noteBorder);
        noteArea.setPreferredSize(new Dimension(59, 60));
        noteArea.setToolTipText("");
        notePanel.setLayout(noteLayout);
        optionsLabel.setPreferredSize(new Dimension(80, 17));
        optionsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        optionsLabel.setText("Options:  ");
        optionsPanel.setLayout(optionsLayout);
        checkPanel.setBackground(Color.white);
        checkPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        checkPanel.setLayout(checkLayout);
        // Selected and disabled together, so the user can never clear it and buildNoteText always
        // appends the grade report.
        gradeCheck.setEnabled(false);
        gradeCheck.setOpaque(false);
        gradeCheck.setFocusPainted(false);
        gradeCheck.setSelected(true);
        gradeCheck.setText("Include My Grade (always included)");
        recordingCheck.setOpaque(false);
        recordingCheck.setFocusPainted(false);
        recordingCheck.setText("Include My Recording");
        recordingCheck.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cbRecording_actionPerformed(e);
                }
            });
        graphCheck.setOpaque(false);
        graphCheck.setFocusPainted(false);
        graphCheck.setText("Include My Graph");
        recordingPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        recordingPanel.setMinimumSize(new Dimension(75, 50));
        recordingPanel.setPreferredSize(new Dimension(120, 10));
        recordingPanel.setLayout(recordingLayout);
        centerLayout.setAlignment(1);
        centerPanel.setBorder(centerBorder);
        centerPanel.setOpaque(false);
        this.setOpaque(false);
        northPanel.setOpaque(false);
        bottomPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        toPanel.setOpaque(false);
        subjectPanel.setOpaque(false);
        notePanel.setOpaque(false);
        optionsPanel.setOpaque(false);
        fromLabel.setPreferredSize(new Dimension(80, 17));
        fromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fromLabel.setText("From: ");
        fromPanel.setLayout(fromLayout);
        fromPanel.setOpaque(false);
        // Read-only here; the address changes only through the soloist profile editor behind the
        // change button.
        fromField.setEditable(false);
        changeButton.setFont(new java.awt.Font("Dialog", 1, 9));
        changeButton.setFocusPainted(false);
        changeButton.setText("change");
        changeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnChangeFrom_actionPerformed(e);
                }
            });
        toField.setEditable(true);
        // Key release is used so the field's text already holds the keystroke when checkSendButton
        // reads it.
        toField.addKeyListener(new java.awt.event.KeyAdapter() {
                public void keyReleased(KeyEvent e) {
                    tbTo_keyTyped(e);
                }
            });
        // Starts disabled; onPlayerStateChanged enables it once the player reports PLAYING.
        stopButton.setEnabled(false);
        stopButton.setBorderPainted(false);
        stopButton.setText("Stop");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnStop_actionPerformed(e);
                }
            });
        playButton.setBorderPainted(false);
        playButton.setText("Play");
        playButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnPlay_actionPerformed(e);
                }
            });
        playPanel.setLayout(volumeLayout);
        volumeLayout.setAlignment(1);
        volumeLayout.setVgap(0);
        // A default JSlider spans 0 to 100 and starts at 50; that raw value is passed to the
        // player as the volume.
        volumeSlider.setOrientation(SwingConstants.VERTICAL);
        volumeSlider.setPreferredSize(new Dimension(24, 80));
        volumeSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    sliderVolume_stateChanged(e);
                }
            });
        statusLabel.setFont(new java.awt.Font("Dialog", 1, 13));
        statusLabel.setForeground(Color.red);
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.add(northPanel, BorderLayout.NORTH);
        northPanel.add(titleText, null);
        this.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(sendButton, null);
        this.add(centerPanel, BorderLayout.CENTER);
        fromPanel.add(fromLabel, BorderLayout.WEST);
        fromPanel.add(fromField, BorderLayout.CENTER);
        fromPanel.add(changeButton, BorderLayout.EAST);
        centerPanel.add(toPanel, null);
        toPanel.add(toLabel, BorderLayout.WEST);
        toPanel.add(toField, BorderLayout.CENTER);
        centerPanel.add(fromPanel, null);
        centerPanel.add(subjectPanel, null);
        subjectPanel.add(subjectLabel, BorderLayout.WEST);
        subjectPanel.add(subjectField, BorderLayout.CENTER);
        centerPanel.add(notePanel, null);
        notePanel.add(noteLabel, BorderLayout.WEST);
        notePanel.add(noteArea, BorderLayout.CENTER);
        centerPanel.add(optionsPanel, null);
        optionsPanel.add(optionsLabel, BorderLayout.WEST);
        optionsPanel.add(checkPanel, BorderLayout.CENTER);
        checkPanel.add(gradeCheck, null);
        checkPanel.add(recordingCheck, null);
        checkPanel.add(graphCheck, null);
        optionsPanel.add(recordingPanel, BorderLayout.EAST);
        recordingPanel.add(sliderPanel, BorderLayout.EAST);
        sliderPanel.add(volumeSlider, null);
        recordingPanel.add(playPanel, BorderLayout.CENTER);
        playPanel.add(playButton, null);
        playPanel.add(stopButton, null);
        bottomPanel.add(statusLabel, BorderLayout.CENTER);
    }

    private void addPlayerListener() {
        WavePlayerListener playerListener = new WavePlayerListener() {
                public void stateChanged(WavePlayerEvent e) {
                    onPlayerStateChanged(e);
                }
            };
        crew.getWaveFilePlayer().addListener(playerListener);
    }

    /**
     * Applies the decorator's stage font to the title at size 28.
     */
    public void decorate(Decorator decorator) {
        decorator.setupStageFont(titleText, 28);
    }

    /**
     * Works out Send's state from scratch each call. Both addresses must be non-empty: From is
     * trimmed but To is not, so a To of only spaces passes. After that, the first failing check,
     * in the order busy mailer, invalid From, unregistered user, sets the status text. Example: an
     * empty To with everything else fine disables Send but clears the status line, since no branch
     * mentions To.
     */
    public void checkSendButton() {
        boolean enable = ((fromField.getText().trim().length() > 0) && (toField.getText().length() > 0));

        if (crew.getMailer().isMailerBusy()) {
            statusLabel.setText("Mailer busy.  Try again in a minute.");
            enable = false;

        } else if (!isValidEmail(fromField.getText().trim())) {
            statusLabel.setText("The \"From\" email address is not valid.  Click [change].");
            enable = false;

        } else if (!crew.getClerk().isRegistered()) {
            statusLabel.setText("You must be registered to email.");
            enable = false;

        } else {
            statusLabel.setText("");
        }
        sendButton.setEnabled(enable);
    }

    private boolean isValidEmail(String address) {
        int pos1 = address.indexOf('@');
        int pos2 = address.lastIndexOf('@');

        if (pos1 == -1) {
            return false;
        }

        if (pos1 != pos2) {
            return false;
        }

        String userPart = address.substring(0, pos1);
        String domainPart = address.substring(pos1 + 1);
        int pos3 = domainPart.indexOf('.');

        if (pos3 == -1) {
            return false;
        }

        return true;
    }

    /**
     * Only STOPPED and PLAYING change the buttons; any other state leaves them as they were.
     */
    private void onPlayerStateChanged(WavePlayerEvent e) {
        if (e.getState() == WaveFilePlayer.STOPPED) {
            playButton.setEnabled(true);
            stopButton.setEnabled(false);
        }

        if (e.getState() == WaveFilePlayer.PLAYING) {
            playButton.setEnabled(false);
            stopButton.setEnabled(true);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * One listener goes on both Send and Cancel, so it must check the event source to tell them
     * apart.
     */
    public void addButtonListener(ActionListener listener) {
        sendButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        listeners.addElement(listener);
    }

    void cbRecording_actionPerformed(ActionEvent e) {
        recordingPanel.setVisible(recordingCheck.isSelected());
    }

    /**
     * Starts from the user's note. While the grade box is ticked, a dashed separator is added only
     * if the note is non-empty, then the grade report and a footer with the site constant follow.
     * With an empty note, the message opens straight with the grade report.
     */
    private String buildNoteText() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(noteArea.getText());

        if (gradeCheck.isSelected()) {
            if (strBuf.length() > 0) {
                strBuf.append(Constants.LINEFEED);
                strBuf.append("--------------------------------------------------------");
                strBuf.append(Constants.LINEFEED);
            }
            strBuf.append(buildGradeReport());
            strBuf.append("--------------------------------------------------------");
            strBuf.append(Constants.LINEFEED);
            strBuf.append("This performance recorded and assessed by Examplesoft iPAS.");
            strBuf.append(Constants.LINEFEED);
            strBuf.append("Go to " + Constants.IPAS_WEB_SITE + " for information.");
        }
        return strBuf.toString();
    }

    /**
     * Loads the evaluation saved next to the recording and lists performer, instrument, title,
     * grade and tempo, then all accuracy entries on one line, each followed by four spaces. Tempo
     * is the factor as a rounded percentage: 0.954 gives 95%. Any exception, such as a missing
     * file, returns a fixed fallback line so the mail can still be built.
     */
    private String buildGradeReport() {
        try {
            Evaluation evaluation = Evaluation.loadEvaluation(recordingBasePath + "dat");
            String[] accuracyReport = evaluation.getAccuracyReport();
            StringBuffer strBuf = new StringBuffer();

            strBuf.append("Performer: " + evaluation.performer.getName());
            strBuf.append(Constants.LINEFEED);
            strBuf.append("Instrument: " + evaluation.performer.getInstrumentName());
            strBuf.append(Constants.LINEFEED);
            strBuf.append("Performance: " + evaluation.scriptTitle);
            strBuf.append(Constants.LINEFEED);
            strBuf.append("Grade: " + evaluation.grade +
                    "    Tempo: " + Math.round(evaluation.tempoFactor * 100) + "%");
            strBuf.append(Constants.LINEFEED);
            for (int i = 0; i < accuracyReport.length; i++) {
                strBuf.append(accuracyReport[i] + "    ");
            }
            strBuf.append(Constants.LINEFEED);
            return strBuf.toString();
        } catch (Exception ex) {
            return "Grade information not available.";
        }
    }

    /**
     * From comes from the soloist profile and To from the clerk's "ToAddresses" field, defaulting
     * to empty. The base path and subject come from the secretary's recalled playlist selection.
     */
    private void loadSettings() {
        fromField.setText(performers.getSoloist().getEMail());
        toField.setText(crew.getClerk().getEMailField("ToAddresses", ""));
        recordingBasePath = crew.getSecretary().recall("Playlist Selection File");
        subjectField.setText(crew.getSecretary().recall("Playlist Selection Title"));
    }

    /**
     * Writes both addresses back through the clerk. It is called only after a send that returns
     * true, so a failed attempt leaves the stored addresses unchanged.
     */
    private void saveSettings() {
        crew.getClerk().setEMailField("FromAddress", fromField.getText());
        crew.getClerk().setEMailField("ToAddresses", toField.getText());
    }

    /**
     * Reply-To repeats the From address. Both attachments use the evaluation's base path; when
     * both boxes are ticked, the graph is added before the recording.
     */
    public Mail asMail() {
        Mail mail = new Mail(Mail.STANDARD_EMAIL);
        mail.setSendTo(toField.getText());
        mail.setFrom(fromField.getText());
        mail.setSubject(subjectField.getText());
        mail.setMessage(buildNoteText());
        mail.setReplyTo(fromField.getText());
        if (graphCheck.isSelected()) {
            mail.addAttachment(recordingBasePath + "png");
        }
        if (recordingCheck.isSelected()) {
            mail.addAttachment(recordingBasePath + "wav");
        }
        return mail;
    }

    void btnSend_actionPerformed(ActionEvent e) {
        // The mail is built at click time, so it reflects every field edit made since the panel
        // opened.
        if (crew.getMailer().send(asMail(), null, Mailer.VERBOSE_FEEDBACK)) {
            saveSettings();
        }
    }

    void btnChangeFrom_actionPerformed(ActionEvent e) {
        PerformerProfile soloist = performers.getSoloist();

        if (!soloist.askForPerformerPassword(parentFrame, crew)) {
            return; // user MUST have password to make changes to soloist.
        }
        // Only when the editor returns true is the field refreshed from the profile and Send
        // checked again; a cancelled edit leaves both unchanged.
        if (performers.editPerformer(parentFrame, performance, soloist)) {
            fromField.setText(soloist.getEMail());
            checkSendButton();
        }
    }

    void btnPlay_actionPerformed(ActionEvent e) {
        // Same base path plus "wav" as the recording attachment, so the preview plays the file
        // that would be sent.
        String fileName = recordingBasePath + "wav";
        WaveFilePlayer player = crew.getWaveFilePlayer();

        try {
            player.setFileName(fileName);
            player.start();
            sliderVolume_stateChanged(null); // sync volume with slider
        } catch (Exception ex) {
            // Failures from setting the file or starting playback go to the crew's error
            // dispatcher, not the status line.
            crew.dispatchError("Problem playing recording.\n" + ex.getMessage());
        }
    }

    void btnStop_actionPerformed(ActionEvent e) {
        crew.getWaveFilePlayer().stop();
    }

    /**
     * Public entry for callers closing the panel; it makes the same stop call on the crew's wave
     * player as the Stop button.
     */
    public synchronized void stop() {
        crew.getWaveFilePlayer().stop();
    }

    void sliderVolume_stateChanged(ChangeEvent e) {
        crew.getWaveFilePlayer().setVolume(volumeSlider.getValue());
    }

    void tbTo_keyTyped(KeyEvent e) {
        checkSendButton();
    }
}

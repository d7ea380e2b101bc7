package ipas.crew;

import ipas.Constants;

import java.awt.Frame;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JOptionPane;

import drasanor.pitchRecog.AudioCatcher;
import drasanor.toolkit.Utils;

/**
 * The audio technician takes care of all of the
 * details with navigating the system audio mixer
 * and audio format information.  It links directly to
 * the AudioCatcher and smooths input velocity.
 */
public class AudioTech {


    private Crew crew;
    private AudioCatcher audioCatcher;
    private Clerk clerk;
    private boolean macintosh = false;
    private int currentLine = 0;
    private Frame frame;


    int lastVelocity = 0; // used in smoothing


    /**
     * Constructs and initializes this AudioTech based
     * on the given Crew.
     */
    public AudioTech(Frame frame, Crew crew) {
        this.crew = crew;
        this.frame = frame;
        audioCatcher = crew.getAudioCatcher();
        clerk = crew.getClerk();
        macintosh = Utils.isMacintosh();
    }


    /**
     * Opens up an audio line connected to an adequate audio input.
     */
    public void openAudioInputLine() {

        try {

            int micLineNum = crew.getClerk().getPreference(
                "Microphone", 0);
            selectLine(micLineNum);
        }
        catch (Exception ex) {
            crew.dispatchError("Problem with microphone line.  " + ex.getMessage());
            ex.printStackTrace();
        }

    }


    public void launchMicLineTest(int aLine) {


        String fullAppPath = "";


        try {

            clerk.setLaunchTime();
            clerk.setLaunchRedirection("MicTest");
            clerk.setPreference("Microphone", aLine);
            clerk.saveChanges();

            if (Utils.isMacintosh()) {

                Runtime.getRuntime().exec(Constants.APPLICATION_LAUNCH_MAC);
            }
            else {

                Runtime.getRuntime().exec(Constants.APPLICATION_LAUNCH_WIN);
            }

            System.exit(0);


        }
        catch(java.io.IOException ex) {
            JOptionPane.showMessageDialog(frame,
                "Mic Line Test Error: Unable to launch " + fullAppPath);
        }


    }


    /**
     * Requests and opens up the specified line number for
     * recording vocal input.
     */
    private void selectLine(int lineNum) throws Exception {

        TargetDataLine[] lines = findTargetLines();
        if (lines.length == 0) {
            throw new Exception("There are no available microphone lines on this computer.");
        }

        if (lineNum < 0 || lineNum >= lines.length) {
            lineNum = 0;
        }
        audioCatcher.openLine(lines[lineNum]);
        currentLine = lineNum;
    }


    /**
     * Targetline info.
     */
    private DataLine.Info createLineInfo() {

        return new DataLine.Info(
            (targetDataLineClass == null) ?
            (targetDataLineClass = loadClass(
            "javax.sound.sampled.TargetDataLine")) : targetDataLineClass,
            crew.getAudioCatcher().getAudioFormat());

    }


    public int getTotalDataLines() {
        return findTargetLines().length;
    }


    /**
     * Goes through every mixer available on the system, looking for
     * target data lines (appropriate input lines) to return in an
     * array.
     */
    private TargetDataLine[] findTargetLines() {
        Vector list = new Vector();
        DataLine.Info requestedLineInfo = createLineInfo();
        Mixer.Info[] mixerInfo = AudioSystem.getMixerInfo();
        for (int i = 0; i < mixerInfo.length; i++) {
            Mixer mixer = AudioSystem.getMixer(mixerInfo[i]);
            Line.Info[] mixerLines = mixer.getTargetLineInfo(requestedLineInfo);
            for(int j = 0; j < mixerLines.length; j++) {
                Line.Info mixerLineInfo = mixerLines[j];
                try {
                    if (macintosh)
                        list.add(0,mixer.getLine(mixerLineInfo));
                    else list.add(mixer.getLine(mixerLineInfo));
                }
                catch (LineUnavailableException ex) {}
            }
        }
        TargetDataLine[] result = new TargetDataLine[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (TargetDataLine)list.elementAt(i);
        }
        return result;
    }


    public int getCurrentLineNumber() {
        return currentLine;
    }


    /**
     * Smooths the given velocity: rises follow at once,
     * drops decay gradually.
     */
    public int smooth(int velocity) {

        if (velocity > lastVelocity) {

            lastVelocity = velocity;
        }

        else if (velocity < lastVelocity) {

            lastVelocity -= Math.max(1, lastVelocity / 40);

        }

        return lastVelocity;
    }



    static Class targetDataLineClass;

    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }

    }



}

/*
 * Deletes leftover files and folders when a session starts and ends, and patches the Mac
 * application bundle at most once per settings file. The constructor runs the start cleanup at
 * once, so building a Janitor already touches the disk. The finish cleanup also asks the librarian
 * to clean up, counts the run through the clerk and saves the clerk's settings, which persists the
 * Mac patch marker too.
 */
package ipas.crew;

import ipas.Constants;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Utils;

public class Janitor {
    private Crew crew;

    public Janitor(Crew crew) { this.crew = crew; cleanupStart(); }

    public void cleanupStart() {
        cleanupAssessments();
        cleanupUpdaterTemp();
        cleanupTempFolders();
    }

    /**
     * Unlike the start cleanup, this leaves the updater's temporary folder alone. The run counter
     * is incremented before saving so the new count is written.
     */
    public void cleanupFinish() {
        cleanupAssessments();
        cleanupTempFolders();

        crew.getLibrarian().cleanup();

        crew.getClerk().incrementRunCounter();
        crew.getClerk().saveChanges();
    }

    public void checkMacJVMPatch(Frame frame) {
        if(!Utils.isMacintosh())
            return;
        // Any stored value, "failed" or "done", means the patch was already attempted, so it runs
        // only once.
        if(crew.getClerk().getSettings().getLine("Patches", "SetMacJVM1.5+", null) != null)
            return;

            // block future executions of this method
        crew.getClerk().getSettings().setLine("Patches", "SetMacJVM1.5+", "failed");
            // patch on Mac
        String path = "iPAS.app/Contents/info.plist";
        if(!new File(path).exists())
            return;
        boolean changed = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            int n = 0;
            String str;
            Vector lines = new Vector();
            while((str = reader.readLine()) != null) {
                n++;
                // Both the "1.4+" and "1.4*" version strings become "1.5+"; lines are kept in
                // order so unchanged lines can be written back as they were.
                if(str.indexOf("<string>1.4+</string>") != -1) {
                    str = str.replace("1.4+", "1.5+");
                    changed = true;
                }
                if(str.indexOf("<string>1.4*</string>") != -1) {
                    str = str.replace("1.4*", "1.5+");
                    changed = true;
                }
                lines.add(str);
            }
            // The file is rewritten only if a line changed; the reader is closed first because the
            // writer reopens the same path and truncates it.
            if(changed) {
                reader.close();
                BufferedWriter writer = new BufferedWriter(new FileWriter(path));
                for(int i = 0; i < lines.size(); i++) {
                    writer.write((String) lines.elementAt(i));
                    writer.newLine();
                }
                writer.close();
                crew.getClerk().getSettings().setLine("Patches", "SetMacJVM1.5+", "done");
                crew.getClerk().saveChanges();
                JOptionPane.showMessageDialog(frame, "Your iPAS software has just been modified \n" +
                        "to make use of a faster Java Virtual Machine found on \n" +
                        "your computer!  The changes will take effect the next \n" +
                        "time you start iPAS.", "iPAS Software Manager", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch(Exception ex) { ex.printStackTrace(); }
        finally {
            if(reader != null)
                try { reader.close(); } catch(Exception ex) {}
        }
    }

    /**
     * Rid directory <code>Constants.ASSESSMENTS_PATH</code> of files older than
     * <code>Constants.RECENT_RECORDINGS_EXPIRATION</code>.
     */
    private void cleanupAssessments() {
        // Creates the folder if it is missing so the listing below has a directory to read.
        if(!FileUtils.isDir(Constants.ASSESSMENTS_PATH)) {
            File file = new File(Constants.ASSESSMENTS_PATH);
            file.mkdir();
        }

            // get a file list of all files in this folder
        String[] fileList = FileUtils.getFileList(Constants.ASSESSMENTS_PATH);
        long[] timestamps = new long[fileList.length];

            // create an array of timestamps
        for(int i = 0; i < fileList.length; i++) {
            try {
                // File names must start with a hexadecimal millisecond timestamp before the first
                // dot, so "1a.dat" gives 26. A name with no dot makes substring throw, and the
                // timestamp becomes 0.
                int pos = fileList[i].indexOf('.');  // finds first occurrence only
                String timestampStr = fileList[i].substring(0, pos);
                timestamps[i] = Long.parseLong(timestampStr, 16);
            } catch(Exception ex) { timestamps[i] = 0; }
        }

            // create a test stamp that is the very earliest possible allowed timestamp
        long threeDaysAgo = System.currentTimeMillis() - Constants.MILLIS_PER_DAY *
                                                         Constants.RECENT_RECORDINGS_EXPIRATION;

            // if a timestamp is older than the expiration, erase the file
        for(int i = 0; i < timestamps.length; i++) {
            // A timestamp of 0 means the name could not be parsed, so such files are never erased;
            // only files older than the expiration are removed.
            boolean fileIsOld = (timestamps[i] < threeDaysAgo) & (timestamps[i] > 0);
            if (fileIsOld)
                FileUtils.eraseFile(Constants.ASSESSMENTS_PATH + fileList[i]);
        }
    }

    /**
     * Removes the updater's temporary folder.
     */
    private void cleanupUpdaterTemp() { FileUtils.deleteDir(Constants.UPDATER_TEMP_FOLDER_PATH); }

    /**
     * Deletes the temporary folders that iPAS creates at times.
     */
    public void cleanupTempFolders() {
        FileUtils.deleteDir("lib/temp/");
        FileUtils.deleteDir("temp/");
        FileUtils.deleteDir("temptemp/");
    }
}

package ipas.downloader;

import teltetix.FtpDirListEvent;

import drasanor.toolkit.FileUtils;

/**
 * The FTPSFileInfo class holds file system information pertaining to a file.
 *
 */

public class FTPSFileInfo {
    public String   filePath;
    public String   fileName;
    public long     fileSize;
    public String   fileTime;
    public boolean  isDir;
    public String[] unzippedList = null;

    /**
     * Copy constructor.
     * @param item is the file item to copy.
     */
    public FTPSFileInfo(FTPSFileInfo item) {
        filePath = item.filePath;
        fileName = item.fileName;
        fileSize = item.fileSize;
        fileTime = item.fileTime;
        isDir = item.isDir;
    }

    /**
     * FtpDirListEvent constructor.
     * @param e is the directory listing event to convert.
     */
    public FTPSFileInfo(FtpDirListEvent e)
    {
        fileName = e.fileName;
        filePath = fileName;
        fileSize = e.fileSize;
        fileTime = e.fileTime;
        isDir = e.isDir;

        // - Extract the file size from the raw dirEntry: it is the number just before the file time.
        try {
            String s = e.dirEntry;

            String test = fileTime.substring(0,3);

            int pos = s.indexOf(test);
            if (pos != -1) {
                s = s.substring(0,pos).trim();

                // - parse the rest of the dirEntry to isolate the ending number.
                StringBuffer rslt = new StringBuffer();
                for (int i = s.length() - 1;i >= 0;i--) {
                    char ch = s.charAt(i);
                    if (ch == ' ')
                        i = -1;
                    else
                        rslt.insert(0,ch);
                }
                fileSize = Long.parseLong(rslt.toString());
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Constructor.  Sets up a file item from a local path.
     * @param path is the full path to a file.
     */
    public FTPSFileInfo(String path) {
        filePath = path;
        fileName = FileUtils.extractFileName(path);
        fileSize = FileUtils.fileSize(path);
        isDir = FileUtils.isDir(path);
    }
}

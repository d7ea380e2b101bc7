package ipas.downloader;

import teltetix.FtpDirListEvent;

import java.util.Vector;

public class FTPSFileList extends Vector {
    public FTPSFileList() {
        super();
    }

    /**
     * Copy constructor.
     * @param list is the list to copy.
     */
    public FTPSFileList(FTPSFileList list) {
        super();
        for (int i = 0;i < list.size();i++)
            add(new FTPSFileInfo(list.fileItemAt(i)));
    }

    public FTPSFileInfo fileItemAt(int index) {
        return (FTPSFileInfo)super.elementAt(index);
    }

    /**
     * Adds the directory to the end of the list.
     * @param e identifies the file to add to the list.
     */
    public void add(FtpDirListEvent e) {
        add(new FTPSFileInfo(e));
    }

    /**
     * Finds the <code>FTPSFileInfo</code> which corresponds to fileName.
     * @param fileName is the name of the file whose information is to be returned.
     * @return the <code>FTPSFileInfo</code> object for the requested file, or null if it
     * wasn't found.
     */
    public FTPSFileInfo findFileInfo(String fileName) {
        for (int i = 0;i < size();i++) {
            FTPSFileInfo item = fileItemAt(i);
            if (item.fileName.compareToIgnoreCase(fileName) == 0)
                return item;
        }
        return null;
    }
}

package drasanor.ftp.manager;

import teltetix.FtpDirListEvent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import drasanor.ftp.utils.Semaphore;
import drasanor.ftp.utils.User;
import drasanor.toolkit.FileUtils;

public class FTPFileInfoList extends Vector {
	private static final long serialVersionUID = 1L;

	private FTPJobManager jobManager;

	public FTPFileInfoList(FTPJobManager processManager) {
		jobManager = processManager;
	}

	/** Resets the list to a know state and scans the directory into the account for new info.
	 */
	public void reset() {
		removeAllElements();
		rescanLocalAccountDirForFileInfo();
	}

	/** Scans all files in the local account directory into the FTPFileInfo list.  */
	public void rescanLocalAccountDirForFileInfo() {
		if (!jobManager.isAccountOpened())
			return; // Don't have enough information.

		String fullAccountDir = jobManager.getLocalPathIntoAccount();
		String sanAccountFileName = jobManager.getOpenedAccount().getAccountID();
		String[] allUnsanAccountFileNames = FileUtils.getFileList(fullAccountDir);

		int i;
		for (i = 0; i < size(); i++) {
			infoAt(i).localCopyExists = false;
		}
		for (i = 0; i < allUnsanAccountFileNames.length; i++) {
			String sanFileName = FileUtils.sanatizeFTPDirName(allUnsanAccountFileNames[i]);
			FTPFileInfo info = find(sanFileName, sanAccountFileName);
			if (info != null) {
				info.setLastDownloadTime(jobManager.getLocalVersions());
				info.localCopyExists = true;
			}
		}
	}

	/** Removes any file pairs in the account directory that are no longer on the server.
	 */
	public void cleanoutDeadFiles() {
		if (!jobManager.isAccountOpened())
			return;

		// Get the account directory files.
		String fullAccountDir = jobManager.getLocalPathIntoAccount();
		String[] allUnsanAccountFileNames = FileUtils.getFileList(fullAccountDir);
		Vector onlineFiles = new Vector();
		// Go through file info validating the files that should still be in the directory.
		int i;
		for (i = 0; i < size(); i++) {
			FTPFileInfo info = infoAt(i);
			if (!info.isType(FTPFileInfo.SEMAPHORE))
				continue;

			// The file is online.  Verify that the files are in the directory.
			onlineFiles.add(info.getSanitizedFileName());
			if (info.localCopyExists) {
				String unsanatizedFileName = info.getSemaphore().getOwnersOriginalFileName();
				onlineFiles.add(unsanatizedFileName);
			}
		}
		// Verify each file in the directory to the onlineFiles list.
		for (i = 0; i < allUnsanAccountFileNames.length; i++) {
			// If the file is in the list of files on the server, then leave it alone.
			String fileName = allUnsanAccountFileNames[i];
			boolean isOnlineFile = false;
			for (int j = 0; j < onlineFiles.size(); j++) {
				String onlineFileName = (String) onlineFiles.elementAt(j);
				if (fileName.equalsIgnoreCase(onlineFileName))
					isOnlineFile = true;
			}
			if (isOnlineFile)
				continue;

			// The file is not defined on the server.  Remove it if it is a semaphore
			// or a file with a download map directory.
			if (FileUtils.hasSuffix(fileName, Semaphore.SEMAPHORE_SUFFIX) |
					jobManager.getFTPParameters().getDownloadMapDir(fileName) != null)
				FileUtils.eraseFile(fullAccountDir + fileName);
		}
	}

	/** Saves the online copy of the FTPFileInfo to file.  */
	public void saveOnlineDirInfo(String fullFileName) throws Exception {
		DataOutputStream os = new DataOutputStream(new FileOutputStream(fullFileName));
		os.writeLong(System.currentTimeMillis());
		int i, count = 0;
		for (i = 0; i < size(); i++)
			if (infoAt(i).onlineCopyExists)
				count++;
		os.writeShort(count);
		for (i = 0; i < size(); i++)
			if (infoAt(i).onlineCopyExists)
				infoAt(i).saveDirInfo(os);
		os.close();
	}

	/** Creates online dir info for a saved file on local.  */
	public static FTPFileInfoList createByOnlineDirInfo(FTPJobManager owner, String fullFileName) throws Exception {
		FTPFileInfoList list = new FTPFileInfoList(owner);
		DataInputStream is = new DataInputStream(new FileInputStream(fullFileName));
		try {
			long saveTime = is.readLong();
			while ( saveTime != -1 & false ) {} // saveTime is read but not used
			int count = is.readShort();
			for (int i = 0; i < count; i++)
				list.addElement(new FTPFileInfo(owner, is));
		} finally {
			is.close();
		}
		return list;
	}

	/** Returns true if the directory info matches in both lists. */
	public boolean isDirChanged(FTPFileInfoList row, String dirName) throws Exception {
		dirName = FileUtils.sanatizeFTPDirName(dirName);
		// Find the dir in this class.
		FTPFileInfo dirInfoLocal = null;
		int i;
		for (i = 0; i < size(); i++) {
			String anotherDirName = infoAt(i).getSanitizedFileName();
			if (anotherDirName.startsWith(dirName))
				dirInfoLocal = infoAt(i);
		}
		// Find the dir in the passed in class.
		FTPFileInfo dirInfoOnline = null;
		for (i = 0; i < row.size(); i++) {
			String anotherDirName = row.infoAt(i).getSanitizedFileName();
			if (anotherDirName.startsWith(dirName))
				dirInfoOnline = row.infoAt(i);
		}
		// Only one of them found.
		if (dirInfoLocal == null & dirInfoOnline != null)
			return false;
		if (dirInfoLocal != null & dirInfoOnline == null)
			return false;
		if (dirInfoLocal == null)
			return true; // Found in neither list.
		return dirInfoLocal.dirInfoEquals(dirInfoOnline);
	}

	//*** Accessing members of this class

	public FTPFileInfo infoAt(int index) {
		return (FTPFileInfo) elementAt(index);
	}

	/** Adds a line in the online directory listing to the properties for this
	 *  list of files.
	 */
	public synchronized FTPFileInfo addOnlineInfo(FtpDirListEvent event) {
		FTPFileInfo info = findSanitized(FileUtils.removeSuffix(event.fileName, "zip"));
		if (info != null)
			info.mergeFtpDirListInfo(event);
		else
			add(new FTPFileInfo(jobManager, event));
		return info;
	}

	/** Locates an entry by file name. */
	public FTPFileInfo findSanitized(String sanfileName) {
		for (int i = 0; i < size(); i++) {
			if (infoAt(i).equalsSanitized(sanfileName))
				return infoAt(i);
		}
		return null;
	}

	/** Locates an entry by file name and account name. */
	public FTPFileInfo find(String sanFileName, String sanAcctFileName) {
		for (int i = 0; i < size(); i++) {
			if (infoAt(i).equals(sanFileName, sanAcctFileName))
				return infoAt(i);
		}
		return null;
	}

	/** Returns an array of all the semaphores that are online. */
	public FTPFileInfo[] getOnlineSemList() {
		Vector list = new Vector();
		for (int i = 0; i < size(); i++)
			if (infoAt(i).onlineCopyExists)
				if (infoAt(i).isType(FTPFileInfo.SEMAPHORE))
					list.add(infoAt(i));
		FTPFileInfo[] rslt = new FTPFileInfo[list.size()];
		list.copyInto(rslt);
		return rslt;
	}

	/** Returns an array of the semaphores to which the user has access. */
	public FTPFileInfo[] getUserAccessableList(User user, boolean allowWriteAccess, boolean onlineFilesOnly) {
		Vector list = new Vector();
		for (int i = 0; i < size(); i++) {
			FTPFileInfo info = infoAt(i);
			if (!info.isType(FTPFileInfo.SEMAPHORE))
				continue; // only list semaphores
			int access = user.getFileAccess(info.getSanitizedFileName());
			boolean flg = false;
			if (onlineFilesOnly & !info.onlineCopyExists)
				continue; // A file that is not online.
			if (allowWriteAccess)
				flg = access == User.ACCESS_READ_ONLY | access == User.ACCESS_READ_WRITE;
			else
				flg = access == User.ACCESS_READ_ONLY;
			if (flg)
				list.add(info);
		}
		FTPFileInfo[] rslt = new FTPFileInfo[list.size()];
		list.copyInto(rslt);
		return rslt;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size(); i++) {
			buf.append(infoAt(i));
			buf.append('\n');
		}
		return buf.toString();
	}

}

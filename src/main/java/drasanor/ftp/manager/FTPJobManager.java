/*
 * Runs FTP jobs, each a queue of tasks executed one at a time against a remote server: DNS lookup,
 * opening the account root or one account, zipped uploads and downloads, remote and local file
 * operations, and pauses. runNextTask is the hub: it finishes the previous task in completeTask,
 * connects on demand, pops the next task and hands it to runTask for dispatch. A task then
 * advances the job in one of three ways: inline through runNextTask, after a one-second timer
 * through scheduleNextTask, or when a server protocol line or DNS callback reports it complete.
 * The job, currentTask, currentFile, opened account and cached prefs objects are shared by all
 * these paths. Any FTPManagerException ends the job through finishJob, which disconnects unless
 * stayConnected was requested, and initialize must run before any job starts.
 */
package drasanor.ftp.manager;

import teltetix.Dns;
import teltetix.DnsErrorEvent;
import teltetix.DnsEventListener;
import teltetix.DnsResponseEvent;
import teltetix.Ftp;
import teltetix.FtpConnectionStatusEvent;
import teltetix.FtpDirListEvent;
import teltetix.FtpEndTransferEvent;
import teltetix.FtpErrorEvent;
import teltetix.FtpEventListener;
import teltetix.FtpPITrailEvent;
import teltetix.FtpStartTransferEvent;
import teltetix.FtpTransferEvent;
import teltetix.TelteTixException;

import telrifen.TelriFenException;
import telrifen.Zip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Timer;

import drasanor.ftp.utils.Account;
import drasanor.ftp.utils.AccountList;
import drasanor.ftp.utils.FTPParameters;
import drasanor.ftp.utils.FTPSettingsShell;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.ParameterDecoder;
import drasanor.toolkit.PasswordFactory;

public class FTPJobManager implements FtpEventListener, DnsEventListener, Runnable {

	/**
	 * Trace levels read by trace(): verbose prints messages of level 1 and 2, light prints only
	 * level 2, so TRACE_LIGHT messages show under both settings.
	 */
	public static int TRACE_NONE = 0;
	public static int TRACE_VERBOSE = 1;
	public static int TRACE_LIGHT = 2;

	/**
	 * Connection states; each value is also an index into connectionStatusNames, so the two must
	 * stay in the same order.
	 */
	public static int CONNECTION_UNKNOWN = 0;
	public static int ONLINE = 1;
	public static int OFFLINE = 2;
	public static int CONNECTING = 3;
	public static int DISCONNECTING = 4;
	private static String[] connectionStatusNames = { "Unknown", "Online", "Offline", "Connecting", "Disconnecting" };

	/**
	 * Thread executing run(); startJob creates a new one only while this is null, and run() resets
	 * it to null when the connection drops.
	 */
	private Thread worker = null;

	/**
	 * Holds FTPManagerListener instances; notifyListeners casts each element to that type.
	 */
	private Vector listeners = new Vector();
	private Ftp ftp = new Ftp();
	private Zip zip = new Zip();
	private Dns dns = new Dns();

	/**
	 * Placeholder job with ID -1 until setJob or startJob replaces it; tasks are removed from its
	 * front as they are dispatched.
	 */
	private FTPJob job = new FTPJob(-1L);
	/**
	 * Task being run; null between jobs, and startJob refuses to start while it is set.
	 */
	private FTPTask currentTask = null;
	/**
	 * File-list entry matched by downloadFile for the download in progress; transfer() uses its
	 * size for progress and completeTask marks it downloaded.
	 */
	private FTPFileInfo currentFile = null;
	private String localDownloadPath;
	private String localTempPath;
	/**
	 * Remote path and account of the opened account, set together by openAccount or
	 * openAccountById and cleared together by resetAccountState.
	 */
	private String openedAccountPath = null;
	private Account openedAccount = null;
	private FTPFileInfoList fileInfoList;
	/**
	 * Directory names gathered by dirList during an OPEN_ROOT listing; openAccountById searches
	 * them by ID prefix.
	 */
	private Vector accountNames = new Vector();
	/**
	 * Set by stopJob; runTask then skips each remaining task and the job ends with a "Cancelled"
	 * exception.
	 */
	private boolean aborted = false;
	private int traceLevel = TRACE_NONE;
	private boolean stayConnected = false;
	private int connectionStatus = OFFLINE;
	/**
	 * While true, completeTask skips the serial number and computer ID checks of the home account.
	 */
	private boolean neverVerifySN = true;
	/**
	 * Set when a PAUSE task is dispatched; resumeJob clears it and schedules the next task.
	 */
	private boolean paused = false;
	/**
	 * True only while a DNS query is outstanding, so the DNS callbacks advance the job once and
	 * only for a query started by resolveDomain.
	 */
	private boolean dnsPending = false;

	private LocalVersions localVersions;
	/**
	 * Cached prefs; downloadSystemPrefs fetches only while systemPrefs is null, and
	 * downloadAccountPrefs only when accountPrefs is null or belongs to another account path.
	 */
	private OnlineSystemPrefs systemPrefs = null;
	private OnlineAccountPrefs accountPrefs = null;
	private FTPParameters ftpParameters;
	private FTPSettingsShell appSettings;

	public FTPJobManager() {
		super();
	}

	/**
	 * Same as the no-argument constructor followed by initialize.
	 */
	public FTPJobManager(String ftpParameterFullFileName, ParameterDecoder decoder, FTPSettingsShell appSettings) throws FTPManagerException {
		initialize(ftpParameterFullFileName, decoder, appSettings);
	}

	public void initialize(String ftpParameterFullFileName, ParameterDecoder decoder, FTPSettingsShell appSettings) throws FTPManagerException {
		try {
			ftpParameters = new FTPParameters(ftpParameterFullFileName, decoder);
		} catch (Exception ex1) {
			throw new FTPManagerException("FTP Parameter file read error.", FTPManagerException.FTP_SETUP_ERROR);
		}
		// Builds both working folders from the configured directory, e.g. "C:\ftp" gives "C:\ftp\"
		// for downloads and "C:\ftp\~temp\" for transfers in progress.
		localDownloadPath = ftpParameters.pLocalFTPDir + File.separator;
		localTempPath = localDownloadPath + "~temp" + File.separator;
		this.appSettings = appSettings;
		// Both helpers receive this manager and are created before any task can use them.
		localVersions = new LocalVersions(this);
		fileInfoList = new FTPFileInfoList(this);
		try {
			ftp.config("AbsoluteTimeout=FALSE");
			ftp.config("UseRemoteHostAddressForPassive=true");
		} catch (TelteTixException configEx) {
			throw new FTPManagerException("FTP.config Error", FTPManagerException.FTP_SETUP_ERROR);
		}

		// Clears leftovers in the temp folder before it is recreated by mkdirs below.
		cleanup();
		try {
			new File(localTempPath).mkdirs();
			// Without these registrations no PITrail, dirList or DNS callback arrives, and tasks
			// that wait for them never advance.
			ftp.addFtpEventListener(this);
			dns.addDnsEventListener(this);
		} catch (TooManyListenersException ex) {
			throw new FTPManagerException("Too many FTP/DNS Listeners", FTPManagerException.FTP_SETUP_ERROR);
		}
	}

	/**
	 * Detaches from the FTP and DNS components; no task completion can be reported afterwards.
	 */
	public void dispose() {
		ftp.removeFtpEventListener(this);
		dns.removeDnsEventListener(this);
	}

	public void cleanup() {
		// Deletes only the files directly inside the temp folder, then the folder itself;
		// File.delete leaves a folder that still has content.
		File[] list = new File(localTempPath).listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++)
				list[i].delete();
		}
		(new File(localTempPath)).delete();
	}

	/**
	 * Runs on the worker thread: startTaskList dispatches the first task here, then the loop keeps
	 * the thread alive while callbacks and timers drive the remaining tasks, and it ends once the
	 * connection is dropped.
	 */
	public void run() {
		String threadName = worker.getName();
		trace(TRACE_VERBOSE, "THREAD STARTED: " + threadName);
		worker.setPriority(Thread.MIN_PRIORITY);
		startTaskList();
		// With stayConnected the connection survives the job, so the thread keeps looping and a
		// later startJob runs its list on the caller's thread instead.
		while (isConnected() && worker != null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			};
		}
		worker = null;
		trace(TRACE_VERBOSE, "THREAD ENDED: " + threadName);
	}

	private void trace(int level, String msg) {
		if (traceLevel == TRACE_NONE)
			return;
		if (traceLevel == TRACE_VERBOSE && level >= 1)
			System.out.println(msg);
		if (traceLevel == TRACE_LIGHT && level >= 2)
			System.out.println(msg);
	}

	/**
	 * Fires CONNECTION_STATUS_EVENT only on an actual change; setting the current status again is
	 * ignored.
	 */
	private void setConnectionStatus(int status) {
		if (isConnectionStatus(status))
			return;
		connectionStatus = status;
		notifyListeners(new FTPManagerEvent(FTPManagerEvent.CONNECTION_STATUS_EVENT, this));
	}

	/**
	 * Returns true on logon, false when the failure message contains "530" so connect can try the
	 * next password edition, and throws for any other failure.
	 */
	private boolean tryLogon(int passwordEdition) throws FTPManagerException {
		boolean error = false;
		boolean passed = true;
		try {
			// Host choice order: the virtual host when enabled, else the address stored by a
			// RESOLVE_FTP_DOMAIN task, else the configured host name.
			if (ftpParameters.pUseVirtualHost)
				ftp.setRemoteHost(ftpParameters.pFTPVirtualHost);
			else if (appSettings.getFTPAddress() != null)
				ftp.setRemoteHost(appSettings.getFTPAddress());
			else
				ftp.setRemoteHost(ftpParameters.getFTPHost());
			ftp.setUser(ftpParameters.getFTPUser());
			// The password is derived from the stored one and the edition number, so each edition
			// yields a different password to try.
			ftp.setPassword(PasswordFactory.make(ftpParameters.getFTPPwd(), passwordEdition));
			if (appSettings.useFirewall()) {
				ftp.setFirewallHost(appSettings.getFirewallHost());
				ftp.setFirewallUser(appSettings.getFirewallUser());
				ftp.setFirewallPassword(appSettings.getFirewallPassword());
				if (appSettings.getFirewallPort() != 0)
					ftp.setFirewallPort(appSettings.getFirewallPort());

				// Matched case-insensitively; a type other than tunnel, socks4 or socks5 leaves
				// the firewall type unchanged.
				String firewallType = appSettings.getFirewallType();
				if (firewallType.equalsIgnoreCase("tunnel"))
					ftp.setFirewallType(1);
				if (firewallType.equalsIgnoreCase("socks4"))
					ftp.setFirewallType(2);
				if (firewallType.equalsIgnoreCase("socks5"))
					ftp.setFirewallType(3);
			}
			ftp.setTransferMode(2);
			ftp.setPassive(true);
			ftp.setTimeout(240);
			ftp.logon();
		} catch (TelteTixException ex) {
			// Logs off after a failed logon so a partly opened session does not carry into the
			// next attempt.
			try {
				ftp.logoff();
			} // make sure that aborted logons are correctly cleared
			catch (TelteTixException logoffEx) {
			}
			passed = false;
			error = ex.getMessage().indexOf("530") == -1;
		}
		if (error)
			throw new FTPManagerException("Unable to connect to the internet.", FTPManagerException.FTP_LOGON_ERROR);
		return passed;
	}

	/**
	 * Tries at most 8 password editions, starting from the stored one; e.g. stored edition 3 tries
	 * 3, 4, 5 and on success at 5 (third attempt) stores 5 so the next connect starts there.
	 */
	private void connect() throws FTPManagerException {
		boolean logonDone = false;
		try {
			setConnectionStatus(CONNECTING);
			int edition = appSettings.getFTPPasswordEdition();
			for (int i = 0; i < 8 && !logonDone; i++) {
				if (!tryLogon(edition))
					edition++;
				else {
					logonDone = true;
					// A first-attempt success keeps the stored edition, so it is not rewritten.
					if (i > 0)
						appSettings.setFTPPasswordEdition(edition);
				}
			}
		} catch (Exception ex) {
			// A hard logon error thrown by tryLogon also lands here and is rethrown as a logon
			// error after going offline.
			setConnectionStatus(OFFLINE);
			throw new FTPManagerException("Unable to connect to the internet.", FTPManagerException.FTP_LOGON_ERROR);
		}
		if (!logonDone) {
			setConnectionStatus(OFFLINE);
			// After 8 rejected editions the stored edition restarts from 0 for the next connect.
			appSettings.setFTPPasswordEdition(0);
			throw new FTPManagerException("Incorrect logon to Acme FTP site.", FTPManagerException.FTP_LOGON_ERROR);
		}
		// A fresh session has no opened directory, so account state and the file list are reset
		// before going online.
		resetAccountState();
		setConnectionStatus(ONLINE);
	}

	/**
	 * Drops the remaining tasks and nulls currentTask, which is what lets startJob accept a new
	 * job.
	 */
	private void clearTaskState() {
		job.removeAllElements();
		currentTask = null;
		paused = false;
	}

	private void resetAccountState() {
		openedAccount = null;
		openedAccountPath = null;
		fileInfoList.reset();
	}

	/**
	 * Logoff and setConnected errors are ignored so the local state is reset and the status
	 * reaches OFFLINE even when the server does not answer.
	 */
	private void disconnectFromServer() {
		stayConnected = false;
		if (isConnected()) {
			setConnectionStatus(DISCONNECTING);
			try {
				trace(TRACE_VERBOSE, "... Logging off");
				ftp.logoff();
			} catch (TelteTixException ex) {
			}
			;
			try {
				ftp.setConnected(false);
			} catch (TelteTixException ex) {
			}
			;
		}
		resetAccountState();
		clearTaskState();
		setConnectionStatus(OFFLINE);
	}

	/**
	 * Removes the extracted copy, its ".zip" sibling and, when a file entry is current, that
	 * entry's local copy.
	 */
	private void deleteTempFiles(FTPTask task) {
		FileUtils.eraseFile(task.fullLocalSanitizedFileName);
		FileUtils.eraseFile(task.fullLocalSanitizedFileName + ".zip");
		if (currentFile != null)
			currentFile.deleteLocal();
	}

	/**
	 * Looks in the temp folder for what downloadFile fetched; a missing file throws FILE_NOT_FOUND
	 * only for mustExist tasks and otherwise returns false so extraction is skipped.
	 */
	private boolean isLocalCopyPresent(FTPTask task) throws FTPManagerException {
		if (task.compressed && FileUtils.isFile(localTempPath + task.remoteFile + ".zip"))
			return true;
		if (!task.compressed && FileUtils.isFile(localTempPath + task.remoteFile))
			return true;
		if (task.mustExist)
			throw new FTPManagerException("Unable to download file [" + task.remoteFile + "].", FTPManagerException.FILE_NOT_FOUND);
		return false;
	}

	/**
	 * Builds a one-entry archive in the temp folder named after the source file, e.g.
	 * ".../data.txt" becomes "<temp>data.txt.zip", with the entry stored under originalFileName.
	 */
	private String compressToZip(String fullSourceName, String originalFileName, String remoteFileName) throws FTPManagerException {
		String fileName = (new File(fullSourceName)).getName();
		String fullZippedLocalPath = localTempPath + fileName + ".zip";
		try {
			zip.setArchiveFile(fullZippedLocalPath);
			zip.setFileCount(1);
			zip.setFileDecompressedName(0, fullSourceName);
			zip.setFileCompressedName(0, originalFileName);
			zip.compress();
		} catch (TelriFenException ex) {
			throw new FTPManagerException("Unable to compress file. " + ex.getMessage(), FTPManagerException.FILE_ZIP_ERROR);
		}
		return fullZippedLocalPath;
	}

	/**
	 * For compressed tasks every entry name is checked against the temp folder before extractAll,
	 * then the first entry (or the plain download) is copied to the task's local path.
	 */
	private void extractDownloadedFile(FTPTask task, String remoteFileName, String fullLocalFileName) throws FTPManagerException {
		try {
			String fullZippedFileName = localTempPath + remoteFileName + ".zip";
			if (task.compressed) {
				zip.setArchiveFile(fullZippedFileName);
				zip.scan();
				for (int i = 0; i < zip.getFileCount(); i++) {
					String entryName = zip.getFileCompressedName(i);
					if (entryName != null && !isInsideFolder(localTempPath, entryName))
						throw new FTPManagerException("Unable to unzip file. Invalid entry [" + entryName + "].", FTPManagerException.FILE_UNZIP_ERROR);
				}
				zip.setExtractToPath(localTempPath);
				zip.extractAll();
				// Detaches the zip component from the archive once extraction is done.
				zip.setArchiveFile(null);
			}
			// Entry 0 is the file taken from the archive; for uncompressed tasks the downloaded
			// remote name is used directly.
			String nameInsideArchive = task.compressed ? zip.getFileCompressedName(0) : remoteFileName;
			if (nameInsideArchive != null && !isInsideFolder(localTempPath, nameInsideArchive))
				throw new FTPManagerException("Unable to unzip file. Invalid entry [" + nameInsideArchive + "].", FTPManagerException.FILE_UNZIP_ERROR);
			String fullUnzippedFileName = localTempPath + nameInsideArchive;
			FileUtils.copyFile(fullUnzippedFileName, fullLocalFileName);
			// Semaphore downloads are also parsed into currentFile; currentFile must be set for
			// this task type.
			if (task.isType(FTPTask.DOWNLOAD_SEMAPHORE))
				currentFile.loadSemaphore(fullLocalFileName, nameInsideArchive);
		} catch (TelriFenException ex) {
			throw new FTPManagerException("Unable to unzip file. " + ex.getMessage(), FTPManagerException.FILE_UNZIP_ERROR);
		}
	}

	/**
	 * Compares canonical paths with a trailing separator: folder "/t" with "a.txt" gives
	 * "/t/a.txt/" under "/t/" and passes, "../a" resolves to "/a/" and fails, and "" or "."
	 * resolve to the folder itself and fail; an IOException also fails.
	 */
	private boolean isInsideFolder(String folder, String fileName) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			String target = new File(folder, fileName).getCanonicalPath() + File.separator;
			return target.startsWith(base) && !target.equals(base);
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * Requires systemPrefs to be loaded; callers check or load it first.
	 */
	private void checkSerialNumberBlocked() throws FTPManagerException {
		if (systemPrefs.isSerialNumberBlocked(appSettings.getSN()))
			throw new FTPManagerException("Access to this account has been denied. (SN:" + appSettings.getSN() + ")\n" + systemPrefs.getBlockedMessage(appSettings.getSN()),
					FTPManagerException.ACCESS_DENIED_SN);
	}

	private void finishJob(FTPManagerException ex) {
		// Kept before the state is cleared so the abort events can still report which task failed.
		FTPTask failedTask = currentTask;
		if (stayConnected) {
			trace(TRACE_VERBOSE, "... Staying connected");
			clearTaskState();
		} else
			disconnectFromServer();

		// With a null exception the job succeeded; otherwise access-denied errors first raise
		// INSTALLATION_BANNED and every failure then raises JOB_ABORTED_EVENT.
		if (ex == null) // SUCCESS
			notifyListeners(new FTPManagerEvent(FTPManagerEvent.JOB_FINISHED_EVENT, this));
		else {
			// BAD TERMINATION:
			// some errors will be accompanied by a special installation event.
			if (ex.isErrorID(FTPManagerException.ACCESS_DENIED_CID) | ex.isErrorID(FTPManagerException.ACCESS_DENIED_STATUS) | ex.isErrorID(FTPManagerException.ACCESS_DENIED_SN)
					| ex.isErrorID(FTPManagerException.ACCESS_DENIED_EXPIRED))
				notifyListeners(new FTPManagerEvent(FTPManagerEvent.INSTALLATION_BANNED, this, failedTask, ex));
			// always terminate the job if it went bad:
			notifyListeners(new FTPManagerEvent(FTPManagerEvent.JOB_ABORTED_EVENT, this, failedTask, ex));
		}
	}

	/**
	 * Clearing the remote file keeps a later rename or transfer from acting on a file name left
	 * from the previous directory.
	 */
	private void setRemotePath(String remotePath) throws TelteTixException {
		trace(TRACE_VERBOSE, "... Set remote path to " + remotePath);
		ftp.setRemotePath(remotePath);
		ftp.setRemoteFile(null);
	}

	//
	// FTPEvent Listeners:
	//

	public void connectionStatus(FtpConnectionStatusEvent e) {
	}

	/**
	 * With an account open, entries feed the file list; otherwise, during OPEN_ROOT, only
	 * directory entries are collected as account names.
	 */
	public void dirList(FtpDirListEvent e) {
		if (isAccountOpened())
			fileInfoList.addOnlineInfo(e);
		else if (currentTask.isType(FTPTask.OPEN_ROOT) && e.isDir)
			accountNames.addElement(e.fileName);
		trace(TRACE_VERBOSE, "... Directory list: " + e.dirEntry);
	}

	public void startTransfer(FtpStartTransferEvent e) {
	}

	/**
	 * Progress is bytes sent over total size, e.g. 512000 of 2048000 bytes gives 25; downloads use
	 * the size from the online listing, uploads the local source length, and a zero size sends
	 * nothing.
	 */
	public void transfer(FtpTransferEvent e) {
		if (currentTask.isType(FTPTask.DOWNLOAD) && currentFile != null && currentFile.getFileSize() > 0) {
			int pct = (int) (e.bytesTransferred * 100 / currentFile.getFileSize());
			notifyListeners(FTPManagerEvent.createProgressMessage(this, currentTask, pct));
		}
		if (currentTask.isType(FTPTask.UPLOAD)) {
			long fileSize = (new File(currentTask.fullLocalSanitizedFileName)).length();
			if (fileSize > 0) {
				int pct = (int) (e.bytesTransferred * 100 / fileSize);
				notifyListeners(FTPManagerEvent.createProgressMessage(this, currentTask, pct));
			}
		}
	}

	/**
	 * After an OPEN_ACCOUNT listing ends, the local account folder is rescanned so online entries
	 * are matched with local copies.
	 */
	public void endTransfer(FtpEndTransferEvent e) {
		if (currentTask.isType(FTPTask.OPEN_ACCOUNT)) {
			fileInfoList.rescanLocalAccountDirForFileInfo();
			trace(TRACE_VERBOSE, "... end of Directory List");
		}
	}

	public void error(FtpErrorEvent e) {
		trace(TRACE_LIGHT, "FTP ERROR: " + e.description);
	}

	/**
	 * Each server protocol line goes to the current task's completion check; on completion the
	 * next task starts from the one-second timer rather than inside this callback.
	 */
	public void PITrail(FtpPITrailEvent e) {
		trace(TRACE_VERBOSE, "### " + e.message);
		if (currentTask.checkCompletion(e.message))
			scheduleNextTask();
	}

	/**
	 * A failed lookup does not stop the job; the next task runs and logon falls back to another
	 * host.
	 */
	public void error(DnsErrorEvent e) {
		trace(TRACE_LIGHT, "FTP Domain Name not resolved: " + e.description);
		if (dnsPending) {
			dnsPending = false;
			runNextTask();
		}
	}

	/**
	 * A status code of 0 means success; field 1 of the answer is stored as the FTP address that
	 * tryLogon prefers over the configured host name.
	 */
	public void response(DnsResponseEvent e) {
		if (e.statusCode != 0)
			trace(TRACE_LIGHT, "FTP Domain Name not resolved: " + e.description);
		else {
			try {
				dns.setFieldIndex(1);
				String value = new String(dns.getRecordFieldValue(1));
				appSettings.setFTPAddress(value);
				trace(TRACE_VERBOSE, "... FTP Domain Name resolved: " + value);
			} catch (TelteTixException ex) {
				trace(TRACE_LIGHT, "FTP Domain Name not resolved: " + e.description);
			}
		}
		if (dnsPending) {
			dnsPending = false;
			runNextTask();
		}
	}

	/**
	 * The query answers asynchronously through response() or error(); runNextTask does not connect
	 * before this task, so the lookup can precede logon.
	 */
	private void resolveDomain(FTPTask task) throws FTPManagerException {
		try {
			dnsPending = true;
			// The configured DNS server is used only when none is set on the DNS component yet.
			if (dns.getDNSServer().equals(""))
				dns.setDNSServer(ftpParameters.pDNSServer);
			dns.setTimeout(0);
			dns.setQueryType(1);
			dns.query(ftpParameters.getFTPHost());
		} catch (TelteTixException ex) {
			// If the query cannot even start, the job simply moves on after the timer.
			dnsPending = false;
			scheduleNextTask();
		}
	}

	/**
	 * Clears accountNames before listing so names from an earlier listing do not remain; entries
	 * then arrive through dirList and completion through PITrail.
	 */
	private void openRootDirectory(FTPTask task) throws FTPManagerException {
		try {
			resetAccountState();
			setRemotePath(task.remotePath);
			if (task.readDirectory) {
				accountNames.removeAllElements();
				ftp.listDirectoryLong();
			}
		} catch (TelteTixException ex) {
			throw new FTPManagerException("Unable to open the directory of accounts.", FTPManagerException.ROOTDIR_NOT_FOUND_ERROR);
		}
	}

	private void openHeadquarters(FTPTask task) throws FTPManagerException {
		try {
			resetAccountState();
			setRemotePath(task.remotePath);
		} catch (TelteTixException ex) {
			throw new FTPManagerException("Unable to find headquarters.", FTPManagerException.HEADQUARTERS_NOT_FOUND_ERROR);
		}
	}

	private void openAccount(FTPTask task) throws FTPManagerException {
		try {
			// A path ending in two separators has an empty account segment, e.g. "/root//", and is
			// rejected before any server call.
			if (task.remotePath.endsWith("" + ftpParameters.pFTPPathSeparator + ftpParameters.pFTPPathSeparator))
				throw new FTPManagerException("No online account selected.", FTPManagerException.ACCOUNT_NOT_FOUND_ERROR);
			resetAccountState();
			setRemotePath(task.remotePath);
			openedAccountPath = task.remotePath;
			openedAccount = task.account;
			(new File(getLocalPathIntoAccount())).mkdirs();
			if (task.readDirectory)
				ftp.listDirectoryLong();
		} catch (TelteTixException ex) {
			throw new FTPManagerException("Unable to find the online account.", FTPManagerException.ACCOUNT_NOT_FOUND_ERROR);
		}
	}

	/**
	 * Needs the names collected by an earlier OPEN_ROOT listing; the first name starting with the
	 * account ID, compared in lower case, is chosen, e.g. ID "AB12" matches "ab12_west".
	 */
	private void openAccountById(FTPTask task) throws FTPManagerException {
		try {
			String sn = task.account.getAccountID().toLowerCase();
			String list[] = getListOfAccounts();
			if (list.length == 0)
				throw new FTPManagerException("List of accounts is not loaded.", FTPManagerException.ACCOUNT_NOT_FOUND_ERROR);
			String accountName = null;
			for (int i = 0; i < list.length && accountName == null; i++) {
				if (list[i].toLowerCase().startsWith(sn))
					accountName = list[i];
			}
			if (accountName == null)
				throw new FTPManagerException("Unable to find the online account.", FTPManagerException.ACCOUNT_NOT_FOUND_ERROR);
			// Modify the path information with discovered account name
			task.remotePath += accountName + ftpParameters.pFTPPathSeparator;
			resetAccountState();
			setRemotePath(task.remotePath);
			openedAccountPath = task.remotePath;
			// The opened account takes the discovered name, keeping the key name of the requested
			// account.
			openedAccount = new Account(accountName, task.account.getKeyName());
			(new File(getLocalPathIntoAccount())).mkdirs();
			if (task.readDirectory)
				ftp.listDirectoryLong();
		} catch (TelteTixException ex) {
			throw new FTPManagerException("Unable to find the online account.", FTPManagerException.ACCOUNT_NOT_FOUND_ERROR);
		}
	}

	private void uploadFile(FTPTask task) throws FTPManagerException {
		// Without overwrite permission an upload is skipped when the file list already knows an
		// online copy.
		if (!task.canOverwrite) {
			FTPFileInfo info = fileInfoList.findSanitized(task.remoteFile);
			if (info != null && info.onlineCopyExists) {
				runNextTask();
				return;
			}
		}
		try {
			// The archive is sent under a ".tmp" name and renamed to its ".zip" name afterwards,
			// so the final name only appears once the upload has finished; completion is then
			// reported through PITrail.
			String tempRemoteFileName = FileUtils.appendSuffix(task.remoteFile, ".tmp");
			String zippedRemoteFileName = FileUtils.appendSuffix(task.remoteFile, ".zip");
			String fullZippedLocalPath = compressToZip(task.fullLocalSanitizedFileName, task.altPath, task.remoteFile);
			ftp.setLocalFile(fullZippedLocalPath);
			ftp.setRemoteFile(tempRemoteFileName);
			ftp.setOverwrite(task.canOverwrite);
			ftp.upload();
			ftp.renameFile(zippedRemoteFileName);
		} catch (Exception ex) {
			throw new FTPManagerException("Unable to upload file [" + task.remoteFile + "].", FTPManagerException.FILE_UPLOAD_ERROR);
		}
	}

	private void uploadSemaphore(FTPTask task) throws FTPManagerException {
		if (!task.canOverwrite) {
			FTPFileInfo info = fileInfoList.findSanitized(task.remoteFile);
			if (info != null && info.onlineCopyExists) {
				runNextTask();
				return;
			}
		}
		try {
			// Writes the semaphore content for the opened account and user before the upload;
			// uploadFile repeats the overwrite check.
			task.semaphore.prepareForUpload(openedAccount, task.user);
			uploadFile(task);
		} catch (Exception ex) {
			throw new FTPManagerException("Unable to upload file [" + task.remoteFile + "].", FTPManagerException.FILE_UPLOAD_ERROR);
		}
	}

	/**
	 * Needs an opened account and loaded accountPrefs.
	 */
	private void uploadAccountPrefs(FTPTask task) throws FTPManagerException {
		if (!isAccountOpened())
			throw new FTPManagerException("Account not opened.  Can't upload account prefs.", FTPManagerException.FILE_UPLOAD_ERROR);
		try {
			// The app version is written only when the prefs belong to this installation's serial
			// number.
			if (accountPrefs.getAccountSN().equalsIgnoreCase(appSettings.getSN()))
				accountPrefs.prepareForUpload(appSettings.getAppPaddedVer());
			else
				accountPrefs.prepareForUpload();
			uploadFile(task);
		} catch (Exception ex) {
			throw new FTPManagerException("Unable to upload file account settings.", FTPManagerException.FILE_UPLOAD_ERROR);
		}
	}

	/**
	 * taskResult starts as ONLINE_NOT_NEWER and turns to ONLINE_WAS_NEWER only when a download is
	 * really started; completeTask uses it to decide whether to extract.
	 */
	private void downloadFile(FTPTask task) throws FTPManagerException {
		task.taskResult = FTPTask.ONLINE_NOT_NEWER;
		// Without an opened account there is no file entry, so only mustExist tasks go on to
		// download.
		if (isAccountOpened())
			currentFile = fileInfoList.findSanitized(task.remoteFile);
		else
			currentFile = null;
		if (currentFile != null) {
			// Skips when the local copy is current and only newer files are wanted, or when the
			// file is absent online and not required.
			if (currentFile.isDownloadCurrent() && task.onlyIfNewer) {
				trace(TRACE_VERBOSE, "... Local already current: " + task.remoteFile);
				runNextTask();
				return;
			} else if (!currentFile.onlineCopyExists && !task.mustExist) {
				trace(TRACE_VERBOSE, "... Was not found but continued. (mustExist=false) File: " + task.fullLocalSanitizedFileName);
				runNextTask();
				return;
			}
		} else if (!task.mustExist) {
			trace(TRACE_VERBOSE, "... Was not found but continued. (mustExist=false) File: " + task.fullLocalSanitizedFileName);
			runNextTask();
			return;
		}
		try {
			task.taskResult = FTPTask.ONLINE_WAS_NEWER;
			String onlineFileName;
			if (task.compressed)
				onlineFileName = FileUtils.appendSuffix(task.remoteFile, ".zip");
			else
				onlineFileName = task.remoteFile;
			// Downloads go into the temp folder; completeTask extracts or copies them to the
			// task's local path.
			String fullLocalFileName = localTempPath + onlineFileName;
			ftp.setLocalFile(fullLocalFileName);
			ftp.setRemoteFile(onlineFileName);
			ftp.setOverwrite(task.canOverwrite);
			ftp.download();
		} catch (TelteTixException ex) {
			// A "550" in the message is reported as FILE_NOT_FOUND, any other failure as
			// FILE_DOWNLOAD_ERROR.
			if (ex.getMessage().indexOf("550") == -1)
				throw new FTPManagerException("Unable to download file [" + task.remoteFile + "].", FTPManagerException.FILE_DOWNLOAD_ERROR);
			else
				throw new FTPManagerException("Unable to download file [" + task.remoteFile + "].", FTPManagerException.FILE_NOT_FOUND);
		}
	}

	/**
	 * Loaded system prefs are reused for the whole lifetime of this manager; the task then just
	 * waits for the timer.
	 */
	private void downloadSystemPrefs(FTPTask task) throws FTPManagerException {
		if (systemPrefs != null) {
			trace(TRACE_VERBOSE, "... System Prefs already loaded.");
			task.taskResult = FTPTask.ONLINE_NOT_NEWER;
			scheduleNextTask();
		} else
			downloadFile(task);
	}

	private void downloadAccountPrefs(FTPTask task) throws FTPManagerException {
		if (accountPrefs == null)
			downloadFile(task);
		else if (!accountPrefs.isOwnedBy(openedAccountPath))
			downloadFile(task);
		else {
			trace(TRACE_VERBOSE, "... Account Prefs already loaded.");
			task.taskResult = FTPTask.ONLINE_NOT_NEWER;
			scheduleNextTask();
		}
	}

	/**
	 * Deletes the lower-cased ".zip" name; a failure is tolerated unless mustExist, and either way
	 * the job moves on through the timer.
	 */
	private void deleteRemoteFile(FTPTask task) throws FTPManagerException {
		try {
			String zippedFileName = FileUtils.appendSuffix(task.remoteFile, ".zip");
			ftp.deleteFile(zippedFileName.toLowerCase());
			scheduleNextTask();
		} catch (TelteTixException ex) {
			if (task.mustExist)
				throw new FTPManagerException("Unable to delete file [" + task.remoteFile + "] from online account.", FTPManagerException.DELETE_REMOTE_FILE_ERROR);
			else
				scheduleNextTask();
		}
	}

	/**
	 * altPath holds the new name; on success the job advances only through the completion check in
	 * PITrail.
	 */
	private void renameRemoteFile(FTPTask task) throws FTPManagerException {
		try {
			String zippedOldFileName = FileUtils.appendSuffix(task.remoteFile, ".zip");
			String zippedNewFileName = FileUtils.appendSuffix(task.altPath, ".zip");
			ftp.setRemoteFile(zippedOldFileName);
			ftp.renameFile(zippedNewFileName);
		} catch (TelteTixException ex) {
			if (task.mustExist)
				throw new FTPManagerException("Unable to rename file [" + task.remoteFile + "] from online account.", FTPManagerException.RENAME_REMOTE_FILE_ERROR);
			else
				scheduleNextTask();
		}
	}

	/**
	 * altPath is the full new path; an existing target is deleted first because File.renameTo can
	 * fail when the target exists.
	 */
	private void renameLocalFile(FTPTask task) throws FTPManagerException {
		String oldPath = task.fullLocalSanitizedFileName;
		String newName = task.altPath;
		try {
			File oldFile = new File(oldPath);
			if (!oldFile.exists())
				throw new Exception();
			File newFile = new File(newName);
			if (newFile.exists())
				newFile.delete();
			if (!oldFile.renameTo(newFile))
				throw new Exception();
			// Local tasks advance inline, so a run of local tasks nests runNextTask calls until a
			// server task or the job's end.
			runNextTask();
		} catch (Exception ex) {
			throw new FTPManagerException("File [" + oldPath + "] was not renamed to [" + newName + "]", FTPManagerException.LOCAL_FILE_RENAME_ERROR);
		}
	}

	private void copyLocalFile(FTPTask task) throws FTPManagerException {
		String sourcePath = task.fullLocalSanitizedFileName;
		String destPath = task.altPath;
		try {
			// With mustExist false the destination folder is created; with it true the folder is
			// expected to exist already.
			if (!task.mustExist)
				(new File(FileUtils.extractPath(destPath))).mkdirs();
			if (!FileUtils.copyFile(sourcePath, destPath))
				throw new Exception("Bad copy.");
			runNextTask();
		} catch (Exception ex) {
			throw new FTPManagerException("File [" + sourcePath + "] was not copied to [" + destPath + "]", FTPManagerException.LOCAL_FILE_RENAME_ERROR);
		}
	}

	private void deleteLocalFile(FTPTask task) throws FTPManagerException {
		String sourcePath = task.fullLocalSanitizedFileName;
		try {
			if (task.mustExist) {
				if (!FileUtils.isFile(sourcePath))
					throw new FTPManagerException("File [" + sourcePath + "] was not found and not deleted.", FTPManagerException.LOCAL_FILE_DELETE_ERROR);
			}
			FileUtils.eraseFile(sourcePath);
			runNextTask();
		} catch (FTPManagerException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new FTPManagerException("File [" + sourcePath + "] was not deleted.", FTPManagerException.LOCAL_FILE_DELETE_ERROR);
		}
	}

	/**
	 * A null local name means the online copy of remoteFile is checked; otherwise the local copy
	 * of the local file's name is checked.
	 */
	private void checkFileExists(FTPTask task) throws FTPManagerException {
		boolean checkOnline = (task.fullLocalSanitizedFileName == null);
		String fileName = task.remoteFile;
		if (!checkOnline)
			fileName = new File(task.fullLocalSanitizedFileName).getName();
		FTPFileInfo fileInfo = fileInfoList.findSanitized(fileName);
		boolean exists;
		if (fileInfo == null)
			exists = false;
		else {
			if (checkOnline)
				exists = fileInfo.onlineCopyExists;
			else
				exists = fileInfo.localCopyExists;
		}
		// taskResult is set to 1 only when the file exists; a missing required file throws with
		// altPath as the message.
		if (exists)
			task.taskResult = 1;
		if (!exists && task.mustExist)
			throw new FTPManagerException(task.altPath, FTPManagerException.FILE_NOT_FOUND);
		runNextTask();
	}

	/**
	 * Once aborted, each remaining task is popped without running, until the queue is empty and
	 * the job ends as cancelled.
	 */
	private void runTask(FTPTask task) throws FTPManagerException {
		if (aborted) {
			// runNextTask to finish job:
			runNextTask();
			return;
		}
		trace(TRACE_LIGHT, ">>> Starting Task: " + task.message);
		currentTask = task;
		if (currentTask.taskType == FTPTask.PAUSE)
			paused = true;
		// Every task, MESSAGE and PAUSE included, raises TASK_STARTED_EVENT before it is
		// dispatched.
		notifyListeners(new FTPManagerEvent(FTPManagerEvent.TASK_STARTED_EVENT, this, currentTask));

		// A PAUSE task, or any type not listed here, schedules nothing, so the job waits until
		// resumeJob or stopJob.
		if (currentTask.taskType == FTPTask.OPEN_ROOT)
			openRootDirectory(currentTask);
		else if (currentTask.taskType == FTPTask.OPEN_ACCOUNT)
			openAccount(currentTask);
		else if (currentTask.taskType == FTPTask.OPEN_ACCOUNT_BY_ID)
			openAccountById(currentTask);
		else if (currentTask.taskType == FTPTask.OPEN_HEADQUARTERS)
			openHeadquarters(currentTask);
		else if (currentTask.taskType == FTPTask.UPLOAD)
			uploadFile(currentTask);
		else if (currentTask.taskType == FTPTask.UPLOAD_SEMAPHORE)
			uploadSemaphore(currentTask);
		else if (currentTask.taskType == FTPTask.UPLOAD_ACCOUNT_PREFS)
			uploadAccountPrefs(currentTask);
		else if (currentTask.taskType == FTPTask.DOWNLOAD)
			downloadFile(currentTask);
		else if (currentTask.taskType == FTPTask.DOWNLOAD_SEMAPHORE)
			downloadFile(currentTask);
		else if (currentTask.taskType == FTPTask.DOWNLOAD_SYSTEM_PREFS)
			downloadSystemPrefs(currentTask);
		else if (currentTask.taskType == FTPTask.DOWNLOAD_ACCOUNT_PREFS)
			downloadAccountPrefs(currentTask);
		else if (currentTask.taskType == FTPTask.RENAME_LOCAL)
			renameLocalFile(currentTask);
		else if (currentTask.taskType == FTPTask.RENAME_REMOTE)
			renameRemoteFile(currentTask);
		else if (currentTask.taskType == FTPTask.COPY_LOCAL)
			copyLocalFile(currentTask);
		else if (currentTask.taskType == FTPTask.DELETE_LOCAL)
			deleteLocalFile(currentTask);
		else if (currentTask.taskType == FTPTask.DELETE_REMOTE)
			deleteRemoteFile(currentTask);
		else if (currentTask.taskType == FTPTask.CHECK_FILE_EXIST)
			checkFileExists(currentTask);
		else if (currentTask.taskType == FTPTask.RESOLVE_FTP_DOMAIN)
			resolveDomain(currentTask);
		else if (currentTask.taskType == FTPTask.MESSAGE)
			scheduleNextTask();
		else if (currentTask.taskType == FTPTask.PAUSE) {
		}
	}

	/**
	 * Resets the abort and pause flags and dispatches the first task; currentTask is null, so
	 * completeTask has nothing to finish.
	 */
	private void startTaskList() {
		trace(TRACE_LIGHT, ">>> Starting Task List: ID=" + job.getJobID());
		notifyListeners(new FTPManagerEvent(FTPManagerEvent.JOB_STARTED_EVENT, this));
		aborted = false;
		paused = false;
		runNextTask();
	}

	/**
	 * Only sets flags; a transfer in progress is not interrupted, and the flag takes effect when
	 * the next task is completed or dispatched.
	 */
	private void abortTaskList() {
		trace(TRACE_LIGHT, ">>> Aborting Task List: ID=" + job.getJobID());
		aborted = true;
		paused = false;
	}

	/**
	 * Finishes the task that just ended; an exception here skips TASK_FINISHED_EVENT and aborts
	 * the job through runNextTask.
	 */
	private void completeTask(FTPTask task) throws FTPManagerException {
		if (aborted | (currentTask == null))
			return;

		// After a full account listing, entries gone from both sides are dropped and stale local
		// version records for the account are removed.
		if (task.isType(FTPTask.OPEN_ACCOUNT) && task.readDirectory) {
			fileInfoList.cleanoutDeadFiles();
			localVersions.cleanoutDeadFiles(fileInfoList, openedAccount.getAccountID());
		}
		if (task.transferDirection == FTPTask.DOWNLOAD_DIRECTION) {
			// An up-to-date semaphore is loaded from the local copy, since nothing was downloaded.
			if (task.taskResult == FTPTask.ONLINE_NOT_NEWER && task.isType(FTPTask.DOWNLOAD_SEMAPHORE) && currentFile != null)
				currentFile.loadSemaphore(task.fullLocalSanitizedFileName, null);

			// The downloaded file is extracted, the file is marked downloaded and the download
			// times of the account are saved.
			if (task.taskResult == FTPTask.ONLINE_WAS_NEWER && isLocalCopyPresent(task)) {
				extractDownloadedFile(task, task.remoteFile, task.fullLocalSanitizedFileName);
				if (isAccountOpened() && currentFile != null) {
					if (!task.isType(FTPTask.DOWNLOAD_SEMAPHORE) && task.hasSemaphore())
						localVersions.updateLocalDownloadVersion(task.semaphore);
					currentFile.setFileDownloaded();
					localVersions.saveDownloadTimesForAccount(openedAccount.getAccountID(), fileInfoList);
				}
			}
		}
		if (task.taskType == FTPTask.DOWNLOAD_SYSTEM_PREFS) {
			if (task.taskResult == FTPTask.ONLINE_WAS_NEWER) {
				// Parsed system prefs are cached, the temp files are removed and the serial number
				// is checked against the block list.
				systemPrefs = new OnlineSystemPrefs(task.fullLocalSanitizedFileName);
				deleteTempFiles(task);
				checkSerialNumberBlocked();
			}
		}
		if (task.taskType == FTPTask.DOWNLOAD_ACCOUNT_PREFS) {
			if (task.taskResult == FTPTask.ONLINE_WAS_NEWER) {
				// The prefs remember the account path they came from, which downloadAccountPrefs
				// uses to decide whether to reuse them.
				accountPrefs = new OnlineAccountPrefs(openedAccountPath, task.fullLocalSanitizedFileName);
				deleteTempFiles(task);

				// Check to be sure that the account prefs are valid.
				if (accountPrefs.isAccountStatusExpired() | accountPrefs.isAccountExpired())
					throw new FTPManagerException("This online account has expired.", FTPManagerException.ACCESS_DENIED_EXPIRED);
				// Expiry is checked first, then account status, then (when verification is on)
				// serial number and computer ID for the home account.
				if (!accountPrefs.isAccountStatusGood())
					throw new FTPManagerException("Access to this account has been denied.\n" + accountPrefs.getOperatorMessage(), FTPManagerException.ACCESS_DENIED_STATUS);
				if (!neverVerifySN && openedAccount.isHomeAccount()) {
					if (accountPrefs.isSNValid(appSettings.getSN()) == false)
						throw new FTPManagerException("Your Serial Number [" + appSettings.getSN() + "] is not registered with account [" + appSettings.getHomeAccount().getAccountName() + "].",
								FTPManagerException.ACCESS_DENIED_SN);
					if (accountPrefs.isCIDValid(appSettings.getComputerID()) == false)
						throw new FTPManagerException("Your Computer ID [" + appSettings.getComputerID() + "." + appSettings.getActivationCodeVer()
								+ "] is not registered with account [" + appSettings.getHomeAccount().getAccountName() + "].", FTPManagerException.ACCESS_DENIED_CID);
				}

				// If the system prefs have been loaded, make sure serial is
				// not blocked:
				if (systemPrefs != null) {
					// INSTALLATION_APPROVED is raised only when system prefs are loaded and the
					// serial number passed the block check.
					checkSerialNumberBlocked();
					// We make this notification here, after it has been
					// "thoroughly" checked for defects.
					notifyListeners(new FTPManagerEvent(FTPManagerEvent.INSTALLATION_APPROVED, this));
				}
				if (accountPrefs.hasOperatorMessage())
					notifyListeners(new FTPManagerEvent(FTPManagerEvent.FTP_OPERATOR_MESSAGE, this, accountPrefs.getOperatorMessage()));
			}
		}
		// Uploads without leaveOnSource delete their local source after completion.
		if (task.transferDirection == FTPTask.UPLOAD_DIRECTION && task.leaveOnSource == false)
			(new File(task.fullLocalSanitizedFileName)).delete();
		notifyListeners(new FTPManagerEvent(FTPManagerEvent.TASK_FINISHED_EVENT, this, task));
	}

	/**
	 * Called from the worker thread, the timer and the FTP/DNS callbacks; it connects before
	 * popping the task, and a failed connect ends the job.
	 */
	private void runNextTask() {
		try {
			completeTask(currentTask);

			if (job.isEmpty()) {
				trace(TRACE_LIGHT, ">>> Finished Task List: ID=" + job.getJobID());
				if (aborted)
					finishJob(new FTPManagerException("Cancelled by user...", 0));
				else
					finishJob(null);
			} else {
				FTPTask task = job.taskAt(0);
				// A DNS task runs without a connection, so its result can pick the host before
				// logon.
				if (!isConnected() && !task.isType(FTPTask.RESOLVE_FTP_DOMAIN))
					connect();
				job.remove(0);
				runTask(task);
			}
		} catch (FTPManagerException ex) {
			finishJob(ex);
		}
	}

	/**
	 * A one-shot timer of 1000 ms; runNextTask then runs on the Swing event thread.
	 */
	private void scheduleNextTask() {
		Timer timerToStartNextTask = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				runNextTask();
			}
		});
		timerToStartNextTask.setRepeats(false);
		timerToStartNextTask.start();
	}

	public long getCurrentJobID() {
		return job.getJobID();
	}

	public FTPJob getCurrentJob() {
		return job;
	}

	/**
	 * Replaces the job without the busy checks of startJob.
	 */
	public void setJob(FTPJob job) {
		this.job = job;
	}

	/**
	 * Has no effect unless a PAUSE task is waiting.
	 */
	public void resumeJob() {
		if (paused) {
			paused = false;
			scheduleNextTask();
		}
	}

	/**
	 * Refuses a null job, a running task or a connect in progress; a live worker kept by an open
	 * connection means the list starts on the caller's thread instead.
	 */
	public void startJob(FTPJob job, boolean stayConnected) throws FTPManagerException {
		if (job == null)
			throw new FTPManagerException("No task list.", FTPManagerException.NO_TASK_LIST);
		if (currentTask != null)
			throw new FTPManagerException("Busy.  Unable to start.", FTPManagerException.TOO_BUSY_TO_START);
		if (isConnectionStatus(CONNECTING))
			throw new FTPManagerException("Busy.  Unable to start.", FTPManagerException.TOO_BUSY_TO_START);
		this.stayConnected = stayConnected;
		setJob(job);
		if (worker == null) {
			worker = new Thread(this);
			worker.setName("TaskManager");
			worker.start();
		} else
			startTaskList();
	}

	/**
	 * Reruns the current job object and disconnects at its end.
	 */
	public void startJob() throws FTPManagerException {
		startJob(job, false);
	}

	public void startJob(FTPJob job) throws FTPManagerException {
		startJob(job, false);
	}

	public void stopJob() {
		abortTaskList();
	}

	public boolean isConnected() {
		return ftp.isConnected();
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public boolean isConnectionStatus(int status) {
		return (connectionStatus == status);
	}

	public String getConnectionStatusText() {
		return getConnectionStatusText(getConnectionStatus());
	}

	/**
	 * status must be 0 to 4, the range of connectionStatusNames.
	 */
	public String getConnectionStatusText(int status) {
		return connectionStatusNames[status];
	}

	public void disconnect() {
		disconnectFromServer();
	}

	/**
	 * A job counts as active while tasks remain queued or one is running.
	 */
	public boolean isPerformingTasks() {
		return !((job.isEmpty()) && (currentTask == null));
	}

	public String getLocalDownloadPath() {
		return localDownloadPath;
	}

	public String getLocalDownloadTempPath() {
		return localTempPath;
	}

	public String getLocalPathIntoAccount() {
		return getLocalPathIntoAccount(openedAccount);
	}

	/**
	 * E.g. download path "C:\ftp\" and account ID "AB12" give "C:\ftp\AB12\"; account must not be
	 * null.
	 */
	public String getLocalPathIntoAccount(Account account) {
		return localDownloadPath + account.getAccountID() + File.separator;
	}

	/**
	 * Forces the next account prefs task to download again by clearing the recorded time of
	 * "prefs.txt" and the cached prefs.
	 */
	public void setOpenedAccountPrefsObsolete() {
		if (!isAccountOpened())
			return;
		localVersions.resetDownloadTimeForFile(getOpenedAccount().getAccountID(), "prefs.txt");
		accountPrefs = null;
	}

	public FTPParameters getFTPParameters() {
		return ftpParameters;
	}

	public FTPSettingsShell getFTPSettings() {
		return appSettings;
	}

	public OnlineSystemPrefs getOnlineSystemPrefs() {
		return systemPrefs;
	}

	public OnlineAccountPrefs getOnlineAccountPrefs() {
		return accountPrefs;
	}

	public FTPFileInfoList getFTPFileList() {
		return fileInfoList;
	}

	public LocalVersions getLocalVersions() {
		return localVersions;
	}

	public Account getOpenedAccount() {
		return openedAccount;
	}

	public boolean isAccountOpened() {
		return openedAccount != null;
	}

	public Account getHomeAccount() {
		return appSettings.getHomeAccount();
	}

	/**
	 * Returns a copy, so callers cannot change the collected names.
	 */
	public String[] getListOfAccounts() {
		String[] list = new String[accountNames.size()];
		accountNames.copyInto(list);
		return list;
	}

	/**
	 * Needs loaded system prefs; each name in the "Commercial Accounts" section becomes an account
	 * keyed "guest" plus its index (e.g. "guest0") with the line value as its dba.
	 */
	public AccountList getListOfCommercialAccount() {
		AccountList accountList = new AccountList();
		String accountNames[] = systemPrefs.getSectionList("Commercial Accounts");
		for (int i = 0; i < accountNames.length; i++) {
			String accountName = accountNames[i];
			String dba = systemPrefs.getLine("Commercial Accounts", accountName, "");
			accountList.addAccount(accountName, "guest" + i, dba);
		}
		return accountList;
	}

	public void setNeverVerifySNandCID(boolean enabled) {
		neverVerifySN = enabled;
	}

	public void setTraceLevel(int level) {
		traceLevel = level;
	}

	/**
	 * Builds the authorization job for the home account and starts it, disconnecting at its end.
	 */
	public void checkAuthorization(long jobID, boolean useIDOnly) throws FTPManagerException {
		startJob(FTPJob.createCheckAuthorizationJob(this, jobID, appSettings.getHomeAccount(), useIDOnly));
	}

	//
	// FTPManager Listeners:
	//

	public void addListener(FTPManagerListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * A null listener is ignored.
	 */
	public void removeListener(FTPManagerListener listener) {
		if (listener != null)
			listeners.removeElement(listener);
	}

	/**
	 * Runs the matching listener method on the calling thread for each listener; an event type not
	 * listed here reaches no listener.
	 */
	private synchronized void notifyListeners(FTPManagerEvent event) {
		int eventType = event.getEventType();
		for (int i = 0; i < listeners.size(); i++) {
			if (eventType == FTPManagerEvent.TASK_STARTED_EVENT)
				((FTPManagerListener) listeners.elementAt(i)).taskStarted(event);
			if (eventType == FTPManagerEvent.TASK_FINISHED_EVENT)
				((FTPManagerListener) listeners.elementAt(i)).taskFinished(event);
			if (eventType == FTPManagerEvent.JOB_STARTED_EVENT)
				((FTPManagerListener) listeners.elementAt(i)).jobStarted(event);
			if (eventType == FTPManagerEvent.JOB_FINISHED_EVENT)
				((FTPManagerListener) listeners.elementAt(i)).jobFinished(event);
			if (eventType == FTPManagerEvent.JOB_ABORTED_EVENT)
				((FTPManagerListener) listeners.elementAt(i)).jobAborted(event);
			if (eventType == FTPManagerEvent.CONNECTION_STATUS_EVENT)
				((FTPManagerListener) listeners.elementAt(i)).connectionStatusChanged(event);
			if (eventType == FTPManagerEvent.FILE_TRANSFER_PROGRESS)
				((FTPManagerListener) listeners.elementAt(i)).taskProgress(event);
			if (eventType == FTPManagerEvent.INSTALLATION_APPROVED)
				((FTPManagerListener) listeners.elementAt(i)).installationApproved(event);
			if (eventType == FTPManagerEvent.INSTALLATION_BANNED)
				((FTPManagerListener) listeners.elementAt(i)).installationBanned(event);
			if (eventType == FTPManagerEvent.FTP_OPERATOR_MESSAGE)
				((FTPManagerListener) listeners.elementAt(i)).operatorMessageReceived(event);
		}
	}
}

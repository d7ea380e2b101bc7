/*
 * Static factories build one task record per librarian step, each with a type code, trimmed local
 * paths, trimmed and lowercased remote names, and flags. Several factories start from
 * createDownloadTask or createOpenAccountTask and then overwrite taskType or altPath. Where a
 * factory sets a completion code prefix and a repeat count, checkCompletion counts down on each
 * matching server reply and reports done when the count reaches zero. The fields are
 * package-private, so code in the same package reads them directly.
 */
package drasanor.iPasToolkit.interactive;

/**
 * IPasLibrarianTask represents a single task that must be performed during a
 * transfer session with the iPAS server. This class can be used along with
 * IPasLibrarian to create and manage tasks related to file transfer.
 * <P>
 * IPasLibrarianTask wraps data required to complete an iPAS transfer task. This
 * data is stored at task creation and is reclaimed when the task is run by the
 * IPasLibrarian component.
 * </p>
 * 
 */
public class IPasLibrarianTask {
	
	/**
	 * Task type codes that isType compares against taskType; 0 is the type of a task built with
	 * the no-argument constructor.
	 */
	public static int DO_NOTHING = 0;
	
	public static int OPEN_HEADQUARTERS = 1;
	public static int OPEN_ACCOUNT = 2;
	public static int UPLOAD = 3;
	public static int DOWNLOAD = 4;
	public static int RENAME_LOCAL = 5;
	public static int COPY_LOCAL = 6;
	public static int DOWNLOAD_STUDENT_ASSIGNMENT = 7;
	public static int DOWNLOAD_STUDENT_ROSTER = 8;
	public static int DOWNLOAD_ALL_LOGS = 9;
	public static int DOWNLOAD_STUDENT_ANNOUNCEMENTS = 10;
	public static int DOWNLOAD_SYSTEM_PREFS = 11;
	public static int DOWNLOAD_ACCOUNT_PREFS = 12;
	public static int DOWNLOAD_CUSTOM_LESSONS = 13;
	public static int DELETE_FROM_SERVER = 14;
	public static int DELETE_EXPIRED_ATTACHMENTS_FROM_SERVER = 15;
	public static int CHECK_FILE_EXIST = 16;
	public static int PAUSE = 17;
	
	// Task result types
	public static int ONLINE_WAS_NEWER = 1;
	public static int ONLINE_NOT_NEWER = 2;
	
	// Task transfer directions
	public static int DOWNLOAD_DIRECTION = 1;
	public static int UPLOAD_DIRECTION = 2;

	/**
	 * altPath holds a copy destination, a login name or a caller message, depending on the factory
	 * that set it.
	 */
	int taskType = DO_NOTHING;
	String localPath = null;
	String remotePath = null;
	String remoteFile = null;
	String altPath = null;
	boolean leaveOnSource = true;
	boolean ifNewer = true;
	boolean mustExist = true;
	boolean canOverwrite = true;
	String message = null;
	int taskResult = 0;
	int transferDirection = 0;
	/**
	 * Both constructors run the no-argument one, which overwrites this timestamp with the object's
	 * hash code.
	 */
	long id = System.currentTimeMillis();
	
	int taskStage = 0;
	/**
	 * Prefix that a server reply code must start with to count toward completion; while null,
	 * checkCompletion always returns false.
	 */
	String completionCode = null;
	/**
	 * Number of matching replies still needed before checkCompletion returns true.
	 */
	int completionRepeat = 0;

	public IPasLibrarianTask() {
		super();
		id = this.hashCode();
	}
	
	public IPasLibrarianTask(int taskType, String message) {
		this();

		this.taskType = taskType;
		this.message = message;
	}
	
	/**
	 * Joins the name and password with a dot, so "user" and "pw" give "user.pw"; a null or empty
	 * password gives the bare name.
	 */
	private static String buildLoginName(String userName, String loginPW) {
		if (loginPW == null) return userName;
		if (loginPW.length() == 0) return userName;
		
		return (new StringBuffer().append(userName).append('.').append(loginPW)).toString();
	}
	
	/**
	 * Remote names are trimmed and lowercased, so " Prefs.TXT " becomes "prefs.txt"; null passes
	 * through.
	 */
	private static String normalizeName(String localName) {
		if (localName == null) return null;

		return localName.trim().toLowerCase();
	}
	
	/**
	 * Local paths are only trimmed, so their case is kept.
	 */
	private static String normalizeLocalName(String localName) {
		if (localName == null) return null;

		return localName.trim();
	}
	
	public static IPasLibrarianTask createPauseTask(String message) {
		return new IPasLibrarianTask(PAUSE, message);
	}
	
	public static IPasLibrarianTask createOpenRootDirectory(String message) {
		// "<root>" passes through normalizeName unchanged; mustExist false makes the task finish
		// on the first reply starting with "250".
		return createOpenAccountTask("<root>", false, message);
	}
	
	public static IPasLibrarianTask createOpenHeadquarters(boolean mustExist) {
		IPasLibrarianTask newTask = createOpenAccountTask("headquarters", mustExist, "Accessing Pygraphics Headquarters.");
		// Keeps the completion code and count that createOpenAccountTask chose from mustExist and
		// changes only the type.
		newTask.taskType = OPEN_HEADQUARTERS;
		
		return newTask;
	}
	
	public static IPasLibrarianTask createOpenAccountTask(String message) {
		return createOpenAccountTask(null, true, message);
	}
	
	public static IPasLibrarianTask createOpenAccountTask(String remotePath, boolean mustExist, String message) {
		IPasLibrarianTask newTask = new IPasLibrarianTask(OPEN_ACCOUNT, message);
		newTask.remotePath = normalizeName(remotePath);

		// A required account waits for two replies starting with "200"; an optional one finishes
		// on a single "250" reply.
		if (mustExist) {
			newTask.completionCode = "200";
			newTask.completionRepeat = 2;
		}
		else {
			newTask.completionCode = "250";
			newTask.completionRepeat = 1;
		}
		
		newTask.mustExist = mustExist;

		return newTask;
	}
	
	public static IPasLibrarianTask createDownloadTask(String remoteFile, String localPath, boolean ifNewer, String message) {
		// A remote name is appended only when localPath ends with a slash or backslash, so "data/"
		// and "Prefs.txt" give "data/Prefs.txt" with its case kept. localPath must be non-null
		// whenever remoteFile is given.
		if ((remoteFile != null) && (localPath.endsWith("/") | localPath.endsWith("\\"))) {
			localPath = (new StringBuffer(localPath)).append(remoteFile).toString();
		}
		
		IPasLibrarianTask newTask = new IPasLibrarianTask(DOWNLOAD, message);
		newTask.localPath = normalizeLocalName(localPath);
		newTask.remoteFile = normalizeName(remoteFile);
		newTask.ifNewer = ifNewer;
		newTask.transferDirection = DOWNLOAD_DIRECTION;
		// Download finishes on the first reply starting with "226".
		newTask.completionCode = "226";
		newTask.completionRepeat = 1;

		return newTask;
	}
	
	public static IPasLibrarianTask createUploadTask(String localPath, String remoteFile, boolean leaveOnSource, boolean overwrite, String message) {
		IPasLibrarianTask newTask = new IPasLibrarianTask(UPLOAD, message);
		newTask.localPath = normalizeLocalName(localPath);
		newTask.remoteFile = normalizeName(remoteFile);
		newTask.leaveOnSource = leaveOnSource;
		newTask.canOverwrite = overwrite;
		newTask.transferDirection = UPLOAD_DIRECTION;
		// Upload finishes on the first reply starting with "250".
		newTask.completionCode = "250";
		newTask.completionRepeat = 1;
		
		return newTask;
	}
	
	public static IPasLibrarianTask createLocalRenameTask(String oldLocalPath, String newLocalPath, String message) {
		IPasLibrarianTask newTask = new IPasLibrarianTask(RENAME_LOCAL, message);
		newTask.localPath = normalizeLocalName(oldLocalPath);
		newTask.altPath = normalizeLocalName(newLocalPath);
		
		return newTask;
	}
	
	public static IPasLibrarianTask createLocalCopyTask(String srcLocalPath, String dstLocalPath, String message) {
		IPasLibrarianTask newTask = new IPasLibrarianTask(COPY_LOCAL, message);
		newTask.localPath = normalizeLocalName(srcLocalPath);
		newTask.altPath = normalizeLocalName(dstLocalPath);
		
		return newTask;
	}
	
	public static IPasLibrarianTask createDownloadAssignmentTask(String localPath, String userName, String loginPW) {
		// With no remote name, localPath is stored unchanged, and altPath carries the login name
		// built from the user name and password.
		IPasLibrarianTask newTask = createDownloadTask(null, localPath, true, "Downloading student assignments.");
		newTask.taskType = DOWNLOAD_STUDENT_ASSIGNMENT;
		newTask.altPath = buildLoginName(userName, loginPW);
		
		return newTask;
	}
	
	public static IPasLibrarianTask createDownloadSystemPrefsTask(String localPath) {
		// "temp/" is appended directly, so localPath should already end with a separator; "base/"
		// gives "base/temp/system.prefs.txt".
		IPasLibrarianTask newTask = createDownloadTask("system.prefs.txt", localPath + "temp/", true, "Downloading system settings.");
		newTask.taskType = DOWNLOAD_SYSTEM_PREFS;
		
		return newTask;
	}
	
	public static IPasLibrarianTask createDownloadAccountPrefsTask(String localPath) {
		IPasLibrarianTask item = createDownloadTask("prefs.txt", localPath + "temp/", true, "Downloading account settings.");
		item.taskType = DOWNLOAD_ACCOUNT_PREFS;
		
		return item;
	}

	public static IPasLibrarianTask createDownloadAnnouncementsTask(String localPath, String userName, String loginPW) {
		IPasLibrarianTask item = createDownloadTask(null, localPath, true, "Downloading class announcements.");
		item.taskType = DOWNLOAD_STUDENT_ANNOUNCEMENTS;
		item.altPath = buildLoginName(userName, loginPW);
		item.mustExist = false;
		
		return item;
	}

	public static IPasLibrarianTask createDownloadRosterTask(String localPath) {
		// The roster name is appended only if localPath ends with a separator; otherwise localPath
		// is the whole target path.
		IPasLibrarianTask item = createDownloadTask("students.lst", localPath, true, "Downloading student roster.");
		item.taskType = DOWNLOAD_STUDENT_ROSTER;
		
		return item;
	}

	public static IPasLibrarianTask createDownloadCustomLessonsTask(String localPath) {
		IPasLibrarianTask item = createDownloadTask("lessons.pkg", localPath, true, "Downloading custom lessons.");
		item.taskType = DOWNLOAD_CUSTOM_LESSONS;
		item.mustExist = false;
		
		return item;
	}
	
	public static IPasLibrarianTask createDownloadAllLogsTask() {
		IPasLibrarianTask newTask = new IPasLibrarianTask(DOWNLOAD_ALL_LOGS, "Downloading student results.");
		// No completion code is set here, so checkCompletion never reports this task done.
		newTask.transferDirection = 0;

		return newTask;
	}
	
	public static IPasLibrarianTask createDeleteFromServer(String fileName, boolean mustExist, String message) {
		// No completion code is set, so checkCompletion returns false for this task.
		IPasLibrarianTask newTask = new IPasLibrarianTask(DELETE_FROM_SERVER, message);
		newTask.remoteFile = normalizeName(fileName);
		newTask.mustExist = mustExist;
		
		return newTask;
	}

	public static IPasLibrarianTask createDeleteExpiredAttachmentsFromServer() {
		IPasLibrarianTask item = new IPasLibrarianTask(DELETE_EXPIRED_ATTACHMENTS_FROM_SERVER, null);
		item.message = "Checking account for expired recordings and graphs.";
		item.mustExist = false;
		item.completionCode = "250";
		item.completionRepeat = 1;
		
		return item;
	}

	public static IPasLibrarianTask createCheckFileExists(boolean isRemote, boolean mustExist, String fileName, String message) {
		IPasLibrarianTask item = new IPasLibrarianTask(CHECK_FILE_EXIST, null);
		
		if (isRemote) {
			item.remoteFile = normalizeName(fileName);
		}
		else {
			item.localPath = normalizeLocalName(fileName);
		}
		
		// The message uses fileName as given, without trimming; the caller's own message goes into
		// altPath.
		item.message = (new StringBuffer("Checking for existing file: ")).append(fileName).toString();
		item.altPath = message;
		item.mustExist = mustExist;
		
		return item;
	}
	
	public int getTaskType() {
		return taskType;
	}

	public int getTaskResult() {
		return taskResult;
	}

	public boolean isType(int type) {
		return ((type == taskType));
	}
	
	/**
	 * A task opened with mustExist true starts at code "200" and count 2. A reply of "200 OK"
	 * drops the count to 1 and returns false, and a second "200" reply drops it to 0 and returns
	 * true. Later matches keep returning true as the count goes negative. testCode must be
	 * non-null once a code is set.
	 */
	public boolean checkCompletion(String testCode) {
		if (completionCode == null) return false;
		
		if (testCode.startsWith(completionCode)) {
			completionRepeat--;
			return (completionRepeat <= 0);
		}
		
		return false;
	}
}

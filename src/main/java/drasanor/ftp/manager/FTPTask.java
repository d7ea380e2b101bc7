package drasanor.ftp.manager;

import java.io.File;
import java.io.IOException;

import drasanor.ftp.utils.Account;
import drasanor.ftp.utils.FTPParameters;
import drasanor.ftp.utils.Semaphore;
import drasanor.ftp.utils.User;
import drasanor.toolkit.FileUtils;

/**
 * Encapsulates an FTP Task type, you use the 
 * static constructors to create a task to be added 
 * to an FTP Job, the Job will run individual tasks 
 * in their specific order.
 */
public class FTPTask
{
	public static int DO_NOTHING = 0;
	public static int OPEN_ROOT = 1;
	public static int OPEN_HEADQUARTERS = 2;
	public static int OPEN_ACCOUNT = 4;
	public static int OPEN_ACCOUNT_BY_ID = 5;
	public static int UPLOAD = 6;
	public static int UPLOAD_SEMAPHORE = 7;
	public static int UPLOAD_ACCOUNT_PREFS = 8;
	public static int DOWNLOAD = 9;
	public static int DOWNLOAD_SYSTEM_PREFS = 10;
	public static int DOWNLOAD_ACCOUNT_PREFS = 11;
	public static int DOWNLOAD_SEMAPHORE = 12;
	public static int DOWNLOAD_MESSAGES = 13;
	public static int RENAME_LOCAL = 14;
	public static int RENAME_REMOTE = 15;
	public static int COPY_LOCAL = 16;
	public static int DELETE_LOCAL = 17;
	public static int DELETE_REMOTE = 18;
	public static int CHECK_FILE_EXIST = 19;
	public static int PAUSE = 20;
	public static int MESSAGE = 21;
	public static int RESOLVE_FTP_DOMAIN = 22;
	
	public static int ONLINE_WAS_NEWER = 1;
	public static int ONLINE_NOT_NEWER = 2;

	public static int DOWNLOAD_DIRECTION = 1;
	public static int UPLOAD_DIRECTION = 2;

	long id;
	
	int taskType = DO_NOTHING;
	
	// Full local file name used in file transfers and local file operations
	String fullLocalSanitizedFileName = null;
	
	// When doing an FTPCommand within known remote directory
	String remotePath = null;

	// When transferring specific remote file sanatized name
	String remoteFile = null;

	// true if the file needs to be uncompressed
	boolean compressed = true;

	// When doing a file rename
	String altPath = null;
	
	// When doing a file transfer - leaves the source file on disk after upload
	boolean leaveOnSource = true;
	
	// When doing a file transfer - if true only download if newer
	boolean onlyIfNewer = true;
	
	// Used when renaming or copying a file, whether the source or target must exist
	boolean mustExist = true;
	
	// Whether an existing destination file may be overwritten
	boolean canOverwrite = true;

	// Used in FileCommands - Read Directory Files?
	boolean readDirectory = false;
	
	// Optional message
	String message = null;
	
	// After execution execution success or failure
	int taskResult = 0;

	// Used in FileTransfers to allow us to know which way to direct data connection
	int transferDirection = 0;
	
	// Current processing stage of the task
	int taskStage = 0;

	// the expected FTP server reply code
	String completionCode = null;
	
	// the number of times the expected FTP server reply code must be returned
	int completionRepeat = 0;
	
	// Used while uploading an FTPSemaphore
	User user = null;
	
	Semaphore semaphore = null;
	
	Account account;
	
	/**
	 * Default Constructor - Sets the instance id value
	 */
	public FTPTask()
	{
		id = hashCode();
	}
	
	/**
	 * Instantiates a task with the passed in task type 
	 */
	public FTPTask(int taskType, String message)
	{
		this();

		this.taskType = taskType;
		this.message = message;
		
	}
		
	/**
	 * Returns true if the passed in string ends with a file separator character
	 */
	private static boolean endsWithPathSeparator(String path)
	{
		return(
			path.endsWith("/") |
			path.endsWith("\\") |
			path.endsWith(File.separator));
	}
	
	/**
	 * Returns true if the passed in file name lies within the passed in folder
	 */
	private static boolean isInsideFolder(String folder, String fullFileName)
	{
		try
		{
			String base = new File(folder).getCanonicalPath();
			String target = new File(fullFileName).getCanonicalPath();
			if( !base.endsWith(File.separator) )
				base += File.separator;
			return( target.startsWith(base) && target.length() > base.length() );
		}
		catch(IOException ex)
		{
			return( false );
		}
	}
	
	/**
	 * Creates an FTP Task for opening the Root Directory, set getListOfAccounts
	 * if you want to read the list of accounts as well
	 */
	public static FTPTask createOpenRootDirectory(FTPJobManager manager, String message, boolean getListOfAccounts)
	{
		FTPTask newTask= createOpenRootDirectory(manager, message);
		
		newTask.readDirectory = getListOfAccounts;
		
		if( newTask.readDirectory )
		{
			newTask.completionCode = "200";
			newTask.completionRepeat = 2;
		}
		else
		{
			newTask.completionCode = "250";
			newTask.completionRepeat = 1;
		}
		
		return( newTask );
	}

	/**
	 * Creates an FTP Task for opening the Root Directory
	 */
	public static FTPTask createOpenRootDirectory(FTPJobManager manager, String message)
	{
		FTPTask newTask = createOpenAccountTask(manager, null, false, false, message);		
		FTPParameters p = manager.getFTPParameters();
		newTask.remotePath = p.pRemoteRootDir + p.pFTPPathSeparator;
		newTask.taskType = FTPTask.OPEN_ROOT;
		
		return( newTask );
	}
	
	/**
	 * Creates an FTP Task for opening the Headquarters Directory
	 */
	public static FTPTask createOpenHeadquarters( FTPJobManager manager, String message )
	{
		FTPTask newTask = createOpenAccountTask(manager, null, false, false, message);		
		FTPParameters p = manager.getFTPParameters();
		newTask.remotePath = p.pHeadquartersRootDir + p.pFTPPathSeparator;
		newTask.taskType = FTPTask.OPEN_HEADQUARTERS;
		
		return( newTask );
	}

	
	/**
	 * Creates a task that changes the directory to the passed in account 
	 */
	public static FTPTask createOpenAccountTask(
		FTPJobManager manager, Account account, 
		boolean useAccountIDOnly, boolean readDirectory, String message)
	{
		FTPTask newTask;
		
		if( useAccountIDOnly )
		{
			newTask = new FTPTask(OPEN_ACCOUNT_BY_ID, message);
		}
		else
		{
			newTask = new FTPTask(OPEN_ACCOUNT, message);
			
		}
		
		if( account != null )
		{
			FTPParameters p = manager.getFTPParameters();
			newTask.remotePath = p.pRemoteRootDir + p.pFTPPathSeparator;
			
			if( !useAccountIDOnly )
				newTask.remotePath += account.getSanitizedDirectory() + p.pFTPPathSeparator;
			newTask.account = account;
		}
		 
		newTask.readDirectory = readDirectory;
		
		if( newTask.readDirectory )
		{
			newTask.completionCode = "200";
			newTask.completionRepeat = 2;
		}
		else
		{
			newTask.completionCode = "250";
			newTask.completionRepeat = 1;
		}
		
		return( newTask );
	}
	
	/**
	 * Creates a task for downloading a file
	 */
	public static FTPTask createDownloadTask(
		String remoteFile, String localPath, boolean onlyIfNewer, String message, boolean compressed )
	{
		String fullLocalFileName;
		
		if( remoteFile != null && endsWithPathSeparator(localPath) )
			fullLocalFileName = localPath + remoteFile;
		else
			fullLocalFileName = localPath;		
		
		FTPTask newTask = new FTPTask(DOWNLOAD, message);
		newTask.fullLocalSanitizedFileName = fullLocalFileName;
		newTask.remoteFile = FileUtils.sanatizeFTPDirName(remoteFile);
		newTask.onlyIfNewer = onlyIfNewer;
		newTask.compressed = compressed;
		newTask.transferDirection = DOWNLOAD_DIRECTION;
				
		newTask.completionCode = "226";		
		newTask.completionRepeat = 1;
		
		return( newTask );		
	}
		
	/**
	 * Creates a task for downloading the compressed file owned by a semaphore
	 */
	public static FTPTask createDownloadTask(
		Semaphore filesSemaphore, String localPath, boolean onlyIfNewer, String message)
	{
		String sanFileName = filesSemaphore.getOwnersSanitizedFileName();
		String fullLocUnsanName = localPath + filesSemaphore.getOwnersOriginalFileName();
		if( !isInsideFolder(localPath, fullLocUnsanName) )
			throw new IllegalArgumentException(
				"File name is outside the local folder: " + filesSemaphore.getOwnersOriginalFileName());
		FTPTask newTask = createDownloadTask(sanFileName, fullLocUnsanName, onlyIfNewer, message, true);

		newTask.semaphore = filesSemaphore;
		
		return( newTask );		
	}

	/**
	 * Creates a task for downloading a compressed semaphore file into the local
	 * directory of its account
	 */
	public static FTPTask createDownloadSemaphoreTask(
		FTPJobManager manager, FTPFileInfo fileInfo, boolean onlyIfNewer, String message)
	{
		String fullLocSanName = manager.getLocalPathIntoAccount( 
			fileInfo.getAccount()) + fileInfo.getSanitizedFileName();
		FTPTask newTask = createDownloadTask(
			fileInfo.getSanitizedFileName(), 
			fullLocSanName, 
			onlyIfNewer, 
			message, true);

		newTask.taskType = DOWNLOAD_SEMAPHORE;
		
		return( newTask );		
	}

	/**
	 * Create a task to upload a local file and optionally leave it on disk
	 */
	public static FTPTask createUploadTask(
		String fullLocalFileName, String originalName, String remoteFile, 
		boolean leaveOnSource, boolean canOverwriteExisting, String message)
	{
		FTPTask newTask = new FTPTask(UPLOAD, message);
		
		newTask.fullLocalSanitizedFileName = fullLocalFileName;
		newTask.remoteFile = FileUtils.sanatizeFTPDirName(remoteFile);
		newTask.altPath = originalName;
		newTask.leaveOnSource = leaveOnSource;
		newTask.canOverwrite = canOverwriteExisting;
		newTask.transferDirection = UPLOAD_DIRECTION;
		
		newTask.completionCode = "250";
		newTask.completionRepeat = 1;

		return( newTask );		
	}
	
	/**
	 * Creates a task to upload an FTPSemaphore to server
	 */
	public static FTPTask createUploadSemaphoreTask(Semaphore semaphore, User user, String message)
	{
		String semaphoreFileName = semaphore.getSemaphoreFileName();

		FTPTask newTask = createUploadTask( 
			semaphore.manager.getLocalPathIntoAccount() + semaphoreFileName,
			semaphoreFileName,
			semaphoreFileName, true, true, message);
		
		newTask.semaphore = semaphore;
		newTask.user = user;
		newTask.taskType = UPLOAD_SEMAPHORE;
		
		return( newTask );
	}
	
	/**
	 * Creates a task to upload new account settings
	 */
	public static FTPTask createUploadAccountPrefs(FTPJobManager manager)
	{
		String prefsFileName = manager.getFTPParameters().pAccountPrefsFileName;
		String fullLocalFileName = manager.getLocalDownloadTempPath() + prefsFileName;
		
		FTPTask newTask = createUploadTask( 
			fullLocalFileName,
			prefsFileName,
			prefsFileName,
			false, true, "Uploading new account settings...");
		
		newTask.taskType = UPLOAD_ACCOUNT_PREFS;

		return( newTask );		
	}
	
	/**
	 * Creates a task to download system prefs file and put in temp directory
	 */
	public static FTPTask createDownloadSystemPrefsTask(FTPJobManager manager)
	{
		FTPTask newTask = createDownloadTask( 
			manager.getFTPParameters().pSystemPrefsFileName,
			manager.getLocalDownloadTempPath(),
			true,
			"Downloading system settings...", 
			true);  
		
		newTask.taskType = DOWNLOAD_SYSTEM_PREFS;
		newTask.canOverwrite = true;
		
		return( newTask );
	}

	/**
	 * Creates a task to download account prefs file and put in temp directory  
	 */
	public static FTPTask createDownloadAccountPrefsTask(FTPJobManager manager)
	{
		FTPTask newTask = createDownloadTask( 
			manager.getFTPParameters().pAccountPrefsFileName,          
			manager.getLocalDownloadTempPath(),
			true,
			"Downloading account settings...", true);  
		
		newTask.taskType = DOWNLOAD_ACCOUNT_PREFS;
		newTask.canOverwrite = true;

		return( newTask );
	}

	/**
	 * Creates a task to locally rename a file
	 */
	public static FTPTask createLocalRenameTask(String fullLocalFileName, String newName, String message)
	{
		FTPTask newTask = new FTPTask(RENAME_LOCAL, message);
		 		
		newTask.fullLocalSanitizedFileName = fullLocalFileName;
		newTask.altPath = newName;
		
		return( newTask );		
	}

	/**
	 * Creates a task to remotely rename a file
	 */
	public static FTPTask createRemoteRenameTask(
		String remoteFile, 
		String newName, 
		boolean mustExist, 
		String message)
	{
		FTPTask newTask = new FTPTask(RENAME_REMOTE, message);
		 		
		newTask.remoteFile = FileUtils.sanatizeFTPDirName(remoteFile);
		newTask.altPath = FileUtils.sanatizeFTPDirName(newName);
		newTask.mustExist = mustExist;
		
		newTask.completionCode = "250";		
		newTask.completionRepeat = 1;

		return( newTask );		
	}

	/**
	 * Creates a task to copy a file from one place to another
	 */
	public static FTPTask createLocalCopyTask(
		String fullLocalFileName, String destPath, boolean destPathMustExist, String message)
	{
		FTPTask newTask = new FTPTask(COPY_LOCAL, message);
		 		
		newTask.fullLocalSanitizedFileName = fullLocalFileName;
		newTask.altPath = destPath;
		newTask.mustExist = destPathMustExist;

		return( newTask );		
	}
	
	/**
	 * Creates a task to locally delete a file
	 */
	public static FTPTask createLocalDeleteTask( String fullLocalFileName, boolean mustExist, String message)
	{
		FTPTask newTask = new FTPTask(DELETE_LOCAL, message);
		 		
		newTask.fullLocalSanitizedFileName = fullLocalFileName;
		newTask.mustExist = mustExist;

		return( newTask );
	}
	
	/**
	 * Creates a task to remotely delete a file
	 */
	public static FTPTask createRemoteDeleteTask( String remoteFile, boolean mustExist, String message )
	{
		FTPTask newTask = new FTPTask(DELETE_REMOTE, message);
		
		newTask.remoteFile = FileUtils.sanatizeFTPDirName(remoteFile);
		newTask.mustExist = mustExist;
		
		return( newTask );
	}
	
	/**
	 * Creates a task to check if a specific file exists, local or remote
	 */
	public static FTPTask createCheckFileExists(
	boolean checkOnline, boolean mustExist, String fileName, String message
		)
	{
		FTPTask newTask = new FTPTask(CHECK_FILE_EXIST, null);
		
		if(checkOnline) newTask.remoteFile = FileUtils.sanatizeFTPDirName(fileName);
		else newTask.fullLocalSanitizedFileName = fileName;
		newTask.message = "Checking for existing file: " + fileName;
		newTask.altPath = message;
		newTask.mustExist = mustExist;
		
		return( newTask );
	}
	
	/**
	 * Creates a task to pause before the next Task in this Job is processed
	 */
	public static FTPTask createPauseTask(String message)
	{
		return new FTPTask(PAUSE, message);
	}

	/**
	 * Message only - used for communicating information only!
	 */
	public static FTPTask createMessageTask(String message)
	{
		return new FTPTask(MESSAGE, message);
	}

	/**
	 * Resolve Domain Task - tells ftp manager to find the ftp address
	 */
	public static FTPTask createResolveFTPDomainTask()
	{
		return new FTPTask(RESOLVE_FTP_DOMAIN, "Looking up Examplesoft addresses...");
	}

	/**
	 * Called by the FTPManager to see if this task is now completed based on a response 
	 * message from the server.
	 */
	public boolean checkCompletion(String msg)
	{
		if(completionCode == null) return(false);
		if(!msg.startsWith(completionCode)) return(false);
		
		completionRepeat --;
		
		return(completionRepeat <= 0);
	}

	/**
	 * Does the passed in constant signify the task type
	 */
	public boolean isType(int taskType)
	{
		return(this.taskType == taskType);
	}

	/**
	 * Returns the Tasks message
	 */
	public String getMessage()
	{
		return( message );	
	}
	
	/**
	 * Returns the full local file name the task is has set up for
	 */
	public String getFullLocalFileName()
	{
		return( fullLocalSanitizedFileName );
	}

	/**
	 * Returns the remote file name that this task is set up for
	 */
	public String getRemoteFileName()
	{
		return( remoteFile );
	}

	/**
	 * Returns true if the task has a semaphore
	 */
	public boolean hasSemaphore()
	{
		return( semaphore != null );
	}

}

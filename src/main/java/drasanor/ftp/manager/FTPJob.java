package drasanor.ftp.manager;

import java.io.File;
import java.util.Vector;

import drasanor.ftp.utils.Account;
import drasanor.ftp.utils.FTPParameters;
import drasanor.ftp.utils.Semaphore;
import drasanor.ftp.utils.User;

/** The task lists for the FTP manager.	 */
public class FTPJob extends Vector {
	private static final long serialVersionUID = 1L;
	private long jobId = 0;
	private FTPJobManager manager = null;

	public FTPJob(long jobId) {
		this.jobId = jobId;
	}

	public FTPJob(long jobId, FTPJobManager manager) {
		this.jobId = jobId;
		this.manager = manager;
	}

	public FTPJob(FTPJob perform) {
		addAll(perform);
	}

	public FTPTask taskAt(int i) {
		return (FTPTask) elementAt(i);
	}

	public long addTask(FTPTask aTask) {
		add(aTask); return aTask.id;
	}

	public long addTaskAtStart(FTPTask aTask) {
		add(0, aTask); return aTask.id;
	}

	public long getJobID() {
		return jobId;
	}

	public FTPJobManager getManager() {
		return manager;
	}

	public void merge(FTPJob job) {
		for (int i = 0; i < job.size(); i++)
			addTask(job.taskAt(i));
	}

	public void start() throws FTPManagerException {
		if (manager == null)
			throw new FTPManagerException("Job has no manager.", -1);
		manager.startJob(this);
	}

	public void startAndStayConnected() throws FTPManagerException {
		if (manager == null)
			throw new FTPManagerException("Job has no manager.", -1);
		manager.startJob(this, true);
	}

	public void stop() throws FTPManagerException {
		if (manager == null)
			throw new FTPManagerException("Job has no manager.", -1);
		manager.stopJob();
	}

	public void resume() throws FTPManagerException {
		if (manager == null)
			throw new FTPManagerException("Job has no manager.", -1);
		manager.resumeJob();
	}

	/** This routine verifies that a user may modify a semaphore.  If not, it throws an exception.  */
	private static void verifyUserMayModify(Semaphore oldSem, User user) throws Exception {
		if (oldSem.isLockedByUser(user))
			return;
		if (oldSem.isFileLocked()) {
			if (oldSem.isLockingUserInfoValid())
				throw new Exception("This file currently being modified by " + oldSem.getLockingUser() +
					" at " + oldSem.getLockingLocation() + ".  Wait a few minutes and try again.");
			throw new Exception("This file is currently being modified by someone else.  Wait a few minutes and try again.");
		}
		if (!oldSem.isWritable())
			throw new Exception("This file is locked from modifying by " + oldSem.getLockingUser() +
				" at " + oldSem.getLockingLocation() + ".");
		int access = user.getFileAccess(oldSem.getOwnersOriginalFileName());
		if (access != User.ACCESS_READ_WRITE)
			throw new Exception("You do not have access priviledges to upload this file.");
	}

	//*** Message Tasks

	/** Creates a job to check the messages from the FTP server.
	 */
	public static FTPJob createCheckMessagesJob(FTPJobManager owner, long taskId) {
		FTPParameters p = owner.getFTPParameters();
		FTPJob job = new FTPJob(taskId, owner);
		job.addTask(FTPTask.createOpenHeadquarters(owner, "Connecting to Drasanor Headquarters."));
		job.addTask(FTPTask.createDownloadTask(p.pMessagesFileName,
			owner.getLocalDownloadTempPath(), true, "Checking for messages.", false));
		return job;
	}

	//*** Online Login Jobs
	/** Creates the log in that checks a user against audit checks.  */
	public static FTPJob createCheckAuthorizationJob(FTPJobManager owner, long taskId, Account account, boolean useIDOnly) {
		FTPJob job = new FTPJob(taskId, owner);
		job.addTask(FTPTask.createOpenRootDirectory(owner, "Connecting to a Drasanor server...", useIDOnly));
		job.addTask(FTPTask.createDownloadSystemPrefsTask(owner));
		job.addTask(FTPTask.createOpenAccountTask(owner, account, useIDOnly, false, "Checking account: " + account.getAccountID()));
		job.addTask(FTPTask.createDownloadAccountPrefsTask(owner));
		job.addTask(FTPTask.createMessageTask("Online authorization check completed."));
		return job;
	}

	//*** File Upload Tasks

	/** Creates the tasks to copy a file into the account local directory and upload it.  */
	public static FTPJob createPutOnlineJob(FTPJobManager owner, long taskId, Semaphore aSem, User aUser) throws Exception {
		FTPJob job = new FTPJob(taskId, owner);
		// Copy the file from the upload map to the account file path.
		FTPParameters p = owner.getFTPParameters();
		String unsanAccountFileName = aSem.getOwnersOriginalFileName();
		String sanAccountFileName = aSem.getOwnersSanitizedFileName();
		String fullUnsanAccountInLocalMapFileName = p.getUploadMapDir(unsanAccountFileName) +
			File.separator + unsanAccountFileName;
		String fullUnsanLocalAccountFileName = owner.getLocalPathIntoAccount() +
			unsanAccountFileName; // Save a copy of the file.
		job.addTask(FTPTask.createLocalCopyTask(fullUnsanAccountInLocalMapFileName,
			fullUnsanLocalAccountFileName, false, "Preparing to upload file:  " + unsanAccountFileName));
		job.addTask(FTPTask.createUploadTask(fullUnsanLocalAccountFileName,
			unsanAccountFileName, sanAccountFileName, true, true, "Uploading file: " + unsanAccountFileName));
		job.addTask(FTPTask.createUploadSemaphoreTask(aSem, aUser, "Uploading file information for " + unsanAccountFileName + "."));
		return job;
	}

	/** Creates the tasks to delete a file and its semaphore on the server and locally.  */
	public static FTPJob createTakeOfflineJob(FTPJobManager owner, long taskId, Semaphore aSem, User aUser) throws Exception {
		FTPJob job = new FTPJob(taskId, owner);
		String unsanFileName = aSem.getOwnersOriginalFileName();
		String sanFileName = aSem.getOwnersSanitizedFileName();
		String semFileName = aSem.getSemaphoreFileName();
		String fullLocalSemFileName = owner.getLocalPathIntoAccount() + semFileName;
		String fullLocalFileName = owner.getLocalPathIntoAccount() + unsanFileName;
		job.addTask(FTPTask.createRemoteDeleteTask(semFileName, false, "Taking offline for information for " + unsanFileName + "."));
		job.addTask(FTPTask.createRemoteDeleteTask(sanFileName, false, "Taking offline file: " + unsanFileName));
		job.addTask(FTPTask.createLocalDeleteTask(fullLocalSemFileName, false, "Deleting local file information for " + unsanFileName + "."));
		job.addTask(FTPTask.createLocalDeleteTask(fullLocalFileName, false, "Deleting local file: " + unsanFileName));
		return job;
	}

	/** Creates the file download task for a normal (non-secure) file.  */
	public static FTPJob createReceiveFileJob(FTPJobManager owner, long taskId, Semaphore aSem, User aUser) throws Exception {
		FTPJob job = new FTPJob(taskId, owner);
		job.add(FTPTask.createDownloadTask(aSem, owner.getLocalPathIntoAccount(),
			true, "Downloading " + aSem.getDescription()));
		return job;
	}

	/** Creates the file upload task for a normal (non-secure) file.  */
	public static FTPJob createSendFileJob(FTPJobManager owner, long taskId, Semaphore aSem, User aUser) throws Exception {
		FTPJob job = new FTPJob(taskId, owner);
		// Copy the file from the upload map dir to the account dir.
		FTPParameters p = owner.getFTPParameters();
		String unsanFileName = aSem.getOwnersOriginalFileName();
		String sanFileName = aSem.getOwnersSanitizedFileName();
		String fullUnsanFileName = p.getUploadMapDir(unsanFileName) +	File.separator + unsanFileName;
		String fullUnsanAccountFileName = owner.getLocalPathIntoAccount() + unsanFileName; // Save a copy of the file.
		job.addTask(FTPTask.createLocalCopyTask(fullUnsanFileName, fullUnsanAccountFileName, false,
			"Preparing to upload file:  " + unsanFileName));
		job.addTask(FTPTask.createUploadTask(fullUnsanAccountFileName, unsanFileName, sanFileName, true,
			true, "Uploading file: " + unsanFileName));
		job.addTask(FTPTask.createUploadSemaphoreTask(aSem, aUser, "Uploading file information for " + unsanFileName + "."));
		return job;
	}

	//*** File Upload Tasks -- Security Version

	/** Creates the tasks to lock a semaphore on the server, upload a modified copy of it and unlock it.  */
	public static FTPJob createUploadSecureSemaphoreJob(FTPJobManager owner, long taskId, Semaphore semaphore,
			User uploader, boolean readable, boolean writable) throws Exception {
		verifyUserMayModify(semaphore, uploader); // Just to verify the file may be modifiable
		String unsanFileName = semaphore.getSemaphoreFileName();
		String unsanFileNameNext = semaphore.incrementFileNameVersion(1);
		String unsanLockedFileName = Semaphore.setFileLocked(unsanFileNameNext, true);
		Semaphore sem2 = new Semaphore(semaphore, unsanLockedFileName);
		sem2.setLockingUserInfo(uploader, Semaphore.extractFileNameVersion(unsanFileNameNext));
		sem2.setReadWriteProperty(readable, writable);
		FTPJob job = new FTPJob(taskId, owner);
		// Lock the semaphore on the server.
		job.addTask(FTPTask.createRemoteRenameTask(unsanFileName, unsanLockedFileName, true,
			"locking semaphore x(n+1) to update it"));
		// Upload the modified semaphore.
		job.addTask(FTPTask.createUploadSemaphoreTask(sem2, uploader, "uploading modified semaphore"));
		// Unlock the semaphore as x(n+1).
		job.addTask(FTPTask.createRemoteRenameTask(unsanLockedFileName, unsanFileNameNext, true, "unlock modified semaphore"));
		return job;
	}

	/** Creates the file upload task for a secure file.  The semaphore is locked on the server while
	 *  the modified semaphore and the file are uploaded.  */
	public static FTPJob createSendSecureFileJob(FTPJobManager owner, long taskId, Semaphore aSem, User aUser,
			boolean readable, boolean writable) throws Exception {
		verifyUserMayModify(aSem, aUser); // Just to verify the file may be modifiable
		String unsanFileName = aSem.getSemaphoreFileName();
		String unsanFileNamePlusOne = aSem.incrementFileNameVersion(1);
		String unsanLockedFileName = Semaphore.setFileLocked(unsanFileNamePlusOne, true);
		Semaphore sem2 = new Semaphore(aSem, unsanLockedFileName);
		sem2.setLockingUserInfo(aUser, Semaphore.extractFileNameVersion(unsanFileNamePlusOne));
		sem2.setReadWriteProperty(readable, writable);
		FTPJob job = new FTPJob(taskId, owner);
		// Lock the semaphore on the server.
		job.addTask(FTPTask.createRemoteRenameTask(unsanFileName, unsanLockedFileName, true,
			"locking semaphore x(n+1) to update it"));
		// Upload the modified semaphore.
		job.addTask(FTPTask.createUploadSemaphoreTask(sem2, aUser, "uploading modified semaphore"));
		// Upload the file to the server
		String unsanAccountFileName = aSem.getOwnersOriginalFileName();
		String sanAccountFileName = aSem.getOwnersSanitizedFileName();
		String fullLocalAccountFileName = owner.getLocalPathIntoAccount() + File.separator + unsanAccountFileName;
		job.addTask(FTPTask.createUploadTask(fullLocalAccountFileName, unsanAccountFileName, sanAccountFileName,
			true, true, "Uploading file: " + unsanAccountFileName));
		// Unlock the modified semaphore.
		job.addTask(FTPTask.createRemoteRenameTask(unsanLockedFileName, unsanFileNamePlusOne, true, "unlock modified semaphore"));
		return job;
	}

}

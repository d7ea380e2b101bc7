/*
 * Carries one status notice from the job manager to its listeners: an integer event kind, plus
 * optionally the current task, a failure, a progress text or a transfer percentage. Every
 * constructor chains down to the first one, so each event records the manager's connection status
 * as it was at creation. getJobID instead asks the manager when called, so it reports the job
 * current at read time. The getters fall back to -1, null or empty text when the optional parts
 * are absent.
 */
package drasanor.ftp.manager;

import java.util.EventObject;

/** Status events for the FTP system.  */
public class FTPManagerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	// Events that the FTPJobManager passes to listeners
	public static int TASK_STARTED_EVENT = 1;
	public static int TASK_FINISHED_EVENT = 2;
	public static int JOB_STARTED_EVENT = 3;
	public static int JOB_FINISHED_EVENT = 4;
	public static int JOB_ABORTED_EVENT = 5;
	public static int CONNECTION_STATUS_EVENT = 6;
	public static int INSTALLATION_STATUS_EVENT = 7;
	public static int FILE_TRANSFER_PROGRESS = 8;
	public static int INSTALLATION_APPROVED = 9;
	public static int INSTALLATION_BANNED = 10;
	public static int FTP_OPERATOR_MESSAGE = 11;

	//*** Instance members

	/** The current task associated with this event. */
	private FTPTask task = null;
	private int eventType = 0;
	private FTPManagerException exception = null;
	/**
	 * The first constructor always replaces this default with the manager's status.
	 */
	private int connectionStatus = FTPJobManager.CONNECTION_UNKNOWN;
	private String progressMessage = null;
	/**
	 * Only createProgressMessage sets this, so other events keep 0.
	 */
	private int percentComplete = 0;

	//*** Constructors

	public FTPManagerEvent(int eventType, FTPJobManager source) {
		super(source);
		this.eventType = eventType;
		// This is a snapshot: a later change in the manager's connection state is not shown by
		// this event.
		connectionStatus = source.getConnectionStatus();
	}

	public FTPManagerEvent(int eventType, FTPJobManager source, FTPTask currentTask) {
		this(eventType, source);
		task = currentTask;
	}

	public FTPManagerEvent(int eventType, FTPJobManager source, FTPTask currentTask, String progressMessage) {
		this(eventType, source, currentTask);
		this.progressMessage = progressMessage;
	}

	public FTPManagerEvent(int eventType, FTPJobManager source, String progressMessage) {
		this(eventType, source);
		this.progressMessage = progressMessage;
	}

	public FTPManagerEvent(int eventType, FTPJobManager source, FTPTask currentTask, FTPManagerException whatWentWrong) {
		this(eventType, source, currentTask);
		exception = whatWentWrong;
	}

	// Utility constructors: Special messages passed after processing.

	public static FTPManagerEvent createProgressMessage(FTPJobManager source, FTPTask currentTask, int percentComplete) {
		FTPManagerEvent e = new FTPManagerEvent(FILE_TRANSFER_PROGRESS, source, currentTask);
		e.percentComplete = percentComplete;
		return e;
	}

	//*** Accessing instance members

	public int getEventType() {
		return eventType;
	}

	public boolean isEventType(int aEventType) {
		return aEventType == eventType;
	}

	public boolean isTaskType(int aTaskType) {
		return task != null && task.isType(aTaskType);
	}

	public FTPJobManager getTaskManager() {
		// The cast holds because every constructor takes an FTPJobManager as its source.
		return (FTPJobManager) source;
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public long getTaskID() {
		// An event without a task yields -1, so isTaskID(-1) is true for such events.
		if (task == null)
			return -1;
		return task.id;
	}

	public boolean isTaskID(long aID) {
		return getTaskID() == aID;
	}

	public FTPTask getTask() {
		return task;
	}

	public long getJobID() {
		// This is read from the manager at call time, not stored when the event was built.
		return ((FTPJobManager) source).getCurrentJobID();
	}

	public boolean isJobID(long aID) {
		return getJobID() == aID;
	}

	public int getPercentComplete() {
		return percentComplete;
	}

	public String getProgressMessage() {
		// An explicit progress text wins, then the task's message, then "". For example, a
		// TASK_STARTED event built with only a task shows that task's message.
		if (progressMessage != null)
			return progressMessage;
		if (task != null)
			return task.message;
		return "";
	}

	public String getErrorMessage() {
		if (exception != null)
			return exception.getMessage();
		// Unlike getProgressMessage, this returns null rather than an empty string, so callers can
		// test for failure.
		return null;
	}

	public long getErrorID() {
		if (exception != null)
			return exception.getErrorID();
		return -1;
	}

	//*** String representations for the class

	public String getEventStr() {
		if (eventType == TASK_STARTED_EVENT)
			return "TASK_STARTED_EVENT";
		if (eventType == TASK_FINISHED_EVENT)
			return "TASK_FINISHED_EVENT";
		if (eventType == JOB_STARTED_EVENT)
			return "JOB_STARTED_EVENT";
		if (eventType == JOB_FINISHED_EVENT)
			return "JOB_FINISHED_EVENT";
		if (eventType == JOB_ABORTED_EVENT)
			return "JOB_ABORTED_EVENT";
		if (eventType == CONNECTION_STATUS_EVENT)
			return "CONNECTION_STATUS_EVENT";
		if (eventType == INSTALLATION_STATUS_EVENT)
			return "INSTALLATION_STATUS_EVENT";
		if (eventType == FILE_TRANSFER_PROGRESS)
			return "FILE_TRANSFER_PROGRESS";
		if (eventType == INSTALLATION_APPROVED)
			return "INSTALLATION_APPROVED";
		if (eventType == INSTALLATION_BANNED)
			return "INSTALLATION_BANNED";
		if (eventType == FTP_OPERATOR_MESSAGE)
			return "FTP_OPERATOR_MESSAGE";
		return "?";
	}

	public String toString() {
		StringBuffer s = new StringBuffer(getEventStr());
		// Only explicit progress text is printed; a task's own message is left out.
		if (progressMessage != null)
			s.append(" " + progressMessage);
		if (eventType == FILE_TRANSFER_PROGRESS)
			s.append(" " + percentComplete);
		return s.toString();
	}

}

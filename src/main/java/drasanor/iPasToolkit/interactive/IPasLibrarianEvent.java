/*
 * Carries a librarian notification to listeners. The librarian is the event source, and an
 * optional task and exception supply the task id and error details.
 */
package drasanor.iPasToolkit.interactive;

import java.util.EventObject;

public class IPasLibrarianEvent extends EventObject
{
    private IPasLibrarianTask task = null;
    private String message = null;
    private long timeStamp = 0;
    private IPasLibrarianException exception = null;


    public IPasLibrarianEvent(IPasLibrarian librarian, IPasLibrarianTask task)
    {
        super(librarian);
        this.task = task;
    }

    public IPasLibrarianEvent(IPasLibrarian librarian)
    {
        super(librarian);
    }
    
    public IPasLibrarianEvent(IPasLibrarian librarian, IPasLibrarianTask task, IPasLibrarianException exception)
    {
        super(librarian);
        this.task = task;
        this.exception = exception;
    }

    /**
     * The id comes from the source librarian, which every constructor sets, so this cast holds.
     */
    public long getTaskListID()
    {
        return ((IPasLibrarian)getSource()).getTaskListID();
    }

    public long getTaskID()
    {
        // -1 means the event is not tied to a task.
        if (task == null) return -1;
        return task.id;
    }

    public String getErrorMessage()
    {
    	// With no exception attached, the message is null and the error id is -1.
    	if (exception != null)
    	   return exception.getMessage();
    	return null;
    }

    public long getErrorID()
    {
    	if (exception != null)
    	    return exception.errorID;
    	return -1;
    }
    
    public IPasLibrarianTask getTask()
    {
    	return task;
    }
}

/*
 * Gives empty handlers for each task and task-list notification, so a subclass can override only
 * the events it needs.
 */
package drasanor.iPasToolkit.interactive;

import java.util.EventListener;

public class IPasLibrarianListener implements EventListener
{
    
    public void taskStarted(IPasLibrarianEvent event)
    {
        
    }
    public void taskFinished(IPasLibrarianEvent event)
    {
        
    }

    public void taskListStarted(IPasLibrarianEvent event)
    {
        
    }
    public void taskListFinished(IPasLibrarianEvent event)
    {
        
    }
    public void taskListAborted(IPasLibrarianEvent event)
    {
        
    }
}

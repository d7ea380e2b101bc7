package drasanor.ftp.manager;

import java.util.EventListener;

/**
 * Defines the interface that must be implemented in objects that want to listen for 
 * Events created by FTP Task Events.
 */
public interface FTPManagerListener extends EventListener
{
    /**
     * Triggered by Job Manager at the start of a new Task
     */
    public void taskStarted(FTPManagerEvent evt);

    /**
     * Triggered by Job Manager at the end of a new Task
     */
    public void taskFinished(FTPManagerEvent evt);

    /**
     * Triggered by Job Manager at the start of a new Job
     */
    public void jobStarted(FTPManagerEvent evt);

    /**
     * Triggered by Job Manager at the end of a new Job
     */
    public void jobFinished(FTPManagerEvent evt);

    /**
     * Triggered by Job Manager if a running Job was aborted
     */
    public void jobAborted(FTPManagerEvent evt);

    /**
     * Triggered by the Task Manager while processing to update the percentage progress of the current Task
     */
    public void taskProgress(FTPManagerEvent evt);

    /**
     * Update the operator to relay a message from the server!
     */
    public void operatorMessageReceived(FTPManagerEvent evt);

    /**
     * Triggered when the connection status changes
     */
    public void connectionStatusChanged(FTPManagerEvent evt);

    /**
     * Called by the Manager if the installation is approved
     */
    public void installationApproved(FTPManagerEvent evt);

    /**
     * Called by the Manager if the installation is banned
     */
    public void installationBanned(FTPManagerEvent evt);
}

/*
 * Signals a failed librarian operation by pairing a message with a numeric error id. Callers
 * compare that id against the code constants here, and IPasLibrarianEvent exposes both to
 * listeners.
 */
package drasanor.iPasToolkit.interactive;

public class IPasLibrarianException extends java.lang.Exception
{
    public static int FTP_LOGON_ERROR = 1;
    public static int FILE_UPLOAD_ERROR = 2;
    public static int FILE_DOWNLOAD_ERROR = 3;
    public static int LOCAL_FILE_RENAME_ERROR = 4;
    public static int ACCOUNT_NOT_FOUND_ERROR = 5;
    public static int DELETE_REMOTE_FILE_ERROR = 6;
    public static int STUDENTID_NOT_FOUND_ERROR = 7;
    public static int INVALID_STUDENT_PASSWORD_ERROR = 8;
    public static int STUDENT_ROSTER_LOAD_ERROR = 9;
    public static int FILE_UNZIP_ERROR = 10;
    public static int FTP_SETUP_ERROR = 11;
    public static int DELETE_EXPIRED_ATTACHMENTS_ERROR = 12;
    public static int ACCOUNT_EXPIRED = 13;
    public static int ACCOUNT_ACCESS_DENIED = 14;
    public static int ACCOUNT_ACCESS_DENIED_CID = 15;
    public static int FILE_ZIP_ERROR = 16;
    public static int FILE_NOT_FOUND = 17;
    
    /**
     * Stays 0 when the no-argument constructor is used, a value none of the codes take.
     */
    long errorID = 0;

    
    public IPasLibrarianException()
    {
    }
    public IPasLibrarianException(String errorMsg, long errorID)
    {
        // The message is handed to Exception, so getMessage returns it.
        super(errorMsg);
        this.errorID = errorID;
    }

}

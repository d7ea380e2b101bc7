/*
 * Describes one file that may exist locally, online or both, and derives its type, student ID and
 * attachment ID from its name. The main constructor reads the extension into a type code, and only
 * for the assessment types (log, wav, png) it also parses the hex attachment ID before the first
 * dot and the student ID between the first and second dots. Online and download time stamps are
 * kept as opaque strings. A download counts as current only while the two stamps are equal.
 */
package drasanor.iPasToolkit.interactive;


public class OnlineFileInfo
{
  public static long MILLIS_PER_HOUR = 1000L * 60L * 60L;
  /**
   * 24 hours of 3,600,000 ms each gives 86,400,000 ms.
   */
  public static long MILLIS_PER_DAY = 24L * MILLIS_PER_HOUR;

  public static int
      UNKNOWN                   = 0,
      STUDENT_ASSESSMENT_LOG    = 2,
      STUDENT_ASSESSMENT_WAV    = 3,
      STUDENT_ASSESSMENT_PNG    = 4,
      STUDENT_ROSTER            = 5,
      ASSIGNMENT_LIST           = 6,
      ANNOUNCEMENT              = 7;


  private String studentID = null;
  private String fileName;
  private long attachmentID = 0L;
  private boolean localCopy = false;
  private boolean onlineCopy = false;
  private String onlineTime = null;
  private long onlineSize = 0L;
  private String downloadTime = null;
  private int fileType = UNKNOWN;


  public OnlineFileInfo() {}
  public OnlineFileInfo( String fileName, String fileTime, boolean localCopy, boolean onlineCopy, long onlineSize )
    {
      this.fileName = fileName;
      this.onlineTime = fileTime;
      this.localCopy = localCopy;
      this.onlineCopy = onlineCopy;
      this.onlineSize = onlineSize;
      fileType = extractFileType( fileName );
      // Roster, assignment-list, announcement and unknown files keep a null student ID and an
      // attachment ID of 0, so they match only each other by type.
      if ( fileType == STUDENT_ASSESSMENT_LOG |
           fileType == STUDENT_ASSESSMENT_WAV |
           fileType == STUDENT_ASSESSMENT_PNG )
      {
        studentID = extractStudentID( fileName );
        attachmentID = extractAttachmentID( fileName );
      }
    }

  public static OnlineFileInfo createLocalFileInfo( String fileName )
    {
      OnlineFileInfo info = new OnlineFileInfo( fileName, null, true, false, 0L );
      return info;
    }

  public static OnlineFileInfo createOnlineFileInfo( String fileName, String fileTime, long fileSize )
    {
      OnlineFileInfo info = new OnlineFileInfo( fileName, fileTime, false, true, fileSize );
      return info;
    }





  /**
   * Stores the new stamp and marks the file as present online.
   */
  public void setOnlineTime( String fileTime )
    {
      onlineTime = fileTime;
      onlineCopy = true;
    }

  public long getAttachmentID()
    {
      return attachmentID;
    }
  public int getFileType()
    {
      return fileType;
    }

  public String getStudentID()
    {
      return studentID;
    }
  /**
   * A null student ID matches only another null ID. Non-null IDs compare case-insensitively, and
   * the attachment ID and type must also be equal.
   */
  public boolean matches( String aStudentID, long aAttachmentID, int aFileType )
    {
      if ( studentID == null && aStudentID != null )
        return false;

      if ( studentID != null && aStudentID == null )
        return false;

      if ( studentID == null && aStudentID == null )
        return attachmentID == aAttachmentID && aFileType == fileType;

      return studentID.compareToIgnoreCase( aStudentID ) == 0 &&
        attachmentID == aAttachmentID && aFileType == fileType;
    }

  public boolean matches( OnlineFileInfo item )
    {
      return matches( item.studentID, item.attachmentID, item.fileType );
    }

  /**
   * For "1a2b.s42.wav", pos1 is 5 and the search for the second dot starts at 6 and finds 8,
   * giving "s42". The result is "" when there is no second dot.
   */
  public static String extractStudentID( String fileName )
    {
      int
          pos1,
          pos2;

      pos1 = fileName.indexOf( '.' ) + 1;
      pos2 = fileName.indexOf( '.', pos1 + 1 );
      if (pos2 == -1)
        return "";
      else
        return fileName.substring( pos1, pos2 );
    }

  /**
   * For "1a2b.s42.wav", hex "1a2b" gives 6699. A name with no dot or a non-hex prefix gives 0.
   */
  public static long extractAttachmentID( String fileName )
    {
      int pos;
      long aID = 0L;

      pos = fileName.indexOf( '.' );
      if ( pos != -1 )
      {
        String sub = fileName.substring( 0, pos );
        try {
          aID = Long.parseLong( sub, 16 );
        } catch ( NumberFormatException ex )
          {}
      }
      return aID;
    }

  /**
   * Treats the attachment ID as a millisecond timestamp and truncates to whole days, so
   * 200,000,000 ms elapsed gives 2.
   */
  public int getAge()
    {
      long
          id,
          msec;

      id = extractAttachmentID( fileName );
      msec = System.currentTimeMillis() - id;
      return new Long( msec / MILLIS_PER_DAY ).intValue();
    }

  /**
   * Only the suffix is checked, and the comparison is case-sensitive, so ".WAV" yields UNKNOWN.
   */
  public static int extractFileType( String fileName )
    {
      if ( fileName.endsWith( ".lst" ) )
        return OnlineFileInfo.STUDENT_ROSTER;

      if ( fileName.endsWith( ".asn" ) )
        return OnlineFileInfo.ASSIGNMENT_LIST;

      if ( fileName.endsWith( ".anc" ) )
        return OnlineFileInfo.ANNOUNCEMENT;

      if ( fileName.endsWith( ".log" ) )
        return OnlineFileInfo.STUDENT_ASSESSMENT_LOG;

      if ( fileName.endsWith( ".png" ) )
        return OnlineFileInfo.STUDENT_ASSESSMENT_PNG;

      if ( fileName.endsWith( ".wav" ) )
        return OnlineFileInfo.STUDENT_ASSESSMENT_WAV;

      return OnlineFileInfo.UNKNOWN;
    }


  public boolean isOnline()
    {
      return onlineCopy;
    }


  public boolean isLocal()
    {
      return localCopy;
    }

  public String getFileName()
    {
      return fileName;
    }

  public long getOnlineFileSize()
    {
      return onlineSize;
    }


  /**
   * Copies the current online stamp into the download stamp, so isDownloadCurrent holds until
   * setOnlineTime brings a different stamp.
   */
  public void setFileDownloaded()
    {
      if ( onlineTime == null )
        setLastDownloadTime( null );
      else
        setLastDownloadTime( new String( onlineTime ) );
      setHasLocalCopy();
    }

  public void setHasLocalCopy()
    {
      localCopy = true;
    }

  public void setLastDownloadTime( String time )
    {
      downloadTime = time;
    }
  public String getDownloadTime()
    {
      return downloadTime;
    }

  /**
   * Requires both stamps and a local copy, then compares the stamps as strings, ignoring case.
   */
  public boolean isDownloadCurrent()
    {
      if ( downloadTime == null )
        return false;

      if ( onlineTime == null )
        return false;

      if ( !localCopy )
        return false;

      return downloadTime.equalsIgnoreCase( onlineTime );
    }

  public String toString()
    {
      return fileName;
    }

}

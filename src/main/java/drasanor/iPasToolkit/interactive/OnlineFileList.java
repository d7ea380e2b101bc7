/*
 * Keeps a Vector of OnlineFileInfo entries for the files in one local folder and merges them with
 * online listings fed in by callers. Construction scans the folder for local files and then
 * applies saved download stamps from "download.stamps" to the entries found. Callers report online
 * files through updateOnlineFileInfo and record downloads with markFileDownloaded, which rewrites
 * the stamp file. The find methods then select files that still need downloading or whose age
 * exceeds a limit. File names are matched case-insensitively, and the first match wins.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import drasanor.toolkit.FileUtils;

public class OnlineFileList
{
  Vector list = new Vector();
  /**
   * Joined directly to "download.stamps", so it must already end with a path separator.
   */
  String localPath;

  public OnlineFileList( String aLocalPath )
    {
      localPath = aLocalPath;
      initialize();
    }


  /**
   * The folder must be rescanned before the stamps are loaded, because loadDownloadTimes only sets
   * stamps on entries that already exist. A null path leaves the list empty.
   */
  public void initialize()
    {
      list.removeAllElements();
      if ( localPath == null )
        return;
      rescanForLocal();
      loadDownloadTimes();
    }

  /**
   * Reads a short count, then that many UTF name/stamp pairs. Names that are no longer in the list
   * are skipped. Read errors are printed and not thrown, so a damaged file leaves later entries
   * without stamps.
   */
  private void loadDownloadTimes()
    {
      File
          file;
      OnlineFileInfo
          info;
      String
          fileName,
          fileDate;
      DataInputStream
          is = null;

      file = new File( localPath+"download.stamps" );
      if ( !file.exists() )
        return;

      try
      {
        is = new DataInputStream( new FileInputStream( file ) );
        int len = is.readShort();
        for ( int i = 0; i<len; i++ )
        {
          fileName = is.readUTF();
          fileDate = is.readUTF();
          info = find( fileName );
          if ( info != null )
            info.setLastDownloadTime( fileDate );
        }
      }
      catch ( Exception ex )
        {
          ex.printStackTrace();
        }
      finally
        {
          try
          {
            if ( is != null )
              is.close();
          }
          catch ( Exception ex )
            {
              ex.printStackTrace();
            }
        }
    }

  /**
   * Counts the stamped entries first, because the count is written ahead of the pairs that
   * loadDownloadTimes reads back. Errors are printed, not thrown.
   */
  public void saveDownloadTimes()
    {
      OnlineFileInfo
          info;
      DataOutputStream
          os = null;
      int len, count;

      try
      {
        os = new DataOutputStream( new FileOutputStream( localPath+"download.stamps" ) );

        len = list.size();
        count = 0;
        for ( int i = 0; i<len; i++ )
          if ( infoAt( i ).getDownloadTime() != null )
            count++;
        os.writeShort( count );

        for ( int i = 0; i<len; i++ )
        {
          info = infoAt( i );
          if ( info.getDownloadTime() != null )
          {
            os.writeUTF( info.getFileName() );
            os.writeUTF( info.getDownloadTime() );
          }
        }
      }
      catch ( Exception ex )
        {
          ex.printStackTrace();
        }
      finally
        {
          try
          {
            if ( os != null )
              os.close();
          }
          catch ( Exception ex )
            {
              ex.printStackTrace();
            }
        }
    }

  private OnlineFileInfo infoAt( int index )
    {
      return (OnlineFileInfo)list.elementAt( index );
    }

  /**
   * True if any entry with this student, attachment and type has a local copy.
   */
  public boolean isLocalFileAvailable( String studentID, int fileType, long attachmentID )
    {
      OnlineFileInfo
          item;

      for ( int i = 0; i<list.size(); i++ )
      {
        item = infoAt( i );
        if ( item.matches( studentID, attachmentID, fileType ) )
          if( item.isLocal() )
            return true;
      }
      return false;
    }

  public boolean isOnlineFileAvailable( String studentID, int fileType, long attachmentID )
    {
      OnlineFileInfo
          item;

      for ( int i = 0; i<list.size(); i++ )
      {
        item = infoAt( i );
        if ( item.matches( studentID, attachmentID, fileType ) )
          if( item.isOnline() )
            return true;
      }
      return false;
    }

  /**
   * A new name becomes an online-only entry. A known name only gets its online stamp refreshed and
   * is marked online.
   */
  public void updateOnlineFileInfo( String fileName, String fileTime, long fileSize )
    {
      OnlineFileInfo
          info;
      info = find( fileName );
      if ( info == null )
        list.add( OnlineFileInfo.createOnlineFileInfo( fileName, fileTime, fileSize ) );
      else
        info.setOnlineTime( fileTime );
    }


  /**
   * Unknown names are ignored. Each recorded download rewrites the whole stamp file.
   */
  public void markFileDownloaded( String fileName )
    {
      OnlineFileInfo
          info;
      info = find( fileName );
      if ( info == null )
        return;

      info.setFileDownloaded();
      saveDownloadTimes();
    }

  public OnlineFileInfo find( String fileName )
    {
      OnlineFileInfo
          item;
      for ( int i = 0; i<list.size(); i++ )
      {
        item = infoAt( i );
        if ( item.getFileName().equalsIgnoreCase( fileName ) )
          return item;
      }
      return null;
    }

  public OnlineFileInfo find( OnlineFileInfo info )
    {
      return find( info.getFileName() );
    }

  /**
   * Picks online files that have no local copy, or whose local copy does not match the current
   * online stamp. The two conditions exclude each other, so no entry is added twice.
   */
  public OnlineFileInfo[] findOnlyOnline( int fileType )
    {
      OnlineFileInfo
          info;
      Vector
          rslt = new Vector();
      int len;

      len = list.size();
      for ( int i = 0; i<len; i++ )
      {
        info = infoAt( i );
        if ( info.getFileType() == fileType )
        {
          if ( info.isOnline() && !info.isLocal() )
            rslt.addElement( info );
          if ( info.isOnline() && info.isLocal() && !info.isDownloadCurrent() )
            rslt.addElement( info );
        }
      }

      OnlineFileInfo[]
          rsltArray;

      rsltArray = new OnlineFileInfo[rslt.size()];
      rslt.copyInto( rsltArray );
      return rsltArray;
    }

  /**
   * Checks WAV entries first and then PNG entries, and keeps only those strictly older than maxAge
   * days by getAge.
   */
  public OnlineFileInfo[] findOnlineExpired( int maxAge )
    {
      OnlineFileInfo[]
          list;
      Vector
          result = new Vector();

      list = findOnlyOnline( OnlineFileInfo.STUDENT_ASSESSMENT_WAV );
      for ( int i = 0; i<list.length; i++ )
      {
        if ( list[i].getAge() > maxAge )
          result.add( list[i] );
      }

      list = findOnlyOnline( OnlineFileInfo.STUDENT_ASSESSMENT_PNG );
      for ( int i = 0; i<list.length; i++ )
      {
        if ( list[i].getAge() > maxAge )
          result.add( list[i] );
      }

      list = new OnlineFileInfo[result.size()];
      result.copyInto( list );
      return list;
    }

  /**
   * Names already in the list are flagged as local, and new names are added as local-only entries.
   */
  public void rescanForLocal()
    {
      String[]
          fileNames;

      fileNames = FileUtils.getFileList( localPath );
      for ( int i = 0; i<fileNames.length; i++ )
      {
        OnlineFileInfo
            fileInfo;
        fileInfo = find( fileNames[i] );
        if ( fileInfo != null )
          fileInfo.setHasLocalCopy();
        else
          list.add( OnlineFileInfo.createLocalFileInfo( fileNames[i] ) );
      }
    }

}

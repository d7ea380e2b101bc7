package teltetix;

import java.util.EventObject;

/**
   Fired for each entry of a directory listing.
 **/
public class FtpDirListEvent extends EventObject
{
  public String dirEntry;
  public String fileName;
  public boolean isDir;
  public long fileSize;
  public String fileTime;
  
  public FtpDirListEvent(
    Object source
  )
  {
    super(source);
    dirEntry = null;
    fileName = null;
    isDir = false;
    fileSize = 0;
    fileTime = null;
  }
}

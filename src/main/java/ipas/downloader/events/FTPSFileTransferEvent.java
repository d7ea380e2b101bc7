/*
 * A transfer event that carries the file info as its source, a direction flag and a byte count.
 * isUpload and isDownload compare the direction with the two static values.
 */
package ipas.downloader.events;

import ipas.downloader.FTPSFileInfo;

import java.util.EventObject;

public class FTPSFileTransferEvent extends EventObject {
   public static int DOWNLOAD = 0;
   public static int UPLOAD = 1;

   /**
    * Any direction other than the DOWNLOAD or UPLOAD value makes both isUpload and isDownload
    * return false.
    */
   private int direction = DOWNLOAD;
   private long bytesTransferred = 0L;

   public FTPSFileTransferEvent(int direction, long bytesTransferred, FTPSFileInfo fileInfo) {
      super(fileInfo);
      this.direction = direction;
      this.bytesTransferred = bytesTransferred;
   }

   public boolean isUpload() {
      return direction == UPLOAD;
   }

   public boolean isDownload() {
      return direction == DOWNLOAD;
   }

   public FTPSFileInfo getFileInfo() {
      return (FTPSFileInfo)getSource();
   }

   public long getBytesTransferred() {
      return bytesTransferred;
   }
}

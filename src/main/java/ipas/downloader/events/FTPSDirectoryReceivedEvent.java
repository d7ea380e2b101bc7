/*
 * Wraps a received FTPS file list as the event source, plus a suffix string. getFileList casts
 * that source back to the list type.
 */
package ipas.downloader.events;

import ipas.downloader.FTPSFileList;

import java.util.EventObject;

public class FTPSDirectoryReceivedEvent extends EventObject {
   private String suffix;

   public FTPSDirectoryReceivedEvent(FTPSFileList fileList, String suffix) {
      super(fileList);
      this.suffix = suffix;
   }

   public String getSuffix() {
      return suffix;
   }

   public FTPSFileList getFileList() {
      return (FTPSFileList) getSource();
   }
}

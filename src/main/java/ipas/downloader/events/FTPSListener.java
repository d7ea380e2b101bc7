/*
 * A listener class with an empty body for every downloader callback: state changes, transfers,
 * progress, directory listings, file status, errors, password checks, debug text and install
 * checks. A subclass overrides only the callbacks it needs. Because this is a class and not an
 * interface, a subclass cannot also extend another class.
 */
package ipas.downloader.events;

import java.util.EventListener;

public class FTPSListener implements EventListener {
   public void stateChanged(FTPSStateChangedEvent event) {}

   public void uploaded(FTPSFileTransferEvent event) {}
   public void downloaded(FTPSFileTransferEvent event) {}
   public void uploading(FTPSFileTransferEvent event) {}
   public void downloading(FTPSFileTransferEvent event) {}

   public void progress(FTPSProgressEvent event) {}

   public void directoryReceived(FTPSDirectoryReceivedEvent event) {}

   public void fileSent(FTPSFileStatusEvent event) {}
   public void fileReceived(FTPSFileStatusEvent event) {}
   public void filePutOnline(FTPSFileStatusEvent event) {}
   public void fileTakenOffline(FTPSFileStatusEvent event) {}

   public void error(FTPSErrorEvent event) {}

   public void passwordValid() {}
   public void passwordInvalid() {}

   public void debug(String msg) {}

   public void installChecked(int result, String msg) {}
}

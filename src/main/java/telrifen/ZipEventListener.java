package telrifen;

import java.util.EventListener;

/**
 * Receives the events of a Zip.
 */
public interface ZipEventListener extends EventListener {
  public void beginFile(ZipBeginFileEvent e);
  public void endFile(ZipEndFileEvent e);
  public void error(ZipErrorEvent e);
  public void overwrite(ZipOverwriteEvent e);
  public void progress(ZipProgressEvent e);
}

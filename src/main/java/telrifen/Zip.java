/*
 * Wraps one archive engine, of type ProgressListener, behind a bean-style set of properties and
 * action methods, and passes the engine's callbacks on to a single application listener. Property
 * getters read engine fields directly, while setters and actions call engine methods and turn any
 * ArchiveException into an TelriFenException with the same code. The engine is built once in the
 * constructor and shared by every call, with the Zip itself passed to its constructor. The fire
 * methods build event objects and copy a listener's changes back through one-element arrays.
 */
package telrifen;

import VelreNia.BaseComponent;
import VelreNia.DataSource;
import VelreNia.ArchiveException;
import VelreNia.EvalNotice;
import VelreNia.ZipArchiveBase;
import VelreNia.ZipComponent;
import VelreNia.ProgressListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Zip implements DataSource, Serializable {
  private transient String label = null;

  /**
   * Created in the constructor and never replaced; every property and action goes through it.
   * Unlike the listener it is not transient.
   */
  private ProgressListener engine = null;
  /**
   * A single listener slot; while it is null every fire method returns without doing anything.
   * Being transient, it is lost when a Zip is serialized.
   */
  private transient ZipEventListener eventListener = null;

  /**
   * Built on each call from fixed text and the edition name, which is "Desktop" for the code 74
   * that ProductInfo returns; setAbout ignores its argument, so the value is read-only.
   */
  public String getAbout() {
    return "IP*Works! "+"ZIP"+" V6 Java "+ProductInfo.getEditionName()+" Edition - www.vendor.example";
  }
  public void setAbout(String units) {
  }

  /**
   * Defaults go through the engine's setters rather than its fields, so the engine's own handling
   * runs for each: empty archive, exclusion, path, password and encoding strings, overwrite and
   * recursion on, streaming off, and the level call with 4.
   */
  public Zip() {
    EvalNotice.showEvaluationNotice(31);
    try {
      engine = new ProgressListener(this, this);
      // marks the engine as being initialized while the defaults are applied
      ((BaseComponent) engine).initializing = true;
      // getEditionCode always returns 74, so this comparison is true and events are enabled.
      engine.setEventsEnabled(ProductInfo.getEditionCode() == 74);
      
      engine.setArchiveName("");
      engine.setExcludedFiles("");
      
      engine.setBasePath("");
      engine.setEnabledFlag(true);
      engine.setRecurse(true);
      engine.setCompressionLevel(4);
      engine.setStreaming(false);
      engine.setPassword("");
      engine.setEncoding("");
    } catch (ArchiveException ex) {
    }
    ((BaseComponent) engine).initializing = false;
  }

  /**
   * The string argument is not used; this behaves exactly like the no-argument constructor.
   */
  public Zip(String dieGuy) {
    this();
  }

  /**
   * Getters like this one read engine fields without checks and cannot throw; only setters and
   * actions can fail.
   */
  public String getArchiveFile() {
    return engine.archiveName;
  }
  public void setArchiveFile(String ZipFileName) throws TelriFenException {
    try {
      engine.setArchiveName(ZipFileName);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getExcludedFiles() {
    return engine.excludedFiles;
  }
  public void setExcludedFiles(String ExcludePatterns) throws TelriFenException {
    try {
      engine.setExcludedFiles(ExcludePatterns);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getExtractToPath() {
    return ((ZipArchiveBase) engine).basePath;
  }
  public void setExtractToPath(String BasePath) throws TelriFenException {
    try {
      engine.setBasePath(BasePath);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * The index is passed through unchanged, so any range check and its error come from the engine,
   * wrapped like every other failure.
   */
  public String getFileCompressedName(int Index) throws TelriFenException {
    try {
      return engine.getName(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }
  public void setFileCompressedName(int Index, String CompressedName) throws TelriFenException {
    try {
      engine.setName(Index, CompressedName);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public int getFileCompressedSize(int Index) throws TelriFenException {
    try {
      return engine.getCompressedSize(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public long getFileCompressedDate(int Index) throws TelriFenException {
    try {
      return engine.getFileTime(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getFileDecompressedName(int Index) throws TelriFenException {
    try {
      return engine.getPath(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }
  public void setFileDecompressedName(int Index, String DecompressedName) throws TelriFenException {
    try {
      engine.setPath(Index, DecompressedName);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public int getFileDecompressedSize(int Index) throws TelriFenException {
    try {
      return engine.getSize(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public int getFileCount() {
    return ((ZipArchiveBase) engine).fileCount;
  }
  public void setFileCount(int FileCount) throws TelriFenException {
    try {
      engine.setFileCount(FileCount);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * Reads the engine's isEnabled flag, the one setOverwriteFiles changes through setEnabledFlag
   * and the constructor sets to true.
   */
  public boolean isOverwriteFiles() {
    return engine.isEnabled();
  }

  public void setOverwriteFiles(boolean OverwriteFiles) throws TelriFenException {
    try {
      engine.setEnabledFlag(OverwriteFiles);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public boolean isRecurseSubdirectories() {
    return engine.recurse;
  }

  public void setRecurseSubdirectories(boolean RecurseSubdirectories) throws TelriFenException {
    try {
      engine.setRecurse(RecurseSubdirectories);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public int getCompressionLevel() {
      return ((ZipComponent) engine).compressionLevel;
  }

  /**
   * The level goes to the engine's setCompressionLevel, the same call the constructor makes with
   * 4, which keeps it within 0-6; getCompressionLevel reads the engine's compressionLevel field.
   */
  public void setCompressionLevel(int CompressionLevel) throws TelriFenException {
    try {
      engine.setCompressionLevel(CompressionLevel);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public boolean isEnableStreaming() {
    return engine.streaming;
  }

  public void setEnableStreaming(boolean EnableStreaming) throws TelriFenException {
    try {
      engine.setStreaming(EnableStreaming);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public int getFileAttributes(int Index) throws TelriFenException {
    try {
      return engine.getAttributes(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }
  public void setFileAttributes(int Index, int Attributes) throws TelriFenException {
    try {
      engine.setAttributes(Index, Attributes);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getFileComment(int Index) throws TelriFenException {
    try {
      return engine.getComment(Index);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }
  public void setFileComment(int Index, String FileComment) throws TelriFenException {
    try {
      engine.setComment(Index, FileComment);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getPassword() {
    return engine.password;
  }
  public void setPassword(String Password) throws TelriFenException {
    try {
      engine.setPassword(Password);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String getZipComment() {
    return engine.encoding;
  }
  public void setZipComment(String ZipComment) throws TelriFenException {
    try {
      engine.setEncoding(ZipComment);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public String config(String ConfigurationString) throws TelriFenException {
    try {
      return engine.applyOptions(ConfigurationString);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * This method and the actions below each forward their arguments unchanged to one engine method
   * and add only the exception conversion, so any required call order is the engine's.
   */
  public void abort() throws TelriFenException {
    try {
      engine.abort();
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void append(String FileToInclude, String StoreWithName) throws TelriFenException {
    try {
      engine.appendFile(FileToInclude, StoreWithName);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void compress() throws TelriFenException {
    try {
      engine.resetState();
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void delete(String FilesToDelete) throws TelriFenException {
    try {
      engine.deleteEntries(FilesToDelete);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void extract(String FilesToDecompress) throws TelriFenException {
    try {
      engine.updateFiles(FilesToDecompress);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void extractAll() throws TelriFenException {
    try {
      engine.updateAll();
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void includeFiles(String FilesToCompress) throws TelriFenException {
    try {
      engine.addFiles(FilesToCompress);
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void scan() throws TelriFenException {
    try {
      engine.prepareUpdate();
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  public void reset() throws TelriFenException {
    try {
      engine.reset();
    } catch (ArchiveException ex) {
      throw new TelriFenException(ex);
    }
  }

  /**
   * Because they are public, Java serialization does not use these as hooks and default
   * serialization applies; label and eventListener are transient and come back null.
   */
  public void writeObject(ObjectOutputStream oos) throws IOException {}
  public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {}

  /**
   * ignore is a one-element in/out array: its value seeds the event and the listener's choice is
   * written back. Example: {false} goes in, the listener sets e.ignore = true, and the array
   * becomes {true}. With no listener the array is left untouched.
   */
  public void fireError(String description, int errorCode, int pathIndex, String filePath, boolean[] ignore) {
    if (eventListener != null) {
      ZipErrorEvent e = new ZipErrorEvent(this);
      e.description = description;
      e.errorCode = errorCode;
      e.index = pathIndex;
      e.filename = filePath;
      e.ignore = ignore[0];
      try {
        eventListener.error(e);
      } catch (Throwable t) { }
      ignore[0] = e.ignore;
    }
  }
  
  /**
   * Both arrays are in/out, so the listener can rename the target file as well as decide on
   * overwriting; both values are copied back, even if the listener throws.
   */
  public void fireOverwrite(String[] filePath, boolean[] overwrite) {
    if (eventListener != null) {
      ZipOverwriteEvent e = new ZipOverwriteEvent(this);
      e.filename = filePath[0];
      e.overwrite = overwrite[0];
      try {
        eventListener.overwrite(e);
      } catch (Throwable t) { }
      filePath[0] = e.filename;
      overwrite[0] = e.overwrite;
    }
  }
  
  /**
   * The data array is passed by reference and nothing is copied back, so a listener that keeps or
   * changes it touches the caller's own buffer.
   */
  public void fireProgress(byte[] data, String fileName, int currentBlockBytes, int totalProcessedAsPercent) {
    if (eventListener != null) {
      ZipProgressEvent e = new ZipProgressEvent(this);
      e.data = data;
      e.filename = fileName;
      e.bytesProcessed = currentBlockBytes;
      e.percentProcessed = totalProcessedAsPercent;
      try {
        eventListener.progress(e);
      } catch (Throwable t) { }
    }
  }
  
  /**
   * Only the index reaches the listener, and its exceptions are swallowed as in the other fire
   * methods.
   */
  public void fireBeginFile(int mapIndex) {
    if (eventListener != null) {
      ZipBeginFileEvent e = new ZipBeginFileEvent(this);
      e.index = mapIndex;
      try {
        eventListener.beginFile(e);
      } catch (Throwable t) { }
    }
  }

  public void fireEndFile(int mapIndex) {
    if (eventListener != null) {
      ZipEndFileEvent e = new ZipEndFileEvent(this);
      e.index = mapIndex;
      try {
        eventListener.endFile(e);
      } catch (Throwable t) { }
    }
  }

  /**
   * Holds one listener only: a second call replaces the first without throwing, although the
   * signature declares TooManyListenersException.
   */
  public synchronized void addZipEventListener(ZipEventListener xl) throws TooManyListenersException {
    eventListener = xl;
  }
  public synchronized void removeZipEventListener(ZipEventListener xl) {
    eventListener = null;
  }
}

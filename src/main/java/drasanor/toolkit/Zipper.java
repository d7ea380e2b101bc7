/*
 * Extracts zip archives to disk and builds archives from files. unzip walks the entries in order,
 * resolves each under the destination, refuses any that would land outside it, and copies bytes
 * through a fixed buffer; the Vector and single-path zip forms funnel into the array form, which
 * writes each file as a top-level entry. The prefix set by omitFilesStartingWith stays in the
 * instance and filters later zip calls.
 */
package drasanor.toolkit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class Zipper{

public static String ZIP_SUFFIX=".zip";  

private final static int BUFFER_SIZE=2048;

private String omitPrefix=null;
    
/**
 * Both paths are canonicalized, so ".." segments and links are resolved before comparing; the
 * trailing separator keeps base "/tmp/out" from accepting "/tmp/output/x".
 */
private boolean isInsideDirectory(String baseDir,String filePath) throws Exception{
  String base=new File(baseDir).getCanonicalPath();
  String target=new File(filePath).getCanonicalPath();
  String prefix=base.endsWith(File.separator)?base:base+File.separator;
  return target.equals(base)||target.startsWith(prefix);
}

/**
 * Zip directory entries end in "/"; the platform separator is checked as well.
 */
private boolean isDirectoryPath(String filePath){
  boolean slash1Found=filePath.endsWith("/");
  boolean slash2Found=filePath.endsWith(File.separator);
  return slash1Found|slash2Found;
}

/** Instructs the zipper to skip files starting with the specified prefix */
public void omitFilesStartingWith(String prefix){
  omitPrefix=prefix;
}

/** Decompresses the specified file and returns the names of the entries unzipped from it. A ".zip"
suffix on the destination path is dropped; if the result is an existing directory, the entries are
placed in it, otherwise they are placed in the path part of the destination. */
public String[] unzip(String fullSourcePath,String destPath) throws Exception{

 int i;

 Vector unzipList=new Vector();
 
 BufferedOutputStream unzippedDest=null;
 BufferedInputStream zippedSource=null;
 
 ZipFile zipFile=null;
 
 Exception thrownException=null;

 destPath=FileUtils.removeSuffix(destPath,ZIP_SUFFIX);

 try {
  
  zipFile=new ZipFile(fullSourcePath);
  
  Enumeration zipEntries=zipFile.entries();

  // Process each entry
  while (zipEntries.hasMoreElements()){
    // grab a zip file entry
    ZipEntry entry=(ZipEntry) zipEntries.nextElement();
    // One input stream per entry; it is closed below, or in the finally block when the copy fails.
    zippedSource=new BufferedInputStream(zipFile.getInputStream(entry));

    byte[] data=new byte[BUFFER_SIZE];
    String entryDestPath;
    String entryBaseDir;
    
    if (FileUtils.isDir(destPath)){
      entryBaseDir=destPath;
      entryDestPath=destPath+File.separator+entry.getName();
    } else{
      entryBaseDir=FileUtils.extractPath(destPath);
      entryDestPath=FileUtils.extractPath(destPath)+File.separator+entry.getName();
    }

    // The check runs before anything is erased or written, so an entry such as "../x" stops the
    // whole unzip; entries already extracted stay on disk.
    if (!isInsideDirectory(entryBaseDir,entryDestPath)){
      throw new Exception("The entry "+entry.getName()+" lies outside the destination directory.");
    }

    FileUtils.eraseFile(entryDestPath);

    // Directory entries are only created
    if (isDirectoryPath(entryDestPath)){
      File file=new File(entryDestPath);
      file.mkdirs();
    } else{
      // create the file's parent directories
      File destinationFile=new File(entryDestPath).getParentFile();
      destinationFile.mkdirs();
    
      destinationFile=new File(entryDestPath);
      FileOutputStream fos = new FileOutputStream(destinationFile);
      unzippedDest = new BufferedOutputStream(fos,BUFFER_SIZE);
      
      while ((i=zippedSource.read(data,0,BUFFER_SIZE))!=-1){
        unzippedDest.write(data,0,i);
      }
      unzippedDest.flush();
      unzippedDest.close();
      // Gives the extracted file the entry's stored time rather than the time of extraction.
      destinationFile.setLastModified(entry.getTime());
    } 

    zippedSource.close();
    // Cleared so the finally block does not close these streams a second time.
    zippedSource=null;
    unzippedDest=null;

    unzipList.addElement(entry.getName());
  }
  
 } catch (Exception e){
   // The failure is held until the open streams are closed, then rethrown; errors from closing are
   // dropped.
   thrownException=e;
 } finally {
  try {
    if (zipFile!=null){
      zipFile.close();
    }
    if (unzippedDest!=null){
      unzippedDest.close();
    }
    if (zippedSource!=null){
      zippedSource.close();
    }
  } catch (Exception e1){}

  if (thrownException!=null) throw thrownException;
 }
 
 // Names are returned in the order the archive enumerated them, directory entries included.
 String[] rslt=new String[unzipList.size()];
 for (i=0;i<rslt.length;i++){
   rslt[i]=(String) unzipList.elementAt(i);
 }
 
 return rslt;
}

/**
 * Every element must be a String, or the cast throws ClassCastException.
 */
public void zip(Vector fullSourcePaths,String fullDestPath) throws Exception{
 String[] newList=new String[fullSourcePaths.size()];
 for (int i=0;i<newList.length;i++) newList[i]=(String) fullSourcePaths.elementAt(i);
 zip(newList,fullDestPath);
}

public void zip(String fullSourcePath,String fullDestPath) throws Exception{

  String[] newList={fullSourcePath};
  
  // A directory is replaced by its listed contents, each prefixed with the directory path.
  if (FileUtils.isDir(fullSourcePath)){
      newList=FileUtils.getFileList(fullSourcePath);
      for (int i=0;i<newList.length;i++){
        newList[i]=fullSourcePath+File.separator+newList[i];
      }
  }
  
  zip(newList,fullDestPath);
}

public void zip(String[] fullSourcePaths,String fullDestPath) throws Exception{
	
	Exception thrownException=null;  
	 
  fullDestPath=FileUtils.appendSuffix(fullDestPath,ZIP_SUFFIX);

  FileOutputStream output=null;
  FileInputStream source=null;

  ZipOutputStream zippedDest=null;
  BufferedInputStream unzippedSource=null;

  FileUtils.eraseFile(fullDestPath);

  output=new FileOutputStream(fullDestPath);
  zippedDest=new ZipOutputStream(new BufferedOutputStream(output));

  for (int i=0;i<fullSourcePaths.length;i++){

   try{

    String fullSourcePath=fullSourcePaths[i];
    boolean omit=false;
    unzippedSource=null;

    if (omitPrefix!=null){
     // Only the file-name part is tested, so folder names in the path never cause a skip.
     omit=FileUtils.extractFileName(fullSourcePath).startsWith(omitPrefix);
    }

    if (!omit){
    String sourceFileName=FileUtils.extractFileName(fullSourcePath);
    File sourceFile=new File(fullSourcePath);

    source=new FileInputStream(sourceFile);
    int count;

    unzippedSource=new BufferedInputStream(source,BUFFER_SIZE);

    // Entries are named by file name alone, so two sources with the same name in different folders
    // give duplicate entries, which ZipOutputStream rejects.
    ZipEntry zipEntry=new ZipEntry(sourceFileName);
             zipEntry.setTime(sourceFile.lastModified());
    zippedDest.putNextEntry(zipEntry);

    byte data[]=new byte[BUFFER_SIZE];
    while ((count=unzippedSource.read(data,0,BUFFER_SIZE))!=-1){
     zippedDest.write(data,0,count);
    }
   }
   }
   catch (Exception e){
   	thrownException=e;
   } finally {
    try {
      if (unzippedSource!=null) unzippedSource.close();
    } catch (Exception e1){}
    try {
      // On failure the archive is closed before the rethrow, leaving it cut short at the failing
      // file.
      if (thrownException!=null) zippedDest.close();
    } catch (Exception e1){}

    if (thrownException!=null) throw thrownException;
  } 
  }

  // Closing writes the archive's central directory; without it the result can't be read as a zip.
  if (zippedDest!=null) zippedDest.close();

}

}

package drasanor.ftp.manager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import drasanor.ftp.utils.Semaphore;
import drasanor.toolkit.FileUtils;
import drasanor.toolkit.IniFile;

/**
 * Stores the local version numbers and last download times of downloaded files
 * in an INI file with the sections Properties, Version and Time.
 */
public class LocalVersions extends IniFile
{
	FTPJobManager manager;

	/**
	 * Instantiates the versions file for the manager and upgrades it if needed
	 */
	public LocalVersions(FTPJobManager manager) throws FTPManagerException
	{
		super(manager.getLocalDownloadPath() + "versions.txt");

		this.manager = manager;
		
		upgradeVersionFile();
	}


	/**
	 * Upgrades the versions file from the old format.
	 */
	private void upgradeVersionFile()  throws FTPManagerException{
		try{
			//verify file version
			if(getIntLine("Properties","IniFileVer",0)==0){
				// Upgrade to version 1
				if(manager.getHomeAccount()==null) return; // can't upgrade so continue.
				setIntLine("Properties","IniFileVer",1);
				String homeAcct = manager.getHomeAccount().getAccountID();
				String[] filesArray = getSectionList("Download");
				String fName;
				int fileVersion;
				String versionFileName;
				String timeFileName;
				for (int i = 0; i<filesArray.length; i++){
					fName = filesArray[i];
					// first strip off suffix if file has it.
					versionFileName = homeAcct+":"+FileUtils.removeSuffix(fName,Semaphore.SEMAPHORE_SUFFIX);
					fileVersion = getIntLine("Download",fName,0);
					setIntLine("Version",versionFileName,fileVersion);
				}
				removeSection("Download");
				// move the download times of the old stamps file into the Time section
				File timeFile = new File(manager.getLocalDownloadPath()+"download.stamps");
				if(!timeFile.exists()){ trySave(); return; }

				DataInputStream is = new DataInputStream(new FileInputStream(timeFile));
				try{
					int len = is.readShort();
					for(int i=0;i<len;i++) {
						fName = is.readUTF();
						String fileTime = is.readUTF();
						timeFileName = homeAcct+":"+fName;
						setLine("Time",timeFileName,fileTime);
					}
				}finally{
					is.close();
				}
				timeFile.delete();
			}
			save();
		}
		catch(Exception ex){
			throw new FTPManagerException("Unable to updateVersionFile",
				FTPManagerException.FTP_SETUP_ERROR);
		}
	}


	/** Removes all unneeded entries from the version file. */
	public void cleanoutDeadFiles(FTPFileInfoList openedAccountFiles,String localAccountID){
		String[] origionalLines = getSectionList("Time");
		String accountKey = localAccountID+":";
		String line;
		boolean foundFileMatch;
		for(int i=0;i<origionalLines.length;i++){
			line = origionalLines[i];
			foundFileMatch = false;
			for(int f=0;f<openedAccountFiles.size()&&!foundFileMatch;f++){
				FTPFileInfo fileInfo = openedAccountFiles.infoAt(f);
				if(!fileInfo.onlineCopyExists) continue;// skip files without an online copy
				String fileKey = localAccountID+":"+fileInfo.getSanitizedFileName();
				if(line.equalsIgnoreCase(fileKey)){
					foundFileMatch = true;
				}
			}
			// test to make sure is only being deleted here if localAccount entry
			if(!foundFileMatch && line.startsWith(accountKey)){
				removeLine("Time",line);
			}
		}
		try{
			if(isChanged()) save();
		}catch(IOException ex){}
	}


	/** Saves Non-Null download times for files seen in list. Overwrites existing times.*/
	public void saveDownloadTimesForAccount(String localAccountID,FTPFileInfoList accountList){
		for(int f=0;f<accountList.size();f++){
			FTPFileInfo fileInfo = accountList.infoAt(f);
			if(fileInfo.getLastDownloadTime()==null) continue; // skip if null entry...
			String fileKey = localAccountID+":"+fileInfo.getSanitizedFileName();

			setLine("Time",fileKey,fileInfo.getLastDownloadTime());
		}
		try{
			save();
		}catch(IOException ex){}
	}

	/** Resets the last download time to null for a specific File */
	public void resetDownloadTimeForFile(String localAccountID, String fileName){
		fileName = drasanor.toolkit.FileUtils.sanatizeFTPDirName(fileName);
		String fileKey = localAccountID+":"+fileName;
		String startingLine = getLine("Time",fileKey,null);
		if(startingLine==null) return;
		removeLine("Time",fileKey);
		try{
			save();
		}catch(IOException ex){}
	}

	/** When the zip File is downloaded local copy should be updated to Upload Version  */
	public void updateLocalDownloadVersion(Semaphore semaphore)
	{
		setLongLine("Version",semaphore.getVersionFileKeyName(), semaphore.getUploadVersion());

		try{save();}catch(IOException ex){}
	}

	/** has this local version been stored before, need for semaphores first time download  */
	public boolean hasDownloadVersion(Semaphore semaphore)
	{
		String versionStr = getLine("Version",semaphore.getVersionFileKeyName(), "");
		return(versionStr.length()>0);
	}

	/** Gets this semaphores local version number */
	public long getLocalDownloadVersion(Semaphore semaphore)
	{
		long lastVersion = getLongLine("Version",semaphore.getVersionFileKeyName(), 0);
		return( lastVersion );
	}

	/** This tells the local version file that the local copy has been removed. */
	public void clearLocalDownloadVersion(Semaphore semaphore){
		removeLine("Version",semaphore.getVersionFileKeyName());
		try{save();}catch(Exception ex){}
	}

	/** Simply checks to see if local version matches online version of the semaphore. */
	public boolean isLocalDownloadCurrent(Semaphore semaphore)
	{
		long lastDownloadVersion = getLocalDownloadVersion(semaphore);
		if (lastDownloadVersion == 0)
		{
			// No downloads have occurred so it s a time to download
			return(false);
		}
		else
		{
			// Otherwise, if the upload version is the same as the download,
			// then download not needed
			return( semaphore.getUploadVersion() == lastDownloadVersion );
		}
	}

	/** This checks if the local version is out of date. */
	public boolean isLocalDownloadOutOfDate(Semaphore semaphore)
	{
		long lastDownloadVersion = getLocalDownloadVersion(semaphore);
		return( semaphore.getUploadVersion() > lastDownloadVersion );
	}

	/** Gets the last download time for a specific file. */
	public String getLastDownloadTime(FTPFileInfo info){
		return getLine("Time",info.getAccount().getAccountID()+":"+info.getSanitizedFileName(),null);
	}

}

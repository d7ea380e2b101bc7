/*
 * Builds the lesson catalog by scanning Lessons folders under each lesson path for .scp scripts
 * and parsing each script's first line into a LessonListItem; only the first item per ID is kept.
 * It also keeps a top-10 list per lesson. loadTop10 restores these from top10.dat under localPath,
 * and buildTop10 recomputes them from an assignment file and the student roster and then saves
 * them. reload clears the catalog and always finishes with loadTop10, so top-10 data comes back
 * only through that file.
 */
package drasanor.iPasToolkit.interactive;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import drasanor.toolkit.FileUtils;

public class LessonList 
{
	/**
	 * LessonListItem entries in discovery order, with no repeated IDs.
	 */
	Vector list = new Vector();
	
	/**
	 * Directory prefix for top10.dat; when null, the top-10 file is neither read nor written.
	 */
	String localPath = null;
	
	String[] lessonPaths;

	public LessonList()
	{
		initialize(null, null);
	}
	
	public LessonList(String[] pathToLessons, String localPath)
	{
		initialize(pathToLessons, localPath);
	}
	
	public void initialize(String[] pathToLessons, String localPath)
	{
		this.localPath = localPath;

		lessonPaths = pathToLessons;
				
		reload(); 
	}
	
	/**
	 * A null or empty path array scans the relative "Lessons/" folder. Each path is used as a
	 * plain prefix, so "/ipas/" scans "/ipas/Lessons/".
	 */
	public void reload()
	{
		list.removeAllElements();
		
		if (lessonPaths == null)
		{
			loadSeriesFrom("");
		}
		else if (lessonPaths.length == 0)
		{
			loadSeriesFrom("");
		}
		else
		{
			for (int i=0; i<lessonPaths.length; i++)
			{
				loadSeriesFrom(lessonPaths[i]);
			}
		}
		
		loadTop10();		
	}

	/**
	 * Line form: an optional prefix and colon before the first '=', then "name=description/", then
	 * "key=value/" pairs, of which only ID is used. Example: "Scales=Major scales/ID=1A/" gives
	 * the description "Major scales" and ID 0x1A = 26.
	 */
	private LessonListItem parseLessonInfo(String scriptLine)
	{
		LessonListItem scriptLineInfo = new LessonListItem();
		String rhs;
		int colonInd, equalInd, slashInd;
		
		scriptLine = ensureTrailingSlash(scriptLine);
		
		rhs = scriptLine;
		colonInd = rhs.indexOf(':');
		equalInd = rhs.indexOf('=');		
		// Strips the prefix when a colon comes before the first '=' or when there is a colon but
		// no '=' at all.
		if((colonInd != -1 && colonInd < equalInd) | (colonInd != -1 && equalInd == -1)) // strip off scripter. 
		{ 
			String scripter = rhs.substring(0,colonInd);
			rhs = rhs.substring(colonInd+1).trim();
		}
		equalInd = rhs.indexOf('=');
		slashInd = rhs.indexOf('/');
		// With no '=' before the first slash, the text up to the slash is the lesson name and the
		// description stays empty.
		if(equalInd == -1 | equalInd > slashInd)
		{
			equalInd = slashInd; // allow for no description
		}
		String lessonNum = rhs.substring(0, equalInd);		
		scriptLineInfo.lessonDesc = "";
		if(equalInd < slashInd-1)
		{
			scriptLineInfo.lessonDesc = rhs.substring(equalInd+1, slashInd);
		}
		
		rhs = rhs.substring(slashInd+1).trim();

		if(rhs.length() > 0)
		{
			do
			{
				String aPName;
				String aPValue = null;
	
				equalInd = rhs.indexOf('=');
				slashInd = rhs.indexOf('/');
				
				// A key with no '=' before its slash gets a null value.
				if(equalInd == -1 | equalInd > slashInd)
				{
					equalInd = slashInd; // allow for no argument value pair
				}
	
				aPName = rhs.substring(0,equalInd);
	
				if(equalInd < slashInd)
				{
					aPValue = rhs.substring(equalInd+1, slashInd);
				}
				
				if(aPName.compareToIgnoreCase("ID") == 0)
				{
					scriptLineInfo.setID(aPValue);
				}
				
				rhs = rhs.substring(slashInd+1).trim();
			}
			while(rhs.length() > 0);
		}
		
		return scriptLineInfo;
	}

	/**
	 * Guarantees that the last field ends with '/', which the parser needs to find its end.
	 */
	private String ensureTrailingSlash(String line)
	{
		line = line.trim();
		if(!line.endsWith("/"))
		{
			line = new StringBuffer().append(line).append('/').toString();
		}
		return line;
	}
	
	/**
	 * Opens the path as a file: URL and parses only its first line. Any failure, including an
	 * unreadable or empty file, is rethrown as a bare Exception that loadScriptsFrom catches and
	 * prints.
	 */
	private LessonListItem readLessonFile(String series, String filePath)
		throws Exception
	{
		URL url;
		InputStream stream = null;

		try
		{
			url = new URL(new StringBuffer().append("file:").append(filePath).toString());
			stream = url.openStream();		
		}
		catch(Exception ex)
		{
			throw new Exception();
		}
			
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

			String line;

			line = reader.readLine();
			LessonListItem info = parseLessonInfo(line);
			info.filePath = filePath;
			info.series = series; 
			
			stream.close();
			
			return info;
		}
		catch(Exception ex)
		{
			stream.close();
			throw new Exception();
		}
	}

	/**
	 * Does nothing when the folder cannot be listed. Entries named *.lsn (any case) are grouped as
	 * "Custom Lessons". Only names ending in ".scp" (exact case) are read, and a file that fails
	 * is printed and skipped.
	 */
	private void loadScriptsFrom(String seriesName, String seriesPath)
	{	
		LessonListItem lesson;
		
		String[] fileList = FileUtils.getFileList(seriesPath);
		
		if(fileList == null)
		{
			return;
		}

		if(seriesName.toLowerCase().endsWith(".lsn"))
		{
			seriesName = "Custom Lessons";
		}
		
		for(int j=0; j<fileList.length; j++)
		{
			if(fileList[j].endsWith(".scp"))
			{
				try
				{
					lesson = readLessonFile(seriesName, new StringBuffer().append(seriesPath).append(fileList[j]).toString());
					addLesson(lesson);
				}
				catch(Exception ex)
				{
					ex.printStackTrace(); 
				}
			}				
		}	
	}

	/**
	 * Each entry under Lessons/ is scanned twice: its own folder and its Scripts subfolder.
	 */
	private void loadSeriesFrom(String iPasPath)
	{
		String[] seriesList;
		String seriesName, path;

		// look in [ipas]/Lessons/ for series folders
		seriesList = FileUtils.getFileList(new StringBuffer().append(iPasPath).append("Lessons/").toString());
		
		if(seriesList.length == 0)
		{
			return;
		}

		for(int i=0; i<seriesList.length; i++)
		{
			// series folders or .lsn files
			seriesName = seriesList[i];
			
			path = new StringBuffer().append(iPasPath).append("Lessons/").append(seriesName).append("/").toString();
			loadScriptsFrom(seriesName, path);
			
			path = new StringBuffer().append(iPasPath).append("Lessons/").append(seriesName).append("/Scripts/").toString();
			loadScriptsFrom(seriesName, path);
		}
	}
	
	/**
	 * Reads a length-prefixed string (one count byte, then that many bytes) in the default charset
	 * and trims it.
	 */
	private static String readByteString(DataInputStream is)
		throws Exception
	{
		byte[] array = new byte[is.readByte()];
		is.read(array);		
		return new String(array).trim();		
	}
	
	private void resetTop10Lists(long creationDate)
	{
		for(int i=0; i<list.size(); i++)
		{
			itemAt(i).resetTop10(creationDate); 
		}
	}

	private void addTop10Entry(long lessonID, String studentName, int grade)
	{
		LessonListItem lesson;
		
		lesson = findLesson(lessonID);
		if(lesson != null)
		{
			lesson.updateTop10(studentName, grade);
		}
	}

	/**
	 * File layout: the creation date as a long, the lesson count as a short, then each lesson's ID
	 * and top-10 list. Errors are printed, and the stream is closed in finally.
	 */
	public void saveTop10(long creationDate)
	{
		String fileName;
		DataOutputStream os = null;
		
		if(localPath == null)
		{
			return;
		}

		fileName = new StringBuffer().append(localPath).append("top10.dat").toString();

		try
		{
			os = new DataOutputStream(new FileOutputStream(fileName));
			
			os.writeLong(creationDate); // asn file creation date
			os.writeShort(list.size()); // # lessons

			for(int i=0; i<list.size(); i++)
			{
				itemAt(i).writeTop10(os);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				if(os != null)
				{
					os.close();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads the layout written by saveTop10, first resetting every list with the file's creation
	 * date. Entries for unknown lesson IDs are still read so the stream stays aligned. Any error,
	 * including a missing file, is silently ignored and keeps whatever was read so far.
	 */
	public void loadTop10()
	{
		String fileName;
		DataInputStream is = null;
		
		if(localPath == null)
		{
			return;
		}

		fileName = new StringBuffer().append(localPath).append("top10.dat").toString();	
			
		try
		{
			is = new DataInputStream(new FileInputStream(fileName));

			long creationDate = is.readLong();
			
			resetTop10Lists(creationDate);
			
			int len = is.readShort();
			
			for(int i=0; i<len; i++)
			{
				LessonListItem lesson = findLesson(is.readLong());

				int topLen = is.readByte();
				
				for(int j=0; j<topLen; j++)
				{
					String name = is.readUTF();
					int grade = is.readByte();
					if(lesson != null)
					{
						lesson.updateTop10(name, grade);
					}
				}
			}
		} 
		catch(Exception ex)
		{
		}		
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
			}
			catch(Exception ex)
			{
			}
		}
	}
	
	/**
	 * Clears all lists with date 0, then reads the assignment header and a short student count.
	 * For each student it reads an ID string, then rows until a lesson ID of 0. Completed rows of
	 * students found in the roster become top-10 entries, and the result is saved with the
	 * assignment's creation date. On failure a message is printed and nothing is saved.
	 */
	public void buildTop10(StudentRoster students, String fileName)
	{		
		int totalStudents;
		DataInputStream is = null;
		
		resetTop10Lists(0);
		
		try
		{
			 is = new DataInputStream(new FileInputStream(fileName));

			 AssignmentFile asn = new AssignmentFile(is);
			 
			 totalStudents = is.readShort();

			 for(int i=0; i<totalStudents; i++)
			 {
				String aStudentID = readByteString(is);
					 
				IPasStudentTableRow studentLesson;	
				while ((studentLesson = IPasStudentTableRow.readFromAsnFile(is)) != null)
				{
					if(studentLesson.isCompleted()) // check if completed
					{
						StudentRosterItem studentInfo = students.findStudent(aStudentID);
						if(studentInfo != null)
						{
							addTop10Entry(studentLesson.lessonID, studentInfo.getFullName(), studentLesson.getGrade());
						}
					}
				}
			 }

			 saveTop10(asn.getCreationDate());			
		}
		catch(Exception ex)
		{
			System.out.println("Unable to load top 10 lists from assignment file.");			
		}
		finally
		{
			try
			{
				if(is != null)
				{
					is.close();
				}
			}
			catch(Exception ex)
			{
			}
		}
	}	

	/**
	 * Keeps the first lesson seen per ID, so the order of the lesson paths decides which duplicate
	 * wins.
	 */
	private void addLesson(LessonListItem item)
	{
		if(findLesson(item.getID()) == null)
		{			
			list.add(item);
		}
	}
	
	public LessonListItem findLesson(long id)
	{
		int len = list.size();
		
		for(int i=0; i<len; i++)
		{
			if(itemAt(i).getID() == id)
			{
				return itemAt(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns placeholder text rather than null for an unknown ID, since table rows display it
	 * directly.
	 */
	public String findDescription(long id)
	{
		LessonListItem item = findLesson(id);
		
		if(item == null)
		{
			return "<lesson not found>";
		}
		
		return item.lessonDesc;
	}
	
	/**
	 * Format is "[series]     Lesson:  description"; an unknown ID gives an empty string.
	 */
	public String findFullDescription(long id)
	{
		LessonListItem item = findLesson(id);
		
		if(item == null)
		{
			return "";
		}

		return new StringBuffer().append("[").append(item.series).append("]     Lesson:  ").append(item.lessonDesc).toString(); 		
	}
	
	public int size()
	{
		return list.size();
	}
	
	public LessonListItem itemAt(int index)
	{
		return (LessonListItem)list.elementAt(index);
	}
	
}

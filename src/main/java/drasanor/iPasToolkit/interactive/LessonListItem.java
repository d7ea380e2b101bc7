/*
 * Holds one lesson's ID, series, description, script path and top-10 list, and can set the ID from
 * script text.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataOutputStream;

public class LessonListItem 
{	
	private long lessonID;

	public String series;
	public String lessonDesc;
	public String filePath;
	private Top10List top10 = new Top10List();

	public void setID(long id)
	{
		lessonID = id;
	}
	
	public void setID(String idStr)
	{
		lessonID = idStringToLong(idStr);
	}
	
	/**
	 * Tries hexadecimal first ("1A" gives 26). Otherwise "SOE1." takes the next four characters as
	 * decimal, and "SOE2." adds 1000, so "SOE2.0012" gives 1012. Anything else gives -1.
	 */
	public static long idStringToLong(String idStr)
	{
		long id = -1;

		try
		{
			id = Long.parseLong(idStr, 16);
		}
		catch(Exception e)
		{
			// if ID is not hex, then it is an SOE lesson
			
			if(idStr.startsWith("SOE1."))
			{
				String digits = idStr.substring(5, 9);
				id = Long.parseLong(digits);
			}
			
			if(idStr.startsWith("SOE2."))
			{
				String digits = idStr.substring(5, 9);
				id = Long.parseLong(digits) + 1000; // offset by 1000
			}
		}
		
		return id;
	}
	
	public long getID()
	{
		return lessonID;
	}
	
	public void resetTop10(long creationDate)
	{
		top10.reset(creationDate);
	}
	
	public Top10List getTop10List()
	{
		return top10;
	}
	
	public boolean isTop10Empty()
	{
		return top10.isEmpty();
	}
	
	public void updateTop10(String studentName, int grade)
	{
		top10.update(studentName, grade);
	}
	
	/**
	 * Writes the per-lesson record that LessonList.loadTop10 reads back: the lesson ID, then the
	 * list.
	 */
	public void writeTop10(DataOutputStream os)
		throws Exception
	{
		os.writeLong(lessonID);
		top10.write(os);
	}
}

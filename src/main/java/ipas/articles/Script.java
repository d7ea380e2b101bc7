package ipas.articles;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * A script file read into memory, handed out one raw line at a time.
 */
public class Script
{
	private String filePath;
	private Vector lines = new Vector();
	private int index = 0;

	public Script(String filePath) throws Exception
	{
		this.filePath = filePath;
		BufferedReader in = new BufferedReader(new FileReader(filePath));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
				lines.addElement(line);
		}
		finally
		{
			in.close();
		}
	}

	/** Returns the first line (null if the script is empty) and restarts the reading. */
	public String getFirstLine()
	{
		index = 0;
		return getNextLine();
	}

	/** Returns the next line, or null after the last one. */
	public String getNextLine()
	{
		if (index >= lines.size())
			return null;
		return (String)lines.elementAt(index++);
	}

	public String getFilePath()
	{
		return filePath;
	}
}

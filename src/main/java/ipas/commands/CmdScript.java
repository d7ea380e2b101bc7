/*
 * Holds the description of a lesson script: title, version, ID, series and group folders, file
 * name and headings. It can be rebuilt from a copy remembered under a RECALL key. The Series,
 * Group and File parameters then override the recalled values, and createScriptFilePath joins them
 * into a path. As a command it does no work: start() immediately stops and advances, and
 * remember() stores this object with the crew's Secretary for later recall.
 */
package ipas.commands;

import ipas.Constants;
import ipas.crew.Secretary;

import java.util.Vector;

// <script "Title" />

public class CmdScript extends CmdBase
{
	public static String ID = "SCRIPT";

	private String scriptTitle;
	private String version;
	private Vector parameters = new Vector();

	private String id = null;
	private String seriesFolder = null;
	private String groupFolder = null;
	private String scriptFileName = null;
	private String groupHeading = null;
	private String scriptHeading = null;

	public CmdScript(CmdParameters params)
	{
		super(params, ID);

		scriptTitle = params.getValue();
		version = params.getParamStr("Version", null);
		id = params.getParamStr("ID", null);

		// build script from recorded script?
		if (params.hasParam("RECALL"))
		{
			String recallKey = params.getParamStr("RECALL", null);
			CmdScript lastScript = (CmdScript) getCrew().getSecretary().recallObj(recallKey);
			if (lastScript != null) copyFrom(lastScript);
		}

		// use script by full path?

		if (params.hasParam("Series")) setSeriesFolder(params.getParamStr("Series", null));

		if (params.hasParam("Group")) setGroupFolder(params.getParamStr("Group", null));

		// The current file name is the default, so a recalled file name is kept unless File is
		// given.
		scriptFileName = params.getParamStr("File", scriptFileName);

		// The word "startup", in any case, maps to the startup script path.
		if ((scriptFileName != null) && (scriptFileName.equalsIgnoreCase("startup")))
		{
			scriptFileName = Constants.STARTUP_SCRIPT_PATH;
		}
	}

	private void copyFrom(CmdScript source)
	{
		this.scriptTitle = source.scriptTitle;
		// Parameters are appended rather than replaced; version and id are not copied from the
		// source.
		for (int i = 0; i < source.parameters.size(); i++)
		{
			this.parameters.addElement(source.parameters.elementAt(i));
		}

		this.seriesFolder = source.seriesFolder;
		this.groupFolder = source.groupFolder;
		this.scriptFileName = source.scriptFileName;
		this.groupHeading = source.groupHeading;
		this.scriptHeading = source.scriptHeading;
	}

	public void mergeParams(CmdParameters params)
	{
		// Each merged line adds only its value to the parameter list.
		parameters.add(params.getValue());
	}

	public synchronized void start()
	{
		if (isRunning()) return;
		super.start();
		stop();
		next();
	}

	public void setSeriesFolder(String seriesFolder)
	{
		this.seriesFolder = seriesFolder;
	}

	public String getSeriesFolder()
	{
		return seriesFolder;
	}

	public void setGroupFolder(String groupFolder)
	{
		this.groupFolder = groupFolder;
	}

	public String getGroupFolder()
	{
		return groupFolder;
	}

	public void setGroupHeading(String groupHeading)
	{
		this.groupHeading = groupHeading;
	}

	public String getGroupHeading()
	{
		return groupHeading;
	}

	public void setScriptHeading(String scriptHeading)
	{
		this.scriptHeading = scriptHeading;
	}

	public String getScriptHeading()
	{
		return scriptHeading;
	}

	public void setScriptFileName(String lessonFileName)
	{
		this.scriptFileName = lessonFileName;
	}

	public String getScriptFileName()
	{
		return scriptFileName;
	}
	
	/**
	 * Folders are prepended in turn: file "a.xml", group "g" and series "s" give LESSON_PATH +
	 * "s/g/a.xml". Without a series the lesson path is not added, so the result is "g/a.xml".
	 */
	public String createScriptFilePath()
	{
		if (scriptFileName == null) return null;

		StringBuffer path = new StringBuffer(scriptFileName);

		if (groupFolder != null)
		{
			path.insert(0, '/');
			path.insert(0, groupFolder);
		}

		if (seriesFolder != null)
		{
			path.insert(0, '/');
			path.insert(0, seriesFolder);
			path.insert(0, Constants.LESSON_PATH);
		}

		return path.toString();
	}

	public String getID()
	{
		return id;
	}

	public String getScriptTitle()
	{
		return scriptTitle;
	}

	public void remember(String key)
	{
		// A null key is ignored; otherwise this object is stored, so a later RECALL with the same
		// key can copy it.
		if (key == null) return;
		Secretary secretary = getCrew().getSecretary();
		secretary.remember(key, this);
	}
}

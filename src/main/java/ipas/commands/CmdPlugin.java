package ipas.commands;

import ipas.Constants;
import ipas.equipment.ToolClassLoader;

import drasanor.toolkit.FileUtils;

/**
 * Command loads a plugin command class and registers it with the secretary.
 */
public class CmdPlugin extends CmdBase
{
	public static String ID                = "PLUGIN";
											 
	private String            pluginClassName = "";
	private String            pluginPath      = null;
	private String            pluginDir       = "";
	/**
	 * Constructor
	 */
	public CmdPlugin(CmdParameters params)
	{
		super(params, ID);

		pluginClassName = params.getValue();
		pluginDir = params.getParamStr("Dir", "");
		String scriptFilePath = FileUtils.extractPath(params.getPerformance().getScriptFilePath());

		String scriptDirPath  = scriptFilePath + pluginDir + "/";
		String sharedDirPath  = getSharedFilesPathTo("plugins/") + pluginDir + "/";
		String pluginDirPath  = Constants.PLUGINS_PATH + pluginDir + "/";

		if(FileUtils.isFile(scriptDirPath + pluginClassName)) pluginPath = scriptDirPath;
		else if(FileUtils.isFile(sharedDirPath + pluginClassName)) pluginPath = sharedDirPath;
		else if(FileUtils.isFile(pluginDirPath + pluginClassName)) pluginPath = pluginDirPath;

		// preload so it is ready to run when used.
		loadPlugin();
	}

	public synchronized void start()
	{
		super.start();

		stop();
		next();
	}

	/**
	 * Load the plugin class and remember it under "Plugin_" plus its command ID.
	 */
	private void loadPlugin()
	{
		try
		{
			ToolClassLoader loader = new ToolClassLoader(pluginPath);
			Class           pluginClass = loader.loadClass(pluginClassName);

			CmdBase test = (CmdBase) pluginClass.newInstance();
			String id = test.getCommandID();

			getCrew().getSecretary().remember("Plugin_" + id, pluginClass);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

package ipas.commands;

import ipas.Constants;

import drasanor.toolkit.FileUtils;

/**
 * BACKDROP=file|NONE/SizeToFit
 * <br>Sets or clears the stage's backdrop image and continues.
 */
public class CmdBackdrop extends CmdBase
{
	public static String ID = "BACKDROP";

	private String  imagePath = null;
	private boolean sizeToFit;

	public CmdBackdrop(CmdParameters params)
	{
		super(params, ID);
		sizeToFit = params.hasParam("SizeToFit");

		// the image is looked up as for the IMAGE command
		String fileName = params.getValue();
		if (fileName.length() == 0 || fileName.equalsIgnoreCase("NONE"))
			return;
		String path1 = FileUtils.extractPath(getPerformance().getScriptFilePath()) + fileName;
		String path2 = getSharedFilesPathTo("images/" + fileName);
		String path3 = Constants.IMAGES_PATH + fileName;
		if (FileUtils.isFile(path1))
			imagePath = path1;
		else if (FileUtils.isFile(path2))
			imagePath = path2;
		else if (FileUtils.isFile(path3))
			imagePath = path3;
		else
			getPerformance().dispatchError("Unable to find image: " + fileName);
	}

	public synchronized void start()
	{
		if (isRunning())
			return;
		super.start();
		if (imagePath == null)
			getStage().getBackdropPanel().setBackdrop(null);
		else
			getStage().getBackdropPanel().setBackdrop(imagePath, sizeToFit);
		stop();
		next();
	}
}

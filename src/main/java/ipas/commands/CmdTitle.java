package ipas.commands;

import ipas.Constants;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import drasanor.toolkit.FileUtils;
import drasanor.toolkit.Utils;

/**
 * TITLE=text/Image=file/Font=Family,style,size/Centered/Scrolling/Flashing/Hidden
 * <br>Hands itself to the title panel and continues.
 */
public class CmdTitle extends CmdBase
{
	public static String ID = "TITLE";

	private String  title;
	private Icon    image = null;
	private Font    font  = null;
	private boolean visible, centered, scrolling, flashing;

	public CmdTitle(CmdParameters params)
	{
		super(params, ID);

		title = params.getValue();
		visible = !params.hasParam("Hidden");
		centered = params.hasParam("Centered");
		scrolling = params.hasParam("Scrolling");
		flashing = params.hasParam("Flashing");

		// an image is looked up as for the IMAGE command
		String fileName = params.getParamStr("Image", null);
		if (fileName != null)
		{
			String path1 = FileUtils.extractPath(getPerformance().getScriptFilePath()) + fileName;
			String path2 = getSharedFilesPathTo("images/" + fileName);
			String path3 = Constants.IMAGES_PATH + fileName;
			String imagePath = FileUtils.isFile(path1) ? path1 : FileUtils.isFile(path2) ? path2
					: FileUtils.isFile(path3) ? path3 : null;
			if (imagePath != null)
				image = new ImageIcon(Utils.loadImage(getPerformance().getMainFrame(), imagePath));
			else
				getPerformance().dispatchError("Unable to find image: " + fileName);
		}

		String fonticle = params.getParamStr("Font", null);
		if (fonticle != null)
		{
			int comma1 = fonticle.indexOf(',');
			int comma2 = fonticle.indexOf(',', comma1+1);
			font = new Font(fonticle.substring(0, comma1), Integer.parseInt(fonticle.substring(comma1+1, comma2)),
					Integer.parseInt(fonticle.substring(comma2+1)));
		}
	}

	public String getTitle() { return translateTextVars(title); }
	public Icon getImage() { return image; }
	public Font getFont() { return font; }
	public boolean isVisible() { return visible; }
	public boolean isCentered() { return centered; }
	public boolean isScrolling() { return scrolling; }
	public boolean isFlashing() { return flashing; }

	public synchronized void start()
	{
		if (isRunning())
			return;
		super.start();
		getPerformance().dispatchTitleChanged(this);
		stop();
		next();
	}
}

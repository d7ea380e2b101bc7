/*
 * Loads a named skin through the crew's decorator, then ends one second later via a one-shot
 * timer. The skin folder is chosen when the command is built: first the shared files location,
 * then the skin directory, falling back to the default skin when neither is a directory.
 */
package ipas.commands;

import ipas.Constants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import drasanor.toolkit.FileUtils;

// <skin [SkinName] />

public class CmdSkin extends CmdBase
{
	public static String ID = "SKIN";
	private String skinName;
	private String skinPath;

	private Timer reloadTimer =
		new Timer(1000,
		new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				finishSkin();
			}
		});

	public CmdSkin(CmdParameters params)
	{
		super(params, ID);

		skinName = params.getValue();

		// look for skin name in shared files path

		String path = getSharedFilesPathTo(skinName);

		if (!FileUtils.isDir(path))
		{
			path = Constants.SKIN_PATH + skinName;
		}

		// The path is kept only if it is a directory, so an unknown name loads the default skin.
		if (FileUtils.isDir(path))
		{
			skinPath = path;
		}

		else
		{
			skinPath = Constants.DEFAULT_SKIN_PATH;
		}

		reloadTimer.setRepeats(false);
	}

	private void finishSkin()
	{
		stop();
		next();
	}

	public synchronized void start()
	{
		if (isRunning()) return;
		super.start();
		getCrew().getDecorator().loadSkin(skinPath);
		// The timer gives the skin a second after loadSkin before the command stops and advances.
		reloadTimer.start();
	}

	public String getSkinName()
	{
		return skinName;
	}
}

/*
 * Shows a playlist panel titled by the script value after text variables are translated, with up
 * to three buttons labelled by the btn1 to btn3 parameters. Clicking any of them stops this
 * command and jumps to the command named by that button's action command.
 */
package ipas.commands;

import ipas.commands.components.PlaylistPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

	public class CmdPlaylist extends CmdBase
	{
		public static String        ID             = "PLAYLIST";
													 
		private String              title;
		private PlaylistPanel       playlistPanel  = null;
		private String              button1Label;
		private String              button2Label;
		private String              button3Label;

		private ActionListener buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Stopping first stops the panel and takes it off the stage before the target
				// command takes over.
				stop();
				getDirector().gotoCommand(e.getActionCommand());
			}
		};


		/**
		 * Constructor
		 */
		public CmdPlaylist(CmdParameters params)
		{
			super(params, ID);
			title = params.getValue();
			button1Label     = params.getParamStr("btn1", null);
			button2Label     = params.getParamStr("btn2", null);
			button3Label     = params.getParamStr("btn3", null);
		}


		public synchronized void start()
		{
			if(isRunning()) return;
			getStage().lightsUp();
			playlistPanel = new PlaylistPanel(translateTextVars(title), getPerformance());
			playlistPanel.setupButtons(buttonListener, button1Label, button2Label, button3Label);
			playlistPanel.decorate(getCrew().getDecorator());
			getStage().setBorderLayout();
			getStage().addComponent(playlistPanel);
			// The panel's own start runs only once it is on the stage; stop calls the panel's stop
			// before removing it.
			playlistPanel.start();

			super.start();
		}


		/**
		 * Stops and removes the playlist panel.
		 */
		public synchronized void stop()
		{
			if(!isRunning()) return;

			if(playlistPanel != null) playlistPanel.stop();
			getStage().removeComponent(playlistPanel);
			getStage().setXYLayout();
			playlistPanel = null;

			super.stop();
		}
	}

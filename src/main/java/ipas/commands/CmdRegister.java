/*
 * Shows the registrar's registration panel on the stage and waits for a registration outcome event
 * before stopping and moving on. In some cases start() skips straight to the next command: with
 * IfNeeded when registration is not due or lab mode is on, and in lab mode when the
 * restricted-area password check fails. The listener and panel are created in start() and released
 * in stop().
 */
package ipas.commands;

import ipas.commands.components.RegistrationPanel;
import ipas.crew.Clerk;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Registrar;
import ipas.mainPanels.Stage;

// <Register IfNeeded />

public class CmdRegister extends CmdBase
{
	public static String ID = "REGISTER";
	private RegistrationPanel registrationPanel = null;
	private Registrar registrar;
	private boolean registerIfNeeded = false;
	private CrewListener crewListener;

	public CmdRegister(CmdParameters params)
	{
		super(params, ID);
		registrar = params.getCrew().getRegistrar();
		registerIfNeeded = params.hasParam("IfNeeded");
	}

	public synchronized void start()
	{
		if (isRunning()) return;

		Clerk clerk = getCrew().getClerk();

		// The non-short-circuit | evaluates both checks; either one is enough to skip when
		// IfNeeded is set.
		if (registerIfNeeded
			&& (!registrar.isTimeToRegister() | clerk.isLabModeEnabled()))
		{
			stop();
			next();
			return;
		}

		if ((clerk.isLabModeEnabled()) && (!getCrew().getSecurity().checkForRestrictedAreaPassword()))
		{
			stop();
			next();
			return;
		}

		crewListener =
			new CrewListener()
			{
				public void registrationAction(CrewEvent e)
				{
					int status = e.getRegistrationAction();

					// Any of the four outcomes ends the command, including failure, later and
					// never.
					if ((status == CrewEvent.REGISTERED)
						| (status == CrewEvent.REGISTRATION_FAILED)
						| (status == CrewEvent.REGISTER_LATER)
						| (status == CrewEvent.REGISTER_NEVER))
					{
						stop();
						next();
					}
				}
			};

		getCrew().addListener(crewListener);

		registrationPanel = getCrew().getRegistrar().getRegistrationPanel(getPerformance().getMainFrame());
		registrationPanel.decorate(getCrew().getDecorator());

		// If any security restriction is set, the panel is marked as required.
		if (getCrew().getSecurity().isAnyRestrictionSet())
		{
			registrationPanel.setRequired(true);
		}

		Stage stage = getStage();
		stage.setBorderLayout();
		stage.addComponent(registrationPanel);
		stage.lightsUp();

		super.start();
	}

	public synchronized void stop()
	{
		if (!isRunning()) return;

		super.stop();

		// The panel is null when start() skipped early, so only a command that showed the panel
		// removes the listener and restores the XY layout.
		if (registrationPanel != null)
		{
			getCrew().removeListener(crewListener);

			Stage stage = getStage();
			stage.removeComponent(registrationPanel);
			stage.setXYLayout();
			registrar.disposeRegistrationPanel();
			registrationPanel = null;
		}
	}
}

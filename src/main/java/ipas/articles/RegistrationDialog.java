package ipas.articles;

import ipas.Constants;
import ipas.Performance;
import ipas.commands.components.RegistrationPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import drasanor.toolkit.Utils;

/**
 * Modal dialog showing the registration panel; closes when one of its buttons is pressed.
 */
public class RegistrationDialog extends JDialog
{
	public RegistrationDialog(RegistrationPanel panel, Performance performance)
	{
		super(performance.getMainFrame(), Constants.APPLICATION_NAME + " Registration", true);
		panel.decorate(performance.getCrew().getDecorator());
		panel.setRegistrationListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		getContentPane().add(panel);
		pack();
		Utils.centerDialog(performance.getMainFrame(), this);
	}
}

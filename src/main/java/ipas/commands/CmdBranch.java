/*
 * Shows a bevelled panel on the stage with the command's value as a heading and one push button
 * per merged duplicate command; each button jumps to its label through the base click handling.
 * The panel sits at the Pos percentage coordinates, or is centred on any axis given as -1, and is
 * placed again whenever its size changes. Starting enables the buttons and adds the panel;
 * stopping disables them and removes the listener and the panel.
 */
package ipas.commands;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

public class CmdBranch
	extends CmdBase
{
	public static String ID = "BRANCH";
	
	private JPanel buttonPanel = new JPanel();
	private VerticalFlowLayout flowLayout = new VerticalFlowLayout();
	private JbcBevelText textLabel = new JbcBevelText();
	private int xCoord, yCoord;
	/**
	 * Filled only by mergeParams, in merge order; every element is a JbcMetallicPushButton.
	 */
	private Vector buttons = new Vector();
	
	// other controls
	private ComponentListener resizeListener = new ComponentAdapter()
	{
		public void componentResized(ComponentEvent e)
		{
			CmdBranch.this.processStageResized();
		}
	};
	
	public CmdBranch(CmdParameters p)
	{
		super(p, ID);
		
		textLabel.setText(p.getValue());
		textLabel.setRaisedBevel(false);
		textLabel.setFont(new Font("Dialog", Font.PLAIN, 24));
		
		buttonPanel.setLayout(flowLayout);
		buttonPanel.add(textLabel);
		buttonPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		
		String coordStr = p.getParamStr("Pos", "-1,-1");
		xCoord = CmdParameters.parseXCoord(coordStr);
		yCoord = CmdParameters.parseYCoord(coordStr);
	}
	
	private JbcMetallicPushButton buttonAt(int index)
	{
		return (JbcMetallicPushButton) buttons.elementAt(index);
	}
	
	public void mergeParams(CmdParameters p)
	{
    // The first parameter name becomes the jump label; with no parameters the label stays null,
    // createSquareNavButton turns it into an empty action command, and a click then matches no
    // branch in processButtonClicked.
    Object[] pNames = p.getParamNames().toArray();
    String label = null;
    if (pNames.length > 0)
      label = (String) pNames[0];
		JbcMetallicPushButton button = createSquareNavButton(
		                              new StringBuffer().append(" ").append(p.getValue()).append(" ").toString(),
		                              label);
			button.setFont(new Font("SanSerif", Font.BOLD, 14));
		buttons.add(button);
		buttonPanel.add(button);
	}
	
	private int computeScreenX()
	{
		// Centring example: a stage width of 800 and a panel width of 200 give x = 400 - 100 =
		// 300.
		if (xCoord == -1)
			return (getStage().getWidth() / 2) - (buttonPanel.getWidth() / 2);
		else
			return xCoordToScreen(xCoord);
	}
	
	private int computeScreenY()
	{
		if (yCoord == -1)
			return (getStage().getHeight() / 2) - (buttonPanel.getHeight() / 2);
		else
			return yCoordToScreen(yCoord);
	}
	
	public void processStageResized()
	{
		getStage().removeComponent(buttonPanel);
		getStage().addComponent(buttonPanel, new XYConstraints(computeScreenX(), computeScreenY(), -1, -1));
	}
	
	public synchronized void start()
	{
		if (isRunning())
			return;
			
		getStage().lightsUp();
		buttonPanel.setBackground(Color.lightGray);
		for (int i=0; i < buttons.size(); i++)
			buttonAt(i).setEnabled(true);
		
		buttonPanel.addComponentListener(resizeListener);
		textLabel.setForeground(getCrew().getDecorator().stageFontColor);
		
		
		// Before its first layout the panel has zero width and can't be centred, so it is parked
		// off-screen at -1000,-1000; the resize listener places it once its real size is known.
		if (buttonPanel.getWidth() == 0)
			getStage().addComponent(buttonPanel, new XYConstraints(-1000, -1000, -1, -1));
		else // place it
			getStage().addComponent(buttonPanel, new XYConstraints(computeScreenX(), computeScreenY(), -1, -1));
		
		super.start();
	}
	
	public synchronized void stop()
	{
		if (!isRunning())
			return;
			
		for (int i=0; i < buttons.size(); i++)
			buttonAt(i).setEnabled(false);
		
		buttonPanel.removeComponentListener(resizeListener);
		
		getStage().removeComponent(buttonPanel);
		super.stop();
	}

}

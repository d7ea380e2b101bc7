package ipas;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
*  This is the main program for 'iPAS', the computer enhanced practice tools.  The program consists of a collection of interactive teaching tools
*  that include tuning, intonation practice, accuracy practice, melodic practice, recording and assessment capabilities.
**********************************************************************************************************************************************************************************************/

public class IPas 
{
	
	/******************************************************************************************************************************************************
	*  Constructor.
	******************************************************************************************************************************************************/
	
	public IPas() 
	{
		Theater frame = new Theater();

		if (Constants.OVERRIDE_SECURITY)
		{
			System.out.println("WARNING: OVERRIDE_SECURITY is set to TRUE!!!");
			frame.setSize(new Dimension(800, 600));
		}

		else
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		
		frame.setVisible(true);
		
	}
	
	/******************************************************************************************************************************************************
	*  Method for starting the program.
	******************************************************************************************************************************************************/
	
	public static void main(String[] args) 
	{
		//	Sets the 'Look and Feel' of this program to Metal or 'Java' regardless of the operating system.
	
		try 
		{
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		}
	
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	
		new IPas();
	
	}
	
}

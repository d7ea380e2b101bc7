/*
 * Serves as a JPanel base for diagnostic test panels in which every operation, and the initialize
 * step its constructor calls, has an empty body, so a subclass overrides only what it needs and
 * the rest do nothing when called.
 */
package ipas.diagnostics;

import ipas.crew.Crew;

import javax.swing.JPanel;

public class TestPanelAbstract 
extends JPanel
{
	//*****************************************************************************
	//Construction
	//*****************************************************************************
  public TestPanelAbstract()
  {
    super();

    try {
      initialize();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
	
  private void initialize() throws Exception{
  }

	//*****************************************************************************
	//Operations
	//*****************************************************************************
  public void setDifficulty(int difficulty){
  }
  
  public void setTitle1(String title1){
  }
  
  public void setTitle2(String title2){
  }
  
	public void setInstrumentLocation(String instrumentLocation)
	{
	}
	
	public void setCrew(Crew crew)
	{
	}
	
	public synchronized void start()
	{
	}

	public synchronized void stop()
	{
	}
	
	public void reset()
	{
	}

	public synchronized void addListener(MicTestListener currentMsg)
	{
	}

	public synchronized void removeListener(MicTestListener listener)
	{
	}

	/**
	 * Private, so a subclass's own fireTestCompleted is a separate method rather than an override
	 * of this one.
	 */
	private void fireTestCompleted(int result)
	{
	}
}

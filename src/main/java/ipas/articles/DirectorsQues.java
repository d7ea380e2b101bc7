/*
 * Plays back a time-ordered list of cues. A repeating Swing timer calls dispatchDueQues every
 * resolution milliseconds. That method compares each pending cue's time with the elapsed run time
 * and hands every due cue to the registered listeners through SwingUtilities.invokeLater. start
 * resets the clock and begins playback, pause and resume subtract paused spans from the elapsed
 * time, and stop halts the timer without rewinding.
 */
package ipas.articles;

import ipas.commands.CmdParameters;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class DirectorsQues 
{
	private String name;
	private Vector  queues = new Vector(); // a set of directorQues
	/**
	 * Index of the last cue handed out; -1 means none yet, so the next scan begins at index 0.
	 */
	private int lastDispatchedIndex = -1;
	private long startTime = -1;
	private int resolution = 50;
	private Vector listeners = new Vector();
	
	private boolean paused = false;
	private long pauseStartTime = 0;
	private long totalPausedTime = 0;
	
	/**
	 * Fires dispatchDueQues repeatedly once start is called; the constructor resets its delay from
	 * the Resolution parameter.
	 */
	private Timer timer = new Timer(resolution, new ActionListener()
	{
        public void actionPerformed(ActionEvent evt) 
        {
	          dispatchDueQues();
	     }
	});
	
	public DirectorsQues(CmdParameters parameters) 
	{
		name = parameters.getValue();
		resolution = parameters.getParamInt("Resolution", resolution);
		timer.setDelay(resolution);
		timer.setRepeats(true);
	}
	
	private DirectorsQue  queAt(int index)
	{
		return (DirectorsQue) this.queues.elementAt(index);
	}
	
	private void dispatchDueQues()
	{
		if (paused)
			return;
		// Elapsed time leaves out pauses: started at 1000, paused for 200 ms in total, now 1500
		// gives 300, so cues timed 100 and 250 are sent and one at 400 waits. The scan stops at
		// the first cue still in the future, so cues must be added in time order or later ones are
		// held back.
		int nextQueIndex = this.lastDispatchedIndex + 1;
		long nextTime = System.currentTimeMillis() - totalPausedTime - startTime;
		boolean done = false;
		DirectorsQue item;
		
		for (int index = nextQueIndex; index < this.queues.size() && !done; index++)
		{
			item = queAt(index);
			done = item.time > nextTime;
			if (!done)
			{
				dispatchQue(item);
				this.lastDispatchedIndex = index;
			}
		}
	}

	private void dispatchQue(DirectorsQue item)
	{		
		final DirectorsQue q = new DirectorsQue(item);
		// notify the listeners on the swing thread instead of the timer thread
	    Runnable r = new Runnable( ) 
	    {
	       public void run( ) 
	       {
	    	   for (int i=0; i<listeners.size(); i++)
	    	   {
	    		   ((DirectorsQueListener) listeners.elementAt(i)).queDispatched(q);
	    	   }

	       }
	    };

		try 
		{
			SwingUtilities.invokeLater(r);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void addQue(CmdParameters parameters)
	{
		this.queues.addElement(new DirectorsQue(this, parameters));
	}
	
	public boolean nameEquals(String name)
	{
		return this.name.equalsIgnoreCase(name);
	}
	
	public synchronized void start()
	{
		startTime = System.currentTimeMillis();
		this.lastDispatchedIndex = -1;
		this.paused = false;
		this.totalPausedTime = 0;
		this.pauseStartTime = 0;
		this.timer.start();
	}
	
	public synchronized void stop()
	{
		this.timer.stop();
	}
	
	public void pause()
	{
		if (this.paused)
			return;
		this.paused = true;
		this.pauseStartTime = System.currentTimeMillis();
	}

	
	public boolean isQueing()
	{
		return this.timer.isRunning() && !this.paused;
	}

	public void resume() 
	{
		if (!this.paused)
			return;
		this.paused = false;
		totalPausedTime += System.currentTimeMillis () - this.pauseStartTime;
	}

	public void addListener(DirectorsQueListener l) 
	{
		this.listeners.add(l);
	}

	public void removeListener(DirectorsQueListener l) 
	{
		this.listeners.remove(l);
	}
	
	public void removeAllListeners()
	{
		this.listeners.removeAllElements();
	}
	
	public String getName() 
	{
		return name;
	}

}

/*
 * Keeps an ordered list of commands and runs them one at a time on its own background thread,
 * which the constructor starts. Callers never start a command directly: start, nextCommand and
 * gotoCommand only set nextIndex. The run loop polls it, records the outgoing command as previous,
 * advances currentIndex and calls start on the new command from the director thread. shutDown
 * stops running commands, shuts each one down and clears thread so the loop exits. It also holds
 * named que sets and passes listener registration on to them.
 */
package ipas.crew;

import ipas.Performance;
import ipas.articles.DirectorsQueListener;
import ipas.articles.DirectorsQues;
import ipas.commands.CmdBase;

import java.util.Vector;

public class Director implements Runnable {
  private Vector commands, queSets;
  private Performance performance;
  /**
   * nextIndex of -1 means no step is pending; any other value is consumed and reset by run.
   */
  private volatile int currentIndex, nextIndex;
  private volatile Thread thread;
  private volatile CmdBase previousCommand;

  public Director(Performance performance) {
    this.commands = new Vector();
    this.queSets = new Vector();
    this.performance = performance;
    this.currentIndex = 0;
    this.nextIndex = -1;
    this.thread = null;
    this.previousCommand = null;
    // The thread runs from construction on, before any command is added, and idles because
    // nextIndex is still -1.
    this.thread = new Thread(this);
    this.thread.setName("Director");
    this.thread.start();
  }

 	public void shutDown() {
    stopAll();
    for(int i=0; i < commands.size(); i++)
      getCommandAt(i).shutDown();
    // Clearing thread ends the run loop at its next check, after the current sleep or command
    // start.
    thread = null;
	}

  public void add(CmdBase command) {
    commands.add(command);
  }

  private CmdBase getCommandAt(int index) {
    // An out-of-range index yields null, so after start sets currentIndex to -1, run records
    // previousCommand as null.
    if ((index<0) | (index>=commands.size()))
      return null;
    else
      return (CmdBase)commands.elementAt(index);
  }

  public void stopAll(Class className) {
    for(int i=0; i < commands.size(); i++) {
      CmdBase command = getCommandAt(i);
      // A null className matches every command; otherwise the class must match exactly, so
      // subclasses are not stopped.
      if ((command.getClass()==className) | (className==null))
        if (command.isRunning())
          getCommandAt(i).stop();
    }
  }

  public void stopAll() {
    stopAll(null);
  }

  public synchronized void start() {
    // Setting -1 makes nextCommand schedule index 0.
    currentIndex = -1;
    previousCommand = null;
    nextCommand();
  }

  public void nextCommand() {
    performance.dispatchFingeringRequest(null);
    synchronized (this) {
      // With 3 commands and currentIndex 2, the check fails and the performance is finished
      // instead of scheduling index 3; an empty list finishes at once.
      if (currentIndex < commands.size()-1) {
        nextIndex = currentIndex+1;
        return;
      }
    }
    performance.finish(null);
  }

  public void gotoCommand(String label) {
    // An empty label is ignored, and matching is case-insensitive with the first match winning.
    if (label.length()==0) return;
    for(int i=0; i < commands.size(); i++)
      if (getCommandAt(i).getLabel().compareToIgnoreCase(label)==0) {
        synchronized (this) {
          nextIndex = i;
        }
        return;
      }
    performance.dispatchError("Attempting to GOTO a label that does not exist. Label:" + label);
  }

  public CmdBase getCommand(String label) {
    if (label.length() == 0)
      return null;
    for(int i=0; i < commands.size(); i++)
      if (getCommandAt(i).getLabel().compareToIgnoreCase(label)==0)
        return getCommandAt(i);
    return null;
  }

  public CmdBase getFirstCommandOfClass(Class aClass) {
    CmdBase cmd;
    for(int i=0; i < commands.size(); i++) {
      cmd = getCommandAt(i);
      if (aClass.isInstance(cmd))
        return cmd;
    }
    return null;
  }

  public CmdBase getPreviousCommand() {
    return previousCommand;
  }

  private DirectorsQues getQueSetAt(int index) {
    return (DirectorsQues)queSets.elementAt(index);
  }

  public void addQueSet(DirectorsQues queSet) {
    queSets.addElement(queSet);
  }

  public DirectorsQues getQueSet(String name) {
    for (int i=0; i<queSets.size(); i++)
      if (getQueSetAt(i).nameEquals(name))
        return getQueSetAt(i);
    return null;
  }

  public boolean addQueListener(String name, DirectorsQueListener listener) {
    DirectorsQues set = getQueSet(name);
    if (set == null)
      return false;
    set.addListener(listener);
    return true;
  }

  public boolean removeQueListener(String name, DirectorsQueListener listener) {
    DirectorsQues set = getQueSet(name);
    if (set == null)
      return false;
    set.removeListener(listener);
    return true;
  }

  public boolean removeAllQueListeners(String name) {
    DirectorsQues set = getQueSet(name);
    if (set == null)
      return false;
    set.removeAllListeners();
    return true;
  }

  public void run() {
    while (thread!=null) {
      // No pending step, so it polls again after 100 ms.
      if (nextIndex==-1) {
        try {Thread.sleep(100);} catch(Exception e) {;}
      } else {
        CmdBase command;
        // The swap happens under the same lock that nextCommand and gotoCommand use, so a request
        // cannot be lost between reading and clearing nextIndex. start is called outside the lock
        // so a slow command does not block new requests.
        synchronized (this) {
          previousCommand = getCommandAt(currentIndex);
          currentIndex = nextIndex;
          nextIndex = -1;
          command = getCommandAt(currentIndex);
        }
        command.start();
      }
    }
  }

  public void processStageResized() {
    for(int i=0; i < commands.size(); i++)
      if (getCommandAt(i).isRunning())
        getCommandAt(i).processStageResized();
  }
}

/*
 * Keeps AWT events moving while a long-running component works, and sleeps between work steps on
 * the owner's monitor. A static initializer turns the java.version string into a level from 1 to 4
 * and picks a NetworkSupport bridge for it. pumpEvents is the central loop step: its first enabled
 * call installs a DispatchQueue in place of the system event queue. Later calls dispatch one
 * pending event on the dispatch thread, then wait up to 100 ms. setThreadState wakes those waits,
 * and pendingError is rethrown on the calling thread before and after each wait.
 */
package VelreNia;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Vector;

public class EventComponent extends BaseComponent implements Pollable
{
  private Vector pendingEvents = new Vector();
  public boolean eventsEnabled;
  public boolean absoluteTimeout;
  private boolean active = true;
  public static NetworkSupport eventBridge;
  public static int jdkVersion;
  private static EventQueue eventQueue;
  private static Thread dispatchThread;
  public long lastActivityTime;
  public int threadState;
  public ArchiveException pendingError;
  
  static
  {
    // Strings are compared lexically, so "1.3.1" yields 3, while "1.5" and any later version that
    // is not below "1.5" keeps 4.
    EventComponent.jdkVersion = 4;
    final String value = System.getProperty("java.version", "1.1");
    if (value.compareTo("1.2") < 0) {
      EventComponent.jdkVersion = 1;
    }
    else if (value.compareTo("1.3") < 0) {
      EventComponent.jdkVersion = 2;
    }
    else if (value.compareTo("1.4") < 0) {
      EventComponent.jdkVersion = 3;
    }
    else if (value.compareTo("1.5") < 0) {
      EventComponent.jdkVersion = 4;
    }
    initBridge(EventComponent.jdkVersion);
  }
  
  /**
   * owner must be non-null, because enabling events locks its monitor and only ArchiveException is
   * caught here.
   */
  public EventComponent(final Object owner) {
    super(owner);
    try {
      this.setEventsEnabled(true);
    }
    catch (ArchiveException ex) {}
  }
  
  /**
   * Returns false and writes a note to standard error when asked for a level above the detected
   * one; initBridge then leaves eventBridge unset.
   */
  private static boolean isJdkSupported(final int jdkVersion) {
    final boolean b = jdkVersion <= EventComponent.jdkVersion;
    if (!b) {
      System.err.println("Cannot simulate JDK " + jdkVersion + ". Current JDK is " + System.getProperty("java.version", "unknown") + ".");
    }
    return b;
  }
  
  private static void initBridge(final int n) {
    if (isJdkSupported(n)) {
      if (n < 2) {
        EventComponent.eventBridge = new FallbackNetworkSupport();
      }
      else if (n < 4) {
        EventComponent.eventBridge = new DefaultNetworkSupport();
      }
      else {
        EventComponent.eventBridge = new ReuseAddressNetworkSupport();
      }
    }
  }
  
  @Override
  public String handleOption(final ArchiveSettings archiveSettings) throws ArchiveException {
    if (archiveSettings.matches("AbsoluteTimeout")) {
      if (!archiveSettings.isGet) {
        this.absoluteTimeout = archiveSettings.booleanValue();
        return "";
      }
      return "" + this.absoluteTimeout;
    }
    else {
      return super.handleOption(archiveSettings);
    }
  }
  
  @Override
  public void processEvents(final int n) throws ArchiveException {
    this.pumpEvents(n);
  }
  
  /**
   * notifyAll wakes any thread parked in pumpEvents on the same owner, so a state change ends its
   * wait early.
   */
  public void setThreadState(final int n) {
    synchronized (this.owner) {
      this.threadState = n;
      this.owner.notifyAll();
    }
  }
  
  public void markActivity() {
    // State 0 stores 0, which refreshTimeout reads as "no timer running".
    this.lastActivityTime = ((this.threadState == 0) ? 0L : System.currentTimeMillis());
  }
  
  public void setEventsEnabled(final boolean eventsEnabled) throws ArchiveException {
    synchronized (this.owner) {
      this.eventsEnabled = eventsEnabled;
    }
  }
  
  /**
   * The argument is not used; the timer restarts only for non-absolute timeouts that are already
   * running.
   */
  public void refreshTimeout(final int n) {
    if (!this.absoluteTimeout && this.lastActivityTime != 0L) {
      this.markActivity();
    }
  }
  
  public void pumpEventsBriefly() throws ArchiveException {
    synchronized (this.owner) {
      this.pumpEvents(50);
    }
  }
  
  public void pumpEvents(int n) throws ArchiveException {
    if (n < 0) {
      throw new ArchiveException(201);
    }
    if (this.pendingError != null) {
      throw this.pendingError;
    }
    if (this.eventsEnabled) {
      // On the first enabled call, a missing system queue switches events off and level 1 keeps
      // the system queue as it is. Any other level replaces the system queue with a DispatchQueue
      // and records the current thread if it is the dispatch thread. Each of these paths returns
      // without waiting.
      if (EventComponent.eventQueue == null) {
        EventQueue defaultToolkitEventQueue = null;
        try {
          defaultToolkitEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        }
        catch (Throwable t) {}
        this.eventsEnabled = (defaultToolkitEventQueue != null);
        if (!this.eventsEnabled) {
          return;
        }
        if (EventComponent.jdkVersion == 1) {
          EventComponent.eventQueue = defaultToolkitEventQueue;
          return;
        }
        if (EventQueue.isDispatchThread()) {
          EventComponent.dispatchThread = Thread.currentThread();
        }
        EventComponent.eventQueue = new DispatchQueue();
        EventComponent.eventBridge.replaceEventQueue(defaultToolkitEventQueue, EventComponent.eventQueue);    
        return;
      }
      else {
        if (EventComponent.jdkVersion == 1) {
          // Level 1 takes one event off the queue and posts it through the bridge, returning at
          // once on success.
          if (EventComponent.eventQueue.peekEvent() != null) {
            Throwable error = null;
            try {
              EventComponent.eventBridge.postEvent(EventComponent.eventQueue.getNextEvent());
            }
            catch (Throwable ex) {
              error = ex;
            }
            if (this.pendingError != null) {
              throw this.pendingError;
            }
            // a failed post falls through to the wait below
            if (error == null) {
              return;
            }
          }
        }
        else if (EventComponent.dispatchThread != null || EventQueue.isDispatchThread()) {
          if (EventComponent.eventQueue.peekEvent() != null) {
            try {
              ((DispatchQueue) EventComponent.eventQueue).dispatchEvent(EventComponent.eventQueue.getNextEvent());
              // After one event is dispatched, the wait shrinks to 1 ms so that control returns
              // quickly for the next event.
              n = 1;
            }
            catch (Throwable ignored) {
            }
          }
        }
      }
    }
    if (n > 0) {
      try {
        // wait needs the owner's monitor, which pumpEventsBriefly holds. The wait is capped at 100
        // ms, so 250 waits 100, and any exception it throws, including one for a monitor that is
        // not held, is ignored.
        this.owner.wait((n > 100) ? 100 : n);
      }
      catch (Exception ex) {}
    }
    if (this.pendingError != null) {
      throw this.pendingError;
    }
  }
  
  public static EventQueue setEventQueue(final EventQueue eventQueue) {
    return EventComponent.eventQueue = eventQueue;
  }
  
  public static Thread getDispatchThread() {
    return EventComponent.dispatchThread;
  }
  
  public static Thread setDispatchThread(final Thread dispatchThread) {
    return EventComponent.dispatchThread = dispatchThread;
  }

  // System event queue replacement whose events this component dispatches itself.
  private class DispatchQueue extends EventQueue {
    public void dispatchEvent(final AWTEvent awtEvent) {
      super.dispatchEvent(awtEvent);
    }
    
    /**
     * Popping first clears the static queue reference; the new queue is then pushed onto the
     * system queue.
     */
    public void push(final EventQueue eventQueue) {
      synchronized (EventComponent.this.owner) {
        this.pop();
        EventQueue defaultToolkitEventQueue = null;
        try {
          defaultToolkitEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        }
        catch (Throwable t) {}
        if (defaultToolkitEventQueue != null) {
          defaultToolkitEventQueue.push(eventQueue);
        }
      }
    }
    
    public void pop() {
      synchronized (EventComponent.this.owner) {
        super.pop();
        // Clearing the static queue makes the next pumpEvents call install a fresh DispatchQueue.
        EventComponent.setEventQueue(null);
      }
    }
    
    public AWTEvent getNextEvent() throws InterruptedException {
      // Once the real dispatch thread pulls events again, the recorded thread is cleared, so
      // pumpEvents dispatches by itself only when it is called on the dispatch thread.
      if (EventComponent.getDispatchThread() != null && EventComponent.jdkVersion > 1 && EventQueue.isDispatchThread()) {
        synchronized (EventComponent.this.owner) {
          EventComponent.setDispatchThread(null);
        }
      }
      return super.getNextEvent();
    }
  }
}

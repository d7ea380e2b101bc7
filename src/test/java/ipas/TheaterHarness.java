package ipas;

import ipas.crew.Crew;
import ipas.crew.CrewListener;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: the program's own window and the objects it joins (Equipment, Performers, Crew),
 * started as its window-opened handler starts them, but without Security.patrol(): the tests
 * begin behind the licence check. Runs in a working folder holding copies of lib/, Docs/, Lessons/.
 */
public class TheaterHarness extends Theater {

  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() != WindowEvent.WINDOW_OPENED)   // open() does what the handler does, less the licence check
      super.processWindowEvent(e);
  }

  /** Shows the window, starts the crew and runs lib/settings/startup.scp as startDefaultPerformance does. */
  public static TheaterHarness open() throws Exception {
    TheaterHarness[] theater = new TheaterHarness[1];
    SwingUtilities.invokeAndWait(() -> {
      theater[0] = new TheaterHarness();
      theater[0].setVisible(true);
    });
    Crew crew = theater[0].crew();
    crew.addListener((CrewListener) theater[0].field("crewListener"));
    crew.startup();
    SwingUtilities.invokeAndWait(() -> theater[0].call("startDefaultPerformance"));
    return theater[0];
  }

  public Crew crew() {
    return (Crew) field("crew");
  }

  public Performance performance() {
    return (Performance) field("performance");
  }

  public Object field(String name) {
    try {
      Field f = Theater.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(this);
    } catch (ReflectiveOperationException ex) {
      throw new IllegalStateException(ex);
    }
  }

  void call(String method) {
    try {
      Method m = Theater.class.getDeclaredMethod(method);
      m.setAccessible(true);
      m.invoke(this);
    } catch (ReflectiveOperationException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /** Waits up to 60 s for the condition (a loaded machine is slow); fails with the description otherwise. */
  public static void await(BooleanSupplier condition, String what) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(50))
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for: " + what);
  }

  /** The first showing component of the class inside the container, or null. */
  public static <T> T find(java.awt.Container in, Class<T> type) {
    for (Component c : in.getComponents()) {
      if (type.isInstance(c) && c.isShowing())
        return type.cast(c);
      if (c instanceof java.awt.Container) {
        T found = find((java.awt.Container) c, type);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** The first showing modal dialog (message boxes block their thread), or null. */
  public static JDialog modalDialog() {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal())
        return (JDialog) w;
    return null;
  }
}

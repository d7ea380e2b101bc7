package ipas;

import ipas.commands.components.LogOnPanel;
import ipas.commands.components.NavButton;
import ipas.performers.PerformerProfile;
import ipas.performers.PerformerProfileList;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helper: finds what the program shows (windows, buttons, message boxes) and clicks as a person would. */
public class ScreenKit {

  /** Waits for a showing window of the class and returns it. */
  public static <T extends Window> T window(Class<T> type) throws InterruptedException {
    AtomicReference<T> found = new AtomicReference<>();
    TheaterHarness.await(() -> {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) {
          found.set(type.cast(w));
          return true;
        }
      return false;
    }, "window " + type.getSimpleName());
    return found.get();
  }

  /** The first showing button whose trimmed text is the given text, or null. */
  public static AbstractButton button(Container in, String text) {
    for (Component c : in.getComponents()) {
      if (c instanceof AbstractButton && c.isShowing() && text.equals(textOf((AbstractButton) c)))
        return (AbstractButton) c;
      if (c instanceof Container) {
        AbstractButton b = button((Container) c, text);
        if (b != null)
          return b;
      }
    }
    return null;
  }

  /** A button's text; a script's nav button paints its own. */
  public static String textOf(AbstractButton b) {
    return b instanceof NavButton ? ((NavButton) b).getButtonText() : b.getText().trim();
  }

  /** Waits for a showing button with that text inside the container and returns it. */
  public static AbstractButton awaitButton(Container in, String text) throws InterruptedException {
    TheaterHarness.await(() -> button(in, text) != null, "button " + text);
    return button(in, text);
  }

  /** True if a showing label inside the container reads exactly the text. */
  public static boolean showsLabel(Container in, String text) {
    for (Component c : in.getComponents()) {
      if (c instanceof JLabel && c.isShowing() && text.equals(((JLabel) c).getText()))
        return true;
      if (c instanceof Container && showsLabel((Container) c, text))
        return true;
    }
    return false;
  }

  /** Clicks later on the event thread: the click may open a modal dialog that blocks until closed. */
  public static void click(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  /** Waits for a showing message box, checks it contains the text, answers with the button and returns its message. */
  public static String answerMessage(String containing, String answer) throws InterruptedException {
    AtomicReference<JDialog> box = new AtomicReference<>();
    TheaterHarness.await(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) {
          JOptionPane pane = TheaterHarness.find((JDialog) w, JOptionPane.class);
          if (pane != null && String.valueOf(pane.getMessage()).contains(containing)) {
            box.set((JDialog) w);
            return true;
          }
        }
      return false;
    }, "message box: " + containing);
    String message = String.valueOf(TheaterHarness.find(box.get(), JOptionPane.class).getMessage());
    click(awaitButton(box.get(), answer));
    return message;
  }

  /** The text field that follows the label with that text in the label's row, or null. */
  public static JTextField fieldBeside(Container in, String labelText) {
    for (Component c : in.getComponents()) {
      if (c instanceof JLabel && labelText.equals(((JLabel) c).getText())) {
        Component[] row = in.getComponents();
        for (int i = java.util.Arrays.asList(row).indexOf(c) + 1; i < row.length; i++)
          if (row[i] instanceof JTextField)
            return (JTextField) row[i];
      }
      if (c instanceof Container) {
        JTextField f = fieldBeside((Container) c, labelText);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  /** Types the text into the field: sets it and sends the key release its listeners wait for. */
  public static void type(JTextField field, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      field.setText(text);
      field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
    });
  }

  /** Selects a list row on the event thread. */
  public static void selectRow(JList<?> list, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(row));
  }

  /** The texts of a list's items. */
  public static java.util.List<String> items(JList<?> list) {
    java.util.List<String> texts = new java.util.ArrayList<>();
    for (int i = 0; i < list.getModel().getSize(); i++)
      texts.add(String.valueOf(list.getModel().getElementAt(i)));
    return texts;
  }

  /** Selects the list item that reads the text, on the event thread. */
  public static void selectItem(JList<?> list, String text) throws Exception {
    int index = items(list).indexOf(text);
    if (index < 0)
      throw new AssertionError(text + " is not in " + items(list));
    selectRow(list, index);
  }

  /** Selects a table row on the event thread. */
  public static void selectRow(JTable table, int row) throws Exception {
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
  }

  /** Selects the first performer of the log-on list once it shows. */
  public static void selectFirstPerformer(Container logOnPanel) throws Exception {
    TheaterHarness.await(() -> TheaterHarness.find(logOnPanel, JTable.class) != null
        && TheaterHarness.find(logOnPanel, JTable.class).getRowCount() > 0, "performer list");
    selectRow(TheaterHarness.find(logOnPanel, JTable.class), 0);
  }

  /** Writes lib/settings/users.txt with one performer, as the profile editor saves it. */
  public static void writeUsers(String name, String password) throws Exception {
    PerformerProfileList list = new PerformerProfileList(Constants.USERS_FILE_PATH, null);
    PerformerProfile performer = list.createUserProfile();
    performer.setName(name);
    performer.setPassword(password);
    performer.setInstrumentName("Flute");
    list.addElement(performer);
    list.save();
  }

  /** Starts the program behind the licence check with one performer on file, logs her on and waits for the main menu. */
  public static TheaterHarness openAtMenu(String performer) throws Exception {
    writeUsers(performer, "");
    TheaterHarness theater = TheaterHarness.open();
    TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class) != null, "LOGON panel");
    LogOnPanel panel = TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class);
    selectFirstPerformer(panel);
    click(awaitButton(panel, "LOG IN"));
    awaitMenu(theater);
    return theater;
  }

  /** Waits until the main menu of startup.scp (label MENU) is showing. */
  public static void awaitMenu(TheaterHarness theater) throws InterruptedException {
    TheaterHarness.await(() -> {
      Performance p = theater.performance();
      return p != null && p.getDirector().getCommand("MENU") != null && p.getDirector().getCommand("MENU").isRunning();
    }, "main menu");
  }

  /** Waits until the program runs the script with that title (its first SCRIPT line). */
  public static void awaitScript(TheaterHarness theater, String title) throws InterruptedException {
    TheaterHarness.await(() -> {
      Performance p = theater.performance();
      return p != null && p.getScriptDesc() != null && title.equals(p.getScriptDesc().getScriptTitle());
    }, "script " + title);
  }

  /** Removes what a test left in the shared run folder: the performer list. */
  public static void deleteUsers() {
    new File(Constants.USERS_FILE_PATH).delete();
  }
}

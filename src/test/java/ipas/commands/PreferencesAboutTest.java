package ipas.commands;

import static ipas.ScreenKit.*;
import static org.junit.jupiter.api.Assertions.*;

import drasanor.toolkit.AskForPassword;
import drasanor.toolkit.NewPassword;
import ipas.Constants;
import ipas.Performance;
import ipas.TheaterHarness;
import ipas.articles.About;
import ipas.commands.components.PreferencesPanel;
import ipas.crew.Clerk;
import ipas.interactive.InteractiveSetupDialog;
import ipas.mainPanels.LogoPanel;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jbc.beans.JbcLongSpinButton;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** PREFERENCES saved and read back; the lab tag's password setup and the password that guards PREFERENCES; About and its lab key. */
class PreferencesAboutTest extends ScriptOnStage {
  static final Path SETTINGS = Path.of(Constants.APPLICATION_SETTINGS_PATH);
  static final Path LAB_TAG = Path.of(Constants.LAB_TAG_PATH);
  List<String> settings;

  @BeforeEach
  void keepSettings() throws Exception {
    settings = Files.readAllLines(SETTINGS);
  }

  @AfterEach
  void restoreSettings() throws Exception {
    Files.deleteIfExists(LAB_TAG);
    Files.write(SETTINGS, settings);
  }

  PreferencesPanel preferencesPanel(Performance p) throws InterruptedException {
    TheaterHarness.await(() -> TheaterHarness.find(p.getStage(), PreferencesPanel.class) != null, "preferences panel");
    return TheaterHarness.find(p.getStage(), PreferencesPanel.class);
  }

  /** The text field of the showing "Enter a key" prompt, or null. */
  static JTextField keyField() {
    for (Window w : Window.getWindows()) {
      JOptionPane pane = w.isShowing() ? TheaterHarness.find(w, JOptionPane.class) : null;
      if (pane != null && String.valueOf(pane.getMessage()).contains("Enter a key: "))
        return TheaterHarness.find(pane, JTextField.class);
    }
    return null;
  }

  @Test
  void changedPreferencesAreSavedAndReadBackAfterANewStart() throws Exception {
    theater = start();
    Performance p = load("SCRIPT=Prefs", "PREFERENCES", "DONE: DELAY=30");
    p.start();
    PreferencesPanel panel = preferencesPanel(p);
    // demo mode: the online account fields stay locked
    assertFalse(fieldBeside(panel, "Account Name:  ").isEditable());
    click(awaitButton(panel, "Unlock This Section"));
    answerMessage("This is a restricted version and does not connect to online accounts.", "OK");
    assertFalse(fieldBeside(panel, "Account ID:  ").isEditable());

    click(awaitButton(panel, "Use assignment timers (when in an assignment)."));
    click(awaitButton(panel, "Use sound effects."));
    SwingUtilities.invokeAndWait(() -> TheaterHarness.find(panel, JbcLongSpinButton.class).setValue(3));
    clickControl("Save");
    awaitRunning(p, "DONE");

    Clerk clerk = start().crew().getClerk();
    assertEquals(List.of(true, false, 3), List.of(clerk.getPreference("LessonTimers", false),
        clerk.getPreference("SoundEffects", true), clerk.getPreference("CheckUpdateInterval", 0)));
  }

  @Test
  void theLabTagSetsUpAPasswordThatGuardsPreferences() throws Exception {
    Files.writeString(LAB_TAG, "");
    CompletableFuture<TheaterHarness> starting = CompletableFuture.supplyAsync(() -> {
      try { return start(); } catch (Exception e) { throw new IllegalStateException(e); }
    });
    // the start asks for a restricted-area password with its question and answer ...
    NewPassword wizard = window(NewPassword.class);
    click(awaitButton(wizard, "Yes"));
    click(awaitButton(wizard, "Next >"));
    type(fieldBeside(wizard, "Enter a password:  "), "Oboe42");
    type(fieldBeside(wizard, "Re-enter the password:  "), "Oboe42");
    click(awaitButton(wizard, "Next >"));
    TheaterHarness.await(() -> TheaterHarness.find(wizard, JComboBox.class) != null, "question");
    SwingUtilities.invokeAndWait(() -> TheaterHarness.find(wizard, JComboBox.class).setSelectedIndex(2));
    type(fieldBeside(wizard, "Answer: "), "Rex");
    click(awaitButton(wizard, "Next >"));
    click(awaitButton(wizard, "Save"));
    // ... then the school account set-up, locked in demo mode
    InteractiveSetupDialog setup = window(InteractiveSetupDialog.class);
    JTextField name = fieldBeside(setup, "School Account Name:  ");
    assertEquals(List.of("Restricted Installation - Not Accessable", false), List.of(name.getText(), name.isEnabled()));
    click(awaitButton(setup, "Skip"));
    theater = starting.get(20, TimeUnit.SECONDS);
    assertTrue(theater.crew().getClerk().isLabModeEnabled());
    assertFalse(Files.readString(SETTINGS).contains("Oboe42"), "the password is stored encoded");

    // PREFERENCES: three wrong passwords are refused and the script goes on without the panel
    Performance p = load("SCRIPT=Prefs", "PREFERENCES", "AGAIN: PREFERENCES", "DONE: DELAY=30");
    p.start();
    AskForPassword ask = window(AskForPassword.class);
    for (int i = 0; i < 3; i++) {
      type(TheaterHarness.find(ask, JPasswordField.class), "flute");
      click(awaitButton(ask, "Okay"));
      answerMessage("Incorrect password.", "OK");
    }
    TheaterHarness.await(() -> !ask.isShowing(), "refused");
    AskForPassword again = window(AskForPassword.class);
    assertNull(TheaterHarness.find(p.getStage(), PreferencesPanel.class));
    // the right one (any case) opens them, in lab mode
    type(TheaterHarness.find(again, JPasswordField.class), "oboe42");
    click(awaitButton(again, "Okay"));
    assertTrue(awaitButton(preferencesPanel(p), "Lab").isSelected());
  }

  @Test
  void aboutFromTheLogoAndFromANavButtonRefusesALabKey() throws Exception {
    theater = start();
    Component logo = ((LogoPanel) theater.field("logoPanel")).getComponent(0);
    SwingUtilities.invokeLater(() -> logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    About about = window(About.class);
    // Ctrl-click on Continue asks for a lab key: KeyCodeFactory's key never equals a typed one
    AbstractButton ok = awaitButton(about, "Continue");
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(ok, id, System.currentTimeMillis(),
          InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    TheaterHarness.await(() -> keyField() != null, "key prompt");
    type(keyField(), "-LAB");
    answerMessage("Enter a key: ", "OK");
    answerMessage("Invalid key.", "OK");
    TheaterHarness.await(() -> !about.isShowing(), "About closed");
    assertFalse(theater.crew().getClerk().isLabModeEnabled());

    // "@about" as a nav button's target opens it too
    load("SCRIPT=About", "DELAY=30/navBtns=About:@about").start();
    clickControl("About");
    click(awaitButton(window(About.class), "Continue"));
    TheaterHarness.await(() -> TheaterHarness.modalDialog() == null, "About closed");
  }
}

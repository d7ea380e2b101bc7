package ipas;

import ipas.commands.components.LogOnPanel;
import java.awt.Component;
import org.junit.jupiter.api.Test;

/** The program starts: the skin is applied, the stage shows, and startup.scp runs its first waiting command. */
class TheaterStartTest {

  @Test
  void startupScriptAppliesTheSkinShowsTheStageAndRunsTheMenu() throws Exception {
    TheaterHarness theater = TheaterHarness.open();
    try {
      TheaterHarness.await(() -> ((Component) theater.field("centerPanel")).isVisible(), "skin applied");
      TheaterHarness.await(() -> theater.performance().getStage().isShowing(), "stage showing");
      // LOGON, the first command that waits, shows its panel and asks a first-time performer for a profile
      TheaterHarness.await(() -> TheaterHarness.find(theater.performance().getStage(), LogOnPanel.class) != null, "LOGON panel");
      TheaterHarness.await(() -> TheaterHarness.modalDialog() != null, "first log-on message");
    } finally {
      theater.dispose();
    }
  }
}

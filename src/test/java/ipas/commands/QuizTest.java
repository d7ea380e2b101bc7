package ipas.commands;

import static org.junit.jupiter.api.Assertions.*;

import ipas.Constants;
import ipas.Performance;
import ipas.TheaterHarness;
import ipas.articles.Evaluation;
import ipas.commands.components.AskPanel;
import java.awt.Container;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The shipped quiz lesson from the program's start: QUESTIONSET, two ASKs, GRADE. */
class QuizTest {
  TheaterHarness theater;

  @AfterEach
  void close() throws Exception {
    if (theater != null)
      SwingUtilities.invokeAndWait(theater::dispose);
    new File(Constants.USERS_FILE_PATH).delete();
  }

  @Test
  void aQuizOfTwoQuestionsSumsTheChosenPoints() throws Exception {
    theater = RecordGradeTest.launch(Path.of("Lessons/Sample/Basics/quiz.scp"));
    Performance quiz = theater.performance();
    List<Evaluation> grades = new Vector<>();
    theater.crew().addListener(new ipas.crew.CrewListener() {
      public void evaluationChanged(ipas.crew.CrewEvent e) { if (e.getEvaluation() != null) grades.add(e.getEvaluation()); }
    });
    for (String answer : new String[] {"Treble clef", "Two"}) {   // 1 point, then 0 of 1
      TheaterHarness.await(() -> TheaterHarness.find(quiz.getStage(), AskPanel.class) != null, "question");
      RecordGradeTest.click(TheaterHarness.find(quiz.getStage(), AskPanel.class), answer);
      TheaterHarness.await(() -> RecordGradeTest.button(quiz.getStage(), answer) == null, "answered");
    }
    TheaterHarness.await(() -> grades.size() == 1, "quiz graded");
    CmdQuestionSet set = (CmdQuestionSet) quiz.getDirector().getCommand("QUIZ");
    assertEquals(1, set.getResults().getCorrectPoints());
    assertEquals(50, grades.get(0).grade);
    TheaterHarness.await(() -> "50".equals(TheaterHarness.find((Container) theater.field("thisScorePanel"), JLabel.class).getText()), "this score");
    assertEquals("1 out of 2\nanswers\nwere correct.", TheaterHarness.find((Container) theater.field("accuracyPanel"), JTextArea.class).getText());
    assertEquals("", TheaterHarness.find((Container) theater.field("scoreCardPanel"), JTextArea.class).getText());   // Result=DISPOSE
  }
}

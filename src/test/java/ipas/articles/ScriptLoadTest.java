package ipas.articles;

import static org.junit.jupiter.api.Assertions.*;

import ipas.Performance;
import ipas.commands.CmdAsk;
import ipas.commands.CmdInfoPage;
import ipas.commands.CmdQuestionSet;
import ipas.commands.CmdTitle;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** Runs in a working directory holding the program's lib/ data, under a display. */
class ScriptLoadTest extends ipas.ScriptTestBase {
    static AbstractButton find(Component c, String text) {
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = find(child, text);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    void loadsLabelsContinuationsAndSkipsCommentsAndDisabledCommands() throws Exception {
        Performance p = load(
            "/ a comment",
            "SCRIPT=Sums/ID=1",
            "quiz: QUESTIONSET=Sums",
            ".INFOPAGE/BackColor=010,020,030",
            "Q1: ASK=Two and two?",
            "CONT=Four/Points=2",
            "CONT=Five",
            "Done: TITLE=Well done<@slash>/Centered");
        assertEquals(List.of(), errors);
        assertInstanceOf(CmdQuestionSet.class, p.getDirector().getCommand("QUIZ"));
        assertInstanceOf(CmdAsk.class, p.getDirector().getCommand("q1"));
        assertEquals("Well done/", ((CmdTitle) p.getDirector().getCommand("Done")).getTitle());
        assertNull(p.getDirector().getFirstCommandOfClass(CmdInfoPage.class));

        // the CONT lines became the question's choices: answering records the points
        p.start();
        AbstractButton four = null;
        for (int i = 0; i < 100 && four == null; i++) { Thread.sleep(100); four = find(p.getStage(), "Four"); }
        assertNotNull(four);
        SwingUtilities.invokeAndWait(four::doClick);
        CmdQuestionSet set = (CmdQuestionSet) p.getDirector().getCommand("quiz");
        assertEquals("2:2", set.getResults().get("Two and two?"));
    }

    @Test
    void refusesAnUnknownKeyword() {
        Exception e = assertThrows(Exception.class, () -> load("SCRIPT=Odd one", "TITLE=Hello", "JUGGLE=3"));
        assertTrue(e.getMessage().endsWith("line #3, command:JUGGLE"), e.getMessage());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains("not compatible with the script file \n titled \"Odd one.\""), errors.get(0));
        // a script without its SCRIPT line is refused the same way
        e = assertThrows(Exception.class, () -> load("JUGGLE=3"));
        assertTrue(e.getMessage().endsWith("line #1, command:JUGGLE"), e.getMessage());
    }
}

package ipas.commands;

import ipas.articles.DirectorsQue;
import ipas.articles.DirectorsQueListener;
import ipas.equipment.MarchPad;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * A sample plug-in, loaded by PLUGIN from its class file: "STEPS=cue set" starts the QUES cue set
 * and notes each cue with the key-pad cell that its s0 key names.
 */
public class StepsPlugIn extends CmdBase implements DirectorsQueListener, Supplier<List<String>> {
  private final List<String> heard = new Vector<>();
  private String cues;

  public StepsPlugIn() {}

  public StepsPlugIn(CmdParameters p) {
    super(p, "STEPS");
    cues = p.getValue();
  }

  public String getCommandID() {
    return "STEPS";
  }

  public synchronized void start() {
    super.start();
    getDirector().addQueListener(cues, this);
    getDirector().getQueSet(cues).start();
  }

  public void queDispatched(DirectorsQue que) {
    heard.add(que.command + " " + MarchPad.cellsToStr(getEquipment().getKeyPad().keypressToCell(que.s0)).trim());
  }

  public List<String> get() {
    return heard;
  }
}

package ipas.commands;

import com.borland.jbcl.layout.XYConstraints;

import ipas.commands.components.TempoPanel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import drasanor.iPasToolkit.AmaSequence;

public class CmdTempo extends CmdBase
{
  /** The command name or CMD_ID (for use in scripts) */
  public static String ID = "TEMPO";
  
  /** Label of the MIDI file command whose sequence we affect. */
  private String label2;

  /**
   *  Percent entry that says how much the tempo should change.
   *  A value of 0 (zero) means no percent was given.
   */
  private int percent = 100;

  /** Panel containing the label and slider. */
  private TempoPanel tempoPanel = null;

  private int posX;
  private int posY;

  /** If true, display the tempo panel. */
  private boolean visible = false;

  /** Listen to the mouse button being released on the tempo slider. */
  private MouseAdapter sliderClickListener = null;

  /** Listen to the slider button being dragged. */
  private MouseMotionAdapter sliderDragListener = null;

  /** Listener for when the panel is resized, so we can re-layout. */
  private ComponentListener resizeListener = null;

  /** This is the sequence we will modify. */
  private AmaSequence sequence;

  /** If true, recall tempo from previous command. */
  private boolean recall = false;

  public CmdTempo(CmdParameters params)
  {
    super(params, ID);

    // Tempo percent
    label2 = params.getValue();
    percent = params.getParamInt("Percent",0);

    // Are we doing REcall?
    recall = params.hasParam("Recall");

    // Where should we be displayed?
    String coords = params.getParamStr("Pos", "-1,-1");
    posX = CmdParameters.parseXCoord(coords);
    posY = CmdParameters.parseYCoord(coords);

    // If visible is turned on, we display the slider.
    visible = params.hasParam("VISIBLE");

    // get the sequence have label2
    CmdMidiFile midiFile = (CmdMidiFile)getDirector().getCommand(label2);
    if (midiFile == null)
    {
      getPerformance().dispatchError("Unknown track label:" + params.getScriptLine());
      return;
    }
    sequence = midiFile.getSequence();
  }

  /**
   * Returns the X location (in graphical pixels) where the tempo panel
   * should be located onto the stage.  It is centered if no x coord was given.
   * @return The X coord on the stage where we want to display.
   */
  private int computeLeft()
  {
    if(posX==-1)
    {
      return getStage().getWidth()/2 - tempoPanel.getWidth()/2;
    }
    else
    {
      return xCoordToScreen(posX);
    }
  }


  /**
   * Returns the Y location (in graphical pixels) where the tempo panel
   * should be located onto the stage.  It is centered if no y coord was given.
   * @return The Y coord on the stage where we want to display.
   */
  private int computeTop()
  {
    if(posY==-1)
    {
      return getStage().getHeight()/2 - tempoPanel.getHeight()/2;
    }
    else
    {
      return yCoordToScreen(posY);
    }
  }


  /** Called to handle any resizing that must happen in the stage to
   *  move the Tempo component.
   */
  public void processStageResized()
  {
    if(isRunning() && visible && tempoPanel!=null)
    {
      getStage().removeComponent(tempoPanel);
      getStage().addComponent(tempoPanel, new XYConstraints(computeLeft(), computeTop(), -1, -1));
      // HACK: Workaround for bug in JSlider.
      tempoPanel.jSliderBugPatch();
    }
  }


  /** Starts the command and advances to the next command
   *  in the Script.
   */
  public synchronized void start()
  {
    // If this command is already running, just advance.
    if (isRunning())
    {
      next();
      return;
    }

    super.start();

    if (!visible)
    {
      // We are not supposed to display the button/slider.
      // So we use the parameters, to actually modify the sequence.

      if (percent != 0)
      {
        // User wants to set a specific percent (not default)
        // So use the specific value instead of starting default.
        sequence.setTempoFactor(percent / 100f);
        getCrew().getSecretary().remember("RecentTempo", sequence.getTempoFactor());
      }
      else if (recall)
      {
        // User wants to recall the tempo from previous command.
        sequence.setTempoFactor(getCrew().getSecretary().recallFloat("RecentTempo", 1f));
      }
      else
      {
        // User wants to use the default tempo.
        sequence.setTempoFactor(1f);
        getCrew().getSecretary().remember("RecentTempo", sequence.getTempoFactor());
      }
    }
    else
    {
      // We are supposed to display the button/slider.
      // So we use the parameters, *both* to set what the way the button
      // looks, as well as actually modify the sequence.

      if (recall)
      {
        // User wants to recall the tempo from previous command.
        sequence.setTempoFactor(getCrew().getSecretary().recallFloat("RecentTempo", 1f));
      }
      else if (percent != 0)
      {
        // User wants to set a specific percent (not default)
        // So use the specific value instead of starting default.
        sequence.setTempoFactor(percent / 100f);
      }

      // Create a new tempo panel with a button and a slider,
      // and display it on the stage.
      tempoPanel = new TempoPanel();

      // Create mouse listener for detecting when the slider has been changed
      // (when the mouse is released at the end of a drag).
      sliderClickListener = new MouseAdapter()
      {
        public void mouseReleased(MouseEvent e)
        {
          // Forward the new tempo factor to the crew.
          getCrew().dispatchTempoChanged(tempoPanel.getTempoFactor());
        }
      };

      // Create mouse listener for detecting when the slider is being changed
      // (when the mouse is dragged across by the user to change tempo).
      sliderDragListener = new MouseMotionAdapter()
      {
        public void mouseDragged(MouseEvent e)
        {
          getCrew().dispatchTempoChanging(tempoPanel.getTempoFactor());
        }
      };

      // Create listener for when the panel is resized so we can
      // move the tempo object to stay where the user wants.
      resizeListener = new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          processStageResized();
        }
      };

      float tempo_factor = sequence.getTempoFactor();
      int tempo = sequence.getTempo();
      int begin = new Float(tempo * tempo_factor).intValue();  //tempo percentage starting point
      int distance = new Double(tempo*.75+.5).intValue();  //minimum is 75 percent (about) of full tempo listed in sequence

      tempoPanel.setBeatPulseFactor(sequence.getNumerator(0), sequence.getDenomonator(0));
      tempoPanel.setMinMaxValue(distance, tempo);
      tempoPanel.setValue(begin);
      // Add listeners.
      tempoPanel.addSliderChangedListener(sliderClickListener);
      tempoPanel.addSliderChangingListener(sliderDragListener);
      tempoPanel.addComponentListener(resizeListener);

      // apply the crew's decorator.
      tempoPanel.decorate(getCrew().getDecorator());

      if (tempoPanel.getWidth()==0)
      {
        // The panel has no size yet, so put it way off screen
        // and move it into its proper location once it is resized.
        getStage().addComponent(tempoPanel, new XYConstraints(-1000, -1000, -1, -1));
      }
      else
      {
        getStage().addComponent(tempoPanel, new XYConstraints(computeLeft(), computeTop(), -1, -1));
      }

    }

    next();
  }


  /**
   * Stops the command.
   */
  public synchronized void stop()
  {
    if (!isRunning())
      return;

    super.stop();

    // Remember the tempo in the secretary, so we can RECALL it later.
    if (tempoPanel != null)
      getCrew().getSecretary().remember("RecentTempo", tempoPanel.getTempoFactor());

    if (visible)
    {
      // We are using the slider, so clean up.

      // Remove slider listeners.
      tempoPanel.removeComponentListener(resizeListener);
      tempoPanel.removeSliderChangedListener(sliderClickListener);
      tempoPanel.removeSliderChangingListener(sliderDragListener);

      getStage().removeComponent(tempoPanel);

      tempoPanel = null;
      resizeListener = null;
      sliderClickListener = null;
      sliderDragListener = null;
    }
  }
}

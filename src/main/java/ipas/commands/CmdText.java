package ipas.commands;

import com.borland.jbcl.layout.XYConstraints;

import ipas.crew.Decorator;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Timer;

import jbc.beans.JbcBevelText;

/**
 *  Creates a text label object on the Stage.
 *  Supported attributes:
 *    (text "Welcome to iPAS") creates the text.
 *    (text "Welcome to iPAS" font="Arial, 0, 72"
 *      creates a 72 point
 *      unbolded non-italic (styles) arial font.
 *    (text "Welcome to iPAS" pos=10,10)
 *       create text at coordinate 10px x 10px
 *    (text "Welcome to iPAS" flashing)
 *       create text and toggles its color between the set color and white.
 *    (text "Welcome to iPAS" color="CC,CC,CC")
 *       creates light gray text (instead of color of decorator)
 */
public class CmdText extends CmdBase
{
    /** CmdText ID for scripting purposes */
    public static String ID = "TEXT";

    /** Font used when the stage is not compact. */
    private Font largeFont;

    /** Make text smaller if the stage is too small. */
    private Font smallFont;

    /** Size used when the stage isn't so compact. */
    private static int LARGE_FONT_SIZE = 22;

    /** Size we use when the stage is compact. */
    private static int SMALL_FONT_SIZE = 18;

    /** Component that displays the text. */
    private JbcBevelText bevelText = new JbcBevelText();

    /** Flash between this color and white. */
    private Color color = null;

    /** If true, then flash the text. */
    private boolean flashing = false;

    /** X coord for where text should be on stage. */
    private int posX;

    /** Y coord for where text should be on stage. */
    private int posY;

    /** Internal copy of the text. */
    private String text;

    /** True if user did not specific a font. */
    private boolean usesDefaultFont;


    /** Used to toggle the text color from white to the set color.
     *  This toggle is done on a 500 millisecond interval.
     */
    private Timer flashTimer = new Timer(500, new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          toggleColor();
        }
      });


    /** Listener to resize the text if necessary. */
    private ComponentListener resizeListener = new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          processStageResized();
        }
      };


    /**
     * CmdText constructor
     * @param    params              the parameters of this script command
     */
    public CmdText(CmdParameters params)
    {
      super(params, ID);

      text = params.getValue();

      // Force beveled edge.
      bevelText.setRaisedBevel(true);

      // Color. (If there is no color param - the decorator's color is used.)
      color = params.getParamColor("Color", null);

      // Font. If not specified, we will use a large default Font.
      // The small font is used when the stage is small.
      String fonticle = params.getParamStr("Font", null);
      if (fonticle != null)
      {
        usesDefaultFont = false;
        int comma1 = fonticle.indexOf(',');
        int comma2 = fonticle.indexOf(',', comma1+1);
        String sFamily = fonticle.substring(0, comma1);
        int nStyle = Integer.parseInt(fonticle.substring(comma1+1, comma2).trim());
        int nSize  = Integer.parseInt(fonticle.substring(comma2+1).trim());
        largeFont = new Font(sFamily, nStyle, nSize+4);
        smallFont = new Font(sFamily, nStyle, nSize);
      }
      else
      {
        // We don't know what the user really wants for a font,
        // so use a default one.
        usesDefaultFont = true;
        largeFont = new Font("Dialog", Font.PLAIN, LARGE_FONT_SIZE);
        smallFont = new Font("Dialog", Font.PLAIN, SMALL_FONT_SIZE);
      }
      bevelText.setFont(largeFont);


      if (color != null)
        bevelText.setForeground(color);

      String coords = params.getParamStr("Pos", "-1,-1");
      posX = CmdParameters.parseXCoord(coords);
      posY = CmdParameters.parseYCoord(coords);

      // Should this label flash?
      flashing = params.hasParam("Flashing");
    }


    /**
     * Changes the font of the text to use the specified font in the stage
     * decorator, it also changes the value of the depth_x and depth_y
     * variables if needed.
     */
    private void applyDecorator()
    {
      Decorator dec = getCrew().getDecorator();
      if (usesDefaultFont)
      {
        // Using large/small font sizes, but the face and style
        // of the decorator's stage font.
        Font stageFont = dec.stageFont;
        largeFont = new Font(stageFont.getName(), stageFont.getStyle(), LARGE_FONT_SIZE);
        smallFont = new Font(stageFont.getName(), stageFont.getStyle(), SMALL_FONT_SIZE);
      }
      if (dec.stageFont3D)
      {
        bevelText.setDepthX(1);
        bevelText.setDepthY(1);
      }
      else
      {
        bevelText.setDepthX(0);
        bevelText.setDepthY(0);
      }
      if (color == null)
        bevelText.setForeground(dec.stageFontColor);
      bevelText.setFont(smallFont);
    }


    /**
     *  Alternates the color of this text from the set color to white and back.
     *  Is called by the Timer that runs every .5 seconds.
     */
    private void toggleColor()
    {
        if(bevelText.getForeground() == Color.white)
            bevelText.setForeground(color != null ? color : getCrew().getDecorator().stageFontColor);
        else
            bevelText.setForeground(Color.white);
    }


    /**
     * Returns the X location (in graphical pixels) where the text
     * should be located onto the stage.  It is centered if no x coord was given.
     * @return The X coord on the stage where we want to display.
     */
    private int computeLeft()
    {
      if(posX==-1)
      {
        return getStage().getWidth()/2 - bevelText.getWidth()/2;
      }
      else
      {
        return xCoordToScreen(posX);
      }
    }


    /**
     * Returns the Y location (in graphical pixels) where the text
     * should be located onto the stage.  It is centered if no y coord was given.
     * @return The Y coord on the stage where we want to display.
     */
    private int computeTop()
    {
      if (posY == -1)
        return getStage().getHeight()/2 - bevelText.getHeight()/2;
      else
        return yCoordToScreen(posY);
    }


    /** Called to handle any resizing that must happen in the stage
     *  to make the text still fit.
     *  If the stage is small, the text is made smaller.
     */
    public void processStageResized()
    {
      if (getStage().getHeight() < 500)
      {
        // Stage is small, so use the small font.
        bevelText.setFont(smallFont);
      }
      else
        bevelText.setFont(largeFont);
      getStage().removeComponent(bevelText);
      getStage().addComponent(bevelText, new XYConstraints(computeLeft(), computeTop(), -1, -1));
    }


    /** Starts the command and advances to the next
     *  command in the Script.
     */
    public synchronized void start()
    {
        // We want to replace the variables in the text
        // each time that this command is done.
        bevelText.setText(translateTextVars(text));


        if (color != null)
            bevelText.setForeground(color);

        if (isRunning())
        {
          next();
          return;
        }

        // Apply the font and 3D style of the Stage decorator.
        applyDecorator();

        // If the text is resized, move the beveltext
        // to stay centered/where the user wanted it.
        bevelText.addComponentListener(resizeListener);

        // The component may not have its width set to anything
        // besides zero yet, so we hold the text off stage until
        // it is resized and moved to the real x,y location.
        if (bevelText.getWidth()==0)
          getStage().addComponent(bevelText, new XYConstraints(-1000, -1000, -1, -1));
        else
          getStage().addComponent(bevelText, new XYConstraints(computeLeft(), computeTop(), -1, -1));

        // If the text had its flashing param set, start the timer
        // that will handle flashing.
        if (flashing)
            flashTimer.start();

        super.start();

        // advance to next script command
        next();
    }


    /** Stops and removes the text from the stage and stops the flash
     *  timer if necessary.
     */
    public synchronized void stop()
    {
      super.stop();

      // Stop flashing, if necessary.
      if (flashing)
        flashTimer.stop();

      bevelText.removeComponentListener(resizeListener);
      getStage().removeComponent(bevelText);
    }

}

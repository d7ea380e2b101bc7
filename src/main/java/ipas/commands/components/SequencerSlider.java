/*
 * Draws a sequencer playhead on the root pane's glass pane, over a parent component: a red
 * vertical line framed by a five-ring shaded box, placed by mapping a long value onto a pixel
 * width. A component listener keeps the parent's offset within the root pane current, and it shows
 * or hides the playhead along with the parent. Each setter repaints the glass-pane region around
 * the pointer before and after changing state, so the old drawing and the new one are both
 * refreshed. paint(Graphics) only draws into the Graphics it is handed, using root-pane
 * coordinates.
 */
package ipas.commands.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;

public class SequencerSlider {


    private JComponent component = null;
    private Point offset = new Point(0,0);
    private Point origin = new Point(0,0);
    private int height = 200;
    private int leftMargin = 10;
    private int boxWidth = 20;
    private int width = 0;
    /**
     * Zero makes setValue pin the pointer to the left edge instead of dividing by it.
     */
    private long maxValue = 0;


    private boolean visible = false;
    /**
     * Root-pane coordinates of the top of the red line. Only setValue recomputes them, so changes
     * to origin and offset reach them on the next setValue.
     */
    private int pointerX, pointerY;



    public SequencerSlider(JComponent parentComponent) {
        super();

        component = parentComponent;


        // add listener to parent component
        // so the slider can be shown and hidden
        // as necessary
        parentComponent.addComponentListener(
            new ComponentListener() {
                public void componentHidden(ComponentEvent e) { setVisible(false); }
                public void componentMoved(ComponentEvent e) { updateOffset(); }
                public void componentResized(ComponentEvent e) { updateOffset(); }
                public void componentShown(ComponentEvent e) { setVisible(true); }
            }
        );
    }


    private void updateOffset() {
        if (component == null) {
            return;
        }
        // getLocationOnScreen throws IllegalComponentStateException when the component is not
        // showing, so the previous offset is kept until a later move or resize.
        if (component.getRootPane() == null || !component.isShowing()) {
            return;
        }

        Point rootLocation = component.getRootPane().getLocationOnScreen();
        Point newOffset = component.getLocationOnScreen();
        newOffset.translate(-rootLocation.x, -rootLocation.y);
        offset = newOffset;
    }


    public void paint(Graphics g) {

        if (!visible) { return; }

        // vertical line pointer
        g.setColor(Color.red);
        // The line starts at pointerY and runs down height pixels. The rings below are drawn from
        // the inside out, each one pixel further out, shaded dark gray, gray, light gray, gray,
        // dark gray.
        g.drawLine(pointerX,
            pointerY, pointerX, pointerY + height);

        // surrounding box
        g.setColor(Color.darkGray);
        g.drawRect(pointerX - leftMargin + 2, pointerY + 2, boxWidth - 4, height - 4);
        g.setColor(Color.gray);
        g.drawRect(pointerX - leftMargin + 1, pointerY + 1, boxWidth - 2, height - 2);
        g.setColor(Color.lightGray);
        g.drawRect(pointerX - leftMargin, pointerY, boxWidth, height);
        g.setColor(Color.gray);
        g.drawRect(pointerX - leftMargin - 1, pointerY - 1, boxWidth + 2, height + 2);

        g.setColor(Color.darkGray);
        g.drawRect(pointerX - leftMargin - 2, pointerY - 2, boxWidth + 4, height + 4);

    }

    public void setLocation(Point origin) {

        repaint(pointerX, pointerY);
        this.origin = origin;
        updateOffset();
        repaint(pointerX, pointerY);

    }

    public void setLocation(int x, int y) {
        setLocation(new Point(x, y));
    }


    public void setHeight(int newHeight) {
        repaint(pointerX, pointerY);
        height = newHeight;
        repaint(pointerX, pointerY);
    }


    public void setWidth(int newWidth) {
        repaint(pointerX, pointerY);
        width = newWidth;
        repaint(pointerX, pointerY);
    }

    public void setMaxValue(long maxValue) {
        repaint(pointerX, pointerY);
        this.maxValue = maxValue;
        repaint(pointerX, pointerY);
    }


    public void setValue(long value) {
        setValue(0, value);
    }


    public void setValue(int scrollBarOffset, long value) {

        repaint(pointerX, pointerY);

        if (maxValue != 0) {
            // Example: width 400, maxValue 1000 and value 250 give 100 pixels. With origin.x 10
            // and offset.x 5 the pointer lands at 115, and a scrollBarOffset of 30 moves it to 85.
            // The product is taken in long arithmetic before dividing.
            pointerX = origin.x + offset.x + (new Long((value * width) / maxValue)).intValue();
        }
        else {
            pointerX = origin.x + offset.x;
        }

        // take into consideration the scrollbar when scrolled left or right
        pointerX -= scrollBarOffset;
        // Scrolling never pushes the pointer left of the slider's own left edge.
        pointerX = Math.max(pointerX, origin.x + offset.x);
        pointerY = origin.y + offset.y;

        repaint(pointerX, pointerY);
    }


    public void setVisible(boolean shown) {
        visible = shown;
        repaint();
    }


    public boolean isVisible() {
        return visible;
    }


    public void repaint() {
        JRootPane rootPane = component.getRootPane();
        if (rootPane == null) { return; }
        JComponent glassPane = (JComponent)rootPane.getGlassPane();
        if (glassPane != null) {
            glassPane.repaint();
        }
    }


    public void repaint(int x, int y) {

        JRootPane rootPane = component.getRootPane();
        if (rootPane == null) { return; }

        JComponent glassPane = (JComponent) rootPane.getGlassPane();
        if (glassPane != null) {
            // The region covers the outermost ring plus slack. With leftMargin 10, boxWidth 20 and
            // height 200 at (100, 50), it is x 88, y 48, 26 wide and 206 tall.
            glassPane.repaint(x - leftMargin - 2, y - 2, boxWidth + 6, height + 6);
        }
    }


}

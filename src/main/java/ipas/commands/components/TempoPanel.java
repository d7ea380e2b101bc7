/*
 * Tempo selection panel built around a JSlider whose values are beats per minute scaled by a
 * beat-pulse factor taken from the time signature. It also shows a numeric readout and a line
 * stating the best score reachable at the chosen tempo. Callers should set the factor with
 * setBeatPulseFactor before calling setMinMaxValue and setValue, because those multiply by it
 * while getValue divides by it again. Mouse drag and release on the slider, and setValue, refresh
 * the readout, score and description through one shared path. Outside listeners attach to the same
 * slider mouse events.
 */
package ipas.commands.components;

import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jbc.beans.JbcBevelText;


public class TempoPanel extends JPanel {

    private BorderLayout mainLayout = new BorderLayout();
    private JbcBevelText titleText = new JbcBevelText();
    private JbcBevelText descriptionText = new JbcBevelText();
    private JPanel bpmPanel = new JPanel();
    private JLabel valueLabel = new JLabel();
    private BorderLayout bpmPanelLayout = new BorderLayout();
    private JPanel sliderPanel = new JPanel();
    private BorderLayout sliderPanelLayout = new BorderLayout();
    private Border sliderPanelBorder;
    private Border bpmPanelBorder;
    /**
     * Best reachable score, from 50 at the slider minimum to 100 at its maximum; recomputed by
     * updateScore.
     */
    private int score = 0;
    private JSlider tempoSlider = new JSlider();
    private JLabel bpmLabel = new JLabel();
    private JPanel labelsPanel = new JPanel();
    private JLabel andanteLabel = new JLabel();
    private JLabel largoLabel = new JLabel();
    private JLabel prestoLabel = new JLabel();
    private BorderLayout labelsPanelLayout = new BorderLayout();


    /** scales bpm values according to the time signature's beat pulse */
    private float beatPulseFactor = 1;



    public TempoPanel() {
        try {
            jbInit();
            // The tempo-name labels are built in jbInit but start hidden. Any exception during
            // setup is printed, and the panel is left partly built.
            labelsPanel.setVisible(false);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    void jbInit() throws Exception {

        sliderPanelBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        bpmPanelBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        this.setLayout(mainLayout);
        titleText.setRaisedBevel(false);
        titleText.setText("Tempo");
        titleText.setFont(new java.awt.Font("Dialog", 0, 14));
        descriptionText.setRaisedBevel(false);
        descriptionText.setText("At this tempo, the best score possible is 100 out of 100.");
        descriptionText.setDepthY(0);
        descriptionText.setDepthX(0);
        descriptionText.setForeground(Color.black);
        descriptionText.setFont(new java.awt.Font("Dialog", 0, 12));
        bpmPanel.setBackground(Color.darkGray);
        bpmPanel.setBorder(bpmPanelBorder);
        bpmPanel.setOpaque(false);
        bpmPanel.setPreferredSize(new Dimension(55, 20));
        bpmPanel.setLayout(bpmPanelLayout);
        valueLabel.setBackground(Color.darkGray);
        valueLabel.setFont(new java.awt.Font("Dialog", 1, 20));
        valueLabel.setForeground(Color.green);
        valueLabel.setBorder(BorderFactory.createLoweredBevelBorder());
        valueLabel.setOpaque(true);
        valueLabel.setPreferredSize(new Dimension(40, 31));
        valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.setBorder(BorderFactory.createRaisedBevelBorder());
        this.setPreferredSize(new Dimension(400, 65));
        sliderPanel.setBorder(sliderPanelBorder);
        sliderPanel.setOpaque(false);
        sliderPanel.setLayout(sliderPanelLayout);
        // Change events go to a handler that does nothing. The readout is refreshed instead from
        // the mouse handlers below and from setValue.
        tempoSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                slider_stateChanged(e);
            }
        });
        tempoSlider.setMajorTickSpacing(10);
        tempoSlider.setPaintLabels(true);
        tempoSlider.setOpaque(false);
        tempoSlider.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                slider_mouseReleased(e);
            }
        });
        tempoSlider.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                slider_mouseDragged(e);
            }
        });
        bpmLabel.setHorizontalAlignment(SwingConstants.CENTER);
        bpmLabel.setText("b.p.m.");
        andanteLabel.setHorizontalAlignment(SwingConstants.CENTER);
        andanteLabel.setText("andante");
        largoLabel.setText("largo");
        prestoLabel.setText("presto");
        labelsPanel.setLayout(labelsPanelLayout);
        this.add(titleText, BorderLayout.WEST);
        this.add(descriptionText, BorderLayout.SOUTH);
        this.add(bpmPanel, BorderLayout.EAST);
        bpmPanel.add(valueLabel, BorderLayout.CENTER);
        this.add(sliderPanel, BorderLayout.CENTER);
        sliderPanel.add(tempoSlider, BorderLayout.CENTER);
        bpmPanel.add(bpmLabel, BorderLayout.SOUTH);
        sliderPanel.add(labelsPanel, BorderLayout.SOUTH);
        labelsPanel.add(largoLabel, BorderLayout.WEST);
        labelsPanel.add(andanteLabel, BorderLayout.CENTER);
        labelsPanel.add(prestoLabel, BorderLayout.EAST);
    }



    public void addSliderChangedListener(java.awt.event.MouseAdapter listener) {
        // The listener joins the slider's own mouse listeners, so it is told of the same releases
        // that trigger the internal refresh.
        tempoSlider.addMouseListener(listener);
    }


    public void removeSliderChangedListener(java.awt.event.MouseAdapter listener) {
        tempoSlider.removeMouseListener(listener);
    }


    public void addSliderChangingListener(MouseMotionAdapter listener) {
        tempoSlider.addMouseMotionListener(listener);
    }


    public void removeSliderChangingListener(MouseMotionAdapter listener) {
        tempoSlider.removeMouseMotionListener(listener);
    }


    /**
     * Updates tempo score according to min. and max. tempo selected.
     */
    private void updateScore() {

        // The Float round-trips leave these int values unchanged for magnitudes up to 2^24.
        int max = new Float(tempoSlider.getMaximum()).intValue();
        int min = new Float(tempoSlider.getMinimum()).intValue();
        int val = new Float(tempoSlider.getValue()).intValue();
        int range = max - min;
        double pct = 1;
        // Example: min 40, max 120 and value 80 give range 80 and pct 0.5, so score is 100 - 25 =
        // 75. When min is 0 or less, pct stays 1 and the score is 50 wherever the slider sits.
        if (min > 0)
            pct = 1 - ((double)(val - min) / range);

        // intValue truncates, so a pct of 0.33 gives 16.5, then 16, and a score of 84.
        score = 100 - new Double(pct * 50).intValue();

    }


    private void updateDescription() {
        descriptionText.setText("At this tempo, the best possible score is " + score + " out of 100.");
    }


    /**
     * Only the title and description fonts are handed to the decorator; the readout keeps the
     * fonts set in jbInit.
     */
    public void decorate(Decorator decorator) {
        decorator.setupStageFont(descriptionText, 12);
        decorator.setupStageFont(titleText, 16);
    }


    /**
     * Sets the slider to the given bpm value scaled by the beat pulse factor.
     */
    public void setValue(int value) {
        // Example: with factor 2/3 (6/8 time), a bpm of 90 becomes slider value 60. The release
        // handler is called with null to refresh the readout, score and description; it never
        // reads its event.
        tempoSlider.setValue(new Float(value * beatPulseFactor).intValue());
        slider_mouseReleased(null);
    }


    /**
     * Widens the slider by one pixel, when it already has a width,
     * to force it to be laid out again.
     */
    public void jSliderBugPatch() {

          Dimension dim = tempoSlider.getSize();

          if (dim.width > 0) {
            dim.width += 1;
            tempoSlider.setSize(dim);
          }

    }


    /**
     * Sets the factor scaling bpm values: 2/3 for compound time,
     * otherwise the denominator divided by 4.
     */
    public void setBeatPulseFactor(int numerator, int denominator) {
        // Numerators 6, 9 and 12 count as compound and give 2/3; 3 does not. Otherwise a
        // denominator of 4 gives 1, 2 gives 0.5 and 8 gives 2, so 3/8 scales bpm by 2.
        boolean compoundTime = numerator % 3 == 0 && numerator > 3;
        if (compoundTime) beatPulseFactor = 2f / 3;
        else beatPulseFactor = denominator / 4f;
    }


    /**
     * Sets the minimum and maximum bpm values for this
     * the tempo panel.
     */
    public void setMinMaxValue(int min, int max) {
        // The slider value starts at the maximum, so the score resets to 100 and the description
        // follows. The readout label is not touched until a mouse event or setValue.
        tempoSlider.setMaximum(new Float(max * beatPulseFactor).intValue());
        tempoSlider.setMinimum(new Float(min * beatPulseFactor).intValue());
        tempoSlider.setValue(new Float(max * beatPulseFactor).intValue());
        updateScore();
        updateDescription();
    }


    /**
     * Returns the slider's value divided by the beat pulse factor.
     */
    public int getValue() {
        // Reverses the scaling: with factor 0.5, a slider value of 60 returns 120. The result is
        // truncated toward zero.
        return new Float(tempoSlider.getValue() / beatPulseFactor).intValue();
    }


    /**
     * Returns the slider's value as a fraction of the slider's maximum.
     */
    public float getTempoFactor() {
        // The factor cancels, so this is the value over the maximum; for example, 60 of 120 gives
        // 0.5.
        return (tempoSlider.getValue() / beatPulseFactor) / (tempoSlider.getMaximum() / beatPulseFactor);
    }


    void slider_stateChanged(ChangeEvent e) {
        // not being used
    }


    void slider_mouseDragged(MouseEvent e) {

        // Runs while dragging, so the readout and score follow the thumb, using the same steps as
        // on release.
        valueLabel.setText(tempoSlider.getValue() + "");
        updateScore();
        updateDescription();

    }


    void slider_mouseReleased(MouseEvent e) {

        // The readout shows the raw slider value, which is bpm already scaled by the beat-pulse
        // factor, not the value getValue returns.
        valueLabel.setText(tempoSlider.getValue() + "");
        updateScore();
        updateDescription();

    }

}

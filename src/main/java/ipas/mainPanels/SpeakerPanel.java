/*
 * Shows three LED-style check boxes (solo line, accompaniment, metronome) and a vertical volume
 * slider, and passes their events to the MIDI player. The Crew constructor fetches the player's
 * control and volume listeners; each box's ActionEvent and each slider change is forwarded to them
 * unchanged. setValues applies a CmdSpeaker's per-track selected, enabled, flashing and hidden
 * states. A half-second timer swaps the label color of flashing boxes between green and yellow.
 * Mouse-click handlers keep accompaniment exclusive of the other two tracks when the player can
 * use its wave-sync player.
 */
package ipas.mainPanels;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import ipas.Constants;
import ipas.commands.CmdSpeaker;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;

/**
 * JPanel with buttons for controlling audio playback through MIDI
 */
public class SpeakerPanel extends JPanel {
  /**
   * Assigned only by the Crew constructor; the forwarding handlers call these listeners directly.
   */
  private ActionListener controlListener = null;
  private ChangeListener volumeListener = null;

  /**
   * Read on each timer tick by blinkButtons; written only by flashButtons.
   */
  private boolean accompanimentFlashing = false;
  private boolean soloFlashing = false;
  private boolean metronomeFlashing = false;
  private ImageIcon titleIcon = null;

  private XYLayout panelLayout = new XYLayout();
  private JCheckBox soloCheckBox = new JCheckBox();
  private JCheckBox accompanimentCheckBox = new JCheckBox();
  private JCheckBox metronomeCheckBox = new JCheckBox();
  private JPanel controlsPanel = new JPanel();
  private XYLayout controlsLayout = new XYLayout();
  private JSlider volumeSlider = new JSlider();
  private JPanel indicatorPanel = new JPanel();

  private MidiPlayer midiPlayer;

  /**
   * Timer for blinking the flashing buttons
   */
  private Timer flashTimer = new Timer(500, new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      blinkButtons();
    }
  });


  /**
   * No-parameter constructor
   */
  public SpeakerPanel() {
    // Any exception is only printed, so the panel can end up partly built.
    try {
      jbInit();
      loadLedIcons();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Main constructor
   */
  public SpeakerPanel(Crew crew) {
    // Builds the components first, so the listeners wired in jbInit exist before the player's
    // listeners are fetched.
    this();

    // Each decorator change from the crew restyles this panel through decorate.
    crew.addListener(new CrewListener() {
      public void decoratorChanged(CrewEvent e) {
        decorate(e.getDecorator());
      }
    });

    this.midiPlayer = crew.getMidiPlayer();
    this.controlListener = midiPlayer.getControlListener();
    this.volumeListener = midiPlayer.getVolumeListener();
  }

  /**
   * Initialize GUI
   */
  void jbInit() throws Exception{
    
    this.setBackground(new Color(204, 204, 204));
    this.setOpaque(false);
    this.setLayout(panelLayout);
    soloCheckBox.setFont(new Font("Dialog", 0, 10));
    soloCheckBox.setForeground(Color.green);
    soloCheckBox.setOpaque(false);
    // The forwarded event carries this action command. Since all three boxes send to one control
    // listener, this string is what tells the receiver which track the event is about.
    soloCheckBox.setActionCommand("Benchmark");
    soloCheckBox.setFocusPainted(false);
    soloCheckBox.setText("Solo Line");
    // mouseClicked runs after the press and release have already toggled the box, so the handler
    // sees the new selection state.
    soloCheckBox.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        cbSoloLine_mouseClicked(e);
      }
    });
    soloCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbSoloLine_actionPerformed(e);
      }
    });
    accompanimentCheckBox.setFocusPainted(false);
    accompanimentCheckBox.setText("Accompaniment");
    accompanimentCheckBox.addMouseListener(new MouseAdapter() {

      public void mouseClicked(MouseEvent e) {
        cbAccompany_mouseClicked(e);
      }
    });
    accompanimentCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbAccompany_actionPerformed(e);
      }
    });
    accompanimentCheckBox.setFont(new Font("Dialog", 0, 10));
    accompanimentCheckBox.setForeground(Color.green);
    accompanimentCheckBox.setOpaque(false);
    accompanimentCheckBox.setActionCommand("Accompaniment");
    metronomeCheckBox.setFont(new Font("Dialog", 0, 10));
    metronomeCheckBox.setForeground(Color.green);
    metronomeCheckBox.setOpaque(false);
    metronomeCheckBox.setActionCommand("Clicks");
    metronomeCheckBox.setFocusPainted(false);
    metronomeCheckBox.setText("Metronome");
    metronomeCheckBox.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        cbMetronome_mouseClicked(e);
      }
    });
    metronomeCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cbMetronome_actionPerformed(e);
      }
    });
    controlsPanel.setBackground(Color.darkGray);
    controlsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    controlsPanel.setMinimumSize(new Dimension(130, 60));
    controlsPanel.setPreferredSize(new Dimension(130, 60));
    controlsPanel.setLayout(controlsLayout);
    volumeSlider.setOrientation(JSlider.VERTICAL);
    // 127 is the top of the 7-bit MIDI value range; the floor of 16 keeps the volume from reaching
    // silence.
    volumeSlider.setMaximum(127);
    volumeSlider.setMinimum(16);
    volumeSlider.setValue(64);
    // Added after setValue(64), so that initial value does not send a change to the volume
    // listener.
    volumeSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sliderVolume_stateChanged(e);
      }
    });
      volumeSlider.setBackground(new Color(10, 80, 161));
      volumeSlider.setOpaque(false);
    indicatorPanel.setOpaque(false);
    controlsPanel.add(metronomeCheckBox, new XYConstraints(4, 36, -1, -1));
    controlsPanel.add(soloCheckBox, new XYConstraints(4, 0, -1, -1));
    controlsPanel.add(accompanimentCheckBox, new XYConstraints(4, 18, -1, -1));
    controlsPanel.add(volumeSlider, new XYConstraints(110, 5, -1, 50));
    this.add(indicatorPanel,  new XYConstraints(0, 90, 8, 8));
    // The controls start 25 pixels down, which leaves the top strip free for the title icon drawn
    // in paint.
    this.add(controlsPanel, new XYConstraints(0, 25, 140, 65));
  }

  /**
   * Set the decorator image and fonts
   *
   * @param decorator
   */
  public void decorate(Decorator decorator) {
    // Both images are replaced from the new decorator; repaint shows the title at once, because
    // paint draws it directly.
    titleIcon = new ImageIcon(decorator.getImage("SpeakerTitle.png"));
    controlsPanel.setBackground(decorator.colorScheme.darker());
    repaint();
  }

    /**
     * Load LED images into buttons
     */
    private void loadLedIcons() {
        // The same on and off images serve the disabled states too, so a disabled box still shows
        // its LED in the right state.
        ImageIcon onIcon = new ImageIcon(new StringBuffer().append(Constants.IMAGES_PATH)
                .append("redOnLed.png").toString());

        ImageIcon offIcon = new ImageIcon(new StringBuffer().append(Constants.IMAGES_PATH)
                .append("RedOffLed.png").toString());
        soloCheckBox.setSelectedIcon(onIcon);
        soloCheckBox.setDisabledSelectedIcon(onIcon);
        soloCheckBox.setIcon(offIcon);
        soloCheckBox.setDisabledIcon(offIcon);
        
        accompanimentCheckBox.setSelectedIcon(onIcon);
        accompanimentCheckBox.setDisabledSelectedIcon(onIcon);
        accompanimentCheckBox.setIcon(offIcon);
        accompanimentCheckBox.setDisabledIcon(offIcon);

        metronomeCheckBox.setSelectedIcon(onIcon);
        metronomeCheckBox.setDisabledSelectedIcon(onIcon);
        metronomeCheckBox.setIcon(offIcon);
        metronomeCheckBox.setDisabledIcon(offIcon);
    }

  /**
   * Toggle the color of a button
   *
   * @param item Button to toggle
   */
  private void toggleColor(JCheckBox item) {
    // Compares by reference. This works because every color set on these boxes is the shared
    // Color.green, Color.yellow or Color.gray constant.
    if (item.getForeground() == Color.green) {
      item.setForeground(Color.yellow);
    }
    else {
      item.setForeground(Color.green);
    }
  }

  /**
   * Blink the blinking buttons
   */
  private void blinkButtons() {
    // Disabled boxes are skipped, so they keep the gray given by updateButtonColors.
    if (soloFlashing && soloCheckBox.isEnabled()) {
      toggleColor(soloCheckBox);
    }
    if (accompanimentFlashing && accompanimentCheckBox.isEnabled()) {
      toggleColor(accompanimentCheckBox);
    }
    if (metronomeFlashing && metronomeCheckBox.isEnabled()) {
      toggleColor(metronomeCheckBox);
    }
  }

  /**
   * Select or deselect the speaker buttons
   *
   * @param solo Select the button on or off
   * @param accompaniment Select the button on or off
   * @param metronome Select the button on or off
   */
  public void setButtons(boolean solo, boolean accompaniment, boolean metronome) {
    soloCheckBox.setSelected(solo);
    accompanimentCheckBox.setSelected(accompaniment);
    metronomeCheckBox.setSelected(metronome);
  }

  /**
   * Enable or disable speaker buttons
   *
   * @param solo Enable buttons on of off
   * @param accompaniment Enable buttons on of off
   * @param metronome Enable buttons on of off
   */
  public void enableButtons(boolean solo, boolean accompaniment, boolean metronome) {
    // After the enabled states change, updateButtonColors resets every box to green or gray, which
    // also clears any yellow left by blinking.
    soloCheckBox.setEnabled(solo);
    accompanimentCheckBox.setEnabled(accompaniment);
    metronomeCheckBox.setEnabled(metronome);
    updateButtonColors();
  }
  
  /**
   * Hide the buttons
   *
   * @param solo hide buttons
   * @param accompaniment hide buttons
   * @param metronome hide buttons
   */
  public void hideButtons(boolean solo, boolean accompaniment, boolean metronome) {
    // The flags are inverted: true hides the box. For example, hideButtons(false, true, false)
    // hides only accompaniment.
    soloCheckBox.setVisible(!solo);
    accompanimentCheckBox.setVisible(!accompaniment);
    metronomeCheckBox.setVisible(!metronome);
  }

  /**
   * Update the button colors to reflect if they are enabled
   */
  private void updateButtonColors() {
    // Enabled boxes become green and disabled boxes gray. Because this overwrites the blink color,
    // stopAnimation uses it to restore a steady look.
    if (soloCheckBox.isEnabled())
      soloCheckBox.setForeground(Color.green);
    else
      soloCheckBox.setForeground(Color.gray);
    if (accompanimentCheckBox.isEnabled())
      accompanimentCheckBox.setForeground(Color.green);
    else
      accompanimentCheckBox.setForeground(Color.gray);
    if (metronomeCheckBox.isEnabled())
      metronomeCheckBox.setForeground(Color.green);
    else
      metronomeCheckBox.setForeground(Color.gray);
  }

  /**
   * Paint method
   */
  public void paint(Graphics g) {
	  
    // The title is centered across the panel. For example, a 140-pixel panel and a 100-pixel icon
    // give x = 20.
    if (titleIcon != null) {
      int x = (this.getWidth() - titleIcon.getIconWidth())/2;
      g.drawImage(titleIcon.getImage(), x, 0, this);
    }

    // Called after the title is drawn, so the child components paint on top of it.
    super.paint(g);
  }

  /**
   * Flash (or not) the speaker buttons
   *
   * @param solo Enable or disable flashing
   * @param accompaniment Enable or disable flashing
   * @param metronome Enable or disable flashing
   */
  public void flashButtons(boolean solo, boolean accompaniment, boolean metronome) {
    soloFlashing = solo;
    accompanimentFlashing = accompaniment;
    metronomeFlashing = metronome;
    // The timer starts only if at least one flag is true. It is not stopped here when all are
    // false, so a box whose flag is cleared keeps its last color until updateButtonColors runs.
    if (!flashTimer.isRunning() && (soloFlashing | accompanimentFlashing
        | metronomeFlashing))
      flashTimer.start();
  }

  /**
   * Reset buttons to shut off blinking unconditionally
   */
  public void stopAnimation() {
    // Stopping the timer alone could leave some boxes yellow; updateButtonColors returns them to
    // green or gray.
    flashTimer.stop();
    updateButtonColors();
  }

  /**
   * Does nothing
   */
  public void jSliderBugPatch() {
  }
  
  /**
   * Set SpeakerPanel components and properties from CmdSpeaker object
   */
  public void setValues(CmdSpeaker cmdSpeaker) {
    // The order matters. enableButtons resets colors before flashButtons starts blinking, and
    // visibility is applied last, per track.
    setVisible(cmdSpeaker.isVisible());
    setButtons(cmdSpeaker.isTrackSelected(AmaSequence.TRACK_BENCHMARK),
            cmdSpeaker.isTrackSelected(AmaSequence.TRACK_ACCOMPANY),
            cmdSpeaker.isTrackSelected(AmaSequence.TRACK_CLICK));
    enableButtons(cmdSpeaker.isTrackEnabled(AmaSequence.TRACK_BENCHMARK),
            cmdSpeaker.isTrackEnabled(AmaSequence.TRACK_ACCOMPANY),
            cmdSpeaker.isTrackEnabled(AmaSequence.TRACK_CLICK));
    flashButtons(cmdSpeaker.isTrackFlashing(AmaSequence.TRACK_BENCHMARK),
            cmdSpeaker.isTrackFlashing(AmaSequence.TRACK_ACCOMPANY),
            cmdSpeaker.isTrackFlashing(AmaSequence.TRACK_CLICK));
    hideButtons(cmdSpeaker.isTrackHidden(AmaSequence.TRACK_BENCHMARK),
            cmdSpeaker.isTrackHidden(AmaSequence.TRACK_ACCOMPANY),
            cmdSpeaker.isTrackHidden(AmaSequence.TRACK_CLICK));
  }

  /* Event Handling ******************************************************************************/
  
  /**
   * Solo button pressed
   */
  void cbSoloLine_actionPerformed(ActionEvent e) {
    // Also runs when another handler calls doClick on this box, because doClick fires ActionEvents
    // just like a real click.
    controlListener.actionPerformed(e);
  }

  /**
   * Accompany button pressed
   */
  void cbAccompany_actionPerformed(ActionEvent e) {
    controlListener.actionPerformed(e);
  }

  /**
   * Metronome button pressed
   */
  void cbMetronome_actionPerformed(ActionEvent e) {
    controlListener.actionPerformed(e);
  }
  
  /**
   * Volume slider handler
   *
   * @param e ChangeEvent object
   */
  void sliderVolume_stateChanged(ChangeEvent e) {
    // Called on every value change while dragging, not only when the knob is released.
    volumeListener.stateChanged(e);
  }
  
  /**
   * Solo button clicked with the mouse
   */
  void cbSoloLine_mouseClicked(MouseEvent e) {
    // Without the wave-sync player no grouping is enforced, and each box toggles on its own.
    if (!midiPlayer.canUseWaveSyncPlayer()) return;
    
    // doClick fires ActionEvents but no MouseEvents, so turning accompaniment off here does not
    // trigger its own mouse handler.
    if (soloCheckBox.isSelected() && accompanimentCheckBox.isSelected())
      accompanimentCheckBox.doClick(); // Group exclusive selection
  }

  /**
   * Accompaniment button clicked with the mouse
   */
  void cbAccompany_mouseClicked(MouseEvent e) {
    if (!midiPlayer.canUseWaveSyncPlayer()) return;

    // When accompaniment is turned on, any selected solo or metronome box is clicked off. When it
    // is turned off, any unselected one is clicked on. So after the click either accompaniment is
    // on alone, or solo and metronome are on together.
    if (accompanimentCheckBox.isSelected()) {
      if (soloCheckBox.isSelected())
       soloCheckBox.doClick(); // Group exclusive selection
      if (metronomeCheckBox.isSelected())
       metronomeCheckBox.doClick(); // Click works with accompaniment
    } else {
      if (!soloCheckBox.isSelected())
       soloCheckBox.doClick(); // Group exclusive selection
      if (!metronomeCheckBox.isSelected())
       metronomeCheckBox.doClick(); // Click works with accompaniment
    }
  }

  /**
   * Metronome button clicked with the mouse
   */
  void cbMetronome_mouseClicked(MouseEvent e) {
    if (!midiPlayer.canUseWaveSyncPlayer()) return;
    
    // For example, if accompaniment is on and the user turns the metronome on, accompaniment is
    // clicked off and that change is forwarded to the control listener.
    if (metronomeCheckBox.isSelected() && accompanimentCheckBox.isSelected())
     accompanimentCheckBox.doClick(); // Click works with accompaniment
  }
}

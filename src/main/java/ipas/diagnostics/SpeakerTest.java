/*
 * Runs a two-stage speaker check as a Swing panel: first a sound effect played through the crew,
 * then a MIDI sequence played through the crew's MIDI player, each followed by a yes/no question
 * to the user. The button handlers move the panel from stage to stage by toggling which controls
 * are enabled, so that only the current stage's buttons respond. A "Yes" to the music question
 * reports PASSED to the registered MicTestListeners, and a "No" to any retry prompt reports
 * CANCELED. The crew must be set before either play button is clicked, since both stages call into
 * it.
 */
package ipas.diagnostics;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;
import ipas.crew.Crew;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import jbc.beans.JbcEllipticPushButton;
import jbc.beans.JbcMetallicPushButton;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiPlayer;

public class SpeakerTest 
extends TestPanelAbstract
{

	//*****************************************************************************
	// Private Data Members
	//*****************************************************************************
	private Crew           crew;
	/**
	 * Lowered bevel with a 10-pixel inner margin, built in jbInit and applied to buttonPanel.
	 */
	private Border         panelBorder;
	/**
	 * Holds MicTestListener entries, with add and remove synchronized on this panel; Vector keeps
	 * duplicates, so a listener added twice is notified twice.
	 */
	private Vector         listeners = new Vector();	

	//*****************************************************************************
	// Visual Components
	//*****************************************************************************
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel centerPanel = new JPanel();
  private VerticalFlowLayout flowLayout = new VerticalFlowLayout();
  private JPanel innerPanel = new JPanel();
  private JLabel midiHintLabel = new JLabel();
  private JPanel midiButtonPanel = new JPanel();
  private JLabel soundHintLabel = new JLabel();
  private JbcMetallicPushButton midiNoButton = new JbcMetallicPushButton();
  private JPanel midiQuestionPanel = new JPanel();
  private JbcMetallicPushButton soundNoButton = new JbcMetallicPushButton();
  private JPanel soundQuestionPanel = new JPanel();
  private JLabel midiQuestionLabel = new JLabel();
  private JPanel soundTestPanel = new JPanel();
  private JLabel soundQuestionLabel = new JLabel();
  private VerticalFlowLayout buttonLayout = new VerticalFlowLayout();
  private JbcMetallicPushButton midiYesButton = new JbcMetallicPushButton();
  private JbcEllipticPushButton midiPlayButton = new JbcEllipticPushButton();
  private JPanel buttonPanel = new JPanel();
  private JbcMetallicPushButton soundYesButton = new JbcMetallicPushButton();
  private JPanel separatorPanel = new JPanel();
  private JbcEllipticPushButton soundPlayButton = new JbcEllipticPushButton();


	//*****************************************************************************
	//Construction
	//*****************************************************************************
  public SpeakerTest(){
    // The base constructor runs first; jbInit then builds the controls, and any exception it
    // throws is only printed, which can leave the panel partly built.
    super();
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * This constructor takes a Crew argument.
   */
  public SpeakerTest(Crew crew)
  {
    // The no-argument constructor builds all controls before the crew is stored.
    this();
    
    setCrew(crew);
  }

  void jbInit() throws Exception{
  	panelBorder = 
  			BorderFactory.createCompoundBorder(
  					BorderFactory.createBevelBorder(BevelBorder.LOWERED, 
  							Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)),
  							BorderFactory.createEmptyBorder(10, 10,10,10));

    this.setOpaque(false);
    this.setLayout(mainLayout);
    centerPanel.setLayout(flowLayout);
    flowLayout.setAlignment(1);
    midiHintLabel.setEnabled(false);
    midiHintLabel.setForeground(Color.yellow);
    midiHintLabel.setText("Click here to test MIDI music.");
    midiButtonPanel.setOpaque(false);
    soundHintLabel.setForeground(Color.yellow);
    soundHintLabel.setText("Click here to test sounds.");
    midiNoButton.setText("No");
    midiNoButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNo2_actionPerformed(e);
      }
    });
    // Every MIDI-stage control starts disabled while the sound stage's play button and hint start
    // enabled, so the sound stage is the only usable one until its "Yes" is clicked.
    midiNoButton.setEnabled(false);
    midiNoButton.setPreferredSize(new Dimension(50, 30));
    midiQuestionPanel.setOpaque(false);
    soundNoButton.setEnabled(false);
    soundNoButton.setPreferredSize(new Dimension(50, 30));
    soundNoButton.setText("No");
    soundNoButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnNo1_actionPerformed(e);
      }
    });
    soundQuestionPanel.setOpaque(false);
    midiQuestionLabel.setEnabled(false);
    midiQuestionLabel.setForeground(Color.yellow);
    midiQuestionLabel.setText("Did you hear anything?");
    soundTestPanel.setOpaque(false);
    soundQuestionLabel.setEnabled(false);
    soundQuestionLabel.setForeground(Color.yellow);
    soundQuestionLabel.setText("Did you hear anything?");
    buttonLayout.setAlignment(1);
    midiYesButton.setText("Yes");
    midiYesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnYes2_actionPerformed(e);
      }
    });
    midiYesButton.setEnabled(false);
    midiYesButton.setPreferredSize(new Dimension(50, 30));
    midiPlayButton.setEnabled(false);
    midiPlayButton.setBorderPainted(false);
    midiPlayButton.setPreferredSize(new Dimension(130, 60));
    midiPlayButton.setText("Play Music");
    midiPlayButton.setToolTipText("");
    midiPlayButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnMIDITest_actionPerformed(e);
      }
    });
    buttonPanel.setLayout(buttonLayout);
    buttonPanel.setBackground(Color.darkGray);
    buttonPanel.setBorder(panelBorder);
    buttonPanel.setPreferredSize(new Dimension(400, 300));
    soundYesButton.setEnabled(false);
    soundYesButton.setPreferredSize(new Dimension(50, 30));
    soundYesButton.setText("Yes");
    soundYesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnYes1_actionPerformed(e);
      }
    });
    separatorPanel.setPreferredSize(new Dimension(14, 2));
    separatorPanel.setBorder(BorderFactory.createEtchedBorder());
    soundPlayButton.setBorderPainted(false);
    soundPlayButton.setPreferredSize(new Dimension(130, 60));
    soundPlayButton.setText("Play a Sound");
    soundPlayButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSoundTest_actionPerformed(e);
      }
    });
    centerPanel.setOpaque(false);
    innerPanel.setOpaque(false);
    // Nesting is this, then centerPanel, innerPanel and buttonPanel, which stacks the sound play
    // row, sound question row, a separator, the music play row and the music question row from top
    // to bottom.
    this.add(centerPanel, BorderLayout.CENTER);
    centerPanel.add(innerPanel, null);
    innerPanel.add(buttonPanel, null);
    soundQuestionPanel.add(soundQuestionLabel, null);
    soundQuestionPanel.add(soundYesButton, null);
    soundQuestionPanel.add(soundNoButton, null);
    buttonPanel.add(soundTestPanel, null);
    buttonPanel.add(soundQuestionPanel, null);
    soundTestPanel.add(soundPlayButton, null);
    soundTestPanel.add(soundHintLabel, null);
    buttonPanel.add(separatorPanel, null);
    buttonPanel.add(midiButtonPanel, null);
    midiButtonPanel.add(midiPlayButton, null);
    midiButtonPanel.add(midiHintLabel, null);
    buttonPanel.add(midiQuestionPanel, null);
    midiQuestionPanel.add(midiQuestionLabel, null);
    midiQuestionPanel.add(midiYesButton, null);
    midiQuestionPanel.add(midiNoButton, null);

  }
	//*****************************************************************************
	//Operations
	//*****************************************************************************
	public void setCrew(Crew crew)
	{
		// Overrides the empty base method; every play and answer handler dereferences this crew,
		// so a panel built with the no-argument constructor needs this call before use.
		this.crew = crew;
	}

	/**
	 * Plays the "Test" effect, then locks the play button and unlocks Yes/No so the user must
	 * answer before playing again.
	 */
	void btnSoundTest_actionPerformed(ActionEvent e) {
		// play a sound clip
    crew.playEffect("Test");
    
    // we now await the user's feedback on whether they could hear it...
    soundPlayButton.setEnabled(false);
    soundHintLabel.setEnabled(false);
    soundQuestionLabel.setEnabled(true);
    soundYesButton.setEnabled(true);
    soundNoButton.setEnabled(true);
  }

  /**
   * Loads EFFECTS_PATH + "speakerTest.mid" into the crew's MIDI player and starts it; the question
   * controls are unlocked only when loading and playing raise no exception.
   */
  void btnMIDITest_actionPerformed(ActionEvent e) {
  	MidiPlayer player = crew.getMidiPlayer();
    
    try
    {
    	// prepare & play it
    	AmaSequence sequence = player.createAmaSequence(
    			Constants.EFFECTS_PATH+"speakerTest.mid", 
    			AmaSequence.PROGRAM_LAYOUT);

      player.loadPlayer(sequence);
      // Both the accompaniment and click tracks are switched on before play is called.
      player.setTrackEnabled(AmaSequence.TRACK_ACCOMPANY, true);
      player.setTrackEnabled(AmaSequence.TRACK_CLICK, true);
      player.play();
    }
    catch(Exception ex)
    {
    	ex.printStackTrace();
    	int rslt = JOptionPane.showConfirmDialog(this, "The music test could not be played.\n\nDo you want to try again?",
    			"Speaker Checkup", JOptionPane.YES_NO_OPTION);
    	// Only an explicit "No" cancels; "Yes" or closing the dialog returns with the play button
    	// still enabled for another attempt.
    	if(rslt == JOptionPane.NO_OPTION)
    		fireTestCompleted(MicTestEvent.CANCELED);
    	return;
    }

    // Reached only after play() returned normally; the music keeps playing until Yes or No stops
    // it.
    midiPlayButton.setEnabled(false);
    midiHintLabel.setEnabled(false);
    midiQuestionLabel.setEnabled(true);
    midiYesButton.setEnabled(true);
    midiNoButton.setEnabled(true);
  }

  /**
   * Sound heard: closes the sound question and opens the music stage, while the sound play button
   * stays disabled so the sound stage cannot be repeated.
   */
  void btnYes1_actionPerformed(ActionEvent e) {
    soundYesButton.setEnabled(false);
    soundNoButton.setEnabled(false);
    midiPlayButton.setEnabled(true);
    soundQuestionLabel.setEnabled(false);
    midiHintLabel.setEnabled(true);
  }

  /**
   * Nothing heard: returns the sound stage to its starting state before asking, so choosing "Yes"
   * in the dialog simply leaves Play a Sound clickable again.
   */
  void btnNo1_actionPerformed(ActionEvent e) {
    soundPlayButton.setEnabled(true);
    soundHintLabel.setEnabled(true);
    soundQuestionLabel.setEnabled(false);
    soundYesButton.setEnabled(false);
    soundNoButton.setEnabled(false);
    
    int rslt = JOptionPane.showConfirmDialog(this, 
    		"Tips:\n"+
    		"1) Check to make sure the computer's speaker volume is not muted.\n"+ 
    		"2) If you have external powered speakers, make sure they are turned on.\n\n"+
    		"Do you want to try again?",
    		"Speaker Checkup",
    		JOptionPane.YES_NO_OPTION);
    
    // Closing the dialog matches neither answer, so no event is fired and the panel just waits.
    if(rslt == JOptionPane.NO_OPTION)
    {
    	fireTestCompleted(MicTestEvent.CANCELED);
    }
   }

  /**
   * Stops the music, confirms, and fires PASSED; the controls are left as they were, with Yes/No
   * still enabled.
   */
  void btnYes2_actionPerformed(ActionEvent e) {
  	MidiPlayer player = crew.getMidiPlayer();
  	player.stop();
  	
  	JOptionPane.showMessageDialog(this, "The speaker checkup passed!");
  	
  	fireTestCompleted(MicTestEvent.PASSED);
  }

  /**
   * Stops the music and resets the music stage the same way btnNo1 resets the sound stage, then
   * offers the same tips and retry choice.
   */
  void btnNo2_actionPerformed(ActionEvent e) {
  	MidiPlayer player = crew.getMidiPlayer();
  	player.stop();
    
  	midiPlayButton.setEnabled(true);
  	midiHintLabel.setEnabled(true);
  	midiQuestionLabel.setEnabled(false);
  	midiYesButton.setEnabled(false);
  	midiNoButton.setEnabled(false);
   
   	int rslt = JOptionPane.showConfirmDialog(this, 
   			"Tips:\n"+
   			"1) Check to make sure the computer's speaker volume is not muted.\n"+ 
   			"2) If you have external powered speakers, make sure they are turned on.\n\n"+
   			"Do you want to try again?",
   			"Speaker Checkup",
   			JOptionPane.YES_NO_OPTION);
   
   	if(rslt == JOptionPane.NO_OPTION)
   	{
   		fireTestCompleted(MicTestEvent.CANCELED);
   	}
	}

	/**
	 * Listener registration for MicTestEvents.
	 */
	public synchronized void addListener(MicTestListener listener)
	{
		listeners.addElement(listener);
	}

	
	public synchronized void removeListener(MicTestListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Notifies all the listeners of a completed event.
	 */
	private void fireTestCompleted(int result)
	{
		// Builds one event with this panel as its source and passes that same instance to each
		// listener in registration order; result is a MicTestEvent constant such as PASSED or
		// CANCELED.
		MicTestEvent e = MicTestEvent.createTestCompleted(this, result);
		
		for (int i = 0; i < listeners.size(); i++)
		{
			((MicTestListener)listeners.elementAt(i)).testCompleted(e);;
		}
	}
}

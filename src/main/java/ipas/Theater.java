/*
 * Theater is the main window of the program. It lays out the skinned frame around a central stage,
 * then reacts to crew and performance events by updating its panels, and it runs a chain of
 * scripted performances one after another. The constructor builds and hides the panels and creates
 * the listeners and a startup timer. When the window opens, the crew starts and the timer launches
 * the startup script. When a performance finishes, its exit command picks the next script, and a
 * failure falls back to the startup script. The performance, currentStage and the shared
 * performanceListener carry state from one performance to the next.
 */
package ipas;

import com.borland.jbcl.control.TransparentImage;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.articles.Script;
import ipas.commands.CmdExit;
import ipas.commands.CmdScript;
import ipas.commands.CmdTimer;
import ipas.commands.components.NavButton;
import ipas.crew.Clerk;
import ipas.crew.Crew;
import ipas.crew.CrewEvent;
import ipas.crew.CrewListener;
import ipas.crew.Decorator;
import ipas.equipment.Equipment;
import ipas.fingering.Fingering;
import ipas.fingering.FingeringDisplay;
import ipas.mainPanels.AccuracyPanel;
import ipas.mainPanels.LogoPanel;
import ipas.mainPanels.MainGlassPane;
import ipas.mainPanels.ScoreCardPanel;
import ipas.mainPanels.SmallTunerPanel;
import ipas.mainPanels.SpeakerPanel;
import ipas.mainPanels.Stage;
import ipas.mainPanels.ThisScorePanel;
import ipas.mainPanels.TimerPanel;
import ipas.mainPanels.TitlePanel;
import ipas.performers.PerformerProfile;
import ipas.performers.Performers;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

public class Theater extends JFrame {
  /**
   * Stays null until the startup timer fires. It is replaced for each new script and set back to
   * null when a script fails to load, which is why evaluationChanged checks it before use.
   */
  private Performance performance = null;
  /**
   * Field initializers run in textual order, so equipment, glassPane and performers must stay
   * above crew: each is passed to a constructor below it and would be null if moved after it.
   */
  private Equipment equipment = new Equipment(this);
  private MainGlassPane glassPane = new MainGlassPane();
  private Performers performers = new Performers(equipment);
  private Crew crew = new Crew(this, glassPane,performers,equipment);
  /**
   * The stage now held in stageHolder. Null until the first stageChanged event, and onStageChanged
   * uses that null to detect the first layout.
   */
  private Stage currentStage = null;



  /**
   * One listener instance is shared by every Performance: it is attached to each new one and
   * removed from the old one, so events from a finished performance stop reaching the window.
   */
  private PerformanceListener performanceListener;
  private CrewListener crewListener;
  private Timer startupTimer;

  private JPanel contentPane;
  private BorderLayout contentLayout = new BorderLayout();
  private BorderLayout stageLayout = new BorderLayout();
  private BorderLayout westLayout = new BorderLayout();
  private BorderLayout centerLayout = new BorderLayout();
  private BorderLayout stageHolderLayout = new BorderLayout();
  private BorderLayout bottomSkinLayout = new BorderLayout();
  private BorderLayout leftSkinLayout = new BorderLayout();
  private BorderLayout topSkinLayout = new BorderLayout();
  private BorderLayout rightSkinLayout = new BorderLayout();
  private Border contentBorder;
  private VerticalFlowLayout leftControlsLayout = new VerticalFlowLayout();
  private VerticalFlowLayout bottomControlsLayout = new VerticalFlowLayout();

  private SkinPanel westPanel = new SkinPanel();
  private SkinPanel centerPanel = new SkinPanel();
  private SkinPanel leftControls = new SkinPanel();
  private SkinPanel rightSkin = new SkinPanel();
  private SkinPanel centerSkin = new SkinPanel();
  private SkinPanel leftSkin = new SkinPanel();
  private SkinPanel bottomSkin = new SkinPanel();
  private SkinPanel topSkin = new SkinPanel();
  private SkinPanel bottomControls = new SkinPanel();
  private SkinPanel stageHolder = new SkinPanel();
  private LogoPanel logoPanel = new LogoPanel(this,crew);
  private SkinImage topLeftImage = new SkinImage();
  private SkinImage leftImage = new SkinImage();
  private SkinImage topImage = new SkinImage();
  private SkinImage rightImage = new SkinImage();
  private SkinImage topRightImage = new SkinImage();
  private SkinImage bottomImage = new SkinImage();
  private SkinImage lowerRightImage = new SkinImage();
  private SkinImage lowerLeftImage = new SkinImage();
  private FingeringDisplay fingeringDisplay = new FingeringDisplay(crew);
  private TitlePanel titlePanel = new TitlePanel(crew);
  private SpeakerPanel speakerPanel = new SpeakerPanel(crew);
  private TimerPanel timerPanel = new TimerPanel();
  private SmallTunerPanel smallTunerPanel = new SmallTunerPanel(crew);
  private ThisScorePanel thisScorePanel = new ThisScorePanel(crew);
  /**
   * accuracyPanel is given thisScorePanel, so that field must be initialized first; keep this
   * declaration below it.
   */
  private AccuracyPanel accuracyPanel = new AccuracyPanel(crew,thisScorePanel);


  private BorderLayout eastLayout = new BorderLayout();
  private ScoreCardPanel scoreCardPanel = new ScoreCardPanel(crew);
  private JPanel scoreColumn = new JPanel();
  private VerticalFlowLayout scoreColumnLayout = new VerticalFlowLayout();
  private SkinPanel eastPanel = new SkinPanel();
  private SkinPanel topRightPanel = new SkinPanel();
  private VerticalFlowLayout topRightLayout = new VerticalFlowLayout();

  public Theater(){
    // Enabling window events lets processWindowEvent see WINDOW_OPENED and WINDOW_CLOSING without
    // a registered WindowListener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    try{
      initLayout();

      // These panels start hidden. applyDecorator shows centerPanel, analyzersStateChanged shows
      // the tuner, onStageChanged shows eastPanel for non-widescreen stages, and a START timer
      // command shows timerPanel.
      centerPanel.setVisible(false);
      smallTunerPanel.setVisible(false);
      eastPanel.setVisible(false);
      speakerPanel.setVisible(false);
      timerPanel.setVisible(false);

      // This runs after initLayout, which made stageHolder non-opaque with a gray background, so
      // the page background set here is the one that wins.
      stageHolder.setOpaque(true);
      stageHolder.setBackground(Constants.DEFAULT_PAGE_BACKGROUND);

      // The crew listener is only created here; it is attached to the crew when the window opens.
      createListeners();
      createStartupTimer();

      pack();
    }catch(Exception e){
      // Exceptions are printed and not rethrown, so the window can still appear with a partly
      // built layout.
      e.printStackTrace();
    }
  }

  /**
   * Builds three columns in the content pane. West holds the logo, the dynamic left controls and
   * the bottom controls. Center holds the title above a skin frame. East holds the small tuner,
   * the score column and the timer.
   */
  private void initLayout() throws Exception{
    this.setSize(new Dimension(800, 600));
    this.setTitle(Constants.APPLICATION_NAME + "    STARTING UP...");

    // Each edge strip of the skin frame gets a 30x30 preferred size, which sets the thickness of
    // the border images around the stage.
    Dimension skinSize = new Dimension(30,30);

    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(contentLayout);
    contentPane.setBackground(Constants.DEFAULT_COLOR_SCHEME);

    westPanel.setMinimumSize(new Dimension(140, 122));
    westPanel.setOpaque(false);
    westPanel.setPreferredSize(new Dimension(140, 10));
    westPanel.setLayout(westLayout);

    contentBorder = BorderFactory.createEmptyBorder(5,5,5,5);
    leftControls.setLayout(leftControlsLayout);
    leftControls.setBackground(Color.lightGray);
    leftControls.setOpaque(false);
    leftControlsLayout.setAlignment(1);
    leftControlsLayout.setHgap(0);
    leftControlsLayout.setVgap(0);

    centerPanel.setLayout(centerLayout);

    centerSkin.setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
    centerSkin.setLayout(stageLayout);

    contentPane.setBorder(contentBorder);
    contentPane.setPreferredSize(new Dimension(800, 700));
    topSkin.setPreferredSize(skinSize);
    topSkin.setLayout(topSkinLayout);
    leftSkin.setPreferredSize(skinSize);
    leftSkin.setLayout(leftSkinLayout);
    bottomSkin.setPreferredSize(skinSize);
    bottomSkin.setLayout(bottomSkinLayout);
    rightSkin.setPreferredSize(skinSize);
    rightSkin.setLayout(rightSkinLayout);

    centerPanel.setOpaque(false);

    stageHolder.setLayout(stageHolderLayout);
    stageHolder.setBackground(Color.gray);
    stageHolder.setOpaque(false);

    bottomControls.setLayout(bottomControlsLayout);
    bottomControls.setOpaque(false);
    bottomControlsLayout.setAlignment(2);
    bottomControlsLayout.setHgap(0);
    bottomControlsLayout.setVgap(0);
    titlePanel.setPreferredSize(new Dimension(40, 50));

    scoreColumn.setLayout(scoreColumnLayout);
    scoreColumn.setOpaque(false);
    scoreColumn.setPreferredSize(new Dimension(120,353));
    scoreColumnLayout.setAlignment(1);
    scoreColumnLayout.setHgap(0);

    topRightLayout.setAlignment(0);
    topRightLayout.setHgap(0);
    topRightLayout.setVgap(0);

    eastPanel.setOpaque(false);
    eastPanel.setPreferredSize(new Dimension(110, 10));
    eastPanel.setLayout(eastLayout);

    westPanel.add(leftControls, BorderLayout.CENTER);
    westPanel.add(logoPanel, BorderLayout.NORTH);
    westPanel.add(bottomControls, BorderLayout.SOUTH);

    bottomControls.add(speakerPanel, null);

    contentPane.add(westPanel, BorderLayout.WEST);
    contentPane.add(centerPanel, BorderLayout.CENTER);

    // centerSkin gets edge strips on all four sides, each carrying its corner and edge images, and
    // stageHolder fills the middle, where each stage is later inserted.
    centerSkin.add(topSkin, BorderLayout.NORTH);
    topSkin.add(topLeftImage, BorderLayout.WEST);
    topSkin.add(topImage, BorderLayout.CENTER);
    topSkin.add(topRightImage, BorderLayout.EAST);
    centerSkin.add(bottomSkin, BorderLayout.SOUTH);
    bottomSkin.add(lowerLeftImage, BorderLayout.WEST);
    bottomSkin.add(bottomImage, BorderLayout.CENTER);
    bottomSkin.add(lowerRightImage, BorderLayout.EAST);
    centerSkin.add(rightSkin, BorderLayout.EAST);
    rightSkin.add(rightImage, BorderLayout.CENTER);
    centerSkin.add(leftSkin, BorderLayout.WEST);
    leftSkin.add(leftImage, BorderLayout.CENTER);
    centerPanel.add(titlePanel, BorderLayout.NORTH);
    centerPanel.add(centerSkin, BorderLayout.CENTER);

    centerSkin.add(stageHolder, BorderLayout.CENTER);

    contentPane.add(eastPanel, BorderLayout.EAST);
    eastPanel.add(timerPanel, BorderLayout.SOUTH);
    eastPanel.add(scoreColumn, BorderLayout.CENTER);

    scoreColumn.add(thisScorePanel,null);
    scoreColumn.add(accuracyPanel, null);
    scoreColumn.add(scoreCardPanel,null);
    eastPanel.add(topRightPanel, BorderLayout.NORTH);
    topRightPanel.setLayout(topRightLayout);
    topRightPanel.add(smallTunerPanel);

    // The glass pane is installed over the whole root pane and left visible so it can draw over
    // every panel.
    this.getRootPane().setGlassPane(this.glassPane);
    glassPane.setVisible(true);
  }

  /**
   * Hides all eight border images, swaps in the decorator's images, then shows them again along
   * with centerPanel. The first decorator event is therefore what makes the stage area visible. If
   * getImage throws partway through, the catch leaves the images hidden.
   */
  private void applyDecorator(Decorator decorator){
    try{
      updateTitle();
      contentPane.setBackground(decorator.colorScheme);
      lowerLeftImage.setVisible(false);
      topLeftImage.setVisible(false);
      topRightImage.setVisible(false);
      lowerRightImage.setVisible(false);
      leftImage.setVisible(false);
      rightImage.setVisible(false);
      topImage.setVisible(false);
      bottomImage.setVisible(false);

      lowerLeftImage.setImage(decorator.getImage("LowerLeft.jpg"));
      topLeftImage.setImage(decorator.getImage("TopLeft.jpg"));
      topRightImage.setImage(decorator.getImage("TopRight.jpg"));
      lowerRightImage.setImage(decorator.getImage("LowerRight.jpg"));
      leftImage.setImage(decorator.getImage("Left.jpg"));
      rightImage.setImage(decorator.getImage("Right.jpg"));
      topImage.setImage(decorator.getImage("Top.jpg"));
      bottomImage.setImage(decorator.getImage("Bottom.jpg"));

      lowerLeftImage.setVisible(true);
      topLeftImage.setVisible(true);
      topRightImage.setVisible(true);
      lowerRightImage.setVisible(true);
      leftImage.setVisible(true);
      rightImage.setVisible(true);
      topImage.setVisible(true);
      bottomImage.setVisible(true);
      centerPanel.setVisible(true);
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  private void createListeners(){
    crewListener = new CrewListener(){
      public void crewError(CrewEvent e){
        showCrewError(e.getError());
      }

      public void notePitchFound(CrewEvent e){
        showPitch(e);
      }

      public void evaluationChanged(CrewEvent e){
        if( e.getEvaluation()!=null && performance!=null ){
          // Integer division truncates, for example 150000 / 60000 gives 2. The value is written
          // into the evaluation's timer field before the panel reads it. A null evaluation is
          // still passed to the panel.
          e.getEvaluation().timer = new Long(performance.getPerformanceTime() / 60000).intValue();
        }
        accuracyPanel.setValue(e.getEvaluation());
      }

      public void analyzersStateChanged(CrewEvent e){
        // The small tuner is visible only while the crew reports its analyzers as running.
        smallTunerPanel.setVisible(e.getAnalyzerState()==Crew.ANALYZERS_RUNNING);
      }

      public void decoratorChanged(CrewEvent e){
        applyDecorator(e.getDecorator());
      }
    };

    // This separate listener is registered on performers so the title follows soloist changes even
    // when no performance exists yet.
    performers.addListener(new PerformanceListener(){
      public void soloistChanged(PerformanceEvent e){
        updateTitle();
      }
    });

    performanceListener = new PerformanceListener(){
      public void soloistChanged(PerformanceEvent e){
        updateTitle();
      }

      public void stageChanged(PerformanceEvent e){
        onStageChanged(e);
      }

      public void titleChanged(PerformanceEvent e){
        titlePanel.setTitle(e.getTitleCommand());
      }

      public void timerStateChanged(PerformanceEvent e){
        onTimerChanged(e);
      }

      public void theaterLeftVisibleRequest(PerformanceEvent e){
        onTheaterLeftVisible(e);
      }

      public void addControlRequest(PerformanceEvent e){
        addControl(e);
      }

      public void  removeControlRequest(PerformanceEvent e){
        removeControl(e);
      }

      public void performanceFinished(PerformanceEvent e){
        onPerformanceFinished(e);
      }

      public void scoreCardChanged(PerformanceEvent e){
        scoreCardPanel.setValue(e.getScoreCard());
      }

      public void setScoreCardVisible(PerformanceEvent e){
        scoreCardPanel.setEnabled(e.getScoreCardVisible());
      }

      public void fingeringRequested(PerformanceEvent e){
        showFingering(e.getFingering());
      }

      public void logoChanged(PerformanceEvent e){
        logoPanel.setLogoInfo(e.getLogoCommand());
      }

      public void speakerChangeRequest(PerformanceEvent e){
        speakerPanel.setValues(e.getMidiControls());
      }

      public void errorOccurred(PerformanceEvent e){
        showError(e.getErrorMsg());
      }
    };
  }

  private void shutdownApp(){
    // The user is told a busy email was cancelled before crew.shutdown runs and the process exits.
    if( crew.getMailer().isMailerBusy() ){
      JOptionPane.showMessageDialog(this,
        "The email currently being sent has been cancelled."
        ,"iPAS eMailer"
        ,JOptionPane.INFORMATION_MESSAGE);
    }
    crew.shutdown();
    System.exit(0);
  }

  // The first performance starts once, two seconds after the window opens.
  private void createStartupTimer(){
    startupTimer = new Timer(2000, new ActionListener(){
      public void actionPerformed(ActionEvent evt){
        // A Swing Timer fires on the event dispatch thread, so the performance starts on the same
        // thread that builds and updates the panels.
        startDefaultPerformance();
      }
    });
    startupTimer.setRepeats(false);
  }

  protected void processWindowEvent(WindowEvent e){
    if( e.getID()==WindowEvent.WINDOW_OPENED ){
      // The listener is added before crew.startup so events raised during startup reach the
      // window. The startup timer is started last, so the first script begins after the crew is
      // running.
      crew.addListener(crewListener);
      crew.getSecurity().patrol();
      crew.startup();
      startupTimer.start();
    }else if( e.getID()==WindowEvent.WINDOW_CLOSING ){
      // Zero matches JOptionPane.YES_OPTION and is also the default when the mailer is idle, so
      // the app quits unless a busy mailer's prompt gets a No (1) or is closed (-1). In those
      // cases the window stays open.
      int rslt = 0;
      if( crew.getMailer().isMailerBusy() ){
        crew.getMailer().showPrompt();
        rslt = JOptionPane.showConfirmDialog(this,
          "Your email is still being processed\nQuitting now will cancel the email.\nDo you want to quit now?"
           ,"iPAS eMailer"
           ,JOptionPane.YES_NO_OPTION);
      }

      if( rslt==0 ){
        shutdownApp();
        super.processWindowEvent(e);
        System.exit(0);
      }
    }else{
      super.processWindowEvent(e);
    }
  }

  /**
   * Builds the window title from the clerk's application name. A demo marker is added when any
   * security restriction is set, and the version description is added for beta builds. A soloist
   * with no instrument object is shown "as" its instrument name; otherwise the soloist is shown
   * "on" the instrument's name.
   */
  private void updateTitle(){
    PerformerProfile soloist = performers.getSoloist();
    String appName = crew.getClerk().getApplicationName();
    if( crew.getSecurity().isAnyRestrictionSet() ){
      appName = appName + " Demo ";
    }

    if( Constants.BETA_BUILD>0 ){
      appName += ' ' + Constants.APPLICATION_VERSION_DESCRIPTION;
    }

    if( soloist==null ){
      setTitle(appName);
    }else if( soloist.getInstrument()==null ){
      setTitle(appName + " - Performer: " + soloist.getName() + " as " + soloist.getInstrumentName());
    }else{
      setTitle(appName + " - Performer: " + soloist.getName() + " on " + soloist.getInstrument().getName());
    }
  }

  private void startDefaultPerformance(){
    try{
      Script script = new Script(Constants.STARTUP_SCRIPT_PATH);
      performance = new Performance(this,crew,performers,equipment);
      // The listener is attached before loadScript and start so events raised while the script
      // loads and starts reach the window.
      performance.addListener(performanceListener);
      performance.loadScript(script);
      performance.start();
    }catch(Exception e1){
      performance = null;
      e1.printStackTrace();
    }
  }

  /**
   * Starts the script named by the exit command. A null command returns without creating a
   * performance, so the last stage stays on screen. Any exception falls back to the startup
   * script, and if that also fails, performance remains null.
   */
  private void advanceToNextScript(CmdExit exit){
    try{
      CmdScript scriptCommand = exit.getNextScriptCommand();
      if( scriptCommand==null ) return;

      // The Script is built before the old listener is removed, so a bad path throws into the
      // catch, which detaches the current performance itself.
      Script script = new Script(scriptCommand.createScriptFilePath());

      if( performance!=null ) performance.removeListener(performanceListener);

      performance = new Performance(this,crew,performers,equipment);
      // The score card comes from the new performance, and both score panels are cleared, so no
      // values from the previous script remain visible.
      scoreCardPanel.setValue(performance.getScoreCard());
      accuracyPanel.clear();
      thisScorePanel.clear();
      performance.addListener(performanceListener);
      performance.loadScript(script);
      performance.start();
    }catch(Exception e1){
      if( performance!=null ) performance.removeListener(performanceListener);
      performance = null;
      startDefaultPerformance();
      e1.printStackTrace();
    }
  }

  private void showPitch(CrewEvent e){
    smallTunerPanel.setCent(e.getCent());
    // Raw velocity goes through the audio tech's smooth before display; the cent offset is shown
    // as received.
    smallTunerPanel.setVelocity(crew.getAudioTech().smooth(e.getVelocity()));

    String title;
    // An empty concert name means no note, so the tuner shows "Tuner". A null transposed name
    // shows only the concert name. Otherwise both are shown, the transposed name first and the
    // concert name in parentheses.
    if( e.getConcertNoteName().length()==0 ){
      title = "Tuner";
    }else if( e.getNoteName()==null ){
      title = "Concert " + e.getConcertNoteName();
    }else{
      title = e.getNoteName() + " (Concrt " + e.getConcertNoteName() +')';
    }
    smallTunerPanel.setTitle(title);
  }

  private void showError(String msg){
    JOptionPane.showMessageDialog(this,
        "Sorry, there is a problem. \n\n" + msg
        , "iPAS Error"
        , JOptionPane.ERROR_MESSAGE);
  }

  private void onPerformanceFinished(PerformanceEvent e){
    Performance oldPerformance = e.getPerformance();
    // The listener is removed from the performance that sent the event, which is not necessarily
    // the current value of the field.
    oldPerformance.removeListener(performanceListener);
    oldPerformance = null;
    advanceToNextScript(e.getExitCommand());
  }

  private void onStageChanged(PerformanceEvent e){
    Stage newStage = e.getStage();
    boolean firstTime = currentStage==null;

    // A different stage replaces the old one. If the same stage is sent again, nothing is removed
    // or re-added and only the east panel visibility is updated.
    if( currentStage!=null && currentStage!=newStage ){
      stageHolder.remove(currentStage);
      currentStage = null;
    }

    // Widescreen stages hide the whole east column to gain width.
    eastPanel.setVisible( !newStage.isWideScreen() );

    if( currentStage==null ){
      currentStage = newStage;
      stageHolder.add(newStage,BorderLayout.CENTER);

      // The first stage needs a full frame validate because the layout has never been done with a
      // stage in it. Later changes only revalidate and repaint stageHolder.
      if( firstTime ) validate();
      stageHolder.revalidate();
      stageHolder.repaint();
    }
  }

  private void onTimerChanged(PerformanceEvent e){
    Clerk clerk = this.crew.getClerk();
    CmdTimer cmdTimer = e.getTimerCommand();

    if( cmdTimer.getAction()==CmdTimer.SET ){
      // The command's time is multiplied by 60 and one is added, for example 5 becomes 301, before
      // it goes to the timer panel.
      timerPanel.setTime( (cmdTimer.getTime() * 60)+1 );
    }

    // A START command shows and runs the timer only when the user preference LessonTimers is true;
    // that preference defaults to false when absent.
    if( cmdTimer.getAction()==CmdTimer.START
        && clerk.getPreference("LessonTimers",false) ){
      timerPanel.setVisible(true);
      timerPanel.start();
    }

    if( cmdTimer.getAction()==CmdTimer.STOP ){
      timerPanel.setVisible(false);
      timerPanel.stop();
    }
    repaint();
  }

  private void onTheaterLeftVisible(PerformanceEvent e){
    westPanel.setVisible(e.getTheaterLeftVisible());
  }

  private void addControl(PerformanceEvent e){
    javax.swing.JComponent component = e.getControl();
    int location = e.getControlLocation();
    component.setEnabled(true);
    // LEFT appends at the end of the left column. REVERSE_LEFT, BOTTOM_LEFT and TOP_RIGHT all
    // insert at index 0, so the newest control appears first. A location matching none of these
    // leaves the component enabled but not added.
    if( location==PerformanceEvent.CONTROL_LOCATION_LEFT ){
      leftControls.add(component);
    }
    if( location==PerformanceEvent.CONTROL_LOCATION_REVERSE_LEFT ){
      leftControls.add(component,0);
    }
    if( location==PerformanceEvent.CONTROL_LOCATION_BOTTOM_LEFT ){
      bottomControls.add(component,0);
    }
    if( location==PerformanceEvent.CONTROL_LOCATION_TOP_RIGHT ){
      topRightPanel.add(component,0);
    }

    // A flashing NavButton takes keyboard focus as soon as it is added.
    if( NavButton.class.isInstance(component)
        && ((NavButton)component).isFlashing() ){
      component.requestFocus();
    }
    leftControls.revalidate();
    bottomControls.revalidate();
    repaint();
  }

  private void removeControl(PerformanceEvent e){
    javax.swing.JComponent component = e.getControl();
    component.setEnabled(false);
    // The event gives no location, so the control is removed from all three containers.
    // Container.remove does nothing for a component that is not a child, so only its real parent
    // changes.
    leftControls.remove(component);
    bottomControls.remove(component);
    topRightPanel.remove(component);
    leftControls.revalidate();
    bottomControls.revalidate();
    repaint();
  }

  private void showCrewError(String msg){
    // The message is both logged to standard error and shown in a modal dialog.
    System.err.println("Crew Error: " + msg);
    JOptionPane.showMessageDialog(this,msg,"Error",JOptionPane.ERROR_MESSAGE);
  }

  private void showFingering(Fingering fingering){
    // The east panel's BorderLayout center holds either the score column or the fingering display.
    // A null fingering swaps the score column back in. A new fingering is shown in place if the
    // display is already there, or swapped in for the score column if not. A null fingering while
    // the score column is showing changes nothing.
    if( fingering==null && fingeringDisplay.getParent()==eastPanel ){
      eastPanel.remove(fingeringDisplay);
      eastPanel.add(scoreColumn,BorderLayout.CENTER);
      eastPanel.revalidate();
      eastPanel.repaint();
    }else if( fingering!=null && fingeringDisplay.getParent()==eastPanel ){
      fingeringDisplay.setFingering(fingering);
    }else if( fingering!=null && fingeringDisplay.getParent()!=eastPanel ){
      fingeringDisplay.setFingering(fingering);
      eastPanel.remove(scoreColumn);
      eastPanel.add(fingeringDisplay,BorderLayout.CENTER);
      eastPanel.revalidate();
      eastPanel.repaint();
    }
  }

  /**
   * Skin panels are non-opaque so the content pane's decorator color scheme shows through them.
   */
  private class SkinPanel extends JPanel{
    public SkinPanel(){
      super();
      this.setOpaque(false);
    }
  }

  /**
   * Border images draw transparently with no edge, so the skin frame blends with the color scheme
   * behind it.
   */
  private class SkinImage extends TransparentImage{
    public SkinImage(){
      super();
      setTransparent(true);
      setDrawEdge(false);
    }
  }

}

package ipas.commands;

import ipas.diagnostics.MicTestEvent;
import ipas.diagnostics.MicTestListener;
import ipas.diagnostics.SpeakerTest;

/** The is the CmdSpeakerTest class.  Command for testing Speakers in the
 * Ama Script engine.  Uses class SpeakerTest in ipas.diagnostics
 * to do tests and instructions.
 */
public class CmdSpeakerTest extends CmdBase
{
  /** The command name or CMD_ID (for use in scripts) */
  public static String ID = "SPEAKERTEST";

  /** Reference to object used to test speakers. */
  private SpeakerTest m_oSpeakerTest;

  /** Listener gets events from speaker test and processes them. */
  private MicTestListener m_oMicTestListener = new MicTestListener()
  {
    /**
     * Called when speaker test has completed.  Advances to the next
     * script command if the test was canceled or passed.
     * @param oTestEvent contains a description of the test results
     */
    public void testCompleted( MicTestEvent oTestEvent )
    {
      if( m_oSpeakerTest == null ) return;
      if( oTestEvent.getResult() == MicTestEvent.CANCELED
      ){
        stop();
        next();
      }
      else if( oTestEvent.getResult() == MicTestEvent.PASSED ){
        stop();
        next();
      }
    }


    /**  Called when the diagnostic has finished. */
    public void diagnosticFinished( MicTestEvent e )
    {
      if( m_oSpeakerTest == null ) return;
      // advance to next script command
      stop();
      next();
    }
  };


  /** CmdSpeakerTest(CmdParameters) constructor.
   *  @param oParams parameters of command from engine.
   */
  public CmdSpeakerTest(CmdParameters oParams)
  {
    super(oParams, ID);

    return;
  }


  /** Starts the command.  Displays pane for speaker detection
   *  inside the script pane.
   */
  public synchronized void start()
  {
    // Set up speaker test
    m_oSpeakerTest = new SpeakerTest( getCrew() );
    m_oSpeakerTest.addListener( m_oMicTestListener );

    // Run speaker test
    getStage().setBorderLayout();
    getStage().addComponent( m_oSpeakerTest );
    getStage().lightsUp();

    super.start();

    return;
  }


  /**  Stops this command, essentially tears down speaker test.
   */
  public synchronized void stop()
  {
    super.stop();
    if( m_oSpeakerTest == null ) return;

    // Stop speaker test
    m_oSpeakerTest.removeListener( m_oMicTestListener );
    getStage().removeComponent( m_oSpeakerTest );
    m_oSpeakerTest.stop();
    m_oSpeakerTest = null;
    getStage().setXYLayout();

    return;
  }
}

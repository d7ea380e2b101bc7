package ipas.commands;

import ipas.diagnostics.MicTestEvent;
import ipas.diagnostics.MicTestListener;
import ipas.diagnostics.MicTestPanel;

public class CmdMicTest extends CmdBase {
    public static String ID = "MICTEST";

    private MicTestPanel panel = null;
    private boolean canRestart;
    private boolean firstTest;

    private MicTestListener listener = new MicTestListener() {
        public void testCompleted(MicTestEvent e) {
            // If the user canceled...
            if (e.getResult() == MicTestEvent.CANCELED) {
                stop();
                next();
                // Or if no sound is detected...
            } else if (e.getResult() == MicTestEvent.NO_INPUT && canRestart) {
                int lineNum = 0;
                // Move to next line...
                lineNum = getCrew().getAudioTech().getCurrentLineNumber() + 1;
                // Wrap around if lines over...
                if (lineNum >= getCrew().getAudioTech().getTotalDataLines())
                    lineNum = 0;
                // Launch mic test...
                getCrew().getAudioTech().launchMicLineTest(lineNum);
            }
        }

		@Override
		public void diagnosticFinished(MicTestEvent e) {
			getCrew().getClerk().setLaunchRedirection("NONE");
			getCrew().getClerk().saveChanges();
			
			stop();
	        next();
		}
    };

    /***************************************************************
     *                        Constructor                          *
     ***************************************************************/
    public CmdMicTest(CmdParameters p) {
        super(p, ID);
        canRestart = p.hasParam("CanRestart");
        firstTest = p.hasParam("FirstTest");
    }

    /***************************************************************
     *                      Start MIC test                         *
     ***************************************************************/
    public synchronized void start() {
        if (isRunning()) {
            return;
        }

        // Create new mic test panel...
        panel = new MicTestPanel(getPerformance().getMainFrame(), getCrew(), getPerformers());
        panel.addListener(listener);
        // Add mic test panel to the player...
        getStage().setBorderLayout();
        getStage().addComponent(panel);
        // Start running mic test...
        panel.startCheckup();
        // Brighten screen...
        getStage().lightsUp();
        super.start();
    }

    /***************************************************************
     *                       Stop MIC test                         *
     ***************************************************************/
    public synchronized void stop() {
        super.stop();
        if (panel == null) return;

        // Remove listener from mic test panel...
        panel.removeListener(listener);
        // Remove mic test panel from player...
        getStage().removeComponent(panel);
        panel.stop();
        panel = null;
        // Reset player interface...
        getStage().setXYLayout();
    }


}

package ipas.commands;

import ipas.commands.components.PickGroupPanel;
import ipas.performers.PerformerProfile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import drasanor.iPasToolkit.AmaSequence;
import drasanor.iPasToolkit.MidiFileEncryptor;
import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.FileUtils;

/**
 * Manages the loading and/or extraction of a MIDI file associated with a
 * lesson, the choice of a track as the benchmark track for evaluations, and
 * the assignment to the same track of the instrument to be used while the
 * performance is taking place.
 */
public class CmdMidiFile extends CmdBase {
	public static String ID = "MIDIFILE";
	
	private String fileName;
	private int layout;
	private String benchmark;
	private AmaSequence sequence;
	
	private PickGroupPanel pickPanel;	
	private ActionListener acceptListener;
    
    public CmdMidiFile(CmdParameters p) {
    	super(p, ID);

    	// Read script parameters and create MIDI sequence...
		fileName = p.getValue();
    	String	value = p.getParamStr("Layout", "PROGRAM").toUpperCase();
		if (value.startsWith("LABEL"))
			layout = AmaSequence.LABEL_LAYOUT;
		else if (value.startsWith("PROGRAM2"))
			layout = AmaSequence.PROGRAM2_LAYOUT;
		else
			layout = AmaSequence.PROGRAM_LAYOUT;
		
		// Locate MIDI file...
		String path = locateMidiFile(fileName);
		if (path.length() == 0) {
			String encFileName = FileUtils.removeSuffix(fileName, "mid");
			encFileName = FileUtils.appendSuffix(encFileName, "pmd");

			String encPath = locateMidiFile(encFileName);
			if (encPath.length() != 0) {
				fileName = "temp.mid";
				 path = "lib/";
				try {
					MidiFileEncryptor.decrypt(encPath+encFileName, path+fileName);
				} catch (Exception ex1) {
					getPerformance().dispatchError("Error decrypting " + encPath + encFileName +
												   "\nReason: " + ex1.getMessage());
					return;
				}
			}
		}

		// Read MIDI file...
    	try {
    		sequence = getCrew().getMidiPlayer().createAmaSequence(path+fileName, layout);
    	} catch (Exception ex) {
    		getPerformance().dispatchError("Error loading " + path + fileName +
    									   "\nReason: " + ex.getMessage());
    	}
    	if (sequence == null)
    		return;
    	
    	// Choose a benchmark track...
    	benchmark = p.getParamStr("Benchmark", "");
    	int benchmarkTrackNum;
    	try {
    		benchmarkTrackNum = new Integer(benchmark);
    	} catch (Exception e) {
    		benchmarkTrackNum = sequence.getTrackNum(benchmark);	
    	}
    	sequence.setBenchmark(benchmarkTrackNum);
    }
    
	/***************************************************************
	 *                   Locate a MIDI file                        *
	 ***************************************************************/
    private String locateMidiFile(String fileName) {
    	// First try the script path...
    	String scriptPath = getPerformance().getScriptFilePath();
    	String path = new File(scriptPath).getParent() + '/';
		if (FileUtils.isFile(path + fileName) == false) {
			// Second try the MIDI path...
			path = new File(path).getParent() + "/shared files/midi/";
			if (FileUtils.isFile(path + fileName) == false) {
				// Not found...
				path = "";				
			}
		}
		return path;
    }
   
	/***************************************************************
	 *                 Use soloist for benchmark                   *
	 ***************************************************************/
    private boolean trySoloistBenchmark() {
		// If a soloist is assigned to this performance...
		PerformerProfile soloist = getPerformers().getSoloist();
		if (soloist == null)
			return false;
		
		// And the soloist has an instrument assigned then set the
		// benchmark track to the soloist's instrument...
		MusicInstrument instrument = soloist.getInstrument();
		if (instrument == null)
			return false;
		
		sequence.setBenchmark( sequence.getTrackNum(instrument.getName()) );
		if (sequence.getBenchmarkTrack() == null) {
			getPerformance().dispatchError("The instrument [" + instrument + "] can not be used with this lesson.");
			return false;			
		}

		// Designate the same instrument as the one used by the
		// soloist in this performance as well...
		getInstruments().setSoloInstrument(instrument);
		next();			
		return true;
    }
    
	/***************************************************************
	 *                   Show instrument picker                    *
	 ***************************************************************/
    private void showInstrumentPicker() {
	    // Create a panel for choosing a benchmark instrument...
	    acceptListener = new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	    		sequence.setBenchmark(pickPanel.getSelectedIndex() + 1);
	    		getInstruments().setSoloInstrument(pickPanel.getValue());
	    	    
	    		// And advance to the next command...
	    	    next();
	    	    pickPanel = null;
	        }
	    };
	    
		MusicInstrument instrument = getEquipment().getSoloInstrument();
		String name = null;
		if (instrument != null)
			name = instrument.getName();
	    pickPanel = new PickGroupPanel(getCrew(), "Pick an Instrument",
	    							   sequence.getInstrumentNames(), name);
	    pickPanel.addAcceptButtonListener(acceptListener);
	
	    // Activate the instrument panel...
	    getStage().setBorderLayout();
	    getStage().addComponent(pickPanel);
	    pickPanel.setStartingFocus();

    }
    
	/***************************************************************
	 *                   Select benchmark track                    *
	 ***************************************************************/
	public synchronized void start() {
	    if (isRunning()) {
	        return;
	    }
	    super.start();
	    
	    // If the benchmark track is not set then try the soloist's instrument
	    // as a first choice, and if no soloist is assigned then display a
	    // PickGroupPanel from which the user can choose the benchmark 
	    // track...
	    if (sequence.getBenchmarkTrack() == null) {
	    	if (!trySoloistBenchmark())
	    		showInstrumentPicker();	    	
	    // Otherwise just move to the next command...	    
	    } else
	    	next();
	}
	
   /***************************************************************
    *                     Advance to next step                    *
    ***************************************************************/
    public void next() {
   	    if (pickPanel != null) {
   	    	getStage().removeComponent(pickPanel);
   	    	getStage().setXYLayout();
   	    	pickPanel = null;
   	    	acceptListener = null;
   	    }
        super.next();
    }
    
    /***************************************************************
     *                     Get MIDI sequence                       *
     ***************************************************************/
    public AmaSequence getSequence() {
    	return sequence;
    }
}

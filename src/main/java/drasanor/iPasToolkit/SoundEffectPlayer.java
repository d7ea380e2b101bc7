package drasanor.iPasToolkit;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;

public class SoundEffectPlayer {
	//---------------------------------------------------------------------------
	// class instance
	//---------------------------------------------------------------------------
	private Hashtable effectTable = new Hashtable();
	private AudioClip audioClip;
	private String soundBankPath;

	//---------------------------------------------------------------------------
	// constructor
	//
	// it is mandatory that the path ends with a slash ("/")
	//---------------------------------------------------------------------------
	public SoundEffectPlayer( String soundBankPath ) {
		this.soundBankPath = soundBankPath;
		loadSoundBank();
	}

	//---------------------------------------------------------------------------
	// private methods
	//---------------------------------------------------------------------------
	private void loadSoundBank() {
		InputStream stream = null;
		try {
			//check if there is a sound bank defined
			URL url = new URL("file:"+soundBankPath+"soundBank.txt");
			stream = url.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String str;
			StringBuffer sb = new StringBuffer();
			while ((str = reader.readLine()) != null) {
				//extract the effect name and associated file name
				str = str + "//";
				int pos1 = str.indexOf(' ');
				if (pos1 < 0)
					continue;
				String label = str.substring(0, pos1).trim().toUpperCase();
				int pos2 = str.indexOf("//");
				String fileName = str.substring(pos1, pos2).trim().toLowerCase();
				//store extracted information in a table
				effectTable.put(label, fileName);
			}
			stream.close();
		} catch (Exception e) {
			//no sound bank defined, no special effect available
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	//---------------------------------------------------------------------------
	// public methods
	//---------------------------------------------------------------------------
	public void play(String effectName) {
		String fileName = (String)effectTable.get(effectName.toUpperCase());
		if (fileName != null) {
			//play the effect associated with this effect name
			playFile(soundBankPath+fileName);
		} else {
			//no special effect associated with this effect name, see if this is a direct file name
			playFile(soundBankPath+effectName);
		}
	}

	public void playFile(String filePath) {
		if (filePath == null) {
			if (audioClip != null)
				audioClip.stop();
			return;
		}
		try {
			//play the sound from the specified location
			URL url = new URL("file:"+filePath);
			audioClip = Applet.newAudioClip(url);
			audioClip.play();
		} catch (Exception e) {
			//sound could not be played
			e.printStackTrace();
		}
	}

}

package ipas.crew;

import ipas.settings.Settings;

import java.awt.Frame;
import java.io.File;

/**
 * A Supervisor directs the Crew.  The Supervisor finds the necessary information required for
 * other Crew members to access information.
 */
public class Supervisor {
	
private Crew crew;
private Settings settings;
private Frame frame;


/**
 * Constructs an un-initialized Supervisor crew member, for now.
 */
public Supervisor(Frame frame, Crew crew, Settings settings) {
	this.settings = settings;
	this.crew = crew;
	this.frame = frame;
	}


/**
 * Returns the working directory of the application.
 */
public static String workingDirPath() {
	return System.getProperty("user.dir", ".");
	}


/**
 * Returns the path of the given file within the working directory.
 */
public static String workingDirPath(String fileName) {
	return workingDirPath() + File.separator + fileName;
	}
}

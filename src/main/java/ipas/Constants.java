package ipas;

import java.awt.Color;
import java.awt.Font;

/**
*  This class contains static variables used by other classes in the product.
*/

public class Constants 
{
	
	public static String COPYRIGHT = "Copyright(c) 2004-2008 by Northgate Media. All Rights Reserved.";
	
	public static String APPLICATION_VERSION_DESCRIPTION = "2.2.11";	//	The official version of this product as it appears in the 'about' dialog, etc.
	public static String APPLICATION_PADDED_VERSION = "02.02.11";		//	A numeric version of the version eligible for numeric compare operations.
	public static int APPLICATION_MAJOR_VERSION = 2;
	public static int APPLICATION_MINOR_VERSION = 2;
	public static int APPLICATION_MINOR_MINOR_VERSION = 11;
	public static int BETA_BUILD = 0;
	
	public static String TEMPERAMENT_FILE_SUFFIX = ".tpt";
	public static String INSTRUMENT_FILE_SUFFIX = ".ist";
	
	public static String APPLICATION_LAUNCH_WIN = "iPAS.exe";
	public static String APPLICATION_LAUNCH_MAC = "iPAS.app/Contents/MacOS/iPAS";
	
	public static String UPDATER_LAUNCH_WIN = "updater.exe";
	public static String UPDATER_LAUNCH_MAC = "updater.app/Contents/MacOS/updater";
	
	public static String LIB_FOLDER_PATH = "lib/";
	public static String FONTS_PATH = "lib/fonts/";
	public static String INSTRUMENTS_FILE_PATH = "lib/instruments/";				//  Base directory for instruments
	public static String APPLICATION_SETTINGS_PATH = "lib/settings/settings.txt";
	public static String APPLICATION_INIT_PATH = "lib/settings/init.txt";
	public static String APPEND_ACCOUNT_INFO_PATH = "lib/settings/appendAccount.txt";
	public static String DEMO_SETTINGS_PATH = "lib/settings/demo.settings.txt";
	public static String PITCH_RECOG_PARAMETER_PATH = "lib/settings/pitchRecognition.txt";
	public static String GENERAL_MIDI_TABLE_PATH = "lib/settings/generalMidiTable.txt";
	public static String NOTATION_SYMBOL_TABLE_PATH = "lib/notation/symbolTable.txt";
	public static String SETTINGS_DIR_PATH = "lib/settings/";
	public static String IMAGES_PATH = "lib/images/";
	public static String PLUGINS_PATH = "lib/plugins/";
	public static String EFFECTS_PATH = "lib/effects/";
	public static String NOTATION_PATH = "lib/notation/";
	public static String FINGERINGS_PATH = "lib/fingerings/";
	public static String SOUNDMAP_PATH = "lib/effects/";
	public static String LESSON_ARCHIVES_PATH = "lib/archivedLessons/";
	public static String SOUNDBANK_PATH = "lib/settings/soundbank.gm";
	public static String LICENSE_PATH = "File:Docs/License.htm";
	public static String LESSON_PATH = "Lessons/";
	public static String ASSESSMENTS_PATH = "lib/assessments/";
	public static String STARTUP_SCRIPT_PATH = "lib/settings/startup.scp";
	public static String LAB_TAG_PATH = "lib/settings/lab.tag";
	public static String TEACHER_TAG_PATH = "lib/settings/teacher.tag";
	public static String SKIN_PATH = "lib/skins/";
	public static String DEFAULT_SKIN_PATH = SKIN_PATH+"default/";
	public static String USERS_FILE_PATH = "lib/settings/users.txt";
	public static String FTP_UPDATE_INFO_FILE_NAME = "ipasupdates.ini";
	public static String FTP_PARAMETERS_FILE_PATH = "lib/settings/dat2.cmp";
	public static String UPDATER_TEMP_FOLDER_PATH = "lib/updater/";
	public static String TEMP_MIDI_FILE = "lib/temp/temp.mid";
	public static String SIMULATOR_LESSONS_PATH = "Lessons/Northgate 3D Java Activities/";
	public static String SIMULATOR_VIEWER_SCRIPT_PATH = "lib/3d/templates/viewer01.scp";
	public static String LEADERS_FILE_PATH = "lib/3d/leaders.ini";
	public static String LIB_3D_PATH = "lib/3d/";
	public static String TEMP_FOLDER_PATH = "lib/temp/";
	public static String FTP_PARAMETERS_PATH = "lib/settings/ftp3.cmp";
	public static String FTP_PARAMETERS_TEXT_PATH = "lib/settings/ftp3.txt";
	public static String PPT_ARCHIVED_LSNS_FILENAME = "EnhancedPPTLessons.01.ark";
		
	public static int DEFAULT_SYNC_OFFSET = -320;		// Use this if the delta-time between audio and music notes is unknown.
	
	public static long MILLIS_PER_HOUR = 60*60*1000;
	public static long MILLIS_PER_DAY = MILLIS_PER_HOUR*24;
	public static long DAYS_BEFORE_2002 = (52*7+1)*32;
	
	public static int TUNER_GRAPH_SMOOTH_BUFFER = 11;
	
	public static int RECENT_RECORDINGS_EXPIRATION = 3;  //  In days, how recent a recording must be to be included in the averages of the teacher's view.
																		
	public static int PIXELS_PER_BEAT = 16;
	
	public static Color DEFAULT_COLOR_SCHEME = new Color(10, 80, 161);
	
	public static Color DEFAULT_PAGE_BACKGROUND = new Color(172, 172, 172);
	
	public static Font DEFAULT_COVER_FONT = new Font("Dialog", Font.BOLD, 18);
	
	public static int MAXIMUM_SCOLLING_TITLES = 8;
	
	public static int TOTAL_EMAIL_COUNT_LIMIT = 8;
	public static long TOTAL_EMAIL_TIME_LIMIT = 4;   // Hours
	
	public static int DAYS_BETWEEN_UPDATE_CHECK = 14;
	
	public static String PYGRAPHICS_REG_EMAIL = "iPASReg@northgate.example";
	public static String PYGRAPHICS_DEMO_REG_EMAIL = "iPASDemoReg@northgate.example";
	
	public static String HOME_WEB_SITE = "www.northgate.example";
	public static String IPAS_WEB_SITE = "www.northgate.example/ipas.html";
	public static String IPAS_TEACHER_INFO_SITE = "www.northgate.example/iPAS/Teachersindex.htm";
	public static String IPAS_3DPPT_INFO_SITE = "http://www.northgate.example/3DPPT/EnhancementInformation.htm";
	public static String SIMULATOR_MARCHPAD_HELP = "http://www.northgate.example/3DPPT/MarchPadHelp.htm";
	public static String SIMULATOR_KEYPAD_HELP = "http://www.northgate.example/3DPPT/KeyPadHelp.htm";
	
	public static String LINEFEED = "\r\n";
	
	public static String APPLICATION_NAME = "Northgate iPAS";
	public static String TEACHER_APPLICATION_NAME = "Northgate iPAS - Teacher Edition";
	public static String STUDENT_APPLICATION_NAME = "Northgate iPAS - Student Edition";
	
	public static String TEACHER_PROD_CODES = "IPAST";			//	These codes are used in the registration system to identify the licensed products.
	public static String STUDENT_PROD_CODE = "IPASS";
	public static String PPT_PROD_CODE = "IPASP";

	public static boolean OVERRIDE_SECURITY = false;			// This variable is set to TRUE if you want to cancel most encryption methods for testing purposes and other debugging aids.
																// NEVER deliver a final build with this set to TRUE!
	
	public static boolean ENABLE_MPAD_PURCHASE = true;  // Set this to true if you want to allow the student to send email when a trial period
														// expires for a module.  Don't turn off and then on as you will orphan existing modules
	
	public static String STANDARD_INSTALLATION_SEED = "iPas Installation Seed";
	
	public static int CREATE_A_DDATE = 0;  // A date in format YYMMDD which allows the teacher copy to scan 3D installation directories
											// for license information to copy exiting registrations into new version.  The # is set to zero
											// after a certain point in the future
											
	public static String CD_MAC_VOLUME_NAME = "/Volumes/Northgate PPT/";
	public static String CD_IDENTIFIER = "ppt.html";
	
	public static String PLUGIN_3DJAVA_IN_SETTINGS = "3D Java Performer's Practice Tools";
	public static String PLUGIN_3DJAVA = "Northgate 3D Performer's Practice Tools";
	public static String PLUGIN_SMICT = "SMICT";
	
}

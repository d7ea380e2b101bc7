/*
 * Announces a logo action for the LOGO command: the command value selects either the glossary or
 * the about action. For the glossary action, the constructor records the File parameter and the
 * shared glossary directory. start() dispatches a logo change passing this command, whose getters
 * expose the action type and glossary paths, and then advances at once.
 */
package ipas.commands;

import java.io.File;

// ===========================================================================
// Purpose: Command class for the LOGO command of the iPAS scripting language.
// ---------------------------------------------------------------------------
//
//**************************************************************************************
public class CmdLogo extends CmdBase {

  public static String ID = "LOGO";

  /**
   * These are the two action codes returned by getActionType(): 1 for glossary, 0 for about.
   */
  public static int GLOSSARY_ACTION = 1;
  public static int ABOUT_ACTION    = 0;

  private int    actionType     = ABOUT_ACTION;
  private String glossaryPath;
  private String glossaryFile;

  //**************************************************************************
  public CmdLogo(CmdParameters params) {
    super(params, ID);
    // Any value starting with "GLOSSARY", ignoring case, such as "Glossary Terms", selects the
    // glossary action. Every other value keeps the about action.
    if (params.getValue().toUpperCase().startsWith("GLOSSARY"))
      actionType = GLOSSARY_ACTION;
    if (actionType == GLOSSARY_ACTION) {
      glossaryFile = params.getParamStr("File", null);
      String scriptPath = getPerformance().getScriptFilePath();
      scriptPath = new File(scriptPath).getParent();
      // The glossary directory always lies under the shared files path, whatever the script's
      // location.
      glossaryPath = getSharedFilesPathTo("glossary/");
    }
  }

  //**************************************************************************************
  public synchronized void start() {
    // Unlike other commands there is no isRunning guard, so every start dispatches the change
    // again.
    super.start();
    getPerformance().dispatchLogoChanged(this);
    next();
  }

  //**************************************************************************************
  public int getActionType() { return actionType; }

  //**************************************************************************************
  public String getGlossaryFile() { return glossaryFile; }

  //**************************************************************************************
  public String getGlossaryPath() { return glossaryPath; }

  //**************************************************************************************
  public boolean isGlossaryPathValid() {
    // This is true only when the shared glossary path names an existing directory.
    return new File(getGlossaryPath()).isDirectory();
  }
}

package ipas.commands;

import ipas.Performance;
import ipas.crew.Crew;
import ipas.crew.Director;

import java.awt.Color;
import java.awt.List;
import java.util.HashMap;
import java.util.Set;

/**
 * Parses a line from a script file and extracts the command and 
 * parameters. The syntax of a script line is:
 * 
 * LABEL: COMMAND=value/PARAM=value/PARAM/
 * 
 * The LABEL is optional, and if used identifies a tag for other commands
 * to target when controlling the flow of the performance.
 * 
 * The COMMAND can be followed by a single value or multiple parameters,
 * or both. When there is a value after the command an equal sign '=' is used.
 * The command, the value and each parameter are separated by a slash '/'.
 * 
 * Lines starting with a slash and commands starting with a period are
 * treated as comments.
 */
public class CmdParameters {
    private String scriptLine;
    private String label = "";
    private String command = "";
    private String value = "";
    private HashMap params = new HashMap();
    private Performance performance;
    private boolean comment = false;

    // ================================ Constructor =================================

    public CmdParameters(Performance performance, String scriptLine) {
        this.performance = performance;
        this.scriptLine = scriptLine;
        if (scriptLine != null) {
            parseScriptLine(scriptLine);
        }
    }

    // =================================== Other ====================================

    private void parseScriptLine(String scriptLine) {
        int colonIndex;
        int equalIndex;
        int slashIndex;
        String line = normalizeLine(scriptLine);
        // Take care of comments first...
        if (line.startsWith("/")) {
            comment = true;
            return;
        }
        // Next, extract the label if any...
        colonIndex = line.indexOf(':');
        equalIndex = line.indexOf('=');
        if (((colonIndex != -1) && (colonIndex < equalIndex)) | ((colonIndex != -1) && (equalIndex == -1))) {
            label = line.substring(0, colonIndex);
            line = line.substring(colonIndex + 1).trim();
        }
        // Next, extract the command...
        equalIndex = line.indexOf('=');
        slashIndex = line.indexOf('/');
        if ((equalIndex == -1) | (equalIndex > slashIndex)) {
            equalIndex = slashIndex;
        }
        command = line.substring(0, equalIndex);
        // Ignore commands starting with a period...
        if (command.startsWith(".")) {
            comment = true;
            return;
        }

        value = "";
        if (equalIndex < (slashIndex - 1)) {
            value = line.substring(equalIndex + 1, slashIndex);
        }
        line = line.substring(slashIndex + 1).trim();
        // Finally, extract parameters if any; a parameter without an
        // equal sign is stored with a null value...
        if (line.length() > 0) {
            do {
                equalIndex = line.indexOf('=');
                slashIndex = line.indexOf('/');
                if ((equalIndex == -1) | (equalIndex > slashIndex)) {
                    equalIndex = slashIndex;
                }
                String aPName = line.substring(0, equalIndex);
                String aPValue = null;
                if (equalIndex < slashIndex)
                    aPValue = line.substring(equalIndex + 1, slashIndex);
                params.put(aPName.toUpperCase().trim(), aPValue);
                line = line.substring(slashIndex + 1).trim();
            } while (line.length() > 0);
        }
    }
    
    /**
     * Returns all parameter names as a Set object.
     */
    public Set getParamNames() {
        return params.keySet();
    }     

    /**
     * Returns the String value associated with the given paramater name.
     * If the parameter name is not found, or has no value, then the method
     * returns the given default value.
     */
    public String getParamStr(String name, String defaultVal) {
    	if (!hasParam(name))
    		return defaultVal;
    	Object value = params.get(name.toUpperCase().trim());
        return ((value == null) ? defaultVal : (String) value);
    }

    /**
     * Behaves like {@link #getParamStr(String, String)} except that
     * this method always returns an int value.
     */
    public int getParamInt(String name, int defaultVal) {
        return Integer.parseInt(getParamStr(name, new Integer(defaultVal).toString()));
    }
    
   /**
    * Behaves like {@link #getParamStr(String, String)} except that
    * this method always returns a Java Color object, assuming the
    * parameter value is in this format:  R,G,B
    * where R,G,B = 0-255.
    */
   public Color getParamColor(String name, Color defaultColor) {
	   if (!hasParam(name))
		   return defaultColor;

	   try {
		   String colorStr = getParamStr(name, "").trim();
		   int comma1 = colorStr.indexOf(',');
		   int comma2 = colorStr.indexOf(',', comma1 + 1);
		   int r = Integer.parseInt(colorStr.substring(0, comma1));
		   int g = Integer.parseInt(colorStr.substring(comma1 + 1, comma2));
		   int b = Integer.parseInt(colorStr.substring(comma2 + 1));
		   return new Color(r, g, b);
	   } catch (NumberFormatException | IndexOutOfBoundsException ex) {
		   return defaultColor;
	   }
	   
   }

    public boolean hasParam(String name) {
        return params.containsKey(name.toUpperCase().trim());
    }
    
    // Trims the line and makes sure it ends with a slash, so the parser
    // always finds a terminating separator
    private String normalizeLine(String line) {
        line = line.trim();
        if (!line.endsWith("/"))
            line += '/';
        return line;
    }

    public static int parseXCoord(String coord) {	 
        int comma = coord.indexOf(',');
        String xStr = coord.substring(0, comma);
        try {
            return new Integer(xStr).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseYCoord(String coord) {
        int comma = coord.indexOf(',');
        String yStr = coord.substring(comma + 1);
        try {
            return new Integer(yStr).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public static List parseNavButtonTitles(String navButtons) {
        List list = new List();
        if (navButtons == null)
            return list;
        int start = 0;
        int scolon;
        navButtons = navButtons + ';';
        while ((scolon = navButtons.indexOf(';', start)) != -1) {
            String subStr = navButtons.substring(start, scolon) + ':';
            list.add(subStr.substring(0, subStr.indexOf(':')));
            start = scolon + 1;
        }
        return list;
    }

    public static List parseNavButtonLabels(String navButtons) {
        List list = new List();
        if (navButtons == null)
            return list;
        int start = 0;
        int scolon;
        navButtons = navButtons + ';';
        while ((scolon = navButtons.indexOf(';', start)) != -1) {
            String subStr = navButtons.substring(start, scolon);
            int colon = subStr.indexOf(':');
            if (colon == -1)
                list.add("");
            else
                list.add(subStr.substring(colon + 1));
            start = scolon + 1;
        }
        return list;
    }

    public String getValue() {
        return value;
    }

    public boolean isCommand(String cmdName) {
        return command.equalsIgnoreCase(cmdName);
    }
    
    public boolean isCommand(CmdBase cmd) {
    	return cmd.isCommand(command);
    }
    
    public String getCommand() {
        return command;
    }

    public Performance getPerformance() {
        return performance;
    }

    public Director getDirector() {
        return performance.getDirector();
    }

    public Crew getCrew() {
        return performance.getCrew();
    }

    public String getLabel() {
        return label;
    }

    public String getScriptLine() {
        return scriptLine;
    }
    
    /**
     *  Returns TRUE if the script line containing the command is actually a
     *  comment. 
     */
    public boolean isComment() {
    	return comment;
    }

}

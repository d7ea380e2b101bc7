/*
 * Reads a dance-mat style game controller through JInput and reports which of its pads are pressed
 * as an int of OR-ed cell bits. The first controller whose lowercased name contains either of two
 * fixed substrings is found lazily and cached with its components. getCellChoices polls that
 * controller and maps each pressed component's index through cellMap to a cell bit. A failed
 * search is remembered, so later calls return at once until searchForMarchPad clears it.
 * environment() runs before any controller list is read, because it may set the native library
 * folder JInput loads from.
 */
package ipas.equipment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

public class MarchPad
{
   /**
    * The eight direction bits reuse KeyPad's values; the two centre bits, 0x0200 and 0x0400, are
    * defined here.
    */
   public static int NO_CELL         = KeyPad.NO_CELL;
   public static int DOWN_CELL       = KeyPad.DOWN_CELL;
   public static int DOWN_LEFT_CELL  = KeyPad.DOWN_LEFT_CELL;
   public static int LEFT_CELL       = KeyPad.LEFT_CELL;
   public static int UP_LEFT_CELL    = KeyPad.UP_LEFT_CELL;
   public static int UP_CELL         = KeyPad.UP_CELL;
   public static int UP_RIGHT_CELL   = KeyPad.UP_RIGHT_CELL;
   public static int RIGHT_CELL      = KeyPad.RIGHT_CELL;
   public static int DOWN_RIGHT_CELL = KeyPad.DOWN_RIGHT_CELL;
   public static int CENTER_LEFT_CELL  = 0x0200;
   public static int CENTER_RIGHT_CELL = 0x0400;
   
   private Controller controller = null;
   private Component[] components = null;
   /**
    * The index is the component's position in the controller's getComponents() array, and the
    * value is its cell bit. Components past index 9 map to NO_CELL.
    */
   private int[] cellMap = new int[10]; 
   private boolean searchFailed = false;
   
   public MarchPad()
   {
      initCellMap();
   }
   
   private void initCellMap()
   {
      cellMap[0] = LEFT_CELL;
      cellMap[1] = DOWN_CELL;
      cellMap[2] = UP_CELL;
      cellMap[3] = RIGHT_CELL;
      cellMap[4] = DOWN_LEFT_CELL;
      cellMap[5] = DOWN_RIGHT_CELL;
      cellMap[6] = UP_LEFT_CELL;
      cellMap[7] = UP_RIGHT_CELL;
      cellMap[8] = CENTER_RIGHT_CELL;
      cellMap[9] = CENTER_LEFT_CELL;
   }

   /**
    * JInput loads its native library only from a folder: unless one is named, the library
    * on the class path is unpacked into a new temporary folder and named.
    */
   private static ControllerEnvironment environment()
   {
      String name = System.mapLibraryName("jinput-linux64");
      if (System.getProperty("net.java.games.input.librarypath") == null)
         try (InputStream in = MarchPad.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
               Path dir = Files.createTempDirectory("jinput");
               // deleteOnExit removes entries in the reverse order of registration. Registering
               // the folder before the file lets the file go first, so the folder is empty when it
               // is deleted.
               dir.toFile().deleteOnExit();
               Files.copy(in, dir.resolve(name));
               dir.resolve(name).toFile().deleteOnExit();
               // The property is set only after the copy succeeds, so it never names a folder
               // without the library. On an IOException or a missing resource it stays unset, and
               // JInput's default lookup is used.
               System.setProperty("net.java.games.input.librarypath", dir.toString());
            }
         } catch (IOException ex) {
            ex.printStackTrace();
         }
      return ControllerEnvironment.getDefaultEnvironment();
   }

   public boolean hasMarchPad()
   {
      // Once a search has failed, this returns false without scanning again; otherwise
      // findController returns the cached controller or searches.
      return searchFailed ? false : findController() != null;
   }

   private int cellForIndex(int mapIndex)
   {
      // A negative or too-large index yields NO_CELL; for example, component 12 on a controller
      // with more buttons contributes nothing.
      return (mapIndex < 0) | (mapIndex >= cellMap.length) 
            ? NO_CELL : cellMap[mapIndex];
   }

   private Controller findController()
   {
      if (controller != null)
         return controller;
      
      ControllerEnvironment ce = environment();
      Controller[] controllers = ce.getControllers();
      
      for (int i = 0; i < controllers.length; i++) {
         String aName = controllers[i].getName().toLowerCase();
         if (aName.indexOf("usb deluxe dance mat") != -1)
            controller = controllers[i];
         if (aName.indexOf("drasanor ddr") != -1)
            controller = controllers[i];
         
         // The first match ends the scan, and its components are cached for getCellChoices, which
         // indexes them in the same order as cellMap.
         if (controller != null)
         {
            components = controller.getComponents();
            return controller; // Remember this controller for later.
         }
      }
      
      // This is reached only when no controller matched; hasMarchPad then stays false until
      // searchForMarchPad resets the flag.
      searchFailed = true;
      return null;
   } // findController()
   
   /**
    * Lists every controller JInput reports, one per line, each tagged by whether its name matches
    * the same substrings findController looks for.
    */
   public String getControllerListStr()
   {
      StringBuffer sBuf = new StringBuffer();
      ControllerEnvironment ce = environment();
      Controller[] controllers = ce.getControllers();
      
      for (int i = 0; i < controllers.length; i++) {
         sBuf.append(controllers[i].getName());
         String aName = controllers[i].getName().toLowerCase();
         
         if (aName.indexOf("usb deluxe dance mat") != -1)
            sBuf.append(" (Drasanor Pad)");
         else if (aName.indexOf("drasanor ddr") != -1)
            sBuf.append(" (Drasanor Pad)");
         else
            sBuf.append(" (Not Drasanor Pad)");
         sBuf.append("\n");
      }
      
      return sBuf.toString();
   }
   
   public int getCellChoices()
   {
      if (!hasMarchPad())
         return 0;
      
      // poll refreshes every component's data before it is read below.
      controller.poll();
      
      int cells = 0;
      int len = components.length;
      for (int i=0;i < len; i++) {
         // Poll data is truncated toward zero before the check, so only magnitudes from 1 up to
         // but not including 2 count: 1.0 and -1.0 select the cell, 0.9 does not.
         if (Math.abs(new Float(components[i].getPollData()).intValue()) == 1)
            cells |= cellForIndex(i);
      }

      return cells;
   } // getCellChoices()
   
   /**
    * Clears the cached controller and the failure flag, forcing a fresh scan of the controllers
    * JInput reports.
    */
   public boolean searchForMarchPad()
   {
      searchFailed = false;
      controller = null;
      return hasMarchPad();
   }
   
   /**
    * Tokens always come out in this fixed order, each followed by a space, however the bits were
    * combined; bits not tested here are ignored.
    */
   public static String cellsToStr(int cells)
   {
      StringBuffer buf = new StringBuffer();
      if ((cells & DOWN_CELL) > 0)
         buf.append("DN ");
      if ((cells & DOWN_LEFT_CELL) > 0)
         buf.append("DN_LFT ");
      if ((cells & LEFT_CELL) > 0)
         buf.append("LFT ");
      if ((cells & UP_LEFT_CELL) > 0)
         buf.append("UP_LFT ");
      if ((cells & UP_CELL) > 0)
         buf.append("UP ");
      if ((cells & UP_RIGHT_CELL) > 0)
         buf.append("UP_RHT ");
      if ((cells & RIGHT_CELL) > 0)
         buf.append("RHT ");
      if ((cells & DOWN_RIGHT_CELL) > 0)
         buf.append("DN_RHT ");
      if ((cells & CENTER_LEFT_CELL) > 0)
         buf.append("MT_LFT ");
      if ((cells & CENTER_RIGHT_CELL) > 0)
         buf.append("MT_RHT ");
      
      return buf.toString();
   }
} // MarchPad

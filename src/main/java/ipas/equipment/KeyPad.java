/*
 * Translates a numeric keypad key string into one of nine direction cells. Each cell is a distinct
 * bit flag, so cells can be combined in a mask. The digits map by their position on the keypad: 5
 * is the center, 8 is up and 2 is down. Anything else gives NO_CELL.
 */
package ipas.equipment;

public class KeyPad {
   public static int NO_CELL = 0;
   public static int CENTER_CELL = 1;
   public static int DOWN_CELL = 1 << 1;
   public static int DOWN_LEFT_CELL = 1 << 2;
   public static int LEFT_CELL = 1 << 3;
   public static int UP_LEFT_CELL = 1 << 4;
   public static int UP_CELL = 1 << 5;
   public static int UP_RIGHT_CELL = 1 << 6;
   public static int RIGHT_CELL = 1 << 7;
   public static int DOWN_RIGHT_CELL = 1 << 8;
   /**
    * The array is indexed by digit 0 to 9. Index 0 holds NO_CELL.
    */
   private int[] cellByKey = new int[10];

   public KeyPad() {
      initCells();
   }

   // Maps numeric keypad digits to cells by their position on the keypad
   private void initCells() {
      cellByKey[2] = DOWN_CELL;
      cellByKey[1] = DOWN_LEFT_CELL;
      cellByKey[4] = LEFT_CELL;
      cellByKey[7] = UP_LEFT_CELL;
      cellByKey[8] = UP_CELL;
      cellByKey[9] = UP_RIGHT_CELL;
      cellByKey[6] = RIGHT_CELL;
      cellByKey[3] = DOWN_RIGHT_CELL;
      cellByKey[5] = CENTER_CELL;
      cellByKey[0] = NO_CELL;
   }

   public int keypressToCell(String keyPress) {
      int keyValue;
      try {
         keyValue = Integer.parseInt(keyPress);
      } catch (NumberFormatException ex) {
         keyValue = 0;
      }

      // Non-numeric input became 0 above, so it returns NO_CELL along with any value outside 1 to
      // 9, before the array is indexed. For example, "7" gives UP_LEFT_CELL (16), while "12" and "
      // 7" give NO_CELL.
      return (keyValue < 1) | (keyValue > 9) ? NO_CELL : cellByKey[keyValue];
   }
}

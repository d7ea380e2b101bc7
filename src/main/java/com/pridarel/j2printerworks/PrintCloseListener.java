/*
 * Closes the print preview dialog once printing has reached a given stage, by listening to
 * property changes on the printer shared through PrintPreviewDialog. The event it waits for
 * depends on whether a print dialog is used. On the first match it clears the busy state and
 * removes itself, so each registration serves one print run.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * PrintPreview Dialog PropertyChangeListener to close dialog on print.
 **/
class PrintCloseListener implements PropertyChangeListener {

  private final PrintPreviewDialog owner;
  /**
   * Built once at class load: index 0 is the event awaited when a print dialog is used, index 1
   * the one awaited when it is not.
   */
  private static String eventNames[] = {decode(toChars("")), decode(toChars(""))};

  /**
   * Set dialog owner for later reference (later stages of printing).
   **/
  PrintCloseListener(PrintPreviewDialog owner) {
    this.owner = owner;
  }

  /**
   * Called to close the PrintPreview Dialog during printing.
   **/
  public void propertyChange(PropertyChangeEvent e) {
    if (PrintPreviewDialog.printer.isPrintDialogUsed()
        && e.getPropertyName().equals(eventNames[0])) {
      PrintPreviewDialog.invokeBusy(owner, false);
      PrintPreviewDialog.printer.removePropertyChangeListener(this);
      // With a print dialog, dismissing needs both the close-on-print setting equal to 1 and a
      // true dialog response.
      if (PrintPreviewDialog.printer.getPrintPreviewCloseOnPrint() == 1
          && PrintPreviewDialog.printer.isPrintDialogResponse()) {
        PrintPreviewDialog.invokeDismiss(owner);
      }
    }
    if (!PrintPreviewDialog.printer.isPrintDialogUsed()
        && e.getPropertyName().equals(eventNames[1])) {
      PrintPreviewDialog.invokeBusy(owner, false);
      PrintPreviewDialog.printer.removePropertyChangeListener(this);
      // Without a print dialog, only the close-on-print setting decides.
      if (PrintPreviewDialog.printer.getPrintPreviewCloseOnPrint() == 1) {
        PrintPreviewDialog.invokeDismiss(owner);
      }
    }
  }

  private static char[] toChars(String s) {
    char[] cl = s.toCharArray();
    if (cl.length < 2) {
      cl[0] ^= 0x5b;
    }
    return cl;
  }

  private static String decode(char[] cl) {
    int d;
    char[] clo = cl;
    // XORs each char with a key picked by index mod 5, so positions 0 and 5 both use 0x29; because
    // clo aliases cl, the caller's array is changed in place.
    for (int i = 0, j = cl.length; i < j; i++) {
      switch (i % 5) {
        case 0:
          d = 0x29;
          break;
        case 1:
          d = 0x1d;
          break;
        case 2:
          d = 0x38;
          break;
        case 3:
          d = 0x72;
          break;
        default:
          d = 0x5b;
      }
      clo[i] ^= d;
    }
    return (new String(clo)).intern();
  }
}

/*
 * Extends the printer class with a job reset and with saving and restoring page setup: paper width
 * and height, orientation and four margins, kept in the "Printing" section of an IniFile under
 * keys sharing a caller-chosen prefix. loadPageSetup reads back what savePageSetup wrote for the
 * same prefix, and both do nothing when no settings were given.
 */
package drasanor.toolkit;

import com.pridarel.j2printerworks.J2Printer;

import java.awt.Component;

public class PyPrinter extends J2Printer{
	private static final long serialVersionUID = 1L;

	// Serial number of the J2PrinterWorks license
	public static String J2PW_SN="XXX-XXX-XXX-XXX";
    /**
     * Null after the no-argument constructor, which turns savePageSetup and loadPageSetup into
     * no-ops.
     */
    private IniFile settings=null;

    public PyPrinter(){
        super(J2PW_SN);
    }

    public PyPrinter(IniFile settings){
        super(J2PW_SN);
        this.settings=settings;
    }

    /** Clears any headers, footers, pages, etc. and resets n-up printing to one page per sheet */
    public void clear(){
      clearPageable();
      clearHeaders();
      clearFooters();
      setNup(1);
    }

    /** Clears the printer and sets a job name for the spooler. */
    public void clear(String jobName){
      clear();
      setPrintJobName(jobName);
    }
    
    public void savePageSetup(String keyprefix){
    
      if (settings==null) return;
    
      // Keys are the prefix plus a fixed suffix, so prefix "Report" yields "Report.Height",
      // "Report.Width" and so on.
      settings.setDoubleLine("Printing",keyprefix+".Height",getPaperHeight());
      settings.setDoubleLine("Printing",keyprefix+".Width",getPaperWidth());

      settings.setIntLine("Printing",keyprefix+".Orient",getOrientation());

      settings.setDoubleLine("Printing",keyprefix+".LftMarg",getLeftMargin());
      settings.setDoubleLine("Printing",keyprefix+".RhtMarg",getRightMargin());
      settings.setDoubleLine("Printing",keyprefix+".TopMarg",getTopMargin());
      settings.setDoubleLine("Printing",keyprefix+".BotMarg",getBottomMargin());

      settings.trySave();

    }

    /** Sets outgoing values to those stored in setup */
    public void loadPageSetup(String keyprefix, int defaultOrient,boolean forceDefault){

      if (settings==null) return;

      // Each value falls back to its own default when its key is absent, so a partly saved setup
      // still loads.
      double height=settings.getDoubleLine("Printing",keyprefix+".Height",792d);
      double width=settings.getDoubleLine("Printing",keyprefix+".Width",612d);

      int orient=settings.getIntLine("Printing",keyprefix+".Orient",defaultOrient);

      double lMarg=settings.getDoubleLine("Printing",keyprefix+".LftMarg",0.25d);
      double rMarg=settings.getDoubleLine("Printing",keyprefix+".RhtMarg",0.25d);
      double tMarg=settings.getDoubleLine("Printing",keyprefix+".TopMarg",0.25d);
      double bMarg=settings.getDoubleLine("Printing",keyprefix+".BotMarg",0.25d);

      setPaperSize(width, height);

      setLeftMargin(lMarg);
      setRightMargin(rMarg);
      setTopMargin(tMarg);
      setBottomMargin(bMarg);

      // forceDefault overrides only the stored orientation; the stored paper size and margins
      // still apply.
      if (forceDefault){
        setOrientation(defaultOrient);
      }else{
        setOrientation(orient);
      }
    }  

  public boolean printPreview(Component component){
    Runtime.getRuntime().gc();
    showPrintPreviewDialog(component);
    return isPrintDialogResponse();
  }


}

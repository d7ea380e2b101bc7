package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * This class wraps the PrinterJob API. A quick guide to its methods follows:
 *
 * <ul>
 * <li><b>Print Dialogs, Page Setup Dialogs, Parameter Checking</b>, etc.,
 * <ul>
 * <li>{@link J2Printer#showPrintPreviewDialog showPrintPreviewDialog}</li>
 * <li>{@link J2Printer#showPageSetupDialog showPageSetupDialog}</li>
 * <li>{@link J2Printer#isPrintPreviewCloseOnPrint isPrintPreviewCloseOnPrint}</li>
 * <li>{@link J2Printer#setPrintPreviewCloseOnPrint setPrintPreviewCloseOnPrint}</li>
 * <li>{@link J2Printer#isPrintDialogUsed isPrintDialogUsed}</li>
 * <li>{@link J2Printer#setPrintDialogUsed setPrintDialogUsed}</li>
 * </ul>
 * </li>
 * <li><b>Fonts, Headers and Footers</b></li>
 * <ul>
 * <li>{@link J2Printer#setHeaderFont setHeaderFont}</li>
 * <li>{@link J2Printer#setFooterFont setFooterFont}</li>
 * <li>{@link J2Printer#setHeaderStyle setHeaderStyle}</li>
 * <li>{@link J2Printer#setFooterStyle setFooterStyle}</li>
 * <li>{@link J2Printer#setLeftHeader setLeftHeader}</li>
 * <li>{@link J2Printer#setCenterHeader setCenterHeader}</li>
 * <li>{@link J2Printer#setRightHeader setRightHeader}</li>
 * <li>{@link J2Printer#setLeftFooter setLeftFooter}</li>
 * <li>{@link J2Printer#setCenterFooter setCenterFooter}</li>
 * <li>{@link J2Printer#setRightFooter setRightFooter}</li>
 * </ul>
 * </li>
 * <li><b>Page Size, Orientation, Scale and Margins</b></li>
 * <ul>
 * <li>{@link J2Printer#setPaperSize setPaperSize}</li>
 * <li>{@link J2Printer#setOrientation setOrientation}</li>
 * <li>{@link J2Printer#setScale setScale}</li>
 * <li>{@link J2Printer#setTopMargin setTopMargin}</li>
 * <li>{@link J2Printer#setRightMargin setRightMargin}</li>
 * <li>{@link J2Printer#setBottomMargin setBottomMargin}</li>
 * <li>{@link J2Printer#setLeftMargin setLeftMargin}</li>
 * <li>{@link J2Printer#setGapBelowHeader setGapBelowHeader}</li>
 * <li>{@link J2Printer#setGapAboveFooter setGapAboveFooter}</li>
 * </ul>
 * </li>
 * <li><b>Pagination and Multiple Copies Per Page</b></li>
 * <ul>
 * <li>{@link J2Printer#setStartingPageNumber setStartingPageNumber}</li>
 * <li>{@link J2Printer#setNup setNup}</li>
 * </ul>
 * </li>
 * <li><b>Switching</b></li>
 * <ul>
 * <li>{@link J2Printer#setDebug setDebug}</li>
 * <li>{@link J2Printer#isPrintingUnderway isPrintingUnderway}</li>
 * <li>{@link J2Printer#isPrintPreviewClosed isPrintPreviewClosed}</li>
 * </ul>
 * </li>
 * <li><b>Miscellaneous</b></li>
 * <ul>
 * <li>{@link J2Printer#setPageable setPageable}</li>
 * <li>{@link J2Printer#addPageable addPageable}</li>
 * <li>{@link J2Printer#setNumberOfCopies setNumberOfCopies}</li>
 * <li>{@link J2Printer#print print}</li>
 * </ul>
 * </li>
 * </ul>
 */
public class J2Printer extends javax.swing.JComponent
{
	/**
	 * Selects the first page in the per-page header and footer methods.
	 */
	public static final int FIRST = 1;

	/**
	 * Selects all but the first page in the per-page header and
	 * footer methods.
	 */
	public static final int REST = 0;

	/**
	 * Header or footer style without any rule.
	 */
	public static final int NONE = 0;

	/**
	 * Header or footer style with a line.
	 */
	public static final int LINE = 1;

	/**
	 * Header or footer style with a box.
	 */
	public static final int BOX = 2;

	/**
	 * Used with the setOrientation method.
	 */
	public static final int LANDSCAPE = 0;

	/**
	 * Used with the setOrientation method.
	 */
	public static final int PORTRAIT = 1;

	/**
	 * Used with the setOrientation method.
	 */
	public static final int REVERSE_LANDSCAPE = 2;

	public static final int CENTER = 0;

	public static final int LEFT = -1;

	public static final int RIGHT = 1;

	public static final int TOP = -1;

	public static final int BOTTOM = 1;

	public static final int BEFORE = 0;

	/**
	 * This constant is used with the setPrintPreviewCloseOnPrint
	 * method to force the print preview dialog to close if the user
	 * clicks the print button in the preview dialog's tool bar.
	 */
	public static final int WAIT = 1;

	/**
	 * This constant is used with the setPrintPreviewCloseOnPrint
	 * method to force the print preview dialog to remain open if the user
	 * clicks the print button in the preview dialog's tool bar.
	 */
	public static final int NEVER = 2;

	public static final int PPI72 = 72;

	public static final int GLOBAL = -1;

	static J2Printer current = null;
	private transient Image designTimeImage;

	private java.util.Vector pageables = new java.util.Vector();
	private java.util.Vector unusedPageables = new java.util.Vector();

	private String printJobName;

	private int numberOfCopies;

	private boolean printDialogUsed;

	private boolean separatePrintThread;

	private boolean printingUnderway = false;

	private boolean printDialogResponse = true;

	private boolean printPreviewClosed = true;

	private Exception exception = null;

	private int pageBeingPrinted = 0;

	private int nup = 0;

	private double printPreviewScale;

	private java.awt.Dialog printPreviewPageSetupDialog;

	private int printPreviewPageNumber;

	private boolean printPreviewTwoPageDisplay;

	private int printPreviewCloseOnPrint;

	static boolean debug = false;

	protected static PrinterJob printerJob = null;

	protected static PrinterJob printerJobSeparateThread = null;

	private Component parentFrame = null;

	private PropertyChangeSupport propertyChangeSupport =
		new PropertyChangeSupport(this);

	private static String version;
	private static String authorName;
	private static String contactEmail;

	/**
	  * Creates a J2Printer instance.
	  */
	public J2Printer()
	{
		this("", (PrinterJob)null);
	}

	/**
	  * Creates a J2Printer instance.
	  */
	public J2Printer(PrinterJob job)
	{
		this("", job);
	}

	/**
	  * Creates a J2Printer instance.
	  */
	public J2Printer(String key)
	{
		this(key, (PrinterJob)null);
	}

	/**
	  * Creates a J2Printer instance.
	  */
	public J2Printer(String key, PrinterJob job)
	{
		setPrinterJob(job);
		PrinterJob pj = getPrinterJob();
		PageFormat pf = pj.defaultPage();
		PageLayout.setPaperSize(pf.getWidth(), pf.getHeight());
		PageLayout.setCopies(pf.getOrientation());
		setOrientation(pf.getOrientation());
		PageLayout.resetMargins(pj);
		initialize(key, (Pageable)null);
	}

	J2Printer(String key, boolean extended)
	{
		initialize(key, (Pageable)null);
		setPageable(new java.awt.print.Book());
	}

	private void initialize(String key, Pageable pageable)
	{
		current = this;
		setParam(key);

		if (pageable == null)
		{
			clearPageable();
			if (J2Pageable.controlFlag != 0)
				setPageable(pageable);
		}
		else
			setPageable(pageable);

		setSize(32, 32);
		designTimeImage = null;
		setNup(1);
		setStartingPageNumber(1);
		setPrintPreviewScale(1.0);
		setPrintPreviewPageSetupDialog(null);
		setPrintPreviewPageNumber(1);
		setPrintPreviewTwoPageDisplay(false);
		setPrintPreviewCloseOnPrint(WAIT);
		setPrintDialogUsed(true);
		setSeparatePrintThread(true);
		setLocale(null);
	}

	/**
	 * This method allows changes to be made to the key.
	 */
	public void setParam(String key)
	{
		PageLayout.loadKeys(key);
	}

	/**
	 * Set the printer job for this component. If passed null,
	 * a new printer job is obtained from PrinterJob.getPrinterJob.
	 */
	public void setPrinterJob(PrinterJob printJob)
	{
		if (printJob == null)
		{
			printerJob = PrinterJob.getPrinterJob();
			setNumberOfCopies(1);
			setPrintJobName(strings[25]);
			if (J2Pageable.controlFlag != 0)
			{
				printerJob = printJob;
				setNumberOfCopies(printerJob.getCopies());
				setPrintJobName(printerJob.getJobName());
			}
		}
		else
		{
			printerJob = printJob;
			setNumberOfCopies(printerJob.getCopies());
			setPrintJobName(printerJob.getJobName());
		}
		fire(strings[24]);
	}

	/**
	 * Returns the printer job used for printing.
	 */
	public synchronized PrinterJob getPrinterJob()
	{
		return printerJob;
	}

	/**
	 * Combine the pages of all pageables in the passed vector into
	 * one Book.
	*/
	public Pageable mergePageables(Vector pageables)
	{
		boolean where = J2Pageable.controlFlag != 0;
		int i = 0;

		if (pageables.size() == 0)
			return new Book();

		Book book = new Book();

		for (i = 0; where ? false : (i < pageables.size()); i++)
		{
			java.awt.print.Pageable pageable = (java.awt.print.Pageable)pageables
				.elementAt(i);
			int pageableSize = pageable.getNumberOfPages();
			int j = 0;
			for (j = 0; where ? false : (j < pageableSize); j++)
				book.append(pageable.getPrintable(j), pageable.getPageFormat(j));
		}

		return book;
	}

	private Pageable combinePageables(Pageable pageable, Pageable printablePages)
	{
		return joinPageables(pageable, printablePages);
	}

	/**
	 * Join the passed pageable objects into one document and return it.
	*/
	public Pageable joinPageables(Pageable pageable1, Pageable pageable2)
	{
		boolean where = J2Pageable.controlFlag != 0;
		if (pageable1.getNumberOfPages() == 0)
			return pageable2;

		if (pageable2.getNumberOfPages() == 0)
			return pageable1;

		Book book = new java.awt.print.Book();

		for (int i = 0; where ? false : (i < pageable1.getNumberOfPages()); i++)
		{
			book.append(pageable1.getPrintable(i), pageable1.getPageFormat(i));
		}

		for (int j = 0; where ? false : (j < pageable2.getNumberOfPages()); j++)
		{
			book.append(pageable2.getPrintable(j), pageable2.getPageFormat(j));
		}

		return book;
	}

	/**
	 * Show a page setup dialog that allows the user to select the
	 * paper orientation and size. If the user makes a change using
	 * this dialog it causes an update to the values returned by
	 * the getOrientation method.
	 */
	public PageFormat showPageSetupDialog()
	{
		return showPageSetupDialog(null);
	}

	/**
	* Show a page setup dialog for the given pageable, or for the
	* default page format if the pageable is null.
	*/
	public PageFormat showPageSetupDialog(J2Pageable pageable)
	{
		setBusyCursor(getParentFrame(), true);
		PageFormat pf = showPageSetupDialogFor(pageable);
		setBusyCursor(getParentFrame(), false);
		return pf;
	}

	PageFormat showPageSetupDialogFor(J2Pageable pageable)
	{
		PageLayout.resetMargins(getPrinterJob());

		PageFormat pf = pageable == null ?
						PageLayout.defaults.createPageFormat() : pageable.getPageFormat();

		PageFormat root = getPrinterJob().pageDialog(pf);

		if (pageable == null)
		{
			PageLayout.defaults.applyPageFormat(root);
			if (J2Pageable.controlFlag != 0)
				pageable.setPageFormat(root);
		}
		else
			pageable.setPageFormat(root);
		PageLayout.resetMargins(getPrinterJob());
		return root;
	}

	/**
	 * This convenience method sets the matching property before printing.
	*/
	public void print(Pageable pageable)
	{
		setPageable(pageable);
		print();
	}

	/**
	 * Print the current pageable document to the printer. Unless the
	 * print dialog is disabled using {@link J2Printer#setPrintDialogUsed setPrintDialogUsed},
	 * the user is shown a print dialog first.
	*/
	public void print()
	{
		setBusyCursor(getParentFrame(), true);
		setPrintingUnderway(true);
		PageLayout.resetDate();

		if (isSeparatePrintThread())
		{
			printInSeparateThread();
			if (J2Pageable.controlFlag != 0)
				printNow();
		}
		else
			printNow();
		setBusyCursor(getParentFrame(), false);
	}

	/**
	 * This method cancels any printing already underway.
	 */
	public void cancelPrinting()
	{
		if(printerJob != null)
			printerJob.cancel();
		if(printerJobSeparateThread != null)
			printerJobSeparateThread.cancel();
	}

	void printNow()
	{
		java.awt.Point location = getLocation();

		try
		{
			Dimension size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(size.width - 1, size.height - 1);
		}
		catch (Exception ex){}

		PrinterJob pj = getPrinterJob();
		Pageable pageable = getPageable();
		Pageable sourcePageable = new PageableAdapter(this, pageable);
		pj.setPageable(sourcePageable);
		pj.setJobName(getPrintJobName());
		pj.setCopies(getNumberOfCopies());

		boolean b = true;

		if ((getNumberOfCopies() > 0) && (sourcePageable.getNumberOfPages() > 0))
		{
			try
			{
				if (isPrintDialogUsed())
				{
					synchronized (PageLayout.lock)
					{
						PageLayout.resetMargins(pj);
						b = pj.printDialog();
					}
					setPrintDialogResponse(b);
					Thread.currentThread().yield();
				}

				if (b)
				{
					synchronized (PageLayout.lock)
					{
						PageLayout.resetMargins(pj);
						pj.print();
					}
				}
			}
			catch (java.awt.print.PrinterException printerException)
			{
				setException(printerException);
			}
		}
		setLocation(location);
		repaint();
		setPrintingUnderway(false);
		setPageBeingPrinted(0);
	}
	void printInSeparateThread()
	{
		java.awt.Point location = getLocation();

		try
		{
			Dimension size = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
			setLocation(size.width - 1, size.height - 1);
		}
		catch (Exception ex){}

		printerJobSeparateThread = PrinterJob.getPrinterJob();
		Pageable pageable = getPageable();
		PageableAdapter pageableAdapter = new PageableAdapter(this, pageable);
		printerJobSeparateThread.setPageable(pageableAdapter);
		printerJobSeparateThread.setJobName(getPrintJobName());
		printerJobSeparateThread.setCopies(getNumberOfCopies());

		try
		{
			Thread thread = new PrintThread2(this, printerJobSeparateThread, pageableAdapter);
			thread.setPriority(java.lang.Thread.MIN_PRIORITY);
			thread.start();
		}
		catch (Exception e)
		{
			System.err.println(strings[7] + e);
			e.printStackTrace();
		}
		setLocation(location);
		repaint();
	}

	/**
	 * This convenience method sets the matching property before
	 * displaying the print preview dialog.
	*/
	public void showPrintPreviewDialog(java.awt.Container container,
									   Pageable pageable)
	{
		setPageable(pageable);
		showPrintPreviewDialog(container);
	}

	/**
	 * Show a print preview dialog with the passed frame as a parent.
	*/
	public void showPrintPreviewDialog(Component container)
	{
		setBusyCursor(container, true);
		Pageable pageable = getPageable();
		showPrintPreview(container, pageable);
		setBusyCursor(container, false);
	}

	/**
	 * Show a print preview dialog with the parent frame as the parent
	 * of the print preview dialog.
	*/
	public void showPrintPreviewDialog()
	{
		showPrintPreviewDialog(getParentFrame());
	}

	/**
	 * This convenience method sets the matching property before
	 * displaying the print preview dialog.
	*/
	public void showPrintPreviewDialog(Pageable pageable)
	{
		setPageable(pageable);
		showPrintPreviewDialog();
	}

	private void showPrintPreview(Component container, Pageable pageable)
	{
		setPrintPreviewClosed(false);

		java.awt.Frame frame = (container instanceof java.awt.Frame) ?
							   (java.awt.Frame)container : (java.awt.Frame)SwingUtilities
				.getAncestorOfClass(windowClass == null ? (windowClass = loadClass(strings[55])) : windowClass,
											container);

		if (frame == null)
			frame = new JFrame();

		PrintPreviewDialog printPreviewDialog = new PrintPreviewDialog(frame,
				this, pageable);
		printPreviewDialog.setVisible(true);
		printPreviewDialog.releaseImages();
		printPreviewDialog.dispose();
		printPreviewDialog = null;
		setPrintPreviewClosed(true);
	}

	/**
	* This method returns the tool bar of the print preview dialog.
	*/
	public javax.swing.JToolBar getPrintPreviewToolBar()
	{
		return PrintPreviewDialog.getToolBar(this);
	}

	/**
	 * This method refreshes the current print preview dialog.
	*/
	public void refreshPrintPreviewDialog()
	{
		PrintPreviewDialog.refreshPreview();
	}

	/**
	 * This method allows for the visibility of the Page Setup button and
	 * its adjacent divider in the print preview dialog to be changed.
	*/
	public void showPrintPreviewPageSetupButton(boolean show)
	{
		PrintPreviewDialog.getToolBar(this);
		PrintPreviewDialog.printButton.setVisible(show);
		PrintPreviewDialog.separatorTwo.setVisible(show);
	}

	/**
	 * Overrides the string with the given name that is used within the
	 * print preview dialog.
	*/
	public void setPrintPreviewString(String targetString,
									  String overrideString)
	{
		PrintPreviewDialog.setStringOverride(this, targetString,
											 overrideString);
	}

	/**
	 * This method returns the current value of the named string used
	 * in the print preview dialog. See the setPrintPreviewString method.
	*/
	public String getPrintPreviewString(String targetString)
	{
		return PrintPreviewDialog.getStringFor(this, targetString);
	}

	/**
	 * This convenience method installs a temporary busy cursor on
	 * the glass pane associated with the specified top level window.
	 * This prevents
	 * mouse action from affecting the underlying display and
	 * provides user with an indication that work is underway.
	*/
	public static void setBusyCursor(Component parentFrame, boolean busy)
	{
		if (parentFrame != null && parentFrame instanceof RootPaneContainer)
		{
			Component glassPane = ((RootPaneContainer) parentFrame).getGlassPane();
			Cursor cursor = busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			parentFrame.setCursor(cursor);
			glassPane.setCursor(cursor);
			glassPane.setVisible(busy);
		}
	}

	/**
	 * Set the parent frame. The specified frame gets the busy cursor
	 * while printing and parents the print preview dialog.
	*/
	public void setParentFrame(Component parentFrame)
	{
		this.parentFrame = parentFrame;
	}

	/**
	 * Get parent frame previously specified with
	 * the setParentFrame method.
	*/
	public Component getParentFrame()
	{
		return parentFrame;
	}

	/**
	 * This routine returns a rendering of the given page of the
	 * current document using a scale of 1.0.
	*/
	public BufferedImage getPageImage(int pageIndex)
	{
		return getPageImage(pageIndex, 1.0, true, false);
	}

	/**
	 * This routine returns a rendering of the given page of the
	 * current document using the specified scale.
	*/
	public BufferedImage getPageImage(int pageIndex,
									  double scale,
									  boolean removeTransparency,
									  boolean cache)
	{
		return getPageImage(getPageable(), pageIndex, scale,
							removeTransparency, cache);
	}

	/**
	 * This routine returns a rendering of the given page of the
	 * specified document using the specified scale.
	*/
	public BufferedImage getPageImage(Pageable pageable, int pageIndex,
									  double scale,
									  boolean removeTransparency,
									  boolean cache)
	{
		return
				PrintPreviewDialog.renderPage(
						this, pageable, pageIndex, scale, removeTransparency, cache);
	}

	/**
	 * Sets the number of buffers used for page images.
	 */
	public void setNumberOfPageImageBuffers(int size)
	{
		PrintPreviewDialog.setCacheSize(size);
	}

	/**
	 * Sets whether page images are rendered in monochrome.
	 */
	public void setPageImagesMonochrome(boolean isMonochrome)
	{
		PrintPreviewDialog.setColorImages(isMonochrome);
	}

	/**
	 * This utility routine saves an image to a jpeg file.
	*/
	public void saveImageToJPEG(BufferedImage image, String filename)
	{
		FileOutputStream out = null;

		try
		{
			out = new FileOutputStream(filename);
			if (image.getColorModel().hasAlpha())
			{
				BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.createGraphics().drawImage(image, 0, 0, null);
				image = rgb;
			}
			if (!javax.imageio.ImageIO.write(image, "jpg", out))
				throw new IOException("no JPEG writer: " + filename);
			out.close();
		}
		catch (IOException i)
		{
			i.printStackTrace();
		}
	}

	/**
	 * This method prints the document associated with this
	 * J2Printer instance to a series of HTML files and a jpeg
	 * image for each page in the given directory.
	*/
	public void printToHTML(String destinationDirectory, String indexFileName,
							double scale)
	{
		setBusyCursor(getParentFrame(), true);
		setPrintingUnderway(true);
		PageLayout.resetDate();

		if (isSeparatePrintThread())
		{
			Thread thread = new HtmlPrintThread(this, destinationDirectory,
												indexFileName, scale);
			thread.setPriority(java.lang.Thread.MIN_PRIORITY);
			thread.start();

			if (J2Pageable.controlFlag != 0)
				printToHtmlFiles(destinationDirectory, indexFileName,
								 scale);
		}
		else
			printToHtmlFiles(destinationDirectory, indexFileName, scale);
		setBusyCursor(parentFrame, false);
	}

	private void printToHtmlFiles(String destinationDirectory, String indexFileName,
							double scale)
	{
		boolean where = J2Pageable.controlFlag != 0;
		java.io.BufferedWriter mainWriter = null;
		java.io.BufferedWriter taskWriter = null;
		try
		{
			PageableAdapter pageableAdapter = null;
			int pageCount = 0;

			if ((destinationDirectory == null) || destinationDirectory.equals(""))
				destinationDirectory = "";

			if ((indexFileName == null) || indexFileName.equals(""))
			{
				indexFileName = strings[84];
				if (where)
					if (!indexFileName.toLowerCase().endsWith(strings[90]))
						indexFileName = indexFileName + strings[90];
			}
			else
			{
				if (!indexFileName.toLowerCase().endsWith(strings[90]))
					indexFileName = indexFileName + strings[90];
			}

			Pageable pageable = getPageable();
			pageableAdapter = new PageableAdapter(this, pageable);
			pageCount = pageableAdapter.getNumberOfPages();

			if (pageCount == 0)
			{
				setPrintingUnderway(false);
				setPageBeingPrinted(0);
				return;
			}

			// strip the five character file extension
			String rootName = indexFileName.substring(0,
													  indexFileName.length() - 5);

			if (!destinationDirectory.endsWith(java.io.File.separator))
				destinationDirectory = destinationDirectory + java.io.File.separator;

			mainWriter = new java.io.BufferedWriter(
						 new java.io.FileWriter(destinationDirectory + indexFileName, false));

			writeLine(mainWriter, strings[86]);
			writeLine(mainWriter, strings[71]);
			writeLine(mainWriter, strings[79] + rootName + strings[83]);
			writeLine(mainWriter, strings[79] + rootName + strings[93]);
			writeLine(mainWriter, strings[92]);
			mainWriter.flush();
			mainWriter.close();
			mainWriter = null;

			taskWriter = new java.io.BufferedWriter(
						 new java.io.FileWriter(destinationDirectory + rootName +
						strings[73], false));

			writeLine(taskWriter, strings[77]);
			writeLine(taskWriter, strings[81]);

			int i = 1;
			for (i = 1; where ? false : (i <= pageCount); i++)
			{
				writeLine(taskWriter, strings[72]);
				writeLine(taskWriter, strings[88] + rootName +
									  strings[74] + i + strings[75]);
				writeLine(taskWriter, strings[78] + i + strings[94]);
				writeLine(taskWriter, strings[95]);
			}
			writeLine(taskWriter, strings[76]);
			taskWriter.flush();
			taskWriter.close();

			for (int page = 1; where ? false : (page <= pageCount); page++)
			{
				taskWriter = new java.io.BufferedWriter(
							 new java.io.FileWriter(destinationDirectory + rootName +
							strings[74] + page + strings[90], false));
				writeLine(taskWriter, strings[87] + page);
				writeLine(taskWriter, strings[82]);

				int nextPage = page + 1;
				if (nextPage > pageCount)
					nextPage = 1;

				writeLine(taskWriter, strings[88] + rootName +
						  strings[74] + nextPage + strings[80]);
				writeLine(taskWriter, strings[96] + rootName +
						  strings[74] + page + strings[89]);
				writeLine(taskWriter, strings[91]);
				taskWriter.flush();
				taskWriter.close();

				java.awt.image.BufferedImage bufferedImage = getPageImage(
															 pageableAdapter, page,
							scale, true, true);
				saveImageToJPEG(bufferedImage,
								destinationDirectory + rootName +
								strings[74] + page + strings[85]);
			}
		}
		catch (IOException e)
		{
			setException(e);
		}
		setPrintingUnderway(false);
		setPageBeingPrinted(0);
	}

	private void writeLine(java.io.BufferedWriter bufferedWriter, String line)
		throws IOException
	{
		bufferedWriter.write(line);
		bufferedWriter.newLine();
	}

	/**
	 * This convenience method prints the pages in the current
	 * document in PDF format to a file.
	*/
	public void printToPDF(String filename)
	{
		boolean where = J2Pageable.controlFlag != 0;
		if ((filename == null) || filename.equals(""))
		{
			filename = "" +
			java.io.File.separator + strings[4];
			if (where)
				if (!filename.toLowerCase().endsWith(strings[3]))
					filename += strings[3];
		}
		else
		{
			if (!filename.toLowerCase().endsWith(strings[3]))
				filename += strings[3];
		}

		try
		{
			java.io.OutputStream fileOutputStream = new java.io.FileOutputStream(filename);
			printToPDF(fileOutputStream);
		}
		catch (java.io.IOException e)
		{
			setException(e);
		}
	}

	/**
	 * This convenience method prints the pages in the current
	 * document in PDF format to an output byte stream and returns the
	 * value of the output stream as a byte array.
	*/
	public byte[] printToPDF()
	{
		java.io.ByteArrayOutputStream bstream = new java.io.ByteArrayOutputStream();
		printToPDF(bstream);
		return bstream.toByteArray();
	}

	/**
	 * This convenience method prints the pages in the current
	 * document in PDF format to an output stream.
	*/
	public void printToPDF(java.io.OutputStream outputStream)
	{
		setBusyCursor(getParentFrame(), true);
		setPrintingUnderway(true);
		PageLayout.resetDate();

		if (isSeparatePrintThread())
		{
			Thread thread = new PdfPrintThread(this, outputStream);
			thread.setPriority(java.lang.Thread.MIN_PRIORITY);
			thread.start();
			if (J2Pageable.controlFlag != 0)
				printToPdfStream(outputStream);
		}
		else
			printToPdfStream(outputStream);
		setBusyCursor(getParentFrame(), false);
	}

	private void printToPdfStream(java.io.OutputStream outputStream)
	{
		boolean where = J2Pageable.controlFlag != 0;
		Pageable pageable = getPageable();
		PageableAdapter pageableAdapter = new PageableAdapter(this, pageable);
		try
		{
			Class pageSizeClass = Class.forName(strings[41]);

			Constructor pageSizeConstructor = pageSizeClass.getConstructor(
											  new Class[]
											  {
											  Float.TYPE, Float.TYPE}
					);

			Object portraitPageSize = pageSizeConstructor.newInstance(
									  new Object[]
									  {
									  new Float((float)getPaperWidth()),
									  new Float((float)getPaperHeight())});

			Object landscapePageSize = pageSizeConstructor.newInstance(
									   new Object[]
									   {
									   new Float((float)getPaperHeight()),
									   new Float((float)getPaperWidth())});

			Class documentClass = Class.forName(strings[34]);

			Object document = documentClass.getConstructor(
							  new Class[0]).newInstance(new Object[0]);

			PageFormat pf = pageableAdapter.getPageFormat(0);
			boolean isLandscape = pf.getOrientation() == PageFormat.LANDSCAPE;

			if (isLandscape)
			{
				Class[] parameterTypes =
				{
				pageSizeClass};
				documentClass.getMethod(strings[47], parameterTypes).invoke(
						document,
						new Object[]
						{
						landscapePageSize});

				if (where)
					documentClass.getMethod(strings[47], parameterTypes).invoke(
							document,
							new Object[]
							{
							portraitPageSize});
			}
			else
			{
				Class[] parameterTypes =
				{
				pageSizeClass};
				documentClass.getMethod(strings[47], parameterTypes).invoke(
						document,
						new Object[]
						{
						portraitPageSize});
			}

			Class[] arguments =
			{
			documentClass, outputStreamClass == null ? (outputStreamClass = loadClass(strings[38]))
			  : outputStreamClass};

			try
			{
				Class writerClass = Class.forName(strings[33]);

				Object writer = writerClass.getMethod(strings[42],
						arguments).invoke(document,
										  new Object[]
										  {
										  document, outputStream});
				documentClass.getMethod(strings[31],
										new Class[0]).invoke(document,
										new Object[0]);
				int i = 0;
				for (i = 0; where ? false : (i < pageableAdapter.getNumberOfPages());
					 i++)
				{
					pf = pageableAdapter.getPageFormat(i);

					Printable printable = pageableAdapter.getPrintable(i);

					int pageWidth = (int)pf.getWidth();
					int pageHeight = (int)pf.getHeight();

					Float width = new Float(pageWidth);
					Float height = new Float(pageHeight);

					Object canvas =
						writerClass.getMethod(strings[35],
												 new Class[0])
						.invoke(writer, new Object[0]
							   );

					Class canvasClass = Class.forName(strings[44]);

					Class[] params =
					{
					Float.TYPE, Float.TYPE};

					Object pageSurface =
						canvasClass
						.getMethod(strings[46], params)
						.invoke(canvas,
								new Object[]
								{
								width, height});

					Class pageSurfaceClass = Class.forName(strings[36]);

					Graphics2D graphics2D =
						(Graphics2D)pageSurfaceClass
						.getMethod(strings[45], params)
						.invoke(pageSurface,
								new Object[]
								{
								width, height});

					pageSurfaceClass.getMethod(strings[32],
											   new Class[]
											   {
											   Float.TYPE}
											   ).invoke(pageSurface,
							new Object[]
							{
							width});

					pageSurfaceClass.getMethod(strings[40],
											   new Class[]
											   {
											   Float.TYPE}
											   ).invoke(pageSurface,
							new Object[]
							{
							height});

					graphics2D.translate(pf.getImageableX(),
										 pf.getImageableY());

					try
					{
						printable.print(graphics2D, pf, i);
					}
					catch (java.awt.print.
						   PrinterException pe)
					{
						setException(pe);
						pe.printStackTrace();
					}

					graphics2D.dispose();

					params = new Class[]
					{
					pageSurfaceClass, Float.TYPE, Float.TYPE};

					canvasClass.getMethod(strings[43],
							params).invoke(canvas,
										   new Object[]
										   {
										   pageSurface,
										   new Float(0), new Float(0)});

					boolean flag = i !=
								   pageableAdapter.getNumberOfPages() -
								   1 &&
								   pageableAdapter.getPageFormat(i + 1)
								   .getOrientation() == PageFormat.LANDSCAPE;

					if (flag)
					{
						Class[] parameterTypes =
						{
						pageSizeClass};
						documentClass.getMethod(strings[47], parameterTypes).invoke(
								document,
								new Object[]
								{
								landscapePageSize});

						if (where)
							documentClass.getMethod(strings[47], parameterTypes).invoke(document, new Object[]
								{
								portraitPageSize});
					}
					else
					{
						Class[] parameterTypes =
						{
						pageSizeClass};
						documentClass.getMethod(strings[47], parameterTypes).invoke(

							document,
							new Object[]
							{
							portraitPageSize});
					}
					documentClass.getMethod(strings[39],
											new Class[0])
						.invoke(document,
								new Object[0]);
				}
			}
			catch (Exception e)
			{
				setException(e);
			}
			documentClass.getMethod(strings[30], new Class[0]).
				invoke(document, new Object[0]);
		}
		catch (Exception e)
		{
			System.err.println(strings[37]);
			setException(e);
		}
		setPrintingUnderway(false);
		setPageBeingPrinted(0);
	}

	/**
	 * This method prints the PDF file using an external viewer.
	*/
	public void printPDFFile(String fileName)
	{
		launchViewer(new java.io.File(fileName).getAbsolutePath(), strings[63]);
	}

	/**
	 * This method displays the PDF file using an external viewer.
	*/
	public void displayPDFFile(String fileName)
	{
		launchViewer(new File(fileName).getAbsolutePath(), strings[57]);
	}

	void launchViewer(String fileName, String verb)
	{
		boolean where = J2Pageable.controlFlag != 0;
		if (!
			(System.getProperty(strings[110]).startsWith(strings[108])))
		{
			System.err.println(strings[102]);
			return;
		}

		try
		{
			if (System.getProperty(strings[110]).equals(strings[101]))
			{
				if (System.getProperty(strings[105]).equals(strings[107]))
				{
					String application = strings[98];
					if (new java.io.File(application).exists())
					{
						Runtime.getRuntime().exec(strings[109] + application + strings[106] + verb + " " + fileName);
						if (!where)
							return;
					}
					Runtime.getRuntime().exec(strings[104] + fileName);
					if (!where)
						return;
				}
				Runtime.getRuntime().exec(strings[100] + verb + " " + fileName);
				if (!where)
					return;
			}
			Runtime.getRuntime().exec(strings[103] + verb + " " + fileName);
		}
		catch (java.io.IOException ioException)
		{
			System.err.println(strings[99]);
			setException(ioException);
		}
	}

	private Image loadImage(String name)
	{
		java.awt.Image image = null;
		try
		{
			image = createImage(
							   (java.awt.image.ImageProducer)getClass().getResource(name).getContent());
		}
		catch (Exception exception){}
		return image;
	}

	/**
	 * Paints the component's icon at design time.
	*/
	public synchronized void paint(java.awt.Graphics graphics)
	{
		java.awt.Graphics2D g2d = (java.awt.Graphics2D)graphics;
		if (designTimeImage == null)
			designTimeImage = loadImage(strings[58]);

		if ((designTimeImage != null) && java.beans.Beans.isDesignTime())
			g2d.drawImage(designTimeImage, 0, 0, this);
	}

	/**
	 * Return the preferred size of the component
	*/
	public Dimension getPreferredSize()
	{
		return new Dimension(32, 32);
	}

	/**
	 * Return the default minimum size of the component
	*/
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Return the default maximum size of the component
	*/
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	public static Object clone(Object source)
	{
		Object target = null;
		try
		{
			java.io.ByteArrayOutputStream outputStream =
				new java.io.ByteArrayOutputStream();
			java.io.ObjectOutputStream objectOutputStream =
			new java.io.ObjectOutputStream(outputStream);
			objectOutputStream.writeObject(source);
			objectOutputStream.flush();
			byte[] byteArray = outputStream.toByteArray();
			objectOutputStream.close();

			java.io.ObjectInputStream objectInputStream =
				new java.io.ObjectInputStream(
						new java.io.ByteArrayInputStream(byteArray));
			target = objectInputStream.readObject();
			objectInputStream.close();
		}
		catch (Exception exception)
		{
			throw new CloneException(exception.toString() + strings[113] +
						   strings[115] + source.toString() +
							strings[112] + strings[114]);
		}
		return target;
	}

	/**
	 * Set the default page format to the values found in the passed
	 * page format.
	*/
	public void setPageFormat(PageFormat pageFormat)
	{
		PageLayout.defaults.applyPageFormat(pageFormat);
	}

	/**
	 * Returns the current default page format.
	*/
	public PageFormat getPageFormat()
	{
		return PageLayout.defaults.createPageFormat();
	}

	/**
	 * Creates a panel sized to the body width and to the height of
	 * the given page section.
	 */
	public JPanel makePagePanel(int pageSection)
	{
		JPanel panel = new JPanel();
		int sectionWidth = (int)PageLayout.defaults.getBodyWidth();
		int sectionHeight = (int)
								   PageLayout.defaults.getSectionHeight(pageSection);

		Dimension dimension = new Dimension(sectionWidth, sectionHeight);
		panel.setSize(dimension);
		panel.setPreferredSize(dimension);
		return panel;
	}

	/**
	 * Returns the width of the printable body.
	 */
	public double getBodyWidth()
	{
		return (PageLayout.defaults.getBodyWidth());
	}

	/**
	 * Returns the height of the printable body of the given page section.
	 */
	public double getBodyHeight(int pageSection)
	{
		return (PageLayout.defaults.getSectionHeight(pageSection));
	}

	synchronized boolean isCrossPlatformDialogs()
	{
		return false;
	}

	/**
	 * Set the document to be displayed in print previews and
	 * printed.
	*/
	public void setPageable(Pageable pageable)
	{
		clearPageable();
		addPageable(pageable);
	}

	/**
	 * Clear the pages in the current document.
	*/
	public void clearPageable()
	{
		pageables = new Vector();
	}

	/**
	 * Add a document that will be appended to any documents
	 * previously added.
	*/
	public void addPageable(Pageable pageable)
	{
		pageables.addElement(pageable);
		fire(strings[62]);
	}

	/**
	 * Get the current pageable object.
	*/
	public synchronized Pageable getPageable()
	{
		Pageable pageable = buildPageable();

		if (!PageLayout.isValidKey())
			pageable = (combinePageables(pageable,
										 new PrintablePages()));

		return pageable;
	}

	synchronized Pageable buildPageable()
	{
		Pageable pageable = mergePageables(pageables);

		if (nup != 1)
			pageable = new MultiCopyPageable(pageable, nup);

		return pageable;
	}

	/**
	 * Turns printing of exception stack traces on or off.
	*/
	public void setDebug(boolean debug)
	{
		J2Printer.debug = debug;
		fire(strings[53]);
	}

	/**
	 * Determine if debugging output is enabled.
	*/
	public synchronized boolean isDebug()
	{
		return debug;
	}

	public void setPrintJobName(String printJobName)
	{
		this.printJobName = printJobName;
		fire(strings[60]);
	}

	public synchronized String getPrintJobName()
	{
		return this.printJobName;
	}

	/**
	 * Set the number of copies to be printed. Nothing is printed
	 * if the value is less than one.
	*/
	public void setNumberOfCopies(int numberOfCopies)
	{
		this.numberOfCopies = numberOfCopies;
		fire(strings[69]);
	}

	/**
	 * Determine the number of copies to be printed.
	*/
	public synchronized int getNumberOfCopies()
	{
		return this.numberOfCopies;
	}

	/**
	 * Set whether the print dialog is shown before printing.
	 */
	public void setPrintDialogUsed(boolean printDialogUsed)
	{
		this.printDialogUsed = printDialogUsed;
		fire(strings[70]);
	}

	/**
	 * Determine whether the print dialog will be used
	 */
	public synchronized boolean isPrintDialogUsed()
	{
		return this.printDialogUsed;
	}

	/**
	 * Print using a thread independent of the calling thread.
	 */
	public void setSeparatePrintThread(boolean separateThread)
	{
		this.separatePrintThread = separateThread;
		fire(strings[27]);
	}

	/**
	 * Determine if printing is being handled by a separate thread.
	 */
	public synchronized boolean isSeparatePrintThread()
	{
		return this.separatePrintThread;
	}

	void setPrintingUnderway(boolean b)
	{
		printingUnderway = b;
		fire(strings[6]);
		Thread.currentThread().yield();
	}

	public synchronized boolean isPrintingUnderway()
	{
		return printingUnderway;
	}

	void setPageBeingPrinted(int pageNumber)
	{
		pageBeingPrinted = pageNumber;
		fire(strings[21]);
		Thread.currentThread().yield();
	}

	public synchronized int getPageBeingPrinted()
	{
		return pageBeingPrinted;
	}

	void setPrintDialogResponse(boolean printDialogResponse)
	{
		this.printDialogResponse = printDialogResponse;
		fire(strings[54]);
		Thread.currentThread().yield();
	}

	public synchronized boolean isPrintDialogResponse()
	{
		return printDialogResponse;
	}

	void setPrintPreviewClosed(boolean printPreviewClosed)
	{
		this.printPreviewClosed = printPreviewClosed;
		fire(strings[67]);
		Thread.currentThread().yield();
	}

	public synchronized boolean isPrintPreviewClosed()
	{
		return printPreviewClosed;
	}

	void setException(Exception exception)
	{
		this.exception = exception;
		if (debug)
			exception.printStackTrace();
		fire(strings[29]);
		Thread.currentThread().yield();
	}

	void showStatus(String title, String kind)
	{
	}

	public synchronized Exception getException()
	{
		return exception;
	}

	/**
	 * This property is used to establish the scale to use when
	 * the print preview dialog is shown.
	 */
	public void setPrintPreviewScale(double printPreviewScale)
	{
		this.printPreviewScale = printPreviewScale;
		fire(strings[8]);
	}

	public synchronized double getPrintPreviewScale()
	{
		return printPreviewScale;
	}

	public synchronized double getCurrentPrintPreviewScale()
	{
		return PrintPreviewDialog.getZoomScale();
	}

	public void setPrintPreviewPageNumber(int printPreviewPageNumber)
	{
		this.printPreviewPageNumber = printPreviewPageNumber;
		fire(strings[117]);
	}

	public synchronized int getPrintPreviewPageNumber()
	{
		return printPreviewPageNumber;
	}

	public synchronized int getCurrentPrintPreviewPageNumber()
	{
		return PrintPreviewDialog.getCurrentPage();
	}

	public void setPrintPreviewTwoPageDisplay(boolean printPreviewTwoPageDisplay)
	{
		this.printPreviewTwoPageDisplay = printPreviewTwoPageDisplay;
		fire(strings[10]);
	}

	public synchronized boolean isPrintPreviewTwoPageDisplay()
	{
		return printPreviewTwoPageDisplay;
	}

	public synchronized boolean isCurrentPrintPreviewTwoPageDisplay()
	{
		return PrintPreviewDialog.isTwoPageView();
	}

	public void setPrintPreviewPageSetupDialog(java.awt.Dialog printPreviewPageSetupDialog)
	{
		this.printPreviewPageSetupDialog = printPreviewPageSetupDialog;
		fire(strings[26]);
	}

	public synchronized java.awt.Dialog getPrintPreviewPageSetupDialog()
	{
		return printPreviewPageSetupDialog;
	}

	/**
	 * Controls whether the print preview dialog closes when the
	 * print button is clicked. Possible values are:
	 * <ul>
	 * <li>NEVER</li>
	 * <li>WAIT</li>
	 * </ul>
	 * The default value is WAIT.
	*/
	public void setPrintPreviewCloseOnPrint(int printPreviewCloseOnPrint)
	{
		this.printPreviewCloseOnPrint = printPreviewCloseOnPrint;
		fire(strings[52]);
	}

	public synchronized int getPrintPreviewCloseOnPrint()
	{
		return this.printPreviewCloseOnPrint;
	}

	/**
	 * Passing true sets the close-on-print value to WAIT, passing
	 * false sets it to NEVER.
	*/
	public void setPrintPreviewCloseOnPrint(boolean printPreviewCloseOnPrint)
	{
		if (printPreviewCloseOnPrint)
		{
			setPrintPreviewCloseOnPrint(WAIT);
			if (J2Pageable.controlFlag == 0)
				return;
		}
		setPrintPreviewCloseOnPrint(NEVER);
	}

	/**
	 * Returns true unless the close-on-print value is NEVER.
	*/
	public synchronized boolean isPrintPreviewCloseOnPrint()
	{
		return getPrintPreviewCloseOnPrint() != NEVER;
	}

	/**
	 * Set the page number of the starting page.
	*/
	public void setStartingPageNumber(int startingPageNumber)
	{
		PageLayout.setFirstPageNumber(startingPageNumber);
		fire(strings[97]);
	}

	/**
	 * Get the page number of the starting page.
	*/
	public synchronized int getStartingPageNumber()
	{
		return
				PageLayout.getFirstPageNumber();
	}

	/**
	 * Set the number of copies of the document to print per
	 * page.
	*/
	public void setNup(int nup)
	{
		this.nup = nup;
		fire(strings[5]);
	}

	/**
	 * Get the number of copies of the document to print per page.
	*/
	public synchronized int getNup()
	{
		return this.nup;
	}

	/**
	 * Set the header font for all pages.
	*/
	public void setHeaderFont(Font font)
	{
		setHeaderFont(FIRST, font);
		setHeaderFont(REST, font);
	}

	/**
	 * Get the font to use for the first page's header.
	*/
	public synchronized Font getHeaderFont()
	{
		return getHeaderFont(FIRST);
	}

	/**
	 * Set the header font for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public void setHeaderFont(int page, Font font)
	{
		PageLayout.defaults.setHeaderFontAt(page, font);
		fire(strings[0]);
	}

	/**
	 * Get the header font for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Font getHeaderFont(int page)
	{
		return PageLayout.defaults.getHeaderFontAt(page);
	}

	/**
	 * Set the footer font for all pages.
	*/
	public void setFooterFont(Font font)
	{
		setFooterFont(FIRST, font);
		setFooterFont(REST, font);
	}

	/**
	 * Get the font to use for the first page's footer.
	*/
	public synchronized Font getFooterFont()
	{
		return getFooterFont(FIRST);
	}

	/**
	 * Set the footer font for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public void setFooterFont(int page, Font font)
	{
		PageLayout.defaults.setFooterFontAt(page, font);
		fire(strings[28]);
	}

	/**
	 * Get the footer font for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Font getFooterFont(int page)
	{
		return PageLayout.defaults.getFooterFontAt(page);
	}

	/**
	 * Set the left footer for all pages.
	 */
	public void setLeftFooter(Object text)
	{
		setLeftFooter(FIRST, text);
		setLeftFooter(REST, text);
	}

	/**
	 * Get the left footer of the first page.
	*/
	public synchronized Object getLeftFooter()
	{
		return getLeftFooter(FIRST);
	}

	/**
	 * Set the left footer for the first page (FIRST) or the
	 * other pages (REST).
	 */
	public void setLeftFooter(int page, Object text)
	{
		PageLayout.defaults.setFooterLeftAt(page, text);
		fire(strings[61]);
	}

	/**
	 * Get the left footer for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Object getLeftFooter(int page)
	{
		return PageLayout.getDefaultLeftText(page);
	}

	/**
	 * Set the center footer for all pages.
	*/
	public void setCenterFooter(Object text)
	{
		setCenterFooter(FIRST, text);
		setCenterFooter(REST, text);
	}

	/**
	 * Get the center footer text for the first page.
	*/
	public synchronized Object getCenterFooter()
	{
		return getCenterFooter(FIRST);
	}

	/**
	 * Set the center footer for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public void setCenterFooter(int page, Object text)
	{
		PageLayout.defaults.setFooterCenterAt(page, text);
		fire(strings[9]);
	}

	/**
	 * Get the center footer for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Object getCenterFooter(int page)
	{
		return PageLayout.getDefaultCenterText(page);
	}

	/**
	 * Set the right footer for all pages.
	*/
	public void setRightFooter(Object text)
	{
		setRightFooter(FIRST, text);
		setRightFooter(REST, text);
	}

	/**
	 * Get the right footer text for the first page.
	*/
	public synchronized Object getRightFooter()
	{
		return getRightFooter(FIRST);
	}

	/**
	 * Set the right footer for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public void setRightFooter(int page, Object text)
	{
		PageLayout.defaults.setFooterRightAt(page, text);
		fire(strings[23]);
	}

	/**
	 * Get the right footer for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Object getRightFooter(int page)
	{
		return PageLayout.getDefaultRightText(page);
	}

	/**
	 * Set the left header for all pages.
	 */
	public void setLeftHeader(Object text)
	{
		setLeftHeader(FIRST, text);
		setLeftHeader(REST, text);
	}

	/**
	 * Get the left header text for the first page.
	*/
	public synchronized Object getLeftHeader()
	{
		return getLeftHeader(FIRST);
	}

	/**
	 * Set the left header for the first page (FIRST) or the
	 * other pages (REST). A null value selects a default.
	 */
	public void setLeftHeader(int page, Object text)
	{
		PageLayout.defaults.setHeaderLeftAt(page, (text == null ? strings[50] :
								 text));
		fire(strings[51]);
	}

	/**
	 * Get the left header for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Object getLeftHeader(int page)
	{
		return PageLayout.defaults.getHeaderLeftAt(page);
	}

	/**
	 * Set the center header for all pages.
	*/
	public void setCenterHeader(Object text)
	{
		setCenterHeader(FIRST, text);
		setCenterHeader(REST, text);
	}

	/**
	 * Get the center header text for the first page.
	*/
	public synchronized Object getCenterHeader()
	{
		return getCenterHeader(FIRST);
	}

	/**
	 * Set the center header for the first page (FIRST) or the
	 * other pages (REST). A null value clears it.
	 */
	public void setCenterHeader(int page, Object text)
	{
		PageLayout.defaults.setHeaderCenterAt(page, (text == null ? "" : text));
		fire(strings[48]);
	}

	/**
	 * Get the center header text for the specified page.
	 */
	public synchronized Object getCenterHeader(int page)
	{
		return PageLayout.defaults.getHeaderCenterAt(page);
	}

	/**
	 * Set the right header for all pages.
	 */
	public void setRightHeader(Object text)
	{
		setRightHeader(FIRST, text);
		setRightHeader(REST, text);
	}

	/**
	 * Get the right header text for the first page.
	*/
	public synchronized Object getRightHeader()
	{
		return getRightHeader(FIRST);
	}

	/**
	 * Set the right header for the first page (FIRST) or the
	 * other pages (REST). A null value selects a default.
	 */
	public void setRightHeader(int page, Object text)
	{
		PageLayout.defaults.setHeaderRightAt(page, (text == null ? strings[66] : text));
		fire(strings[65]);
	}

	/**
	 * Get the right header for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized Object getRightHeader(int page)
	{
		return PageLayout.defaults.getHeaderRightAt(page);
	}

	/**
	 * Set the header style (NONE, LINE or BOX) for all pages.
	*/
	public void setHeaderStyle(int headerStyle)
	{
		setHeaderStyle(FIRST, headerStyle);
		setHeaderStyle(REST, headerStyle);
	}

	/**
	 * Get the header style of the first page.
	*/
	public synchronized int getHeaderStyle()
	{
		return getHeaderStyle(FIRST);
	}

	/**
	 * Set the header style for the first page (FIRST) or the
	 * other pages (REST). A value of -1 selects BOX.
	*/
	public void setHeaderStyle(int page, int headerStyle)
	{
		PageLayout.defaults.setHeaderRuleAt(page, (headerStyle == -1 ? BOX :
							  headerStyle));
		fire(strings[116]);
	}

	/**
	 * Get the header style for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized int getHeaderStyle(int page)
	{
		return PageLayout.defaults.getHeaderRuleAt(page);
	}

	/**
	 * Set the footer style (NONE, LINE or BOX) for all pages.
	*/
	public void setFooterStyle(int footerStyle)
	{
		setFooterStyle(FIRST, footerStyle);
		setFooterStyle(REST, footerStyle);
	}

	/**
	 * Get the footer style of the first page.
	*/
	public synchronized int getFooterStyle()
	{
		return getFooterStyle(FIRST);
	}

	/**
	 * Set the footer style for the first page (FIRST) or the
	 * other pages (REST). A value of -1 selects BOX.
	*/
	public void setFooterStyle(int page, int footerStyle)
	{
		PageLayout.defaults.setFooterRuleAt(page, (footerStyle == -1 ? BOX :
							  footerStyle));
		fire(strings[49]);
	}

	/**
	 * Get the footer style for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public synchronized int getFooterStyle(int page)
	{
		return PageLayout.defaults.getFooterRuleAt(page);
	}

	/**
	 * Clear all headers on all pages.
	*/
	public void clearHeaders()
	{
		clearHeaders(FIRST);
		clearHeaders(REST);
	}

	/**
	 * Clear all headers for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public void clearHeaders(int page)
	{
		setLeftHeader(page, "");
		setCenterHeader(page, "");
		setRightHeader(page, "");
	}

	/**
	 * Clear all footers on all pages.
	*/
	public void clearFooters()
	{
		clearFooters(FIRST);
		clearFooters(REST);
	}

	/**
	 * Clear all footers for the first page (FIRST) or the
	 * other pages (REST).
	*/
	public void clearFooters(int page)
	{
		setLeftFooter(page, "");
		setCenterFooter(page, "");
		setRightFooter(page, "");
	}

	/**
	 * Set the left margin.
	*/
	public void setLeftMargin(double leftInset)
	{
		PageLayout.defaults.setLeftMargin(leftInset);
		fire(strings[1]);
	}

	/**
	 * Get the left margin.
	*/
	public synchronized double getLeftMargin()
	{
		return
				PageLayout.defaults.getLeftMarginInches();
	}

	/**
	 * Set the right margin.
	*/
	public void setRightMargin(double rightInset)
	{
		PageLayout.defaults.setRightMargin(rightInset);
		fire(strings[56]);
	}

	/**
	 * Get the right margin.
	*/
	public synchronized double getRightMargin()
	{
		return PageLayout.defaults.getRightMarginInches();
	}

	/**
	 * Set the top margin.
	*/
	public void setTopMargin(double topInset)
	{
		PageLayout.defaults.setTopMargin(topInset);
		fire(strings[68]);
	}

	/**
	 * Get the top margin.
	*/
	public synchronized double getTopMargin()
	{
		return PageLayout.defaults.getTopMarginInches();
	}

	/**
	 * Set the bottom margin.
	*/
	public void setBottomMargin(double bottomInset)
	{
		PageLayout.defaults.setBottomMargin(bottomInset);
		fire(strings[20]);
	}

	/**
	 * Get the bottom margin.
	*/
	public synchronized double getBottomMargin()
	{
		return PageLayout.defaults.getBottomMarginInches();
	}

	/**
	 * Set the gap below the header text.
	*/
	public void setGapBelowHeader(double gapBelowHeader)
	{
		PageLayout.defaults.setHeaderMargin(gapBelowHeader);
		fire(strings[111]);
	}

	/**
	 * Get the gap below the header text.
	*/
	public synchronized double getGapBelowHeader()
	{
		return PageLayout.defaults.getHeaderMarginInches();
	}

	/**
	 * Set the gap above the footer text.
	*/
	public void setGapAboveFooter(double gapAboveFooter)
	{
		PageLayout.defaults.setFooterMargin(gapAboveFooter);
		fire(strings[22]);
	}

	/**
	 * Get the gap above the footer text.
	*/
	public synchronized double getGapAboveFooter()
	{
		return PageLayout.defaults.getFooterMarginInches();
	}


	/**
	 * Set the scale factor to use when printing.
	*/
	public void setScale(double scale)
	{
		PageLayout.defaults.setScale(scale);
		fire(strings[59]);
	}

	/**
	 * Get the scale factor used when printing.
	*/
	public synchronized double getScale()
	{
		return PageLayout.defaults.getScale();
	}

	/**
	 * Set the page orientation. Possible values include
	 * J2Printer.PORTRAIT, J2Printer.LANDSCAPE, and J2Printer.REVERSE_LANDSCAPE.
	*/
	public void setOrientation(int orientation)
	{
		PageLayout.defaults.setOrientation(orientation);
		fire(strings[2]);
	}

	/**
	 * Get the current page orientation, which is
	 * J2Printer.PORTRAIT, J2Printer.LANDSCAPE, or J2Printer.REVERSE_LANDSCAPE.
	*/
	public synchronized int getOrientation()
	{
		return PageLayout.defaults.getOrientation();
	}

	/**
	 * Specify the paper size.
	*/
	public synchronized void setPaperSize(double width, double height)
	{
		PageLayout.setPaperSize(width, height);
		fire(strings[64]);
	}

	/**
	 * Get the current paper width.
	*/
	public double getPaperWidth()
	{
		return (PageLayout.getPaperWidth());
	}

	/**
	 * Get the current paper height.
	*/
	public double getPaperHeight()
	{
		return (PageLayout.getPaperHeight());
	}

	/**
	 * Adds a <code>PropertyChangeListener</code> to the listener list.
	 * The listener is registered for all properties.
	 *
	 * @param listener  The <code>PropertyChangeListener</code> to be added
	 */
	public void addPropertyChangeListener(java.beans.PropertyChangeListener listener)
	{
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a <code>PropertyChangeListener</code> from the listener list.
	 * This removes a <code>PropertyChangeListener</code> that was registered
	 * for all properties.
	 *
	 * @param listener  The <code>PropertyChangeListener</code> to be removed
	 */
	public void removePropertyChangeListener(java.beans.PropertyChangeListener listener)
	{
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	protected void fire(String propertyName)
	{
		propertyChangeSupport.firePropertyChange(propertyName, null, null);
	}

	/**
	 * Get the version string.
	*/
	public static String getVersion()
	{
		return version;
	}

	/**
	 *  Creates and shows a small window with version information.
	 */
	public static void main(String[] args)
	{
		int i = J2Pageable.controlFlag;
		JFrame frame = new JFrame(strings[11]);

		JLabel label = new JLabel();
		label.setFont(new java.awt.Font(strings[12], 0, 11));
		label.setForeground(java.awt.Color.black);
		label.setText(strings[19] + version + strings[14] +
					  strings[16] + authorName + strings[15] +
					  contactEmail + strings[18] +
					  contactEmail + strings[13] +
					  strings[17]
					 );

		javax.swing.border.EmptyBorder b = new javax.swing.border.EmptyBorder(10,
										   10, 10, 10);
		label.setBorder(b);

		frame.getContentPane().add(label);
		frame.pack();
		frame.setSize(225, 210);
		Dimension size = frame.getSize();
		Dimension toolkitSize = frame.getToolkit().getScreenSize();
		frame.setLocation((toolkitSize.width - size.width) / 2,
						  (toolkitSize.height - size.height) / 2);
		frame.getContentPane().setBackground(java.awt.Color.white);
		frame.setResizable(false);
		frame.setVisible(true);
		frame.addWindowListener(new WindowCloser());

		if (updateCounter)
		{
			++i;
			J2Pageable.controlFlag = i;
		}
	}

	static Class loadClass(String className)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			throw (new NoClassDefFoundError(e.getMessage()));
		}
	}

	/**
	 * This method is provided to allow the print thread to call back
	 * into J2Printer to perform the actual work.
	*/
	static void runHtmlPrint(J2Printer j2Printer, String destinationDirectory,
							 String indexFileName,
							 double scale)
	{
		j2Printer.printToHtmlFiles(destinationDirectory, indexFileName,
								   scale);
	}

	/**
	 * This method is provided to allow the print thread to call back
	 * into J2Printer to perform the actual work.
	*/
	static void runPdfPrint(J2Printer j2Printer,
							java.io.OutputStream outputStream)
	{
		j2Printer.printToPdfStream(outputStream);
	}

	static java.lang.Class windowClass = null;
	static java.lang.Class outputStreamClass = null;

	public static boolean updateCounter = false;

	private static String strings[] =
	{
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")), unscramble(toXorChars("")),
	unscramble(toXorChars("")), unscramble(toXorChars(""))
	};

	static
	{
		version = unscramble(toXorChars(""));
		authorName = unscramble(toXorChars(""));
		contactEmail = unscramble(toXorChars(""));
	}

	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();

		if (chars.length < 2)
			chars[0] = (char)(chars[0] ^ (char)'\34');

		return chars;
	}

	private static String unscramble(char[] encrypted)
	{
		int i = 0;
		int length = encrypted.length;

		for (i = 0; i < length; i++)
		{
			char letter = encrypted[i];
			int j = 0;
			j = (i % 5 == 4) ? '\34' : (
				(i % 5 == 3) ? 'G' : (
				(i % 5 == 2) ? '&' : (
				(i % 5 == 1) ? '\36' : 'e')));

			char v = (char)(j ^ letter);
			encrypted[i] = v;
		}

		return (new String(encrypted)).intern();
	}
}

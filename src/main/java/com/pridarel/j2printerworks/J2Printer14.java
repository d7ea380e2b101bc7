package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * J2Printer14 is a subclass of J2Printer that uses the Java Print Service
 * (javax.print) for its dialogs, printer selection and PostScript output.
 *
 * @see J2Printer
 */
public class J2Printer14 extends J2Printer {

    private PrintRequestAttributeSet attributes;
    private boolean crossPlatformDialogs;

    private PrintService[] allPrintServices = null;

    private boolean threadNotStarted = true;

    // whether printing may proceed, see waitUntilReady()
    private boolean ready = true;
    /** Java Class for a "printable area" */
    static Class printableAreaClass;
    /** Java Class for an "orientation" */
    static Class orientationClass;
    /** Java Class for "media" */
    static Class mediaClass;
    /** Java Class for "copies" */
    static Class copiesClass;
    /** Java Class for "job name" */
    static Class jobNameClass;

    private static String[] messages = {
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            ),
            decodeString(
                    decodeChars( "" )
            )
    };

    /**
     * Create a J2Printer.
     *
     * @see J2Printer
     */
    public J2Printer14() {
        this( (PrinterJob) null );
    }

    /**
     * Create a J2Printer with a Pageable object to use as the print data.
     *
     * @param theDoc the Pageable object
     */
    public J2Printer14( Pageable theDoc ) {
        this( (PrinterJob) null );
        setPageable( theDoc );
    }

    /**
     * Create a J2Printer.
     *
     * @param theJob the PrinterJob object
     */
    public J2Printer14( PrinterJob theJob ) {
        this( "", theJob );
    }

    /**
     * Creates a J2Printer with a specified Pageable object.
     *
     * @param theJob the PrinterJob object
     * @param theDoc the Pageable object
     */
    public J2Printer14( PrinterJob theJob, Pageable theDoc ) {
        this( "", theJob );
        setPageable( theDoc );
    }

    /**
     * Creates a J2Printer with a specified print job name.
     *
     * @param theName the print job name
     */
    public J2Printer14( String theName ) {
        this( theName, (PrinterJob) null );
    }

    /**
     * Creates a J2Printer with a specified print job name and Pageable object
     * to use as the print data.
     *
     * @param theName the print job name
     * @param theDoc  the Pageable object (the print data)
     */
    public J2Printer14( String theName, Pageable theDoc ) {
        this( theName, (PrinterJob) null );
        setPageable( theDoc );
    }

    /**
     * J2Printer14 constructor comment.
     *
     * @param theName the print job name
     * @param theJob  the PrinterJob object
     */
    public J2Printer14( String theName, PrinterJob theJob ) {
        super( theName, theJob );
        setCrossPlatformDialogs( true );
        PageFormat format = super.getPageFormat();
        applyPageFormat( attributes, format );
        startReadyThread();
    }

    /**
     * Creates a J2Printer with a specified print job name and Pageable object
     * to print.
     *
     * @param theName the print job name
     * @param theJob  the print job
     * @param theDoc  the Pageable object (the print data)
     */
    public J2Printer14( String theName, PrinterJob theJob, Pageable theDoc ) {
        this( theName, theJob );
        setPageable( theDoc );
        // apply the Pageable object's PageFormat to the PrintRequestAttributeSet
        if ( theDoc instanceof J2Pageable ) {
            PageFormat format = ( (J2Pageable) theDoc ).getPageFormat();
            applyPageFormat( attributes, format );
        }
    }

    /**
     * Sets the PrintRequestAttributeSet to be used when printing this
     * J2Printer. A PrintRequestAttributeSet is part of the Java Print Service
     * API.
     * <p>
     * A copy of the given set is kept, and the page format of this J2Printer
     * is updated to match its orientation, paper size and printable area.
     * Passing null resets to an empty attribute set.
     *
     * @param theAttributeSet the set of printing attributes to use for this
     *                        J2Printer
     */
    public void setPrintRequestAttributeSet( PrintRequestAttributeSet theAttributeSet ) {
        if ( theAttributeSet == null ) {
            // reset to "blank" attribute set
            attributes = new HashPrintRequestAttributeSet();
            return;
        }

        // copy the set, so later changes by the caller do not affect this J2Printer
        attributes = new HashPrintRequestAttributeSet( theAttributeSet );

        PageFormat format = getPageFormatFromAttributes( attributes );
        setPageFormat( format ); // set the PageFormat, sync's other attributes

        fire( messages[ 9 ] );
    }

    /**
     * Gets the current PrintRequestAttributeSet being used by this J2Printer.
     *
     * @return the attribute set being used by this J2Printer
     */
    public PrintRequestAttributeSet getPrintRequestAttributeSet() {
        return attributes;
    }

    /**
     * Gets the current PrintRequestAttributeSet being used by this J2Printer
     * but with the printable area attribute removed.
     *
     * @return the attribute set without the printable area attribute
     */
    private PrintRequestAttributeSet getAttributesWithoutPrintableArea() {
        PrintRequestAttributeSet set = new HashPrintRequestAttributeSet( attributes );
        set.remove( printableAreaClass == null ? ( printableAreaClass = loadClass( messages[ 1 ] ) ) : printableAreaClass );
        return set;
    }

    /**
     * Gets the names of the available print services for the
     * SERVICE_FORMATTED.PAGEABLE flavor that support the current attributes
     * (not counting the printable area).
     *
     * @see #getAllPrinterNames
     */
    public String[] getPrinterNames() {
        PrintService[] services = PrintServiceLookup.lookupPrintServices( DocFlavor.SERVICE_FORMATTED.PAGEABLE, getAttributesWithoutPrintableArea() );
        String[] names = new String[services.length];
        for ( int i = 0 ; i < services.length ; i++ )
            names[ i ] = services[ i ].getName();
        return names;
    }

    /**
     * Gets the names of all the print services returned by PrinterJob's
     * lookupPrintServices() method.
     * <p>
     * This list may differ from the list returned by getPrinterNames(),
     * which only returns the print services for the
     * SERVICE_FORMATTED.PAGEABLE flavor.
     *
     * @see #sendBytesToPrinter
     * @see #getPrinterNames
     */
    public String[] getAllPrinterNames() {
        if ( allPrintServices == null )
            allPrintServices = PrinterJob.lookupPrintServices();

        String[] names = new String[allPrintServices.length];
        for ( int i = 0 ; i < allPrintServices.length ; i++ )
            names[ i ] = allPrintServices[ i ].getName();
        return names;
    }

    /**
     * Gets the default printer name.
     */
    public String getDefaultPrinterName() {
        return PrintServiceLookup.lookupDefaultPrintService().getName();
    }

    /**
     * Sets the printer name to use.
     *
     * @return true if printer found
     */
    public boolean setPrinter( String theName ) {
        PrinterJob job = getPrinterJob();
        if ( allPrintServices == null )
            allPrintServices = PrinterJob.lookupPrintServices();

        for ( int i = 0 ; i < allPrintServices.length ; i++ ) {
            if ( theName.equals( allPrintServices[ i ].getName() ) ) {
                setPrintServiceSafely( job, allPrintServices[ i ] );
                PageLayout.resetMargins( job );
                return true;
            }
        }

        // if not found, use default service
        setPrintServiceSafely( job, PrintServiceLookup.lookupDefaultPrintService() );
        PageLayout.resetMargins( job );
        fire( messages[ 11 ] );
        return false;
    }

    /**
     * Calls the given PrinterJob's setPrintService() method, with the given
     * PrintService, safely handling any thrown exceptions.
     *
     * @param job     the print job
     * @param service the print service
     */
    private void setPrintServiceSafely( PrinterJob job, PrintService service ) {
        try {
            job.setPrintService( service );
        } catch ( PrinterException e ) {
            setException( e );
        }
    }

    /**
     * Shows the page setup dialog for the current printer.
     *
     * @return a PageFormat for the page setup
     */
    PageFormat pageSetup( J2Pageable theDoc ) {
        PrinterJob job = getPrinterJob();
        PageLayout.resetMargins( job );

        PageFormat inputFormat = theDoc == null ? PageLayout.defaults.createPageFormat() : theDoc.getPageFormat();

        PageFormat outputFormat;
        waitUntilReady(); // wait for the printer to be ready

        if ( isCrossPlatformDialogs() ) { // use JPS
            PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet( attributes );
            applyPageFormat( attr, inputFormat );
            outputFormat = job.pageDialog( attr ); // null if the user cancels the dialog
            if ( outputFormat == null )
                return inputFormat;
            attributes = attr;
        } else { // use the PageFormat based pageDialog()
            outputFormat = job.pageDialog( inputFormat );
            setPrintServiceSafely( job, job.getPrintService() ); // make sure attributes match up with PrinterJob's
            applyPageFormat( attributes, outputFormat ); // make sure attributes match up with new page format
        }

        if ( theDoc == null ) {
            // no document: save the page format as the default
            PageLayout.defaults.applyPageFormat( outputFormat );
        } else {
            theDoc.setPageFormat( outputFormat );
        }

        PageLayout.resetMargins( job );
        return outputFormat;
    }

    /**
     * Prints the document, using the attributes to configure the PrinterJob.
     */
    void print2() {
        Point previousLocation = getLocation();
        try {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation( screenSize.width - 1, screenSize.height - 1 ); // move printer off main screen
        } catch ( Exception e ) {
        }

        PrinterJob job = getPrinterJob();

        Pageable doc = getPageable();
        PageableWrapper bufferedDoc = new PageableWrapper( this, doc );
        job.setPageable( bufferedDoc );

        job.setJobName( getPrintJobName() );
        job.setCopies( getNumberOfCopies() );

        // the printing attribute set gets the same data as the PrinterJob
        attributes.add( new Copies( getNumberOfCopies() ) );
        attributes.add( new JobName( getPrintJobName(), null ) );

        boolean[] okay = {
                true
        };

        // Only print if # of copies and # of pages is > 0
        if ( getNumberOfCopies() > 0 && bufferedDoc.getNumberOfPages() > 0 ) {
            try {
                if ( isPrintDialogUsed() ) {
                    synchronized ( PageLayout.lock ) {
                        PageLayout.resetMargins( job );
                        waitUntilReady(); // wait for the printer to be ready

                        if ( isCrossPlatformDialogs() ) {
                            okay[ 0 ] = job.printDialog( attributes ); // use JPS
                            if ( okay[ 0 ] ) {
                                // take over the dialog's attributes, reset the pageable doc,
                                // and get # of copies and print job name back from the dialog
                                setPrintRequestAttributeSet( attributes );
                                PageLayout.resetMargins( job );
                                job.setPageable( new PageableWrapper( this, getPageable() ) );
                                setNumberOfCopies( getCopiesFromAttributes( attributes ) );
                                setPrintJobName( getJobNameFromAttributes( attributes ) );
                            }
                        } else {
                            okay[ 0 ] = job.printDialog(); // use the native print dialog
                            setNumberOfCopies( job.getCopies() );
                            setPrintJobName( job.getJobName() );
                        }
                    }

                    setPrintDialogResponse( okay[ 0 ] );

                    Thread.currentThread();
                    Thread.yield(); // try to allow the dialog to finish drawing itself
                }
                if ( okay[ 0 ] ) {
                    synchronized ( PageLayout.lock ) {
                        PageLayout.resetMargins( job );
                        waitUntilReady(); // wait for the printer to be ready

                        if ( isCrossPlatformDialogs() ) {
                            job.print( attributes ); // use JPS
                        } else {
                            job.print(); // use the attribute-less print()
                        }
                    }
                }
            } catch ( PrinterException e ) {
                setException( e );
            }
        }

        setLocation( previousLocation ); // move printer back on screen
        repaint();
        setPrintingUnderway( false ); // printing finished
        setPageBeingPrinted( 0 );
        return;
    }

    /**
     * Prints the document using the Java Print Service in a separate
     * thread.
     */
    void printInBackground() {
        Point previousLocation = getLocation();
        try {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation( screenSize.width - 1, screenSize.height - 1 ); // move printer off main screen
        } catch ( Exception e ) {
        }

        printerJobSeparateThread = PrinterJob.getPrinterJob();
        // and set the same print service as the "parent" print job
        setPrintServiceSafely( printerJobSeparateThread, getPrinterJob().getPrintService() );

        Pageable doc = getPageable();
        PageableWrapper bufferedDoc = new PageableWrapper( this, doc );

        printerJobSeparateThread.setPageable( bufferedDoc );
        printerJobSeparateThread.setJobName( getPrintJobName() );
        printerJobSeparateThread.setCopies( getNumberOfCopies() );

        attributes.add( new Copies( getNumberOfCopies() ) );
        attributes.add( new JobName( getPrintJobName(), null ) );

        try {
            PrintThread thread = new PrintThread( this, this, printerJobSeparateThread, bufferedDoc, attributes );
            thread.setPriority( Thread.MIN_PRIORITY );
            thread.start();
        } catch ( Exception e ) {
            System.err.println( messages[ 12 ] + e );
            e.printStackTrace();
        }

        setLocation( previousLocation );
        repaint();
    }

    /**
     * Prints the document to a file in PostScript format. A null or empty
     * file name selects a default file.
     *
     * @see #printToPS(OutputStream)
     */
    public void printToPS( String theFile ) {
        if ( theFile == null || theFile.equals( "" ) ) {
            theFile = "" + File.separator + messages[ 6 ];
        } else if ( !theFile.toLowerCase().endsWith( messages[ 7 ] ) ) {
            theFile += messages[ 7 ];
        }
        // Open file for output
        try {
            printToPS( new FileOutputStream( theFile ) );
        } catch ( IOException e ) {
            setException( e );
        }
    }

    /**
     * Prints the document to a byte array in PostScript format.
     */
    public byte[] printToPS() {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        boolean separate = isSeparatePrintThread();
        setSeparatePrintThread( false ); // the array is returned once the whole stream is written
        printToPS( bo );
        setSeparatePrintThread( separate );
        return bo.toByteArray();
    }

    /**
     * Prints the document to an output stream in PostScript.
     *
     * @see #printToPS(String)
     */
    public void printToPS( OutputStream theStream ) {
        setBusyCursor( getParentFrame(), true );
        setPrintingUnderway( true ); // current status indicates printing
        PageLayout.resetDate();
        if ( isSeparatePrintThread() ) {
            Thread t = new PrintToStreamThread( this, theStream );
            t.setPriority( Thread.MIN_PRIORITY );
            t.start();
        } else {
            printToStream( theStream ); // not printed in separate thread; print in this thread
        }
        setBusyCursor( getParentFrame(), false );
    }

    /**
     * Prints the document to the output stream.
     */
    private void printToStream( OutputStream theStream ) {
        Pageable doc = getPageable();
        Pageable bufferedDoc = new PageableWrapper( this, doc );

        DocFlavor.SERVICE_FORMATTED formFlavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        DocFlavor doFlavor = DocFlavor.BYTE_ARRAY.POSTSCRIPT;

        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories( formFlavor, doFlavor.getMimeType() );
        if ( factories.length == 0 ) { // not found
            setBusyCursor( getParentFrame(), false ); // make sure cursor won't continue to change
            setPrintingUnderway( false ); // current status indicates not printing
            setPageBeingPrinted( 0 );
            setException( new RuntimeException( messages[ 5 ] ) );
            return;
        }

        PrintService spoolStream = factories[ 0 ].getPrintService( theStream );
        try {
            DocPrintJob job = spoolStream.createPrintJob();

            SimpleDoc svc = new SimpleDoc( bufferedDoc, formFlavor, null );

            job.print( svc, attributes );

            theStream.close();

        } catch ( PrintException e ) {
            setException( e );
        } catch ( IOException e ) {
            setException( e );
        }

        setPrintingUnderway( false ); // done
        setPageBeingPrinted( 0 );
    }

    /**
     * Sends an array of bytes to the print service of the current PrinterJob.
     */
    public void sendBytesToPrinter( byte[] theBytes ) {
        PrintService svc = getPrinterJob().getPrintService();
        DocFlavor fmt = DocFlavor.BYTE_ARRAY.AUTOSENSE;
        DocPrintJob job = svc.createPrintJob();
        SimpleDoc doc = new SimpleDoc( theBytes, fmt, null );
        try {
            job.print( doc, null );
        } catch ( Exception e ) {
            setException( e );
        }
    }

    /**
     * Appends the current printer's name to the title and passes both values
     * on to J2Printer; a kind equal to messages[ 4 ] is replaced by
     * messages[ 3 ].
     */
    void showStatus( String theTitle, String theKind ) {
        String title = theTitle + " " + getPrinterJob().getPrintService().getName();
        if ( theKind.equals( messages[ 4 ] ) ) {
            theKind = messages[ 3 ];
        }
        super.showStatus( title, theKind );
    }

    // *** Methods for using and updating PrintRequestAttributeSets.
    //     Used when cross-platform dialogs are set on.

    /**
     * Creates a PageFormat based on a PrintRequestAttributeSet's
     * orientation, paper size, and printable area settings.
     *
     * @param theAttributes the PrintRequestAttributeSet
     */
    private PageFormat getPageFormatFromAttributes( PrintRequestAttributeSet theAttributes ) {
        int o = getOrientationFromAttributes( theAttributes );
        if ( o < 0 ) {
            o = getOrientation(); // use current orientation if not in attribute set
        }
        double w = getPaperWidthFromAttributes( theAttributes );
        double h = getPaperHeightFromAttributes( theAttributes );
        if ( w < 0 || h < 0 ) {
            w = getPaperWidth(); // use current value if not in attribute set
            h = getPaperHeight();
        }
        double x = getPrintableAreaX( theAttributes );
        double y = getPrintableAreaY( theAttributes );
        double width = getPrintableAreaWidth( theAttributes );
        double height = getPrintableAreaHeight( theAttributes );
        if ( x < 0 || y < 0 || width < 0 || height < 0 ) {
            // set pageable area to current margins
            PageFormat format = getPageFormat();
            double left = format.getImageableX();
            double top = format.getImageableY();
            double right = format.getWidth() - format.getImageableWidth() - left;
            double bottom = format.getHeight() - format.getImageableHeight() - top;
            x = left;
            y = top;
            width = w - x - right;
            height = h - y - bottom;
            if ( o == PageFormat.LANDSCAPE ) { // switch x,y with width,height
                x = top;
                y = right;
                width = w - x - bottom;
                height = h - y - left;
            }
            if ( o == PageFormat.REVERSE_LANDSCAPE ) { // switch x,y with width,height
                x = bottom;
                y = left;
                width = w - x - top;
                height = h - y - right;
            }
        }
        PageFormat format = new PageFormat();
        Paper paper = new Paper();
        paper.setImageableArea( x, y, width, height );
        paper.setSize( w, h );
        format.setPaper( paper );
        format.setOrientation( o );
        return format;
    }

    /**
     * Gets the PageFormat orientation from a PrintRequestAttributeSet.
     */
    private int getOrientationFromAttributes( PrintRequestAttributeSet theAttributes ) {
        int orientation = OrientationRequested.PORTRAIT.getValue();
        try {
            OrientationRequested orientationAttr = (OrientationRequested) theAttributes.get( orientationClass == null ? ( orientationClass = loadClass( messages[ 10 ] ) ) : orientationClass );
            orientation = orientationAttr.getValue();
        } catch ( Exception e ) {
            return -1;
        }
        if ( orientation == OrientationRequested.PORTRAIT.getValue() )
            return PageFormat.PORTRAIT;
        if ( orientation == OrientationRequested.LANDSCAPE.getValue() )
            return PageFormat.LANDSCAPE;
        if ( orientation == OrientationRequested.REVERSE_LANDSCAPE.getValue() )
            return PageFormat.REVERSE_LANDSCAPE;
        return PageFormat.PORTRAIT;
    }

    /**
     * Gets a paper width, in points, from a PrintRequestAttributeSet.
     */
    private double getPaperWidthFromAttributes( PrintRequestAttributeSet theAttributes ) {
        MediaSize mediaSize = getMediaSizeFromAttributes( theAttributes );
        try {
            // 72 points = 1 inch
            // 25400 thousandths of a millimeter = 1 inch
            int units = MediaSize.INCH;
            float value = mediaSize.getX( units );
            float pointsPerInch = 72.0f;
            return value * pointsPerInch;
        } catch ( Exception e ) {
            return -1;
        }
    }

    /**
     * Gets a paper height, in points, from a PrintRequestAttributeSet.
     */
    private double getPaperHeightFromAttributes( PrintRequestAttributeSet theAttributes ) {
        MediaSize mediaSize = getMediaSizeFromAttributes( theAttributes );
        try {
            // 72 points = 1 inch
            // 25400 thousandths of a millimeter = 1 inch
            int units = MediaSize.INCH;
            float value = mediaSize.getY( units );
            float pointsPerInch = 72.0f;
            return value * pointsPerInch;
        } catch ( Exception e ) {
            return -1;
        }
    }

    /**
     * Gets the paper size from a PrintRequestAttributeSet.
     */
    private MediaSize getMediaSizeFromAttributes( PrintRequestAttributeSet theAttributes ) {
        MediaSize mediaSize = null;
        try {
            Media media = (Media) theAttributes.get( mediaClass == null ? ( mediaClass = loadClass( messages[ 8 ] ) ) : mediaClass );
            if ( media != null )
                mediaSize = MediaSize.getMediaSizeForName( (MediaSizeName) media );
        } catch ( Exception e ) {
            return null;
        }
        return mediaSize;
    }

    /**
     * Gets a X margin (in points) of the printable area from a
     * PrintRequestAttributeSet.
     */
    private double getPrintableAreaX( PrintRequestAttributeSet theAttributes ) {
        try {
            // 72 points = 1 inch
            // 25400 thousandths of a millimeter = 1 inch
            int units = MediaPrintableArea.INCH;
            MediaPrintableArea area = (MediaPrintableArea) theAttributes.get( printableAreaClass == null ? ( printableAreaClass = loadClass( messages[ 1 ] ) ) : printableAreaClass );
            float value = area.getX( units );
            float pointsPerInch = 72.0f;
            return value * pointsPerInch;
        } catch ( Exception e ) {
            return -1;
        }
    }

    /**
     * Gets a Y margin (in points) of the printable area from a
     * PrintRequestAttributeSet.
     */
    private double getPrintableAreaY( PrintRequestAttributeSet theAttributes ) {
        try {
            // 72 points = 1 inch
            // 25400 thousandths of a millimeter = 1 inch
            int units = MediaPrintableArea.INCH;
            MediaPrintableArea area = (MediaPrintableArea) theAttributes.get( printableAreaClass == null ? ( printableAreaClass = loadClass( messages[ 1 ] ) ) : printableAreaClass );
            float value = area.getY( units );
            float pointsPerInch = 72.0f;
            return value * pointsPerInch;
        } catch ( Exception e ) {
            return -1;
        }
    }

    /**
     * Gets a width (in points) of the printable area from a
     * PrintRequestAttributeSet.
     */
    private double getPrintableAreaWidth( PrintRequestAttributeSet theAttributes ) {
        try {
            // 72 points = 1 inch
            // 25400 thousandths of a millimeter = 1 inch
            int units = MediaPrintableArea.INCH;
            MediaPrintableArea area = (MediaPrintableArea) theAttributes.get( printableAreaClass == null ? ( printableAreaClass = loadClass( messages[ 1 ] ) ) : printableAreaClass );
            float value = area.getWidth( units );
            float pointsPerInch = 72.0f;
            return value * pointsPerInch;
        } catch ( Exception e ) {
            return -1;
        }
    }

    /**
     * Gets a height (in points) of the printable area from a
     * PrintRequestAttributeSet.
     */
    private double getPrintableAreaHeight( PrintRequestAttributeSet theAttributes ) {
        try {
            // 72 points = 1 inch
            // 25400 thousandths of a millimeter = 1 inch
            int units = MediaPrintableArea.INCH;
            MediaPrintableArea area = (MediaPrintableArea) theAttributes.get( printableAreaClass == null ? ( printableAreaClass = loadClass( messages[ 1 ] ) ) : printableAreaClass );
            float value = area.getHeight( units );
            float pointsPerInch = 72.0f;
            return value * pointsPerInch;
        } catch ( Exception e ) {
            return -1;
        }
    }

    /**
     * Gets number of requested copies from a PrintRequestAttributeSet.
     */
    private int getCopiesFromAttributes( PrintRequestAttributeSet theAttributes ) {
        try {
            Copies c = (Copies) theAttributes.get( copiesClass == null ? ( copiesClass = loadClass( messages[ 2 ] ) ) : copiesClass );
            return c.getValue();
        } catch ( Exception e ) {
            return 1; // if not in set, set it to 1
        }
    }

    /**
     * Gets the print job name from a PrintRequestAttributeSet.
     */
    private String getJobNameFromAttributes( PrintRequestAttributeSet theAttributes ) {
        try {
            JobName jn = (JobName) theAttributes.get( jobNameClass == null ? ( jobNameClass = loadClass( messages[ 13 ] ) ) : jobNameClass );
            return jn.getValue();
        } catch ( Exception e ) {
            return messages[ 14 ];
        }
    }

    // *** Methods used specifically to set attributes within a
    // PrintRequestAttributeSet. These are called from the main attribute
    // setting methods.

    /**
     * Sets an attribute set's orientation directly.
     */
    public void setOrientation( int orient ) {
        super.setOrientation( orient );
        if ( attributes == null )
            attributes = new HashPrintRequestAttributeSet();
        setOrientationAttribute( attributes, orient );
    }

    /**
     * Sets an attribute set's paper size directly.
     */
    public void setPaperSize( double width, double height ) {
        super.setPaperSize( width, height );
        setPaperSizeAttribute( attributes, width, height );
    }

    /**
     * Sets an attribute set's left margin directly.
     */
    public void setLeftMargin( double left ) {
        super.setLeftMargin( left );
        setMarginsAttribute( attributes, left, getRightMargin(), getTopMargin(), getBottomMargin() );
    }

    /**
     * Sets an attribute set's right margin directly.
     */
    public void setRightMargin( double right ) {
        super.setRightMargin( right );
        setMarginsAttribute( attributes, getLeftMargin(), right, getTopMargin(), getBottomMargin() );
    }

    /**
     * Sets an attribute set's top margin directly.
     */
    public void setTopMargin( double top ) {
        super.setTopMargin( top );
        setMarginsAttribute( attributes, getLeftMargin(), getRightMargin(), top, getBottomMargin() );
    }

    /**
     * Sets an attribute set's bottom margin directly.
     */
    public void setBottomMargin( double bottom ) {
        super.setBottomMargin( bottom );
        setMarginsAttribute( attributes, getLeftMargin(), getRightMargin(), getTopMargin(), bottom );
    }

    /**
     * Sets an attribute set's settings directly based on a PageFormat.
     */
    public void setPageFormat( PageFormat newFormat ) {
        super.setPageFormat( newFormat );
        applyPageFormat( attributes, newFormat );
    }

    /**
     * Applies a PageFormat to a PrintRequestAttributeSet object.
     */
    private void applyPageFormat( PrintRequestAttributeSet attr, PageFormat newFormat ) {
        setOrientationAttribute( attr, newFormat.getOrientation() );
        Paper paper = newFormat.getPaper();
        double width = paper.getWidth();
        double height = paper.getHeight();
        setPaperSizeAttribute( attr, width, height );
        double x = newFormat.getImageableX();
        double y = newFormat.getImageableY();
        double left = x;
        double top = y;
        double right = newFormat.getWidth() - newFormat.getImageableWidth() - left;
        double bottom = newFormat.getHeight() - newFormat.getImageableHeight() - top;
        double pointsPerInch = 72.0;
        setMarginsAttribute( attr, left / pointsPerInch, right / pointsPerInch, top / pointsPerInch, bottom / pointsPerInch );
    }

    /**
     * Sets orientation in a PrintRequestAttributeSet.
     */
    private void setOrientationAttribute( PrintRequestAttributeSet theAttributes, int theOrientation ) {
        if ( theOrientation == PageFormat.LANDSCAPE ) {
            theAttributes.add( OrientationRequested.LANDSCAPE );
            return;
        }
        if ( theOrientation == PageFormat.REVERSE_LANDSCAPE ) {
            theAttributes.add( OrientationRequested.REVERSE_LANDSCAPE );
            return;
        }
        theAttributes.add( OrientationRequested.PORTRAIT ); // default
        return;
    }

    /**
     * Sets paper size in a PrintRequestAttributeSet, keeping the old margins
     * of the printable area.
     */
    private void setPaperSizeAttribute( PrintRequestAttributeSet theAttributes, double theWidth, double theHeight ) {
        double ow = getPaperWidthFromAttributes( theAttributes ); // need to know old paper size first
        double oh = getPaperHeightFromAttributes( theAttributes );

        // set the new paper size
        MediaSizeName mediaSize = MediaSize.findMedia( (float) ( theWidth / 72f ), // width in inches (1 pt = 1 inch / 72)
                (float) ( theHeight / 72f ), // height in inches
                25400 );
        theAttributes.add( mediaSize );

        double x = getPrintableAreaX( theAttributes ); // old printable area
        if ( x < 0 ) return;
        double y = getPrintableAreaY( theAttributes );
        if ( y < 0 ) return;
        double w = getPrintableAreaWidth( theAttributes );
        if ( w < 0 ) return;
        double h = getPrintableAreaHeight( theAttributes );
        if ( h < 0 ) return;

        // if old paper size was invalid, just make the new printable area equal to
        // the old one, or limit it to the new paper size
        if ( ow < 0 || oh < 0 ) {
            w = Math.min( w, theWidth - x );
            h = Math.min( h, theHeight - y );
        } else {
            double oldRight = ow - w - x;
            double oldBottom = oh - h - y;
            w = theWidth - x - oldRight;
            h = theHeight - y - oldBottom;
        }

        // Set printable area
        MediaPrintableArea ma2 = new MediaPrintableArea( (float) ( x / 72f ), // x margin in inches (1 pt = 1 inch / 72)
                (float) ( y / 72f ), // y margin in inches
                (float) ( w / 72f ), // printable width in inches
                (float) ( h / 72f ), // printable height in inches
                25400 ); // units: 25400 micrometers = 1 inch
        theAttributes.add( ma2 );
        return;
    }

    /**
     * Sets margin attributes in a PrintRequestAttributeSet.
     */
    private void setMarginsAttribute( PrintRequestAttributeSet theAttributes, double theLeft, double theRight, double theTop, double theBottom ) {
        double pageWidth = getPaperWidthFromAttributes( theAttributes );
        double pageHeight = getPaperHeightFromAttributes( theAttributes );
        if ( pageWidth < 0 ) {
            pageWidth = getPaperWidth(); // if no attributes, use the current paper size instead
            pageHeight = getPaperHeight();
        }

        double left = theLeft * 72.0;
        double top = theTop * 72.0;
        double right = theRight * 72.0;
        double bottom = theBottom * 72.0;

        double x = left;
        double y = top;
        double width = pageWidth - x - right;
        double height = pageHeight - y - bottom;

        int orient = getOrientationFromAttributes( theAttributes );
        if ( orient < 0 )
            orient = getOrientation();
        if ( orient == PageFormat.LANDSCAPE ) { // switch x,y with width,height
            x = top;
            y = right;
            width = pageWidth - x - bottom;
            height = pageHeight - y - left;
        }
        if ( orient == PageFormat.REVERSE_LANDSCAPE ) { // switch x,y with width,height
            x = bottom;
            y = left;
            width = pageWidth - x - top;
            height = pageHeight - y - right;
        }

        MediaPrintableArea ma = new MediaPrintableArea( (float) ( x / 72f ), // x margin in inches (1 pt = 1 inch / 72)
                (float) ( y / 72f ), // y margin in inches
                (float) ( width / 72f ), // printable width in inches
                (float) ( height / 72f ), // printable height in inches
                25400 ); // units: 25400 micrometers = 1 inch
        theAttributes.add( ma );
        return;
    }

    /**
     * Starts up a low priority thread that checks whether the printer is ready
     * to print.
     *
     * @see #ready
     */
    private void startReadyThread() {
        if ( threadNotStarted ) {
            ready = false; // printer is not yet ready
            threadNotStarted = false;
            Thread t = new ReadyThread( this );
            t.setPriority( Thread.MIN_PRIORITY );
            t.start();
        }
    }

    /**
     * Waits until the printer is ready, checking every 250 milliseconds.
     *
     * @see #startReadyThread()
     */
    private void waitUntilReady() {
        while ( !ready ) {
            try {
                Thread.sleep( 250 );
            } catch ( Exception e ) {
            }
        }
    }

    /**
     * Sets whether the printer will use the Java Print Service cross-platform
     * dialogs instead of the native dialogs.
     */
    public void setCrossPlatformDialogs( boolean newState ) {
        crossPlatformDialogs = newState;
        fire( messages[ 0 ] );
    }
    public synchronized boolean isCrossPlatformDialogs() { return crossPlatformDialogs; }

    /**
     * Loads a class by name at runtime.
     */
    static Class loadClass( String s )
    {
        try { return ( Class.forName( s ) ); }
        catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() ); }
    }

    static void awaitReady(J2Printer14 printer) {
        printer.waitUntilReady();
    }

    static int getCopiesOf(J2Printer14 printer, PrintRequestAttributeSet theAttributes) {
        return printer.getCopiesFromAttributes(theAttributes);
    }

    static String getJobNameOf(J2Printer14 printer, PrintRequestAttributeSet theAttributes) {
        return printer.getJobNameFromAttributes(theAttributes);
    }

    static void setPrintServiceOf(J2Printer14 printer, PrinterJob job, PrintService service) {
        printer.setPrintServiceSafely(job, service);
    }

    static void printToStreamOf(J2Printer14 printer, OutputStream theStream) {
        printer.printToStream(theStream);
    }

    static boolean setReadyFlag(J2Printer14 printer, boolean value) {
        return printer.ready = value;
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if ((cs.length < 2)) cs[0] ^= 61;
        return cs;
    }

    private static String decodeString(char[] cs) {
        int length = cs.length;
        for (int i = 0; length > i; i++) {
            char[] chars = cs;
            int index = i;
            char c = chars[index];
            int key = 0;
            switch (i % 5) {
                case 0  :
                    key = 100;
                    break;
                case 1  :
                    key = 73;
                    break;
                case 2  :
                    key = 60;
                    break;
                case 3  :
                    key = 52;
                    break;
                default :
                    key = 61;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(cs).intern();
    }
}

/*
 * Lets the user add a note and choose whether to include a graph, then prints a performance
 * assessment report. The constructor builds the widgets, reads the report base path and title
 * through the Crew's Secretary, and styles the heading through the Decorator. Print runs
 * printReport, which has buildReport load the evaluation from the base path plus "dat" and the
 * graph from the base path plus "png". buildReport wraps these in a J2PanelPrinter with headers
 * and footers, which printReport passes to the Crew's PyPrinter for a preview. Listeners added
 * with addButtonListener receive both Print and Cancel events.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.pridarel.j2printerworks.J2PanelPrinter;

import ipas.articles.AssessmentReport;
import ipas.articles.Evaluation;
import ipas.crew.Crew;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

import drasanor.toolkit.PyPrinter;

public class PrintPanel extends JPanel  {

  private Crew crew;
  private Frame parentFrame;

  /**
   * Prefix to which "dat" and "png" are appended directly with no separator, so a base of "r."
   * yields "r.dat" and "r.png".
   */
  private String reportBasePath;
  /**
   * Records each listener passed to addButtonListener.
   */
  private Vector listeners=new Vector();

  private JPanel titlePanel = new JPanel();
  private BorderLayout mainLayout = new BorderLayout();
  private JbcBevelText titleText = new JbcBevelText();
  private JPanel buttonPanel = new JPanel();
  private JPanel contentPanel = new JPanel();
  private JPanel actionPanel = new JPanel();
  private BorderLayout buttonPanelLayout = new BorderLayout();
  private JbcEllipticPushButton printButton = new JbcEllipticPushButton();
  private JbcEllipticPushButton cancelButton = new JbcEllipticPushButton();
  private VerticalFlowLayout contentLayout = new VerticalFlowLayout();
  private JPanel notesRowPanel = new JPanel();
  private JLabel notesLabel = new JLabel();
  private JTextArea notesArea = new JTextArea();
  private BorderLayout notesRowLayout = new BorderLayout();
  private JPanel optionsRowPanel = new JPanel();
  private JLabel optionsLabel = new JLabel();
  private BorderLayout optionsRowLayout = new BorderLayout();
  private JPanel optionsPanel = new JPanel();
  private JCheckBox includeGraphBox = new JCheckBox();
  private VerticalFlowLayout optionsPanelLayout = new VerticalFlowLayout();
private Border contentBorder;
private Border notesBorder;
  private JPanel performanceRowPanel = new JPanel();
  private JLabel performanceLabel = new JLabel();
  private BoxLayout2 performanceRowLayout = new BoxLayout2();
  private JTextField titleField = new JTextField();

  /**
   * crew must be set before loadPlaylistSettings and decorate, which both use it. Any exception is
   * printed, and the steps after it in this block are skipped.
   */
  public PrintPanel(Frame frame, Crew crew) {
  	try {
  		initComponents();
  		this.crew=crew;
  		this.parentFrame=frame;
  		loadPlaylistSettings();
		decorate(crew.getDecorator());
  	} catch (Exception e) {
  		e.printStackTrace();
  	} //end try-catch
  } //end constructor

  /**
   * Places the title at the top, the Cancel and Print buttons at the bottom right, and stacks the
   * performance, note and options rows in the centre.
   */
  private void initComponents() throws Exception {
contentBorder = BorderFactory.createEmptyBorder(0, 0, 0, 20);
notesBorder = 	BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178,178,178)),BorderFactory.createEmptyBorder(4,4,4,4));
    setLayout(mainLayout);
    buttonPanel.setLayout(buttonPanelLayout);
    printButton.setBorderPainted(false);
    printButton.setPreferredSize(new Dimension(100,50));
    printButton.setText("Print");
    printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnPrint_actionPerformed(e);
      }
    });
    cancelButton.setBorderPainted(false);
    cancelButton.setPreferredSize(new Dimension(100,50));
    cancelButton.setText("Cancel");
    titleText.setText("Print a Performance Assessment");
    contentPanel.setLayout(contentLayout);
    notesLabel.setPreferredSize(new Dimension(80,17));
    notesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    notesLabel.setText("Note:  ");
    notesLabel.setVerticalAlignment(SwingConstants.TOP);
    notesArea.setBorder(notesBorder);
    notesArea.setPreferredSize(new Dimension(59,60));
    notesArea.setToolTipText("");
    notesRowPanel.setLayout(notesRowLayout);
    optionsLabel.setPreferredSize(new Dimension(80,17));
    optionsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    optionsLabel.setText("Options:  ");
    optionsRowPanel.setLayout(optionsRowLayout);
    optionsPanel.setBackground(Color.white);
    optionsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    optionsPanel.setLayout(optionsPanelLayout);
    includeGraphBox.setOpaque(false);
    includeGraphBox.setFocusPainted(false);
    // The graph is included by default.
    includeGraphBox.setSelected(true);
    includeGraphBox.setText("Include My Graph");
    contentLayout.setAlignment(1);
    contentPanel.setBorder(contentBorder);
    contentPanel.setOpaque(false);
    this.setOpaque(false);
    titlePanel.setOpaque(false);
    buttonPanel.setOpaque(false);
    actionPanel.setOpaque(false);
    notesRowPanel.setOpaque(false);
    optionsRowPanel.setOpaque(false);
    performanceLabel.setPreferredSize(new Dimension(80,17));
    performanceLabel.setText("Performance:  ");
    performanceRowPanel.setLayout(performanceRowLayout);
    performanceRowPanel.setOpaque(false);
    // Read-only because it only shows the title recalled from the Secretary.
    titleField.setEditable(false);
    this.add(titlePanel, BorderLayout.NORTH);
    titlePanel.add(titleText, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(actionPanel, BorderLayout.EAST);
    actionPanel.add(cancelButton, null);
    actionPanel.add(printButton, null);
    this.add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(performanceRowPanel, null);
    performanceRowPanel.add(performanceLabel, null);
    performanceRowPanel.add(titleField, null);
    contentPanel.add(notesRowPanel, null);
    notesRowPanel.add(notesLabel, BorderLayout.WEST);
    notesRowPanel.add(notesArea, BorderLayout.CENTER);
    contentPanel.add(optionsRowPanel, null);
    optionsRowPanel.add(optionsLabel, BorderLayout.WEST);
    optionsRowPanel.add(optionsPanel, BorderLayout.CENTER);
    optionsPanel.add(includeGraphBox, null);
  }

  /**
   * Applies the stage font at size 28 to the heading.
   */
  public void decorate(Decorator decorator) {
    decorator.setupStageFont(titleText,28);
  } //end method decorate(...)

  /**
   * Replaces the default "Print a Performance Assessment" heading.
   */
  public void setTitle(String title) {
    titleText.setText(title);
  } //end method

  /**
   * The same listener is attached to both buttons, so it must use the event source to tell Print
   * from Cancel. Print also always runs printReport through the listener added in initComponents.
   */
  public void addButtonListener(ActionListener listener) {
    printButton.addActionListener(listener);
    cancelButton.addActionListener(listener);
    listeners.addElement(listener);
  }

  /**
   * Reads the two Secretary entries saved under the "Playlist Selection" keys: the base path for
   * the report files and the title for the read-only field.
   */
  private void loadPlaylistSettings() {
    reportBasePath=crew.getSecretary().recall("Playlist Selection File");
    titleField.setText(crew.getSecretary().recall("Playlist Selection Title"));
  }

  /**
   * Any failure, such as loading the evaluation file, propagates to printReport. The graph image
   * is attached only when the checkbox is ticked. Headers and footers are cleared before the new
   * ones are set.
   */
  private J2PanelPrinter buildReport() throws Exception {
    AssessmentReport report = new AssessmentReport();
    report.setEvaluation(Evaluation.loadEvaluation(new StringBuffer().append(reportBasePath).append("dat").toString()));
    if (includeGraphBox.isSelected()) { report.setGraph(new ImageIcon(new StringBuffer().append(reportBasePath).append("png").toString())); }
    report.setNotes(notesArea.getText());
    J2PanelPrinter pagePrinter=new J2PanelPrinter();
    pagePrinter.setPanel(report);
    pagePrinter.setOrientation(0);
    pagePrinter.setPageRule(1);
    pagePrinter.clearHeaders();
    pagePrinter.clearFooters();
    pagePrinter.setHeaderFont(new Font("Serif",Font.PLAIN,14));
    // The header shows the lesson title on the left and the report's name on the right.
    pagePrinter.setLeftHeader(report.getLessonTitle());
    pagePrinter.setRightHeader(report.getName());
    pagePrinter.setFooterFont(new Font("Serif",Font.PLAIN,10));
    pagePrinter.setLeftFooter("iPAS Report");
    // The footer date shows the weekday, month, day and 12-hour time with an AM/PM marker.
    SimpleDateFormat formattedDate=new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a");
    String dateStr=formattedDate.format(new Date(System.currentTimeMillis()));
    pagePrinter.setRightFooter(new StringBuffer().append("Printed ").append(dateStr).toString());
    return pagePrinter;
  }

  /**
   * The printer job is cleared under the name "Performance Assessment" before the report is added,
   * and then a preview dialog is shown. Any exception is reduced to one generic message through
   * crew.dispatchError, and its details are dropped.
   */
  private void printReport() {
    try {
      PyPrinter printer=crew.getPrinter();
      printer.clear("Performance Assessment");
      J2PanelPrinter report=buildReport();
      printer.addPageable(report);
      printer.showPrintPreviewDialog(parentFrame);
    } catch (Exception ex) {
      crew.dispatchError("Unable to print assessment report.");
    }
  }

  /**
   * The panel's own Print handler, which builds the report and opens the preview.
   */
  void btnPrint_actionPerformed(ActionEvent e) {
    printReport();
  }

} //end class PrintPanel

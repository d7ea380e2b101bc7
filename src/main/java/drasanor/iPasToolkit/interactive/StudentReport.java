/*
 * Builds a printable report for one student from an IPasStudentTable. A dialog is used only as a
 * container for the layout. generateReport creates the dialog, fills the name, group, grade result
 * and grading-scheme explanation, and then chains three flowables for J2FlowPrinter: the header
 * panel, a freshly built table, and the scheme text panel. The footer shows the student name.
 */
package drasanor.iPasToolkit.interactive;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.pridarel.j2printerworks.J2FlowPrinter;
import com.pridarel.j2printerworks.J2PanelPrinter;
import com.pridarel.j2printerworks.J2TablePrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class StudentReport extends JDialog
{
  /**
   * Set only by the three-argument constructor, which createTablePrinter and the label setup
   * depend on.
   */
  IPasStudentTable
      tableModel;

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel topPanel = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JLabel lblName = new JLabel();
  JLabel lblGroup = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel lblGrade = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel bottomPanel = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  Border border1;
  JTextArea txtSchemeInfo = new JTextArea();

  Border border2;

  /**
   * initLayout and pack run before any text is set, so the panels already have their laid-out
   * sizes when the panel printers wrap them. A layout failure is printed, and a partly built
   * dialog is still returned.
   */
  public StudentReport( Frame frame, String title, boolean modal )
    {
      super(frame, title, modal);
      try
      {
        initLayout();
        pack();
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
      }
    }

  public StudentReport()
    {
      this( null, "", false );
    }

  public StudentReport( IPasStudentTable studentData, String name, String group )
    {
      this( null, "", false );
      tableModel = studentData;
      lblGroup.setText( group );
      lblName.setText( name );
      // Needs studentData to be non-null with a grading scheme.
      lblGrade.setText( tableModel.getGradingScheme().getResultStr() );
      txtSchemeInfo.setText( tableModel.getGradingScheme().gradingSchemeExplanation() );
    }




  /**
   * Places the name and grade in one row, the group on the line below, and the wrapping scheme
   * text in the bottom panel. The placeholder texts are overwritten by the three-argument
   * constructor.
   */
  private void initLayout() throws Exception
    {
      border1 = BorderFactory.createEmptyBorder(10,0,0,0);
      border2 = BorderFactory.createEmptyBorder(5,0,0,0);
      panel1.setLayout(borderLayout1);
      topPanel.setLayout(verticalFlowLayout1);
      lblName.setPreferredSize(new Dimension(200, 15));
      lblName.setText("lblName");
      lblGroup.setPreferredSize(new Dimension(150, 15));
      lblGroup.setHorizontalAlignment(SwingConstants.LEFT);
      lblGroup.setText("lblGroup");
      jPanel2.setLayout(borderLayout2);
      lblGrade.setPreferredSize(new Dimension(300, 15));
      lblGrade.setHorizontalAlignment(SwingConstants.RIGHT);
      lblGrade.setText("lblGrade");
      jPanel3.setLayout(borderLayout3);
      bottomPanel.setLayout(borderLayout4);
      bottomPanel.setBorder(border2);
      bottomPanel.setOpaque(false);
      bottomPanel.setPreferredSize(new Dimension(540, 70));
      topPanel.setOpaque(false);
      topPanel.setPreferredSize(new Dimension(540, 40));
      jPanel3.setOpaque(false);
      panel1.setOpaque(false);
      panel1.setPreferredSize(new Dimension(540, 44));
      getContentPane().setBackground(Color.white);
      jPanel2.setOpaque(false);
      verticalFlowLayout1.setVgap(0);
      txtSchemeInfo.setFont(new java.awt.Font("Dialog", 0, 9));
      txtSchemeInfo.setOpaque(false);
      txtSchemeInfo.setPreferredSize(new Dimension(44, 12));
      txtSchemeInfo.setText("jTextArea1");
      txtSchemeInfo.setLineWrap(true);
      txtSchemeInfo.setWrapStyleWord(true);
      jPanel2.add(lblName, BorderLayout.CENTER);
      jPanel2.add(lblGrade, BorderLayout.EAST);
      topPanel.add(jPanel2, null);
      topPanel.add(jPanel3, null);
      jPanel3.add(lblGroup, BorderLayout.NORTH);
      getContentPane().add(panel1, BorderLayout.CENTER);
      panel1.add(topPanel, BorderLayout.NORTH);
      panel1.add(bottomPanel, BorderLayout.SOUTH);
      bottomPanel.add(txtSchemeInfo, BorderLayout.CENTER);
    }

  private J2PanelPrinter createTopPrinter() throws Exception
    {
      J2PanelPrinter
          panelPrinter;
      panelPrinter = new J2PanelPrinter( topPanel );
      panelPrinter.setPageRule( 0 );
      return panelPrinter;
    }


  /**
   * Builds a new JTable, lets the student table model configure it with the grading scheme, and
   * sorts before the printer wraps it.
   */
  private J2TablePrinter createTablePrinter() throws Exception
    {
      JTable table;
      table = new JTable();
      table.setFont( new Font( "Dialog", 0, 10 ) );
      table.setRowHeight( 14 );
      tableModel.setTable( table, null, tableModel.getGradingScheme() );
      tableModel.sort();
      table.getTableHeader().setBackground( Color.white );
      return new J2TablePrinter( table );
    }

  private J2PanelPrinter createBottomPrinter() throws Exception
    {
      J2PanelPrinter
          panelPrinter;
      panelPrinter = new J2PanelPrinter( bottomPanel );
      panelPrinter.setPageRule( 0 );
      return panelPrinter;
    }

  /**
   * The flowables are added in page order: header, then table, then explanation. The left footer
   * gets a leading space before the student name.
   */
  public static J2FlowPrinter generateReport( IPasStudentTable studentData,
      String name, String group ) throws Exception
    {
      StudentReport
          report;
      J2FlowPrinter
          flowPrinter;

      report = new StudentReport( studentData, name, group );
      flowPrinter = new J2FlowPrinter();
      flowPrinter.addFlowable( report.createTopPrinter() );
      flowPrinter.addFlowable( report.createTablePrinter() );
      flowPrinter.addFlowable( report.createBottomPrinter() );
      flowPrinter.clearFooters();
      flowPrinter.setFooterFont( new Font( "Serif", 0, 10 ) );
      flowPrinter.setLeftFooter( ' ' + report.lblName.getText() );
      flowPrinter.setRightFooter( "###" );

      return flowPrinter;
    }
}

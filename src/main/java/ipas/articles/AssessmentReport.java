/*
 * Panel that shows one evaluation as a vertical stack of labeled, read-only rows, followed by a
 * graph area and a notes row. The rows are name, instrument, lesson, recorded time, grade, tempo
 * and accuracy details. The constructor builds the fixed layout once through jbInit. setEvaluation
 * then fills the text rows from an Evaluation. setGraph and setNotes fill the graph and notes
 * independently, so they may be called in any order after construction. getName and getLessonTitle
 * read back the name and lesson text that setEvaluation wrote.
 */
package ipas.articles;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AssessmentReport extends JPanel {
	
	/**
	 * Each row is its own panel with a BoxLayout2, holding a label and a value component side by
	 * side.
	 */
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel detailsPanel = new JPanel();
	private VerticalFlowLayout detailsLayout = new VerticalFlowLayout();
	
	private JPanel namePanel = new JPanel();
	private JLabel nameLabel = new JLabel();
	private BoxLayout2 nameRowLayout = new BoxLayout2();
	
	private JPanel instrumentPanel = new JPanel();
	private JLabel instrumentLabel = new JLabel();
	private BoxLayout2 instrumentRowLayout = new BoxLayout2();
	
	private JPanel lessonPanel = new JPanel();
	private JLabel lessonLabel = new JLabel();
	private BoxLayout2 lessonRowLayout = new BoxLayout2();
	
	private JPanel recordedPanel = new JPanel();
	private JLabel recordedLabel = new JLabel();
	private BoxLayout2 recordedRowLayout = new BoxLayout2();
	
	private JPanel gradePanel = new JPanel();
	private JLabel gradeLabel = new JLabel();
	private BoxLayout2 gradeRowLayout = new BoxLayout2();
	
	private JPanel graphPanel = new JPanel();
	private JLabel graphLabel = new JLabel();

	private JPanel tempoPanel = new JPanel();
	private JLabel tempoLabel = new JLabel();
	private BoxLayout2 tempoRowLayout = new BoxLayout2();

	private JPanel detailsRowPanel = new JPanel();
	private JLabel detailsLabel = new JLabel();
	private JTextArea detailsArea = new JTextArea();
	private BoxLayout2 detailsRowLayout = new BoxLayout2();

	private JTextField nameField = new JTextField();
	private JTextField instrumentField = new JTextField();
	private JTextField lessonField = new JTextField();
	private JTextField recordedField = new JTextField();
	private JTextField gradeField = new JTextField();
	private JTextField tempoField = new JTextField();
	
	private JLabel notesLabel = new JLabel();
	private BoxLayout2 notesLayout = new BoxLayout2();
	private JTextArea notesArea = new JTextArea();
	private JPanel notesPanel = new JPanel();

	public AssessmentReport() {
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Every row label gets the same 100-pixel preferred width and right alignment, so the values
	 * line up in one column.
	 */
	void jbInit() throws Exception {
		this.setLayout(mainLayout);
		detailsPanel.setLayout(detailsLayout);

		nameLabel.setPreferredSize(new Dimension(100, 10));
		nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		nameLabel.setText("Name:  ");
		namePanel.setLayout(nameRowLayout);

		instrumentLabel.setPreferredSize(new Dimension(100, 10));
		instrumentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		instrumentLabel.setText("Instrument:  ");
		instrumentPanel.setLayout(instrumentRowLayout);

		lessonLabel.setPreferredSize(new Dimension(100, 10));
		lessonLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lessonLabel.setText("Lesson:  ");
		lessonPanel.setLayout(lessonRowLayout);

		recordedLabel.setPreferredSize(new Dimension(100, 10));
		recordedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		recordedLabel.setText("Recorded:  ");
		recordedPanel.setLayout(recordedRowLayout);

		gradeLabel.setPreferredSize(new Dimension(100, 10));
		gradeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gradeLabel.setText("Grade:  ");
		gradePanel.setLayout(gradeRowLayout);

		// The bordered placeholder text remains until setGraph supplies an image.
		graphLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		graphLabel.setText(" No Graph Available ");

		graphPanel.setOpaque(false);
		gradePanel.setOpaque(false);
		recordedPanel.setOpaque(false);
		lessonPanel.setOpaque(false);
		instrumentPanel.setOpaque(false);
		namePanel.setOpaque(false);

		tempoLabel.setPreferredSize(new Dimension(100, 10));
		tempoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		tempoLabel.setText("Tempo:  ");
		tempoPanel.setLayout(tempoRowLayout);

		detailsLabel.setPreferredSize(new Dimension(100, 10));
		detailsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		detailsLabel.setText("Details:  ");
		detailsRowPanel.setLayout(detailsRowLayout);

		// The value fields are borderless, transparent and read-only, so they read like labels
		// while still allowing text selection.
		nameField.setBorder(null);
		nameField.setOpaque(false);
		nameField.setEditable(false);

		instrumentField.setBorder(null);
		instrumentField.setOpaque(false);
		instrumentField.setEditable(false);

		lessonField.setBorder(null);
		lessonField.setOpaque(false);
		lessonField.setEditable(false);

		recordedField.setBorder(null);
		recordedField.setOpaque(false);
		recordedField.setEditable(false);

		gradeField.setBorder(null);
		gradeField.setOpaque(false);
		gradeField.setEditable(false);

		tempoField.setBorder(null);
		tempoField.setOpaque(false);
		tempoField.setEditable(false);

		// The whole panel and its rows are non-opaque, so whatever container holds the report
		// shows its own background through.
		detailsArea.setOpaque(false);
		detailsPanel.setOpaque(false);
		this.setOpaque(false);
		tempoPanel.setOpaque(false);
		detailsRowPanel.setOpaque(false);
			
		notesLabel.setText("Notes:    ");
		notesLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		notesLabel.setPreferredSize(new Dimension(100, 10));
		notesArea.setOpaque(false);
		notesPanel.setOpaque(false);
		notesPanel.setLayout(notesLayout);

		// vgap puts 10 pixels between consecutive rows.
		detailsLayout.setAlignment(1);
		detailsLayout.setVgap(10);

		// Rows are added below in display order, top to bottom; reordering these add calls
		// reorders the report.
		this.add(detailsPanel, BorderLayout.CENTER);

		notesPanel.add(notesLabel, null);
		notesPanel.add(notesArea, null);

		detailsPanel.add(namePanel, null);
		namePanel.add(nameLabel, null);
		namePanel.add(nameField, null);
		
		detailsPanel.add(instrumentPanel, null);
		instrumentPanel.add(instrumentLabel, null);
		instrumentPanel.add(instrumentField, null);
		
		detailsPanel.add(lessonPanel, null);
		lessonPanel.add(lessonLabel, null);
		lessonPanel.add(lessonField, null);
		
		detailsPanel.add(recordedPanel, null);
		recordedPanel.add(recordedLabel, null);
		recordedPanel.add(recordedField, null);
		
		detailsPanel.add(gradePanel, null);
		gradePanel.add(gradeLabel, null);
		gradePanel.add(gradeField, null);
		
		detailsPanel.add(tempoPanel, null);
		tempoPanel.add(tempoLabel, null);
		tempoPanel.add(tempoField, null);
		
		detailsPanel.add(detailsRowPanel, null);
		detailsRowPanel.add(detailsLabel, null);
		detailsRowPanel.add(detailsArea, null);

		detailsPanel.add(graphPanel, null);
		graphPanel.add(graphLabel, null);

		// notesPanel's children were added earlier, so it arrives already filled with its label
		// and area.
		detailsPanel.add(notesPanel, null);
	}
	
	/**
	 * Only the text rows are filled here; the graph and notes keep whatever setGraph and setNotes
	 * last set.
	 */
	public void setEvaluation(Evaluation evaluation) {
		nameField.setText(evaluation.performer.getName());
		instrumentField.setText(evaluation.performer.getInstrumentName());
		lessonField.setText(evaluation.scriptTitle);
		gradeField.setText(evaluation.grade + "");

		// The format gives weekday, month, day, "at" and a 12-hour time with AM/PM in the default
		// locale; creationDate is taken as epoch milliseconds.
		SimpleDateFormat formattedDate = new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a");
		String dateStr = formattedDate.format(new Date(evaluation.creationDate));
		recordedField.setText(dateStr);
		
		// tempoFactor is a fraction of full tempo, rounded to a whole percent: 0.95 shows "95%"
		// and 1.234 shows "123%".
		tempoField.setText(Math.round(evaluation.tempoFactor*100) + "%");
		
		// Report lines are joined with LINEFEED only between entries, so {"a","b"} becomes "a",
		// LINEFEED, "b" with no trailing break, and an empty array leaves the area empty.
		StringBuffer strBuf = new StringBuffer();
		String s[] = evaluation.getAccuracyReport();
		for(int i=0; i<s.length; i++) {
			if (i > 0) {
				strBuf.append(Constants.LINEFEED);
			}
			strBuf.append(s[i]);
		}
		detailsArea.setText(strBuf.toString());
	}
	
	/**
	 * This overrides Component.getName, so any caller asking for this panel's component name gets
	 * the performer name shown, empty before setEvaluation.
	 */
	public String getName() {
		return nameField.getText();
	}
	
	public String getLessonTitle() {
		return lessonField.getText();
	}
	
	/**
	 * Clearing the text leaves only the image where the placeholder was.
	 */
	public void setGraph(ImageIcon image) {
		graphLabel.setIcon(image);
		graphLabel.setText("");
	}
	
	public void setNotes(String notes) {
		notesArea.setText(notes);
	}
}

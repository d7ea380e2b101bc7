/*
 * Modal dialog showing a lesson's top-10 list: the lesson description, a numbered list of student
 * names and the time the list was created. The constructors build the widgets, and the
 * lesson-taking constructor then fills them from the lesson's Top10List. The Exit button goes
 * through its adapter and only hides the dialog.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jbc.beans.JbcBevelText;

import drasanor.toolkit.Utils;

/**
 * Top 10 performance list viewer
 * Shown as a dialog
 */
public class Top10ListViewer extends JDialog {
    JPanel mainPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    Frame frame;
    LessonListItem lesson;
    JPanel topPanel = new JPanel();
    JbcBevelText lblDesc = new JbcBevelText();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jButton1 = new JButton();
    JTextArea tbList = new JTextArea();
    BorderLayout borderLayout2 = new BorderLayout();
    JbcBevelText lblHeader = new JbcBevelText();
    JbcBevelText lblDate = new JbcBevelText();

    public Top10ListViewer(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        this.frame = frame;
        // A failure while building the widgets is only printed, so the dialog is still created,
        // possibly incomplete.
        try {
            buildUi();
            pack();
			// Replaces the size computed by pack with a fixed 650 by 320.
			this.setSize(new Dimension(650, 320));
            Utils.centerDialog(frame, this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Top10ListViewer() {
        this(null, "", false);
    }

    // modal viewer for a given lesson
    public Top10ListViewer(Frame frame, LessonListItem lesson) {
        this(frame, "iPAS Online Manager", true);
        // Runs after buildUi, which put the DATE placeholder into lblDate for showLesson to
        // replace.
        showLesson(lesson);
    }

    private void buildUi() throws Exception {
        mainPanel.setLayout(borderLayout1);
        jButton1.setText("Exit");
        jButton1.addActionListener(new Top10ListViewer_jButton1_actionAdapter(this));
        tbList.setFont(new java.awt.Font("Dialog", 1, 12));
        tbList.setOpaque(false);
        tbList.setEditable(false);
        // These placeholder rows stay until showLesson replaces the text.
        tbList.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
        topPanel.setLayout(borderLayout2);
        lblDesc.setFont(new java.awt.Font("Dialog", 0, 20));
        lblDesc.setText("<Lesson Title>");
        lblHeader.setText("Top 10 Performances");
        jPanel2.setPreferredSize(new Dimension(24, 200));
        lblDate.setFont(new java.awt.Font("Dialog", 0, 18));
        // DATE is the marker that showLesson swaps for the formatted creation time.
        lblDate.setText("Based on performances turned in before DATE.");
        getContentPane().add(mainPanel);
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jButton1, null);
        mainPanel.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(tbList, null);
        topPanel.add(lblDate, java.awt.BorderLayout.SOUTH);
        topPanel.add(lblDesc, java.awt.BorderLayout.CENTER);
        topPanel.add(lblHeader, java.awt.BorderLayout.NORTH);
    }

    // show the top 10 list for a given lesson
    private void showLesson(LessonListItem lesson) {
        this.lesson = lesson;
        lblDesc.setText(lesson.lessonDesc);
        // Top10List.toString gives one numbered line per entry with names only, without grades.
        tbList.setText(lesson.getTop10List().toString());
        String txt = lblDate.getText();
        // The pattern shows weekday, month, day and 12-hour time with AM/PM, but no year.
        SimpleDateFormat formattedDate = new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a");
        // creationDate is in milliseconds, as the Date constructor expects; a list that was never
        // reset still holds 0.
        String date = formattedDate.format(new Date(
            lesson.getTop10List().getCreationDate()));
        // replaceFirst treats DATE as a regular expression, which here matches the literal word
        // once.
        lblDate.setText(txt.replaceFirst("DATE", date));
    }

    void jButton1_actionPerformed(ActionEvent e) {
        // Hides the dialog rather than disposing it, so a modal show returns to its caller.
        this.setVisible(false);
    }
}

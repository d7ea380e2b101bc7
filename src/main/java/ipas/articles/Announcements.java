/*
 * Modal dialog showing a student's announcement text, read from a ".anc" file named by the
 * student's database ID in the librarian's local path. The four-argument constructor looks up the
 * student, sets the title and loads the file. Callers then call showIfExists, which opens the
 * dialog only if that file existed and produced text. Exit hides the dialog. The checkbox records
 * 0 or 1 under "Show Announcements" in the Secretary. Both controls reach their package-private
 * handlers through two adapter classes.
 */
package ipas.articles;

import ipas.crew.Secretary;
import ipas.performers.PerformerProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jbc.beans.JbcBevelText;

import drasanor.iPasToolkit.interactive.IPasLibrarian;
import drasanor.iPasToolkit.interactive.StudentRosterItem;
import drasanor.toolkit.Utils;

public class Announcements extends JDialog {
	
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel bottomPanel = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton jButton1 = new JButton();
	JbcBevelText lblTitle = new JbcBevelText();
	JTextArea tbAnnouncement = new JTextArea();
	BorderLayout borderLayout2 = new BorderLayout();
	Border border1;
	JCheckBox cbDontShow = new JCheckBox();
	BorderLayout borderLayout3 = new BorderLayout();
	Border border2;
	/**
	 * Set only by the four-argument constructor; the checkbox handler needs it.
	 */
	Secretary secretary;
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Stays false when no student is found or the file is absent, which keeps showIfExists from
	 * opening the dialog.
	 */
	boolean fileExists = false;

	
	/**
	 * Packing and centering sit inside the try, so a failure in initComponents also skips them.
	 */
	public Announcements(Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		try {
			initComponents();
			pack();
			Utils.centerDialog(frame, this);
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public Announcements() {
		this(null, "", false);
	}

	/**
	 * secretary is assigned before the student lookup, so it is set even when the early return
	 * leaves the default title and no text.
	 */
	public Announcements(Frame frame, Secretary secretary, IPasLibrarian librarian, PerformerProfile performer) {
		this(frame, "iPAS Online Manager", true);

		this.secretary = secretary;
		
		StudentRosterItem student = librarian.findStudent(performer.getStudentID());
		if (student == null) {	// nothing to do if no student
			return;
		}
		lblTitle.setText("Announcements for " + student.getFullName());

		// The path is concatenated with no separator, so the local path must end with one; a path
		// "/data/" and ID "42" give "/data/42.anc".
		String filePath = librarian.getLocalPath() + student.getDataBaseID() + ".anc";
		File announcementFile = new File(filePath);

		fileExists = announcementFile.exists();
		if (fileExists) {
			loadAnnouncementText(filePath);
		}
	}

	/**
	 * Title goes north, the scrolling word-wrapped text in the center, and the checkbox with Exit
	 * south; the dialog is not resizable, so the 700x500 scroll pane sets its size.
	 */
	private void initComponents() throws Exception {
		border1 = BorderFactory.createEmptyBorder(0, 10, 0, 10);
		border2 = BorderFactory.createEmptyBorder(5, 5, 5, 5);

		panel1.setLayout(borderLayout1);
		jButton1.setPreferredSize(new Dimension(60, 23));
		jButton1.setText("Exit");
		jButton1.addActionListener(new Announcements_jButton1_actionAdapter(this));
		tbAnnouncement.setFont(new java.awt.Font("Monospaced", 0, 12));
		// Both maximum dimensions are Integer.MAX_VALUE, so layouts never cap the text area's
		// size.
		tbAnnouncement.setMaximumSize(new Dimension(2147483647, 2147483647));
		tbAnnouncement.setOpaque(false);
		tbAnnouncement.setEditable(false);
		tbAnnouncement.setMargin(new Insets(5, 5, 5, 5));
		tbAnnouncement.setLineWrap(true);
		tbAnnouncement.setWrapStyleWord(true);
		jPanel3.setLayout(borderLayout2);
		jPanel3.setBorder(border1);
		cbDontShow.setFont(new java.awt.Font("Dialog", 1, 12));
		cbDontShow.setForeground(Color.red);
		cbDontShow.setBorder(BorderFactory.createRaisedBevelBorder());
		cbDontShow.setToolTipText("");
		cbDontShow.setActionCommand("");
		cbDontShow.setFocusPainted(false);
		cbDontShow.setHorizontalAlignment(SwingConstants.CENTER);
		cbDontShow.setText("Click here if you don't want to see this announcement again today.");
		cbDontShow.addActionListener(new Announcements_cbDontShow_actionAdapter(this));
		bottomPanel.setLayout(borderLayout3);
		bottomPanel.setBorder(border2);
		lblTitle.setFont(new java.awt.Font("Dialog", 0, 24));
		lblTitle.setText("Announcements");
		jScrollPane1.getViewport().setBackground(Color.white);
		jScrollPane1.setPreferredSize(new Dimension(700, 500));
		this.setResizable(false);
		getContentPane().add(panel1);
		panel1.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(lblTitle, null);
		panel1.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(cbDontShow, BorderLayout.CENTER);
		bottomPanel.add(jButton1, BorderLayout.EAST);
		panel1.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(tbAnnouncement, null);
	}

	/**
	 * Reads with the platform default charset and appends '\n' after every line, including the
	 * last, so lines "a" and "b" give "a\nb\n" and an empty file gives "".
	 */
	private String readFileText(String fileName) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
			
		StringBuffer strBuf = new StringBuffer();
		Vector v;
		String str;

		v = new Vector();
		while((str = reader.readLine()) != null) {
			strBuf.append(str);
			strBuf.append('\n');
		}
		reader.close();

		return strBuf.toString();
	}


	/**
	 * On a read error the message itself becomes the text, so showIfExists still shows the dialog
	 * with that message.
	 */
	private void loadAnnouncementText(String fileName) {
		try {
			tbAnnouncement.setText(readFileText(fileName));
		} catch(IOException ex) {
			tbAnnouncement.setText("Problem reading file: " + ex.getMessage());
		}
	}

	/**
	 * Selecting stores 0 and clearing stores 1, so toggling back undoes the choice within the same
	 * session.
	 */
	void cbDontShow_actionPerformed(ActionEvent e) {
		if (cbDontShow.isSelected()) {
			secretary.remember("Show Announcements", 0);
		}
		else {
			secretary.remember("Show Announcements", 1);
		}
	}

	void jButton1_actionPerformed(ActionEvent e) {
		this.setVisible(false);
	}
	
	/**
	 * Both checks are needed: a file that exists but is empty leaves the text empty and nothing is
	 * shown.
	 */
	public void showIfExists() {
		if (fileExists && tbAnnouncement.getText().length() > 0) {
			this.setVisible(true);
		}
	}
	
}

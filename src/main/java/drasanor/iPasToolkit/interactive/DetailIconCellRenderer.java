/*
 * Table cell renderer that shows an icon for a cell's attachment ID. The icon depends on whether
 * the student's assessment PNG and WAV exist locally or online, as reported by the librarian.
 * Local files give a green icon; failing that, online files give a yellow one, but only once the
 * librarian reports the online check as done; otherwise the icon is gray. Each call builds a new
 * centered label.
 */
package drasanor.iPasToolkit.interactive;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;

import jbc.grid.JbcCellRendererDate;

public class DetailIconCellRenderer extends JbcCellRendererDate {

	boolean hasLocalPng = false, hasLocalWav = false,
			hasOnlinePng = false, hasOnlineWav = false;
	IPasStudentTable data;

	/**
	 * Taken from the table when the renderer is built, so every cell is looked up for that one
	 * student.
	 */
	String studentID;
	IPasLibrarian librarian = null;
	
	public DetailIconCellRenderer(IPasStudentTable data, IPasLibrarian librarian) {
		super();
		this.data = data;
		this.studentID = data.getIPasID();
		this.librarian = librarian;
	}

	/**
	 * The PNG and WAV results pick the Png, Wav or PngWav variant of the chosen color; the has
	 * fields keep only the results of the most recent lookup.
	 */
	private String getIconPath(long attachmentID) {
		if (this.librarian == null)
			return "lib/images/graynoattach.png";

		String name = "GrayNoAttach";
		
	    this.hasLocalPng = this.librarian.isLocalAssessmentAvailable(this.studentID,
	    	OnlineFileInfo.STUDENT_ASSESSMENT_PNG,
		    attachmentID);
	    
	    this.hasLocalWav = this.librarian.isLocalAssessmentAvailable(this.studentID,
	    	OnlineFileInfo.STUDENT_ASSESSMENT_WAV,
		    attachmentID);
	    
	    if (this.hasLocalPng | this.hasLocalWav) {
	    	if (this.hasLocalPng && !this.hasLocalWav)
	    		name = "GreenPng";
	    	else if (!this.hasLocalPng && this.hasLocalWav)
	    		name = "GreenWav";
	    	else
	    		name = "GreenPngWav";
	    } else {
	    	if (!this.librarian.isOnlineChecked())
				name = "GrayNoAttach";
	    	else {
	    		this.hasOnlinePng = this.librarian.isOnlineAssessmentAvailable(this.studentID,
		    			OnlineFileInfo.STUDENT_ASSESSMENT_PNG,
			    		attachmentID);

	    		this.hasOnlineWav = this.librarian.isOnlineAssessmentAvailable(this.studentID,
		    			OnlineFileInfo.STUDENT_ASSESSMENT_WAV,
			    		attachmentID);

	    		if (this.hasOnlinePng | this.hasOnlineWav) {
	    			if (this.hasOnlinePng && !this.hasOnlineWav)
	    				name = "YellowPng" ;
	    			else if (!this.hasOnlinePng && this.hasOnlineWav)
	    				name = "YellowWav" ;
	    			else 
	    				name = "YellowPngWav";
	    		}
	    	}
	    }
	    
	    return "lib/images/" + name + ".png";
	}
	
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {
		
		this.data.getRowAt(row);
		
		// The cell value is expected to be a Long attachment ID.
		String imageName = getIconPath(((Long) value).longValue());
		if (imageName == null) return null;
		
		JLabel label = (JLabel) new JLabel(new ImageIcon(imageName));
		label.setIconTextGap(0);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setText(null);
		return label;
	}

}

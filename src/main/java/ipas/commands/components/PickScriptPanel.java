/*
 * Lists script files by title, shows the chosen script's description, and offers a "Next >" button
 * whose listeners the caller adds. setScriptList builds one ListItem per file name, reading each
 * file three times to get its ID, title and description lines, and then selects the first entry.
 * setValue and setSelectedScript move the selection by file name or by ID. A selection change
 * fills the description area, enables the button and plays a click through Crew unless
 * suppressSound is set, which each programmatic selection raises for its duration. Enter and a
 * double-click both press the accept button.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;

import ipas.Constants;
import ipas.commands.CmdParameters;
import ipas.commands.CmdScript;
import ipas.crew.Crew;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

import drasanor.iPasToolkit.interactive.LessonListItem;

/**
* Panel for picking a script from a list
*/

public class PickScriptPanel extends JPanel
{
	/**
	 * Held true only while setScriptList, setValue, setSelectedScript or doClickAccept run, so
	 * that selections made by code stay silent and only user picks click.
	 */
	private boolean suppressSound = false; // don't play sounds when this is true
	/**
	 * Set only by the two-argument constructor; onSelectionChanged plays its click effect through
	 * it.
	 */
	private Crew crew;
	/**
	 * Holds ListItem entries in the order of the file array given to setScriptList; the index
	 * getters below read it directly.
	 */
	private DefaultListModel scriptListModel = new DefaultListModel();
	private JList list = new JList();
	private Border textBorder;
	private Border emptyBorder;
	private Border bevelBorder;
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private JPanel southPanel = new JPanel();
	private JPanel northPanel = new JPanel();
	private JbcBevelText headingText = new JbcBevelText();
	private BorderLayout southLayout = new BorderLayout();
	private JScrollPane listScroll = new JScrollPane();
	private JPanel buttonPanel = new JPanel();
	private JbcEllipticPushButton acceptButton = new JbcEllipticPushButton();
	private JTextArea descriptionArea = new JTextArea();
	private BorderLayout buttonLayout = new BorderLayout();
	private BoxLayout2 boxLayout = new BoxLayout2();

	/**
	 * One script file, read as soon as it is built; the full path is path and fileName joined with
	 * no separator added, so path must end with its own separator.
	 */
	private class ListItem
	{
		String fileName;
		/**
		 * -1 when the first line can't be read or parsed.
		 */
		long scriptID;
		/**
		 * Null when no line with the script command is found or the file can't be read.
		 */
		String scriptTitle;
		/**
		 * Null when the file has no CONT lines or can't be read.
		 */
		String description;
		public ListItem(String path, String fileName)
		{
			this.fileName = fileName;
			scriptID = readScriptID(path+fileName);
			scriptTitle = readScriptTitle(path+fileName);
			description = readDescription(path+fileName);
		}
		/**
		 * The list shows this title, because MyCellRenderer calls toString on each entry.
		 */
		public String toString()
		{
			return scriptTitle;
		}
	}
	/**
	 * Reuses one label for every row, copying the list's selection or normal colours, font and
	 * enabled state; it must be opaque for the background colour to paint.
	 */
	private class MyCellRenderer extends JLabel implements ListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			String s = value.toString();
			setText(s);
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}
	/**
	* Construct the panel
	*/
	public PickScriptPanel()
	{
		// Layout errors are printed and not rethrown, so the panel may end up only partly built.
		try
		{
			initUI();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	* Construct the panel
	*/
	public PickScriptPanel(Crew crew, CmdScript script)
	{
		// Builds the widgets first, then wires in the model and renderer; only this constructor
		// attaches scriptListModel, so entries from setScriptList show only in panels made this
		// way.
		this();
		this.crew = crew;

		// The heading from the script command replaces the placeholder set in initUI.
		headingText.setText(script.getScriptHeading());
		list.setModel(scriptListModel);
		list.setCellRenderer(new MyCellRenderer());
	}
	/**
	* Component initialization
	*
	* @exception Exception
	*/
	private void initUI() throws Exception
	{
		// Etched outline with 5 px of inner padding, used around the description text.
		textBorder = BorderFactory.createCompoundBorder
		(
			BorderFactory.createEtchedBorder(new Color(3, 3, 3), Color.black),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);
		// 20 px margin around the south area.
		emptyBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		bevelBorder = BorderFactory.createCompoundBorder
		(
			BorderFactory.createBevelBorder
			(
				BevelBorder.RAISED,
				Color.white,
				Color.white,
				new Color(99, 99, 99),
				new Color(142, 142, 142)
			),
			BorderFactory.createEmptyBorder(10, 10, 10, 10)
		);

		//  set Layout
		this.setLayout(mainLayout);

		// header
		headingText.setText("Script Heading");
		// Style 0 is Font.PLAIN; the 1 used further down is Font.BOLD.
		headingText.setFont(new java.awt.Font("Dialog", 0, 24));

		// center panel
		centerPanel.setLayout(boxLayout);

		// south panel
		southPanel.setLayout(southLayout);
		southPanel.setBorder(emptyBorder);
		southPanel.setOpaque(false);
		// In the SOUTH slot only the 170 px height counts; BorderLayout stretches the width.
		southPanel.setPreferredSize(new Dimension(179, 170));

		// list
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				onSelectionChanged(e);
			}
		});
		listScroll.getViewport().setBackground(Color.lightGray);
		listScroll.setBorder(BorderFactory.createRaisedBevelBorder());
		// Caps the list at 500 px wide inside the vertical box, while 32767 leaves its height
		// free.
		listScroll.setMaximumSize(new Dimension(500, 32767));
		listScroll.setOpaque(false);
		list.setBackground(Color.lightGray);
		list.setFont(new java.awt.Font("Dialog", 1, 12));
		list.setBorder(BorderFactory.createLoweredBevelBorder());
		list.setOpaque(false);
		list.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				onKeyPressed(e);
			}
		});
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				onMouseClicked(e);
			}
		});

		// north
		northPanel.setOpaque(false);
		centerPanel.setBackground(Color.gray);
		centerPanel.setOpaque(false);
		setBackground(Constants.DEFAULT_PAGE_BACKGROUND);

		// accept button
		acceptButton.setEnabled(false);
		// The button starts disabled; onSelectionChanged enables it once an entry is selected.
		acceptButton.setPreferredSize(new Dimension(110, 110));
		acceptButton.setBorder(BorderFactory.createEtchedBorder());
		acceptButton.setText("Next >");
		acceptButton.setFont(new java.awt.Font("Dialog", 1, 12));

		// description area
		descriptionArea.setBackground(Color.darkGray);
		descriptionArea.setFont(new java.awt.Font("Dialog", 0, 14));
		descriptionArea.setForeground(Color.green);
		descriptionArea.setBorder(textBorder);
		// A tiny fixed preferred size keeps long descriptions from enlarging the button panel; the
		// CENTER slot still gives the area all the leftover space.
		descriptionArea.setPreferredSize(new Dimension(21, 21));
		descriptionArea.setEditable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);

		// button panel
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.setBorder(bevelBorder);
		buttonPanel.setPreferredSize(new Dimension(155, 130));
		// Axis 1 is BoxLayout.Y_AXIS, so centerPanel stacks its content vertically.
		boxLayout.setAxis(1);

		// Resulting tree: the heading in NORTH, the scrolled list in CENTER, and in SOUTH the
		// button panel with the description in its centre and the accept button on its east side.
		add(centerPanel,     BorderLayout.CENTER);
		listScroll.getViewport().add(list, null);
		add(southPanel, BorderLayout.SOUTH);
		add(northPanel, BorderLayout.NORTH);
		northPanel.add(headingText, null);
		southPanel.add(buttonPanel, BorderLayout.NORTH);
		buttonPanel.add(acceptButton, BorderLayout.EAST);
		buttonPanel.add(descriptionArea,      BorderLayout.CENTER);
		centerPanel.add(listScroll, null);
	}
	/**
	 * Each index getter returns null for an index outside the model, and otherwise reads that
	 * field of the ListItem at the index.
	 */
	private String getScriptTitle(int index)
	{
		return ((index < 0)|(index >= scriptListModel.size())) ? null : ((ListItem)scriptListModel.elementAt(index)).scriptTitle;
	}
	private String getFileName(int index)
	{
		return ((index < 0)|(index >= scriptListModel.size())) ? null : ((ListItem)scriptListModel.elementAt(index)).fileName;
	}
	private long getScriptID(int index)
	{
		return ((index < 0)|(index >= scriptListModel.size())) ? null : ((ListItem)scriptListModel.elementAt(index)).scriptID;
	}
	private String getDescription(int index)
	{
		return ((index < 0)|(index >= scriptListModel.size())) ? null : ((ListItem)scriptListModel.elementAt(index)).description;
	}
	/**
	* Return the title of a movie script
	*/
	private String readScriptTitle(String fullFileName)
	{
		// Scans the file line by line and returns the value of the first line whose command
		// matches CmdScript.ID. It returns null if no line matches or a read fails, and the stream
		// is closed on every path.
		InputStream stream = null;
		try
		{
		   // The plain path is turned into a file URL before opening.
		   URL url = new URL("file:" + fullFileName);
		   stream = url.openStream();
		   BufferedReader reader = new BufferedReader (new InputStreamReader(stream));
		   String str;
		   while((str = reader.readLine()) != null)
		   {
				CmdParameters p = new CmdParameters(null, str);
			   if (p.isCommand(CmdScript.ID))
			   {
						stream.close();
						return p.getValue();
			   }
		   }
			stream.close();
		   return null;
		} catch(Exception e)
		{
		   try { if (stream != null) stream.close(); } catch(Exception e2) {}
		   return null;
		}
	}
	/**
	 * Collects the values of the first run of consecutive CONT lines, each followed by a newline,
	 * and skips any other lines before that run. For the lines SCRIPT, CONT a, CONT b, END the
	 * result is "a\nb\n". It returns null when there is no CONT line or reading fails.
	 */
	private String readDescription(String fullFileName)
	{
		InputStream stream = null;
		try
		{
		   URL url = new URL("file:" + fullFileName);
		   stream = url.openStream();
		   BufferedReader reader = new BufferedReader (new InputStreamReader(stream));
		   String str;
		   StringBuffer strBuf = new StringBuffer();
		   while((str = reader.readLine()) != null)
		   {
				CmdParameters p = new CmdParameters(null, str);
				if (p.isCommand("CONT"))
				{
					strBuf.append(p.getValue());
					strBuf.append('\n');
				}
				else
				{
					// reached end of the description lines
					if (strBuf.length() > 0)
					{
						stream.close();
						return strBuf.toString();
					}
				}
		   }
			stream.close();
		   // A CONT run that lasts to the end of the file is returned here.
		   return (strBuf.length() > 0) ? strBuf.toString() : null;
		} catch(Exception e)
		{
		   try { if (stream != null) stream.close(); } catch(Exception e2) {}
		   return null;
		}
	}
	/**
	 * Reads only the first line, takes its ID parameter (null when absent) and converts it with
	 * LessonListItem.idStringToLong; it returns -1 for an empty file or any failure.
	 */
	private long readScriptID(String fullFileName)
	{
		InputStream stream = null;
		try
		{
		   URL url = new URL("file:" + fullFileName);
		   stream = url.openStream();
		   BufferedReader reader = new BufferedReader (new InputStreamReader(stream));
		   String str;
		   if ((str = reader.readLine()) != null)
		   {
				CmdParameters p = new CmdParameters(null, str);
				String str2 = p.getParamStr("ID", null);
				stream.close();
			   return LessonListItem.idStringToLong(str2);
		   }
		   stream.close();
		   return -1;
		} catch(Exception e)
		{
		   try { if (stream != null) stream.close(); } catch(Exception e2) {}
		   return -1;
		}
	}
	/**
	* Enable accept button when selection changes
	*
	* @param e ListSelectionEvent
	*/
	private void onSelectionChanged(ListSelectionEvent e)
	{
		// show the description of the selected script
		descriptionArea.setText(getDescription(list.getSelectedIndex()));
		// Enabled on every selection event, including events raised by code.
		acceptButton.setEnabled(true);

		// Skipping adjusting events gives one click per finished mouse gesture instead of one per
		// drag step.
		if (!e.getValueIsAdjusting() && !suppressSound)
			crew.playEffect("MOUSE_CLICK");
	}
	/**
	* If Enter is pressed, perform the select as if the accept button was clicked
	*
	* @param e KeyEvent
	*/
	private void onKeyPressed(KeyEvent e)
	{
		// Pressing Enter on the list acts like clicking Next.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			acceptButton.doClick();
		}
	}
	/**
	* If the list is double-clicked, perform accept button
	*
	* @param e MouseEvent
	*/
	private void onMouseClicked(MouseEvent e)
	{
		// Only a click count of exactly two triggers the accept; a third click in the same series
		// does not repeat it.
		if (e.getClickCount() == 2)
		{
			acceptButton.doClick();
		}
	}
	/**
	* Select the given file, or the first.
	*
	* @param fileName String
	*/
	private void selectFile(String fileName)
	{
		// Matches file names ignoring case, so "Intro.txt" selects an entry stored as "intro.TXT".
		// Does nothing on an empty list.
		if (scriptListModel.size() == 0)
			return;

		if (fileName != null)
		{
			ListItem item;
			for (int i=0; i<scriptListModel.size(); i++)
			{
				if (getFileName(i).equalsIgnoreCase(fileName))
				{
					item = (ListItem)scriptListModel.elementAt(i);
					// Passing true scrolls the match into view.
					list.setSelectedValue(item, true);
					return;
				}
			}
		}
		ListItem item = (ListItem)scriptListModel.elementAt(0);
		list.setSelectedValue(item, true);
	}
	/**
	 * Listeners run on each click, whether it comes from the user, Enter, a double-click or
	 * doClickAccept.
	 */
	public void addAcceptButtonListener(ActionListener listener)
	{
		acceptButton.addActionListener(listener);
	}
	public void setScriptList(String path, String[] fileList)
	{
		// Old entries are dropped, then each file is read in fileList order.
		scriptListModel.removeAllElements();

		for (int i=0; i<fileList.length; i++)
			scriptListModel.addElement(new ListItem(path, fileList[i]));

		// Raised so that the automatic first selection plays no click.
		suppressSound = true;
		selectFile(null);
		suppressSound = false;
	}
	/**
	* Just gives the list focus
	*/
	public void setStartingFocus()
	{
		list.requestFocus();
	}
	/**
	* Sets the selected list item to the given value
	*/
	public void setValue(String fileName)
	{
		suppressSound = true;
		selectFile(fileName);
		suppressSound = false;
	}
	/**
	 * Selects the first entry whose ID equals scriptID, or the first entry when none matches; does
	 * nothing on an empty list. suppressSound is lowered again on both exit paths past the empty
	 * check.
	 */
	public void setSelectedScript(long scriptID)
	{
		if (scriptListModel.size() == 0)
			return;

		// find the item with this ID
		suppressSound = true;
		for (int i=0; i<scriptListModel.size(); i++)
		{
			if (getScriptID(i) == scriptID)
			{
				list.setSelectedValue(((ListItem)scriptListModel.elementAt(i)), true);
				suppressSound = false;
				return;
			}
		}
		// else just pick the first item in the list
		list.setSelectedValue(((ListItem)scriptListModel.elementAt(0)), true);
		suppressSound = false;
	}
	public String getSelectedFileName()
	{
		// -1 means nothing is selected, which gives null.
		int index = list.getSelectedIndex();
		return (index == -1) ? null : getFileName(index);
	}
	public long getSelectedScriptID()
	{
		int index = list.getSelectedIndex();
		// Returns -1 when nothing is selected.
		return (index == -1) ? -1 : getScriptID(index);
	}
	/**
	* Presses the accept button
	* without playing a sound
	*/
	public void doClickAccept()
	{
		// The flag stays raised while doClick runs and is cleared afterwards.
		suppressSound = true;
		acceptButton.doClick();
		suppressSound = false;
	}
	/**
	* Set the decorated colors.
	*/
	public void decorate(Decorator decorator)
	{
		// Only the heading colour follows the decorator.
		headingText.setForeground(decorator.stageFontColor);
	}
}

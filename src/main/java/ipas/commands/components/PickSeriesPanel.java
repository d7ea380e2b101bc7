/*
 * Lists lesson series folder names and, for the selected one, shows its description and logo and
 * keeps the group and script headings read from that folder's series.ini. Selecting an entry
 * reloads that file, then searches for a logo, then enables the "Next >" button. Enter and a
 * double-click press that button, whose listeners the caller adds. setSeriesList, setValue and
 * doClickAccept change the selection or press the button with the click sound held off. getValue,
 * getGroupHeading and getScriptHeading report the state left by the last selection.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;

import ipas.Constants;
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
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

import drasanor.toolkit.IniFile;

/**
* Panel for picking a lesson series from a list
*/

public class PickSeriesPanel extends JPanel
{
	/**
	 * The click plays only while this is true. It starts false and is first set true when
	 * setSeriesList, setValue or doClickAccept finishes, and each of those lowers it while it
	 * works.
	 */
	private boolean suppressSound = false; // don't play sounds when it is false
	private Crew crew;
	/**
	 * This and scriptHeading are filled from series.ini on each selection, and both fall back to
	 * "Pick from the list."
	 */
	private String groupHeading = "";
	private String scriptHeading = "";
	/**
	 * Logo file named in series.ini, or null; loadSeriesInfo sets it and updateLogo reads it.
	 */
	private String logoFileName = null;
	/**
	 * Holds the series folder names as Strings from setSeriesList; onSelectionChanged casts the
	 * selection to String.
	 */
	private JList list = new JList();
	private BorderLayout mainLayout = new BorderLayout();
	private JPanel centerPanel = new JPanel();
	private JScrollPane listScroll = new JScrollPane();
	private Border textBorder;
	private Border bevelBorder;
	private JPanel southPanel = new JPanel();
	private JLabel logoLabel = new JLabel();
	private JPanel footerPanel = new JPanel();
	private JbcEllipticPushButton acceptButton = new JbcEllipticPushButton();
	private JTextArea descriptionArea = new JTextArea();
	private BorderLayout logoLayout = new BorderLayout();
	private BorderLayout footerLayout = new BorderLayout();
	private JPanel logoPanel = new JPanel();
	private BorderLayout southLayout = new BorderLayout();
	private Border emptyBorder;
	private JPanel northPanel = new JPanel();
	private JbcBevelText headingText = new JbcBevelText();
	private BoxLayout2 boxLayout = new BoxLayout2();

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
	public PickSeriesPanel()
	{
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
	public PickSeriesPanel(Crew crew)
	{
		this();
		this.crew = crew;
		list.setCellRenderer(new MyCellRenderer());
	}
	/**
	* Component initialization
	*
	* @exception Exception
	*/
	private void initUI() throws Exception
	{
		// Plain 10 px padding inside the description area.
		textBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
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

		emptyBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);

		//  set Layout
		this.setLayout(mainLayout);

		// center panel
		centerPanel.setLayout(boxLayout);

		// list
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				onSelectionChanged(e);
			}
		});
		listScroll.setBorder(BorderFactory.createRaisedBevelBorder());
		// Width is capped at 500 px; 32767 leaves the height free.
		listScroll.setMaximumSize(new Dimension(500, 32767));
		setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
		centerPanel.setOpaque(false);
		list.setBackground(Color.lightGray);
		list.setFont(new java.awt.Font("Dialog", 1, 12));
		list.setBorder(BorderFactory.createLoweredBevelBorder());
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				onMouseClicked(e);
			}
		});
		list.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				onKeyPressed(e);
			}
		});

		// logo label
		logoLabel.setBackground(Color.gray);
		logoLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		logoLabel.setOpaque(true);
		logoLabel.setPreferredSize(new Dimension(100, 100));
		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// some footer stuff
		footerPanel.setLayout(footerLayout);
		footerPanel.setBorder(bevelBorder);
		// Footer height is 134 px; the width comes from the centre slot of the south panel.
		footerPanel.setPreferredSize(new Dimension(179, 134));
		acceptButton.setEnabled(false);
		acceptButton.setPreferredSize(new Dimension(100, 100));
		acceptButton.setBorder(BorderFactory.createEtchedBorder());
		acceptButton.setText("Next >");
		acceptButton.setBackground(Color.lightGray);
		acceptButton.setFont(new java.awt.Font("Dialog", 1, 12));
		descriptionArea.setBackground(Color.darkGray);
		descriptionArea.setFont(new java.awt.Font("Dialog", 0, 14));
		descriptionArea.setForeground(Color.green);
		descriptionArea.setBorder(textBorder);
		// A tiny fixed preferred size keeps long text from enlarging the footer; the CENTER slot
		// still fills the leftover space.
		descriptionArea.setPreferredSize(new Dimension(21, 21));
		descriptionArea.setEditable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		logoPanel.setLayout(logoLayout);
		logoPanel.setPreferredSize(new Dimension(100, 100));
		southPanel.setLayout(southLayout);
		southPanel.setBorder(emptyBorder);
		southPanel.setOpaque(false);
		// In the SOUTH slot only the 164 px height counts.
		southPanel.setPreferredSize(new Dimension(10, 164));
		northPanel.setOpaque(false);
		headingText.setText("Pick a Lesson Series or Activity");
		headingText.setToolTipText("");
		headingText.setFont(new java.awt.Font("Dialog", 0, 24));
		boxLayout.setAxis(BoxLayout.Y_AXIS);

		// Tree: the heading in NORTH, the scrolled list in CENTER, and in SOUTH a footer with the
		// logo west, the description centre and the accept button east.
		add(centerPanel,     BorderLayout.CENTER);
		listScroll.getViewport().add(list, null);
		add(southPanel, BorderLayout.SOUTH);
		southPanel.add(footerPanel, BorderLayout.CENTER);
		footerPanel.add(descriptionArea,      BorderLayout.CENTER);
		footerPanel.add(acceptButton, BorderLayout.EAST);
		footerPanel.add(logoPanel, BorderLayout.WEST);
		logoPanel.add(logoLabel, BorderLayout.CENTER);

		add(northPanel, BorderLayout.NORTH);
		northPanel.add(headingText, null);
		centerPanel.add(listScroll, null);
	}
	/**
	* Reads series.ini and populates description, groupHeading, scriptHeading, logoFileName
	*
	* @param path String
	*/
	private void loadSeriesInfo(String path)
	{
		// The path is a folder name relative to Constants.LESSON_PATH; the third argument to each
		// getLine is the value used when the key is absent.
		IniFile seriesInfo = new IniFile(Constants.LESSON_PATH+path+"/series.ini");
		// The description defaults to the folder name, and each '/' becomes a line break, so
		// "Maths/Year 2" shows as two lines.
		descriptionArea.setText(seriesInfo.getLine("Settings", "Desc", path).replace('/','\n'));
		groupHeading = seriesInfo.getLine("Settings", "Group Heading", "Pick from the list.");
		scriptHeading = seriesInfo.getLine("Settings", "Script Heading", "Pick from the list.");
		logoFileName = seriesInfo.getLine("Settings", "Logo", null);
	}
	/**
	 * Returns null rather than an empty icon when the file doesn't exist.
	 */
	private ImageIcon loadIcon(String path)
	{
		if (new File(path).exists())
			return new ImageIcon(path);
		return null;
	}
	/**
	 * Tries, in order, the series.ini Logo name in the series folder, then logo.jpg, logo.png and
	 * logo.gif there, then the Logo name under Constants.IMAGES_PATH, and the first existing file
	 * wins. If none exists, the logo panel is hidden and the earlier icon stays on the hidden
	 * label.
	 */
	private void updateLogo(String path)
	{
		if (path == null)
			return;
		ImageIcon logoIcon = null;
		// look for suggested logo file: series/name/series.ini logo = "logo.jpg"
		if (logoIcon == null)
		{
			if (logoFileName != null)
				logoIcon = loadIcon(Constants.LESSON_PATH+path+'/'+logoFileName);
		}
		// look for default logo: series/name/logo.jpg, logo.png or logo.gif
		if (logoIcon == null)
			logoIcon = loadIcon(Constants.LESSON_PATH+path+"/logo.jpg");
		if (logoIcon == null)
			logoIcon = loadIcon(Constants.LESSON_PATH+path+"/logo.png");
		if (logoIcon == null)
			logoIcon = loadIcon(Constants.LESSON_PATH+path+"/logo.gif");
		// look in images folder for suggested logo
		if (logoIcon == null)
			if (logoFileName != null)
				logoIcon = loadIcon(Constants.IMAGES_PATH+logoFileName);

		if (logoIcon != null)
		{
			logoLabel.setIcon(logoIcon);
			logoPanel.setVisible(true);
		}
		else
			logoPanel.setVisible(false);
	}
	/**
	* Display the description of the selected path
	*
	* @param e ListSelectionEvent
	*/
	private void onSelectionChanged(ListSelectionEvent e)
	{
		// Null when the selection is cleared; the button is then disabled and nothing is loaded.
		String value = (String)list.getSelectedValue();
		if (value == null)
		{
			acceptButton.setEnabled(false);
			return;
		}
		// loadSeriesInfo must run first, because updateLogo reads the logoFileName it sets.
		loadSeriesInfo(value);
		updateLogo(value);
		acceptButton.setEnabled(true);

		// Plays once per finished gesture, and only while suppressSound is true.
		if (!e.getValueIsAdjusting() && suppressSound)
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
		// Only a click count of exactly two triggers the accept.
		if (e.getClickCount() == 2)
		{
			acceptButton.doClick();
		}
	}
	/**
	 * Replaces the list data and selects the first entry, which loads that entry's series.ini;
	 * with an empty array nothing is selected.
	 */
	public void setSeriesList(String[] seriesList)
	{
		suppressSound = false;
		list.setListData(seriesList);
		list.setSelectedIndex(0);
		suppressSound = true;
	}
	public void addAcceptButtonListener(ActionListener listener)
	{
		acceptButton.addActionListener(listener);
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
	public void setValue(String value)
	{
		// Selects the named series, or the first entry for null, without a click.
		suppressSound = false;
		if (value != null)
			list.setSelectedValue(value, true);
		else
			list.setSelectedIndex(0);
		suppressSound = true;
	}
	/**
	* Presses the accept button
	* without playing a sound
	*/
	public void doClickAccept()
	{
		// The flag stays false while doClick runs and is set true afterwards.
		suppressSound = false;
		acceptButton.doClick();
		suppressSound = true;
	}
	/**
	 * Both headings reflect the last selected series and are empty strings before any selection.
	 */
	public String getGroupHeading()
	{
		return groupHeading;
	}
	public String getScriptHeading()
	{
		return scriptHeading;
	}
	/**
	 * Selected folder name, or null when nothing is selected.
	 */
	public String getValue()
	{
		return (String)list.getSelectedValue();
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

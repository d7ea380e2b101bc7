/*
 * Shows a list of groups to pick from, a description and logo for the selected group, and a Next
 * button whose listeners the caller adds. The list is filled either from the subfolders of a
 * groups folder or from a given array of lines. Each selection change reads that group's
 * group.txt, which sets the shared logoName field, and then picks a logo. Enter and double-click
 * both act as a click on Next. The clickSoundEnabled flag keeps selections made by code silent, so
 * only selections the user makes play the click effect.
 */
package ipas.commands.components;

import com.borland.jbcl.layout.BoxLayout2;

import ipas.Constants;
import ipas.commands.CmdScript;
import ipas.crew.Crew;
import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcEllipticPushButton;

public class PickGroupPanel extends JPanel {

  /**
   * Wraps one raw line; toString gives the text the list shows. A line starting with "+" shows
   * only the part after its first '.', so "+2.Alpha" shows "Alpha". With no '.', indexOf gives -1
   * and substring(0) keeps the whole line, "+" included.
   */
  private class LineItem {
    String line;

    public LineItem(String line) {
      this.line = line;
    }

    public String toString() {
      if (line.startsWith("+")) {
        int pos = line.indexOf('.');
        return line.substring(pos + 1);
      }
      else
        return line;
    }
  }

  /**
   * A JLabel is not opaque by default, so setOpaque(true) is what lets the selection background
   * colors show.
   */
  private class MyCellRenderer extends JLabel implements ListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      String s = value.toString();
      setText(s);

      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      } else {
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
   * Read only by onSelectionChanged; the constructors and setValue hold it false while they
   * select, so their selection events make no sound.
   */
  private boolean clickSoundEnabled = false;
  private Crew crew;
  /**
   * Reset to null at the start of each loadGroupInfo call and read right after it by updateLogo,
   * so it always belongs to the current selection.
   */
  private String logoName = null;
  private DefaultListModel listModel = new DefaultListModel();
  /**
   * The array constructor leaves this as the empty string, so group.txt and logo paths built from
   * it start with "/".
   */
  private String groupsPath = "";

  private BorderLayout mainLayout = new BorderLayout();
  private JPanel centerPanel = new JPanel();
  private JPanel southPanel = new JPanel();
  private JPanel northPanel = new JPanel();
  private JbcBevelText headingText = new JbcBevelText();
  private BorderLayout southLayout = new BorderLayout();
  private JScrollPane listScrollPane = new JScrollPane();
  private JList groupList = new JList();
  private Border textAreaBorder;
  private Border southPanelBorder;
  private JPanel buttonPanel = new JPanel();
  private JPanel logoPanel = new JPanel();
  private JbcEllipticPushButton nextButton = new JbcEllipticPushButton();
  private JTextArea descriptionArea = new JTextArea();
  private BorderLayout buttonLayout = new BorderLayout();
  private Border buttonPanelBorder;
  private JLabel logoLabel = new JLabel();
  private BorderLayout logoLayout = new BorderLayout();
  private BoxLayout2 boxLayout = new BoxLayout2();

  public PickGroupPanel() {
    try {
      initComponents();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * initComponents must run first because it builds the list and panels that loadGroups and
   * setModel use. No item is selected here, so Next stays disabled until the user picks one. Any
   * exception is printed, and the panel is kept in whatever state it reached.
   */
  public PickGroupPanel(Crew crew, CmdScript cmdScript, String groupsPath) {
    clickSoundEnabled = false;
    try {
      initComponents();

      this.crew = crew;
      this.groupsPath = groupsPath;
      loadGroups(groupsPath);

      groupList.setModel(listModel);
      groupList.setCellRenderer(new MyCellRenderer());

      headingText.setText(cmdScript.getGroupHeading());

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    clickSoundEnabled = false;
  }

  /**
   * The model is set before any selection so that the selection listener finds the items. solo
   * names a line to preselect, matched ignoring case, and otherwise the first item is taken. Each
   * selection runs onSelectionChanged. setValue leaves clickSoundEnabled true, so it is cleared
   * again at the end.
   */
  public PickGroupPanel(Crew crew, String groupHeading, String[] groupPicks, String solo) {
    clickSoundEnabled = false;
    try {
      initComponents();

      this.crew = crew;

      groupList.setModel(listModel);
      groupList.setCellRenderer(new MyCellRenderer());

      listModel.removeAllElements();
      for (int i = 0; i < groupPicks.length; i++) {
        listModel.addElement(new LineItem(groupPicks[i]));
      }

      if (solo != null) {
        setValue(solo);
      }
      else {
        groupList.setSelectedIndex(0);
      }

      headingText.setText(groupHeading);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    clickSoundEnabled = false;
  }

  /**
   * Builds the whole layout once. The heading sits north, the list sits in a vertical box in the
   * center, and the logo, description and Next button sit in the south. Next starts disabled and
   * is only enabled by a selection change.
   */
  private void initComponents() throws Exception {
    textAreaBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(new Color(3, 3,
        3), Color.black), BorderFactory.createEmptyBorder(10, 10, 10, 10));
    southPanelBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
    buttonPanelBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white,
        Color.white, new Color(99, 99, 99), new Color(142, 142, 142)),
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.setLayout(mainLayout);
    headingText.setText("Group Heading");
    headingText.setFont(new Font("Dialog", 0, 24));
    centerPanel.setLayout(boxLayout);
    southPanel.setLayout(southLayout);
    southPanel.setBorder(southPanelBorder);
    southPanel.setOpaque(false);
    southPanel.setPreferredSize(new Dimension(179, 164));
    groupList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        onSelectionChanged(e);
      }
    });
    listScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    listScrollPane.setAutoscrolls(true);
    listScrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
    // The minimum and maximum widths are equal, so the vertical box layout holds the list at 500
    // pixels wide and only lets it grow in height.
    listScrollPane.setMaximumSize(new Dimension(500, 32767));
    listScrollPane.setMinimumSize(new Dimension(500, 22));
    listScrollPane.setPreferredSize(new Dimension(25, 25));
    this.setBackground(Constants.DEFAULT_PAGE_BACKGROUND);
    northPanel.setOpaque(false);
    centerPanel.setOpaque(false);
    groupList.setBackground(Color.lightGray);
    groupList.setFont(new Font("Dialog", 1, 12));
    groupList.setBorder(BorderFactory.createLoweredBevelBorder());
    // Single selection means getSelectedValue gives the one chosen item.
    groupList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    groupList.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        onMouseClicked(e);
      }
    });
    groupList.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        onKeyPressed(e);
      }
    });
    logoPanel.setBackground(Color.gray);
    logoPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    logoPanel.setPreferredSize(new Dimension(100, 100));
    logoPanel.setLayout(logoLayout);
    nextButton.setEnabled(false);
    nextButton.setPreferredSize(new Dimension(100, 100));
    nextButton.setBorder(BorderFactory.createEtchedBorder());
    nextButton.setText("Next >");
    nextButton.setFont(new Font("Dialog", 1, 12));
    descriptionArea.setBackground(Color.darkGray);
    descriptionArea.setFont(new Font("Dialog", 0, 24));
    descriptionArea.setForeground(Color.green);
    descriptionArea.setBorder(textAreaBorder);
    descriptionArea.setPreferredSize(new Dimension(21, 21));
    descriptionArea.setEditable(false);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    buttonPanel.setLayout(buttonLayout);
    buttonPanel.setBorder(buttonPanelBorder);
    boxLayout.setAxis(BoxLayout.Y_AXIS);
    this.add(centerPanel, BorderLayout.CENTER);
    listScrollPane.getViewport().add(groupList, null);
    this.add(southPanel, BorderLayout.SOUTH);
    this.add(northPanel, BorderLayout.NORTH);
    northPanel.add(headingText, null);
    southPanel.add(buttonPanel, BorderLayout.CENTER);
    buttonPanel.add(logoPanel, BorderLayout.WEST);
    logoPanel.add(logoLabel, BorderLayout.CENTER);
    buttonPanel.add(nextButton, BorderLayout.EAST);
    buttonPanel.add(descriptionArea, BorderLayout.CENTER);
    centerPanel.add(listScrollPane, null);
  }

  private void onKeyPressed(KeyEvent e) {
    // Enter in the list acts as pressing Next, so the same accept listeners run.
    if (e.getKeyCode() == e.VK_ENTER) {
      nextButton.doClick();
    }
  }

  /**
   * Lists the subfolders of the path, skipping "shared files" and "scripts" in any case. If the
   * path is not a folder, list returns null; that case and the case of no matching folders both
   * add a single "scripts" item.
   */
  private void loadGroups(String sceneGroupPath) {
    File directory = new File(sceneGroupPath);
    FilenameFilter filter = new FilenameFilter() {
      public boolean accept(File dir, String name) {
        if (name.equalsIgnoreCase("shared files")) {
          return false;
        }
        if (name.equalsIgnoreCase("scripts")) {
          return false;
        }
        return new File(dir, name).isDirectory();
      }
    };
    listModel.removeAllElements();
    String groupNames[] = directory.list(filter);
    if (groupNames == null || groupNames.length == 0) {
      listModel.addElement(new LineItem("scripts"));
    }
    else {
      for (int i = 0; i < groupNames.length; i++) {
        ((DefaultListModel)listModel).addElement(new LineItem(groupNames[i]));
      }
    }
  }

  /**
   * Reads groupsPath/groupName/group.txt. Lines starting with '.' become description lines without
   * the dot. A line starting with LOGO in any case gives logoName as the trimmed text after its
   * first '=', so "Logo = crest.png" gives "crest.png". If the file can't be read, logoName stays
   * null and the description shows the selected item's display text in the larger font.
   */
  private void loadGroupInfo(String groupName) {
    try {
      logoName = null;

      String propsFilename = groupsPath + '/' + groupName + "/group.txt";
      URL url = new URL("file:" + propsFilename);
      InputStream stream = url.openStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

      String str;
      StringBuffer strBuf = new StringBuffer();
      while ((str = reader.readLine()) != null) {
        if (str.startsWith(".")) {
          strBuf.append(str.substring(1));
          strBuf.append('\n');
        }

        if ( str.toUpperCase().startsWith("LOGO")) {
          int pos = str.indexOf('=') + 1;
          logoName = str.substring(pos).trim();
        }
      }
      stream.close();

      descriptionArea.setText(strBuf.toString());
      descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 14));
    }
    catch (Exception e) {
      descriptionArea.setFont(new Font("Dialog", Font.PLAIN, 24));
      descriptionArea.setText(((LineItem)groupList.getSelectedValue()).toString());
    }
  }

  /**
   * A null return lets updateLogo fall through to its next candidate file.
   */
  private ImageIcon loadImageIfExists(String filename) {
    File file = new File(filename);
    if (file.exists()) {
      return new ImageIcon(filename);
    }
    else
      return null;
  }

  /**
   * Candidates are tried in order: the LOGO file from group.txt, logo.jpg, then logo.gif in the
   * group folder, then groupName.jpg under the images path. The first file that exists wins; if
   * none exists, the logo panel is hidden.
   */
  private void updateLogo(String groupName, String logoName) {
    ImageIcon logoIcon;

    // Quit if the groups folder is not known.

    if (groupsPath == null)
      return;

    // Clear the logo. Things might not exist.

    logoIcon = null;

    // Load the logo from the group.txt, if the field exists. The file name
    // is relative to group folder.

    if (logoIcon == null && logoName != null) {
      logoIcon = loadImageIfExists(groupsPath + '/' + groupName + '/' + logoName);
    }

    // Load the logo from the group folder.

    if (logoIcon == null) {
      logoIcon = loadImageIfExists(groupsPath + '/' + groupName + '/' + "/logo.jpg");
    }

    // Load the logo from the group folder.

    if (logoIcon == null) {
      logoIcon = loadImageIfExists(groupsPath + '/' + groupName + '/' + "/logo.gif");
    }

    // Load the image named after the group from the images folder.

    if (logoIcon == null && groupName != null) {
      logoIcon = loadImageIfExists(Constants.IMAGES_PATH + groupName + ".jpg");
    }

    // If we have an icon, set and show the logo.

    if (logoIcon != null) {
      logoLabel.setIcon(logoIcon);
      logoPanel.setVisible(true);
    }

    // Otherwise hide the logo panel.

    else {
      logoLabel.setIcon(null);
      logoPanel.setVisible(false);
    }
  }

  /**
   * loadGroupInfo must run before updateLogo because it sets the logoName field that updateLogo is
   * given. The sound is skipped while the selection is still adjusting, so a drag plays it at most
   * once, when the drag ends.
   */
  private void onSelectionChanged(ListSelectionEvent e) {
    // Load the group info and update the logo.

    String groupName = ((LineItem)groupList.getSelectedValue()).line;
    loadGroupInfo(groupName);
    updateLogo(groupName, logoName);

    // Enabled the next button.

    nextButton.setEnabled(true);

    // Play the click sound if enables amd the value is not being adjusted.

    if (!e.getValueIsAdjusting() && clickSoundEnabled) {
      crew.playEffect("MOUSE_CLICK");
    }
  }

  private void onMouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      nextButton.doClick();
    }
  }

  public void decorate(Decorator decorator) {
    headingText.setForeground(decorator.stageFontColor);
  }

  public void setStartingFocus() {
    groupList.requestFocus();
  }

  /**
   * Compares raw lines, not displayed text, ignoring case, and returns the first match. Returns
   * null for a null line or when nothing matches.
   */
  private LineItem findLineItem(String line) {
    if (line != null) {
      for (int i=0; i<listModel.size(); i++) {
        LineItem lineItem = (LineItem) listModel.elementAt(i);
        if (lineItem.line.equalsIgnoreCase(line))
          return lineItem;
      }
    }
    return null;
  }

  /**
   * Selects the matching item and scrolls to it, or falls back to index 0, with sound off. Sound
   * is switched on afterwards, so later selections by the user click.
   */
  public void setValue(String groupName) {
    clickSoundEnabled = false;

    LineItem lineItem = findLineItem(groupName);
    if (lineItem != null) {
      groupList.setSelectedValue(lineItem, true);
    }
    else {
      groupList.setSelectedIndex(0);
    }

    clickSoundEnabled = true;
  }

  /**
   * Returns the raw line, including any "+n." prefix, not the text shown in the list.
   */
  public String getValue() {
    return ((LineItem)groupList.getSelectedValue()).line;
  }

  public int getSelectedIndex() {
    return groupList.getSelectedIndex();
  }

  public void addAcceptButtonListener(ActionListener l) {
    nextButton.addActionListener(l);
  }

  /**
   * Sound is on only while the Next listeners run, so any selection change they make plays the
   * click. Sound is off again afterwards.
   */
  public void doClickAccept() {
    clickSoundEnabled = true;
    nextButton.doClick();
    clickSoundEnabled = false;
  }

  /**
   * Gives the raw first line. DefaultListModel.firstElement throws NoSuchElementException on an
   * empty model, which the array constructor can produce with an empty array.
   */
  public String getFirstLine() {
    return ((LineItem)listModel.firstElement()).line;
  }

  public int getListSize() {
    return listModel.size();
  }
}

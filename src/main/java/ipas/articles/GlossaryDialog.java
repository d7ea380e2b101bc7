/*
 * Shows a glossary window: a table of keywords with optional thumbnail images and page lists, a
 * keyword search field, and a panel with the selected entry's definition and optional figure. The
 * constructor taking a Decorator builds a modal dialog, applies colors and fonts, and attaches the
 * table's selection listener. It then reads a text lexicon file line by line into a
 * GlossaryTableModel, which sorts the entries. Typing in the search field selects and scrolls to
 * the first keyword that begins with the typed text, and every selection change refills the
 * definition area and shows or hides the figure. The Return button only hides the dialog.
 */
package ipas.articles;

import com.borland.jbcl.layout.VerticalFlowLayout;

import ipas.crew.Decorator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jbc.beans.JbcBevelText;
import jbc.beans.JbcMetallicPushButton;

import drasanor.toolkit.Utils;

/** GlossaryDialog allows user to view the words in a lexicon and the definitions */
public class GlossaryDialog extends JDialog {

    private JPanel           mainPanel = new JPanel();
    private BorderLayout     mainLayout = new BorderLayout();
    private JPanel           northPanel = new JPanel();
    private JPanel           searchPanel = new JPanel();
    private JPanel           buttonPanel = new JPanel();
    private JbcBevelText     titleLabel = new JbcBevelText();
    private JbcMetallicPushButton returnButton = new JbcMetallicPushButton();
    private JPanel           keywordPanel = new JPanel();
    private BorderLayout     keywordLayout = new BorderLayout();
    private JbcBevelText     keywordLabel = new JbcBevelText();
    private JTextField       keywordField = new JTextField();
    private JPanel           tablePanel = new JPanel();
    private Border           searchPanelBorder;
    /**
     * Assigned in the lexicon-loading constructor; the search handler selects rows through it.
     */
    private ListSelectionModel           selectionModel;
    /**
     * Forwards every selection event of the table to selectionChanged.
     */
    private ListSelectionListener        selectionListener = new ListSelectionListener(){
        public void valueChanged(ListSelectionEvent e) {selectionChanged(e);}};
    private Border           tablePanelBorder;
    private JTextArea        definitionArea = new JTextArea();
    private BorderLayout     definitionLayout = new BorderLayout();
    private JPanel           definitionPanel = new JPanel();
    /**
     * Holds the parsed entries; the table, the search and the definition panel all address rows by
     * the same index, since no row sorter is installed on the table.
     */
    private GlossaryTableModel   tableModel = new GlossaryTableModel();
    private BorderLayout     tableLayout = new BorderLayout();
    private JTable           table = new JTable(tableModel);
    private JScrollPane      tableScrollPane = new JScrollPane(table);
    private Border           etchedBorder;
    /**
     * Visible only while the selected entry has a figure; it stacks the figure image above its
     * name.
     */
    private JPanel           figurePanel = new JPanel();
    private JLabel           figureIconLabel = new JLabel();
    private JLabel           figureNameLabel = new JLabel();
    private VerticalFlowLayout      figureLayout = new VerticalFlowLayout();
    private Border           figurePanelBorder;
    private Border           definitionBorder;


    /** Creates new form GlossaryDialog */
    public GlossaryDialog(Frame parent, String captionStr, boolean modal) {
        // Builds and lays out the widgets, sizes the window to their preferred sizes, then centers
        // it over the parent; any failure is only printed.
        super(parent, captionStr, modal);
        try {
            initComponents();
            pack();

            Utils.centerDialog(parent, this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Creates new form GlossaryDialog */
    public GlossaryDialog() {
        this(null, "", false);
    }

    /** Creates new form GlossaryDialog */
    public GlossaryDialog(Frame parent, Decorator decor,
        String filePath, String fileName) {
        // Always modal with an empty caption; an '@2:' line in the lexicon can set the caption
        // later.
        this(parent, "", true);

        this.decorate(decor);

        try{
            // The listener is attached before any rows exist, so every later selection, by click
            // or by the search field, refreshes the definition panel.
            selectionModel = table.getSelectionModel();
            selectionModel.addListSelectionListener(selectionListener);
            // Must come before loading, because each entry builds its image and figure paths from
            // this folder at the moment it is added.
            tableModel.setupGlossaryPath(filePath);
            // The file name is appended directly, so filePath must already end with a separator.
            loadGlossary(filePath + fileName);
            // Column widths and the image renderer are set after loading. If loading throws, this
            // step and the next are skipped and only the stack trace is printed.
            tableModel.setupColumns(table);
            // Nothing is selected yet, so no figure is shown at start.
            figurePanel.setVisible(false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------
    //  decorate
    // ------------------------------------------------------------------------
    /** apply the decorator's colors and fonts */
    public void decorate(Decorator decor) {

        mainPanel.setBackground(decor.colorScheme.brighter());
        titleLabel.setFont(decor.coverFont);
        titleLabel.setForeground(decor.coverFontColor);
        decor.setupStageFont(keywordLabel, 14);
        // coverFont3D switches the title's bevel depth between 1 and 0 on both axes.
        if (decor.coverFont3D) {
            titleLabel.setDepthX(1);
            titleLabel.setDepthY(1);
        }
        else {
            titleLabel.setDepthX(0);
            titleLabel.setDepthY(0);
        }
        return;
    }

    // ------------------------------------------------------------------------
    //  initComponents
    // ------------------------------------------------------------------------
    /** setup the GlossaryDialog window */
    private void initComponents() throws Exception {

        // Borders are created first because the panels below take them as they are configured.
        searchPanelBorder = BorderFactory.createEmptyBorder(0,20,0,20);
        definitionBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(99,99,99),new Color(142,142,142)),
                BorderFactory.createEmptyBorder(10, 10, 10, 10));

        tablePanelBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99,99,99),new Color(142,142,142));

        etchedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(Color.white, Color.green),
                BorderFactory.createEmptyBorder(0, 5, 0, 5));

        figurePanelBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.green, 2),
                BorderFactory.createEmptyBorder(0, 5, 0, 5));


        mainPanel.setLayout(mainLayout);
        returnButton.setPreferredSize(new Dimension(75, 30));
        returnButton.setText("Return");
        returnButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnExit_actionPerformed(e);
            }
        });
        searchPanel.setLayout(keywordLayout);
        keywordField.setPreferredSize(new Dimension(125, 21));
        // keyTyped drives the incremental search; tbKeyword_keyTyped builds the search string from
        // the current text and the typed key.
        keywordField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                tbKeyword_keyTyped(e);
            }
        });
        tablePanel.setLayout(tableLayout);
        // Placeholder text; an '@1:' lexicon line replaces it.
        titleLabel.setText("title");
        titleLabel.setFont(new Font("Dialog", 0, 18));
        keywordLabel.setRaisedBevel(false);
        keywordLabel.setText("Keyword Search:");
        keywordLabel.setFont(new Font("Dialog", 0, 14));
        searchPanel.setBorder(searchPanelBorder);
        searchPanel.setOpaque(false);
        keywordPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        tablePanel.setBorder(tablePanelBorder);
        northPanel.setOpaque(false);
        buttonPanel.setOpaque(false);
        definitionArea.setFont(new Font("Dialog", 1, 12));
        definitionArea.setForeground(Color.green);
        definitionArea.setOpaque(false);
        // Read-only and wrapping at word boundaries, so long definitions fit the fixed-height
        // definition panel.
        definitionArea.setEditable(false);
        definitionArea.setLineWrap(true);
        definitionArea.setWrapStyleWord(true);

        definitionPanel.setLayout(definitionLayout);
        definitionPanel.setBackground(Color.darkGray);
        definitionPanel.setBorder(definitionBorder);
        // Under BorderLayout.SOUTH only the 100-pixel height is kept; the width stretches to the
        // table panel.
        definitionPanel.setPreferredSize(new Dimension(81, 100));
        table.setBackground(new Color(235,235,235));
        table.setIntercellSpacing(new Dimension(0, 1));
        table.setRowHeight(20);
        table.setShowVerticalLines(false);
        table.setShowHorizontalLines(false);
        tableScrollPane.getViewport().setBackground(Color.white);
        tableScrollPane.setAutoscrolls(true);
        tableScrollPane.setOpaque(false);

        figureIconLabel.setForeground(Color.green);
        figureIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        figureNameLabel.setForeground(Color.green);
        // Placeholder; selectionChanged sets the real figure name before the panel is shown.
        figureNameLabel.setText("Fig.1");

        figurePanel.setLayout(figureLayout);
        figurePanel.setBorder(figurePanelBorder);
        figurePanel.setOpaque(false);
        figureLayout.setAlignment(1);
        mainPanel.setPreferredSize(new Dimension(497, 500));
        // Component tree: title north, search area center, Return button south. The search area
        // holds the keyword row above the table panel, and the table panel holds the scrolling
        // table above the definition panel, whose figure panel sits on its east side.
        this.getContentPane().add(mainPanel);
        mainPanel.add(northPanel, BorderLayout.NORTH);
        northPanel.add(titleLabel, null);
        mainPanel.add(searchPanel, BorderLayout.CENTER);
        searchPanel.add(keywordPanel, BorderLayout.NORTH);
        keywordPanel.add(keywordLabel, null);
        keywordPanel.add(keywordField, null);
        searchPanel.add(tablePanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(returnButton, null);
        tablePanel.add(definitionPanel, BorderLayout.SOUTH);
        definitionPanel.add(definitionArea, BorderLayout.CENTER);
        definitionPanel.add(figurePanel, BorderLayout.EAST);
        figurePanel.add(figureIconLabel, null);
        figurePanel.add(figureNameLabel, null);
        tablePanel.add(tableScrollPane, BorderLayout.CENTER);



    }// end initComponents()

    // ------------------------------------------------------------------------
    //  loadGlossary
    // ------------------------------------------------------------------------
    /** Read a lexicon file and load the word, definition and page number
     *  into the table
     */
    private void loadGlossary(String filePath) throws Exception {

        // Builds a file: URL from the raw path and reads it with the platform default charset.
        URL url=new URL("file:" + filePath);
        InputStream inStream = url.openStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
        String inStr;
        String keyword;
        String define;
        String pages;
        String image;
        String figure;
        int startImage, endImage, startFigure, endFigure, startDefine, endDefine;
        int endLine;


        try {
        // Each line is one entry unless it starts with '@1:' or '@2:'. An entry is a keyword, an
        // optional {image}, then ':' and the definition, an optional [figure], and an optional '~'
        // followed by pages. Example: 'Apple{apple.gif}:A fruit[fig1.gif]~12,14' gives keyword
        // 'Apple', image 'apple.gif', definition 'A fruit', figure 'fig1.gif' and pages '12,14'.
        while ((inStr = br.readLine()) != null) {
            // Every delimiter is found by its first occurrence, so a ':' inside a keyword or image
            // name would be taken as the start of the definition.
            endDefine = inStr.indexOf('~');
            startImage = inStr.indexOf('{');
            endImage = inStr.indexOf('}');
            startFigure = inStr.indexOf('[');
            endFigure = inStr.indexOf(']');
            startDefine = inStr.indexOf(':');
            endLine = inStr.length();

            // Without '~' the definition runs to the end of the line.
            if(endDefine == -1)
                endDefine = endLine;

            // '@1:' sets the heading shown above the search area.
            if (inStr.startsWith("@1:")) {
                titleLabel.setText(inStr.substring(3));
                continue;
            }

            // '@2:' sets the window title.
            if(inStr.startsWith("@2:")) {
                setTitle(inStr.substring(3));
                continue;
            }

            // A line with no ':', including a blank line, stops loading with an exception; rows
            // already added stay in the model unsorted.
            if (startDefine == -1) {
                inStream.close();
                throw new Exception("Glossary line error: " + inStr);
            }

            // The keyword ends at '{' only when both braces are present; otherwise it ends at ':'.
            if (startImage != -1 && endImage != -1) {               // is image defined ?
                keyword = inStr.substring(0, startImage);
                image = inStr.substring(startImage + 1, endImage);
            }
            else {
                keyword = inStr.substring(0, startDefine);
                image = "";
            }

            // With both brackets present, the definition stops at '[' and ignores any '~'; '['
            // must come after ':'.
            if (startFigure != -1 && endFigure != -1) {      // is figure defined ?
                define = inStr.substring(startDefine + 1, startFigure);
                figure = inStr.substring(startFigure + 1, endFigure);
                pages = inStr.substring(Math.min(endDefine + 1, endLine));
            }
            else {
                define = inStr.substring(startDefine + 1, endDefine);
                figure = "";
                pages = inStr.substring(Math.min(endDefine + 1, endLine));
            }

            // Math.min keeps the start index in range. With no '~', endDefine equals the line
            // length, so pages becomes empty instead of throwing.
            pages = inStr.substring(Math.min(endDefine + 1, endLine));
            // Rows are appended in file order; each row loads its image files as it is built.
            tableModel.addRow(keyword, define, pages, image, figure);

        }// end while
        } finally {
            inStream.close();
        }

        // Sorting runs once after all lines are read, and the row indices used by search and
        // selection refer to this sorted order.
        tableModel.sortGlossary();

    }// end loadGlossary


    // ------------------------------------------------------------------------
    //  tbKeyword_KeyTyped
    // ------------------------------------------------------------------------
    /** Search for and select keywords starting with the characters typed */
    void tbKeyword_keyTyped(KeyEvent e) {

        // The search string is the field's text plus the typed character; backspace instead
        // removes the last character and clears the selection.
        String keyword = keywordField.getText();
        int index;
        int row;

        // Backspacing to an empty string searches for '', which matches row 0, so the first entry
        // gets selected.
        if(e.getKeyChar() == '\b') {
            if(keyword.length() > 0)
                keyword = keyword.substring(0, keyword.length()-1);
            selectionModel.clearSelection();
        }
        else
            keyword = keyword + e.getKeyChar();

        // Finds the first case-insensitive prefix match; -1 leaves the current selection
        // untouched.
        index = tableModel.findStartingWith(keyword);

        if(index != -1) {
            selectionModel.clearSelection();
            selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            selectionModel.setSelectionInterval(index, index);
            // Scrolls past the match so a few following rows are visible too: index 3 scrolls to
            // row 3, and index 20 scrolls to row 25, capped at the row count.
            row = (index < 6) ? index : Math.min(index + 5, tableModel.getRowCount());
            Rectangle r = table.getCellRect(row, 0, false);
            table.scrollRectToVisible(r);
       }


    }

    // ------------------------------------------------------------------------
    //  selectionChanged
    // ------------------------------------------------------------------------
    /** When a keyword is selected update the definition panel */
    private void selectionChanged(ListSelectionEvent e) {
        ImageIcon figure;
        int index;

        // Skips the intermediate events of a drag, so the panel updates once for the final
        // selection.
        if(e.getValueIsAdjusting())
            return;

        // Returns -1 after the selection is cleared; the model then returns an empty definition
        // and no figure, so the text clears and the figure panel hides.
        index = table.getSelectedRow();
        definitionArea.setText(tableModel.getDefinition(index));
        figure = tableModel.getFigure(index);

        if(figure != null) {
            // The name and icon are set before the panel becomes visible, so it never shows the
            // previous entry's figure.
            figureNameLabel.setText(tableModel.getFigureName(index));
            figureIconLabel.setIcon(figure);
            figurePanel.setVisible(true);
        }
        else {
            figurePanel.setVisible(false);
        }
    }


    // ------------------------------------------------------------------------
    //  btnExit_actionPerformed
    // ------------------------------------------------------------------------
    /** The return button has been clicked */
    void btnExit_actionPerformed(ActionEvent e) {
        // Only hides the dialog; the loaded glossary stays in place if the same instance is shown
        // again.
        setVisible(false);
    }
}// end GlossaryDialog

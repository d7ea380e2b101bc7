/*
 * Holds glossary entries for a three-column JTable showing keyword, thumbnail image and page list,
 * plus a definition and optional figure per entry that the dialog shows outside the table. Rows
 * are appended with addRow, sortGlossary then orders them by keyword, and the index-based
 * accessors read that order. setupGlossaryPath must come before addRow, because each entry loads
 * its image files relative to that folder when it is created. ImageCellRenderer draws the image
 * column and reads the icon straight from the entry list, not from getValueAt.
 */
package ipas.articles;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import jbc.grid.JbcGridTable;

public class GlossaryTableModel extends AbstractTableModel {

    /**
     * Inner, non-static class: its constructor reads the enclosing model's glossaryPath, so the
     * folder in force when an entry is created is the one used for its icons.
     */
    public class GlossaryItem {
        String      keyword;                  // word or phrase
        String      definition;               // definition
        String      pages;                    // list of page numbers where the keyword was found
        ImageIcon   image = null;             // image used in table
        ImageIcon   figure = null;            // image used in definitions
        String      figureName = "";

        public GlossaryItem(String word, String definition, String pages,
            String imagePath, String figurePath) {
            this.keyword = word;
            this.definition = definition;
            this.pages = pages;
            // An empty path means no image; the field stays null and the renderer draws an empty
            // cell.
            if(imagePath.length() > 0)
                image = new ImageIcon(glossaryPath + imagePath);
            if(figurePath.length() > 0) {
                figure = new ImageIcon(glossaryPath + figurePath);
                // Drops the last four characters, so 'fig1.gif' becomes the caption 'fig1'; a path
                // shorter than four characters throws.
                figureName = figurePath.substring(0, figurePath.length() - 4);
            }
        }
    }// end GlossaryItem

    /**
     * Orders entries by String.compareTo, which is case-sensitive, so keywords starting with an
     * uppercase letter come before lowercase ones, e.g. 'Zeta' before 'alpha'.
     */
    public class GlossaryComparator implements Comparator {

        public GlossaryComparator() {
            super();
        }

        public int compare(Object o1, Object o2) {

            String s1 = ((GlossaryItem) o1).keyword;
            String s2 = ((GlossaryItem) o2).keyword;

            return s1.compareTo(s2);

        }
    }// end GlossaryComparator

    /**
     * Column positions shared by getValueAt, getCellWidth and setupColumns.
     */
    public int              wordColumn = 0;
    public int              imageColumn = 1;
    public int              pageColumn = 2;
    private int             columnCount = 3;        // number of visible columns in the table
    /**
     * GlossaryItem entries, in file order until sortGlossary runs.
     */
    private Vector items = new Vector();
    private GlossaryComparator  comparator = new GlossaryComparator();
    private String              glossaryPath = "";

    public GlossaryTableModel() {
        super();
    }

    // ------------------------------------------------------------------------
    //  setupColumns
    // ------------------------------------------------------------------------
    /** Setup the table columns initially */
    public void setupColumns(JTable table) {

        // Relies on the JTable having already created its columns from this model.
        for(int i = 0; i < getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(getCellWidth(i));
        }
        table.getColumnModel().getColumn(imageColumn).setCellRenderer(new ImageCellRenderer());

    }// end setupColumns

    // ------------------------------------------------------------------------
    //  setupGlossaryPath
    // ------------------------------------------------------------------------
    public void setupGlossaryPath(String path) {

        glossaryPath = path;

    }// end setupGlossaryPath

    // ------------------------------------------------------------------------
    //  methods we override from the data model
    // ------------------------------------------------------------------------
    public String getColumnName(int col) {
        // No column shows header text.
        return "";
    }

    public int getRowCount() {
        return items.size();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public Object getValueAt(int row, int col) {
        GlossaryItem item = (GlossaryItem) items.elementAt(row);

        // The image column gets a blank JLabel; its icon comes from ImageCellRenderer instead.
        if(col == wordColumn)
            return item.keyword;
        else if(col == pageColumn)
            return item.pages;
        else
            return new JLabel();

    }// end getValueAt

    // ------------------------------------------------------------------------
    //  ImageCellRenderer
    // ------------------------------------------------------------------------
    /** shows the keyword's image in the table */
    class ImageCellRenderer extends JLabel implements TableCellRenderer {

        public ImageCellRenderer() {

            super();
            setHorizontalAlignment(SwingConstants.CENTER);
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
            // Defaults to the table's own background, so odd rows get a distinct color only on a
            // JbcGridTable.
            Color alternateBackgroundColor = table.getBackground();

            if (table instanceof JbcGridTable) {
                alternateBackgroundColor = ((JbcGridTable)table).getAlternateBackgroundColor();
            }

            if (isSelected) {
                setBackground(table.getSelectionBackground());
            }
            else if (!isSelected && (row | 1) == row) {
                setBackground(alternateBackgroundColor);
            }
            else {
                setBackground(table.getBackground());
            }

             // The view row is used directly as a list index, which matches because the table has
             // no sorter.
             GlossaryItem item = (GlossaryItem) items.elementAt(row);
             setIcon(item.image);

            return this;
        }// end getTableCellRendererComponent

    }// end ImageCellRenderer


    // ------------------------------------------------------------------------
    //  getCellWidth
    // ------------------------------------------------------------------------
    public int getCellWidth(int columnIndex) {

        // Keyword and page columns get 120 pixels, the image column 80, and any other index 0.
        if (columnIndex == wordColumn) {
            return 120;
        }
        else if (columnIndex == pageColumn)
            return 120;
        else if(columnIndex == imageColumn)
            return 80;
        else
            return 0;

    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void addRow(String keyword, String define, String pages, String imagePath,
        String figurePath) {
        items.add(new GlossaryItem(keyword, define, pages, imagePath, figurePath));
    }

    public void sortGlossary() {

        // Sorts in place without firing a table-change event, so a table already on screen is not
        // told of the new order.
        Collections.sort(items, comparator);

    }// end sortGlossary

    // ------------------------------------------------------------------------
    //  findStartingWith
    // ------------------------------------------------------------------------
    public int findStartingWith(String searchStr) {

        int i;
        String item;

        // Both sides are upper-cased, so the search is case-insensitive even though the sort is
        // not. The first match in sorted order wins, and an empty string matches row 0.
        searchStr = searchStr.toUpperCase();

        for(i = 0; i < items.size(); i++) {
           item = ((GlossaryItem) items.elementAt(i)).keyword.toUpperCase();
           if(item.startsWith(searchStr))
               return i;
        }

        return -1;

    }// end findStartingWith

    // ------------------------------------------------------------------------
    //  getDefinition
    // ------------------------------------------------------------------------
    public String getDefinition(int index) {

        // -1 means no selection and yields an empty string.
        if(index == -1)
            return "";

        GlossaryItem item = (GlossaryItem) items.elementAt(index);
        // Puts the keyword on the first line and the definition on the next, indented five spaces.
        return item.keyword + "\n     " +item.definition;

    }// end getDefinition

    public ImageIcon getFigure(int index) {

        if(index == -1)
            return null;

        // -1 yields null, which the dialog takes as "no figure".
        GlossaryItem item = (GlossaryItem) items.elementAt(index);
        return item.figure;

    }// end getFigure

    public String getFigureName(int index) {

        if(index == -1)
            return "";

        GlossaryItem item = (GlossaryItem) items.elementAt(index);
        return item.figureName;

    }// end getFigureName

}// end GlossaryTableModel

/*
 * Draws one note on a staff for a Fingering: the instrument's clef, a whole note at its written
 * position, and the note's name above it. When the sharp and flat spellings fall on different
 * staff positions, it draws both notes side by side, each with its accidental and name. setNote
 * relies on the symbol table, note namer and note positioner that only the four-argument
 * constructor creates. The names are JLabel children and the musical symbols go through
 * StaffPanel's addSymbol, so each call clears both kinds before redrawing.
 */
package ipas.fingering;

import ipas.notation.NotationSymbolTable;
import ipas.notation.StaffPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

import drasanor.iPasToolkit.NotePositioner;
import drasanor.pyMusicTools.MusicConstants;
import drasanor.pyMusicTools.NoteNamer;

public class NotationPanel extends StaffPanel {

    private NotationSymbolTable notationSymbolTable;
    private NoteNamer noteNamer;
    private NotePositioner notePositioner;
    private String clefName = "treble clef"; // default
    
    public NotationPanel() {
        super();
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Goes straight to StaffPanel without calling jbInit, so this constructor sets no preferred
     * size, layout or background here.
     */
    public NotationPanel(int y, int space) {
        
        super(y, space);
    }
    
    public NotationPanel(int y, int space, String notationImagesPath, String notationTablePath) {
        
        this(y,space);
        
          // created and retain one Music Symbol Table instance for reference here
        
          notationSymbolTable = new NotationSymbolTable(notationImagesPath, notationTablePath);
          
          // can now set up the staff font to the newly made symbol Table Font
          setFont(notationSymbolTable.getFont());
          
          noteNamer = new NoteNamer();
          notePositioner = new NotePositioner();
          // Gives the positioner half of getLineSpace() by integer division; a line space of 8
          // gives 4.
          notePositioner.setYParameters(0, this.getLineSpace() / 2);
    }
    
    void jbInit() throws Exception {
        this.setPreferredSize(new Dimension(100, 120));
        this.setLayout(null);
        this.setBackground(Color.darkGray);
    }
    
    /**
     * Fills the clip area with the background colour before the staff is drawn. The children are
     * then painted explicitly, because they would otherwise not appear.
     */
    public void paint(Graphics g) {
        
        Rectangle r = g.getClipBounds();
        g.setColor(this.getBackground());
        g.fillRect(r.x,r.y,r.width,r.height);
        
        super.paint(g);
        paintChildren(g);   // the note names setNote adds (StaffPanel.paint draws no children)
    }
    
    public void setNote(Fingering fingering) {

        if (fingering == null)
            return;
        
        int noteNum = fingering.getNoteNum();
        
        // A note number of -1 leaves the panel's previous contents untouched, as a null fingering
        // does.
        if (noteNum == -1)
            return;
        
        notePositioner.setInstrument(fingering.getInstrument());
        
        // Clears both the name labels and the staff symbols, so repeated calls replace the note
        // instead of stacking drawings.
        this.removeAll();
        this.removeAllSymbols();
        
        // A clef string such as "Treble" becomes "treble clef", the name that is looked up in the
        // symbol table.
        clefName = fingering.getInstrument().getClef().toLowerCase() + " clef";
        this.addSymbol(this.notationSymbolTable.createSymbol(this, clefName, 2, 0));
        
        int x1 = 50;     // first note position, center
        int x2 = 75;     // second note position, center
        
        // Natural notes give y1 == y2, so a single note is drawn at x = 50 with the BIAS_BOTH
        // name. Otherwise the first note moves to 40, and each accidental sits 10 pixels left of
        // its note: the sharp at 30 and the flat at 65.
        int y1 = notePositioner.getHeardNoteToWrittenPosn(MusicConstants.BIAS_SHARP, noteNum);
        int y2 = notePositioner.getHeardNoteToWrittenPosn(MusicConstants.BIAS_FLAT, noteNum);
    
        JLabel name1 = new JLabel(noteNamer.getName(noteNum, NoteNamer.BIAS_BOTH));
    
        if (y1 != y2) {
            // note is flatted or sharped, display two notes
            
            name1 = new JLabel(noteNamer.getName(noteNum, NoteNamer.BIAS_SHARP));
            JLabel name2 = new JLabel(noteNamer.getName(noteNum, NoteNamer.BIAS_FLAT));
            
            name2.setForeground(Color.green);
            name2.setBounds(x2, 0, 50, 20);
            this.add(name2);
            
            this.addSymbol(this.notationSymbolTable.createNoteSymbol(this, "whole note", x2, y2));
            
            x1 = 40;     // move first note left
            this.addSymbol(this.notationSymbolTable.createSymbol(this, "sharp", x1 - 10, y1));
            this.addSymbol(this.notationSymbolTable.createSymbol(this, "flat", x2 - 10, y2));
        }
   
        name1.setForeground(Color.green);
        name1.setBounds(x1, 0, 50, 20);
        this.add(name1);
        
        this.addSymbol(this.notationSymbolTable.createNoteSymbol(this, "whole note", x1, y1));

    }
}

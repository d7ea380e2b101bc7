/*
 * Loads, when constructed, one AssessmentItem for each file in the assessments directory whose
 * name ends with the student's iPAS ID plus ".dat", compared case-insensitively. It then orders
 * the items by deducted grade, highest first. Callers read them by index through getItem and size.
 */
package ipas.interactive;

import ipas.Constants;

import java.util.Vector;

import drasanor.iPasToolkit.interactive.IPasStudentTable;
import drasanor.toolkit.FileUtils;

public class SortedAssessmentList {
    
    private Vector items = new Vector();
    
    public SortedAssessmentList( IPasStudentTable assignments ) {
        String suffix;
        String fullFileName;
        String[] pathList;
        
        // Both the suffix and each full file name are lowercased, so an ID "AB12" gives "ab12.dat"
        // and matches a file ending in "AB12.DAT".
        suffix = assignments.getIPasID().toLowerCase() + ".dat";
        pathList = FileUtils.getFileList( Constants.ASSESSMENTS_PATH );
        
        for( int i = 0; i < pathList.length; i++ ) {
            // Each file has its own try block, so a file that fails to load is reported and
            // skipped while the rest still load.
            try {
                fullFileName =
                    Constants.ASSESSMENTS_PATH + pathList[ i ];
                if ( fullFileName.toLowerCase().endsWith( suffix ) ) {
                    addItem(
                        new AssessmentItem( assignments, fullFileName ) );
                }
            } catch( Exception e ) {
                System.err.println( "Could not load assessment "
                    + pathList[ i ] + ": " + e );
                e.printStackTrace();
            
            }            
        }
        
        sortByGradeDescending();
    }
    
    private void addItem( AssessmentItem item ) {
        items.add( item );
    }
    
    private int getDeductedGradeAt( int index ) {
        return getItem( index ).getDeductedGrade();
    }
    
    private void swapItems( int index1, int index2 ) {
        AssessmentItem hold1; 
        AssessmentItem hold2;
        
        hold1 = getItem( index1 );
        hold2 = getItem( index2 );
        
        items.setElementAt( hold1, index2 );
        items.setElementAt( hold2, index1 );
    }
    
    /**
     * Exchange sort, quadratic in the list size. Pass i swaps in any later item with a strictly
     * higher grade, so equal grades are not swapped with each other. Grades [70, 90, 80]: pass 0
     * gives [90, 70, 80], then pass 1 gives [90, 80, 70].
     */
    private void sortByGradeDescending() {
        int len; 
        
        len = items.size();
        for( int i = 0; i < len; i++ ) {
            for( int j = i + 1; j < len; j++ ) {
                if ( getDeductedGradeAt( j ) > getDeductedGradeAt( i ) ) {
                    swapItems( i, j );
                }
            }
        }
    }
    
    public AssessmentItem getItem( int index ) {
        return (AssessmentItem) items.elementAt( index );
    }
    
    public int size() {
        return items.size();
    }
    
}

/*
 * Owns the performer profile list read from Constants.USERS_FILE_PATH and tracks the current
 * soloist. It also notifies registered PerformanceListeners whenever the soloist is set or
 * cleared. A soloist found in the list is kept as an index. Any other soloist is kept as the
 * object itself, so profiles outside the list can still solo. editPerformer runs the profile
 * dialog and saves the list after OK.
 */
package ipas.performers;

import ipas.Constants;
import ipas.Performance;
import ipas.PerformanceEvent;
import ipas.PerformanceListener;
import ipas.equipment.Equipment;
import ipas.equipment.Instruments;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Performers {

  private PerformerProfileList list;
  /**
   * A value of -1 means no listed soloist. getSoloist then falls back to unlistedSoloist.
   */
  private int soloistIndex = -1;
  private Vector listeners = new Vector();
  private PerformerProfile unlistedSoloist = null;
  
  public Performers( Equipment equipment ) {
    setList( new PerformerProfileList( Constants.USERS_FILE_PATH, equipment.getInstruments() ) );
  }


  /**
   * Blocks on the modal editor. It saves the list reached through performance.getPerformers(), not
   * necessarily this object's list. It returns true only when OK was pressed and the save
   * succeeded. If the save fails, the profile keeps the edited values in memory and false is
   * returned.
   */
  public boolean editPerformer( Frame frame, Performance performance, PerformerProfile performer ) {
    PerformerProfileEditor editor = new PerformerProfileEditor( performance, performer );
    editor.setVisible( true );
    if ( editor.isOkayPressed() ) {
      try {
        editor.updateUser( performer );
        performance.getPerformers().getPerformerList().save();
        return true;
      }
      catch ( IOException ex ) {
        JOptionPane.showMessageDialog( frame, ex.getMessage(), "Unable to save changes", JOptionPane.ERROR_MESSAGE );
      }
    }
    return false;
  }


  /**
   * The old index would point into the replaced list, so it is reset. unlistedSoloist is left as
   * it was.
   */
  public void setList( PerformerProfileList list ) {
    this.list = list;
    soloistIndex = -1;
  }

  
  public void setSoloist( PerformerProfile performer ) {
    unlistedSoloist = null;
    if ( performer == null )
      soloistIndex = -1;
    else {
      // indexOf finds the profile through equals in the underlying storage, not through the
      // display strings from getElementAt.
      soloistIndex = list.indexOf( performer );
      if ( soloistIndex == -1 ) unlistedSoloist = performer;
    }
    // Listeners are notified on every call, even when the soloist did not change.
    dispatchSoloistChanged();
  }

  
  /**
   * The stored index is resolved at call time, so it returns whatever profile currently sits at
   * that position.
   */
  public PerformerProfile getSoloist() {
    if ( soloistIndex == -1 )
      return unlistedSoloist;
    else
      return ( PerformerProfile ) list.getUserAt( soloistIndex );
  }


  /**
   * Notifies listeners only when a soloist was actually set, unlike setSoloist(null), which always
   * notifies.
   */
  public void clearSoloist() {
    if ( soloistIndex != -1 || unlistedSoloist != null ) {
      unlistedSoloist = null;
      soloistIndex = -1;
      dispatchSoloistChanged();
    }
  }
  
  
  public Instruments getEquipment() {
    return list.getEquipment();
  }


  public PerformerProfileList getPerformerList() {
    return list;
  }

  public int getTotalPerformers() {
    return list.size();
  }

  public PerformerProfile getPerformerAt( int index ) {
    return list.getUserAt( index );
  }

  
  public PerformerProfile getPerformerAt( String name ) {
    return list.getUser( name );
  }

  
  /**
   * Creates one event and calls soloistChanged on each listener in registration order.
   */
  public void dispatchSoloistChanged() {
    PerformanceEvent e = PerformanceEvent.createSoloistChanged( this );
    for ( int i = 0; i < listeners.size(); i++ )
      ( ( PerformanceListener ) listeners.elementAt( i ) ).soloistChanged( e );
  }

  
  public synchronized void addListener( PerformanceListener listener ) {
    listeners.addElement( listener );
  }

  public synchronized void removeListener( PerformanceListener listener ) {
    listeners.removeElement( listener );
  }
}

/*
 * Holds PerformerProfile objects as a Swing list model. They are loaded from an ini file's
 * sections whose names start with "*", and save() writes them back to the same file. Each profile
 * gets a reference to this list, which also gives access to the instrument equipment. getElementAt
 * returns display strings, while getUserAt returns the profiles themselves.
 */
package ipas.performers;

import ipas.equipment.InstrumentList;
import ipas.equipment.Instruments;

import java.io.IOException;

import javax.swing.DefaultListModel;

import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.IniFile;

public class PerformerProfileList extends DefaultListModel {
  
  String userListPath;
  Instruments equipment;
  
  /**
   * Sections not starting with "*" are skipped here and left untouched by save().
   */
  public PerformerProfileList( String pathName, Instruments equipment ) {
    userListPath = pathName;
    this.equipment = equipment;
    IniFile iniFile = new IniFile( pathName );
    String[] sections = iniFile.getListOfSections();
    for ( int iSection = 0; iSection < sections.length; iSection++ )
      if ( sections[ iSection ].startsWith( "*" ) ) addElement( new PerformerProfile( this, iniFile, sections[ iSection ] ) );
  }

  public PerformerProfile createUserProfile() {
    return new PerformerProfile( this );
  }

  public Instruments getEquipment() {
    return equipment;
  }

  InstrumentList getInstruments() {
    return equipment.getInstrumentList();
  }

  /**
   * All "*" sections are removed first, so profiles deleted from the list do not survive in the
   * file. Each remaining profile is then written with its list index.
   */
  public void save() throws IOException {
    // Clean out the old user profiles.
    IniFile iniFile = new IniFile( userListPath );
    String[] sections = iniFile.getListOfSections();
    for ( int iSection = 0; iSection < sections.length; iSection++ )
      if ( sections[ iSection ].startsWith( "*" ) )
        iniFile.removeSection( sections[ iSection ] );

    // Write out the new list.
    for ( int i = 0; i < size(); i++ ) {
      getUserAt( i ).save( iniFile, i );
    }
    iniFile.save();
  }
  
  /**
   * Returns text for display rather than the stored object, for example "Ann on Trumpet", or just
   * "Ann" with no instrument. Code needing the profile must use getUserAt.
   */
  public Object getElementAt( int index ) {
    PerformerProfile user = getUserAt( index );
    String userName = user.getName();
    MusicInstrument instrument = user.getInstrument();
    if ( instrument != null )
      return new StringBuffer().append( userName ).append( " on " ).append( instrument.getName() ).toString();
    else
      return userName;
  }

  public PerformerProfile getUserAt( int index ) {
    return ( PerformerProfile ) elementAt( index );
  }

  /**
   * The match ignores case, and the first match in list order wins. A null name or no match
   * returns null.
   */
  public PerformerProfile getUser( String name ) {
    if ( name == null ) return null;
    for ( int iUser = 0; iUser < getSize(); iUser++ )
      if ( getUserAt( iUser ).getName().compareToIgnoreCase( name ) == 0 ) return getUserAt( iUser );
    return null;
  }
}

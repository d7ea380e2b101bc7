/*
 * Keeps users in a Vector and copies or merges lists by user name. It also stores users in an
 * IniFile and loads them back, one section per user, each section name starting with a shared
 * prefix. read replaces the contents from the file and adds a default administrator when none is
 * found. write deletes every prefixed section before writing each user, so the file then matches
 * the list. Lookups by name, level or guest flag scan in index order and return the first match.
 */
package drasanor.ftp.utils;

import java.util.Vector;

import drasanor.toolkit.IniFile;

public class UserList extends Vector
{

  private static final long serialVersionUID = 1L;

  public UserList()
  {
  }
  
  public UserList( UserList userList )
  {
    copyFrom( userList );    // The real work is here in this method.
  }

  public void copyFrom( UserList userList )
  {
    // Clearing first means copying into a non-empty list replaces its contents rather than
    // appending to them.
    removeAllElements();
    for (int i=0; i<userList.size(); i++ )
      addUser( new User( userList.userAt(i) ));
  }
  
  public void mergeAndReplace( UserList userList )
  {
    if ( userList == null )
      return;

    for ( int i=0; i<userList.size(); i++ )
    {
      User mergingUser = userList.userAt(i);
      // Users are matched by name only. A matched user is updated in place, so references already
      // held to it see the new values, and users absent from the argument stay in this list.
      User existingUser = sameNameAs( mergingUser );
      if (existingUser == null)
        addUser( new User(mergingUser) );
      else
        existingUser.copyFrom( mergingUser );
    }
  }

  public int getTotalUsers()
  {
    return size();
  }

  public User userAt( int index )
  {
    return (User)elementAt(index);
  }

  public void removeUser( int index )
  {
    removeElementAt( index );
  }

  public void removeUser( User removeUser )
  {
    remove( removeUser );
  }

  public void addUser( User user )
  {
    add( user );
  }

  public User getAdministrator()
  {
    // Returns the first administrator in index order, or null when there is none.
    for ( int i=0; i<size(); i++ )
      if ( userAt(i).getLevel() == User.LEVEL_ADMINISTRATOR )
        return userAt(i);
    return null;
  }

  public User getAnonymousGuest()
  {
    for ( int i=0; i<size(); i++ )
      if ( userAt(i).isAnonymousGuest() )
        return userAt(i);
    return null;
  }

  public boolean hasAnonymousGuest()
  {
    return getAnonymousGuest() != null;
  }

  public int getTotalEditors()
  {
    int total = 0;
    for ( int i=0; i<size(); i++ )
      if ( userAt(i).getLevel() == User.LEVEL_EDITOR )
        total++;
    return total;
  }


  public void write( IniFile iniFile )
  {
    // remove old
    String[] sectionList = iniFile.getListOfSections();
    // Old user sections are removed first so that users deleted from the list do not remain in the
    // file.
    for ( int i=0; i<sectionList.length; i++ )
    {
      String section = sectionList[i];
      if ( section.startsWith( User.USER_SECTION_PREFIX ) )
        iniFile.removeSection( section );
    }
    // write new
    for ( int i=0; i<size(); i++ )
      userAt(i).write( iniFile );
  }

  public void read( IniFile iniFile )
  {
    String[] sectionList = iniFile.getListOfSections();
    removeAllElements();
    for ( int i=0; i<sectionList.length; i++ )
    {
      String section = sectionList[i];
      if ( section.startsWith( User.USER_SECTION_PREFIX ) )
        addElement( new User( iniFile, section ) );
    }

    // add admin if not one
    if ( getAdministrator() == null )
    {
      // add an anonymous user if no guests or admin defined
      addElement( User.createUninitializedAdministrator() );
      // This check is nested under the administrator check, so a file that already has an
      // administrator never gets an anonymous user added here, even when it has no guest.
      if ( getAnonymousGuest() == null )
        addElement( User.createAnonymousUser() );
    }
  }

  public User sameNameAs( User testUser )
  {
    return sameNameAs( testUser.getUserName() );
  }

  public User sameNameAs( String testName )
  {
    // The first user whose isSameNameAs accepts the name wins, and null is returned when none
    // does.
    for ( int i=0; i<getTotalUsers(); i++ )
    {
      User user = userAt(i);
      if ( user.isSameNameAs( testName ) )
        return user;
    }
    return null;
  }

}

package drasanor.iPasToolkit.interactive;

/**
 * Holds one roster entry (names, ID, password, database ID), and StudentRoster fills its
 * package-private fields directly when loading.
 */
public class StudentRosterItem
{
  String
      firstName,
      lastName,
      iPasID,
      password;
  long dbID;

  public StudentRosterItem()
    {}

  public StudentRosterItem( String firstName, String lastName, String studentID, String password, long dbID )
    {
      this.firstName = firstName;
      this.lastName = lastName;
      this.iPasID = studentID;
      this.password = password;
      this.dbID = dbID;
    }

  public String getFullName()
    {
      return firstName + ' ' + lastName;
    }

  public String getFullNameLastFirst()
    {
      return lastName + ", " + firstName;
    }

  /**
   * Two null passwords match, and a single null fails. Otherwise only the tested password is
   * trimmed, and the comparison ignores case.
   */
  public boolean verifyPassword( String testPassword )
    {
      if( password == null && testPassword == null ) return true;
      if( password == null | testPassword == null ) return false;
      return password.equalsIgnoreCase( testPassword.trim() );
    }

  public long getDataBaseID()
    {
      return dbID;
    }

  public String getPassword()
    {
      return password;
    }

  public String getIPasID()
    {
      return iPasID;
    }

  /**
   * Compares IDs ignoring case.
   */
  public boolean sameIDas( StudentRosterItem student )
    {
      return student.getIPasID().equalsIgnoreCase( getIPasID() );
    }

  public String toString()
    {
      return firstName + ' ' + lastName + " id:" + iPasID;
    }

}

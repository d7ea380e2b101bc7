/*
 * Loads, saves, searches and sorts a list of StudentRosterItem in a compact binary format. The
 * file holds a short version and a short count, then for each student an optional "~" marker
 * followed by a long database ID, and four byte-length-prefixed strings: ID, first name, last name
 * and password. The marker is written only when the database ID changes, and on load each student
 * inherits the last ID read. So a group of students with the same database ID carries that ID only
 * once.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class StudentRoster
{
  public static int
      STUDENT_ROSTER_VERSION = 1;

  Vector
      list = new Vector();

  public StudentRoster()
    {}
  public StudentRoster( String fileName ) throws Exception
    {
      load( fileName );
    }

  public StudentRosterItem studentAt( int index )
    {
      return (StudentRosterItem)list.elementAt( index );
    }

  /**
   * The length is one signed byte, and each character is read as a single byte.
   */
  private static String readString( DataInputStream is ) throws Exception
    {
      int len;
      StringBuffer
          strBuf;

      len = is.readByte();
      strBuf = new StringBuffer();
      for ( int i = 0; i<len; i++ )
        strBuf.append( (char)is.readByte() );
      return strBuf.toString();
    }

  private void writeString( String str, DataOutputStream os ) throws Exception
    {
      os.write( (byte)(str.length()) );
      os.write( str.getBytes() );
    }

  /**
   * Rows with database IDs 5, 5 and 7 write "~",5,A,B,"~",7,C. Grouping rows by ID first, for
   * example with sortByDBID, keeps the markers few. The stream is opened fresh, so the file is
   * overwritten.
   */
  public void save( String fileName ) throws Exception
    {
      DataOutputStream
          os;
      int len;
      StudentRosterItem
          student;
      long
          dbID,
          lastDbID;

      os = new DataOutputStream( new FileOutputStream( fileName ) );
      os.writeShort( STUDENT_ROSTER_VERSION );
      len = list.size();

      lastDbID = -1L;
      os.writeShort( len );
      for ( int i = 0; i<len; i++ )
      {
        student = studentAt( i );

        dbID = student.dbID;
        if ( dbID != lastDbID )
        {
          writeString( "~", os );
          os.writeLong( dbID );
          lastDbID = dbID;
        }

        writeString( student.iPasID, os );
        writeString( student.firstName, os );
        writeString( student.lastName, os );
        writeString( student.password, os );
      }
      os.close();
    }

  /**
   * Versions up to STUDENT_ROSTER_VERSION are accepted. The database ID starts at -1 and carries
   * forward from the last "~" marker to every later student.
   */
  public void load( String fileName ) throws Exception
    {
      DataInputStream
          is;
      StudentRosterItem
          item;
      int
          len,
          version;

      list.removeAllElements();
      is = new DataInputStream( new FileInputStream( fileName ) );
      version = is.readShort();

      if ( version > STUDENT_ROSTER_VERSION )
        throw new Exception( "Incompatible version of downloaded student roster file." );

      long
        dbID;

      len = is.readShort();
      dbID = -1L;
      for ( int i = 0; i<len; i++ )
      {
        item = new StudentRosterItem();
        item.iPasID = readString( is );
        if ( item.iPasID.equalsIgnoreCase( "~" ) )
        {
          dbID = is.readLong();
          item.iPasID = readString( is );
        }
        item.dbID = dbID;

        item.firstName = readString( is );
        item.lastName = readString( is );
        item.password = readString( is );

        list.add( item );
      }
      is.close();
    }

  public StudentRosterItem findStudent( String iPasStudentID )
    {
      int
          len;
      len = list.size();
      for ( int i = 0; i<len; i++ )
        if ( iPasStudentID.compareToIgnoreCase( studentAt( i ).iPasID ) == 0 )
          return studentAt( i );
      return null;
    }

  /**
   * An unknown ID makes findStudent return null, and the resulting exception is caught, so the
   * result is 0.
   */
  public long getDataBaseID( String iPasStudentID )
    {
      try {
        return findStudent( iPasStudentID ).dbID;
      } catch ( Exception ex )
        {
          return 0L;
        }
    }


  public void removeAll()
    {
      list.removeAllElements();
    }

  public void addStudent( StudentRosterItem item )
    {
      list.add( item );
    }


  public void addStudent( String firstName, String lastName, String studentID, String password, long dbID )
    {
      addStudent( new StudentRosterItem( firstName, lastName, studentID, password, dbID ) );
    }



  public int getStudentCount()
    {
      return list.size();
    }



  /**
   * Each student is paired with the first later student that has the same ID, ignoring case. With
   * three equal IDs at positions 0, 1 and 2, the result is 0, 1, 1, 2, so the middle student
   * appears twice.
   */
  public StudentRosterItem[] findDuplicates()
    {
      StudentRosterItem
          student1,
          student2,
          rslt[];
      Vector
          dups = new Vector();

      for ( int i = 0; i<list.size(); i++ )
      {
        student1 = studentAt( i );
        for ( int j = i+1; j<list.size(); j++ )
        {
          student2 = studentAt( j );
          if ( student1.sameIDas( student2 ) )
          {
            dups.addElement( student1 );
            dups.addElement( student2 );
            j = list.size(); // break;
          }
        }
      }

      rslt = new StudentRosterItem[dups.size()];
      for ( int i = 0; i<rslt.length; i++ )
        rslt[i] = (StudentRosterItem)dups.elementAt( i );

      return rslt;
    }


  /**
   * After each outer pass, position a holds the smallest remaining "Last, First" name, ignoring
   * case.
   */
  public void sortByName()
  {
    int
      len,
      a,b;
    String
      s1,s2;
    Object
      objA,
      objB;

    len = getStudentCount();
    // square O sort...is there a faster Java algo?
    for (a=0; a<len; a++)
      for (b=a+1; b<len; b++)
      {
        s1 = studentAt(a).getFullNameLastFirst();
        s2 = studentAt(b).getFullNameLastFirst();
        if (s1.compareToIgnoreCase(s2)>0)
        {
          objA = list.elementAt(a);
          objB = list.elementAt(b);
          list.setElementAt(objA, b);
          list.setElementAt(objB, a);
        }
      }
  }

  public void sortByDBID()
    {
      int
          len,
          a,b;
      String
          s1,s2;
      Object
          objA, objB;

      len = getStudentCount();
      // square O sort...is there a faster Java algo?
      for ( a = 0; a<len; a++ )
        for ( b = a+1; b<len; b++ )
        {
          // The key is the ID as text followed by the name, so it compares character by character:
          // 10 sorts before 9 because '1' is less than '9'.
          s1 = "" + studentAt( a ).dbID + studentAt( a ).getFullNameLastFirst();
          s2 = "" + studentAt( b ).dbID + studentAt( b ).getFullNameLastFirst();
          if ( s1.compareToIgnoreCase( s2 ) > 0 )
          {
            objA = list.elementAt( a );
            objB = list.elementAt( b );
            list.setElementAt( objA, b );
            list.setElementAt( objB, a );
          }
        }
    }


}

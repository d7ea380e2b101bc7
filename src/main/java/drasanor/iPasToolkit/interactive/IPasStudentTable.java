/*
 * A Swing table model that shows one student's lessons, one IPasStudentTableRow per row, with the
 * assigned date, due date, completion date, grade, extension, grade lock and attachment of each.
 * buildCurrentStudentLog fills a table from an assignment file and then merges an optional backup
 * log into it. readStudentLog and writeStudentLog convert a table to and from a binary log, and
 * mergeAssignmentList and updateStudentInfo fold new data into existing rows. Every add, remove or
 * sort passes through fireTableDataChanged, which first has the grading scheme recompute the
 * overall grade. The edit mode sets how many columns exist and whether they are editable, so
 * setEditMode should come before setTable, which sets up only the columns present at that time.
 */
package drasanor.iPasToolkit.interactive;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import jbc.beans.JbcSpinButton;
import jbc.grid.JbcCellEditorInteger;

public class IPasStudentTable extends AbstractTableModel
{

   /**
    * Used to push the due date back by whole days of extension in getValueAt.
    */
   static public long MILLIS_PER_HOUR = 3600 * 1000;
   static public long MILLIS_PER_DAY  = MILLIS_PER_HOUR * 24;

   /**
    * In TEACHER_EDIT mode there are eight columns and some are editable. In STUDENT_EDIT mode
    * there are five read-only columns, and sort takes effect.
    */
   static public int TEACHER_EDIT = 0, STUDENT_EDIT = 1;
   /**
    * Written first in a log; readStudentLog rejects files whose version is higher than this.
    */
   static public int STUDENT_LOG_VERSION = 1;

   /**
    * Column indexes used by every column method. Student mode shows only indexes 0 to 4.
    */
   static public int LESSON_DESC = 0,
                     ASSIGNED_COLUMN = 1,
                     DUE_COLUMN = 2,
                     COMPLETED_COLUMN = 3,
                     GRADE_COLUMN = 4,
                     EXTENSION_COLUMN = 5,
                     GRADE_LOCK_COLUMN = 6,
                     ATTACHMENT_COLUMN = 7;

   private String        iPasStudentID = "";
   private String        password = null;
   private StudentRosterItem rosterItem = null;
   private int           editMode = TEACHER_EDIT;
   /**
    * Holds IPasStudentTableRow objects in display order; sort reorders it in place.
    */
   private Vector        rows = new Vector();
   private JTable        table;
   private boolean       top10Enabled = true;

   private GradingScheme gradingScheme = null;

   /**
    * Set only by buildCurrentStudentLog; stays 0 for tables built any other way.
    */
   private long          asnFileCreationDate = 0;

   public IPasStudentTable()
   {
   }

   public IPasStudentTable(String iPasStudentID)
   {
      this.iPasStudentID = iPasStudentID;
   }

   public IPasStudentTable(String iPasStudentID, String password)
   {
      this.iPasStudentID = iPasStudentID;
      this.password  = password;
   }

   /**
    * Keeps the roster item so getName can build the student's name; the ID and password are copied
    * out of it.
    */
   public IPasStudentTable(StudentRosterItem student)
   {
      rosterItem = student;
      iPasStudentID = student.iPasID;
      password  = student.password;
   }

   /**
    * Reads a signed length byte followed by that many bytes, and trims surrounding whitespace from
    * the resulting string. A negative length byte makes the array allocation throw.
    */
   private static String readPrefixedString(DataInputStream is) throws Exception
   {
      byte[] array =  new byte[is.readByte()];
      is.read(array);
      return new String(array).trim();
   }

   /**
    * Exchange sort: each position a is compared with every later position b, and the two swap when
    * b is due earlier, or due at the same time with a description that sorts first ignoring case.
    * Dues 3,1,2 become 1,3,2 while a=0, then 1,2,3 while a=1. The due date includes extension days
    * because it is read through getValueAt.
    */
   public void sort()
   {

      // Teacher mode keeps rows in the order they were added.
      if (editMode == TEACHER_EDIT) return;

      boolean sorted = false;
      int len = getRowCount();

      for (int a = 0; a < len; a++)
         for (int b = a + 1; b < len; b++)
         {
            Timestamp dueA = (Timestamp)getValueAt(a, DUE_COLUMN);
            Timestamp dueB = (Timestamp)getValueAt(b, DUE_COLUMN);
            if (dueA.after(dueB))
            {
               sorted = true;
               Object objA = rows.elementAt(a);
               Object objB = rows.elementAt(b);
               rows.setElementAt(objA, b);
               rows.setElementAt(objB, a);
            }
            else if (dueA.equals(dueB))
            {
               String descA = (String)getValueAt(a, LESSON_DESC);
               String descB = (String)getValueAt(b, LESSON_DESC);
               if (descA.compareToIgnoreCase(descB) > 0)
               {
                  sorted = true;
                  Object objA = rows.elementAt(a);
                  Object objB = rows.elementAt(b);
                  rows.setElementAt(objA, b);
                  rows.setElementAt(objB, a);
               }
            }
         }

      // Listeners are notified only when at least one swap happened.
      if (sorted) fireTableDataChanged();
   }

   /**
    * Recomputes the overall grade before notifying listeners, so renderers that redraw in response
    * already see the new grade.
    */
   public void fireTableDataChanged()
   {
      recalculateOverallGrade();
      super.fireTableDataChanged();
   }

   public void writeStudentLog(String fileName) throws Exception
   {
      // Open file
      DataOutputStream os = new DataOutputStream(new FileOutputStream(fileName));
      // Layout: a version short, a length-prefixed ID, each non-empty row in its own format, and
      // then a zero long.
      try
      {

      // Write data version.
      os.writeShort(STUDENT_LOG_VERSION);

      // Write identifying information about student.
      os.writeByte(iPasStudentID.length());
      // The length byte counts characters, while the bytes written come from the default charset
      // encoding.
      os.write(iPasStudentID.getBytes());

      // Write iPas data.
      int totalItems = getRowCount();
      for (int i = 0; i < totalItems; i++)
      {
         IPasStudentTableRow item = getRowAt(i);
         // Empty rows are left out of the file, so reading it back never brings them in.
         if (item.isEmpty()) continue;
         item.writeToLogFile(os);
      }
      os.writeLong(0);
      }
      finally
      {
         os.close();
      }
   }

   /**
    * Returns a table with no roster item, password or grading scheme, containing every row read,
    * sorted by due date only if the edit mode has been switched to student mode.
    */
   static public IPasStudentTable readStudentLog(String fileName) throws Exception
   {
      // Open file
      DataInputStream is = new DataInputStream(new FileInputStream(fileName));
      IPasStudentTable data;
      try
      {

      // Check data version.
      int version = is.readShort();
      if (version > STUDENT_LOG_VERSION)
         throw new Exception("Incompatible version of " + fileName);

      // Read the student info string.
      data = new IPasStudentTable(readPrefixedString(is));

      // Read in the file.
      IPasStudentTableRow item;
      // Reading stops once createFromLogFile returns null. Each addRow fires a data-change event.
      while ((item = IPasStudentTableRow.createFromLogFile(is)) != null)
         data.addRow(item);

      }
      finally
      {
         // Close file
         is.close();
      }

      // Sort the table.
      data.sort();

      return data;
   }

   /**
    * Builds a student's current table from localPath + dbID + ".asn". Assigned lessons become
    * rows, the file's per-student grade info overwrites matching rows, and a backup log named with
    * the iPasID and sn, if one exists, is merged in last.
    */
   static public IPasStudentTable buildCurrentStudentLog(String localPath, StudentRosterItem student, String sn) throws Exception
   {
      String fileName = localPath + student.dbID + ".asn";
      AssignmentFile asn = new AssignmentFile(fileName, student.iPasID);
      AssignmentList assignments = asn.getAssignmentList();

      IPasStudentTable result = new IPasStudentTable(student);
      // The grading scheme is set before rows are added, so each addRow inside mergeAssignmentList
      // recomputes the grade with it.
      result.asnFileCreationDate = asn.getCreationDate();
      result.top10Enabled = asn.isTop10Enabled();
      result.gradingScheme = asn.getGradingScheme();

      result.mergeAssignmentList(assignments);

      IPasStudentTableRow[] studentAsnInfo = asn.getStudentAsnInfo();
      for (int i = 0; i < studentAsnInfo.length; i++)
      {
         IPasStudentTableRow assignment = studentAsnInfo[i];

         IPasStudentTableRow existingAssignment = result.find(assignment.lessonID);

         // Student info for a lesson that has no assigned row is dropped.
         if (existingAssignment != null)
         {
            // Only the grade summary and student modifier are copied.
            existingAssignment.gradeSummary.setValues(assignment.gradeSummary);
            existingAssignment.studentModifier.setValues(assignment.studentModifier);
         }
      }

      // For example, localPath "data/", iPasID "s7" and sn "2" give "data/s7.2.log".
      fileName = localPath + student.iPasID + '.' + sn + ".log";

      // Check for a backup log.
      if (new File(fileName).exists())
      {
         IPasStudentTable backupLog = readStudentLog(fileName);

         // Merge the backup log entries into the matching rows.
         int len = result.getRowCount();
         for (int i = 0; i < len; i++)
         {
            IPasStudentTableRow item = result.getRowAt(i);
            // find returns null for a lesson that is not in the backup, and that null is passed on
            // to mergeBackupLogItem unchanged.
            IPasStudentTableRow backupItem = backupLog.find(item.lessonID);

            item.mergeBackupLogItem(backupItem);
         }
      }

      result.sort();

      return result;
   }

   /**
    * The scheme must not be null, because it is told to recompute at once.
    */
   public void setGradingScheme(GradingScheme gradingScheme)
   {
      this.gradingScheme = gradingScheme;
      gradingScheme.recalcOverallGrade(this);
   }

   /**
    * Attaches this model to the JTable and gives each column present its renderer, editor and
    * widths, then adds spinner listeners so that edits reach the model while they happen.
    */
   public void setTable(JTable aTable, IPasLibrarian librarian, GradingScheme gradingScheme)
   {

      table = aTable;
      table.setModel(this);

      for (int i = 0; i <getColumnCount(); i++)
      {
         TableColumn tableColumn = table.getColumnModel().getColumn(i);

         if (i == LESSON_DESC)
         {
            tableColumn.setPreferredWidth(1000);
            tableColumn.setCellRenderer(new LessonDescCellRenderer(this));
         }

         if (i == GRADE_COLUMN)
         {
            tableColumn.setMinWidth(getColumnWidth(i));
            tableColumn.setCellRenderer(new GradeCellRenderer(this));
            // Grades go from -1 to 100; setValueAt treats -1 as "not completed".
            tableColumn.setCellEditor(new JbcCellEditorInteger(-1, 100));
         }

         if (i == EXTENSION_COLUMN)
         {
            tableColumn.setMinWidth(getColumnWidth(i));
            tableColumn.setCellRenderer(new ExtensionCellRenderer(this));
            tableColumn.setCellEditor(new JbcCellEditorInteger(0, 100));
         }

         if (i == COMPLETED_COLUMN)
         {
            tableColumn.setMinWidth(getColumnWidth(i));
            tableColumn.setCellRenderer(new IPasDateCellRenderer(3));
         }

         if (i == ASSIGNED_COLUMN)
         {
            tableColumn.setMinWidth(getColumnWidth(i));
            tableColumn.setCellRenderer(new IPasDateCellRenderer(3));
         }

         if (i == DUE_COLUMN)
         {
            tableColumn.setMinWidth(getColumnWidth(i));
            DueDateCellRenderer renderer = new DueDateCellRenderer(3);
            tableColumn.setCellRenderer(renderer);
         }

         if (i == ATTACHMENT_COLUMN)
         {
            tableColumn.setMinWidth(getColumnWidth(i));
            tableColumn.setMaxWidth(getColumnWidth(i));
            tableColumn.setCellRenderer(new DetailIconCellRenderer(this, librarian));
         }


      }

      // In student mode there are only five columns, so the extension column and its editor do not
      // exist.
      if (EXTENSION_COLUMN < getColumnCount())
      {
         TableColumn column = table.getColumnModel().getColumn(EXTENSION_COLUMN);
         JbcCellEditorInteger editor = (JbcCellEditorInteger)column.getCellEditor();
         JbcSpinButton button = (JbcSpinButton)editor.getComponent();

         // Each spinner step is written straight into the cell being edited. When no cell is being
         // edited, getEditingRow returns -1 and the change is ignored.
         button.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent e)
            {
               int row = table.getEditingRow();
               if (row == -1) return;
               int value = ((JbcSpinButton)e.getSource()).getValue();
               table.setValueAt(new Integer(value), row, EXTENSION_COLUMN);
            }
         });
      }

      // The grade column exists in both modes, so this needs no guard.
      TableColumn column = table.getColumnModel().getColumn(GRADE_COLUMN);
      JbcCellEditorInteger editor = (JbcCellEditorInteger)column.getCellEditor();
      JbcSpinButton button = (JbcSpinButton)editor.getComponent();

      button.addChangeListener(new ChangeListener()
      {
         public void stateChanged(ChangeEvent e)
         {
            int row = table.getEditingRow();
            if (row == -1) return;
            int value = ((JbcSpinButton)e.getSource()).getValue();
            table.setValueAt(new Integer(value), row, GRADE_COLUMN);
         }
      });

      // Either branch computes the overall grade once the table is connected; with no scheme,
      // recalculateOverallGrade does nothing.
      if (gradingScheme != null) setGradingScheme(gradingScheme);
      else recalculateOverallGrade();

   }

   public int getRowCount()
   {
      return rows.size();
   }

   /**
    * Class objects created lazily by getColumnClass and shared by all instances.
    */
   static Class classBoolean;
   static Class classInteger;
   static Class classLong;
   static Class classString;
   static Class classTimestamp;

   /**
    * Looks up each column's class on first use and caches it. Columns it does not know fall back
    * to String.
    */
   public Class getColumnClass(int columnIndex)
   {
      if (columnIndex == LESSON_DESC)        return classString == null    ? (classString = loadClass("java.lang.String")) : classString;
      if (columnIndex == COMPLETED_COLUMN)   return classTimestamp == null ? (classTimestamp = loadClass("java.sql.Timestamp")) : classTimestamp;
      if (columnIndex == ASSIGNED_COLUMN)    return classTimestamp == null ? (classTimestamp = loadClass("java.sql.Timestamp")) : classTimestamp;
      if (columnIndex == DUE_COLUMN)         return classTimestamp == null ? (classTimestamp = loadClass("java.sql.Timestamp")) : classTimestamp;
      if (columnIndex == GRADE_COLUMN)       return classString == null    ? (classString = loadClass("java.lang.String")) : classString;
      if (columnIndex == GRADE_LOCK_COLUMN)  return classBoolean == null   ? (classBoolean = loadClass("java.lang.Boolean")) : classBoolean;
      if (columnIndex == EXTENSION_COLUMN)   return classInteger == null   ? (classInteger = loadClass("java.lang.Integer")) : classInteger;
      if (columnIndex == ATTACHMENT_COLUMN)  return classLong == null      ? (classLong = loadClass("java.lang.Long")) : classLong;

      return classString == null ? (classString = loadClass("java.lang.String")) : classString;
   }

   public String getColumnName(int columnIndex)
   {
      if (columnIndex == LESSON_DESC) return "Lesson";
      if (columnIndex == COMPLETED_COLUMN) return "Finished";
      if (columnIndex == ASSIGNED_COLUMN) return "Assigned";
      if (columnIndex == DUE_COLUMN) return "Due";
      if (columnIndex == GRADE_LOCK_COLUMN) return "Lock";
      // The header depends on the scheme's grade style and becomes "Grd|Pt" for merit grading.
      if (columnIndex == GRADE_COLUMN) return gradingScheme != null && gradingScheme.gradeStyle == GradingScheme.GRADE_STYLE_MERIT ? "Grd|Pt" : "Grade";
      if (columnIndex == EXTENSION_COLUMN) return "Extend";
      if (columnIndex == ATTACHMENT_COLUMN) return "Go ->";
      return "";
   }

   /**
    * Minimum pixel widths used by setTable; the attachment column is held at exactly 43. An
    * unknown index gives 0.
    */
   public int getColumnWidth(int columnIndex)
   {
      if (columnIndex == LESSON_DESC) return 350;
      if (columnIndex == COMPLETED_COLUMN) return 50;
      if (columnIndex == ASSIGNED_COLUMN) return 50;
      if (columnIndex == DUE_COLUMN) return 50;
      if (columnIndex == GRADE_LOCK_COLUMN) return 50;
      if (columnIndex == GRADE_COLUMN) return 30;
      if (columnIndex == EXTENSION_COLUMN) return 30;
      if (columnIndex == ATTACHMENT_COLUMN) return 43;
      return 0;
   }

   /**
    * Only teacher mode allows edits, and only to the extension, lock and grade columns.
    */
   public boolean isCellEditable(int rowIndex, int columnIndex)
   {
      if (editMode == STUDENT_EDIT) return false;
      if (columnIndex == EXTENSION_COLUMN) return true;
      else if (columnIndex == GRADE_LOCK_COLUMN) return true;
      else if (columnIndex == GRADE_COLUMN) return true;
      return false;
   }

   public int getColumnCount()
   {
      if (editMode == TEACHER_EDIT) return 8;
      return 5;
   }

   /**
    * Builds fresh wrapper objects on every call. A completion time of 0 becomes the epoch
    * timestamp.
    */
   public Object getValueAt(int rowIndex, int columnIndex)
   {
      IPasStudentTableRow row = getRowAt(rowIndex);

      if (columnIndex == LESSON_DESC) return row.description;
      if (columnIndex == COMPLETED_COLUMN) return new Timestamp(row.gradeSummary.completionDateTime);
      if (columnIndex == ASSIGNED_COLUMN) return new Timestamp(row.classModifier.assignedDate);
      // Each extension day adds MILLIS_PER_DAY; an extension of 2 adds 172,800,000 ms to the class
      // due date.
      if (columnIndex == DUE_COLUMN) return new Timestamp(row.classModifier.dueDate + row.studentModifier.extension * MILLIS_PER_DAY);

      if (columnIndex == GRADE_COLUMN)
      {
         // Incomplete rows report -1, the same value the grade editor uses to clear a grade.
         if (row.isCompleted())
            return new Integer(row.gradeSummary.grade);
         return new Integer(-1);
      }

      if (columnIndex == GRADE_LOCK_COLUMN) return new Boolean(row.studentModifier.isLocked());
      if (columnIndex == EXTENSION_COLUMN) return new Integer(row.studentModifier.extension);
      if (columnIndex == ATTACHMENT_COLUMN) return new Long(row.gradeDetail.attachmentID);

      return "";
   }

   /**
    * Value types must match getValueAt: Integer for the extension and grade columns, Boolean for
    * the lock column. Changes are made directly on the row, and only the dependent cells are
    * refreshed, not the whole table.
    */
   public void setValueAt(Object value, int rowIndex, int columnIndex)
   {
      IPasStudentTableRow row = getRowAt(rowIndex);

      if (columnIndex == EXTENSION_COLUMN)
      {
         // Stored as a byte; the editor's range of 0 to 100 fits.
         row.studentModifier.extension = ((Integer)value).byteValue();
         // Changing an extension always unlocks the grade.
         row.studentModifier.gradeLock = 0;
         fireTableCellUpdated(rowIndex, GRADE_LOCK_COLUMN);
         fireTableCellUpdated(rowIndex, DUE_COLUMN);
      }

      if (columnIndex == GRADE_COLUMN)
      {
         int grade = ((Integer)value).intValue();

         // Clearing the grade removes the completion time and the lock.
         if (grade == -1)
         {
            row.gradeSummary.completionDateTime = 0;
            row.studentModifier.gradeLock = 0;
            fireTableCellUpdated(rowIndex, GRADE_LOCK_COLUMN);
            fireTableCellUpdated(rowIndex, COMPLETED_COLUMN);
         }
         else
         {
            // Keeps an existing completion time and stamps the current time only when the row was
            // not completed yet. Setting a grade always locks it.
            if (!row.isCompleted()) row.gradeSummary.completionDateTime = System.currentTimeMillis();
            row.gradeSummary.grade = (byte)grade;
            row.studentModifier.gradeLock = 1;
            fireTableCellUpdated(rowIndex, GRADE_LOCK_COLUMN);
            fireTableCellUpdated(rowIndex, COMPLETED_COLUMN);
         }
      }

      if (columnIndex == GRADE_LOCK_COLUMN)
      {
         if (((Boolean)value).booleanValue())    row.studentModifier.gradeLock = 1;
         else                                    row.studentModifier.gradeLock = 0;
      }

   }

   /**
    * Each row change refires the data event, so the overall grade is recomputed after every single
    * add or remove.
    */
   public void addRow(IPasStudentTableRow row)
   {
      rows.addElement(row);
      fireTableDataChanged();
   }

   public void removeRow(int index)
   {
      rows.removeElementAt(index);
      fireTableDataChanged();
   }

   public void removeAllRows()
   {
      rows.removeAllElements();
      fireTableDataChanged();
   }

   public IPasStudentTableRow getRowAt(int rowIndex)
   {
      return (IPasStudentTableRow)rows.elementAt(rowIndex);
   }

   /**
    * Linear scan by lessonID that returns the first matching row, or null when there is none.
    */
   public IPasStudentTableRow find(long lessonID)
   {
      int len = getRowCount();
      for (int i = 0; i < len; i++)
         if (getRowAt(i).lessonID == lessonID) return getRowAt(i);
      return null;
   }

   public void setEditMode(int mode)
   {
      editMode = mode;
   }

   public int getEditMode()
   {
      return editMode;
   }

   public String getIPasID()
   {
      return iPasStudentID;
   }

   public String getPassword()
   {
      // A missing password is reported as an empty string.
      if (password == null) return "";
      return password;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   public void setIPasID(String id)
   {
      iPasStudentID = id;
   }

   public String getName()
   {
      if (rosterItem == null) return "";
      return rosterItem.firstName + ' ' + rosterItem.lastName;
   }

   public boolean isTop10Enabled()
   {
      return top10Enabled;
   }

   public GradingScheme getGradingScheme()
   {
      return gradingScheme;
   }

   /**
    * Returns the scheme's grade after recomputing it, or -1 when there is no scheme.
    */
   public int recalculateOverallGrade()
   {
      if (gradingScheme != null)
      {
         gradingScheme.recalcOverallGrade(this);
         return gradingScheme.grade;
      }
      return -1;
   }

   /**
    * Adds a row for each assigned lesson not already present and refreshes the class modifier of
    * rows already present. Unassigned items are skipped, and existing rows are never removed.
    */
   public void mergeAssignmentList(AssignmentList assignmentList)
   {
      int len = assignmentList.assignmentCount();

      for (int i = 0; i < len; i++)
      {
         AssignmentItem assignment = assignmentList.assignmentAt(i);

         if (assignment.assigned)
         {
            IPasStudentTableRow studentItem = find(assignment.lessonID);
            if (studentItem == null) addRow(new IPasStudentTableRow(assignment));
            else studentItem.classModifier.setValues(assignment);
         }
      }

      sort();
   }

   /**
    * Copies the grade summary, grade detail and student modifier from each row of newData that has
    * a matching lesson; rows with no match are ignored.
    */
   public void updateStudentInfo(IPasStudentTable newData)
   {
      // Copy grade info from the matching rows of newData.
      int len = newData.getRowCount();
      for (int i = 0; i < len; i++)
      {
         IPasStudentTableRow newItem = newData.getRowAt(i);
         IPasStudentTableRow item = find(newItem.lessonID);

         if (item != null)
         {
            long existDataCompletion = item.getCompletionDateTime();
            int existTimer = item.getTimer();

            item.gradeSummary.setValues(newItem.gradeSummary);
            item.gradeDetail.setValues(newItem.gradeDetail);
            item.studentModifier.setValues(newItem.studentModifier);

            // When the completion time changed, the old timer is added to the new one: 30 before
            // and 12 copied in gives 42. Otherwise the timer stays as the copies left it.
            if (existDataCompletion != item.getCompletionDateTime())
               item.setTimer(existTimer + item.getTimer());
         }
      }

      sort();

   }

   public void mergeLessonDescriptions(LessonList lessonList)
   {
      int len = getRowCount();
      for (int i = 0; i < len; i++)
         getRowAt(i).setDescription(lessonList);
   }

   public long getAsnFileCreationDate()
   {
      return asnFileCreationDate;
   }

   /**
    * Same scan as find, but returns the position, or -1 when there is no match.
    */
   public int indexOf(long lessonID)
   {
      int len = getRowCount();
      for (int i = 0; i < len; i++)
         if (getRowAt(i).getLessonID() == lessonID) return i;
      return -1;
   }

   /**
    * Turns a ClassNotFoundException into a NoClassDefFoundError and throws any Throwable unchanged
    * through rethrow, so callers face no checked exception.
    */
   static Class loadClass(String className)
   {
      try
      {
         try
         {
            return Class.forName(className);
         }
         catch (ClassNotFoundException e)
         {
            throw new NoClassDefFoundError().initCause(e);
         }
      }
      catch (Throwable t)
      {
         throw rethrow(t);
      }
   }

   /**
    * T is inferred as an unchecked type at the call site, so any Throwable, checked or not, is
    * thrown as is; the return type only lets callers write "throw rethrow(t)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
   {
      throw (T)thrown;
   }

}

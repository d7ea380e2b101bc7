package jbc.grid;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;

/**
 * Changes the given Date to a readable format
 * being supported by the current Local
 *
 */
public class JbcCellRendererDate extends JbcCellRenderer{


  public static final int CHOOSER_DATE=0;
  public static final int CHOOSER_TIME=1;
  public static final int CHOOSER_DATETIME=2;

  // date styles, same values as in java.text.DateFormat
  public static final int FULL=0;
  public static final int LONG=1;
  public static final int MEDIUM=2;
  public static final int SHORT=3;
  public static final int DEFAULT=2; // MEDIUM

  private int dateStyle = DEFAULT;

  /**
   * @see java.util.Date
   * @see java.text.DateFormat
   */
  public JbcCellRendererDate(){
      if(System.getProperty("java.version").compareTo("1.4")<0){
        // use the default locale on JVMs older than 1.4
        setLocale(Locale.getDefault());
      }
  }

  /**
   * @see java.util.Date
   * @see java.text.DateFormat
   */
  public JbcCellRendererDate(int dateStyle){
    this();
    this.dateStyle = dateStyle;
  }

  /**
   * <br>Returns the given date as a String value (localized).</br>
   * <br>an empty string will be returned if the date is null.</br>
   * @param date java.util.Date
   * @return String
   */
  public String getStringDateTime(java.util.Date date){
    String sdn = "";
		try{
      sdn = java.text.DateFormat.getDateInstance(dateStyle,getLocale()).format(date);
    }catch(Throwable e){}
    return sdn;
  }

  /**
   * <br>Renders Date and Long values as localized dates and String values as they are;
   * null values show an empty cell and any other value shows the current date.</br>
   * @param table JTable
   * @param value Object
   * @param isSelected boolean
   * @param hasFocus boolean
   * @param row int
   * @param column int
   * @return Component
   */
  public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
  {
      super.getTableCellRendererComponent( table, value,
            isSelected, hasFocus, row, column);
      try{
        if(value instanceof java.util.Date){
          setText(  getStringDateTime((java.util.Date)value) );
        }else if(value instanceof Long){
          setText(  getStringDateTime((new java.util.Date(((Long)value).longValue()))) );
        }else if(value == null){
          setText("");
        }else if(value.getClass()==long.class){
          Long l = new Long(""+value);
          setText(  getStringDateTime((new java.util.Date(l.longValue()))) );
        }else if(value instanceof String){
          setText(  value.toString() );
        }else{
          setText(  getStringDateTime((new java.util.Date())) );
        }
      }catch(Throwable t){
        setText(  getStringDateTime((new java.util.Date())) );
      }
      return this;
  }
}

/*
 * Bean property editor that converts the bank account type between its integer value and the names
 * acctChecking and acctSavings, using two parallel arrays matched by position.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

public class EcheckBankAccountTypePropertyEditor extends PropertyEditorSupport
  {
  private static String []sArray =
    {
    "acctChecking",
    "acctSavings",
      };

    private static int []iArray =
    {
    0 ,
    1 ,
      };

  public String[] getTags() {
    return sArray;
    }

  /**
   * Returns the numeric value as text, for example "1" for savings.
   */
  public String getJavaInitializationString() {
     return ( getValue().toString());
  }

  public String getAsText() {
    Integer o = (Integer)getValue();
    int i = o.intValue();
    // A null value throws NullPointerException, and an unmatched integer returns "".
    for(int j = 0;j < iArray.length;j++)
      if(i == iArray[j])
        return sArray[j];
    return "";
  }

    public void setAsText(String sarg) throws IllegalArgumentException {
    // Matching is exact and case-sensitive, so "checking" raises IllegalArgumentException.
    for(int i = 0;i < sArray.length;i++)
      if(sarg.equals(sArray[i])) {
        setValue(new Integer(iArray[i]));
        return;
      }
      throw new IllegalArgumentException("bad property value");
  }
}

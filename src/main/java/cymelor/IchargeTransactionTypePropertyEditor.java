/*
 * Maps transaction-type codes 0 to 6 to their display tags and back for JavaBeans tools, using two
 * parallel arrays in which the tag at index i names the value at index i.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

public class IchargeTransactionTypePropertyEditor extends PropertyEditorSupport {
  private static String[] tags = {
    "ttSale",
    "ttAuthOnly",
    "ttCapture",
    "ttCredit",
    "ttVoid",
    "ttForce",
    "ttAVSOnly"
  };
  
  private static int[] values = {
    0,
    1,
    2,
    3,
    4,
    5,
    6
  };
  
  public String[] getTags() {
    return tags;
  }
  
  public String getJavaInitializationString() {
    return getValue().toString();
  }
  
  public String getAsText() {
    int v = ((Integer) getValue ()).intValue();
    // A value with no matching code yields an empty string rather than an exception.
    for (int i = 0; i < values.length; i++) if (v == values[i]) return tags[i];
    return "";
  }
  
  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (text.equals(tags[i])) {
        setValue(new Integer(values[i]));
        return;
      }
    }
    // The match is exact and case-sensitive, so "ttsale" is rejected.
    throw new IllegalArgumentException("bad property value");
  }
}

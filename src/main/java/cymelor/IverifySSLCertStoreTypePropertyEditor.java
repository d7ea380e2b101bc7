/*
 * Converts the integer certificate-store type to and from its tag name for a JavaBeans property
 * editor: getAsText finds the value in tagValues and returns the name at the same index, setAsText
 * does the reverse, and getTags supplies the names as choices. Both arrays must keep the same
 * order and length.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

public class IverifySSLCertStoreTypePropertyEditor extends PropertyEditorSupport
{
    private static String[] tagNames = {
        "sstUser","sstMachine","sstPFXFile","sstPFXBlob","sstPEMKey"};
    private static int[] tagValues = {0,1,2,3,4};

    public String[] getTags()
    {
        return tagNames;
    }

    public String getJavaInitializationString()
    {
        return getValue().toString();
    }

    public String getAsText()
    {
        int value = ((Integer)getValue()).intValue();
        for (int i=0;i<tagValues.length;i++)
        {
            if (value == tagValues[i])
                return tagNames[i];
        }
        // A value with no matching tag shows as empty text.
        return "";
    }

    public void setAsText(String s) throws IllegalArgumentException
    {
        for (int i=0;i<tagNames.length;i++)
        {
            if (s.equals(tagNames[i]))
            {
                setValue(new Integer(tagValues[i]));
                return;
            }
        }
        // An unknown name leaves the current value unchanged.
        throw new IllegalArgumentException("bad property value");
    }
}

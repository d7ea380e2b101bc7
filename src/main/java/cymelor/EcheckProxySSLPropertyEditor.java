/*
 * Maps proxySSL integer codes 0 to 3 to symbolic tags for builder tools through parallel arrays.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

/** 
* Property editor for java beans property proxySSL 
**/
public class EcheckProxySSLPropertyEditor extends PropertyEditorSupport
{

	private static String tags[] = {
		"psAutomatic",
		"psAlways",
		"psNever",
		"psTunnel" };
	private static int values[] = {
		0,
		1,
		2,
		3 };

	public String[] getTags()
	{
		return tags;
	}

	public String getJavaInitializationString()
	{
		// Emits the decimal code as Java source, for example "2" for psNever, rather than the tag
		// name.
		return getValue().toString();
	}

	public String getAsText()
	{
		int curValue = ((Integer)getValue()).intValue();

		for (int x = 0; x < values.length; ++x)
			if (curValue == values[x])
				return tags[x];

		return "";
	}

	public void setAsText(String text)
	throws IllegalArgumentException
	{
		for (int x = 0; x < tags.length ; ++x)
			if (text.equals(tags[x])) {
				// For example, setAsText("psTunnel") stores Integer 3.
				setValue(new Integer(values[x]));
				return;
			}

		throw new IllegalArgumentException("bad property value");
	}
}

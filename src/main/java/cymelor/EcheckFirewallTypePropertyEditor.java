/*
 * Maps the firewallType integer codes 0 to 3 to symbolic tags for property sheets, using parallel
 * arrays where index x pairs tags[x] with values[x].
 */
package cymelor;

import java.beans.PropertyEditorSupport;

/** 
* Property editor for java beans property firewallType 
**/
public class EcheckFirewallTypePropertyEditor extends PropertyEditorSupport
{

	private static String tags[] = {
		"fwNone",
		"fwTunnel",
		"fwSOCKS4",
		"fwSOCKS5" };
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
		return getValue().toString();
	}

	public String getAsText()
	{
		// Linear search by value, for example 2 gives "fwSOCKS4". A value outside 0 to 3 yields an
		// empty string.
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
				setValue(new Integer(values[x]));
				return;
			}

		// Text that matches no tag exactly, including differences in case, is rejected.
		throw new IllegalArgumentException("bad property value");
	}
}

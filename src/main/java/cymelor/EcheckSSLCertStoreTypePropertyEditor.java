/*
 * Maps SSLCertStoreType integer codes 0 to 4 to the sst* tags through parallel arrays whose
 * indexes pair tags with codes.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

/** 
* Property editor for java beans property SSLCertStoreType 
**/
public class EcheckSSLCertStoreTypePropertyEditor extends PropertyEditorSupport
{

	private static String tags[] = {
		"sstUser",
		"sstMachine",
		"sstPFXFile",
		"sstPFXBlob",
		"sstPEMKey" };
	private static int values[] = {
		0,
		1,
		2,
		3,
		4 };

	public String[] getTags()
	{
		return tags;
	}

	public String getJavaInitializationString()
	{
		// Generated source uses the numeric code, for example "4" for sstPEMKey.
		return getValue().toString();
	}

	public String getAsText()
	{
		int curValue = ((Integer)getValue()).intValue();

		for (int x = 0; x < values.length; ++x)
			if (curValue == values[x])
				return tags[x];

		// A code with no tag, such as 5, shows as an empty string and does not fail.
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

		throw new IllegalArgumentException("bad property value");
	}
}

/*
 * Converts gateway integer codes to and from symbolic tags through parallel arrays. The codes are
 * sparse, so an array index never equals its code.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

/** 
* Property editor for java beans property gateway 
**/
public class EcheckGatewayPropertyEditor extends PropertyEditorSupport
{

	private static String tags[] = {
		"gwNoGateway",
		"gwAuthorizeNet",
		"gwITransact",
		"gwNetBilling",
		"gwUSAePay",
		"gwPlanetPayment",
		"gwMPCS",
		"gwRTWare",
		"gwECX",
		"gwMerchantAnywhere",
		"gwTrustCommerce",
		"gwFastTransact",
		"gwMerchantPartners",
		"gwACHPAyments",
		"gwPaymentsGateway",
		"gwCyberSource",
		"gwTransFirst",
		"gwNexCommerce" };
	/**
	 * The value at each position pairs with the tag at the same position. For example, index 2
	 * holds 8, and code 13 at index 4 maps to the fifth tag.
	 */
	private static int values[] = {
		0,
		1,
		8,
		9,
		13,
		15,
		16,
		17,
		18,
		21,
		25,
		33,
		40,
		44,
		45,
		46,
		50,
		53 };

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
		int curValue = ((Integer)getValue()).intValue();

		for (int x = 0; x < values.length; ++x)
			if (curValue == values[x])
				return tags[x];

		// Codes absent from the table, such as 2, display as an empty string.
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

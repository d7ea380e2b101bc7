/*
 * Sets up one card gateway by filling the superclass tables in the constructor. Each array is
 * positional, and the inline labels name every slot. The same slot order is used by every gateway
 * here, so adding or removing an entry shifts all later meanings. Slots set to "NULL" have no
 * matching field; the expiry year, for example, travels inside EXPDATE.
 */
package TortaRel;

public class VerisignPayflowGateway extends CardGatewayBase{
	public VerisignPayflowGateway(){
		gatewayId = 28;
		gatewayUrl = "https://payments.verisign.com/payflowlink";
		requestFieldNames = new String[] {
			"EXPDATE", // expMonth+expYear
			"NULL", // expYear
			"CARDNUM",
			"CSC", //ccV code
			"ADDRESS",
			"CITY",
			"COUNTRY",
			"EMAIL",
			"FAX",
			"NAME",
			"CUSTID", // customerID
			"NULL", // lastname
			"PHONE",
			"STATE",
			"ZIP",
			"INVOICE",
			"LOGIN", // userName
			"PWD", // userPass
			"AMOUNT", // totalCharge
			"DESCRIPTION",
			"TYPE",// transaction type
			"NULL", // card type
			"NULL" // trans id
		};
		responseFieldNames = new String[] {
			"RESULT", // status code
			"RESPMSG", // status msg
			"AUTHCODE", // auth code
			"AVSDATA", // avs response
			"PNREF", // transaction id
			"INVOICE", // order id
			"CSCMATCH", // CVV2 result
		};
		// Flattened name/value pairs, so the length stays even. extraParamCount below equals their
		// count: 12 strings make 6 pairs.
		extraParams = new String[]{
				"MFCIsapiCommand", "Orders",
				"ECHODATA", "True",
				"ORDERFORM", "False",
				"SHOWCONFIRM", "False",
				"METHOD", "CC",
				"PARTNER", "VeriSign",
		};
		extraParamCount = 6;
		// Only SALE, AUTH_ONLY and POST_AUTH get codes; the rest are "NULL".
		transactionTypes = new String[]{
			"S", // SALE
			"A", // AUTH_ONLY
			"D", // POST_AUTH
			"NULL", // CREDIT
			"NULL", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};

		
		typeNames = new String[]{null};
				
		approvalCodes = new String[]{"0",null, null};
	}
}

/*
 * Configures gateway 41 with the same address and the same request, response, fixed-parameter,
 * transaction and success tables as the class using gatewayId 28. Only the id differs, so a change
 * to one usually needs the same change in the other.
 */
package TortaRel;

public class VerisignPayflowProGateway extends CardGatewayBase{
	public VerisignPayflowProGateway(){
		gatewayId = 41;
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
			"TYPE", // transaction type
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
		// Six pairs in 12 strings, so extraParamCount is 6.
		extraParams = new String[]{
				"MFCIsapiCommand", "Orders",
				"ECHODATA", "True",
				"ORDERFORM", "False",
				"SHOWCONFIRM", "False",
				"METHOD", "CC",
				"PARTNER", "VeriSign",
		};
		extraParamCount = 6;
		// CREDIT and VOID have no codes here.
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

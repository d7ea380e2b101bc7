/*
 * Configures gateway 35. Most address and name slots are "NULL"; only the street, zip and email
 * are sent. ED holds the combined expiry date.
 */
package TortaRel;

public class OgoneGateway extends CardGatewayBase{
	
	public OgoneGateway(){
		gatewayId = 35;
		gatewayUrl = "https://secure.ogone.com/ncol/test/orderdirect.asp";
		requestFieldNames = new String[] {
			"ED", // expMonth+expYear
			"NULL", // expYear
			"CARDNO",
			"CVC", //ccV code
			"OwnerAddress",
			"NULL",
			"NULL",
			"EMAIL",
			"NULL",
			"NULL",
			"NULL", // customerID
			"NULL", // lastname
			"NULL", 
			"NULL",
			"OwnerZip",
			"orderid",
			"PSPID", // userName
			"PSWD", // userPass
			"amount", // totalCharge
			"COM",
			"Operation",// transaction type
			"NULL", // card type
			"PAYID" // trans id
		};
		// PAYID also appears as the last request field, so a returned id can be sent back for
		// refunds.
		responseFieldNames = new String[] {
			"STATUS", // status code
			"NCERRORPLUS", // status msg
			"ACCEPTANCE", // auth code
			"AAVCheck", // avs response
			"PAYID", // transaction id
			"orderID", // order id
			"CVCCheck",// CVV2 result
		};
		// Two pairs, hence extraParamCount 2.
		extraParams = new String[]{
				"Withroot", "true",
				"currency", "USD"
		};
		extraParamCount = 2;
		// POST_AUTH is "NULL" here although AUTH_ONLY has a code.
		transactionTypes = new String[]{
			"SAL", // SALE
			"RES", // AUTH_ONLY
			"NULL", // POST_AUTH
			"RFD", // CREDIT
			"NULL", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};

		// Two status values count as success: "5" and "9".
		approvalCodes = new String[]{"5","9", null};
	}
}

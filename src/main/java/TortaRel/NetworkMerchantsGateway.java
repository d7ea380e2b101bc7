/*
 * Configures gateway 34 in the shared slot order. ccexp holds the whole expiry date. Both username
 * and password are mapped, and there are no fixed parameters.
 */
package TortaRel;

public class NetworkMerchantsGateway extends CardGatewayBase{
	public NetworkMerchantsGateway(){
		gatewayId = 34;
		gatewayUrl = "https://secure.networkmerchants.com/gw/api/transact.php";
		requestFieldNames = new String[] {
			"ccexp", // expMonth+expYear
			"NULL", // expYear
			"ccnumber",
			"cvv", //ccV code
			"address1",
			"city",
			"country",
			"email",
			"fax",
			"firstname",
			"NULL", // customerID
			"lastname", 
			"phone",
			"state",
			"zip",
			"orderid",
			"username", // userName
			"password", // userPass
			"amount", // totalCharge
			"orderdescription",
			"type",// transaction type
			"NULL", // card type
			"transactionid" // trans id
		};
		// The same name, transactionid, is sent in the request's trans-id slot and read back in
		// slot 4, so a follow-up request can use the returned value directly.
		responseFieldNames = new String[] {
			"response", // status code
			"responsetext", // status msg
			"authcode", // auth code
			"avsresponse", // avs response
			"transactionid", // transaction id
			"NULL", // order id
			"cvvresponse",// CVV2 result
		};
		extraParams = new String[]{
		};
		extraParamCount = 0;
		
		// Five operations are mapped, including void; only the two identified variants are "NULL".
		transactionTypes = new String[]{
			"sale", // SALE
			"auth", // AUTH_ONLY
			"capture", // POST_AUTH
			"refund", // CREDIT
			"void", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};

		// A response value of "1" is the only accepted status.
		approvalCodes = new String[]{"1",null, null};
	}
}

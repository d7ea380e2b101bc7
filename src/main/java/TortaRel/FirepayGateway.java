/*
 * Configures gateway 39. cardExp holds the whole expiry date. The cardType request slot is used,
 * and txnNumber appears in both the request and the response.
 */
package TortaRel;

public class FirepayGateway extends CardGatewayBase{
	public FirepayGateway(){
		gatewayId = 39;
		gatewayUrl = "https://realtime.firepay.com/servlet/DPServlet";
		requestFieldNames = new String[] {
			"cardExp", // expMonth+expYear
			"NULL", // expYear
			"cardNumber",
			"cvdValue", // ccV code
			"streetAddr",
			"city",
			"country",
			"email",
			"NULL", // fax
			"custName1",
			"customerId", // customerID
			"NULL", // lastname
			"phone", 
			"province",
			"zip",
			"merchantTxn", // order id
			"merchantId", // userName
			"merchantPwd", // userPass
			"amount", // totalCharge
			"merchantData",
			"operation",// transaction type
			"cardType", // card type
			"txnNumber" // trans id
		};
		responseFieldNames = new String[] {
			"status", // status code
			"errString", // status msg
			"authCode", // auth code
			"avsInfo", // avs response
			"txnNumber", // transaction id
			"NULL", // order id
			"cvdInfo",// CVV2 result
		};
		// One pair, matched by extraParamCount 1.
		extraParams = new String[]{
			"clientVersion", "1.1",
		};
		extraParamCount = 1;
		// SALE_IDENTIFIED is "NULL", while CREDIT_IDENTIFIED maps to "V".
		transactionTypes = new String[]{
			"P", // SALE
			"A", // AUTH_ONLY
			"S", // POST_AUTH
			"CR", // CREDIT
			"X", // VOID
			"NULL", // SALE_IDENTIFIED			
			"V", // CREDIT_IDENTIFIED			
		};
		
		// Eight entries: "*USR*" first, then seven brand codes, with no trailing "NULL".
		typeNames = new String[]{"*USR*", "VI", "MC", "AM", "DI", "DC", "SO", "SW"};

		// The only gateway here whose three success slots are all filled: "A", "SP" and "C".
		approvalCodes = new String[]{"A", "SP", "C"};
	}
}

/*
 * Configures gateway 37. Only the fields the gateway takes are named, and most address slots are
 * "NULL". The transaction-type slot and all transaction codes are also "NULL", so every request
 * takes the same form. The same TransID name is used in the request and the response.
 */
package TortaRel;

public class PrimerchantsGateway extends CardGatewayBase{
	public PrimerchantsGateway(){
		gatewayId = 37;
		gatewayUrl = "https://webservices.primerchants.com/billing/TransactionCentral/processCC.asp?";
		requestFieldNames = new String[] {
			"CCMonth", // expMonth
			"CCYear", // expYear
			"AccountNo",
			"CVV2", //cVv code
			"AVSADDR",
			"NULL", // city
			"NULL", // country
			"Email",
			"NULL", // fax
			"NameonAccount",
			"NULL", // customerID
			"NULL", // lastname
			"NULL", // phone
			"NULL", // state
			"AVSZIP", // zip
			"REFID", // reference num
			"MerchantID", // userName
			"RegKey", // userPass
			"Amount", // totalCharge
			"NULL", // desc
			"NULL", // transType
			"NULL", // cardType
			"TransID", // trans id
		};
		responseFieldNames = new String[] {
			"NULL", // status code
			"Notes", // status msg
			"Auth", // auth code
			"AVSCode", // avs response
			"TransID", // transaction id
			"REFNO", // order id
			"CVV2ResponseMsg",// CVV2 result
		};
		// A single pair: its name is CCRURL, and the count of 1 is mirrored by extraParamCount.
		extraParams = new String[]{
			"CCRURL", ""
		};
		extraParamCount = 1;
		// Seven "NULL" codes, one per labelled operation.
		transactionTypes = new String[]{
			"NULL", // SALE
			"NULL", // AUTH_ONLY
			"NULL", // POST_AUTH
			"NULL", // CREDIT
			"NULL", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};
		// Only the first success slot is filled.
		approvalCodes = new String[]{"0",null, null};
	}
}

/*
 * Configures gateway 38. ExpiryDate holds the full date, and CardType is one of the few card-type
 * request slots in use. VPSTxID is both sent and returned, linking later operations to the first
 * one.
 */
package TortaRel;

public class ProtxVpsGateway extends CardGatewayBase{
	public ProtxVpsGateway(){
		gatewayId = 38;
		gatewayUrl = "https://ukvps.protx.com/VPSDirectAuth/PaymentGateway.asp";
		requestFieldNames = new String[] {
			"ExpiryDate", // expMonth+expYear
			"NULL", // expYear
			"CardNumber",
			"CV2", // ccV code
			"Address",
			"NULL", // city
			"NULL", // country
			"NULL", // email
			"NULL", // fax
			"CardHolder",
			"NULL", // customerID
			"NULL", // lastname
			"NULL", // phone
			"NULL", // state
			"PostCode", // zip
			"VendorTxCode", // order id
			"Vendor", // userName
			"NULL", // userPass
			"Amount", // totalCharge
			"Description", // description
			"TxType",// transaction type
			"CardType", // card type
			"VPSTxID" // trans id
		};
		responseFieldNames = new String[] {
			"Status", // status code
			"StatusDetail", // status msg
			"TxAuthNo", // auth code
			"AVSCV2", // avs response
			"VPSTxID", // transaction id
			"NULL", // order id
			"CV2Result",// CVV2 result
		};
		// Two pairs, so extraParamCount is 2.
		extraParams = new String[]{
			"VPSProtocol", "2.21",
			"Currency", "USD"
		};
		extraParamCount = 2;
		// Five operations are mapped, from PAYMENT through ABORT; the identified variants are
		// "NULL".
		transactionTypes = new String[]{
			"PAYMENT", 		// SALE
			"DEFERRED", 	// AUTH_ONLY
			"RELEASE", 		// POST_AUTH
			"REFUND", 		// CREDIT
			"ABORT", 		// VOID
			"NULL", 		// SALE_IDENTIFIED			
			"NULL", 		// CREDIT_IDENTIFIED			
		};
		
		// Eight positional card codes. Index 0 holds "*USR*" and the last holds "NULL", so the
		// brand codes are VISA through Switch in between.
		typeNames = new String[]{"*USR*", "VISA", "MC","AMEX", "Delta", "Solo", "Switch","NULL"};

		// "OK" is the only accepted Status value.
		approvalCodes = new String[]{"OK", null, null};
	}
}

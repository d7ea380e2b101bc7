/*
 * Configures gateway 40. Expiry month and year are separate fields. The labelled customer-id slot
 * sends ci_ipaddress, and the password slot sends subid. There are no fixed parameters.
 */
package TortaRel;

public class MerchantPartnersGateway2 extends CardGatewayBase{
	public MerchantPartnersGateway2(){
		gatewayId = 40;
		gatewayUrl =  "https://trans.merchantpartners.com/cgi-bin/process.cgi";
		requestFieldNames = new String[] {
			"expmon", // expMonth
			"expyear", // expYear
			"ccnum",
			"cvv2", // cvv code
			"ci_billaddr1",
			"ci_billcity",
			"ci_billcountry",
			"ci_email",
			"NULL",
			"ccname",
			"ci_ipaddress", // customer id
			"NULL", // lastname
			"ci_phone", // phone
			"ci_billstate",
			"ci_billzip",
			"orderkeyid", // order id
			"acctid", // username
			"subid", // userpass
			"amount", // total charge
			"ci_memo",
			"action",// transaction type
			"NULL", // card type
			"historykeyid" // trans id
		};
		// No CVV2 result field is read back, so that slot is "NULL".
		responseFieldNames = new String[] {
			"result", // status code
			"Status", // status msg
			"authcode", // auth code
			"AuthNo", // avs response
			"historyid", // transaction id
			"orderid", // order id
			"NULL",// CVV2 result
		};
		extraParams = new String[]{
		};
		extraParamCount = 0;
		// SALE and AUTH_ONLY share ns_quicksale_cc, so the type code alone cannot tell the two
		// apart.
		transactionTypes = new String[]{
			"ns_quicksale_cc", // SALE
			"ns_quicksale_cc", // AUTH_ONLY
			"NULL", // POST_AUTH
			"ns_credit", // CREDIT
			"ns_void", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};

		// Only "1" counts as success.
		approvalCodes = new String[]{"1", null, null};
	}
}

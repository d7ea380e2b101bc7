/*
 * Configures gateway 46. The request's transaction-type slot sends ics_applications, card type is
 * mapped, and the trans-id slot sends auth_request_id. The password slot is "NULL".
 */
package TortaRel;

public class Ic3Gateway extends CardGatewayBase{
	public Ic3Gateway(){
		gatewayId = 46;
		gatewayUrl =  "setup.ic3.com";
		requestFieldNames = new String[] {
			"customer_cc_expmo", // expMonth
			"customer_cc_expyr", // expYear
			"customer_cc_number",
			"customer_cc_cv_number",
			"bill_address1",
			"bill_city",
			"bill_country",
			"customer_email",
			"NULL",
			"customer_firstname",
			"NULL", // customerID
			"customer_lastname", // lastname
			"customer_phone",
			"bill_state",
			"bill_zip",
			"merchant_ref_number", // order id
			"merchant_id", // userName
			"NULL", // userPass
			"grand_total_amount", // totalCharge
			"NULL", // description
			"ics_applications",// transaction type
			"card_type", // card type
			"auth_request_id" // trans id
		};
		responseFieldNames = new String[] {
			"ics_rcode", // status code
			"ics_rmsg", // status message
			"auth_auth_code", // auth code
			"auth_auth_avs", // avs response
			"request_id", // transaction id
			"NULL", // order id
			"auth_cv_result",// CVV2 result
		};
		// One pair, so extraParamCount is 1.
		extraParams = new String[]{
			"currency", "USD",
		};
		extraParamCount = 1;
		// SALE sends two applications in one comma-separated value, while SALE_IDENTIFIED reuses
		// POST_AUTH's ics_bill.
		transactionTypes = new String[]{
			"ics_auth, ics_bill", // SALE
			"ics_auth", // AUTH_ONLY
			"ics_bill", // POST_AUTH
			"ics_credit", // CREDIT
			"NULL", // VOID
			"ics_bill", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};

		// Card codes are numeric strings; "*USR*" comes first and "NULL" last.
		typeNames = new String[]{"*USR*", "001", "002", "003", "004", "005", "007", "NULL"};
		
		// An ics_rcode of "1" is the only accepted status.
		approvalCodes = new String[]{"1", null, null};
	}
}

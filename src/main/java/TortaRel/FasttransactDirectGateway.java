/*
 * Configures gateway 33. card_expire carries month and year together, so the separate expYear slot
 * is "NULL". The last request slot, orig_id, carries the earlier transaction id that follow-up
 * operations refer to.
 */
package TortaRel;

public class FasttransactDirectGateway extends CardGatewayBase{
	public FasttransactDirectGateway(){
		gatewayId = 33;
		gatewayUrl = "https://secure.fasttransact.com:1402/gw/sas/direct3.0";
		requestFieldNames = new String[] {
			"card_expire", // expMonth+expYear
			"NULL", // expYear
			"card_number",
			"card_cvv2", //ccV code
			"bill_street",
			"bill_city",
			"bill_country",
			"cust_email",
			"NULL",
			"bill_name1",
			"NULL", // customerID
			"bill_name2", 
			"cust_phone",
			"bill_state",
			"bill_zip",
			"purch_order",
			"account_id", // userName
			"NULL", // userPass
			"amount", // totalCharge
			"description",
			"tran_type",// transaction type
			"NULL", // card type
			"orig_id" // trans id
		};
		responseFieldNames = new String[] {
			"status_code", // status code
			"auth_msg", // status msg
			"auth_code", // auth code
			"avs_code", // avs response
			"trans_id", // transaction id
			"NULL", // order id
			"cvv2_code",// CVV2 result
		};
		// One name/value pair, which is why extraParamCount is 1.
		extraParams = new String[]{
				"pay_type", "C" 
		};
		extraParamCount = 1;
		
		// SALE, AUTH_ONLY, POST_AUTH and CREDIT have codes; VOID and the identified variants do
		// not.
		transactionTypes = new String[]{
			"S", // SALE
			"A", // AUTH_ONLY
			"D", // POST_AUTH
			"R", // CREDIT
			"NULL", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};

		// Two accepted status values, "1" and "T"; the third slot is unused.
		approvalCodes = new String[]{"1","T", null};
	}
}

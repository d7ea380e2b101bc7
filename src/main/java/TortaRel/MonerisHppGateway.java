/*
 * Sets up gateway 31 by filling the same positional tables as the other gateways. Expiry month and
 * year go out as separate fields. The CVC slot is "NULL", as its label notes, and no transaction
 * codes exist, so every sale uses one fixed request shape.
 */
package TortaRel;

public class MonerisHppGateway extends CardGatewayBase{
	public MonerisHppGateway(){
		gatewayId = 31;
		gatewayUrl = "https://www3.moneris.com/HPPDP/index.php";
		requestFieldNames = new String[] {
			"expMonth", // expMonth
			"expYear", // expYear
			"cc_num",
			"NULL", //cvC is not supported
			"bill_address_one",
			"bill_city",
			"bill_country",
			"email",
			"bill_fax",
			"bill_first_name",
			"cust_id", // customerID
			"bill_last_name", // lastname
			"bill_phone",
			"bill_state_or_province",
			"bill_postal_code",
			"order_id",
			"ps_store_id", // userName
			"hpp_key", // userPass
			"charge_total", // totalCharge
			"note",
			"NULL",// transaction type
			"NULL", // card type
			"NULL" // trans id
		};
		responseFieldNames = new String[] {
			"result", // status code
			"message", // status msg
			"bank_approval_code", // auth code
			"NULL", // avs response
			"bank_transaction_id", // transaction id
			"response_order_id", // order id
			"NULL",// CVV2 result
		};
		// Empty, so there are zero pairs and extraParamCount is 0 to match.
		extraParams = new String[]{
		};
		extraParamCount = 0;
		// All seven positions are "NULL", and so is the request's transaction-type slot, so this
		// table supplies no code.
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

		// Only the first success slot is filled; the other two stay null.
		approvalCodes = new String[]{"1",null, null};
	}
}

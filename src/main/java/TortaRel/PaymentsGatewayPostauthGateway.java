/*
 * Configures gateway 44. Every request slot except fax and description is mapped, including card
 * type and the original trace number. Transaction codes are numeric strings, and there are
 * positional card-type codes. The class with gatewayId 45 holds identical tables.
 */
package TortaRel;

public class PaymentsGatewayPostauthGateway extends CardGatewayBase{
	public PaymentsGatewayPostauthGateway(){
		gatewayId = 44;
		gatewayUrl =  "https://www.paymentsgateway.net/cgi-bin/postauth.pl";
		requestFieldNames = new String[] {
			"ecom_payment_card_expdate_month", // expMonth
			"ecom_payment_card_expdate_year", // expYear
			"ecom_payment_card_number",
			"ecom_payment_card_verification", // cvc code
			"ecom_billto_postal_street_line1",
			"ecom_billto_postal_city",
			"ecom_billto_postal_countrycode",
			"ecom_billto_online_email",
			"NULL",
			"ecom_billto_postal_name_first",
			"pg_consumer_id",
			"ecom_billto_postal_name_last", // lastname
			"ecom_billto_telecom_phone_number",
			"ecom_billto_postal_stateprov",
			"ecom_billto_postal_postalcode",
			"ecom_consumerorderid", // order id
			"pg_merchant_id", // userName
			"pg_password", // userPass
			"pg_total_amount", // totalCharge
			"NULL", // description
			"pg_transaction_type",// transaction type
			"ecom_payment_card_type", // card type
			"pg_original_trace_number" // trans id
		};
		// ecom_consumerorderid is read back under the same name it is sent with, so slot 5 echoes
		// the request's order id.
		responseFieldNames = new String[] {
			"pg_response_type", // status code
			"pg_response_description", // status message
			"pg_authorization_code", // auth code
			"pg_avs_result", // avs response
			"pg_trace_number", // transaction id
			"ecom_consumerorderid", // order id
			"NULL",// CVV2 result
		};
		// One pair, so extraParamCount is 1; the value "111110" is sent verbatim.
		extraParams = new String[]{
			"pg_avs_method", "111110"
		};
		extraParamCount = 1;
		// Six consecutive codes, "10" to "15", map to the first six positions; CREDIT_IDENTIFIED
		// is "NULL".
		transactionTypes = new String[]{
			"10", // SALE
			"11", // AUTH_ONLY
			"12", // POST_AUTH
			"13", // CREDIT
			"14", // VOID
			"15", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};

		// "*USR*" leads and "NULL" closes, with six brand codes in between.
		typeNames = new String[]{"*USR*", "VISA", "MAST", "AMER", "DISC", "DINE", "JCB", "NULL"};
		
		// A pg_response_type of "A" is the only accepted status.
		approvalCodes = new String[]{"A", null, null};
	}
}

/*
 * Configures gateway 45. Its endpoint and every table match the class with gatewayId 44; only the
 * id differs. It maps all request slots except fax and description, and uses numeric transaction
 * codes and positional card-type codes.
 */
package TortaRel;

public class PaymentsGatewayPostauthV2Gateway extends CardGatewayBase{
	public PaymentsGatewayPostauthV2Gateway(){
		gatewayId = 45;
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
		// Slot 5 reads ecom_consumerorderid, the same name the request uses for the order id; no
		// CVV2 result is read back.
		responseFieldNames = new String[] {
			"pg_response_type", // status code
			"pg_response_description", // status message
			"pg_authorization_code", // auth code
			"pg_avs_result", // avs response
			"pg_trace_number", // transaction id
			"ecom_consumerorderid", // order id
			"NULL",// CVV2 result
		};
		// One pair, matched by extraParamCount 1.
		extraParams = new String[]{
			"pg_avs_method", "111110"
		};
		extraParamCount = 1;
		// Codes "10" through "15" fill positions 0 to 5; the last position is "NULL".
		transactionTypes = new String[]{
			"10", // SALE
			"11", // AUTH_ONLY
			"12", // POST_AUTH
			"13", // CREDIT
			"14", // VOID
			"15", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};

		// Positional card codes, with "*USR*" at index 0 and "NULL" at the end.
		typeNames = new String[]{"*USR*", "VISA", "MAST", "AMER", "DISC", "DINE", "JCB", "NULL"};
		
		// Only "A" is accepted.
		approvalCodes = new String[]{"A", null, null};
	}
}

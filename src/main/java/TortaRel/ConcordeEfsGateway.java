/*
 * Configures gateway 36. Expiry month and year are split across two fields. It is the only gateway
 * here that fills all seven transaction positions. The card holder's full name goes in
 * BillingName, so the last-name slot is "NULL".
 */
package TortaRel;

public class ConcordeEfsGateway extends CardGatewayBase{
	public ConcordeEfsGateway(){
		gatewayId = 36;
		gatewayUrl = "https://efsnet.concordebiz.com/EFSnet.dll";
		requestFieldNames = new String[] {
			"ExpirationMonth", // expMonth
			"ExpirationYear", // expYear
			"AccountNumber",
			"CardVerificationValue", // cvv code
			"BillingAddress",
			"BillingCity",
			"BillingCountry",
			"BillingEmail",
			"NULL",
			"BillingName",
			"NULL", // customerID
			"NULL", // lastname
			"BillingPhone",
			"BillingState",
			"BillingZip",
			"ReferenceNumber",
			"StoreID", // userName
			"StoreKey", // userPass
			"TransactionAmount", // totalCharge
			"NULL",
			"Method",// transaction type
			"NULL", // card type
			"OriginalTransactionID" // trans id
		};
		responseFieldNames = new String[] {
			"ResponseCode", // status code
			"ResultMessage", // status msg
			"ApprovalNumber", // auth code
			"AVSResponseCode", // avs response
			"TransactionID", // transaction id
			"ReferenceNumber", // order id
			"CVVResponseCode",// CVV2 result
		};
		// One name/value pair, so extraParamCount is 1.
		extraParams = new String[]{
				"ApplicationID", "CymeLor ICharge 6.0"
		};
		extraParamCount = 1;
		
		// Each position carries whatever code this gateway uses for that slot, even where the name
		// differs from the label. For example, position 6 sends CreditCardAddressVerify.
		transactionTypes = new String[]{
			"CreditCardCharge", // SALE
			"CreditCardAuthorize", // AUTH_ONLY
			"CreditCardSettle", // POST_AUTH
			"CreditCardRefund", // CREDIT
			"VoidTransaction", // VOID
			"CreditCardVoiceAuthorize", // SALE_IDENTIFIED			
			"CreditCardAddressVerify", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};

		// A ResponseCode of "0" is the only accepted status.
		approvalCodes = new String[]{"0",null, null};
	}

}

/*
 * Configures gateway 49. Its response names differ from the other gateways: each is a
 * slash-separated path under /TransactionDetails rather than a flat key. The request side uses the
 * usual flat names, with expiry month and year separate.
 */
package TortaRel;

public class LogicCommerceGateway extends CardGatewayBase{
	public LogicCommerceGateway(){
		gatewayId = 49;
		gatewayUrl = "https://secure.logiccommerce.com/services/webservice/1_1/payment.asmx/Process";
		requestFieldNames = new String[] {
			"ExpiryMM", // expMonth
			"ExpiryYY", // expYear
			"CardNumber",
			"CVV", //cvC code
			"Address",
			"City",
			"Country",
			"Email",
			"NULL",
			"Firstname",
			"CustomerNumber", // customerID
			"Surname", // lastname
			"Phone",
			"State",
			"Zip",
			"InvoiceNumber", // order id
			"MerchantId", // userName
			"NULL", // userPass
			"Amount", // totalCharge
			"NULL", // description
			"TransactionType",// transaction type
			"NULL", // card type
			"EterminalID" // trans id
		};
		// Every path shares the /TransactionDetails prefix; moving the response elements means
		// editing all six non-"NULL" entries.
		responseFieldNames = new String[] {
			"/TransactionDetails/Status", // status code
			"/TransactionDetails/Response", // status msg
			"/TransactionDetails/AuthCode", // auth code
			"/TransactionDetails/AVSDATA", // avs response
			"/TransactionDetails/EterminalID", // transaction id
			"/TransactionDetails/InvoiceNumber", // order id
			"NULL",// CVV2 result
		};
		// Four pairs in eight strings, so extraParamCount is 4.
		extraParams = new String[]{
				"CurrencyType", "USD",
				"AVSON", "True",
				"Address2", "",
				"cardname", ""
		};
		extraParamCount = 4;
		// Four operations are mapped, from C to R; VOID and the identified variants are "NULL".
		transactionTypes = new String[]{
			"C", // SALE
			"A", // AUTH_ONLY
			"S", // POST_AUTH
			"R", // CREDIT
			"NULL", // VOID
			"NULL", // SALE_IDENTIFIED			
			"NULL", // CREDIT_IDENTIFIED			
		};
		
		typeNames = new String[]{null};

		// The success value is the word "APPROVED", not a numeric code.
		approvalCodes = new String[]{"APPROVED",null, null};
	}
}

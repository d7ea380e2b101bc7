/*
 * Configures gateway 32 through the shared positional tables. Month and year travel in separate
 * fields. Only a username is mapped: the password slot is "NULL". The response carries all seven
 * result fields, including CVV2 and AVS results.
 */
package TortaRel;

public class UsightPostauthGateway extends CardGatewayBase{
	public UsightPostauthGateway(){
		gatewayId = 32;
		gatewayUrl = "https://gateway.usight.com/postauth.secure";
		requestFieldNames = new String[] {
			"GWCardExpMonth", // expMonth
			"GWCardExpYear", // expYear
			"GWCardNumber",
			"CVV2", // cvv code
			"GWBillingAddress",
			"GWBillingCity",
			"GWBillingCountry",
			"Email",
			"NULL",
			"GWBillingFirstName",
			"NULL", // customerID
			"GWBillingLastName", // lastname
			"Phone",
			"GWBillingState",
			"GWBillingZip",
			"InvoiceNo",
			"GWUsername", // userName
			"NULL", // userPass
			"GWAmount", // totalCharge
			"Description",
			"NULL",// transaction type
			"NULL", // card type
			"NULL" // trans id
		};
		// Slot 0 holds the status field compared against approvalCodes; slot 5 echoes the InvoiceNo
		// that was sent in the order-id request slot.
		responseFieldNames = new String[] {
			"ResponseCode", // status code
			"ResponseMessage", // status msg
			"AuthCode", // auth code
			"AVSResponse", // avs response
			"TransactionID", // transaction id
			"InvoiceNo", // order id
			"CVV2Response",// CVV2 result
		};
		// No fixed pairs, so extraParamCount is 0.
		extraParams = new String[]{
		};
		extraParamCount = 0;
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

		approvalCodes = new String[]{"0",null, null};
	}
}

/*
 * Configures a card gateway with expiry split into month and year, a card type parameter in slot
 * 21, and numeric response positions, one of them -1.
 */
package TortaRel;

public class PayReadyGateway extends CardGatewayBase {
  public PayReadyGateway() {
    gatewayId = 11;
    gatewayUrl = "https://www.payready.net/DMTransaction.asp";
    requestFieldNames = new String[]{"txtCreditCardExpirationMonth", "txtCreditCardExpirationYear", "txtCreditCardNumber", "NULL", "txtBillingStreet", "txtBillingCity", 
      "txtBillingCountry", "txtEmail", "txtBillingFax", "txtConsumerFirstName", "txtConsumerID", 
      "txtConsumerLastName", "txtBillingPhone", "txtBillingState", 
      "txtBillingZip", "txtInvoiceNumber", "txtPayReadyID", 
      "NULL", "txtTotalAmount", "txtOrderDescription", "txtAuthOnly", "txtCreditCardType", 
      "NULL"};
    responseFieldNames = new String[]{"2", "45", "3", "4", "1", "7", "-1"};
    extraParams = new String[]{"txtShowTranPage", "0", "txtResponseURL", "TextOnly"};
    extraParamCount = 2;
    transactionTypes = new String[]{"0", "1", "NULL", "NULL", "NULL", "NULL", "NULL"};
    // Codes sit in slots 1 to 6 with "NULL" in slots 0 and 7, the same frame as the other
    // eight-slot card type tables.
    typeNames = new String[]{"NULL", "1", "2", "3", "4", "6", "5", "NULL"};
    approvalCodes = new String[]{"0", null, null};
  }
}

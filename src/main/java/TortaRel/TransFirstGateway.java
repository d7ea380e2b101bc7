/*
 * Configures a card gateway with the same response positions as DpiGateway, but with more
 * transaction codes and a second approval code.
 */
package TortaRel;

public class TransFirstGateway extends CardGatewayBase {
  public TransFirstGateway() {
    gatewayId = 50;
    gatewayUrl = "https://epaysecure.transfirst.com/eLink/authpd.asp";
    // Slot 19 holds "Misc1" where other classes put a description name, and slot 22 holds
    // "referenceNum".
    requestFieldNames = new String[]{"expirationDate", "NULL", "cardAccountNum", "CVV2", "cardHolderAddress", "cardHolderCity", 
      "NULL", "cardHolderEmail", "NULL", "cardHolderName", "customerNum", 
      "NULL", "cardHolderPhone", "cardHolderState", 
      "cardHolderZip", "orderNum", "ePayAccountNum", 
      "password", "transactionAmount", "Misc1", "transactionCode", "NULL", 
      "referenceNum"};
    responseFieldNames = new String[]{"10", "-1", "14", "21", "13", "12", "23"};
    extraParams = new String[]{"ECommerce", "Y"};
    extraParamCount = 1;
    transactionTypes = new String[]{"32", "30", "40", 
      "20", "61", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"00", "85", null};
  }
}

/*
 * Configures a card gateway whose card type table spells out brand names in slots 1 to 6, with
 * "NULL" at both ends.
 */
package TortaRel;

public class IonGateGateway extends CardGatewayBase {
  public IonGateGateway() {
    gatewayId = 7;
    gatewayUrl = "https://secure.iongate.com/iongate.asp";
    // Sends a CVV2 parameter in slot 3 and a card type name in slot 21.
    requestFieldNames = new String[]{"EXPIRES", "NULL", "CARDNUM", "CVV2NUM", "ADDRESS", "CITY", 
      "COUNTRY", "EMAIL", "NULL", "CARDNAME", "CUSTNO", "NULL", 
      "PHONE", "STATE", "ZIP", "INVOICENO", "LOGIN", 
      "NULL", "AMOUNT", "DESCRIPTION", "NULL", "CARDTYPE", 
      "NULL"};
    responseFieldNames = new String[]{"RESPONSECODE", "AUTHRESPONSE", "APPROVALCODE", "AVSRESPONSE", "NULL", "INVOICENO", "CVV2RESPONSE"};
    // Two pairs, matching extraParamCount.
    extraParams = new String[]{"RECEIPTURL", "DISPLAY", "MERCHEMAIL", "NO"};
    extraParamCount = 2;
    transactionTypes = new String[]{"NULL", "NULL", 
      "NULL", "NULL", "NULL", "NULL", "NULL"};
    typeNames = new String[]{"NULL", "VISA", "MASTERCARD", "AMEX", "DISCOVER", "DINERS", "JCB", "NULL"};
    approvalCodes = new String[]{"AA", null, null};
  }
}

/*
 * Configures a card gateway that accepts two approval words and reads status, decline type, AVS
 * and transaction id from named response fields, with the other three slots "NULL".
 */
package TortaRel;

public class TrustCommerceGateway extends CardGatewayBase {
  public TrustCommerceGateway() {
    gatewayId = 25;
    gatewayUrl = "https://vault.trustcommerce.com/trans/";
    requestFieldNames = new String[]{"exp", "NULL", "cc", "cvv", "address1", "city", "country", "email", 
      "NULL", "name", "NULL", "NULL", "phone", "state", 
      "zip", "ticket", "custid", "password", "amount", "NULL", 
      "action", "NULL", "transid"};
    responseFieldNames = new String[]{"status", "declinetype", "NULL", "avs", "transid", "NULL", "NULL"};
    // Two pairs.
    extraParams = new String[]{"media", "cc", "avs", "y"};
    extraParamCount = 2;
    // Codes occupy slots 0 to 3, which leaves slots 4 to 6 as "NULL".
    transactionTypes = new String[]{"sale", "preauth", "postauth", 
      "credit", "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"accepted", "approved", null};
  }
}

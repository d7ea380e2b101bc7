/*
 * Configures a card gateway whose response table holds numeric strings instead of field names,
 * with -1 in slot 1, where other classes keep a message name.
 */
package TortaRel;

public class DpiGateway extends CardGatewayBase {
  public DpiGateway() {
    gatewayId = 2;
    gatewayUrl = "https://www.dpisecure.com/dpilink/authPD.asp";
    requestFieldNames = new String[]{"expirationDate", "NULL", "cardAccountNum", "CVV2", "cardHolderAddress", 
      "cardHolderCity", "NULL", "cardHolderEmail", "NULL", "cardHolderName", 
      "customerNum", "NULL", "cardHolderPhone", "cardHolderState", 
      "cardHolderZip", "orderNum", "DPIAccountNum", "password", 
      "transactionAmount", "NULL", "transactioncode", "NULL", "NULL"};
    responseFieldNames = new String[]{"10", "-1", "14", "21", "13", "12", "23"};
    extraParams = new String[]{"eCommerce", "Y", "testTransaction", "N"};
    extraParamCount = 2;
    // Only the first two of the seven transaction slots hold codes; the rest are "NULL".
    transactionTypes = new String[]{"32", "30", "NULL", "NULL", "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"00", null, null};
  }
}

/*
 * Configures a card gateway whose URL is a bare host name with no scheme or path, unlike the other
 * classes.
 */
package TortaRel;

public class PayflowGateway extends CardGatewayBase {
  public PayflowGateway() {
    gatewayId = 10;
    gatewayUrl = "payflow.verisign.com";
    requestFieldNames = new String[]{"EXPDATE", "NULL", "ACCT", "CVV2", "STREET", "CITY", 
      "COUNTRYCODE", "EMAIL", "NULL", "FIRSTNAME", "CUSTCODE", 
      "LASTNAME", "PHONENUM", "STATE", 
      "ZIP", "INVNUM", "VENDOR", 
      "PWD", "AMT", "COMMENT1", "TRXTYPE", "NULL", 
      "ORIGID"};
    responseFieldNames = new String[]{"RESULT", "RESPMSG", "AUTHCODE", "AVSADDR", "PNREF", "AVSZIP", "CVV2MATCH"};
    // Two pairs, counted by extraParamCount.
    extraParams = new String[]{"TENDER", "C", "PARTNER", "VeriSign"};
    extraParamCount = 2;
    // Single-letter codes fill slots 0 to 5, and slot 6 is "NULL".
    transactionTypes = new String[]{"S", "A", "D", 
      "C", "V", "F", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

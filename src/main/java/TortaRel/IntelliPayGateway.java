/*
 * Configures a card gateway that returns named fields and accepts two approval codes, with the
 * third approval slot left null.
 */
package TortaRel;

public class IntelliPayGateway extends CardGatewayBase {
  public IntelliPayGateway() {
    gatewayId = 6;
    gatewayUrl = "https://www.intellipay.net/LinkSmart/";
    requestFieldNames = new String[]{"EXPDATE", "NULL", "CARDNUM", "NULL", "ADDRESS", "CITY", 
      "COUNTRY", "EMAIL", "FAX", "NAME", "CUSTID", 
      "NULL", "PHONE", "STATE", 
      "ZIP", "INVOICE", "LOGIN", 
      "PASSWORD", "AMOUNT", "DESCRIPTION", "TYPE", "METHOD", 
      "NULL"};
    responseFieldNames = new String[]{"RESPONSECODE", "DECLINEREASON", "AUTHCODE", "AVSDATA", "TRANSID", "INVOICE", "NULL"};
    extraParams = new String[]{"RECEIPTFORMAT", "NamedValueList"};
    extraParamCount = 1;
    // Slot 6 is filled here, as in NetBillingGateway2, where it holds "AVS". Slots 2 to 5 are
    // "NULL".
    transactionTypes = new String[]{"NA", "AO", 
      "NULL", "NULL", "NULL", "NULL", "AI"};
    typeNames = new String[]{"NULL", "VI", "MC", "AX", "NO", "DI", "JC", "NULL"};
    approvalCodes = new String[]{"A", "S", null};
  }
}

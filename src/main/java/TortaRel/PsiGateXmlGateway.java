/*
 * Configures a card gateway whose request and card type tables are all empty strings. Responses
 * are read through slash-separated element paths under a Result element.
 */
package TortaRel;

public class PsiGateXmlGateway extends CardGatewayBase {
  public PsiGateXmlGateway() {
    gatewayId = 52;
    gatewayUrl = "https://secure.psigate.com:7934/Messenger/XMLMessenger";
    // Twenty-four empty entries, one more than the 23-slot card tables.
    requestFieldNames = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", 
      "", "", "", "", "", 
      "", "", "", "", "", "", ""};
    responseFieldNames = new String[]{"/Result/Approved", "/Result/ErrMsg", "/Result/CardAuthNumber", "/Result/AVSResult", "/Result/TransRefNumber", "/Result/OrderID", "/Result/CardIDResult"};
    extraParams = new String[0];
    extraParamCount = 0;
    transactionTypes = new String[]{"0", "1", "2", "3", "9", "4", "NULL"};
    typeNames = new String[]{"", "", "", "", "", "", "", ""};
    approvalCodes = new String[]{"APPROVED", null, null};
  }
}

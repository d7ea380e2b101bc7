/*
 * Configures a card gateway with numeric response positions and lowercase transaction words in
 * slots 0 to 3.
 */
package TortaRel;

public class IBillGateway extends CardGatewayBase {
  public IBillGateway() {
    gatewayId = 5;
    gatewayUrl = "https://secure.ibill.com/cgi-win/ccard/tpcard.exe";
    // Slot 22 names a transaction number parameter; other classes use this same slot for their
    // transaction id field.
    requestFieldNames = new String[]{"cardexp", "NULL", "cardnum", "NULL", "address1", "city", 
      "NULL", "NULL", "NULL", "noc", "NULL", 
      "NULL", "phone", "state", 
      "zipcode", "crefnum", "account", 
      "password", "amount", "NULL", "saletype", "NULL", 
      "transnum"};
    responseFieldNames = new String[]{"-1", "0", "1", "6", "4", "5", "-1"};
    extraParams = new String[]{"reqtype", "authorize"};
    extraParamCount = 1;
    transactionTypes = new String[]{"sale", "preauth", "ticket", "refund", "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

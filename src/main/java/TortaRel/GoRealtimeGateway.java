/*
 * Configures a card gateway that sends month and year in slots 0 and 1 and a card type name in
 * slot 21.
 */
package TortaRel;

public class GoRealtimeGateway extends CardGatewayBase {
  public GoRealtimeGateway() {
    gatewayId = 4;
    gatewayUrl = "https://secure.gorealtime.com/authorize.exe";
    requestFieldNames = new String[]{"CardMonth", "CardYear", "CardNumber", "NULL", "BuyerAdd1", "BuyerCity", 
      "NULL", "BuyerEmail", "NULL", "BuyerName", "NULL", 
      "NULL", "NULL", "BuyerST", "BuyerZip", "InvoiceNum", 
      "EPP_Id", "NULL", "Amount", "NULL", "NULL", "CardType", 
      "NULL"};
    responseFieldNames = new String[]{"Result", "NULL", "NULL", "NULL", "OrderNum", "InvoiceNum", "NULL"};
    extraParams = new String[]{"STEP", "2", "TERSE", "1"};
    extraParamCount = 2;
    transactionTypes = new String[]{"NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL"};
    // Of the eight slots, slot 0 and slots 5 to 7 are "NULL", which leaves codes for slots 1 to 4
    // only.
    typeNames = new String[]{"NULL", "1", "2", "3", "4", "NULL", "NULL", "NULL"};
    approvalCodes = new String[]{"0", null, null};
  }
}

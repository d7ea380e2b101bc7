/*
 * Configures a card gateway with no extra pairs and numeric response positions, two of which are
 * -1.
 */
package TortaRel;

public class PsiGateFormGateway extends CardGatewayBase {
  public PsiGateFormGateway() {
    gatewayId = 26;
    gatewayUrl = "https://order.psigate.com/order.asp";
    // Expiry is split over slots 0 and 1.
    requestFieldNames = new String[]{"ExpMonth", "ExpYear", "CardNumber", "NULL", "Baddr1", "Bcity", 
      "Bcountry", "Email", "Fax", "Bname", "Userid", 
      "NULL", "Phone", "Bstate", "Bzip", "Oid", 
      "MerchantId", "NULL", "FullTotal", "Comments", "ChargeType", "NULL", 
      "ReferNum"};
    responseFieldNames = new String[]{"0", "1", "2", "-1", "4", "5", "-1"};
    extraParams = new String[0];
    extraParamCount = 0;
    // Codes fill slots 0 to 2, and the other four slots are "NULL".
    transactionTypes = new String[]{"0", "1", "2", "NULL", 
      "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"1", null, null};
  }
}

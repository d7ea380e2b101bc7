/*
 * Configures a card gateway that splits expiry into month and year in slots 0 and 1, and fills
 * every response slot with -1.
 */
package TortaRel;

public class EProcessingNetworkGateway extends CardGatewayBase {
  public EProcessingNetworkGateway() {
    gatewayId = 3;
    gatewayUrl = "https://www.eProcessingNetwork.Com/cgi-bin/tdbe/transact.pl";
    requestFieldNames = new String[]{"ExpMonth", "ExpYear", "CardNo", "CVV2Data", "Address", "City", "Country", 
      "EMailAddr", "NULL", "FirstName", "NULL", 
      "LastName", "Phone", "State", "Zip", 
      "NULL", "ePNAccount", "NULL", "Total", "NULL", "NULL", "NULL", "NULL"};
    responseFieldNames = new String[]{"-1", "-1", "-1", "-1", "-1", "-1", "-1"};
    // One name/value pair, hence an extraParamCount of 1.
    extraParams = new String[]{"HTML", "No"};
    extraParamCount = 1;
    // All seven transaction slots are "NULL", and typeNames is a single null entry.
    transactionTypes = new String[]{"NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

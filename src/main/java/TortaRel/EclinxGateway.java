/*
 * Configures a card gateway that lists three approval codes and six fixed extra pairs, with the
 * card number in slot 2 and expiry split into month and year.
 */
package TortaRel;

public class EclinxGateway extends CardGatewayBase{
  public EclinxGateway() {
    gatewayId = 24;
    gatewayUrl = "https://www.eclinx.com/secure/external/Externalauthxml.asp";
    requestFieldNames = (new String[] {
      "ExpireMM", "ExpireYY", "CreditCardNo", "CVV", "NULL", "ShipToCity", "NULL", "NULL", "NULL", "NameOnCard", 
      "CustCode", "NULL", "NULL", "NULL", "ShipToZip", "invoiceNo", 
      "MerchId", "Pwd", "TotalAmt", "ItemDesc1", "AuthType", "NULL", 
      "TranNum"
    });
    responseFieldNames = (new String[] {
      "Status", "AuthMsg", "AuthCode", "AVS", "TranNum", "NULL", "NULL"
    });
    // Twelve strings make six pairs, matching extraParamCount.
    extraParams = (new String[] {
      "DbCr", "D", "CardPresent", "0", "CustomerPresent", "0", "TerminalCap", "2", "POSEntry", "3", 
      "URL", "x"
    });
    extraParamCount = 6;
    // Slots 0, 1, 2 and 5 hold codes; slots 3, 4 and 6 are "NULL".
    transactionTypes = (new String[] {
      "B", "A", "C", "NULL", "NULL", "F", "NULL"
    });
    typeNames = (new String[] {
      null
    });
    approvalCodes = (new String[] {
      "A", "V", "C"
    });
  }
}

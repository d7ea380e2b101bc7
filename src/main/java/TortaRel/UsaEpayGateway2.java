/*
 * Configures a card gateway that sends no extra pairs, so extraParams is empty and its count is
 * zero. It treats a word rather than a digit as its approval code.
 */
package TortaRel;

public class UsaEpayGateway2 extends CardGatewayBase {
  public UsaEpayGateway2() {
    gatewayId = 13;
    gatewayUrl = "https://www.usaepay.com/gate.php";
    requestFieldNames = new String[]{"UMexpir", "NULL", "UMcard", "UMcvv2", "UMstreet", "UMbillcity", 
      "UMbillcountry", "UMcustemail", "UMfax", "UMname", "UMcustid", 
      "NULL", "UMbillphone", "UMbillstate", 
      "UMzip", "UMinvoice", "UMkey", 
      "NULL", "UMamount", "UMdescription", "UMcommand", 
      "NULL", "UMrefNum"};
    responseFieldNames = new String[]{"UMstatus", "UMerror", "UMauthCode", "UMavsResult", "UMrefNum", "NULL", "UMcvv2Result"};
    extraParams = new String[0];
    extraParamCount = 0;
    // Codes fill slots 0 to 5, which leaves only slot 6 as "NULL".
    transactionTypes = new String[]{"sale", "authonly", "capture", 
      "credit", "void", "postauth", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"Approved", null, null};
  }
}

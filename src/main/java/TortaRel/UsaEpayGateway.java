/*
 * Fills the inherited GatewayConfig fields for one gateway with its id, URL and positional field
 * tables, with "NULL" marking unused slots. It defines no extra parameters.
 */
package TortaRel;

public class UsaEpayGateway extends GatewayConfig {

  public UsaEpayGateway() {

    gatewayId = 13;
    gatewayUrl = "https://www.usaepay.com/gate.php";
    // UMname fills both the fifth and the seventeenth slot.
    requestFieldNames = new String[] {
	"UMrouting", "UMaccount", "NULL",
	"NULL", "UMname", "NULL",
	"UMdlnum", "UMdlstate", "NULL",
	"UMssn", "NULL", "UMstreet",
	"UMbillcity", "UMbillcountry", "UMcustemail",
	"UMfax", "UMname", "UMcustid",
	"NULL", "UMbillphone", "UMbillstate",
	"UMzip", "UMinvoice", "UMkey",
	"NULL", "UMamount", "UMdescription",
	"UMcommand", "UMrefNum"
    };

    responseFieldNames = new String[] {
	"UMstatus", "UMerror", "UMauthCode",
	"NULL", "UMrefNum", "NULL",
	"NULL"
    };

    extraParams = new String[] {
    };
    extraParamCount = 0;

    transactionTypes = new String[] {
	"check", "checkcredit"
    };
    typeNames = new String[] {
	null
    };

    // The approval value here is a word rather than a numeric code.
    approvalCodes = new String[] {
	"Approved", null, null
    };
  }
}

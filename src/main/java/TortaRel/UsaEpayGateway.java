package TortaRel;

public class UsaEpayGateway extends GatewayConfig {

  public UsaEpayGateway() {

    gatewayId = 13;
    url = "https://www.usaepay.com/gate.php";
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

    fixedParams = new String[] {
    };
    typeIndex = 0;

    transactionTypes = new String[] {
	"check", "checkcredit"
    };
    accountTypes = new String[] {
	null
    };

    successValues = new String[] {
	"Approved", null, null
    };
  }
}

/*
 * Fills the inherited GatewayConfig fields for one gateway with its id, URL, 29 positional request
 * names and seven response names, with "NULL" marking unused slots.
 */
package TortaRel;

public class MerchantPartnersGateway extends GatewayConfig {

  public MerchantPartnersGateway() {

    gatewayId = 40;
    gatewayUrl = "https://trans.merchantpartners.com/cgi-bin/process.cgi";
    requestFieldNames = new String[] {
	"ckaba", "ckacct", "NULL",
	"NULL", "ckname", "NULL",
	"ci_dlnum", "NULL", "NULL",
	"ci_ssnum", "NULL", "ci_billaddr1", "ci_billcity", "ci_billcountry",
	"ci_email", "NULL", "ccname", "ci_ipaddress", "NULL", "ci_phone",
	"ci_billstate", "ci_billzip", "orderkeyid", "acctid", "subid",
	"amount", "ci_memo", "action", // ns_quicksale_check or ns_credit
	"historykeyid"
    };

    responseFieldNames = new String[] { "result", "Status", "authcode", "NULL", "historyid", "orderid", "NULL"
    };

    extraParams = new String[] {
    };

    // Zero matches the empty extraParams array, since this gateway defines no fixed name/value
    // pairs.
    extraParamCount = 0;

    transactionTypes = new String[] {
	"ns_quicksale_check", "ns_credit"
    };
    typeNames = new String[] {
	null
    };
    // Only "1" is given, and the other two of the three slots are null.
    approvalCodes = new String[] {
    	"1", null, null
    };
  }
}

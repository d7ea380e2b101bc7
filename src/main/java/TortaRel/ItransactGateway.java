/*
 * Fills the inherited GatewayConfig fields for one gateway with its id, URL and positional
 * field-name tables, where "NULL" marks an unused slot. Its transactionTypes and typeNames each
 * hold a single null rather than codes.
 */
package TortaRel;

public class ItransactGateway extends GatewayConfig {

  public ItransactGateway() {

    gatewayId = 8;
    gatewayUrl = "https://secure.paymentclearing.com/cgi-bin/rc/ord.cgi";
    requestFieldNames = new String[] {
	"aba", "account", "NULL",
	"NULL", "NULL", "check_num",
	"NULL", "NULL", "NULL",
	"NULL", "NULL", "address",
	"city", "country", "email",
	"NULL", "first_name", "NULL",
	"last_name", "phone", "state",
	"zip", "NULL", "vendor_id",
	"NULL", "1_cost", "1_desc",
	"NULL", "NULL"
    };
    /*
		 * response[1] gives error message response[2] gives auth code
		 * response[4] gives transaction id
		 */
    responseFieldNames = new String[] {
	"NULL", "err", "authcode",
	"NULL", "xid", "NULL",
	"NULL"
    };

    extraParams = new String[] {
	"home_page", "http://www.itransact.com", "ret_addr",
	"https://secure.itransact.com/cgi-bin/mas/nvpairs.cgi", "ret_mode",
	"post", "post_back_on_error", "1", "1_qty", "1", "lookup", "xid",
	"lookup", "authcode", "lookup", "avs_response", "lookup",
	"cvv2_response", "1_desc", "Total"
    };
    // Ten pairs: the 20 strings of extraParams alternate name and value, and "lookup" is used as a
    // name four times, each with a different value.
    extraParamCount = 10;
    transactionTypes = new String[] {
	null
    };
    typeNames = new String[] {
	null
    };

    approvalCodes = new String[] {
    	"0", null, null
    };
  }
}

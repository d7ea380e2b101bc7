/*
 * Sets up the inherited GatewayConfig fields for one payment gateway: its numeric id, endpoint URL
 * and parameter names. The request and response tables are positional, with 29 and 7 slots, and
 * "NULL" fills each slot this gateway has no field for.
 */
package TortaRel;

public class FastTransactGateway extends GatewayConfig {

  public FastTransactGateway() {

    gatewayId = 33;
    gatewayUrl = "https://secure.fasttransact.com:1402/gw/sas/direct3.0";
    /*
     * FastTransact request field names.
     */
    requestFieldNames = new String[] { "NULL",
	"account_number", "NULL",
	"NULL", "NULL",
	"NULL", "bill_photo_id_no",
	"bill_photo_id_state", "bill_birth_date",
	"NULL", "bill_tax_id_no",
	"bill_street", "bill_city",
	"bill_country", "cust_email",
	"NULL", "bill_name1",
	"NULL", "bill_name2",
	"cust_phone", "bill_state",
	"bill_zip", "purch_order",
	"account_id", "NULL",
	"amount", "description",
	"tran_type", "orig_id"
    };

    responseFieldNames = new String[] {
	"status_code",
	"auth_msg",
	"auth_code",
	"NULL",
	"trans_id",
	"NULL",
	"NULL"
    };

    extraParams = new String[] {
	"pay_type", "K",
    };
    // This counts name/value pairs, not strings, so the two entries of extraParams make one pair.
    extraParamCount = 1;

    transactionTypes = new String[] {
	"S", "R"
    };// SALES,CREDIT
    typeNames = new String[] {
	null
    };

    approvalCodes = new String[] {
		"1", "I", null
    };
  }
}

/*
 * Fills the inherited GatewayConfig fields for one gateway: id, URL, 29 positional request names,
 * seven response names and one fixed extra pair, with "NULL" marking unused slots.
 */
package TortaRel;

public class NetBillingGateway extends GatewayConfig {

  public NetBillingGateway() {

    gatewayId = 9;
    gatewayUrl = "https://secure.netbilling.com/gw/native/direct2.1";

    // CUST_NAME1 fills two slots, the fifth and the seventeenth, so both positions carry the same
    // parameter name.
    requestFieldNames = new String[] {
	"ACH_ROUTING", "ACH_ACCOUNT", "NULL",
	"NULL", "CUST_NAME1", "ACH_CHECKNUMBER",
	"ACH_ID_DL", "ACH_ID_STATE", "ACH_ID_BIRTHDATE",
	"ACH_ID_SSN", "ACH_ID_TAXID", "CUST_ADDR_STREET",
	"CUST_ADDR_CITY", "CUST_ADDR_COUNTRY", "CUST_EMAIL",
	"NULL", "CUST_NAME1", "NULL",
	"NULL", "CUST_PHONE", "CUST_ADDR_STATE",
	"CUST_ADDR_ZIP", "NULL", "GEN_ACCOUNT",
	"NULL", "GEN_AMOUNT", "GEN_DESCRIPTION",
	"GEN_TRANS_TYPE", "GEN_MASTER_ID"
    };
    responseFieldNames = new String[] {
	"RET_STATUS", "RET_AUTH_MSG", "RET_AUTH_CODE",
	"RET_AVS_CODE", "RET_TRANS_ID", "NULL",
	"NULL"
    };

    extraParams = new String[] {
	"GEN_PAYMENT_TYPE", "K"
    };
    extraParamCount = 1;
    transactionTypes = new String[] {
	"SALE", "CREDIT"
    };
    typeNames = new String[] {
	null
    };

    approvalCodes = new String[] {
	"1", "R", "I"
    };

  }

}

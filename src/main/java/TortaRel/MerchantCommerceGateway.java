/*
 * Fills the inherited GatewayConfig fields for one gateway: id, URL, 29 positional request names
 * and fixed extra parameters. Unlike gateways that list response names, responseFieldNames here
 * holds numbers, with "-1" where other tables use "NULL".
 */
package TortaRel;

public class MerchantCommerceGateway extends GatewayConfig {

  public MerchantCommerceGateway() {

    gatewayId = 16;
    gatewayUrl = "https://secure.merchantcommerce.net/gateway/transact.dll";
    requestFieldNames = new String[] {
	"x_Bank_ABA_Code", "x_Bank_Acct_Num", "x_Bank_Acct_Type",
	"x_Bank_Name", "x_Bank_Acct_Name", "NULL",
	"x_Drivers_License_Num", "x_Drivers_License_State",
	"x_Drivers_License_DOB", "x_Customer_Tax_ID", "x_Customer_Tax_ID",
	"x_Address", "x_City", "x_Country",
	"x_Email", "x_Fax", "x_First_Name",
	"x_Cust_ID", "x_Last_Name", "x_Phone",
	"x_State", "x_Zip", "x_Invoice_Num",
	"x_Login", "x_Password", "x_Amount",
	"x_Description", "x_Type", "x_Trans_ID"
    };

    responseFieldNames = new String[] {
	"0", "3", "4",
	"-1", "6", "7",
	"-1"
    };

    extraParams = new String[] {
	"x_Version", "3.1",
	"x_ADC_Delim_Data", "TRUE",
	"x_ADC_Delim_Character", ",",
	"x_ADC_Relay_Response", "FALSE",
	"x_ADC_URL", "FALSE",
	"x_Email_Customer", "FALSE",
	"x_Method", "ECHECK",
	"x_Encap_Char", "\"",
	"x_Echeck_Type", "Web",
    };
    // Nine name/value pairs match the 18 strings above, and the trailing comma in the initializer
    // adds no element.
    extraParamCount = 9;

    transactionTypes = new String[] {
	"AUTH_CAPTURE", "CREDIT"
    };
    typeNames = new String[] {
	"CHECKING", "SAVINGS"
    };

    approvalCodes = new String[] {
	"1", null, null
    };
  }
}

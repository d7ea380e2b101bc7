/*
 * Configures a card gateway by assigning inherited tables in the constructor. Request slots follow
 * the order shared by the card classes, with expiry at slot 0, card number at 2 and amount at 18.
 */
package TortaRel;

public class AuthorizeNetGateway extends CardGatewayBase {
  public AuthorizeNetGateway() {
    gatewayId = 1;
    gatewayUrl = "https://secure.authorize.net/gateway/transact.dll";
    requestFieldNames = new String[]{"x_Exp_Date", "NULL", "x_Card_Num", "x_Card_Code", "x_Address", "x_City", "x_Country", 
      "x_Email", "x_Fax", "x_First_Name", "x_Cust_ID", "x_Last_Name", "x_Phone", "x_State", 
      "x_Zip", "x_Invoice_Num", "x_Login", "x_Password", "x_Amount", "x_Description", 
      "x_Type", "NULL", "x_Trans_ID"};
    responseFieldNames = new String[]{"0", "3", "4", "5", "6", "7", "38"};
    // Seven name/value pairs are laid out flat, matching extraParamCount below, so both must
    // change together.
    extraParams = new String[]{"x_Version", "3.1", "x_delim_data", "TRUE", "x_delim_char", "|", "x_relay_response", "FALSE", 
      "x_Email_Customer", "FALSE", "x_Method", "cc", "x_Encap_Char", "\""};
    extraParamCount = 7;
    transactionTypes = new String[]{"AUTH_CAPTURE", "AUTH_ONLY", "PRIOR_AUTH_CAPTURE", "CREDIT", "VOID", "CAPTURE_ONLY", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"1", null, null};
  }
}

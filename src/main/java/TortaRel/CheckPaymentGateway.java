/*
 * Configures a check payment gateway by filling inherited tables in the constructor, where an
 * entry's slot, not its text, gives its meaning. It extends GatewayConfig directly.
 */
package TortaRel;

public class CheckPaymentGateway extends GatewayConfig {
  public CheckPaymentGateway() {
    gatewayId = 53;
    gatewayUrl = "https://secure.paymentclearing.com/cgi-bin/rc/ord.cgi";
    // This table has 29 slots, unlike the 23 of the card gateway classes. Check-specific names sit
    // in slots 0, 1 and 5, and "NULL" marks slots that carry no parameter name.
    requestFieldNames = new String[]{"aba", "account", "NULL", "NULL", "NULL", "check_num", "NULL", 
      "NULL", "NULL", "NULL", "NULL", "address", "city", "country", "email", "NULL", 
      "first_name", "NULL", "last_name", "phone", "state", "zip", "NULL", "vendor_id", 
      "NULL", "1_cost", "1_desc", "NULL", "NULL"};
    responseFieldNames = new String[]{"NULL", "err", "authcode", "NULL", "xid", "NULL", "NULL"};
    extraParams = new String[]{"home_page", "http://www.itransact.com", "ret_addr", "https://secure.itransact.com/cgi-bin/mas/nvpairs.cgi", 
      "ret_mode", "post", "post_back_on_error", "1", 
      "1_qty", "1", "lookup", "xid", "lookup", "authcode", 
      "lookup", "avs_response", "lookup", "cvv2_response", 
      "1_desc", "Total"};
    extraParamCount = 10;
    transactionTypes = new String[]{null};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

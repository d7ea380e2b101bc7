/*
 * Configures a card gateway that posts to the same endpoint and sends the same extra pairs as
 * CheckPaymentGateway, but with a 23-slot card request table.
 */
package TortaRel;

public class ItransactGateway2 extends CardGatewayBase {
  public ItransactGateway2() {
    gatewayId = 8;
    gatewayUrl = "https://secure.paymentclearing.com/cgi-bin/rc/ord.cgi";
    requestFieldNames = new String[]{"ccmo", "ccyr", "ccnum", "NULL", "address", "city", 
      "country", "email", "NULL", "first_name", 
      "NULL", "last_name", "phone", "state", 
      "zip", "NULL", "vendor_id", 
      "NULL", "1_cost", "NULL", "NULL", "NULL", "NULL"};
    responseFieldNames = new String[]{"NULL", "err", "authcode", "avs_response", "xid", "NULL", "NULL"};
    // Twenty strings form the ten pairs counted by extraParamCount; the name "lookup" occurs four
    // times with different values.
    extraParams = new String[]{"home_page", "http://www.itransact.com", "ret_addr", "https://secure.itransact.com/cgi-bin/mas/nvpairs.cgi", 
      "ret_mode", "post", "post_back_on_error", "1", 
      "1_qty", "1", "lookup", "xid", "lookup", "authcode", 
      "lookup", "avs_response", "lookup", "cvv2_response", 
      "1_desc", "Total"};
    extraParamCount = 10;
    // No transaction slot holds a code.
    transactionTypes = new String[]{"NULL", "NULL", 
      "NULL", "NULL", "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

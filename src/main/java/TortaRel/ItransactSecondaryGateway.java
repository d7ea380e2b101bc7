/*
 * Configures a card gateway whose URL and tables are identical to those of ItransactGateway2; only
 * its gatewayId differs.
 */
package TortaRel;

public class ItransactSecondaryGateway extends CardGatewayBase {
  public ItransactSecondaryGateway() {
    gatewayId = 53;
    gatewayUrl = "https://secure.paymentclearing.com/cgi-bin/rc/ord.cgi";
    	
    requestFieldNames = new String[]{"ccmo", "ccyr", "ccnum", "NULL", "address", "city", 
      "country", "email", "NULL", "first_name", 
      "NULL", "last_name", "phone", "state", 
      "zip", "NULL", "vendor_id", 
      "NULL", "1_cost", "NULL", "NULL", "NULL", "NULL"};
    // Slot 0 is "NULL", where most classes name a result field, and slot 1 names an error field.
    responseFieldNames = new String[]{"NULL", "err", "authcode", "avs_response", "xid", "NULL", "NULL"};
    
    // Ten pairs, four of which share the name "lookup". "1_qty" and "1_desc" carry fixed values
    // alongside the "1_cost" request slot.
    extraParams = new String[]{"home_page", "http://www.itransact.com", "ret_addr", "https://secure.itransact.com/cgi-bin/mas/nvpairs.cgi", 
      "ret_mode", "post", "post_back_on_error", "1", 
      "1_qty", "1", "lookup", "xid", "lookup", "authcode", 
      "lookup", "avs_response", "lookup", "cvv2_response", 
      "1_desc", "Total"};
    extraParamCount = 10;
    transactionTypes = new String[]{"NULL", "NULL", 
      "NULL", 
      "NULL", "NULL", "NULL", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

/*
 * Configures a card gateway whose seven response slots all hold named fields. Response slot 5
 * reuses the invoice name sent in request slot 15.
 */
package TortaRel;

public class ViaKlixGateway extends CardGatewayBase {
  public ViaKlixGateway() {
    gatewayId = 12;
    gatewayUrl = "https://www.viaklix.com/process.asp";
    requestFieldNames = new String[]{"ssl_exp_date", "NULL", "ssl_card_number", "ssl_cvv2cvc2", "ssl_address1", "ssl_city", 
      "ssl_country", "ssl_email", "NULL", "ssl_first_name", 
      "NULL", "ssl_last_name", "ssl_phone", "ssl_state", 
      "ssl_zip", "ssl_invoice_number", "ssl_merchant_id", 
      "ssl_pin", "ssl_amount", "ssl_description", "ssl_transaction_type", 
      "NULL", "NULL"};
    responseFieldNames = new String[]{"ssl_result", "ssl_result_message", "ssl_approval_code", "ssl_avs_response", "ssl_txn_id", "ssl_invoice_number", "ssl_cvv2_response"};
    // Two pairs, as extraParamCount states.
    extraParams = new String[]{"ssl_show_form", "FALSE", "ssl_result_format", "ASCII"};
    extraParamCount = 2;
    // Only slots 0, 3 and 5 hold codes; the rest are "NULL".
    transactionTypes = new String[]{"SALE", "NULL", 
      "NULL", "CREDIT", "NULL", "FORCE", "NULL"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"0", null, null};
  }
}

/*
 * Configures a card gateway that fills every transaction slot except slot 5. Besides
 * EclinxGateway, it is the only card class here that lists three approval codes.
 */
package TortaRel;

public class NetBillingGateway2 extends CardGatewayBase {
  public NetBillingGateway2() {
    gatewayId = 9;
    gatewayUrl = "https://secure.netbilling.com/gw/native/direct2.1";
    // Slot 22 names a master id parameter, in the slot where other classes put their transaction
    // id names.
    requestFieldNames = new String[]{"CARD_EXPIRE", "NULL", "CARD_NUMBER", "CARD_CVV2", "CUST_ADDR_STREET", "CUST_ADDR_CITY", 
      "CUST_ADDR_COUNTRY", "CUST_EMAIL", "NULL", "CUST_NAME1", "NULL", 
      "NULL", "CUST_PHONE", "CUST_ADDR_STATE", 
      "CUST_ADDR_ZIP", "NULL", "GEN_ACCOUNT", 
      "NULL", "GEN_AMOUNT", "GEN_DESCRIPTION", "GEN_TRANS_TYPE", "NULL", 
      "GEN_MASTER_ID"};
    responseFieldNames = new String[]{"RET_STATUS", "RET_AUTH_MSG", "RET_AUTH_CODE", "RET_AVS_CODE", "RET_TRANS_ID", "NULL", "RET_CVV2_CODE"};
    extraParams = new String[]{"GEN_PAYMENT_TYPE", "C"};
    extraParamCount = 1;
    transactionTypes = new String[]{"SALE", "AUTH", "CAPTURE", "CREDIT", "REFUND", "NULL", "AVS"};
    typeNames = new String[]{null};
    approvalCodes = new String[]{"1", "R", "T"};
  }
}

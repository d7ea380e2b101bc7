/*
 * Configures a card gateway that sends no named request parameters, since every slot is "NULL". It
 * reads results through slash-separated element paths nested under an EngineDocList root.
 */
package TortaRel;

public class PayFuseGateway extends CardGatewayBase {
  public PayFuseGateway() {
    gatewayId = 27;
    // The URL carries an explicit port and no path.
    gatewayUrl = "https://xmlic.payfuse.com:443";
    requestFieldNames = new String[]{"NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", 
      "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", "NULL", 
      "NULL", "NULL"};
    responseFieldNames = new String[]{"/EngineDocList/EngineDoc/OrderFormDoc/Transaction/CardProcResp/CcErrCode", "/EngineDocList/EngineDoc/OrderFormDoc/Transaction/CardProcResp/CcReturnMsg", "/EngineDocList/EngineDoc/OrderFormDoc/Transaction/AuthCode", "/EngineDocList/EngineDoc/OrderFormDoc/Transaction/CardProcResp/AvsRespCode", "/EngineDocList/EngineDoc/OrderFormDoc/Transaction/Id", "NULL", "/EngineDocList/EngineDoc/OrderFormDoc/Transaction/CardProcResp/Cvv2Resp"};
    extraParams = new String[0];
    extraParamCount = 0;
    // Codes fill slots 0 to 4.
    transactionTypes = new String[]{"Auth", "PreAuth", "PostAuth", 
      "Credit", "Void", "NULL", "NULL"};
    typeNames = new String[]{null};
    // Two approval codes, with the third slot null.
    approvalCodes = new String[]{"1", "4", null};
  }
}

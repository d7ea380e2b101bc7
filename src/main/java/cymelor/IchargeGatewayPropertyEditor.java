/*
 * Property editor that maps the gateway int code to a readable tag and back. getAsText finds the
 * code in values and returns the tag at the same index, and setAsText does the reverse.
 * getJavaInitializationString emits the bare number for generated code. getTags returns the shared
 * static array, so its order is the order tools list the choices in.
 */
package cymelor;

import java.beans.PropertyEditorSupport;

public class IchargeGatewayPropertyEditor extends PropertyEditorSupport {
  /**
   * Tag i names gateway code i, because values runs from 0 to 53 in order. The two arrays must
   * grow together, with a new name appended at the end and its code added to values; otherwise a
   * code is paired with the wrong name.
   */
  private static String[] tags = {"gwNoGateway", "gwAuthorizeNet", "gwDPI", "gwEprocessing", "gwGoRealTime",
                                  "gwIBill", "gwIntellipay", "gwIOnGate", "gwITransact", "gwNetBilling",
                                  "gwPayFlowPro", "gwPayready", "gwViaKlix", "gwUSAePay", "gwPlugNPay",
                                  "gwPlanetPayment", "gwMPCS", "gwRTWare", "gwECX", "gwBankOfAmerica",
                                  "gwInnovative", "gwMerchantAnywhere", "gwSkipjack", "gwECHOnline", "gw3DSI",
                                  "gwTrustCommerce", "gwPSIGate", "gwPayFuse", "gwPayFlowLink", "gwOrbital",
                                  "gwLinkPoint", "gwMoneris", "gwUSight", "gwFastTransact", "gwNetworkMerchants",
                                  "gwOgone", "gwEFSNet", "gwPRIGate", "gwProtx", "gwOptimal",
                                  "gwMerchantPartners", "gwCyberCash", "gwFirstData", "gwYourPay", "gwACHPAyments",
                                  "gwPaymentsGateway", "gwCyberSource", "gwEway", "gwGoEMerchant", "gwPayStream",
                                  "gwTransFirst", "gwChase", "gwPSIGateXML", "gwNexCommerce"};
  private static int[] values = {0, 1, 2, 3, 4,
                                 5, 6, 7, 8, 9,
                                 10, 11, 12, 13, 14,
                                 15, 16, 17, 18, 19,
                                 20, 21, 22, 23, 24,
                                 25, 26, 27, 28, 29,
                                 30, 31, 32, 33, 34,
                                 35, 36, 37, 38, 39,
                                 40, 41, 42, 43, 44,
                                 45, 46, 47, 48, 49,
                                 50, 51, 52, 53};

  public String[] getTags() {
    return tags;
  }

  /**
   * Returns the decimal code, for example "22" for code 22, as the initializer text in generated
   * code.
   */
  public String getJavaInitializationString() {
    return getValue().toString();
  }

  public String getAsText() {
    int value = ((Integer)getValue()).intValue();
    // Linear search over the 54 codes, which costs little for a property sheet.
    for (int i = 0; i < values.length; i++) {
      if (value == values[i]) {
      	return tags[i];
      }
    }
    return "";
  }

  public void setAsText(String text) throws IllegalArgumentException {
    for (int i = 0; i < tags.length; i++) {
      if (text.equals(tags[i])) {
      	setValue(new Integer(values[i]));
        return;
      }
    }
    // Unknown names are rejected before setValue is called, so the previous value is kept.
    throw new IllegalArgumentException("bad property value");
  }
}

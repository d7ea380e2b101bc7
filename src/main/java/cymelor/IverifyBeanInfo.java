/*
 * Describes Iverify to JavaBeans tools: icons, and one property descriptor per getter/setter pair
 * with a short description. Classes are resolved lazily through classForName and cached in public
 * static fields, so each name is looked up at most once per cache slot. Properties given a null
 * write method are read-only, several SSL properties are hidden from tool property sheets, and two
 * properties get custom editors. Any IntrospectionException makes getPropertyDescriptors return
 * null, which leaves tools to discover the properties themselves.
 */
package cymelor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class IverifyBeanInfo extends SimpleBeanInfo {
  /**
   * Reuses the cached Iverify class when set, otherwise loads and caches it; a missing class
   * surfaces as NoClassDefFoundError while this BeanInfo is being constructed.
   */
  public Class beanClass = (iverifyClass != null) ? iverifyClass : (iverifyClass = classForName("cymelor.Iverify"));
  
  /**
   * The monochrome icon types reuse the colour GIFs, so only two image files are needed, one per
   * size.
   */
  public Image getIcon(int iconType) {
    switch (iconType) {
      case BeanInfo.ICON_COLOR_16x16: return loadImage("img/gif16c/iverify.gif");
      case BeanInfo.ICON_COLOR_32x32: return loadImage("img/gif32c/iverify.gif");
      case BeanInfo.ICON_MONO_16x16: return loadImage("img/gif16c/iverify.gif");
      case BeanInfo.ICON_MONO_32x32: return loadImage("img/gif32c/iverify.gif");
    }
    // Any other icon type, such as an unknown constant, gets no icon.
    return null;
  }

  /**
   * Builds a fresh array on each call; each descriptor names its getter and setter explicitly
   * instead of relying on naming conventions.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // About is given an editor from cymelor.AboutPropertyEditor and no short description.
      PropertyDescriptor prop_About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
      // The editor class is cached in aboutEditorClass so later calls skip the Class.forName
      // lookup.
      prop_About.setPropertyEditorClass((aboutEditorClass != null) ? aboutEditorClass : (aboutEditorClass = classForName("cymelor.AboutPropertyEditor")));
      PropertyDescriptor prop_CardExpMonth = new PropertyDescriptor("cardExpMonth", beanClass, "getCardExpMonth", "setCardExpMonth");
      prop_CardExpMonth.setShortDescription("Expiration month of the credit card specified in CardNumber .");
      PropertyDescriptor prop_CardExpYear = new PropertyDescriptor("cardExpYear", beanClass, "getCardExpYear", "setCardExpYear");
      prop_CardExpYear.setShortDescription("Expiration year of the credit card specified in CardNumber .");
      PropertyDescriptor prop_CardNumber = new PropertyDescriptor("cardNumber", beanClass, "getCardNumber", "setCardNumber");
      prop_CardNumber.setShortDescription("Customer's credit card number for this transaction.");
      PropertyDescriptor prop_CurrencyCode = new PropertyDescriptor("currencyCode", beanClass, "getCurrencyCode", "setCurrencyCode");
      prop_CurrencyCode.setShortDescription("Indicates the currency of the transaction.");
      PropertyDescriptor prop_CustomerAddress1 = new PropertyDescriptor("customerAddress1", beanClass, "getCustomerAddress1", "setCustomerAddress1");
      prop_CustomerAddress1.setShortDescription("First line of a customer's street address.");
      PropertyDescriptor prop_CustomerAddress2 = new PropertyDescriptor("customerAddress2", beanClass, "getCustomerAddress2", "setCustomerAddress2");
      prop_CustomerAddress2.setShortDescription("Second line of a customer's street address.");
      PropertyDescriptor prop_CustomerCity = new PropertyDescriptor("customerCity", beanClass, "getCustomerCity", "setCustomerCity");
      prop_CustomerCity.setShortDescription("Customer's city.");
      PropertyDescriptor prop_CustomerCountry = new PropertyDescriptor("customerCountry", beanClass, "getCustomerCountry", "setCustomerCountry");
      prop_CustomerCountry.setShortDescription("Customer's country.");
      PropertyDescriptor prop_CustomerEmail = new PropertyDescriptor("customerEmail", beanClass, "getCustomerEmail", "setCustomerEmail");
      prop_CustomerEmail.setShortDescription("Customer's email address.");
      PropertyDescriptor prop_CustomerFirstName = new PropertyDescriptor("customerFirstName", beanClass, "getCustomerFirstName", "setCustomerFirstName");
      prop_CustomerFirstName.setShortDescription("Customer's first name.");
      PropertyDescriptor prop_CustomerIP = new PropertyDescriptor("customerIP", beanClass, "getCustomerIP", "setCustomerIP");
      prop_CustomerIP.setShortDescription("Customer's IP Address");
      PropertyDescriptor prop_CustomerLastName = new PropertyDescriptor("customerLastName", beanClass, "getCustomerLastName", "setCustomerLastName");
      prop_CustomerLastName.setShortDescription("Customer's last name.");
      PropertyDescriptor prop_CustomerPhone = new PropertyDescriptor("customerPhone", beanClass, "getCustomerPhone", "setCustomerPhone");
      prop_CustomerPhone.setShortDescription("Customer's phone number.");
      PropertyDescriptor prop_CustomerState = new PropertyDescriptor("customerState", beanClass, "getCustomerState", "setCustomerState");
      prop_CustomerState.setShortDescription("Customer's state or province.");
      PropertyDescriptor prop_CustomerZip = new PropertyDescriptor("customerZip", beanClass, "getCustomerZip", "setCustomerZip");
      prop_CustomerZip.setShortDescription("Customer's postal code.");
      PropertyDescriptor prop_Description = new PropertyDescriptor("description", beanClass, "getDescription", "setDescription");
      prop_Description.setShortDescription("Description of goods purchased.");
      // A null write method makes fraudScore read-only, matching Iverify, which has only
      // getFraudScore.
      PropertyDescriptor prop_FraudScore = new PropertyDescriptor("fraudScore", beanClass, "getFraudScore", null);
      prop_FraudScore.setShortDescription("Indicates the likelihood that this transaction is fradulent.");
      PropertyDescriptor prop_InvoiceNumber = new PropertyDescriptor("invoiceNumber", beanClass, "getInvoiceNumber", "setInvoiceNumber");
      prop_InvoiceNumber.setShortDescription("Merchant-generated invoice number.");
      PropertyDescriptor prop_MerchantClientId = new PropertyDescriptor("merchantClientId", beanClass, "getMerchantClientId", "setMerchantClientId");
      prop_MerchantClientId.setShortDescription("Merchant's client identification number.");
      PropertyDescriptor prop_MerchantId = new PropertyDescriptor("merchantId", beanClass, "getMerchantId", "setMerchantId");
      prop_MerchantId.setShortDescription("Merchant Id number supplied by PreCharge.");
      PropertyDescriptor prop_SecurityCode1 = new PropertyDescriptor("securityCode1", beanClass, "getSecurityCode1", "setSecurityCode1");
      prop_SecurityCode1.setShortDescription("Security Code #1");
      PropertyDescriptor prop_SecurityCode2 = new PropertyDescriptor("securityCode2", beanClass, "getSecurityCode2", "setSecurityCode2");
      prop_SecurityCode2.setShortDescription("Security Code #2");
      // The public setter named here is the single-argument byte[] overload; the offset/length and
      // String overloads are not part of the property.
      PropertyDescriptor prop_SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
      prop_SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
      // Hidden properties remain settable in code but are left out of tool property sheets.
      prop_SSLAcceptServerCert.setHidden(true);
      PropertyDescriptor prop_SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
      prop_SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
      prop_SSLCertEncoded.setHidden(true);
      prop_SSLCertEncoded.setHidden(true);
      PropertyDescriptor prop_SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
      prop_SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
      prop_SSLCertStore.setHidden(true);
      PropertyDescriptor prop_SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
      prop_SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");
      PropertyDescriptor prop_SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
      prop_SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
      // SSLCertStoreType gets its own editor, which tools use to show the int store type; the
      // class is cached like the About editor.
      prop_SSLCertStoreType.setPropertyEditorClass((certStoreTypeEditorClass != null) ? certStoreTypeEditorClass : (certStoreTypeEditorClass = classForName("cymelor.IverifySSLCertStoreTypePropertyEditor")));
      PropertyDescriptor prop_SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
      prop_SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      // Read-only and hidden, since Iverify has no setter for the server certificate.
      PropertyDescriptor prop_SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
      prop_SSLServerCert.setShortDescription("The server certificate for the last established connection.");
      prop_SSLServerCert.setHidden(true);
      PropertyDescriptor prop_SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
      prop_SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      // A boolean property uses the isTestMode getter rather than a get-prefixed name.
      PropertyDescriptor prop_TestMode = new PropertyDescriptor("testMode", beanClass, "isTestMode", "setTestMode");
      prop_TestMode.setShortDescription("Indicates whether this is a test or live transaction.");
      PropertyDescriptor prop_TransactionAmount = new PropertyDescriptor("transactionAmount", beanClass, "getTransactionAmount", "setTransactionAmount");
      prop_TransactionAmount.setShortDescription("Purchase amount for the transaction.");
      PropertyDescriptor prop_TransactionId = new PropertyDescriptor("transactionId", beanClass, "getTransactionId", null);
      prop_TransactionId.setShortDescription("Transaction Id returned from PreCharge.");
      // About is listed last even though it is created first, so tools that keep this order show
      // it after the transaction properties.
      return new PropertyDescriptor[] {
        prop_CardExpMonth,
        prop_CardExpYear,
        prop_CardNumber,
        prop_CurrencyCode,
        prop_CustomerAddress1,
        prop_CustomerAddress2,
        prop_CustomerCity,
        prop_CustomerCountry,
        prop_CustomerEmail,
        prop_CustomerFirstName,
        prop_CustomerIP,
        prop_CustomerLastName,
        prop_CustomerPhone,
        prop_CustomerState,
        prop_CustomerZip,
        prop_Description,
        prop_FraudScore,
        prop_InvoiceNumber,
        prop_MerchantClientId,
        prop_MerchantId,
        prop_SecurityCode1,
        prop_SecurityCode2,
        prop_SSLAcceptServerCert,
        prop_SSLCertEncoded,
        prop_SSLCertStore,
        prop_SSLCertStorePassword,
        prop_SSLCertStoreType,
        prop_SSLCertSubject,
        prop_SSLServerCert,
        prop_SSLServerCertStatus,
        prop_TestMode,
        prop_TransactionAmount,
        prop_TransactionId,
        prop_About,
      };
    }
    catch (IntrospectionException e) {
      // Returning null tells the Introspector to fall back to its own reflection-based analysis of
      // Iverify.
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Lazily filled caches shared by all BeanInfo instances; two threads filling one at the same
   * time both store the same Class object.
   */
  public static Class aboutEditorClass;
  public static Class iverifyClass;
  public static Class certStoreTypeEditorClass;

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError so it can be called from
   * field initializers and conditional expressions without a try block.
   */
  public static Class classForName(String typeName) {
    try {
      return Class.forName(typeName);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

/*
 * Describes the Icharge bean to builder tools through the standard BeanInfo hooks, supplying an
 * icon for each requested kind and a descriptor for each exposed property. Each descriptor ties a
 * property name to accessor methods looked up by name on beanClass and adds a short description. A
 * descriptor may also mark its property as hidden, read-only or indexed. Properties that hold
 * enumerated int codes get one of the tag editors in this package, which convert between those
 * codes and readable names. If any accessor cannot be resolved, the whole array is dropped and the
 * introspector falls back to automatic analysis.
 */
package cymelor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

// BeanInfo definition for Icharge.
public class IchargeBeanInfo extends SimpleBeanInfo {
  // The bean's Class.
  public Class beanClass = cymelor.Icharge.class;

  // Returns an Image object that can be used to represent the bean in any
  // tools run by this environment.
  public Image getIcon(int iconKind) {
    // Only the four standard icon kinds load a file; the two 16-pixel kinds share one image and
    // the two 32-pixel kinds share another.
    switch (iconKind) {
      case BeanInfo.ICON_COLOR_16x16:
        // loadImage resolves the path as a resource relative to this class, so the img folders
        // must sit under the cymelor package on the classpath; a missing file yields null rather
        // than an exception.
        return loadImage("img/gif16c/icharge.gif");
      case BeanInfo.ICON_COLOR_32x32:
        return loadImage("img/gif32c/icharge.gif");
      case BeanInfo.ICON_MONO_16x16:
        return loadImage("img/gif16c/icharge.gif");
      case BeanInfo.ICON_MONO_32x32:
        return loadImage("img/gif32c/icharge.gif");
    }
    // Reached for any other kind code; null is the BeanInfo signal that no icon is available.
    return null;
  }

  // Returns descriptors for the properties of the bean.
  public PropertyDescriptor[] getPropertyDescriptors() {
    // Every descriptor is built inside one try block because each constructor looks up the named
    // getter and setter on beanClass by reflection. A single missing or mistyped method throws
    // IntrospectionException. The catch prints the trace and returns null, so no partial list is
    // ever returned and the introspector derives the properties itself instead.
    try {
      // About is created first but placed last in the returned array; its editor class is set so
      // tools use that editor instead of one chosen from the property's type.
      PropertyDescriptor About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
        About.setPropertyEditorClass(AboutPropertyEditor.class);
      // Short descriptions are text for tools to display, often as hints; they do not change how
      // the bean behaves.
      PropertyDescriptor cardCVV2Data = new PropertyDescriptor("cardCVV2Data", beanClass, "getCardCVV2Data", "setCardCVV2Data");
        cardCVV2Data.setShortDescription("A three digit security code located on the back of many credit cards (optional).");
      // Each descriptor passes its accessor names explicitly rather than letting them be derived
      // from the property name, so a renamed getter or setter must be renamed here too or
      // introspection fails.
      PropertyDescriptor cardExpMonth = new PropertyDescriptor("cardExpMonth", beanClass, "getCardExpMonth", "setCardExpMonth");
        cardExpMonth.setShortDescription("Expiration month of the credit card specified in CardNumber .");
      PropertyDescriptor cardExpYear = new PropertyDescriptor("cardExpYear", beanClass, "getCardExpYear", "setCardExpYear");
        cardExpYear.setShortDescription("Expiration year of the credit card specified in CardNumber .");
      PropertyDescriptor cardNumber = new PropertyDescriptor("cardNumber", beanClass, "getCardNumber", "setCardNumber");
        cardNumber.setShortDescription("Customer's credit card number for this transaction.");
      PropertyDescriptor cardType = new PropertyDescriptor("cardType", beanClass, "getCardType", "setCardType");
        cardType.setShortDescription("Type of credit card being used in this transaction.");
        // A hidden descriptor stays in the array and its accessors still work from code, but tools
        // are expected to leave it off property sheets meant for people.
        cardType.setHidden(true);
        // The card type editor casts the value to Integer and shows it as a tag name, so this
        // property's accessors must use int or Integer values; an unmatched code shows as empty
        // text.
        cardType.setPropertyEditorClass(IchargeCardTypePropertyEditor.class);
      PropertyDescriptor customerAddress = new PropertyDescriptor("customerAddress", beanClass, "getCustomerAddress", "setCustomerAddress");
        customerAddress.setShortDescription("Customer's street address.");
      PropertyDescriptor customerCity = new PropertyDescriptor("customerCity", beanClass, "getCustomerCity", "setCustomerCity");
        customerCity.setShortDescription("Customer's city.");
      PropertyDescriptor customerCountry = new PropertyDescriptor("customerCountry", beanClass, "getCustomerCountry", "setCustomerCountry");
        customerCountry.setShortDescription("Customer's country.");
      PropertyDescriptor customerEmail = new PropertyDescriptor("customerEmail", beanClass, "getCustomerEmail", "setCustomerEmail");
        customerEmail.setShortDescription("Customer's email address.");
      PropertyDescriptor customerFax = new PropertyDescriptor("customerFax", beanClass, "getCustomerFax", "setCustomerFax");
        customerFax.setShortDescription("Customer's fax number.");
      PropertyDescriptor customerFirstName = new PropertyDescriptor("customerFirstName", beanClass, "getCustomerFirstName", "setCustomerFirstName");
        customerFirstName.setShortDescription("Customer's first name.");
      PropertyDescriptor customerId = new PropertyDescriptor("customerId", beanClass, "getCustomerId", "setCustomerId");
        customerId.setShortDescription("Merchant-generated customer Id.");
      PropertyDescriptor customerLastName = new PropertyDescriptor("customerLastName", beanClass, "getCustomerLastName", "setCustomerLastName");
        customerLastName.setShortDescription("Customer's last name.");
      PropertyDescriptor customerPhone = new PropertyDescriptor("customerPhone", beanClass, "getCustomerPhone", "setCustomerPhone");
        customerPhone.setShortDescription("Customer's phone number.");
      PropertyDescriptor customerState = new PropertyDescriptor("customerState", beanClass, "getCustomerState", "setCustomerState");
        customerState.setShortDescription("Customer's state.");
      PropertyDescriptor customerZip = new PropertyDescriptor("customerZip", beanClass, "getCustomerZip", "setCustomerZip");
        customerZip.setShortDescription("Customer's zip code (or postal code if outside of the USA).");
      PropertyDescriptor firewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
        firewallHost.setShortDescription("Name or IP address of firewall (optional).");
      PropertyDescriptor firewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
        firewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
      PropertyDescriptor firewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
        firewallPort.setShortDescription("Port of the firewall to connect to.");
      PropertyDescriptor firewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
        firewallType.setShortDescription("Determines the type of firewall to connect through.");
        // As with cardType, the value is an int code the editor shows by name; for example, 2
        // shows as fwSOCKS4.
        firewallType.setPropertyEditorClass(IchargeFirewallTypePropertyEditor.class);
      PropertyDescriptor firewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
        firewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
      PropertyDescriptor gateway = new PropertyDescriptor("gateway", beanClass, "getGateway", "setGateway");
        gateway.setShortDescription("Gateway to process transactions with.");
        // Gateway codes run from 0 to 53 in the editor, with 0 shown as gwNoGateway.
        gateway.setPropertyEditorClass(IchargeGatewayPropertyEditor.class);
      PropertyDescriptor gatewayURL = new PropertyDescriptor("gatewayURL", beanClass, "getGatewayURL", "setGatewayURL");
        gatewayURL.setShortDescription("Default URL for a specific Gateway .");
      PropertyDescriptor invoiceNumber = new PropertyDescriptor("invoiceNumber", beanClass, "getInvoiceNumber", "setInvoiceNumber");
        invoiceNumber.setShortDescription("Merchant-generated invoice number.");
      PropertyDescriptor merchantLogin = new PropertyDescriptor("merchantLogin", beanClass, "getMerchantLogin", "setMerchantLogin");
        merchantLogin.setShortDescription("Merchant's Gateway login.");
      PropertyDescriptor merchantPassword = new PropertyDescriptor("merchantPassword", beanClass, "getMerchantPassword", "setMerchantPassword");
        merchantPassword.setShortDescription("Merchant's Gateway password.");
      PropertyDescriptor proxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
        proxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
        // Hidden like cardType, so it is reachable from code but kept off property sheets.
        proxyAuthorization.setHidden(true);
      PropertyDescriptor proxyPassword = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
        proxyPassword.setShortDescription("A password if Basic authentication is to be used for the proxy.");
      PropertyDescriptor proxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
        proxyPort.setShortDescription("Port for the proxy server (default 80).");
      PropertyDescriptor proxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
        proxyServer.setShortDescription("Name or IP address of a proxy server (optional).");
      PropertyDescriptor proxySSL = new PropertyDescriptor("proxySSL", beanClass, "getProxySSL", "setProxySSL");
        proxySSL.setShortDescription("Determines when to use SSL for the connection to the proxy.");
        // The editor shows the proxy SSL code 1 as psAlways, following its tag order.
        proxySSL.setPropertyEditorClass(IchargeProxySSLPropertyEditor.class);
      PropertyDescriptor proxyUser = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
        proxyUser.setShortDescription("A user name if Basic authentication is to be used for the proxy.");
      // A null write-method name makes the property read-only: only the getter is resolved, so
      // this and the other response values can be read through the descriptor but never set.
      PropertyDescriptor responseApprovalCode = new PropertyDescriptor("responseApprovalCode", beanClass, "getResponseApprovalCode", null);
        responseApprovalCode.setShortDescription("Contains an authorization code when a transaction has been approved.");
      PropertyDescriptor responseAVS = new PropertyDescriptor("responseAVS", beanClass, "getResponseAVS", null);
        responseAVS.setShortDescription("Contains the Address Verification System result code.");
      PropertyDescriptor responseCode = new PropertyDescriptor("responseCode", beanClass, "getResponseCode", null);
        responseCode.setShortDescription("Indicates the status of the authorization request.");
      PropertyDescriptor responseCVV2 = new PropertyDescriptor("responseCVV2", beanClass, "getResponseCVV2", null);
        responseCVV2.setShortDescription("Contains the returned CVV2 result code if it was requested.");
      PropertyDescriptor responseData = new PropertyDescriptor("responseData", beanClass, "getResponseData", null);
        responseData.setShortDescription("The entire response returned from the gateway processor.");
      PropertyDescriptor responseInvoiceNumber = new PropertyDescriptor("responseInvoiceNumber", beanClass, "getResponseInvoiceNumber", null);
        responseInvoiceNumber.setShortDescription("Invoice number submitted in authorization request (if applicable).");
      PropertyDescriptor responseText = new PropertyDescriptor("responseText", beanClass, "getResponseText", null);
        responseText.setShortDescription("Text information that describes each response code.");
      PropertyDescriptor responseTransactionId = new PropertyDescriptor("responseTransactionId", beanClass, "getResponseTransactionId", null);
        responseTransactionId.setShortDescription("Contains the Visa Transaction Identifier or MasterCard Reference Number.");
      // The count is an ordinary read-write property, separate from the two indexed properties
      // that follow.
      PropertyDescriptor specialFieldCount = new PropertyDescriptor("specialFieldCount", beanClass, "getSpecialFieldCount", "setSpecialFieldCount");
        specialFieldCount.setShortDescription("Number of special gateway configuration fields to include in the transaction.");
      // Both whole-array accessor names are null, so only the indexed getter and setter are looked
      // up, and they must take an int index. Tools can therefore read or write one element at a
      // time but never the whole array in one call.
      IndexedPropertyDescriptor specialFieldNames = new IndexedPropertyDescriptor("specialFieldNames", beanClass, null, null, "getSpecialFieldNames", "setSpecialFieldNames");
        specialFieldNames.setShortDescription("Array of special gateway field names to submit in this transaction.");
        specialFieldNames.setHidden(true);
      IndexedPropertyDescriptor specialFieldValues = new IndexedPropertyDescriptor("specialFieldValues", beanClass, null, null, "getSpecialFieldValues", "setSpecialFieldValues");
        specialFieldValues.setShortDescription("Array of special gateway field values to submit in this transaction.");
        specialFieldValues.setHidden(true);
      // Hidden, so the property is set from code rather than from a property sheet.
      PropertyDescriptor SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
        SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
        SSLAcceptServerCert.setHidden(true);
      PropertyDescriptor SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
        SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
        SSLCertEncoded.setHidden(true);
        SSLCertEncoded.setHidden(true);
      PropertyDescriptor SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
        SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
        SSLCertStore.setHidden(true);
      // Unlike SSLCertStore above it, the store password is not hidden, so it appears on property
      // sheets.
      PropertyDescriptor SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
        SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");
      PropertyDescriptor SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
        SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
        // Store type codes 0 to 4 show as sstUser through sstPEMKey in the editor.
        SSLCertStoreType.setPropertyEditorClass(IchargeSSLCertStoreTypePropertyEditor.class);
      PropertyDescriptor SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
        SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
      // Read-only and hidden, so tools neither list it nor try to edit it.
      PropertyDescriptor SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
        SSLServerCert.setShortDescription("The server certificate for the last established connection.");
        SSLServerCert.setHidden(true);
      PropertyDescriptor SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
        SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
      PropertyDescriptor timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
        timeout.setShortDescription("A timeout for the component.");
      PropertyDescriptor transactionAmount = new PropertyDescriptor("transactionAmount", beanClass, "getTransactionAmount", "setTransactionAmount");
        transactionAmount.setShortDescription("Purchase amount for an authorization transaction.");
      // The descriptor names the is-prefixed getter used for boolean properties, and because no
      // setter is given, the approval status is read-only.
      PropertyDescriptor transactionApproved = new PropertyDescriptor("transactionApproved", beanClass, "isTransactionApproved", null);
        transactionApproved.setShortDescription("Indicates the status of the last transaction.");
      PropertyDescriptor transactionDesc = new PropertyDescriptor("transactionDesc", beanClass, "getTransactionDesc", "setTransactionDesc");
        transactionDesc.setShortDescription("Description of goods purchased.");
      PropertyDescriptor transactionId = new PropertyDescriptor("transactionId", beanClass, "getTransactionId", "setTransactionId");
        transactionId.setShortDescription("Transaction Id used for Capture, Credit, and Void transactions.");
      PropertyDescriptor transactionType = new PropertyDescriptor("transactionType", beanClass, "getTransactionType", "setTransactionType");
        transactionType.setShortDescription("Specifies the type of transaction to process.");
        // Setting an editor class only records it on the descriptor; tools create the editor when
        // they present the property.
        transactionType.setPropertyEditorClass(IchargeTransactionTypePropertyEditor.class);

      // Tools receive the descriptors in this order, mostly alphabetical, with About appended at
      // the end. A descriptor built above but left out of this list is discarded and never reaches
      // a tool.
      return new PropertyDescriptor[] {cardCVV2Data, cardExpMonth, cardExpYear, cardNumber, cardType, customerAddress, customerCity, customerCountry, customerEmail, customerFax, customerFirstName, customerId,
                                       customerLastName, customerPhone, customerState, customerZip, firewallHost, firewallPassword, firewallPort, firewallType, firewallUser, gateway, gatewayURL,
                                       invoiceNumber, merchantLogin, merchantPassword, proxyAuthorization, proxyPassword, proxyPort, proxyServer, proxySSL, proxyUser, responseApprovalCode, responseAVS,
                                       responseCode, responseCVV2, responseData, responseInvoiceNumber, responseText, responseTransactionId, specialFieldCount, specialFieldNames, specialFieldValues,
                                       SSLAcceptServerCert, SSLCertEncoded, SSLCertStore, SSLCertStorePassword, SSLCertStoreType, SSLCertSubject, SSLServerCert, SSLServerCertStatus, timeout, transactionAmount,
                                       transactionApproved, transactionDesc, transactionId, transactionType, About};
    }
    catch (IntrospectionException e) {e.printStackTrace(); return null;}
  }
}

/*
 * Describes the cymelor.Echeck bean's properties to java.beans introspection and to visual builder
 * tools. getPropertyDescriptors binds each property to named accessor methods on Echeck. It also
 * attaches a short description, sets the hidden flag on some properties, and names a custom editor
 * for the integer-coded properties. getIcon supplies the toolbox images. Classes are resolved by
 * name through class$ and kept in static fields, so each is looked up only once per class load.
 * Events and methods are not overridden, so SimpleBeanInfo's null defaults apply and the
 * Introspector finds those by reflection.
 */
package cymelor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
* customization of beaninfo class for echeck 
**/
public class EcheckBeanInfo extends SimpleBeanInfo
{
	/**
	 * Every instance runs this initializer, but the static cache means Class.forName for
	 * cymelor.Echeck runs only on the first construction. The assignment inside the conditional
	 * both stores the Class and yields it. Static fields are set up before any instance exists, so
	 * the cache is null on the first pass unless something assigned it earlier.
	 */
	public Class beanClass = (echeckClassCache==null)?(echeckClassCache = class$("cymelor.Echeck")):echeckClassCache;

	/**
	 * Lazily filled caches for the editor classes and the bean class. Each stays null until the
	 * code that needs it runs, is then set once, and is shared by all instances because the fields
	 * are static.
	 */
	public static Class aboutEditorClass = null;
	public static Class echeckClassCache = null;
	public static Class bankAccountTypeEditorClass = null;
	public static Class firewallTypeEditorClass = null;
	public static Class gatewayEditorClass = null;
	public static Class proxySSLEditorClass = null;
	public static Class sslCertStoreTypeEditorClass = null;

	/**
	 * Returns the toolbox image for the requested kind, or null when there is none.
	 * SimpleBeanInfo.loadImage resolves the path as a resource relative to this class's package
	 * and yields null if the resource is missing.
	 */
	public Image getIcon(int iconKind)
	{
		// The BeanInfo ICON_* constants are compile-time ints, which lets them serve as case
		// labels.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
		return loadImage("img/gif16c/echeck.gif");
		case BeanInfo.ICON_COLOR_32x32:
		return loadImage("img/gif32c/echeck.gif");
		// Mono requests are answered with the same files as the matching color sizes.
		case BeanInfo.ICON_MONO_16x16:
		return loadImage("img/gif16c/echeck.gif");
		case BeanInfo.ICON_MONO_32x32:
		return loadImage("img/gif32c/echeck.gif");
		}
		// An unrecognised iconKind falls through to null, which tells the tool that no icon of
		// that kind exists.
		return null;
	}

	/**
	 * Builds a fresh descriptor array on every call. Each entry names the exact getter and setter
	 * on Echeck rather than relying on naming conventions, and the order of the returned array is
	 * the order tools see.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// All descriptors share one try block, so a single failing lookup discards the whole list
		// rather than just that property.
		try {
			// The constructor looks up getAbout with no arguments and setAbout with one argument
			// on beanClass. A missing method or mismatched types throws IntrospectionException.
			// About is created first here but placed last in the returned array.
			PropertyDescriptor _About = new PropertyDescriptor("About", beanClass, "getAbout", "setAbout");
			// The editor class is resolved by name on the first call and cached. A tool
			// instantiates it to edit this property instead of looking up a default editor for the
			// property type.
			_About.setPropertyEditorClass((aboutEditorClass==null)?(aboutEditorClass = class$("cymelor.AboutPropertyEditor")):aboutEditorClass);
			PropertyDescriptor _BankAccountName = new PropertyDescriptor("bankAccountName", beanClass, "getBankAccountName", "setBankAccountName");
			_BankAccountName.setShortDescription("Account holder's name.");
			PropertyDescriptor _BankAccountNumber = new PropertyDescriptor("bankAccountNumber", beanClass, "getBankAccountNumber", "setBankAccountNumber");
			_BankAccountNumber.setShortDescription("Bank account number for ACH transactions.");
			PropertyDescriptor _BankAccountType = new PropertyDescriptor("bankAccountType", beanClass, "getBankAccountType", "setBankAccountType");
			_BankAccountType.setShortDescription("Indicates whether a checking or savings account is used for this transaction.");
			// Integer-coded properties get editors that translate between symbolic tags and stored
			// ints. The same pattern repeats for firewallType, gateway, proxySSL and
			// SSLCertStoreType, each with its own cached editor class.
			_BankAccountType.setPropertyEditorClass((bankAccountTypeEditorClass==null)?(bankAccountTypeEditorClass = class$("cymelor.EcheckBankAccountTypePropertyEditor")):bankAccountTypeEditorClass);
			PropertyDescriptor _BankName = new PropertyDescriptor("bankName", beanClass, "getBankName", "setBankName");
			_BankName.setShortDescription("Name of the accountholder's bank.");
			PropertyDescriptor _BankRoutingNumber = new PropertyDescriptor("bankRoutingNumber", beanClass, "getBankRoutingNumber", "setBankRoutingNumber");
			_BankRoutingNumber.setShortDescription("Routing number for ACH transactins.");
			PropertyDescriptor _CheckNumber = new PropertyDescriptor("checkNumber", beanClass, "getCheckNumber", "setCheckNumber");
			_CheckNumber.setShortDescription("Indicates the check number to use for a transaction.");
			PropertyDescriptor _CustomerAddress = new PropertyDescriptor("customerAddress", beanClass, "getCustomerAddress", "setCustomerAddress");
			_CustomerAddress.setShortDescription("Customer's street address.");
			PropertyDescriptor _CustomerCity = new PropertyDescriptor("customerCity", beanClass, "getCustomerCity", "setCustomerCity");
			_CustomerCity.setShortDescription("Customer's city.");
			PropertyDescriptor _CustomerCountry = new PropertyDescriptor("customerCountry", beanClass, "getCustomerCountry", "setCustomerCountry");
			_CustomerCountry.setShortDescription("Customer's country.");
			PropertyDescriptor _CustomerEmail = new PropertyDescriptor("customerEmail", beanClass, "getCustomerEmail", "setCustomerEmail");
			_CustomerEmail.setShortDescription("Customer's email address.");
			PropertyDescriptor _CustomerFax = new PropertyDescriptor("customerFax", beanClass, "getCustomerFax", "setCustomerFax");
			_CustomerFax.setShortDescription("Customer's fax number.");
			PropertyDescriptor _CustomerFirstName = new PropertyDescriptor("customerFirstName", beanClass, "getCustomerFirstName", "setCustomerFirstName");
			_CustomerFirstName.setShortDescription("Customer's first name.");
			PropertyDescriptor _CustomerId = new PropertyDescriptor("customerId", beanClass, "getCustomerId", "setCustomerId");
			_CustomerId.setShortDescription("Merchant-generated customer Id.");
			PropertyDescriptor _CustomerLastName = new PropertyDescriptor("customerLastName", beanClass, "getCustomerLastName", "setCustomerLastName");
			_CustomerLastName.setShortDescription("Customer's last name.");
			PropertyDescriptor _CustomerLicenseDOB = new PropertyDescriptor("customerLicenseDOB", beanClass, "getCustomerLicenseDOB", "setCustomerLicenseDOB");
			_CustomerLicenseDOB.setShortDescription("Customer's Date of Birth as indicated on his driver's license.");
			PropertyDescriptor _CustomerLicenseNumber = new PropertyDescriptor("customerLicenseNumber", beanClass, "getCustomerLicenseNumber", "setCustomerLicenseNumber");
			_CustomerLicenseNumber.setShortDescription("Customer's drivers license number.");
			PropertyDescriptor _CustomerLicenseState = new PropertyDescriptor("customerLicenseState", beanClass, "getCustomerLicenseState", "setCustomerLicenseState");
			_CustomerLicenseState.setShortDescription("State in which customer's drivers license was issued.");
			PropertyDescriptor _CustomerPhone = new PropertyDescriptor("customerPhone", beanClass, "getCustomerPhone", "setCustomerPhone");
			_CustomerPhone.setShortDescription("Customer's phone number.");
			PropertyDescriptor _CustomerSSN = new PropertyDescriptor("customerSSN", beanClass, "getCustomerSSN", "setCustomerSSN");
			_CustomerSSN.setShortDescription("Customer's Social Security Number");
			PropertyDescriptor _CustomerState = new PropertyDescriptor("customerState", beanClass, "getCustomerState", "setCustomerState");
			_CustomerState.setShortDescription("Customer's state.");
			PropertyDescriptor _CustomerZip = new PropertyDescriptor("customerZip", beanClass, "getCustomerZip", "setCustomerZip");
			_CustomerZip.setShortDescription("Customer's zip code (or postal code if outside of the USA).");
			PropertyDescriptor _FirewallHost = new PropertyDescriptor("firewallHost", beanClass, "getFirewallHost", "setFirewallHost");
			_FirewallHost.setShortDescription("Name or IP address of firewall (optional).");
			PropertyDescriptor _FirewallPassword = new PropertyDescriptor("firewallPassword", beanClass, "getFirewallPassword", "setFirewallPassword");
			_FirewallPassword.setShortDescription("A password if authentication is to be used when connecting through the firewall.");
			PropertyDescriptor _FirewallPort = new PropertyDescriptor("firewallPort", beanClass, "getFirewallPort", "setFirewallPort");
			_FirewallPort.setShortDescription("Port of the firewall to connect to.");
			PropertyDescriptor _FirewallType = new PropertyDescriptor("firewallType", beanClass, "getFirewallType", "setFirewallType");
			_FirewallType.setShortDescription("Determines the type of firewall to connect through.");
			_FirewallType.setPropertyEditorClass((firewallTypeEditorClass==null)?(firewallTypeEditorClass = class$("cymelor.EcheckFirewallTypePropertyEditor")):firewallTypeEditorClass);
			PropertyDescriptor _FirewallUser = new PropertyDescriptor("firewallUser", beanClass, "getFirewallUser", "setFirewallUser");
			_FirewallUser.setShortDescription("A user name if authentication is to be used connecting through a firewall.");
			PropertyDescriptor _Gateway = new PropertyDescriptor("gateway", beanClass, "getGateway", "setGateway");
			_Gateway.setShortDescription("Gateway to process transactions with.");
			_Gateway.setPropertyEditorClass((gatewayEditorClass==null)?(gatewayEditorClass = class$("cymelor.EcheckGatewayPropertyEditor")):gatewayEditorClass);
			PropertyDescriptor _GatewayURL = new PropertyDescriptor("gatewayURL", beanClass, "getGatewayURL", "setGatewayURL");
			_GatewayURL.setShortDescription("Default URL for a specific Gateway .");
			PropertyDescriptor _InvoiceNumber = new PropertyDescriptor("invoiceNumber", beanClass, "getInvoiceNumber", "setInvoiceNumber");
			_InvoiceNumber.setShortDescription("Merchant-generated invoice number.");
			PropertyDescriptor _MerchantLogin = new PropertyDescriptor("merchantLogin", beanClass, "getMerchantLogin", "setMerchantLogin");
			_MerchantLogin.setShortDescription("Merchant's Gateway login.");
			PropertyDescriptor _MerchantPassword = new PropertyDescriptor("merchantPassword", beanClass, "getMerchantPassword", "setMerchantPassword");
			_MerchantPassword.setShortDescription("Merchant's Gateway password.");
			PropertyDescriptor _ProxyAuthorization = new PropertyDescriptor("proxyAuthorization", beanClass, "getProxyAuthorization", "setProxyAuthorization");
			_ProxyAuthorization.setShortDescription("Similar to the Authorization property, but for proxy authorization.");
			// Marked hidden although it has both accessors, so builders that honour isHidden leave
			// it off their property sheets. It still appears in the returned array.
			_ProxyAuthorization.setHidden(true);
			PropertyDescriptor _ProxyPassword = new PropertyDescriptor("proxyPassword", beanClass, "getProxyPassword", "setProxyPassword");
			_ProxyPassword.setShortDescription("A password if Basic authentication is to be used for the proxy.");
			PropertyDescriptor _ProxyPort = new PropertyDescriptor("proxyPort", beanClass, "getProxyPort", "setProxyPort");
			_ProxyPort.setShortDescription("Port for the proxy server (default 80).");
			PropertyDescriptor _ProxyServer = new PropertyDescriptor("proxyServer", beanClass, "getProxyServer", "setProxyServer");
			_ProxyServer.setShortDescription("Name or IP address of a proxy server (optional).");
			PropertyDescriptor _ProxySSL = new PropertyDescriptor("proxySSL", beanClass, "getProxySSL", "setProxySSL");
			_ProxySSL.setShortDescription("Determines when to use SSL for the connection to the proxy.");
			_ProxySSL.setPropertyEditorClass((proxySSLEditorClass==null)?(proxySSLEditorClass = class$("cymelor.EcheckProxySSLPropertyEditor")):proxySSLEditorClass);
			PropertyDescriptor _ProxyUser = new PropertyDescriptor("proxyUser", beanClass, "getProxyUser", "setProxyUser");
			_ProxyUser.setShortDescription("A user name if Basic authentication is to be used for the proxy.");
			// A null write method makes the property read-only, so a tool can display it but not
			// set it. The same applies to every response* property and to SSLServerCert,
			// SSLServerCertStatus and transactionApproved.
			PropertyDescriptor _ResponseApprovalCode = new PropertyDescriptor("responseApprovalCode", beanClass, "getResponseApprovalCode", null);
			_ResponseApprovalCode.setShortDescription("Contains an authorization code when a transaction has been approved.");
			PropertyDescriptor _ResponseCode = new PropertyDescriptor("responseCode", beanClass, "getResponseCode", null);
			_ResponseCode.setShortDescription("Indicates the status of the authorization request.");
			PropertyDescriptor _ResponseData = new PropertyDescriptor("responseData", beanClass, "getResponseData", null);
			_ResponseData.setShortDescription("The entire response returned from the gateway processor.");
			PropertyDescriptor _ResponseInvoiceNumber = new PropertyDescriptor("responseInvoiceNumber", beanClass, "getResponseInvoiceNumber", null);
			_ResponseInvoiceNumber.setShortDescription("Invoice number submitted in authorization request (if applicable).");
			PropertyDescriptor _ResponseText = new PropertyDescriptor("responseText", beanClass, "getResponseText", null);
			_ResponseText.setShortDescription("Text information that describes each response code.");
			PropertyDescriptor _ResponseTransactionId = new PropertyDescriptor("responseTransactionId", beanClass, "getResponseTransactionId", null);
			_ResponseTransactionId.setShortDescription("Contains the Visa Transaction Identifier or MasterCard Reference Number.");
			PropertyDescriptor _SpecialFieldCount = new PropertyDescriptor("specialFieldCount", beanClass, "getSpecialFieldCount", "setSpecialFieldCount");
			_SpecialFieldCount.setShortDescription("Number of special gateway configuration fields to include in the transaction.");
			// The null array getter and setter mean only the indexed forms are bound:
			// getSpecialFieldNames(int) and setSpecialFieldNames(int, value). The property type
			// comes from those methods. Whole-array access is not described to tools.
			IndexedPropertyDescriptor _SpecialFieldNames = new IndexedPropertyDescriptor("specialFieldNames", beanClass, null, null, "getSpecialFieldNames", "setSpecialFieldNames");
			_SpecialFieldNames.setShortDescription("Array of special gateway field names to submit in this transaction.");
			// Both indexed properties are hidden, so a property sheet never offers them. Code can
			// still reach them through the descriptor or the methods.
			_SpecialFieldNames.setHidden(true);
			IndexedPropertyDescriptor _SpecialFieldValues = new IndexedPropertyDescriptor("specialFieldValues", beanClass, null, null, "getSpecialFieldValues", "setSpecialFieldValues");
			_SpecialFieldValues.setShortDescription("Array of special gateway field values to submit in this transaction.");
			_SpecialFieldValues.setHidden(true);
			PropertyDescriptor _SSLAcceptServerCert = new PropertyDescriptor("SSLAcceptServerCert", beanClass, "getSSLAcceptServerCert", "setSSLAcceptServerCert");
			_SSLAcceptServerCert.setShortDescription("Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.");
			// SSLAcceptServerCert, SSLCertEncoded and SSLCertStore are all hidden, while the store
			// password, type and subject remain visible.
			_SSLAcceptServerCert.setHidden(true);
			PropertyDescriptor _SSLCertEncoded = new PropertyDescriptor("SSLCertEncoded", beanClass, "getSSLCertEncoded", "setSSLCertEncoded");
			_SSLCertEncoded.setShortDescription("The SSL certificate (PEM/base64 encoded).");
			_SSLCertEncoded.setHidden(true);
			_SSLCertEncoded.setHidden(true);
			PropertyDescriptor _SSLCertStore = new PropertyDescriptor("SSLCertStore", beanClass, "getSSLCertStore", "setSSLCertStore");
			_SSLCertStore.setShortDescription("The name of the certificate store for the client certificate.");
			_SSLCertStore.setHidden(true);
			PropertyDescriptor _SSLCertStorePassword = new PropertyDescriptor("SSLCertStorePassword", beanClass, "getSSLCertStorePassword", "setSSLCertStorePassword");
			_SSLCertStorePassword.setShortDescription("The password for the certificate store (if any).");
			PropertyDescriptor _SSLCertStoreType = new PropertyDescriptor("SSLCertStoreType", beanClass, "getSSLCertStoreType", "setSSLCertStoreType");
			_SSLCertStoreType.setShortDescription("The type of certificate store for the client certificate.");
			_SSLCertStoreType.setPropertyEditorClass((sslCertStoreTypeEditorClass==null)?(sslCertStoreTypeEditorClass = class$("cymelor.EcheckSSLCertStoreTypePropertyEditor")):sslCertStoreTypeEditorClass);
			PropertyDescriptor _SSLCertSubject = new PropertyDescriptor("SSLCertSubject", beanClass, "getSSLCertSubject", "setSSLCertSubject");
			_SSLCertSubject.setShortDescription("The subject of the certificate used for client authentication.");
			// Read-only and hidden, whereas SSLServerCertStatus below is read-only but still
			// visible.
			PropertyDescriptor _SSLServerCert = new PropertyDescriptor("SSLServerCert", beanClass, "getSSLServerCert", null);
			_SSLServerCert.setShortDescription("The server certificate for the last established connection.");
			_SSLServerCert.setHidden(true);
			PropertyDescriptor _SSLServerCertStatus = new PropertyDescriptor("SSLServerCertStatus", beanClass, "getSSLServerCertStatus", null);
			_SSLServerCertStatus.setShortDescription("The verification status of the server certificate for the last established connection.");
			// The property type is taken from getTimeout's return type, and setTimeout must accept
			// that same type or construction fails.
			PropertyDescriptor _Timeout = new PropertyDescriptor("timeout", beanClass, "getTimeout", "setTimeout");
			_Timeout.setShortDescription("A timeout for the component.");
			PropertyDescriptor _TransactionAmount = new PropertyDescriptor("transactionAmount", beanClass, "getTransactionAmount", "setTransactionAmount");
			_TransactionAmount.setShortDescription("Purchase amount for an authorization or retry transaction. Not used for reversals.");
			// The getter name is given explicitly as isTransactionApproved. A boolean property may
			// use the is-prefix, and the constructor accepts any read method named here.
			PropertyDescriptor _TransactionApproved = new PropertyDescriptor("transactionApproved", beanClass, "isTransactionApproved", null);
			_TransactionApproved.setShortDescription("Indicates the status of the last transaction.");
			PropertyDescriptor _TransactionDesc = new PropertyDescriptor("transactionDesc", beanClass, "getTransactionDesc", "setTransactionDesc");
			_TransactionDesc.setShortDescription("Description of goods purchased.");
			// Only descriptors listed in this array reach the caller, so any new descriptor built
			// above must also be added here. Entries run mostly alphabetically, with About
			// appended at the end.
			PropertyDescriptor ret[] = {
				_BankAccountName,
				_BankAccountNumber,
				_BankAccountType,
				_BankName,
				_BankRoutingNumber,
				_CheckNumber,
				_CustomerAddress,
				_CustomerCity,
				_CustomerCountry,
				_CustomerEmail,
				_CustomerFax,
				_CustomerFirstName,
				_CustomerId,
				_CustomerLastName,
				_CustomerLicenseDOB,
				_CustomerLicenseNumber,
				_CustomerLicenseState,
				_CustomerPhone,
				_CustomerSSN,
				_CustomerState,
				_CustomerZip,
				_FirewallHost,
				_FirewallPassword,
				_FirewallPort,
				_FirewallType,
				_FirewallUser,
				_Gateway,
				_GatewayURL,
				_InvoiceNumber,
				_MerchantLogin,
				_MerchantPassword,
				_ProxyAuthorization,
				_ProxyPassword,
				_ProxyPort,
				_ProxyServer,
				_ProxySSL,
				_ProxyUser,
				_ResponseApprovalCode,
				_ResponseCode,
				_ResponseData,
				_ResponseInvoiceNumber,
				_ResponseText,
				_ResponseTransactionId,
				_SpecialFieldCount,
				_SpecialFieldNames,
				_SpecialFieldValues,
				_SSLAcceptServerCert,
				_SSLCertEncoded,
				_SSLCertStore,
				_SSLCertStorePassword,
				_SSLCertStoreType,
				_SSLCertSubject,
				_SSLServerCert,
				_SSLServerCertStatus,
				_Timeout,
				_TransactionAmount,
				_TransactionApproved,
				_TransactionDesc,
				_About,
				};
			// A new array and new descriptors are returned on each call, so changes a caller makes
			// do not affect later calls.
			return ret;
		} catch (IntrospectionException ex) {
			// The failure is reported only on standard error, and the caller still receives a
			// normal return.
			ex.printStackTrace();
			// Returning null follows the BeanInfo contract for "no explicit information". The
			// Introspector then falls back to reflection, so properties appear without
			// descriptions, hidden flags or custom editors.
			return null;
		}
	}
	/**
	 * Loads and initialises the named class. It turns the checked ClassNotFoundException into
	 * NoClassDefFoundError, an Error, so it can be called from the field initializer above. The
	 * error is not caught by getPropertyDescriptors' IntrospectionException handler.
	 */
	public static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			// Only the message text is carried over to the thrown error.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}

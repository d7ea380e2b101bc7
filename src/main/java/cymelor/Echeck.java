/*
 * Wraps one payment-gateway object for electronic check transactions and presents its fields as
 * bean-style properties and its operations as methods. Almost every getter and setter reads or
 * writes the wrapped processor directly, so this object keeps little state of its own besides one
 * event listener. Setters that call a processor method turn ConnectionException into
 * CymeLorException. Setters that assign a field directly declare that exception but cannot raise
 * it. The object passes itself to the processor as its listener, and its fire methods turn those
 * callbacks into events for a registered EcheckEventListener.
 */
package cymelor;

import TortaRel.LicenseManager;
import TortaRel.ConnectionException;
import TortaRel.ErrorListener;
import TortaRel.PaymentGateway;
import TortaRel.HttpProxyClient;
import TortaRel.FirewallClient;
import TortaRel.ConnectionBase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Echeck implements ErrorListener, Serializable {
	
	
	private transient String cachedText = null;
	 public String getAbout()
	 { 
	 	return ("IBiz E-Payment Integrator V3 Java "
	 	  +(EditionInfo.getEditionName())+" Edition - www.vendor.example");
	 }
	 public void setAbout(String data) { }
	
	/**
	 * Account-type codes for the bankAccountType property. EcheckBankAccountTypePropertyEditor
	 * repeats 0 and 1 in its own table, so any change here must be made there too.
	 */
	public final static int acctChecking = 0;
	public final static int acctSavings = 1;
	
	/**
	 * Firewall-type codes for setFirewallType. The constructor's default of 0 is fwNone.
	 */
	public final static int fwNone = 0;
	public final static int fwTunnel = 1;
	public final static int fwSOCKS4 = 2;
	public final static int fwSOCKS5 = 3;
	
	/**
	 * Gateway identifiers for setGateway and getGateway. The numbers are not contiguous, so they
	 * cannot serve as array indexes. The constructor's default of 0 is gwNoGateway.
	 */
	public final static int gwNoGateway = 0;
	public final static int gwAuthorizeNet = 1;
	public final static int gwITransact = 8;
	public final static int gwNetBilling = 9;
	public final static int gwUSAePay = 13;
	public final static int gwPlanetPayment = 15;
	public final static int gwMPCS = 16;
	public final static int gwRTWare = 17;
	public final static int gwECX = 18;
	public final static int gwMerchantAnywhere = 21;
	public final static int gwTrustCommerce = 25;
	public final static int gwFastTransact = 33;
	public final static int gwMerchantPartners = 40;
	public final static int gwACHPAyments = 44;
	public final static int gwPaymentsGateway = 45;
	public final static int gwCyberSource = 46;
	public final static int gwTransFirst = 50;
	public final static int gwNexCommerce = 53;

	
	/**
	 * These codes share their numbering with the proxySSL property. The constructor sets proxySSL
	 * to 0, which is the value of psAutomatic.
	 */
	public final static int psAutomatic = 0;
	public final static int psAlways = 1;
	public final static int psNever = 2;
	public final static int psTunnel = 3;

	/**
	 * Certificate-store types for setSSLCertStoreType. The constructor's default of 0 is sstUser,
	 * paired with the store name "MY".
	 */
	public final static int sstUser = 0;
	public final static int sstMachine = 1;
	public final static int sstPFXFile = 2;
	public final static int sstPFXBlob = 3;
	public final static int sstPEMKey = 4;

	/**
	 * Holds all transaction, connection and response state. The casts to ConnectionBase,
	 * HttpProxyClient and FirewallClient below reach fields declared on those types.
	 */
	private PaymentGateway processor = null;
	/**
	 * A single listener slot. It is transient, so it is left out of the serialized form. While it
	 * is null, every fire method does nothing.
	 */
	private transient EcheckEventListener eventListener = null;

	/**
	 * Same as calling the keyed constructor with a null license key.
	 */
	public Echeck() 
	{
		this(null);
	}

	/**
	 * Validates the key, builds the processor with this object as both listener arguments, and
	 * then gives every property an empty or default value. The initializing flag is raised before
	 * these assignments and lowered after the try block. Any ConnectionException from a setter is
	 * caught and ignored, so construction goes on and the flag is still cleared.
	 */
	public Echeck(String key) {
		LicenseManager.validate(30, key);
		try {
			processor = new PaymentGateway(this, this);
			((ConnectionBase) processor).initializing = true;
			processor.setEditionFlag(EditionInfo.getEditionCode()==74);
			processor.bankAccountName = "";
			processor.bankAccountNumber = "";
			processor.setBankAccountType(0);
			processor.bankName = "";
			processor.bankRoutingNumber = "";
			processor.checkNumber = "";
			processor.customerAddress = "";
			processor.customerCity = "";
			processor.customerCountry = "";
			processor.customerEmail = "";
			processor.customerFax = "";
			processor.customerFirstName = "";
			processor.customerId = "";
			processor.customerLastName = "";
			processor.customerLicenseDOB = "";
			processor.customerLicenseNumber = "";
			processor.customerLicenseState = "";
			processor.customerPhone = "";
			processor.customerSSN = "";
			processor.customerState = "";
			processor.customerZip = "";
			// Firewall, proxy, item and certificate defaults go through processor setter methods
			// rather than field writes. Those setters can throw ConnectionException, which is why
			// the block is wrapped in try.
			processor.setFirewallHost("");
			processor.setFirewallPassword("");
			processor.setFirewallPort(0);
			processor.setFirewallType(0);
			processor.setFirewallUser("");
			processor.setGateway(0);
			processor.gatewayUrl = "";
			processor.invoiceNumber = "";
			processor.merchantLogin = "";
			processor.merchantPassword = "";
			processor.setProxyPassword("");
			((HttpProxyClient) processor).proxyPort = 80;
			processor.setProxyServer("");
			((HttpProxyClient) processor).proxySSL = 0;
			processor.setProxyUser("");
			// Starts with an empty special-field list.
			processor.resizeItems(0);
	    	// The store name is passed as bytes because the certificate-store setter takes a byte
	    	// array.
	    	processor.setSSLCertStore("MY".getBytes());
	    	processor.setSSLCertStorePassword("");
	    	processor.setSSLCertStoreType(0);
	    	processor.setSSLCertSubject("");
			processor.setTimeout(30);
			processor.transactionAmount = "";
			processor.transactionDesc = "";
		} catch ( ConnectionException e ) { }
		((ConnectionBase) processor).initializing = false;
	}

	public String getBankAccountName() {
		return processor.bankAccountName;
	}
	/**
	 * Assigns the processor field directly, with no validation or trimming. Unlike the try-wrapped
	 * setters, nothing here can raise CymeLorException. The other plain string setters follow this
	 * same pattern.
	 */
	public void setBankAccountName(String str) throws CymeLorException {
		processor.bankAccountName = str;
	}
	public String getBankAccountNumber() {
		return processor.bankAccountNumber;
	}
	
	public void setBankAccountNumber(String str) throws CymeLorException {
		processor.bankAccountNumber = str;
	}

	public int getBankAccountType() {
		return processor.bankAccountType;
	}
	/**
	 * Goes through the processor's setter, and any ConnectionException it throws is wrapped in a
	 * CymeLorException.
	 */
	public void setBankAccountType(int  v) throws CymeLorException {
		try { processor.setBankAccountType(v); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}

	public String getBankName() {
		return processor.bankName;
	}
	public void setBankName(String str) throws CymeLorException {
		processor.bankName = str;
	}
	public String getBankRoutingNumber() {
		return processor.bankRoutingNumber;
	}
	public void setBankRoutingNumber(String str) throws CymeLorException {
		processor.bankRoutingNumber = str;
	}
	public String getCheckNumber() {
		return processor.checkNumber;
	}
	public void setCheckNumber(String str) throws CymeLorException {
		processor.checkNumber = str;
	}
	public String getCustomerAddress() {
		return processor.customerAddress;
	}
	public void setCustomerAddress(String str) throws CymeLorException {
		processor.customerAddress = str;
	}
	public String getCustomerCity() {
		return processor.customerCity;
	}
	public void setCustomerCity(String str) throws CymeLorException {
		processor.customerCity = str;
	}
	public String getCustomerCountry() {
		return processor.customerCountry;
	}
	public void setCustomerCountry(String str) throws CymeLorException {
		processor.customerCountry = str;
	}
	public String getCustomerEmail() {
		return processor.customerEmail;
	}
	public void setCustomerEmail(String str) throws CymeLorException {
		processor.customerEmail = str;
	}
	public String getCustomerFax() {
		return processor.customerFax;
	}
	public void setCustomerFax(String str) throws CymeLorException {
		processor.customerFax = str;
	}
	public String getCustomerFirstName() {
		return processor.customerFirstName;
	}
	public void setCustomerFirstName(String str) throws CymeLorException {
		processor.customerFirstName = str;
	}
	public String getCustomerId() {
		return processor.customerId;
	}
	public void setCustomerId(String str) throws CymeLorException {
		processor.customerId = str;
	}
	public String getCustomerLastName() {
		return processor.customerLastName;
	}
	public void setCustomerLastName(String str) throws CymeLorException {
		processor.customerLastName = str;
	}
	public String getCustomerLicenseDOB() {
		return processor.customerLicenseDOB;
	}
	public void setCustomerLicenseDOB(String str) throws CymeLorException {
		processor.customerLicenseDOB = str;
	}
	public String getCustomerLicenseNumber() {
		return processor.customerLicenseNumber;
	}
	public void setCustomerLicenseNumber(String str) throws CymeLorException {
		processor.customerLicenseNumber = str;
	}
	public String getCustomerLicenseState() {
		return processor.customerLicenseState;
	}
	public void setCustomerLicenseState(String str) throws CymeLorException {
		processor.customerLicenseState = str;
	}
	public String getCustomerPhone() {
		return processor.customerPhone;
	}
	public void setCustomerPhone(String str) throws CymeLorException {
		processor.customerPhone = str;
	}
	public String getCustomerSSN() {
		return processor.customerSSN;
	}
	public void setCustomerSSN(String str) throws CymeLorException {
		processor.customerSSN = str;
	}
	public String getCustomerState() {
		return processor.customerState;
	}
	public void setCustomerState(String str) throws CymeLorException {
		processor.customerState = str;
	}
	public String getCustomerZip() {
		return processor.customerZip;
	}
	public void setCustomerZip(String str) throws CymeLorException {
		processor.customerZip = str;
	}
	public String getFirewallHost() {
		// Firewall values are read from the FirewallClient fields of the processor, but written
		// only through processor setter methods.
		return ((FirewallClient) processor).firewallHost;
	}
	public void setFirewallHost(String str) throws CymeLorException {
		try {
			processor.setFirewallHost(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public String getFirewallPassword() {
		return ((FirewallClient) processor).firewallPassword;
	}
	public void setFirewallPassword(String str) throws CymeLorException {
		try {
			processor.setFirewallPassword(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public int getFirewallPort() {
		return ((FirewallClient) processor).firewallPort;
	}
	public void setFirewallPort(int  v) throws CymeLorException {
		try { processor.setFirewallPort(v); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public int getFirewallType() {
		return ((FirewallClient) processor).firewallType;
	}
	public void setFirewallType(int  v) throws CymeLorException {
		try { processor.setFirewallType(v); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public String getFirewallUser() {
		return ((FirewallClient) processor).firewallUser;
	}
	public void setFirewallUser(String str) throws CymeLorException {
		try {
			processor.setFirewallUser(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * Reads gatewayId, which the processor's setGateway maintains. It holds one of the gw
	 * constants.
	 */
	public int getGateway() {
		return processor.gatewayId;
	}
	public void setGateway(int  v) throws CymeLorException {
		try { processor.setGateway(v); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * Reads through getGatewayUrl(), while setGatewayURL writes the gatewayUrl field directly.
	 * Getter and setter therefore do not use the same path.
	 */
	public String getGatewayURL() {
		return processor.getGatewayUrl();
	}
	public void setGatewayURL(String str) throws CymeLorException {
		processor.gatewayUrl = str;
	}
	public String getInvoiceNumber() {
		return processor.invoiceNumber;
	}
	public void setInvoiceNumber(String str) throws CymeLorException {
		processor.invoiceNumber = str;
	}
	public String getMerchantLogin() {
		return processor.merchantLogin;
	}
	public void setMerchantLogin(String str) throws CymeLorException {
		processor.merchantLogin = str;
	}
	public String getMerchantPassword() {
		return processor.merchantPassword;
	}
	public void setMerchantPassword(String str) throws CymeLorException {
		processor.merchantPassword = str;
	}
	public String getProxyAuthorization() {
		return ((HttpProxyClient) processor).proxyAuthorization;
	}
	public void setProxyAuthorization(String str) throws CymeLorException {
		processor.setProxyAuthorization(str);
	}
	public String getProxyPassword() {
		return ((HttpProxyClient) processor).proxyPassword;
	}
	public void setProxyPassword(String str) throws CymeLorException {
		try {
			processor.setProxyPassword(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public int getProxyPort() {
		return ((HttpProxyClient) processor).proxyPort;
	}
	/**
	 * Written directly with no range check. The constructor's default is 80.
	 */
	public void setProxyPort(int  v) throws CymeLorException {
		((HttpProxyClient) processor).proxyPort = v;
	}
	public String getProxyServer() {
		return ((HttpProxyClient) processor).proxyServer;
	}
	public void setProxyServer(String str) throws CymeLorException {
		processor.setProxyServer(str);
	}
	public int getProxySSL() {
		return ((HttpProxyClient) processor).proxySSL;
	}
	/**
	 * Written directly with no range check. The constructor's default of 0 matches psAutomatic.
	 */
	public void setProxySSL(int  v) throws CymeLorException {
		((HttpProxyClient) processor).proxySSL = v;
	}
	public String getProxyUser() {
		return ((HttpProxyClient) processor).proxyUser;
	}
	public void setProxyUser(String str) throws CymeLorException {
		try {
			processor.setProxyUser(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * The response getters map to fixed processor fields: code is responseField0, text is 1,
	 * approval code is 2, transaction id is 4 and invoice number is 5. getResponseData returns
	 * lastResponse.
	 */
	public String getResponseApprovalCode() {
		return processor.responseField2;
	}
	public String getResponseCode() {
		return processor.responseField0;
	}
	public String getResponseData() {
		return processor.lastResponse;
	}
	public String getResponseInvoiceNumber() {
		return processor.responseField5;
	}
	public String getResponseText() {
		return processor.responseField1;
	}
	public String getResponseTransactionId() {
		return processor.responseField4;
	}
	/**
	 * Special fields are an indexed list of name/value pairs held by the processor.
	 * setSpecialFieldCount resizes the list through resizeItems, and the index-taking accessors
	 * below address its entries. Any ConnectionException they raise, for example for a bad index,
	 * is rethrown as CymeLorException.
	 */
	public int getSpecialFieldCount() {
		return processor.getItemCount();
	}
	public void setSpecialFieldCount(int  v) throws CymeLorException {
		try { processor.resizeItems(v); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public String getSpecialFieldNames(int specialfieldnamesindex) throws CymeLorException {
		try { return processor.getItemName(specialfieldnamesindex); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void setSpecialFieldNames(int specialfieldnamesindex,String strSpecialFieldNames) throws CymeLorException {
		try { processor.setItemName(specialfieldnamesindex,strSpecialFieldNames); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public String getSpecialFieldValues(int specialfieldvaluesindex) throws CymeLorException {
		try { return processor.getItemValue(specialfieldvaluesindex); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void setSpecialFieldValues(int specialfieldvaluesindex,String strSpecialFieldValues) throws CymeLorException {
		try { processor.setItemValue(specialfieldvaluesindex,strSpecialFieldValues); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * The SSL accessors all delegate to processor methods. The byte-array getters return whatever
	 * array the processor hands back.
	 */
	public byte[] getSSLAcceptServerCert() {
		return processor.getSSLAcceptServerCert();
	}
	public void setSSLAcceptServerCert(byte[] b) throws CymeLorException {
		try {
			processor.setSSLAcceptServerCert(b);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public byte[] getSSLCertEncoded() {
		return processor.getSSLCertEncoded();
	}
	public void setSSLCertEncoded(byte[] b) throws CymeLorException {
		try {
			processor.setSSLCertEncoded(b);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public byte[] getSSLCertStore() {
		return processor.getSSLCertStore();
	}
	public void setSSLCertStore(byte[] b) throws CymeLorException {
		try {
			processor.setSSLCertStore(b);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public String getSSLCertStorePassword() {
		return processor.getSSLCertStorePassword();
	}
	public void setSSLCertStorePassword(String str) throws CymeLorException {
		try {
			processor.setSSLCertStorePassword(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public int getSSLCertStoreType() {
		return processor.getSSLCertStoreType();
	}
	public void setSSLCertStoreType(int  v) throws CymeLorException {
		try { processor.setSSLCertStoreType(v); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public String getSSLCertSubject() {
		return processor.getSSLCertSubject();
	}
	public void setSSLCertSubject(String str) throws CymeLorException {
		try {
			processor.setSSLCertSubject(str);}
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * The server certificate and its status are read-only here, since no setters exist for them.
	 */
	public byte[] getSSLServerCert() {
		return processor.getSSLServerCert();
	}
	public String getSSLServerCertStatus() {
		return processor.getSSLServerCertStatus();
	}
	/**
	 * Unlike most delegating setters, setTimeout has no try block around the processor call.
	 */
	public int getTimeout() {
		return processor.getTimeout();
	}
	public void setTimeout(int  v) throws CymeLorException {
		processor.setTimeout(v);
	}
	public String getTransactionAmount() {
		return processor.transactionAmount;
	}
	public void setTransactionAmount(String str) throws CymeLorException {
		processor.transactionAmount = str;
	}
	/**
	 * Approval is whatever processor.hasKnownPrefix() reports. No separate approval field is read.
	 */
	public boolean isTransactionApproved() {
		return processor.hasKnownPrefix();
	}
	public String getTransactionDesc() {
		return processor.transactionDesc;
	}
	public void setTransactionDesc(String str) throws CymeLorException {
		processor.transactionDesc = str;
	}

	/**
	 * Passes start and length to the processor unchanged.
	 */
	public void setSSLAcceptServerCert(byte[] b, int start, int length) throws CymeLorException {
		try { processor.setSSLAcceptServerCert(b, start, length); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * The String overloads convert with String.getBytes(), which uses the platform default
	 * charset, so non-ASCII text may encode differently on different machines. A null string
	 * throws NullPointerException, which the catch does not handle.
	 */
	public void setSSLAcceptServerCert(String str) throws CymeLorException {
		try { processor.setSSLAcceptServerCert(str.getBytes()); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void setSSLCertEncoded(byte[] b, int start, int length) throws CymeLorException {
		try { processor.setSSLCertEncoded(b, start, length); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void setSSLCertEncoded(String str) throws CymeLorException {
		try { processor.setSSLCertEncoded(str.getBytes()); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void setSSLCertStore(byte[] b, int start, int length) throws CymeLorException {
		try { processor.setSSLCertStore(b, start, length); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void setSSLCertStore(String str) throws CymeLorException {
		try { processor.setSSLCertStore(str.getBytes()); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}

	/**
	 * Passes a configuration string to the processor and returns its reply.
	 */
	public String config(String configurationstring) throws CymeLorException {
		try { return processor.config(configurationstring); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * Goes through addItem rather than resizing the list and then setting a name and value by
	 * index.
	 */
	public void addSpecialField(String strName,String strValue) throws CymeLorException {
		try { processor.addItem(strName,strValue); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * authorize runs processor.submit(), and credit runs executeTransaction with the referenced
	 * transaction id and amount. Both report failure as CymeLorException.
	 */
	public void authorize() throws CymeLorException {
		try { processor.submit(); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void credit(String refTransactionId,String amount) throws CymeLorException {
		try { processor.executeTransaction(refTransactionId,amount); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void interrupt() throws CymeLorException {
		try { processor.interrupt(); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	/**
	 * resetData calls processor.reset(), and resetSpecialFields separately calls
	 * loadGatewayFields().
	 */
	public void resetData() throws CymeLorException {
		try { processor.reset(); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}
	public void resetSpecialFields() throws CymeLorException {
		try { processor.loadGatewayFields(); }
		catch ( ConnectionException e ) { throw new CymeLorException(e); }
	}

	public void writeObject(ObjectOutputStream oos) throws IOException {
	}

	public void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	}

	/**
	 * An EcheckErrorEvent is built only when a listener is registered. Any Throwable the listener
	 * throws is caught and dropped, so it never reaches the caller.
	 */
	public void fireError(int errorCode,String description) {
		if (eventListener != null) {
			EcheckErrorEvent e = new EcheckErrorEvent(this);
			e.errorCode = errorCode;
			e.description = description;
			try { eventListener.error(e); } catch (Throwable t) { }		}
	}
	/**
	 * accept is a one-element in/out array. Its current value seeds e.accept, the listener may
	 * change it, and the result is copied back even if the listener throws. For example, if
	 * accept[0] is false and the listener sets e.accept to true, accept[0] becomes true. With no
	 * listener, accept[0] keeps the value it came in with.
	 */
	public void fireSSLServerAuthentication(byte[] certEncoded,String certSubject,String certIssuer,String status,boolean[] accept) {
		if (eventListener != null) {
			EcheckSSLServerAuthenticationEvent e = new EcheckSSLServerAuthenticationEvent(this);
			e.certEncoded = certEncoded;
			e.certSubject = certSubject;
			e.certIssuer = certIssuer;
			e.status = status;
			e.accept = accept[0];
			try { eventListener.SSLServerAuthentication(e); } catch (Throwable t) { }		accept[0] = e.accept;
		}
	}
	/**
	 * Same pattern as fireError, and listener failures are swallowed here too.
	 */
	public void fireSSLStatus(String message) {
		if (eventListener != null) {
			EcheckSSLStatusEvent e = new EcheckSSLStatusEvent(this);
			e.message = message;
			try { eventListener.SSLStatus(e); } catch (Throwable t) { }		}
	}
	/**
	 * Keeps only one listener. A second call replaces the first without throwing, even though
	 * TooManyListenersException is declared.
	 */
	public synchronized void addEcheckEventListener(EcheckEventListener Listener ) throws TooManyListenersException {
		   eventListener = Listener;
	}
	/**
	 * Compares by reference, so passing any other instance leaves the current listener in place.
	 */
	public synchronized void removeEcheckEventListener(EcheckEventListener Listener) {
		 if (eventListener == Listener) eventListener = null;
	}

}

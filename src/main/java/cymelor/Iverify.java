/*
 * Wraps a PrechargeClient engine in a JavaBean that exposes card, customer, merchant, SSL and
 * transaction properties. Every getter reads straight from the engine and every setter forwards to
 * it, so the engine holds all property state. The constructor seeds the engine with defaults;
 * callers then set properties, call send, and read results back through the getters, some of which
 * have no setter. The fire methods turn error, SSL authentication and SSL status notifications
 * into event objects for the single registered listener, swallowing anything that listener throws.
 */
package cymelor;

import TortaRel.ArgumentGuard;
import TortaRel.ConnectionBase;
import TortaRel.ConnectionException;
import TortaRel.ErrorListener;
import TortaRel.PrechargeClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

public class Iverify implements ErrorListener, Serializable {

  private transient String unusedText = null;

  /**
   * Values for SSLCertStoreType; the constructor sets 0, which is sstUser, as the default.
   */
  public static final int sstUser = 0;

  public static final int sstMachine = 1;

  public static final int sstPFXFile = 2;

  public static final int sstPFXBlob = 3;

  public static final int sstPEMKey = 4;
  
  /**
   * The IBiz E-Payment Integrator V3 edition.
   */
  public String getAbout() {    return "IBiz E-Payment Integrator V3 Java " + EditionInfo.getEditionName() + " Edition - www.vendor.example";  }
  /**
   * Ignores its argument so About always reports the edition text; the setter exists only so bean
   * tools, which are given setAbout by IverifyBeanInfo, treat About as writable.
   */
  public void setAbout(String value) { }

  /**
   * Delegates with a null key, so both constructors take the same path through ArgumentGuard and
   * the engine defaults.
   */
  public Iverify() {
    this(null);
  }
  
  public Iverify(String key) {
    // The key goes to ArgumentGuard before any engine exists, so a rejected key leaves no engine
    // behind.
    ArgumentGuard.check(46, key);

    try {
      // This component is passed to the engine in both listener roles. The initializing flag is
      // raised while the defaults below are applied and lowered again after the try block, even
      // when a setter throws.
      engine = new PrechargeClient(this, this);
      ((ConnectionBase) engine).initializing = true;

      // Test edition is switched on only when EditionInfo reports one particular edition code; any
      // other code leaves it off.
      engine.setEditionFlag(EditionInfo.getEditionCode() ==  74);

      // Seeds expiry month "01" and year "00"; if any setter in this block throws
      // ConnectionException, the later defaults are skipped and the exception is dropped.
      engine.setExpMonth("01");
      engine.setExpYear("00");
      engine.setCardNumber("");
      engine.setCurrency("USD");
      engine.setStreet1("");
      engine.setStreet2("");
      engine.setCity("");
      engine.setCountryCode("US");
      engine.setEmail("");

      engine.setFirstName("");
      engine.setOnlineIp("");
      engine.setLastName("");
      engine.setPhone("");
      engine.setState("");
      engine.setPostalCode("");
      engine.setProductDescription("");
      engine.setInvoiceNumber("");
      engine.setClientId("");

      engine.setMerchantId("");
      engine.setSecurity1("");
      engine.setSecurity2("");
      // The default store name is turned into bytes with the platform default charset, the same
      // conversion the String overloads of the setters use.
      engine.setSSLCertStore("MY".getBytes());

      engine.setSSLCertStorePassword("");
      // Store type 0 matches sstUser.
      engine.setSSLCertStoreType(0);
      engine.setSSLCertSubject("");
      // New instances start in live mode; setTestMode(true) is needed for test transactions.
      engine.setTest(false);
      engine.setAmount("");

    } catch(ConnectionException ce) { }
    ((ConnectionBase) engine).initializing = false;
  }

  /**
   * Expiration month of the credit card specified in <code>CardNumber</code>.
   */
  public String getCardExpMonth() { return engine.getExpMonth(); }
  /**
   * Each setter follows this pattern, catching the engine's ConnectionException and rethrowing it
   * wrapped in CymeLorException, so callers only handle the cymelor exception type.
   */
  public void setCardExpMonth(String value)throws cymelor.CymeLorException {
    try { engine.setExpMonth(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Expiration year of the credit card specified in <code>CardNumber</code>.
   */
  public String getCardExpYear() { return engine.getExpYear(); }
  public void setCardExpYear(String value)throws cymelor.CymeLorException {
    try { engine.setExpYear(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's credit card number for this transaction.
   */
  public String getCardNumber() { return engine.getCardNumber(); }
  public void setCardNumber(String value)throws cymelor.CymeLorException {
    try { engine.setCardNumber(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Indicates the currency of the transaction.
   */
  public String getCurrencyCode() { return engine.getCurrency(); }
  public void setCurrencyCode(String value)throws cymelor.CymeLorException {
    try { engine.setCurrency(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * First line of a customer's street address.
   */
  public String getCustomerAddress1() { return engine.getStreet1(); }
  public void setCustomerAddress1(String value)throws cymelor.CymeLorException {
    try { engine.setStreet1(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Second line of a customer's street address.
   */
  public String getCustomerAddress2() { return engine.getStreet2(); }
  public void setCustomerAddress2(String value)throws cymelor.CymeLorException {
    try { engine.setStreet2(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's city.
   */
  public String getCustomerCity() { return engine.getCity(); }
  public void setCustomerCity(String value)throws cymelor.CymeLorException {
    try { engine.setCity(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's country.
   */
  public String getCustomerCountry() { return engine.getCountryCode(); }
  public void setCustomerCountry(String value)throws cymelor.CymeLorException {
    try { engine.setCountryCode(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's email address.
   */
  public String getCustomerEmail() { return engine.getEmail(); }
  public void setCustomerEmail(String value)throws cymelor.CymeLorException {
    try { engine.setEmail(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's first name.
   */
  public String getCustomerFirstName() { return engine.getFirstName(); }
  public void setCustomerFirstName(String value)throws cymelor.CymeLorException {
    try { engine.setFirstName(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's IP Address
   */
  public String getCustomerIP() { return engine.getOnlineIp(); }
  public void setCustomerIP(String value)throws cymelor.CymeLorException {
    try { engine.setOnlineIp(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's last name.
   */
  public String getCustomerLastName() { return engine.getLastName(); }
  public void setCustomerLastName(String value)throws cymelor.CymeLorException {
    try { engine.setLastName(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's phone number.
   */
  public String getCustomerPhone() { return engine.getPhone(); }
  public void setCustomerPhone(String value)throws cymelor.CymeLorException {
    try { engine.setPhone(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's state or province.
   */
  public String getCustomerState() { return engine.getState(); }
  public void setCustomerState(String value)throws cymelor.CymeLorException {
    try { engine.setState(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Customer's postal code.
   */
  public String getCustomerZip() { return engine.getPostalCode(); }
  public void setCustomerZip(String value)throws cymelor.CymeLorException {
    try { engine.setPostalCode(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Description of goods purchased.
   */
  public String getDescription() { return engine.getProductDescription(); }
  public void setDescription(String value)throws cymelor.CymeLorException {
    try { engine.setProductDescription(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Indicates the likelihood that this transaction is fradulent.
   */
  public String getFraudScore() { return engine.getFraudScore(); }

  /**
   * Merchant-generated invoice number.
   */
  public String getInvoiceNumber() { return engine.getInvoiceNumber(); }
  public void setInvoiceNumber(String value)throws cymelor.CymeLorException {
    try { engine.setInvoiceNumber(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Merchant's client identification number.
   */
  public String getMerchantClientId() { return engine.getClientId(); }
  public void setMerchantClientId(String value)throws cymelor.CymeLorException {
    try { engine.setClientId(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Merchant Id number supplied by PreCharge.
   */
  public String getMerchantId() { return engine.getMerchantId(); }
  public void setMerchantId(String value)throws cymelor.CymeLorException {
    try { engine.setMerchantId(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Security Code #1
   */
  public String getSecurityCode1() { return engine.getSecurity1(); }
  public void setSecurityCode1(String value)throws cymelor.CymeLorException {
    try { engine.setSecurity1(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Security Code #2
   */
  public String getSecurityCode2() { return engine.getSecurity2(); }
  public void setSecurityCode2(String value)throws cymelor.CymeLorException {
    try { engine.setSecurity2(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }


  /**
   * Instructs the component to unconditionally accept the server certificate that matches the supplied certificate.
   */
  public byte[] getSSLAcceptServerCert() { return engine.getSSLAcceptServerCert(); }
  public void setSSLAcceptServerCert(byte[] value)throws cymelor.CymeLorException {
    try { engine.setSSLAcceptServerCert(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * The SSL certificate (PEM/base64 encoded).
   */
  public byte[] getSSLCertEncoded() { return engine.getSSLCertEncoded(); }
  public void setSSLCertEncoded(byte[] value)throws cymelor.CymeLorException {
    try { engine.setSSLCertEncoded(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * The name of the certificate store for the client certificate.
   */
  public byte[] getSSLCertStore() { return engine.getSSLCertStore(); }
  public void setSSLCertStore(byte[] value)throws cymelor.CymeLorException {
    try { engine.setSSLCertStore(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * The password for the certificate store (if any).
   */
  public String getSSLCertStorePassword() { return engine.getSSLCertStorePassword(); }
  public void setSSLCertStorePassword(String value)throws cymelor.CymeLorException {
    try { engine.setSSLCertStorePassword(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * The type of certificate store for the client certificate.
   */
  public int getSSLCertStoreType() { return engine.getSSLCertStoreType(); }
  public void setSSLCertStoreType(int value)throws cymelor.CymeLorException {
    try { engine.setSSLCertStoreType(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * The subject of the certificate used for client authentication.
   */
  public String getSSLCertSubject() { return engine.getSSLCertSubject(); }
  public void setSSLCertSubject(String value)throws cymelor.CymeLorException {
    try { engine.setSSLCertSubject(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * The server certificate for the last established connection.
   */
  public byte[] getSSLServerCert() { return engine.getSSLServerCert(); }

  /**
   * The verification status of the server certificate for the last established connection.
   */
  public String getSSLServerCertStatus() { return engine.getSSLServerCertStatus(); }

  /**
   * Indicates whether this is a test or live transaction.
   */
  public boolean isTestMode() { return engine.isTest(); }
  public void setTestMode(boolean value)throws cymelor.CymeLorException {
    try { engine.setTest(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Purchase amount for the transaction.
   */
  public String getTransactionAmount() { return engine.getAmount(); }
  public void setTransactionAmount(String value)throws cymelor.CymeLorException {
    try { engine.setAmount(value); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Transaction Id returned from PreCharge.
   */
  public String getTransactionId() { return engine.getTransactionId(); }

  /**
   * Passes the slice from offset for length bytes to the engine.
   */
  public void setSSLAcceptServerCert(byte[] value, int offset, int length)throws cymelor.CymeLorException {
    try { engine.setSSLAcceptServerCert(value, offset, length); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }
  /**
   * Converts with the platform default charset; a null value throws NullPointerException before
   * the engine is called.
   */
  public void setSSLAcceptServerCert(String value)throws cymelor.CymeLorException {
    try { engine.setSSLAcceptServerCert(value.getBytes()); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  public void setSSLCertEncoded(byte[] value, int offset, int length)throws cymelor.CymeLorException {
    try { engine.setSSLCertEncoded(value, offset, length); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }
  public void setSSLCertEncoded(String value)throws cymelor.CymeLorException {
    try { engine.setSSLCertEncoded(value.getBytes()); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  public void setSSLCertStore(byte[] value, int offset, int length)throws cymelor.CymeLorException {
    try { engine.setSSLCertStore(value, offset, length); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }
  public void setSSLCertStore(String value)throws cymelor.CymeLorException {
    try { engine.setSSLCertStore(value.getBytes()); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  /**
   * Hands the configuration string to the engine and returns whatever the engine replies.
   */
  public String config(String configurationString)throws cymelor.CymeLorException {
    try { return engine.config(configurationString); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }
  public void interrupt()throws cymelor.CymeLorException {
    try { engine.interrupt(); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }
  /**
   * Calls the engine's initialize and does not reapply the defaults set in the constructor.
   */
  public void reset()throws cymelor.CymeLorException {
    try { engine.initialize(); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }
  /**
   * Runs the request with the properties currently held by the engine; TransactionId, FraudScore,
   * SSLServerCert and SSLServerCertStatus have getters only and are read from the engine.
   */
  public void send()throws cymelor.CymeLorException {
    try { engine.sendRequest(); }catch(ConnectionException e) { throw new cymelor.CymeLorException(e); }
  }

  public void writeObject(ObjectOutputStream out) throws IOException {
  }

  public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException  {
  }

  // *** Event Firing ***

  public void fireError(int errorCode, String description) {
    // With no listener registered the notification is dropped and no event object is built.
    if(eventListener != null) {
      IverifyErrorEvent e = new IverifyErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      // Anything the listener throws is swallowed so it never propagates back into the caller that
      // fired the event.
      try { eventListener.error(e); }catch(Throwable ee) { }
    }
  }

  /**
   * accept is a one-element in/out array: its current value is copied into the event and the
   * listener's decision is written back into it.
   */
  public void fireSSLServerAuthentication(byte[] certEncoded, String certSubject, String certIssuer, String status, boolean[] accept) {
    if(eventListener != null) {
      IverifySSLServerAuthenticationEvent e = new IverifySSLServerAuthenticationEvent(this);
      e.certEncoded = certEncoded;
      e.certSubject = certSubject;
      e.certIssuer = certIssuer;
      e.status = status;
      e.accept = accept[0];
      try { eventListener.SSLServerAuthentication(e); }catch(Throwable ee) { }
      // Runs even when the listener threw, so accept then keeps whatever e.accept held at that
      // point.
      accept[0] = e.accept;
    }
  }

  public void fireSSLStatus(String message) {
    if(eventListener != null) {
      IverifySSLStatusEvent e = new IverifySSLStatusEvent(this);
      e.message = message;
      try { eventListener.SSLStatus(e); }catch(Throwable ee) { }
    }
  }

  /**
   * Only one listener is held, and it is transient, so a deserialized instance has none until one
   * is added.
   */
  private transient IverifyEventListener eventListener = null;

  /**
   * Replaces any listener already registered; TooManyListenersException is declared but never
   * thrown here.
   */
  public synchronized void addIverifyEventListener(IverifyEventListener l) throws TooManyListenersException {
    eventListener = l;
  }
  /**
   * Clears the listener whatever l is, even if a different listener is registered.
   */
  public synchronized void removeIverifyEventListener(IverifyEventListener l) {
    eventListener = null;
  }

  /**
   * Every property getter and setter, and config, interrupt, reset and send, go through this
   * engine, which the constructor creates.
   */
  private PrechargeClient engine = null;

}

/*
 * Wraps a single GatewayRequest engine behind a property-and-method interface for card payment
 * transactions. The constructor checks the runtime key, builds the engine with this instance as
 * its listener, and writes a fixed set of defaults into it. Property getters read engine fields or
 * accessors, and setters write them, turning any ConnectionException into CymeLorException.
 * Callers fill in card, customer, merchant and gateway properties, call a transaction method such
 * as authorize or capture, then read the Response getters. The fire methods pass error and SSL
 * notifications to the one registered IchargeEventListener, if there is one.
 */
package cymelor;

import TortaRel.ErrorListener;
import TortaRel.GatewayRequest;
import TortaRel.RuntimeKey;
import TortaRel.ConnectionException;
import TortaRel.HttpProxyClient;
import TortaRel.FirewallClient;
import TortaRel.ConnectionBase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/*
**
** Icharge Class
*/
public class Icharge implements ErrorListener, Serializable {

    /**
     * Marked transient, so default serialization leaves it out and a deserialized instance holds
     * null here.
     */
    private transient String cachedValue = null;


    /*
    ** Public Constants
    */
    public final static int ccUnknown = 0;
    /**
     * Card-type codes follow the unknown code 0; setCardType and getCardType pass these ints to
     * and from the engine unchanged.
     */
    public final static int ccVisa = 1;
    public final static int ccMasterCard = 2;
    public final static int ccAMEX = 3;
    public final static int ccDiscover = 4;
    public final static int ccDiners = 5;
    public final static int ccJCB = 6;
    public final static int ccBankCard = 7;

    /**
     * Firewall type codes; the constructor sets firewall type 0, so a new instance starts at
     * fwNone.
     */
    public final static int fwNone = 0;
    public final static int fwTunnel = 1;
    public final static int fwSOCKS4 = 2;
    public final static int fwSOCKS5 = 3;

    /**
     * Gateway codes run from 0 to 53; the constructor calls setGateway(0), so a new instance
     * starts with gwNoGateway selected until setGateway picks another.
     */
    public final static int gwNoGateway = 0;
    public final static int gwAuthorizeNet = 1;
    public final static int gwDPI = 2;
    public final static int gwEprocessing = 3;
    public final static int gwGoRealTime = 4;
    public final static int gwIBill = 5;
    public final static int gwIntellipay = 6;
    public final static int gwIOnGate = 7;
    public final static int gwITransact = 8;
    public final static int gwNetBilling = 9;
    public final static int gwPayFlowPro = 10;
    public final static int gwPayready = 11;
    public final static int gwViaKlix = 12;
    public final static int gwUSAePay = 13;
    public final static int gwPlugNPay = 14;
    public final static int gwPlanetPayment = 15;
    public final static int gwMPCS = 16;
    public final static int gwRTWare = 17;
    public final static int gwECX = 18;
    public final static int gwBankOfAmerica = 19;
    public final static int gwInnovative = 20;
    public final static int gwMerchantAnywhere = 21;
    public final static int gwSkipjack = 22;
    public final static int gwECHOnline = 23;
    public final static int gw3DSI = 24;
    public final static int gwTrustCommerce = 25;
    public final static int gwPSIGate = 26;
    public final static int gwPayFuse = 27;
    public final static int gwPayFlowLink = 28;
    public final static int gwOrbital = 29;
    public final static int gwLinkPoint = 30;
    public final static int gwMoneris = 31;
    public final static int gwUSight = 32;
    public final static int gwFastTransact = 33;
    public final static int gwNetworkMerchants = 34;
    public final static int gwOgone = 35;
    public final static int gwEFSNet = 36;
    public final static int gwPRIGate = 37;
    public final static int gwProtx = 38;
    public final static int gwOptimal = 39;
    public final static int gwMerchantPartners = 40;
    public final static int gwCyberCash = 41;
    public final static int gwFirstData = 42;
    public final static int gwYourPay = 43;
    public final static int gwACHPAyments = 44;
    public final static int gwPaymentsGateway = 45;
    public final static int gwCyberSource = 46;
    public final static int gwEway = 47;
    public final static int gwGoEMerchant = 48;
    public final static int gwPayStream = 49;
    public final static int gwTransFirst = 50;
    public final static int gwChase = 51;
    public final static int gwPSIGateXML = 52;
    public final static int gwNexCommerce = 53;

    /**
     * The constructor writes 0 straight into the proxySSL field, which equals psAutomatic in this
     * group.
     */
    public final static int psAutomatic = 0;
    public final static int psAlways = 1;
    public final static int psNever = 2;
    public final static int psTunnel = 3;

    /**
     * Certificate store type codes; the constructor sets store type 0 (sstUser) together with the
     * store bytes of "MY".
     */
    public final static int sstUser = 0;
    public final static int sstMachine = 1;
    public final static int sstPFXFile = 2;
    public final static int sstPFXBlob = 3;
    public final static int sstPEMKey = 4;

    /**
     * Transaction type codes; the constructor calls setTransactionType(0), so a new instance
     * starts at ttSale.
     */
    public final static int ttSale = 0;
    public final static int ttAuthOnly = 1;
    public final static int ttCapture = 2;
    public final static int ttCredit = 3;
    public final static int ttVoid = 4;
    public final static int ttForce = 5;
    public final static int ttAVSOnly = 6;


    /*
    ** Private Members
    */
    private GatewayRequest engine = null;


    /*
    ** About
    */
    public String getAbout() {
        // Built on every call from the current edition name, so the text follows EditionInfo
        // rather than being stored.
        return ("IBiz E-Payment Integrator V3 Java " +
            EditionInfo.getEditionName() +
            " Edition - www.vendor.example");
    }

    /**
     * Ignores its argument, so the About property cannot be changed.
     */
    public void setAbout(String value) { }


    /*
    ** Constructor to create engine object.
    */
    public Icharge() {
        // Delegates with a null key, so RuntimeKey.check receives null for instances built this
        // way.
        this(null);
    }

    public Icharge(String key) {
        // Runs before the engine exists, so the key check happens before any engine state is
        // created.
        RuntimeKey.check(24, key);
        try {
            // The engine receives this instance in both argument slots; because Icharge implements
            // ErrorListener, the engine can report back through it. The initializing flag on
            // ConnectionBase is raised before the defaults and lowered after the catch, so it is
            // cleared even when a ConnectionException stops the block part way.
            this.engine = new GatewayRequest(this, this);
            ((ConnectionBase) engine).initializing = true;

            // If any call below throws ConnectionException, the assignments after it are skipped
            // and those engine fields keep whatever values the engine constructor gave them.
            engine.setEditionFlag(EditionInfo.getEditionCode() == 74);
            // Card and billing fields start as empty strings, so the matching getters return ""
            // rather than null on a fresh instance. Expiry month and year go through engine
            // setters with "01" and "00" as their starting values.
            engine.cardCvv = "";
            engine.setCardExpMonth("01");
            engine.setCardExpYear("00");
            engine.setCardNumber("");
            engine.billingAddress = "";
            engine.billingCity = "";
            engine.billingCountry = "";
            engine.billingEmail = "";
            engine.billingFax = "";
            engine.billingFirstName = "";
            engine.customerId = "";
            engine.billingLastName = "";
            engine.billingPhone = "";
            engine.billingState = "";
            engine.billingZip = "";
            // Firewall defaults: empty host, user and password, port 0 and type 0, which is
            // fwNone.
            engine.setFirewallHost("");
            engine.setFirewallPassword("");
            engine.setFirewallPort(0);
            engine.setFirewallType(0);
            engine.setFirewallUser("");
            // Gateway 0 is gwNoGateway; the gateway URL starts empty.
            engine.setGateway(0);
            engine.gatewayUrl = "";
            engine.orderId = "";
            engine.merchantAccount = "";
            engine.merchantPassphrase = "";
            // Proxy defaults: empty server, user and password, port 80 written straight to the
            // HttpProxyClient field, and proxySSL 0, which is psAutomatic.
            engine.setProxyPassword("");
            ((HttpProxyClient) engine).proxyPort = 80;
            engine.setProxyServer("");
            ((HttpProxyClient) engine).proxySSL = 0;
            engine.setProxyUser("");
            // Starts with no special fields, so getSpecialFieldCount returns whatever the engine's
            // item count reports after this resize to 0.
            engine.resizeItems(0);
            // Certificate store defaults: the bytes of "MY" with store type 0 (sstUser), an empty
            // password and an empty subject. getBytes uses the platform default charset.
            engine.setSSLCertStore("MY".getBytes());
            engine.setSSLCertStorePassword("");
            engine.setSSLCertStoreType(0);
            engine.setSSLCertSubject("");
            // Timeout starts at 30, in whatever unit the engine's setTimeout uses.
            engine.setTimeout(30);
            engine.transactionAmount = "";
            engine.comments = "";
            engine.referenceTransId = "";
            // Last default: transaction type 0, which is ttSale.
            engine.setTransactionType(0);
        }
        catch (ConnectionException e ) {
        }
        ((ConnectionBase) engine).initializing = false;
    }


    /*
    ** Public properties.
    */
    public String getCardCVV2Data() { return engine.cardCvv; }
    /**
     * Assigns the engine field directly, so the value is stored as given, including null, with no
     * check in this class.
     */
    public void setCardCVV2Data(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.cardCvv = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The getter reads the engine field while the setter goes through engine.setCardExpMonth, so
     * what is read back is whatever that setter stored.
     */
    public String getCardExpMonth() { return engine.cardExpMonth; }
    public void setCardExpMonth(String value) throws CymeLorException {
        try {
            engine.setCardExpMonth(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Same shape as the month property: the value is read from the field and written through
     * engine.setCardExpYear.
     */
    public String getCardExpYear() { return engine.cardExpYear; }
    public void setCardExpYear(String value) throws CymeLorException {
        try {
            engine.setCardExpYear(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Written through engine.setCardNumber; any ConnectionException it raises reaches the caller
     * wrapped in CymeLorException.
     */
    public String getCardNumber() { return engine.cardNumber; }
    public void setCardNumber(String value) throws CymeLorException {
        try {
            engine.setCardNumber(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The int is passed to engine.setCardType unchanged; the cc constants above are the values the
     * codes use.
     */
    public int getCardType() { return engine.cardType; }
    public void setCardType(int value) throws CymeLorException {
        try {
            engine.setCardType(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The Customer properties from here through CustomerZip map onto the engine's billing fields,
     * except CustomerId, which maps to customerId. Each setter assigns the field directly.
     */
    public String getCustomerAddress() { return engine.billingAddress; }
    public void setCustomerAddress(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingAddress = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerCity() { return engine.billingCity; }
    public void setCustomerCity(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingCity = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerCountry() { return engine.billingCountry; }
    public void setCustomerCountry(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingCountry = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerEmail() { return engine.billingEmail; }
    public void setCustomerEmail(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingEmail = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerFax() { return engine.billingFax; }
    public void setCustomerFax(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingFax = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerFirstName() { return engine.billingFirstName; }
    public void setCustomerFirstName(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingFirstName = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerId() { return engine.customerId; }
    public void setCustomerId(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.customerId = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerLastName() { return engine.billingLastName; }
    public void setCustomerLastName(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingLastName = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerPhone() { return engine.billingPhone; }
    public void setCustomerPhone(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingPhone = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerState() { return engine.billingState; }
    public void setCustomerState(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingState = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getCustomerZip() { return engine.billingZip; }
    public void setCustomerZip(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.billingZip = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The firewall getters cast the engine to FirewallClient to read its fields, so they rely on
     * GatewayRequest being a FirewallClient; otherwise the cast throws ClassCastException. The
     * setters call GatewayRequest methods directly.
     */
    public String getFirewallHost() { return ((FirewallClient) engine).firewallHost; }
    public void setFirewallHost(String value) throws CymeLorException {
        try {
            engine.setFirewallHost(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getFirewallPassword() { return ((FirewallClient) engine).firewallPassword; }
    public void setFirewallPassword(String value) throws CymeLorException {
        try {
            engine.setFirewallPassword(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public int getFirewallPort() { return ((FirewallClient) engine).firewallPort; }
    public void setFirewallPort(int value) throws CymeLorException {
        try {
            engine.setFirewallPort(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public int getFirewallType() { return ((FirewallClient) engine).firewallType; }
    public void setFirewallType(int value) throws CymeLorException {
        try {
            engine.setFirewallType(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getFirewallUser() { return ((FirewallClient) engine).firewallUser; }
    public void setFirewallUser(String value) throws CymeLorException {
        try {
            engine.setFirewallUser(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The getter reads the gatewayId field and the setter goes through engine.setGateway; the gw
     * constants give the valid codes.
     */
    public int getGateway() { return engine.gatewayId; }
    public void setGateway(int value) throws CymeLorException {
        try {
            engine.setGateway(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The getter uses the engine's getGatewayUrl accessor, while the setter writes the gatewayUrl
     * field directly.
     */
    public String getGatewayURL() { return engine.getGatewayUrl(); }
    public void setGatewayURL(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.gatewayUrl = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The InvoiceNumber property is stored in the engine's orderId field.
     */
    public String getInvoiceNumber() { return engine.orderId; }
    public void setInvoiceNumber(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.orderId = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The MerchantLogin property is stored in the engine's merchantAccount field.
     */
    public String getMerchantLogin() { return engine.merchantAccount; }
    public void setMerchantLogin(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.merchantAccount = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The MerchantPassword property is stored in the engine's merchantPassphrase field and is
     * returned as plain text by the getter.
     */
    public String getMerchantPassword() { return engine.merchantPassphrase; }
    public void setMerchantPassword(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.merchantPassphrase = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The getter reads the HttpProxyClient field, and the setter goes through
     * engine.setProxyAuthorization.
     */
    public String getProxyAuthorization() { return ((HttpProxyClient) engine).proxyAuthorization; }
    public void setProxyAuthorization(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.setProxyAuthorization(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getProxyPassword() { return ((HttpProxyClient) engine).proxyPassword; }
    public void setProxyPassword(String value) throws CymeLorException {
        try {
            engine.setProxyPassword(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The port is written straight to the HttpProxyClient field with no range check in this class;
     * the constructor default is 80.
     */
    public int getProxyPort() { return ((HttpProxyClient) engine).proxyPort; }
    public void setProxyPort(int value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            ((HttpProxyClient) engine).proxyPort = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getProxyServer() { return ((HttpProxyClient) engine).proxyServer; }
    public void setProxyServer(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.setProxyServer(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Written straight to the HttpProxyClient field; the ps constants above include 0, the
     * constructor default.
     */
    public int getProxySSL() { return ((HttpProxyClient) engine).proxySSL; }
    public void setProxySSL(int value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            ((HttpProxyClient) engine).proxySSL = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getProxyUser() { return ((HttpProxyClient) engine).proxyUser; }
    public void setProxyUser(String value) throws CymeLorException {
        try {
            engine.setProxyUser(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The Response getters map the engine's numbered fields as follows: 0 code, 1 text, 2 approval
     * code, 3 AVS, 4 transaction id, 5 invoice number, 6 CVV2. ResponseData returns the engine's
     * lastResponse.
     */
    public String getResponseApprovalCode() { return engine.responseField2; }

    public String getResponseAVS() { return engine.responseField3; }

    public String getResponseCode() { return engine.responseField0; }

    public String getResponseCVV2() { return engine.responseField6; }

    public String getResponseData() { return engine.lastResponse; }

    public String getResponseInvoiceNumber() { return engine.responseField5; }

    public String getResponseText() { return engine.responseField1; }

    public String getResponseTransactionId() { return engine.responseField4; }

    /**
     * The count is the engine's item count. The setter resizes the item list to the given size;
     * the constructor starts it at 0.
     */
    public int getSpecialFieldCount() { return engine.getItemCount(); }
    public void setSpecialFieldCount(int value) throws CymeLorException {
        try {
            engine.resizeItems(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The index is passed to the engine unchanged, and any range check is left to the engine; a
     * ConnectionException comes back as CymeLorException.
     */
    public String getSpecialFieldNames(int specialfieldindex) throws CymeLorException {
        try {
            return engine.getItemName(specialfieldindex);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }
    /**
     * Sets the name at an existing index, unlike addSpecialField, which appends a new name and
     * value pair.
     */
    public void setSpecialFieldNames(int specialfieldindex, String value) throws CymeLorException {
        try {
            engine.setItemName(specialfieldindex, value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Reads the value paired with the name at the same index.
     */
    public String getSpecialFieldValues(int specialfieldindex) throws CymeLorException {
        try {
            return engine.getItemValue(specialfieldindex);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }
    /**
     * Writes the value at an existing index; pair it with setSpecialFieldNames at the same index.
     */
    public void setSpecialFieldValues(int specialfieldindex, String value) throws CymeLorException {
        try {
            engine.setItemValue(specialfieldindex, value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The byte-array SSL properties pass arrays to and from engine accessors; the methods further
     * down add offset/length and String overloads.
     */
    public byte[] getSSLAcceptServerCert() { return engine.getSSLAcceptServerCert(); }
    public void setSSLAcceptServerCert(byte[] value) throws CymeLorException {
        try {
            engine.setSSLAcceptServerCert(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public byte[] getSSLCertEncoded() { return engine.getSSLCertEncoded(); }
    public void setSSLCertEncoded(byte[] value) throws CymeLorException {
        try {
            engine.setSSLCertEncoded(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The constructor starts the store as the bytes of "MY", with store type sstUser.
     */
    public byte[] getSSLCertStore() { return engine.getSSLCertStore(); }
    public void setSSLCertStore(byte[] value) throws CymeLorException {
        try {
            engine.setSSLCertStore(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getSSLCertStorePassword() { return engine.getSSLCertStorePassword(); }
    public void setSSLCertStorePassword(String value) throws CymeLorException {
        try {
            engine.setSSLCertStorePassword(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The int matches the sst constants above; the constructor sets 0.
     */
    public int getSSLCertStoreType() { return engine.getSSLCertStoreType(); }
    public void setSSLCertStoreType(int value) throws CymeLorException {
        try {
            engine.setSSLCertStoreType(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public String getSSLCertSubject() { return engine.getSSLCertSubject(); }
    public void setSSLCertSubject(String value) throws CymeLorException {
        try {
            engine.setSSLCertSubject(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Read-only: there is no setter, so the value comes only from the engine.
     */
    public byte[] getSSLServerCert() { return engine.getSSLServerCert(); }

    /**
     * Read-only status string taken from the engine.
     */
    public String getSSLServerCertStatus() { return engine.getSSLServerCertStatus(); }

    /**
     * The setter passes the int to engine.setTimeout; the constructor default is 30.
     */
    public int getTimeout() { return engine.getTimeout(); }
    public void setTimeout(int value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.setTimeout(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The amount is kept as a String and stored exactly as given, with no parsing or formatting in
     * this class.
     */
    public String getTransactionAmount() { return engine.transactionAmount; }
    public void setTransactionAmount(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.transactionAmount = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Computed by the engine's isApprovedResponse, not stored in this class.
     */
    public boolean isTransactionApproved() { return engine.isApprovedResponse(); }

    /**
     * The TransactionDesc property is stored in the engine's comments field.
     */
    public String getTransactionDesc() { return engine.comments; }
    public void setTransactionDesc(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.comments = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * The TransactionId property is stored in the engine's referenceTransId field. capture, credit
     * and voidTransaction take their transaction id as an argument instead.
     */
    public String getTransactionId() { return engine.referenceTransId; }
    public void setTransactionId(String value) throws CymeLorException {
        try {
            if (false) {
                throw (ConnectionException) null;
            }
            engine.referenceTransId = value;
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public int getTransactionType() { return engine.transactionType; }
    public void setTransactionType(int value) throws CymeLorException {
        try {
            engine.setTransactionType(value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }




    /*
    ** Methods.
    */
    public void setSSLAcceptServerCert(byte[] value, int offset, int len) throws CymeLorException {
        // Passes the array, offset and length to the engine, so only that slice is used.
        try {
            engine.setSSLAcceptServerCert(value, offset, len);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Converts with the platform default charset. A null value throws NullPointerException before
     * the engine is called, and that exception is not wrapped.
     */
    public void setSSLAcceptServerCert(String value) throws CymeLorException {
        try {
            engine.setSSLAcceptServerCert(value.getBytes());
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public void setSSLCertEncoded(byte[] value, int offset, int len) throws CymeLorException {
        try {
            engine.setSSLCertEncoded(value, offset, len);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Converts with the platform default charset; a null value fails with NullPointerException, as
     * in the overload above.
     */
    public void setSSLCertEncoded(String value) throws CymeLorException {
        try {
            engine.setSSLCertEncoded(value.getBytes());
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public void setSSLCertStore(byte[] value, int offset, int len) throws CymeLorException {
        try {
            engine.setSSLCertStore(value, offset, len);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Converts with the platform default charset before handing the bytes to the engine's store
     * setter.
     */
    public void setSSLCertStore(String value) throws CymeLorException {
        try {
            engine.setSSLCertStore(value.getBytes());
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Passes the configuration string to the engine and returns the engine's reply string.
     */
    public String config(String configurationstring) throws CymeLorException {
        try {
            return engine.config(configurationstring);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Appends a new name and value pair through the engine's addItem, which grows the count that
     * getSpecialFieldCount reports.
     */
    public void addSpecialField(String name, String value) throws CymeLorException {
        try {
            engine.addItem(name, value);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Starts a transaction through engine.submitTransaction using the properties currently held by
     * the engine.
     */
    public void authorize() throws CymeLorException {
        try {
            engine.submitTransaction();
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Calls engine.markForSettlement with the caller's transaction id and authorization number,
     * not the TransactionId property.
     */
    public void capture(String transactionid, String authnumber) throws CymeLorException {
        try {
            engine.markForSettlement(transactionid, authnumber);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Calls engine.creditTransaction with the card number or gift certificate and the transaction
     * id supplied by the caller.
     */
    public void credit(String creditcardnumberorgiftcertificate, String transactionid) throws CymeLorException {
        try {
            engine.creditTransaction(creditcardnumberorgiftcertificate, transactionid);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Returns the string built by engine.buildResultXml.
     */
    public String getQBAggregate() throws CymeLorException {
        try {
            return engine.buildResultXml();
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    public void interrupt() throws CymeLorException {
        try {
            engine.interrupt();
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Delegates to engine.preAuthorize; the outcome is read through the Response getters.
     */
    public void preAuthorize() throws CymeLorException {
        try {
            engine.preAuthorize();
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Delegates to engine.resetFields; which fields that covers is decided in the engine.
     */
    public void resetData() throws CymeLorException {
        try {
            engine.resetFields();
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Delegates to engine.applyGatewayFields instead of clearing the item list in this class.
     */
    public void resetSpecialFields() throws CymeLorException {
        try {
            engine.applyGatewayFields();
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }

    /**
     * Calls engine.voidTransaction with the id supplied by the caller.
     */
    public void voidTransaction(String transactionid) throws CymeLorException {
        try {
            engine.voidTransaction(transactionid);
        }
        catch (ConnectionException e) {
            throw new CymeLorException(e);
        }
    }


    /*
    ** Java specific code.
    */
    public void writeObject(ObjectOutputStream out) throws IOException {
    }

    public void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }



    /*
    ** Events.
    */
    public void fireError(int errorcode, String description) {
        // Does nothing if no listener is registered. Any Throwable from the handler is caught
        // here, so a failing handler cannot break the engine's call path.
        if (eventListener != null) {
            IchargeErrorEvent e = new IchargeErrorEvent(this);
            e.errorCode = errorcode;
            e.description = description;
            try { eventListener.error(e); } catch (Throwable t) { }
        }
    }

    /**
     * accept is a one-element in/out array. The event starts with accept[0], and the listener's
     * final choice is copied back. For example, with accept[0] false, a handler that sets e.accept
     * to true leaves accept[0] true. With no listener, the array is not touched.
     */
    public void fireSSLServerAuthentication(byte[] certencoded, String certsubject, String certissuer, String status, boolean[] accept) {
        if (eventListener != null) {
            IchargeSSLServerAuthenticationEvent e = new IchargeSSLServerAuthenticationEvent(this);
            e.certEncoded = certencoded;
            e.certSubject = certsubject;
            e.certIssuer = certissuer;
            e.status = status;
            e.accept = accept[0];
            try { eventListener.SSLServerAuthentication(e); } catch (Throwable t) { }
            // Runs even if the handler threw, so accept[0] gets whatever e.accept held when the
            // handler stopped.
            accept[0] = e.accept;
        }
    }

    /**
     * Passes the message to the listener only if one is registered; handler exceptions are caught
     * and dropped.
     */
    public void fireSSLStatus(String message) {
        if (eventListener != null) {
            IchargeSSLStatusEvent e = new IchargeSSLStatusEvent(this);
            e.message = message;
            try { eventListener.SSLStatus(e); } catch (Throwable t) { }
        }
    }


    /*
    ** Event Registration.
    */
    private transient IchargeEventListener eventListener = null;

    /**
     * Holds one listener only: a new handler replaces the previous one. Access is synchronized on
     * this instance.
     */
    public synchronized void addIchargeEventListener(IchargeEventListener handler)
    throws TooManyListenersException {
        eventListener = handler;
    }

    /**
     * Clears the single listener slot whatever handler is passed in, so no events are delivered
     * until another listener is added.
     */
    public synchronized void removeIchargeEventListener(IchargeEventListener handler) {
        eventListener = null;
    }


}

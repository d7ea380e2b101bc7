package cymelor;

import static cymelor.GatewayStandIn.LISTENER;
import static cymelor.GatewayStandIn.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

import TortaRel.ConnectionException;
import TortaRel.GatewayRequest;

/** Icharge's jobs behind its licence check: the engine set up as Icharge() sets it up, sending to a declining stand-in. */
class IchargeJobsTest {
    /** Gateway 1 posts a form and reads a quoted, |-delimited line; 52 posts an XML order and reads an XML result. */
    private static final Map<Integer, String[]> NAMES = Map.of( // type, reference, amount, card fields; codes sale..void
            1, new String[] {"x_Type", "x_Trans_ID", "x_Amount", "x_Card_Num", "AUTH_CAPTURE", "AUTH_ONLY", "PRIOR_AUTH_CAPTURE", "CREDIT", "VOID"},
            52, new String[] {"CardAction", "TransRefNumber", "Subtotal", "CardNumber", "0", "1", "2", "3", "9"});

    /** The gateway's decline of the request it got: the text names the type received, the id the order. */
    private static String decline(String body) {
        if (body.startsWith("<")) {
            String order = field(body, "OrderID");
            return "<Result><OrderID>" + order + "</OrderID><Approved>DECLINED</Approved><ErrMsg>Declined: " + field(body, "CardAction")
                    + "</ErrMsg><AVSResult>N</AVSResult><TransRefNumber>D-" + order + "</TransRefNumber><CardIDResult>N</CardIDResult></Result>";
        }
        String[] p = new String[40];
        Arrays.fill(p, "");
        p[0] = "2";
        p[3] = "Declined: " + field(body, "x_Type");
        p[5] = p[38] = "N";
        p[6] = "D-" + field(body, "x_Invoice_Num");
        p[7] = field(body, "x_Invoice_Num");
        return "\"" + String.join("\"|\"", p) + "\"";
    }

    /** As Icharge(String) after its licence check; a failing default here fails the test instead of being swallowed. */
    private static GatewayRequest engine() throws ConnectionException {
        GatewayRequest e = new GatewayRequest(LISTENER, LISTENER);
        e.initializing = true;
        e.setEditionFlag(EditionInfo.getEditionCode() == 74);
        e.cardCvv = "";
        e.setCardExpMonth("01");
        e.setCardExpYear("00");
        e.setCardNumber("");
        e.billingAddress = e.billingCity = e.billingCountry = e.billingEmail = e.billingFax = e.billingFirstName = "";
        e.customerId = e.billingLastName = e.billingPhone = e.billingState = e.billingZip = "";
        e.setFirewallHost("");
        e.setFirewallPassword("");
        e.setFirewallPort(0);
        e.setFirewallType(0);
        e.setFirewallUser("");
        e.setGateway(0);
        e.gatewayUrl = e.orderId = e.merchantAccount = e.merchantPassphrase = "";
        e.setProxyPassword("");
        e.proxyPort = 80;
        e.setProxyServer("");
        e.proxySSL = 0;
        e.setProxyUser("");
        e.resizeItems(0);
        e.setSSLCertStore("MY".getBytes());
        e.setSSLCertStorePassword("");
        e.setSSLCertStoreType(0);
        e.setSSLCertSubject("");
        e.setTimeout(30);
        e.transactionAmount = e.comments = e.referenceTransId = "";
        e.setTransactionType(0);
        e.initializing = false;
        return e;
    }

    /** The facade's setters for a charge of 1.00 on a Luhn-valid test card, order INV-7. */
    private static GatewayRequest card(int gateway, String url) throws ConnectionException {
        GatewayRequest e = engine();
        e.setGateway(gateway);
        e.gatewayUrl = url;
        e.setCardNumber("4111 1111 1111 1111");
        e.setCardExpMonth("12");
        e.setCardExpYear("2030");
        e.transactionAmount = "1.00";
        e.merchantAccount = "shop";
        e.merchantPassphrase = "secret";
        e.orderId = "INV-7";
        e.billingFirstName = "Ann";
        e.billingLastName = "Lee";
        return e;
    }

    /** The last request carried type (0 sale .. 4 void), and its decline was read into the response fields. */
    private static void declined(GatewayStandIn s, GatewayRequest e, int gateway, int type) {
        String[] n = NAMES.get(gateway);
        assertEquals(n[4 + type], field(s.lastBody(), n[0]));
        assertEquals(gateway == 1 ? "2" : "DECLINED", e.responseField0);
        assertEquals("Declined: " + n[4 + type], e.responseField1);
        assertEquals("N", e.responseField3);
        assertEquals("D-INV-7", e.responseField4);
        assertEquals("INV-7", e.responseField5);
        assertEquals("N", e.responseField6);
        assertEquals(s.lastReply(), e.lastResponse);
        assertFalse(e.isApprovedResponse());
        assertEquals(0, e.transactionType);
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 52})
    void authorize(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IchargeJobsTest::decline)) {
            GatewayRequest e = card(g, s.url());
            e.submitTransaction();
            assertEquals("4111111111111111", field(s.lastBody(), NAMES.get(g)[3]));
            assertEquals("1.00", field(s.lastBody(), NAMES.get(g)[2]));
            declined(s, e, g, 0);
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 52})
    void preAuthorize(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IchargeJobsTest::decline)) {
            GatewayRequest e = card(g, s.url());
            e.preAuthorize();
            declined(s, e, g, 1);
        }
    }

    /** Capture, credit and void follow an authorize on the same engine and refer to its transaction id. */
    @ParameterizedTest
    @ValueSource(ints = {1, 52})
    void capture(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IchargeJobsTest::decline)) {
            GatewayRequest e = card(g, s.url());
            e.submitTransaction();
            e.markForSettlement(e.responseField4, "0.50");
            assertEquals("0.50", field(s.lastBody(), NAMES.get(g)[2]));
            assertEquals(g == 1 ? "D-INV-7" : null, field(s.lastBody(), NAMES.get(g)[1])); // 52 captures by order id
            declined(s, e, g, 2);
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 52})
    void credit(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IchargeJobsTest::decline)) {
            GatewayRequest e = card(g, s.url());
            e.submitTransaction();
            e.creditTransaction(e.responseField4, "0.25");
            assertEquals("0.25", field(s.lastBody(), NAMES.get(g)[2]));
            assertEquals(g == 1 ? "D-INV-7" : null, field(s.lastBody(), NAMES.get(g)[1])); // 52 credits by order id
            declined(s, e, g, 3);
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {1, 52})
    void voidTransaction(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IchargeJobsTest::decline)) {
            GatewayRequest e = card(g, s.url());
            e.submitTransaction();
            e.voidTransaction(e.responseField4);
            assertEquals("D-INV-7", field(s.lastBody(), NAMES.get(g)[1]));
            declined(s, e, g, 4);
        }
    }

    /** The aggregate export (Icharge.getQBAggregate) of a declined authorization. */
    @ParameterizedTest
    @ValueSource(ints = {1, 52})
    void export(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IchargeJobsTest::decline)) {
            GatewayRequest e = card(g, s.url());
            e.submitTransaction();
            String xml = e.buildResultXml();
            assertTrue(xml.contains("<CreditCardNumber>4111111111111111</CreditCardNumber><ExpirationMonth>12</ExpirationMonth><ExpirationYear>30</ExpirationYear><NameOnCard>Ann Lee</NameOnCard>"), xml);
            assertTrue(xml.contains("<ResultCode>" + e.responseField0 + "</ResultCode><ResultMessage>" + e.responseField1
                    + "</ResultMessage><CreditCardTransId>D-INV-7</CreditCardTransId><MerchantAccountNumber>shop</MerchantAccountNumber>"), xml);
            assertTrue(xml.contains("<AVSStreet>Fail</AVSStreet><AVSZip>Fail</AVSZip>") && xml.contains("<PaymentStatus>Unknown</PaymentStatus>"), xml);
        }
    }

    @Test
    void unreachableGatewayFailsTheSend() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        GatewayRequest e = card(1, "http://127.0.0.1:" + port + "/");
        ConnectionException x = assertThrows(ConnectionException.class, e::submitTransaction);
        assertEquals(ConnectionException.SYSTEM_ERROR, x.errorCode);
        assertEquals("", e.responseField0 + e.lastResponse);
    }
}

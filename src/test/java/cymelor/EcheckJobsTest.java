package cymelor;

import static cymelor.GatewayStandIn.LISTENER;
import static cymelor.GatewayStandIn.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import TortaRel.ConnectionException;
import TortaRel.PaymentGateway;

/** Echeck's jobs behind its licence check: the engine set up as Echeck() sets it up, sending to a declining stand-in. */
class EcheckJobsTest {
    /** Gateway 9 posts a form and answers in &-joined pairs; 44 posts a raw "k=v&…&endofdata&" body and answers in lines. */
    private static final Map<Integer, String[]> NAMES = Map.of( // type, reference, amount, routing, account fields; sale, credit codes
            9, new String[] {"GEN_TRANS_TYPE", "GEN_MASTER_ID", "GEN_AMOUNT", "ACH_ROUTING", "ACH_ACCOUNT", "SALE", "CREDIT"},
            44, new String[] {"pg_transaction_type", "pg_original_trace_number", "pg_total_amount", "ecom_payment_check_trn", "ecom_payment_check_account", "20", "23"});

    /** The gateway's decline of the request it got: the text names the type received, the id the account. */
    private static String decline(String body) {
        if (body.endsWith("endofdata&"))
            return "pg_response_type=D\npg_response_description=Declined: " + field(body, "pg_transaction_type")
                    + "\npg_trace_number=D-" + field(body, "ecom_payment_check_account") + "\n";
        return "RET_STATUS=0&RET_AUTH_MSG=Declined%3A+" + field(body, "GEN_TRANS_TYPE") + "&RET_TRANS_ID=D-" + field(body, "ACH_ACCOUNT");
    }

    /** As Echeck(String) after its licence check; a failing default here fails the test instead of being swallowed. */
    private static PaymentGateway engine() throws ConnectionException {
        PaymentGateway e = new PaymentGateway(LISTENER, LISTENER);
        e.initializing = true;
        e.setEditionFlag(EditionInfo.getEditionCode() == 74);
        e.bankAccountName = e.bankAccountNumber = "";
        e.setBankAccountType(0);
        e.bankName = e.bankRoutingNumber = e.checkNumber = e.customerAddress = e.customerCity = e.customerCountry = "";
        e.customerEmail = e.customerFax = e.customerFirstName = e.customerId = e.customerLastName = e.customerLicenseDOB = "";
        e.customerLicenseNumber = e.customerLicenseState = e.customerPhone = e.customerSSN = e.customerState = e.customerZip = "";
        e.setFirewallHost("");
        e.setFirewallPassword("");
        e.setFirewallPort(0);
        e.setFirewallType(0);
        e.setFirewallUser("");
        e.setGateway(0);
        e.gatewayUrl = e.invoiceNumber = e.merchantLogin = e.merchantPassword = "";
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
        e.transactionAmount = e.transactionDesc = "";
        e.initializing = false;
        return e;
    }

    /** The facade's setters for a check of 12.00 from account 000123456789. */
    private static PaymentGateway check(int gateway, String url) throws ConnectionException {
        PaymentGateway e = engine();
        e.setGateway(gateway);
        e.gatewayUrl = url;
        e.bankRoutingNumber = "021000021";
        e.bankAccountNumber = "000123456789";
        e.customerFirstName = "Ann";
        e.customerLastName = "Lee";
        e.merchantLogin = "shop";
        e.merchantPassword = "secret";
        e.transactionAmount = "12.00";
        return e;
    }

    /** The last request carried type (0 sale, 1 credit) and the amount, and its decline was read into the response fields. */
    private static void declined(GatewayStandIn s, PaymentGateway e, int gateway, int type, String amount) {
        String[] n = NAMES.get(gateway);
        assertEquals(n[5 + type], field(s.lastBody(), n[0]));
        assertEquals(amount, field(s.lastBody(), n[2]));
        assertEquals("021000021", field(s.lastBody(), n[3]));
        assertEquals("000123456789", field(s.lastBody(), n[4]));
        assertEquals(gateway == 9 ? "0" : "D", e.responseField0);
        assertEquals("Declined: " + n[5 + type], e.responseField1);
        assertEquals("D-000123456789", e.responseField4);
        assertEquals(s.lastReply(), e.lastResponse);
        assertFalse(e.hasKnownPrefix());
        assertEquals(0, e.typeIndex);
    }

    @ParameterizedTest
    @ValueSource(ints = {9, 44})
    void authorize(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(EcheckJobsTest::decline)) {
            PaymentGateway e = check(g, s.url());
            e.submit();
            String b = s.lastBody(); // 9 joins first and last name in one field; 44 sends the account type's code
            assertEquals(g == 9 ? "Ann Lee" : "Ann", field(b, g == 9 ? "CUST_NAME1" : "ecom_billto_postal_name_first"));
            assertEquals(g == 9 ? null : "C", field(b, "ecom_payment_check_account_type"));
            declined(s, e, g, 0, "12.00");
        }
    }

    @ParameterizedTest
    @ValueSource(ints = {9, 44})
    void credit(int g) throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(EcheckJobsTest::decline)) {
            PaymentGateway e = check(g, s.url());
            e.executeTransaction("D-000123456789", "5.00");
            assertEquals("D-000123456789", field(s.lastBody(), NAMES.get(g)[1]));
            declined(s, e, g, 1, "5.00");
        }
    }
}

package cymelor;

import static cymelor.GatewayStandIn.LISTENER;
import static cymelor.GatewayStandIn.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import TortaRel.ConnectionException;
import TortaRel.PrechargeClient;

/** Iverify's send behind its licence check: the engine set up as Iverify() sets it up, sending to a rejecting stand-in. */
class IverifyJobTest {
    /** The service's one format: form POST, answered in comma-joined pairs; response=2 rejects. */
    private static String reject(String body) {
        return "score=" + field(body, "ecom_transaction_amount").replace(".", "") + ",transaction=T-" + field(body, "invoice_number") + ",response=2";
    }

    @Test
    void send() throws Exception {
        try (GatewayStandIn s = new GatewayStandIn(IverifyJobTest::reject)) {
            PrechargeClient e = new PrechargeClient(LISTENER, LISTENER); // as Iverify(String) after its licence check
            e.initializing = true;
            e.setEditionFlag(EditionInfo.getEditionCode() == 74);
            e.setExpMonth("01");
            e.setExpYear("00");
            e.setCardNumber("");
            e.setCurrency("USD");
            e.setStreet1("");
            e.setStreet2("");
            e.setCity("");
            e.setCountryCode("US");
            e.setEmail("");
            e.setFirstName("");
            e.setOnlineIp("");
            e.setLastName("");
            e.setPhone("");
            e.setState("");
            e.setPostalCode("");
            e.setProductDescription("");
            e.setInvoiceNumber("");
            e.setClientId("");
            e.setMerchantId("");
            e.setSecurity1("");
            e.setSecurity2("");
            e.setSSLCertStore("MY".getBytes());
            e.setSSLCertStorePassword("");
            e.setSSLCertStoreType(0);
            e.setSSLCertSubject("");
            e.setTest(false);
            e.setAmount("");
            e.initializing = false;

            e.setMerchantId("shop");
            e.setSecurity1("s1");
            e.setSecurity2("s2");
            e.setCardNumber("4111111111111111");
            e.setAmount("42.00");
            e.setInvoiceNumber("INV-9");
            e.setFirstName("Ann");
            e.config("URL=" + s.url());
            ConnectionException x = assertThrows(ConnectionException.class, e::sendRequest);

            String b = s.lastBody();
            assertEquals("shop|s1|s2|4111111111111111|Ann|USD|US|csv", String.join("|", field(b, "merchant_id"), field(b, "security_1"),
                    field(b, "security_2"), field(b, "ecom_payment_card_number"), field(b, "ecom_billto_postal_name_first"), field(b, "currency"),
                    field(b, "ecom_billto_postal_countrycode"), field(b, "type")));
            assertEquals(null, field(b, "test"));
            assertEquals(503, x.errorCode);
            assertEquals("4200", e.getFraudScore());
            assertEquals("T-INV-9", e.getTransactionId());
            assertEquals("2", e.config("ResponseCode"));
            assertEquals(s.lastReply(), e.config("Response"));
        }
    }
}

/*
 * Configures a card gateway that uses two-letter transaction codes and is the only card setup here
 * with a word for CARD_CAPTURE. The constructor fills inherited, position-aligned tables, with
 * "NULL" for unsent slots, and adds two constant pairs. Responses are read by name, and success is
 * listed as "G".
 */
package TortaRel;

public class EchoCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public EchoCardGateway()
    {
        // Gateway number 23.
        gatewayId = 23;
        gatewayUrl = "https://wwws.echo-inc.com/scripts/INR200.EXE";
        // The expiry is split into month and year. The TYPE slot 20 is transaction_type, and
        // TRANSACTION_ID goes out as order_number.
        requestFieldNames = new String[] {
                "ccexp_month",              // (CC_EXPIRATION)
                "ccexp_year",               // (CC_EXPIRATION_YEAR)
                "cc_number",                // (CC_NUMBER)
                "cnp_security",             // (CVV2_CODE)
                "billing_address1",         // (CLIENT_ADDRESS)
                "billing_city",             // (CLIENT_CITY)
                "billing_country",          // (CLIENT_COUNTRY)
                "billing_email",            // (CLIENT_EMAIL)
                "billing_fax",              // (CLIENT_FAX)
                "billing_first_name",       // (CLIENT_FIRSTNAME)
                "NULL",                     // (CLIENT_ID)
                "billing_last_name",        // (CLIENT_LASTNAME)
                "billing_phone",            // (CLIENT_PHONE)
                "billing_state",            // (CLIENT_STATE)
                "billing_zip",              // (CLIENT_ZIP)
                "merchant_trace_nbr",       // (ORDER_ID)
                "merchant_echo_id",         // (LOGIN)
                "merchant_pin",             // (PASSWORD)
                "grand_total",              // (PURCHASE_AMOUNT)
                "NULL",                     // (PURCHASE_DESCRIPTION)
                "transaction_type",         // (TYPE)
                 "NULL",                    // card type
                "order_number"              // (TRANSACTION_ID)
        };
        // RESPONSE_TEXT is "NULL". TRANSACTION_ID and MERCHANT_TOKEN read order_number and
        // merchant_trace_nbr, the same names the request uses for TRANSACTION_ID and ORDER_ID.
        responseFieldNames = new String[] {
                "status",                   // (RESPONSE_RAW)
                "NULL",                     // (RESPONSE_TEXT)
                "auth_code",                // (AUTHORIZATION_CODE)
                "avs_result",               // (AVS_CODE)
                "order_number",             // (TRANSACTION_ID)
                "merchant_trace_nbr",       // (MERCHANT_TOKEN)
                "security_result"           // (CVV2_CODE)
        };
        // Two name/value pairs in four entries, sent with fixed values.
        extraParams = new String[]{
                "order_type", "S",
                "counter", "1"
        };
        // Fixed pairs: 2; transaction_type is request slot 20.
        extraParamCount = 2;
        // Void and force are "NULL". Capture, the last entry, maps to "AD".
        transactionTypes = new String[] {
                "EV",                       // (CARD_SALE)
                "AV",                       // (CARD_AUTHORIZATION)
                "DS",                       // (CARD_AUTHORIZATION_CAPTURE)
                "CR",                       // (CARD_CREDIT)
                "NULL",                     // (CARD_VOID)
                "NULL",                     // (CARD_FORCE)
                "AD" };                     // (CARD_CAPTURE)
        // A single Java null, not the "NULL" string.
        typeNames = new String[] { null };
        // "G" is the one listed value, padded with two nulls.
        approvalCodes = new String[] {"G", null, null};
    }
}

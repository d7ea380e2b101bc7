/*
 * Configures a card gateway that, unlike the others here, sends a card brand: request slot 21 is
 * cardtype, and typeNames maps eight brand tags to brand words. The constructor fills
 * inherited, index-aligned tables, with "NULL" for unsent slots, and adds four constant pairs, one
 * of which asks for a url_encoded response. Responses are read by name, and success is listed as
 * "0".
 */
package TortaRel;

public class InnovativeCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public InnovativeCardGateway()
    {
        // Gateway number 20.
        gatewayId = 20;
        gatewayUrl = "https://transactions.innovativegateway.com/servlet/com.gateway.aai.Aai";
        // The expiry is split into month and year. The name goes out as ccname, with the last-name
        // and client-ID slots "NULL". The TYPE slot 20 is trantype.
        requestFieldNames = new String[] {
                "month",                    // (CC_EXPIRATION)
                "year",                     // (CC_EXPIRATION_YEAR)
                "ccnumber",                 // (CC_NUMBER)
                "ccidentifier1",            // (CVV2_CODE)
                "baddress",                 // (CLIENT_ADDRESS)
                "bcity",                    // (CLIENT_CITY)
                "bcountry",                 // (CLIENT_COUNTRY)
                "bemail",                   // (CLIENT_EMAIL)
                "bfax",                     // (CLIENT_FAX)
                "ccname",                   // (CLIENT_FIRSTNAME)
                "NULL",                     // (CLIENT_ID)
                "NULL",                     // (CLIENT_LASTNAME)
                "bphone",                   // (CLIENT_PHONE)
                "bstate",                   // (CLIENT_STATE)
                "bzip",                     // (CLIENT_ZIP)
                "ordernumber",              // (ORDER_ID)
                "username",                 // (LOGIN)
                "pw",                       // (PASSWORD)
                "fulltotal",                // (PURCHASE_AMOUNT)
                "NULL",                     // (PURCHASE_DESCRIPTION)
                "trantype",                 // (TYPE)
                "cardtype",                 // card type
                "trans_id"                  // (TRANSACTION_ID)
        };
        // RESPONSE_RAW is "NULL", so no raw status is mapped here. MERCHANT_TOKEN reads
        // ordernumber, the same name the request uses for ORDER_ID.
        responseFieldNames = new String[] {
                "NULL",                     // (RESPONSE_RAW)
                "error",                    // (RESPONSE_TEXT)
                "approval",                 // (AUTHORIZATION_CODE)
                "avs",                      // (AVS_CODE)
                "anatransid",               // (TRANSACTION_ID)
                "ordernumber",              // (MERCHANT_TOKEN)
                "NULL"                      // (CVV2_CODE)
        };
        // Four name/value pairs in eight entries, names at even indices.
        extraParams = new String[]{
                "target_app", "WebCharge_v5.06",
                "response_mode", "simple",
                "response_fmt", "url_encoded",
                "upg_auth", "zxcvlkjh"
        };
        // Fixed pairs: 4; trantype is request slot 20.
        extraParamCount = 4;
        // Five kinds have words, from sale to void. CARD_FORCE and CARD_CAPTURE are "NULL".
        transactionTypes = new String[] {
                "sale",                     // (CARD_SALE)
                "preauth",                  // (CARD_AUTHORIZATION)
                "postauth",                 // (CARD_AUTHORIZATION_CAPTURE)
                "credit",                   // (CARD_CREDIT)
                "void",                     // (CARD_VOID)
                "NULL",                     // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        // Eight entries, CARD_NONE at 0 to CARD_PRIVATE at 7. Both ends are "NULL"; for example,
        // CARD_MASTERCARD at index 2 becomes "mc".
        typeNames = new String[] {
                "NULL",                     // (CARD_NONE)
                "visa",                     // (CARD_VISA)
                "mc",                       // (CARD_MASTERCARD)
                "amex",                     // (CARD_AMEX)
                "discover",                 // (CARD_DISCOVER)
                "diners",                   // (CARD_DINERS)
                "jcb",                      // (CARD_JCB)
                "NULL"                      // (CARD_PRIVATE)
        };
        // "0" is the one listed value, with null in the other two slots.
        approvalCodes = new String[] {"0", null, null};
    }
}

/*
 * Configures a card gateway by filling inherited tables in the constructor. Each row stands for
 * the tag in its trailing comment, and the string "NULL" marks slots that are not sent. Request
 * fields use hyphenated names, responses are read by name, no constant pairs are added, and only
 * sale and authorization-only have type values.
 */
package TortaRel;

public class PlugnPayCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public PlugnPayCardGateway()
    {
        // Gateway number 14.
        gatewayId = 14;
        gatewayUrl = "https://pay1.plugnpay.com/payment/pnpremote.cgi";
        // 23 slots, from CC_EXPIRATION at 0 to TRANSACTION_ID at 22. The expiry goes out whole as
        // card-exp because the year slot is "NULL", and the name goes under card-name, with the
        // last-name slot left out.
        requestFieldNames = new String[] {
                "card-exp",                 // (CC_EXPIRATION)
                "NULL",                     // (CC_EXPIRATION_YEAR)
                "card-number",              // (CC_NUMBER)
                "card-cvv",                 // (CVV2_CODE)
                "card-address1",            // (CLIENT_ADDRESS)
                "card-city",                // (CLIENT_CITY)
                "card-country",             // (CLIENT_COUNTRY)
                "email",                    // (CLIENT_EMAIL)
                "NULL",                     // (CLIENT_FAX)
                "card-name",                // (CLIENT_FIRSTNAME)
                "NULL",                     // (CLIENT_ID)
                "NULL",                     // (CLIENT_LASTNAME)
                "NULL",                     // (CLIENT_PHONE)
                "card-state",               // (CLIENT_STATE)
                "card-zip",                 // (CLIENT_ZIP)
                "order-id",                 // (ORDER_ID)
                "publisher-name",           // (LOGIN)
                "publisher-password",       // (PASSWORD)
                "card-amount",              // (PURCHASE_AMOUNT)
                "NULL",                     // (PURCHASE_DESCRIPTION)
                "authtype",                 // (TYPE)
                "NULL",                     // card type
                "orderID"                   // (TRANSACTION_ID)
        };
        // The MERCHANT_TOKEN and TRANSACTION_ID slots read order-id and orderID, the same two
        // names the request uses for ORDER_ID and TRANSACTION_ID.
        responseFieldNames = new String[] {
                "FinalStatus",              // (RESPONSE_RAW)
                "auth-msg",                 // (RESPONSE_TEXT)
                "auth-code",                // (AUTHORIZATION_CODE)
                "avs-code",                 // (AVS_CODE)
                "orderID",                  // (TRANSACTION_ID)
                "order-id",                 // (MERCHANT_TOKEN)
                "cvvresp"                   // (CVV2_CODE)
        };
        extraParams = new String[]{
        };
        // Fixed pairs: 0; the TYPE request slot is index 20, authtype.
        extraParamCount = 0;
        // Seven entries in CARD_SALE to CARD_CAPTURE order. Only the first two have values; the
        // other five are "NULL".
        transactionTypes = new String[] {
                "authpostauth",             // (CARD_SALE)
                "authonly",                 // (CARD_AUTHORIZATION)
                "NULL",                     // (CARD_AUTHORIZATION_CAPTURE)
                "NULL",                     // (CARD_CREDIT)
                "NULL",                     // (CARD_VOID)
                "NULL",                     // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        // A single Java null, not the "NULL" string. Card type, request slot 21, is also "NULL".
        typeNames = new String[] { null };
        // "success" and "pending" are both listed, and null fills the third slot.
        approvalCodes = new String[] {"success", "pending", null};
    }
}

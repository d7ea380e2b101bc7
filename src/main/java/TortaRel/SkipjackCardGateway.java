/*
 * Configures a card gateway that names the merchant by a serial number and sends no password, type
 * or transaction ID: those slots are "NULL". The constructor fills inherited, index-aligned
 * tables, and one constant pair carries a fixed order string. Responses are read by name, and "1"
 * is listed for success.
 */
package TortaRel;

public class SkipjackCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public SkipjackCardGateway()
    {
        // Gateway number 22.
        gatewayId = 22;
        gatewayUrl = "https://www.skipjackic.com/scripts/evolvCC.dll?AuthorizeAPI";
        // 23 slots. The expiry is split into Month and Year, the client phone goes out as
        // Shiptophone, and the full name as sjname, with the last-name slot "NULL".
        requestFieldNames = new String[] {
                "Month",                    // (CC_EXPIRATION)
                "Year",                     // (CC_EXPIRATION_YEAR)
                "Accountnumber",            // (CC_NUMBER)
                "cvv2",                     // (CVV2_CODE)
                "Streetaddress",            // (CLIENT_ADDRESS)
                "City",                     // (CLIENT_CITY)
                "Country",                  // (CLIENT_COUNTRY)
                "Email",                    // (CLIENT_EMAIL)
                "Fax",                      // (CLIENT_FAX)
                "sjname",                   // (CLIENT_FIRSTNAME)
                "NULL",                     // (CLIENT_ID)
                "NULL",                     // (CLIENT_LASTNAME)
                "Shiptophone",              // (CLIENT_PHONE)
                "State",                    // (CLIENT_STATE)
                "Zipcode",                  // (CLIENT_ZIP)
                "Ordernumber",              // (ORDER_ID)
                "Serialnumber",             // (LOGIN)
                "NULL",                     // (PASSWORD)
                "Transactionamount",        // (PURCHASE_AMOUNT)
                "Comment",                  // (PURCHASE_DESCRIPTION)
                "NULL",                     // (TYPE)
                "NULL",                     // card type
                "NULL"                      // (TRANSACTION_ID)
        };
        // Seven named slots. TRANSACTION_ID is read from szTransactionFileName, and MERCHANT_TOKEN
        // from szOrderNumber.
        responseFieldNames = new String[] {
                "szIsApproved",             // (RESPONSE_RAW)
                "szAuthorizationDeclinedMessage",// (RESPONSE_TEXT)
                "AUTHCODE",                 // (AUTHORIZATION_CODE)
                "szAVSResponseCode",        // (AVS_CODE)
                "szTransactionFileName",    // (TRANSACTION_ID)
                "szOrderNumber",            // (MERCHANT_TOKEN)
                "szCVV2ResponseCode"        // (CVV2_CODE)
        };
        // One name/value pair, two entries; the value is sent exactly as written.
        extraParams = new String[]{
                "orderstring", "1~1~0.00~1~N~||"
        };
        // Fixed pairs: 1. The TYPE slot, index 20, is "NULL" here.
        extraParamCount = 1;
        // Every entry, CARD_SALE through CARD_CAPTURE, is the "NULL" marker.
        transactionTypes = new String[] {
                "NULL",                     // (CARD_SALE)
                "NULL",                     // (CARD_AUTHORIZATION)
                "NULL",                     // (CARD_AUTHORIZATION_CAPTURE)
                "NULL",                     // (CARD_CREDIT)
                "NULL",                     // (CARD_VOID)
                "NULL",                     // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        // A single Java null, not the "NULL" string.
        typeNames = new String[] { null };
        // "1" is listed, and the two other slots are null.
        approvalCodes = new String[] {"1", null, null};
    }
}

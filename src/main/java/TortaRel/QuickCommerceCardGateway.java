/*
 * Configures a card gateway with x_-prefixed parameters by assigning inherited, index-aligned
 * tables in its constructor, using "NULL" for slots that are not sent. Response values are picked
 * by column number out of pipe-delimited output, which the seven constant pairs request. Six
 * transaction kinds have type words, and "1" is listed for success.
 */
package TortaRel;

public class QuickCommerceCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public QuickCommerceCardGateway()
    {
        // Gateway number 18, also used with the same post address by the check configuration in
        // this package.
        gatewayId = 18;
        gatewayUrl = "https://secure.quickcommerce.net/gateway/transact.dll";
        // Slots 0 through 22, from CC_EXPIRATION to TRANSACTION_ID. The expiry year (1) and card
        // type (21) are "NULL", leaving x_Exp_Date to carry the whole expiry and no brand field.
        requestFieldNames = new String[] {
                "x_Exp_Date",               // (CC_EXPIRATION)
                "NULL",                     // (CC_EXPIRATION_YEAR)
                "x_Card_Num",               // (CC_NUMBER)
                "x_Card_Code",              // (CVV2_CODE)
                "x_Address",                // (CLIENT_ADDRESS)
                "x_City",                   // (CLIENT_CITY)
                "x_Country",                // (CLIENT_COUNTRY)
                "x_Email",                  // (CLIENT_EMAIL)
                "x_Fax",                    // (CLIENT_FAX)
                "x_First_Name",             // (CLIENT_FIRSTNAME)
                "x_Cust_ID",                // (CLIENT_ID)
                "x_Last_Name",              // (CLIENT_LASTNAME)
                "x_Phone",                  // (CLIENT_PHONE)
                "x_State",                  // (CLIENT_STATE)
                "x_Zip",                    // (CLIENT_ZIP)
                "x_Invoice_Num",            // (ORDER_ID)
                "x_Login",                  // (LOGIN)
                "x_Password",               // (PASSWORD)
                "x_Amount",                 // (PURCHASE_AMOUNT)
                "x_Description",            // (PURCHASE_DESCRIPTION)
                "x_Type",                   // (TYPE)
                "NULL",                     // card type
                "x_Trans_ID"                // (TRANSACTION_ID)
        };
        // Each entry is a column number in string form: RESPONSE_RAW is "0" and CVV2 is "38", for
        // example. No slot here is "NULL".
        responseFieldNames = new String[] {
                "0",                        // (RESPONSE_RAW)
                "3",                        // (RESPONSE_TEXT)
                "4",                        // (AUTHORIZATION_CODE)
                "5",                        // (AVS_CODE)
                "6",                        // (TRANSACTION_ID)
                "7",                        // (MERCHANT_TOKEN)
                "38"                        // (CVV2_CODE)
        };
        // Fourteen entries, seven name/value pairs. They set "|" as the separator and a double
        // quote for encapsulation.
        extraParams = new String[]{
                "x_Version", "3.1",
                "x_delim_data", "TRUE",
                "x_delim_char", "|",
                "x_relay_response", "FALSE",
                "x_Email_Customer", "FALSE",
                "x_Method", "cc",
                "x_Encap_Char", "\""
        };
        // Fixed pairs: 7. x_Type is request slot 20, not 7.
        extraParamCount = 7;
        // Only CARD_CAPTURE maps to "NULL"; the six kinds before it have words.
        transactionTypes = new String[] {
                "AUTH_CAPTURE",             // (CARD_SALE)
                "AUTH_ONLY",                // (CARD_AUTHORIZATION)
                "PRIOR_AUTH_CAPTURE",       // (CARD_AUTHORIZATION_CAPTURE)
                "CREDIT",                   // (CARD_CREDIT)
                "VOID",                     // (CARD_VOID)
                "CAPTURE_ONLY",             // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        typeNames = new String[] { null };
        // The single listed value "1" is followed by two nulls.
        approvalCodes = new String[] {"1", null, null};
    }
}

/*
 * Fills the inherited tables for a card gateway whose parameter names begin with x_, all in the
 * constructor. Rows line up by index with their trailing tags, and "NULL" marks slots left out.
 * Responses are taken by column number from pipe-delimited output requested through seven constant
 * pairs. Six card transaction kinds have type words, and "1" is the one success value.
 */
package TortaRel;

public class MerchantCommerceCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public MerchantCommerceCardGateway()
    {
        // Gateway number 16.
        gatewayId = 16;
        gatewayUrl = "https://secure.merchantcommerce.net/gateway/transact.dll";
        // Twenty-three slots, 0 (CC_EXPIRATION) through 22 (TRANSACTION_ID). Slot 1 (the expiry
        // year) and slot 21 (card type) are "NULL", so the full expiry travels in x_Exp_Date and
        // no brand is sent.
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
        // Column positions written as strings; for instance, the authorization code is column "4"
        // and the CVV2 result is column "38". Every one of the seven slots has a position.
        responseFieldNames = new String[] {
                "0",                        // (RESPONSE_RAW)
                "3",                        // (RESPONSE_TEXT)
                "4",                        // (AUTHORIZATION_CODE)
                "5",                        // (AVS_CODE)
                "6",                        // (TRANSACTION_ID)
                "7",                        // (MERCHANT_TOKEN)
                "38"                        // (CVV2_CODE)
        };
        // Fourteen entries forming seven pairs: each even index is a name and the following odd
        // index is its value. "|" is the delimiter, and a double quote wraps values.
        extraParams = new String[]{
                "x_Version", "3.1",
                "x_delim_data", "TRUE",
                "x_delim_char", "|",
                "x_relay_response", "FALSE",
                "x_Email_Customer", "FALSE",
                "x_Method", "cc",
                "x_Encap_Char", "\""
        };
        // Fixed pairs: 7. It is not the x_Type slot, which is index 20.
        extraParamCount = 7;
        // Six entries carry type words; CARD_CAPTURE, the seventh, is the "NULL" marker.
        transactionTypes = new String[] {
                "AUTH_CAPTURE",             // (CARD_SALE)
                "AUTH_ONLY",                // (CARD_AUTHORIZATION)
                "PRIOR_AUTH_CAPTURE",       // (CARD_AUTHORIZATION_CAPTURE)
                "CREDIT",                   // (CARD_CREDIT)
                "VOID",                     // (CARD_VOID)
                "CAPTURE_ONLY",             // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        typeNames = new String[] { null };
        // "1" is the sole success value, padded to three with nulls.
        approvalCodes = new String[] {"1", null, null};
    }
}

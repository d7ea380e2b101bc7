/*
 * Sets the inherited gateway tables for a card gateway with x_ parameter names, all inside the
 * constructor. Each row matches the tag in its trailing comment, and "NULL" stands for slots not
 * sent. Response slots name column numbers in pipe-delimited output, which seven constant pairs
 * ask for. Six transaction kinds are mapped, and "1" marks success.
 */
package TortaRel;

public class RtwareCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public RtwareCardGateway()
    {
        // Number 17. The check configuration in this package uses the same number and the same
        // post address.
        gatewayId = 17;
        gatewayUrl = "https://secure.rtware.net/gateway/transact.dll";
        // 23 slots, index 0 (CC_EXPIRATION) to 22 (TRANSACTION_ID). Slot 1 and slot 21 are "NULL",
        // so expiry goes out as the single x_Exp_Date and no card type is named.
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
        // Digit strings naming columns, e.g. "6" for the transaction ID and "38" for CVV2. All
        // seven slots carry one.
        responseFieldNames = new String[] {
                "0",                        // (RESPONSE_RAW)
                "3",                        // (RESPONSE_TEXT)
                "4",                        // (AUTHORIZATION_CODE)
                "5",                        // (AVS_CODE)
                "6",                        // (TRANSACTION_ID)
                "7",                        // (MERCHANT_TOKEN)
                "38"                        // (CVV2_CODE)
        };
        // Seven pairs in fourteen entries, name then value. They select "|" as the delimiter and a
        // double quote as encapsulation.
        extraParams = new String[]{
                "x_Version", "3.1",
                "x_delim_data", "TRUE",
                "x_delim_char", "|",
                "x_relay_response", "FALSE",
                "x_Email_Customer", "FALSE",
                "x_Method", "cc",
                "x_Encap_Char", "\""
        };
        // Fixed pairs: 7; x_Type sits at index 20 of requestFieldNames.
        extraParamCount = 7;
        // Six type words; only CARD_CAPTURE is "NULL".
        transactionTypes = new String[] {
                "AUTH_CAPTURE",             // (CARD_SALE)
                "AUTH_ONLY",                // (CARD_AUTHORIZATION)
                "PRIOR_AUTH_CAPTURE",       // (CARD_AUTHORIZATION_CAPTURE)
                "CREDIT",                   // (CARD_CREDIT)
                "VOID",                     // (CARD_VOID)
                "CAPTURE_ONLY",             // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        typeNames = new String[] { null };
        // "1" is listed, and two nulls complete the length of three.
        approvalCodes = new String[] {"1", null, null};
    }
}

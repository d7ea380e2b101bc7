/*
 * Configures a card gateway whose parameters start with x_, by assigning inherited,
 * position-aligned tables in the constructor. The string "NULL" marks unsent slots. Responses are
 * read by column number, and seven constant pairs request pipe-delimited data. The type table maps
 * six of the seven card transaction kinds, and success is listed as "1".
 */
package TortaRel;

public class PlanetPaymentCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public PlanetPaymentCardGateway()
    {
        // Gateway number 15.
        gatewayId = 15;
        gatewayUrl = "https://secure.planetpayment.com/gateway/transact.dll";
        // 23 slots, from CC_EXPIRATION (0) to TRANSACTION_ID (22). The year slot 1 and the
        // card-type slot 21 are "NULL", so the expiry goes out as one x_Exp_Date value and no card
        // brand is named.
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
        // Column numbers as strings: for example, AVS comes from column "5" and CVV2 from column
        // "38". Unlike the names in other gateways here, none of the seven slots is "NULL".
        responseFieldNames = new String[] {
                "0",                        // (RESPONSE_RAW)
                "3",                        // (RESPONSE_TEXT)
                "4",                        // (AUTHORIZATION_CODE)
                "5",                        // (AVS_CODE)
                "6",                        // (TRANSACTION_ID)
                "7",                        // (MERCHANT_TOKEN)
                "38"                        // (CVV2_CODE)
        };
        // Seven name/value pairs, 14 entries, with names at even indices and values at odd ones.
        // The delimiter is "|" and the encapsulation character is a double quote.
        extraParams = new String[]{
                "x_Version", "3.1",
                "x_delim_data", "TRUE",
                "x_delim_char", "|",
                "x_relay_response", "FALSE",
                "x_Email_Customer", "FALSE",
                "x_Method", "cc",
                "x_Encap_Char", "\""
        };
        // Fixed pairs: 7; the TYPE slot in requestFieldNames is index 20,
        // x_Type.
        extraParamCount = 7;
        // CARD_CAPTURE alone is "NULL". The other six, from sale to force, have type words.
        transactionTypes = new String[] {
                "AUTH_CAPTURE",             // (CARD_SALE)
                "AUTH_ONLY",                // (CARD_AUTHORIZATION)
                "PRIOR_AUTH_CAPTURE",       // (CARD_AUTHORIZATION_CAPTURE)
                "CREDIT",                   // (CARD_CREDIT)
                "VOID",                     // (CARD_VOID)
                "CAPTURE_ONLY",             // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        typeNames = new String[] { null };
        // Only "1" is listed, with two null slots after it.
        approvalCodes = new String[] {"1", null, null};
    }
}

/*
 * Configures a card gateway that has no transaction-type words: the TYPE slot and all seven
 * transactionTypes entries are "NULL". The constructor fills inherited, position-aligned tables;
 * few contact fields are sent, and responses are read by name. No constant pairs are added, and
 * "0" is listed for success.
 */
package TortaRel;

public class PrimerchantsCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public PrimerchantsCardGateway()
    {
        // Number 21. The check configuration in this package uses the same number with a different
        // post address.
        gatewayId = 21;
        gatewayUrl = "https://webservices.primerchants.com/billing/TransactionCentral/processcreditcard.asp?";
        // The request sends expiry month and year separately, the account number as AccountNo,
        // address and ZIP as AVSADDR and AVSZIP, and the password slot as RegKey. City, state,
        // country, phone, fax and last name are "NULL".
        requestFieldNames = new String[] {
                "CCMonth",                  // (CC_EXPIRATION)
                "CCYear",                   // (CC_EXPIRATION_YEAR)
                "AccountNo",                // (CC_NUMBER)
                "CVV2",                     // (CVV2_CODE)
                "AVSADDR",                  // (CLIENT_ADDRESS)
                "NULL",                     // (CLIENT_CITY)
                "NULL",                     // (CLIENT_COUNTRY)
                "Email",                    // (CLIENT_EMAIL)
                "NULL",                     // (CLIENT_FAX)
                "NameonAccount",            // (CLIENT_FIRSTNAME)
                "NULL",                     // (CLIENT_ID)
                "NULL",                     // (CLIENT_LASTNAME)
                "NULL",                     // (CLIENT_PHONE)
                "NULL",                     // (CLIENT_STATE)
                "AVSZIP",                   // (CLIENT_ZIP)
                "REFID",                    // (ORDER_ID)
                "MerchantID",               // (LOGIN)
                "RegKey",                   // (PASSWORD)
                "Amount",                   // (PURCHASE_AMOUNT)
                "NULL",                     // (PURCHASE_DESCRIPTION)
                "NULL",                     // (TYPE)
                "NULL",                     // card type
                "TransID"                   // (TRANSACTION_ID)
        };
        // RESPONSE_RAW is "NULL". The other six slots have names, with MERCHANT_TOKEN as REFNO and
        // CVV2 as CVV2ResponseMsg.
        responseFieldNames = new String[] {
                "NULL",                     // (RESPONSE_RAW)
                "Notes",                    // (RESPONSE_TEXT)
                "Auth",                     // (AUTHORIZATION_CODE)
                "AVSCode",                  // (AVS_CODE)
                "TransID",                  // (TRANSACTION_ID)
                "REFNO",                    // (MERCHANT_TOKEN)
                "CVV2ResponseMsg"           // (CVV2_CODE)
        };
        extraParams = new String[]{
        };
        // Fixed pairs: 0.
        extraParamCount = 0;
        // All seven kinds, sale through capture, are "NULL".
        transactionTypes = new String[] {
                "NULL",                     // (CARD_SALE)
                "NULL",                     // (CARD_AUTHORIZATION)
                "NULL",                     // (CARD_AUTHORIZATION_CAPTURE)
                "NULL",                     // (CARD_CREDIT)
                "NULL",                     // (CARD_VOID)
                "NULL",                     // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        // A single Java null; card type (slot 21) is "NULL" too.
        typeNames = new String[] { null };
        // "0" followed by two nulls.
        approvalCodes = new String[]{"0", null, null};
    }
}

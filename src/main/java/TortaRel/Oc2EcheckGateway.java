/*
 * Configures a check gateway whose transaction types are whole page addresses rather than type
 * words: CHECK_SALE and CHECK_CREDIT each map to their own page, and the TYPE request slot is the
 * "NULL" marker. The constructor fills inherited tables whose positions follow the trailing tags.
 * Most identity and contact slots are "NULL", which leaves routing, account, account type (sent as
 * CK or SA), account name, address, ZIP, reference, credentials, amount, description and
 * transaction ID. Response values come back under field names such as Notes, Auth, TransID and
 * REFNO.
 */
package TortaRel;

public class Oc2EcheckGateway extends GatewayConfig {

    /** Sets the parameters for this gateway. */
    public Oc2EcheckGateway() {
        // Gateway number 21. A card configuration in this package uses the same number with a
        // different post address.
        gatewayId = 21;
        // This address equals the CHECK_SALE entry of transactionTypes below; CHECK_CREDIT points
        // to a different page.
        gatewayUrl = "https://www.oc2net.net/billing/TransactionCentral/ProcessCheck.asp";

        // Here is where we map the inputs from the calling application.  These will simply be
        // positional, with NULL representing the inputs that we don't support.
        requestFieldNames = new String[] {
            "TransRoute",           // (EFT_ROUTING)
            "AccountNo",            // (EFT_ACCOUNT)
            "TransType",            // (EFT_ACCOUNT_TYPE)
            "NULL",                 // (EFT_BANK_NAME), used if the account type is CORPORATE_CHECKING or CORPORATE_SAVINGS
            "NameonAccount",        // (EFT_COMPANY_NAME),used if the account type is CORPORATE_CHECKING or CORPORATE_SAVINGS
            "NULL",
            "NULL",                 // (EFT_IDENTITY)
            "NULL",                 // (EFT_IDENTITY_STATE)
            "NULL",                 // (EFT_IDENTITY_DOB)
            "NULL",                 // (EFT_IDENTITY_TAX_ID)
            "NULL",                 // (EFT_IDENTITY_SS)
            "AVSADDR",            // (CLIENT_ADDRESS)
            "NULL",                 // (CLIENT_CITY)
            "NULL",                 // (CLIENT_COUNTRY)
            "NULL",                 // (CLIENT_EMAIL)
            "NULL",                 // (CLIENT_FAX)
            "NULL",                 // (CLIENT_FIRSTNAME)
            "NULL",                 // (CLIENT_ID)
            "NULL",                 // (CLIENT_LASTNAME)
            "NULL",                 // (CLIENT_PHONE)
            "NULL",                 // (CLIENT_STATE)
            "AVSZIP",             // (CLIENT_ZIP)
            "REFID",                // (ORDER_ID)
            "MerchantID",           // (LOGIN)
            "Password",             // (PASSWORD)
            "Amount",               // (PURCHASE_AMOUNT)
            "Description",          // (PURCHASE_DESCRIPTION)
            "NULL",                 // (TYPE)
            "TransID"};             // (TRANSACTION_ID)

        // Now we map the responses back into fields.
        responseFieldNames = new String[] {
            "NULL",         // (RESPONSE_RAW)
            "Notes",        // (RESPONSE_TEXT)
            "Auth",         // (AUTHORIZATION_CODE)
            "NULL",         // (AVS_CODE)
            "TransID",      // (TRANSACTION_ID)
            "REFNO",        // (MERCHANT_TOKEN)
            "NULL"};        // (CVV2_CODE)

        // Empty, so no constant name/value pairs are added for this gateway.
        extraParams = new String[] {};

        // Determine request type from the server URL specified for each type.
        extraParamCount = 0;

        // Here is where we translate all of the transaction types to the values supported by
        // this gateway.
        transactionTypes = new String[] {
            "https://www.oc2net.net/billing/TransactionCentral/ProcessCheck.asp", // (CHECK_SALE)
            "https://www.oc2net.net/billing/TransactionCentral/addckcreditupdtonline.asp"}; // (CHECK_CREDIT)

        // Now translate from the account types that this package supports to the account types
        // that this gateway supports.
        typeNames = new String[] {
            "CK",     // (CHECKING)
            "SA"};    // (SAVINGS)
        // "0" is the one listed value, unlike the "1" of several other gateways here; the
        // remaining two slots are null.
        approvalCodes = new String[] {"0", null, null};
     }
}

/*
 * Configures an electronic-check gateway with lower-case request names in inherited,
 * position-aligned tables, where "NULL" marks slots not sent. One constant pair, media=ach, is
 * added. Sale and credit map to the words sale and credit, and account types are not translated.
 */
package TortaRel;

public class TrustCommerceEcheckGateway extends GatewayConfig {

    /** Sets the parameters for this gateway. */
    public TrustCommerceEcheckGateway() {
        gatewayId = 25;
        gatewayUrl = "https://vault.trustcommerce.com/trans/";
        // "name" appears twice, at slot 4 (EFT_COMPANY_NAME) and slot 16 (CLIENT_FIRSTNAME), so
        // both values use one parameter name. The account-type slot 2 is "NULL", which fits the
        // typeNames table below.
        requestFieldNames = new String[] {
            "routing",      // (EFT_ROUTING)
            "account",      // (EFT_ACCOUNT)
            "NULL",         // (EFT_ACCOUNT_TYPE) not used.
            "NULL",         // (EFT_BANK_NAME), used if the account type is CORPORATE_CHECKING or CORPORATE_SAVINGS
            "name",         // (EFT_COMPANY_NAME), used if the account type is CORPORATE_CHECKING or CORPORATE_SAVINGS
            "NULL",
            "NULL",         // (EFT_IDENTITY)
            "NULL",         // (EFT_IDENTITY_STATE)
            "NULL",         // (EFT_IDENTITY_DOB)
            "NULL",         // (EFT_IDENTITY_TAX_ID)
            "NULL",         // (EFT_IDENTITY_SS)
            "address1",     // (CLIENT_ADDRESS)
            "city",         // (CLIENT_CITY)
            "country",      // (CLIENT_COUNTRY)
            "email",        // (CLIENT_EMAIL)
            "NULL",         // (CLIENT_FAX)
            "name",         // (CLIENT_FIRSTNAME)
            "NULL",         // (CLIENT_ID)
            "NULL",         // (CLIENT_LASTNAME)
            "phone",        // (CLIENT_PHONE)
            "state",        // (CLIENT_STATE)
            "zip",          // (CLIENT_ZIP)
            "ticket",       // (ORDER_ID)
            "custid",       // (LOGIN)
            "password",     // (PASSWORD)
            "amount",       // (PURCHASE_AMOUNT)
            "NULL",         // (PURCHASE_DESCRIPTION)
            "action",       // (TYPE)
            "transid"};     // (TRANSACTION_ID)

        // Responses are read by name; only status, declinetype and transid are mapped.
        responseFieldNames = new String[] {
            "status",       // (RESPONSE_RAW)
            "declinetype",  // (RESPONSE_TEXT)
            "NULL",         // (AUTHORIZATION_CODE)
            "NULL",         // (AVS_CODE)
            "transid",      // (TRANSACTION_ID)
            "NULL",         // (MERCHANT_TOKEN)
            "NULL"};        // (CVV2_CODE)

        extraParams = new String[] {
            "media",     // ach = electronic check
            "ach"
            };

        // Fixed pairs: 1. The TYPE slot itself is index 27, sent as
        // "action".
        extraParamCount = 1;

        transactionTypes = new String[] {
            "sale",     // (CHECK_SALE)
            "credit"};  // (CHECK_CREDIT)

        // A single Java null, not the "NULL" string.
        typeNames = new String[] {
            null};      // account types not supported

        // Two values, "accepted" and "approved", are listed; the third slot is null.
        approvalCodes = new String[] {"accepted", "approved", null};
    }
}

/*
 * Configures an electronic-check gateway that has no type or account-type request field and reads
 * responses by column number. The constructor fills inherited, position-aligned tables, with
 * "NULL" for slots not sent, and adds no constant pairs. Success is listed in three spellings that
 * differ only in letter case.
 */
package TortaRel;

public class TransFirstEcheckGateway extends GatewayConfig {

    /** Sets the parameters for this gateway. */
    public TransFirstEcheckGateway() {
        // Gateway number 50.
        gatewayId = 50;
        gatewayUrl = "https://epaysecure.transfirst.com/eLink/checkPD.asp";
        // 29 slots. The TYPE (27), TRANSACTION_ID (28) and EFT_ACCOUNT_TYPE (2) slots are "NULL".
        // Slot 5 sends checkNumber, and slot 26 sends the description as Misc1.
        requestFieldNames = new String[] {
            "routingNumber",        // (EFT_ROUTING)
            "accountNumber",        // (EFT_ACCOUNT)
            "NULL",                 // (EFT_ACCOUNT_TYPE)
            "NULL",                 // (EFT_BANK_NAME)
            "NULL",                 // (EFT_COMPANY_NAME)
            "checkNumber",          // (CHECK_NUMBER)
            "driversLicense",       // (EFT_IDENTITY)
            "driversLicenseState",  // (EFT_IDENTITY_STATE)
            "BirthDate",            // (EFT_IDENTITY_DOB)
            "socSecNum",            // (EFT_IDENTITY_TAX_ID)
            "NULL",                 // (EFT_IDENTITY_SS)
            "customerAddress",      // (CLIENT_ADDRESS)
            "customerCity",         // (CLIENT_CITY)
            "NULL",                 // (CLIENT_COUNTRY)
            "NULL",                 // (CLIENT_EMAIL)
            "NULL",                 // (CLIENT_FAX)
            "customerName",         // (CLIENT_FIRSTNAME)
            "customerNumber",       // (CLIENT_ID)
            "NULL",                 // (CLIENT_LASTNAME)
            "customerPhone",        // (CLIENT_PHONE)
            "customerState",        // (CLIENT_STATE)
            "customerZip",          // (CLIENT_ZIP)
            "orderNumber",          // (ORDER_ID)
            "ePayAccountNum",       // (LOGIN)
            "password",             // (PASSWORD)
            "dollarAmount",         // (PURCHASE_AMOUNT)
            "Misc1",                // (PURCHASE_DESCRIPTION)
            "NULL",                 // (TYPE) There is no type field.
            "NULL"};                // (TRANSACTION_ID)

        // Column numbers as strings, in a different order from the slots: AUTHORIZATION_CODE is
        // column "0", RESPONSE_RAW is "1", TRANSACTION_ID is "2" and RESPONSE_TEXT is "3". "-1"
        // fills the AVS, MERCHANT_TOKEN and CVV2 slots.
        responseFieldNames = new String[] {
            "1",                    // (RESPONSE_RAW)
            "3",                    // (RESPONSE_TEXT)
            "0",                    // (AUTHORIZATION_CODE)
            "-1",                   // (AVS_CODE)
            "2",                    // (TRANSACTION_ID)
            "-1",                   // (MERCHANT_TOKEN)
            "-1"};                  // (CVV2_CODE)

        // Empty: no constant pairs are added.
        extraParams = new String[] {};

        // Fixed pairs: 0.
        extraParamCount = 0;

        transactionTypes = new String[] {
            "",         // (CHECK_SALE)
            ""};        // (CHECK_CREDIT)

        typeNames = new String[] {
            "",         // (CHECKING)
            ""};        // (SAVINGS)

        // Three entries, with no null padding, so all three slots are used: "Accepted", "ACCEPTED"
        // and "accepted".
        approvalCodes = new String[] {"Accepted", "ACCEPTED", "accepted"};
    }
}

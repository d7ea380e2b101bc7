/*
 * Configures an electronic-check gateway whose transaction kind is sent as an application name in
 * the TYPE slot (ics_applications). The constructor fills inherited, index-aligned tables, with
 * "NULL" for slots not sent. No password, transaction ID or constant pairs are set. Responses are
 * read by name, and "1" is listed for success.
 */
package TortaRel;

public class IcsEcheckGateway extends GatewayConfig {

    /** Set the parameters for this gateway. */
    public IcsEcheckGateway() {
        // Gateway number 46.
        gatewayId = 46;
        gatewayUrl = "";
        // 29 slots, 0 to 28. Slot 5 carries ecp_check_no. The tax ID, SS, fax, client ID and
        // description slots are "NULL".
        requestFieldNames = new String[] {
            "ecp_rdfi",                     // (EFT_ROUTING)
            "ecp_account_no",               // (EFT_ACCOUNT)
            "ecp_account_type",             // (EFT_ACCOUNT_TYPE)
            "NULL",                         // (EFT_BANK_NAME)
            "NULL",                         // (EFT_COMPANY_NAME)
            "ecp_check_no",                 // (CHECK_NUMBER)
            "driver_license_no",            // (EFT_IDENTITY)
            "driver_license_state",         // (EFT_IDENTITY_STATE)
            "date_of_birth",                // (EFT_IDENTITY_DOB)
            "NULL",                         // (EFT_IDENTITY_TAX_ID)
            "NULL",                         // (EFT_IDENTITY_SS)
            "bill_address1",                // (CLIENT_ADDRESS)
            "bill_city",                    // (CLIENT_CITY)
            "bill_country",                 // (CLIENT_COUNTRY)
            "customer_email",               // (CLIENT_EMAIL)
            "NULL",                         // (CLIENT_FAX)
            "customer_firstname",           // (CLIENT_FIRSTNAME)
            "NULL",                         // (CLIENT_ID)
            "customer_lastname",            // (CLIENT_LASTNAME)
            "customer_phone",               // (CLIENT_PHONE)
            "bill_state",                   // (CLIENT_STATE)
            "bill_zip",                     // (CLIENT_ZIP)
            "merchant_ref_number",          // (ORDER_ID)
            "merchant_id",                  // (LOGIN)
            "NULL",                         // (PASSWORD)
            "grand_total_amount",           // (PURCHASE_AMOUNT)
            "NULL",                         // (PURCHASE_DESCRIPTION)
            "ics_applications",             // (TYPE)
            "NULL"};                        // (TRANSACTION_ID)

        // Named slots. AUTHORIZATION_CODE reads ecp_debit_result_code and TRANSACTION_ID reads
        // request_id; MERCHANT_TOKEN and CVV2 are "NULL".
        responseFieldNames = new String[] {
            "ics_rcode",                    // (RESPONSE_RAW)
            "ics_rmsg",                     // (RESPONSE_TEXT)
            "ecp_debit_result_code",        // (AUTHORIZATION_CODE)
            "ecp_debit_avs",                // (AVS_CODE)
            "request_id",                   // (TRANSACTION_ID)
            "NULL",                         // (MERCHANT_TOKEN)
            "NULL"};                        // (CVV2_CODE)

        // Empty, so nothing is added beyond the mapped fields.
        extraParams = new String[] {};

        // Fixed pairs: 0.
        extraParamCount = 0;

        // CHECK_SALE becomes ics_ecp_debit and CHECK_CREDIT becomes ics_ecp_credit.
        transactionTypes = new String[] {
            "ics_ecp_debit",    // (CHECK_SALE)
            "ics_ecp_credit"};  // (CHECK_CREDIT)

        // "C" for checking and "S" for savings.
        typeNames = new String[] {
            "C",                // (CHECKING)
            "S"};               // (SAVINGS)

        // Only "1" is listed.
        approvalCodes = new String[] {"1", null, null};
    }
}

/*
 * Configures an electronic-check gateway with a check-number field in slot 5 and short codes for
 * sale, credit, checking and savings. The constructor sets inherited tables whose indices follow
 * the trailing tags, using "NULL" for slots not sent. Response values come back by name, one
 * constant pair is appended, and "A" is the listed success value.
 */
package TortaRel;

public class PaymentsGatewayEcheckGatewayCopy extends GatewayConfig {

    public PaymentsGatewayEcheckGatewayCopy() {
        // Gateway number 45.
        gatewayId = 45;
        gatewayUrl = "https://www.paymentsgateway.net/cgi-bin/postauth.pl";
        // Twenty-nine slots, EFT_ROUTING at 0 to TRANSACTION_ID at 28. Bank name, company name,
        // one identity slot, fax and description are "NULL".
        requestFieldNames = new String[] {
            "ecom_payment_check_trn",           // (EFT_ROUTING)
            "ecom_payment_check_account",       // (EFT_ACCOUNT)
            "ecom_payment_check_account_type",  // (EFT_ACCOUNT_TYPE)
            "NULL",                             // (EFT_BANK_NAME)
            "NULL",                             // (EFT_COMPANY_NAME)
            "ecom_payment_check_checkno",       // (CHECK_NUMBER)
            "pg_billto_dl_number",              // (EFT_IDENTITY)
            "pg_billto_dl_state",               // (EFT_IDENTITY_STATE)
            "pg_billto_date_of_birth",          // (EFT_IDENTITY_DOB)
            "pg_billto_ssn",                    // (EFT_IDENTITY_SS)
            "NULL",                             // (EFT_IDENTITY_TAX_ID)
            "ecom_billto_postal_street_line1",  // (CLIENT_ADDRESS)
            "ecom_billto_postal_city",          // (CLIENT_CITY)
            "ecom_billto_postal_countrycode",   // (CLIENT_COUNTRY)
            "ecom_billto_online_email",         // (CLIENT_EMAIL)
            "NULL",                             // (CLIENT_FAX)
            "ecom_billto_postal_name_first",    // (CLIENT_FIRSTNAME)
            "pg_consumer_id",                   // (CLIENT_ID)
            "ecom_billto_postal_name_last",     // (CLIENT_LASTNAME)
            "ecom_billto_telecom_phone_number", // (CLIENT_PHONE)
            "ecom_billto_postal_stateprov",     // (CLIENT_STATE)
            "ecom_billto_postal_postalcode",    // (CLIENT_ZIP)
            "ecom_consumerorderid",             // (ORDER_ID)
            "pg_merchant_id",                   // (LOGIN)
            "pg_password",                      // (PASSWORD)
            "pg_total_amount",                  // (PURCHASE_AMOUNT)
            "NULL",                             // (PURCHASE_DESCRIPTION)
            "pg_transaction_type",              // (TYPE)
            "pg_original_trace_number"          // (TRANSACTION_ID)
        };

        // Named response slots. MERCHANT_TOKEN reads ecom_consumerorderid, the same name the
        // request uses for ORDER_ID. CVV2 is "NULL".
        responseFieldNames = new String[] {
            "pg_response_type",                 // (RESPONSE_RAW)
            "pg_response_description",          // (RESPONSE_TEXT)
            "pg_authorization_code",            // (AUTHORIZATION_CODE)
            "pg_avs_result",                    // (AVS_CODE)
            "pg_trace_number",                  // (TRANSACTION_ID)
            "ecom_consumerorderid",             // (MERCHANT_TOKEN)
            "NULL"};                            // (CVV2_CODE)

        // One pair, two entries; the trailing comma in the initializer adds nothing to the array.
        extraParams = new String[] {
            "pg_avs_method", "000000",
            };

        // Fixed pairs: 1. pg_transaction_type is request slot 27.
        extraParamCount = 1;

        // Sale maps to "20" and credit to "23", taken as written.
        transactionTypes = new String[] {
            "20",       // (CHECK_SALE)
            "23"};      // (CHECK_CREDIT)

        // "C" for checking and "S" for savings.
        typeNames = new String[] {
            "C",       // (CHECKING)
            "S"};      // (SAVINGS)

        // "A" followed by two nulls.
        approvalCodes = new String[] {"A", null, null};
    }
}

/*
 * Configures an electronic-check gateway that sends a check number in slot 5 and maps sale, credit
 * and account types to short codes. The constructor fills inherited, index-aligned tables, with
 * "NULL" for unsent slots. Responses are read by name, one constant pair is added, and success is
 * listed as "A".
 */
package TortaRel;

public class PaymentsGatewayEcheckGateway extends GatewayConfig {

    public PaymentsGatewayEcheckGateway() {
        // Gateway number 44.
        gatewayId = 44;
        gatewayUrl = "https://www.paymentsgateway.net/cgi-bin/postauth.pl";
        // 29 slots, 0 to 28. Bank name, company name, fax, description and one identity slot are
        // "NULL"; the others carry ecom_ or pg_ names.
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

        // Read by name. ecom_consumerorderid fills MERCHANT_TOKEN and is also the request name for
        // ORDER_ID. CVV2 is "NULL".
        responseFieldNames = new String[] {
            "pg_response_type",                 // (RESPONSE_RAW)
            "pg_response_description",          // (RESPONSE_TEXT)
            "pg_authorization_code",            // (AUTHORIZATION_CODE)
            "pg_avs_result",                    // (AVS_CODE)
            "pg_trace_number",                  // (TRANSACTION_ID)
            "ecom_consumerorderid",             // (MERCHANT_TOKEN)
            "NULL"};                            // (CVV2_CODE)

        // The trailing comma adds no element, so this stays one name/value pair of two entries,
        // sent with the value exactly as written.
        extraParams = new String[] {
            "pg_avs_method", "000000",
            };

        // Fixed pairs: 1. The TYPE slot is request index 27,
        // pg_transaction_type.
        extraParamCount = 1;
        // CHECK_SALE becomes "20" and CHECK_CREDIT becomes "23", exactly as written.
        transactionTypes = new String[] {
            "20",       // (CHECK_SALE)
            "23"};      // (CHECK_CREDIT)

        // CHECKING becomes "C" and SAVINGS becomes "S".
        typeNames = new String[] {
            "C",       // (CHECKING)
            "S"};      // (SAVINGS)

        // "A" is listed, with two null slots.
        approvalCodes = new String[] {"A", null, null};
    }
}

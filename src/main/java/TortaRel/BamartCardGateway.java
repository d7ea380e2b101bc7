/*
 * Configures a card gateway that takes the expiry as separate month and year fields and selects
 * the transaction kind through an auto-settle flag. The constructor fills inherited,
 * position-aligned tables, with "NULL" for slots not sent. Responses are read by name, no constant
 * pairs are added, and success is listed as "0".
 */
package TortaRel;

public class BamartCardGateway extends CardGatewayBase {
    /**
     * Configure this gateway.
     */
    public BamartCardGateway()
    {
        // Gateway number 19.
        gatewayId = 19;
        gatewayUrl = "https://cart.bamart.com/payment.mart";
        // The trailing comma after the last "NULL" adds no element in a Java array initializer, so
        // the length stays 23. Password (17) and transaction ID (22) are "NULL", so only
        // ioc_merchant_id identifies the merchant. The TYPE slot 20 is the settle flag.
        requestFieldNames = new String[] {
                "ecom_payment_card_expdate_month",      // (CC_EXPIRATION)
                "ecom_payment_card_expdate_year",       // (CC_EXPIRATION_YEAR)
                "ecom_payment_card_number",             // (CC_NUMBER)
                "ecom_payment_card_verification",       // (CVV2_CODE)
                "ecom_billto_postal_street_line1",      // (CLIENT_ADDRESS)
                "ecom_billto_postal_city",              // (CLIENT_CITY)
                "ecom_billto_postal_countrycode",       // (CLIENT_COUNTRY)
                "ecom_billto_online_email",             // (CLIENT_EMAIL)
                "NULL",                                 // (CLIENT_FAX)
                "ecom_billto_postal_name_first",        // (CLIENT_FIRSTNAME)
                "ioc_merchant_shopper_id",              // (CLIENT_ID)
                "ecom_billto_postal_name_last",         // (CLIENT_LASTNAME)
                "ecom_billto_telecom_phone_number",     // (CLIENT_PHONE)
                "ecom_billto_postal_stateprov",         // (CLIENT_STATE)
                "ecom_billto_postal_postalcode",        // (CLIENT_ZIP)
                "ioc_merchant_order_id",                // (ORDER_ID)
                "ioc_merchant_id",                      // (LOGIN)
                "NULL",                                 // (PASSWORD)
                "ioc_order_total_amount",               // (PURCHASE_AMOUNT)
                "ioc_order_description",                // (PURCHASE_DESCRIPTION)
                "ioc_auto_settle_flag",                 // (TYPE) "Y" or "N"
                "NULL",                                 // card type
                "NULL",                                 // (TRANSACTION_ID)
        };
        // Read by name. MERCHANT_TOKEN comes back as IOC_merchant_order_id, which matches the
        // request's ioc_merchant_order_id for ORDER_ID.
        responseFieldNames = new String[] {
                "IOC_response_code",                    // (RESPONSE_RAW)
                "IOC_reject_description",               // (RESPONSE_TEXT)
                "IOC_authorization_code",               // (AUTHORIZATION_CODE)
                "IOC_avs_result",                       // (AVS_CODE)
                "IOC_order_id",                         // (TRANSACTION_ID)
                "IOC_merchant_order_id",                // (MERCHANT_TOKEN)
                "Ecom_payment_card_verification_rc"     // (CVV2_CODE)
        };
        extraParams = new String[]{
        };
        // Fixed pairs: 0. The flag itself is request slot 20.
        extraParamCount = 0;
        // Sale maps to "Y" and authorization to "N", the two values the flag takes. The other five
        // kinds are "NULL".
        transactionTypes = new String[] {
                "Y",                        // (CARD_SALE)
                "N",                        // (CARD_AUTHORIZATION)
                "NULL",                     // (CARD_AUTHORIZATION_CAPTURE)
                "NULL",                     // (CARD_CREDIT)
                "NULL",                     // (CARD_VOID)
                "NULL",                     // (CARD_FORCE)
                "NULL" };                   // (CARD_CAPTURE)
        // A single Java null, not the "NULL" string; card type (slot 21) is "NULL" as well.
        typeNames = new String[] { null };
        // "0" is listed, with the two other slots null.
        approvalCodes = new String[]{"0", null, null};
    }
}

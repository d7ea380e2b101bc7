/*
 * Configures one electronic-check gateway by filling inherited tables in the constructor; the
 * class adds no methods of its own. Each array is positional: the entry at index i stands for the
 * slot named in the trailing comment on that row, and the string "NULL" marks a slot the gateway
 * does not take. Besides the field tables, the constructor fixes the gateway number, the post
 * address, a flat list of constant name/value pairs, the translations for sale and credit and for
 * checking and savings, and the values listed for success.
 */
package TortaRel;

public class RtwareEcheckGateway extends GatewayConfig {

    /** Sets the parameters for this gateway. */
    public RtwareEcheckGateway() {
        // Gateway number 17. The card configuration in this package sets the same number and the
        // same post address, so the number alone does not tell the check and card setups apart.
        gatewayId = 17;
        gatewayUrl = "https://secure.rtware.net/gateway/transact.dll";
        // 29 entries run from EFT_ROUTING at 0 to TRANSACTION_ID at 28. Slot 5 has no tag and
        // holds the "NULL" marker, so nothing is named there. Slots 9 and 10 (tax ID and SS) both
        // name x_Customer_Tax_ID, so either value goes out under that one parameter. Keep the row
        // order when editing, because moving a row shifts every later slot onto the wrong
        // parameter.
        requestFieldNames = new String[] {
            "x_Bank_ABA_Code",  // (EFT_ROUTING)
            "x_Bank_Acct_Num",  // (EFT_ACCOUNT)
            "x_Bank_Acct_Type", // (EFT_ACCOUNT_TYPE)
            "x_Bank_Name",      // (EFT_BANK_NAME), used if the account type is CORPORATE_CHECKING or CORPORATE_SAVINGS
            "x_Bank_Acct_Name", // (EFT_COMPANY_NAME), used if the account type is CORPORATE_CHECKING or CORPORATE_SAVINGS
            "NULL",
            "x_Drivers_License_Num",        // (EFT_IDENTITY)
            "x_Drivers_License_State",      // (EFT_IDENTITY_STATE)
            "x_Drivers_License_DOB",        // (EFT_IDENTITY_DOB)
            "x_Customer_Tax_ID",            // (EFT_IDENTITY_TAX_ID)
            "x_Customer_Tax_ID",            // (EFT_IDENTITY_SS)
            "x_Address",                    // (CLIENT_ADDRESS)
            "x_City",                       // (CLIENT_CITY)
            "x_Country",                    // (CLIENT_COUNTRY)
            "x_Email",                      // (CLIENT_EMAIL)
            "x_Fax",                        // (CLIENT_FAX)
            "x_First_Name",                 // (CLIENT_FIRSTNAME)
            "x_Cust_ID",                    // (CLIENT_ID)
            "x_Last_Name",                  // (CLIENT_LASTNAME)
            "x_Phone",                      // (CLIENT_PHONE)
            "x_State",                      // (CLIENT_STATE)
            "x_Zip",                        // (CLIENT_ZIP)
            "x_Invoice_Num",                // (ORDER_ID)
            "x_Login",                      // (LOGIN)
            "x_Password",                   // (PASSWORD)
            "x_Amount",                     // (PURCHASE_AMOUNT)
            "x_Description",                // (PURCHASE_DESCRIPTION)
            "x_Type",                       // (TYPE)
            "x_Trans_ID"};                  // (TRANSACTION_ID)

        // The seven entries are digit strings rather than field names, so these response slots are
        // picked by position; "-1" stands in the AVS and CVV2 slots, where no position is given.
        // The constant pairs below ask for delimited data, with "," as the separator and a double
        // quote as the encapsulation character.
        responseFieldNames = new String[] {
            "0",                            // (RESPONSE_RAW)
            "3",                            // (RESPONSE_TEXT)
            "4",                            // (AUTHORIZATION_CODE)
            "-1",                           // (AVS_CODE)
            "6",                            // (TRANSACTION_ID)
            "7",                            // (MERCHANT_TOKEN)
            "-1"};                          // (CVV2_CODE)

        // Fixed parameters sent with every request.
        extraParams = new String[] {
            "x_Version", "3.1",
            "x_ADC_Delim_Data", "TRUE",
            "x_ADC_Delim_Character", ",",
            "x_ADC_Relay_Response", "FALSE",
            "x_ADC_URL", "FALSE",
            "x_Email_Customer", "FALSE",
            "x_Method", "ECHECK",
            "x_Encap_Char", "\"",
            "x_Echeck_Type", "Web"};

        // Fixed pairs: 9. It is not the TYPE slot, which sits at 27 in
        // requestFieldNames.
        extraParamCount = 9;

        // Here is where we translate all of the transaction types to the values supported by
        // this gateway.
        transactionTypes = new String[] {
            "AUTH_CAPTURE", // (CHECK_SALE)
            "CREDIT"};      // (CHECK_CREDIT)

        // Now translate from the account types that this package supports to the account types
        // that this gateway supports.
        typeNames = new String[] {
            "CHECKING",     // (CHECKING)
            "SAVINGS"};     // (SAVINGS)

        // Only "1" is listed. The other two of the three slots are null, the padding every gateway
        // here uses to keep this array at length three.
        approvalCodes = new String[] {"1", null, null};
    }
}

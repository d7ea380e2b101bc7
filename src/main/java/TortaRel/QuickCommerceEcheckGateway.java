/*
 * Sets up an electronic-check gateway by assigning inherited tables in its constructor, with no
 * further methods. Every array lines up by index with the tag in the trailing comment of each row,
 * and the literal "NULL" fills slots the gateway does not accept. The constructor also fixes the
 * gateway number, the post address, constant name/value pairs in a flat even/odd list, the sale
 * and credit words, the checking and savings words, and the success values.
 */
package TortaRel;

public class QuickCommerceEcheckGateway extends GatewayConfig {

    /** Sets the parameters for this gateway. */
    public QuickCommerceEcheckGateway() {
        // Number 18. The card configuration in this package sets the same number and the same post
        // address, so code that tells the two setups apart cannot rely on this number alone.
        gatewayId = 18;
        gatewayUrl = "https://secure.quickcommerce.net/gateway/transact.dll";
        // Twenty-nine slots, indexed 0 (EFT_ROUTING) to 28 (TRANSACTION_ID). The untagged slot 5
        // is the "NULL" marker. Slots 9 and 10 share the name x_Customer_Tax_ID, so the tax ID and
        // the SS both go out under it. Inserting or deleting a row shifts every later slot onto
        // the wrong parameter.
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

        // These slots hold positions written as digit strings, not names; "-1" is given for AVS
        // and CVV2, where no position is set. The constant pairs that follow request delimited
        // data using "," with a double quote for encapsulation.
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

        // Set to 9, the number of fixed pairs. It differs from the TYPE slot, which is index 27 of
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

        // "1" is the single listed value. Null fills the two remaining slots, keeping the length
        // at three as in every gateway here.
        approvalCodes = new String[] {"1", null, null};
    }
}

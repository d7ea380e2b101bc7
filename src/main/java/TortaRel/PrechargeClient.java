/*
 * Sends a fraud-screening charge request and reads back a response code, fraud score and
 * transaction id. Callers fill the 28 request slots in fields through the setters and then call
 * sendRequest. sendRequest turns every non-empty slot into a named form field, adds the type
 * field, hands the body to the base class, reads its reply and parses the comma-separated
 * name=value pairs. initialize must run first because it sizes fields, and the constructor does
 * this. Results land in the response buffers and are read through the getters or through the
 * Response and ResponseCode properties of processConfig.
 */
package TortaRel;

public class PrechargeClient extends SecureGatewayBase {

   /**
    * parseResponse raises 501 with the server's own error text, 502 for a malformed or incomplete
    * reply and 503 for a rejected transaction.
    */
   public static final int ERR_GENERIC = 500;
   public static final int ERR_SERVER_ERROR = 501;
   public static final int ERR_INVALID_RESPONSE = 502;
   public static final int ERR_TRANSACTION_REJECTED = 503;
   /**
    * Request values by slot, 0 to 27 in the numbering of fieldName; a slot that was never set
    * holds null, which getItem reads back as an empty string.
    */
   private StringList2 fields = new StringList2();
   /**
    * Whole text of the last reply, returned by the Response property.
    */
   private TextBuffer rawResponse = new TextBuffer();
   /**
    * fraudScore, transactionId and responseCode take the score, transaction and response pairs of
    * the reply, and clearResponse empties all three.
    */
   private TextBuffer fraudScore = new TextBuffer();
   private TextBuffer transactionId = new TextBuffer();
   private TextBuffer responseCode = new TextBuffer();


   /**
    * initialize runs here so the slots exist before any setter is called; a ConnectionException it
    * raises is caught and not passed on.
    */
   public PrechargeClient(Object filePathOrHandle, Object licenseOrServices) {
      super(filePathOrHandle, licenseOrServices);

      try {
         this.initialize();
      } catch (ConnectionException ignored) {
      }

   }

   /**
    * Gives the form field name sent for a slot, e.g. slot 10 is ecom_transaction_amount and slot
    * 27 is test. The getters, setters and sendRequest share this numbering, and an index outside 0
    * to 27 gives an empty name.
    */
   private String fieldName(int i) {
      switch(i) {
      case 0:
         return "merchant_id";
      case 1:
         return "security_1";
      case 2:
         return "security_2";
      case 3:
         return "ecom_billto_online_ip";
      case 4:
         return "ecom_billto_postal_name_first";
      case 5:
         return "ecom_billto_postal_name_last";
      case 6:
         return "ecom_billto_postal_postalcode";
      case 7:
         return "ecom_billto_postal_countrycode";
      case 8:
         return "ecom_billto_telecom_phone_number";
      case 9:
         return "ecom_billto_online_email";
      case 10:
         return "ecom_transaction_amount";
      case 11:
         return "ecom_payment_card_number";
      case 12:
         return "ecom_payment_card_expdate_month";
      case 13:
         return "ecom_payment_card_expdate_year";
      case 14:
         return "invoice_number";
      case 15:
         return "product_description";
      case 16:
         return "client_id";
      case 17:
         return "currency";
      case 18:
         return "ecom_billto_postal_street_line1";
      case 19:
         return "ecom_billto_postal_street_line2";
      case 20:
         return "ecom_billto_postal_city";
      case 21:
         return "ecom_billto_postal_stateprov";
      case 22:
         return "misc_field_1";
      case 23:
         return "misc_field_2";
      case 24:
         return "misc_field_3";
      case 25:
         return "misc_field_4";
      case 26:
         return "misc_field_5";
      case 27:
         return "test";
      default:
         return "";
      }
   }

   /**
    * fields is cleared and resized to 28 null slots before the default setters run, since setItem
    * throws for an index at or past the size. The defaults are country code US, currency USD and
    * test off, and then the gateway address is set on the base.
    */
   public void initialize() throws ConnectionException {
      super.initialize();
      this.fields.clear();
      this.fields.setSize(28);
      this.clearResponse();
      this.setCountryCode("US");
      this.setCurrency("USD");
      this.setTest(false);
      super.setRequestUrl("https://api.precharge.net/charge/nsoftware");
   }

   public void clearResponse() throws ConnectionException {
      this.rawResponse.clear();
      this.responseCode.clear();
      this.fraudScore.clear();
      this.transactionId.clear();
   }

   /**
    * Must follow initialize and the setters. Builds the request from the current slots, sends it
    * and parses the reply. The response buffers are cleared first, so only the pairs present in
    * this reply are kept.
    */
   public void sendRequest() throws ConnectionException {
      this.clearResponse();
      // The count matches the size set by initialize and the indexes fieldName knows.
      int numFields = 28;

      int i;
      for(i = 0; i < numFields; ++i) {
         // A null slot reads as an empty string, so unset fields and fields set to an empty string
         // are both left out; with test off, slot 27 is empty and the test field is not sent.
         if(this.lengthOf(this.fields.getItem(i)) > 0) {
            this.addField(this.fieldName(i), this.fields.getItem(i));
         }
      }

      // The type field is added after the slots on every call, matching the comma-separated reply
      // that parseResponse reads.
      this.addField("type", "csv");
      this.sendHttp();
      // The reply is stored whole before parsing, so the Response property returns it even when
      // parseResponse throws.
      this.rawResponse.setValue(new String(this.readResponse()));
      this.parseResponse(this.rawResponse);
   }

   /**
    * Splits the reply at commas into name=value pairs, then acts on them in order. For
    * response=1,score=12,transaction=T7 it stores response code 1, fraud score 12 and transaction
    * id T7.
    */
   private void parseResponse(TextBuffer response) throws ConnectionException {
      StringList2 names = new StringList2();
      StringList2 values = new StringList2();
      TextBuffer buf = new TextBuffer();
      buf.setValue(response.value);

      int i;
      // Each pass takes the text up to the next comma, or the rest when no comma is left, then
      // skipChars(i + 1) drops that pair and its comma. On the last pair the skip is clamped,
      // which leaves the buffer empty and ends the loop.
      for(i = 0; buf.length() > 0; buf.skipChars(i + 1)) {
         TextBuffer pair = new TextBuffer();
         i = buf.indexOfChar(',');
         if(i == -1) {
            i = buf.length();
         }

         pair.appendLeft(buf.value, i);
         int equals = pair.indexOfChar('=');
         // A single pair without an equals sign rejects the whole reply with 502, before any field
         // is stored.
         if(equals == -1) {
            throw new ConnectionException(502, "Invalid response format.");
         }

         // The split is at the first equals sign, so a=b=c gives name a and value b=c.
         names.addTruncated(pair.value, equals);
         pair.skipChars(equals + 1);
         values.addItem(pair.value);
      }

      for(i = 0; i < names.size(); ++i) {
         // An error pair raises 501 at once, carrying the text that serverErrorMessage gives for
         // its value.
         if(!this.differs(names.getItem(i), "error")) {
            throw new ConnectionException(501, this.serverErrorMessage(values.getItem(i)));
         }

         if(!this.differs(names.getItem(i), "response")) {
            this.responseCode.setValue(values.getItem(i));
            // A response value of 2 raises 503 immediately, so score or transaction pairs after it
            // are not stored.
            if(!this.differs(this.responseCode.value, "2")) {
               throw new ConnectionException(503, "Transaction Rejected.");
            }
         } else if(!this.differs(names.getItem(i), "score")) {
            this.fraudScore.setValue(values.getItem(i));
         } else if(!this.differs(names.getItem(i), "transaction")) {
            this.transactionId.setValue(values.getItem(i));
         }
      }

      // A reply without a response code or a score is rejected with 502, even when it carried a
      // transaction id.
      if(this.responseCode.length() == 0) {
         throw new ConnectionException(502, "No response code returned from server.");
      } else if(this.fraudScore.length() == 0) {
         throw new ConnectionException(502, "No fraud score returned from server.");
      }
   }

   /**
    * Turns a server error number into its text, e.g. 131 gives the duplicate transaction message.
    * A value that is not a number, or a number not listed, gives an empty string, and the 501
    * exception then has no text.
    */
   private String serverErrorMessage(String code) {
      int number;
      try {
         number = Integer.parseInt(code);
      } catch (Exception e) {
         number = 0;
      }

      switch(number) {
      case 101:
         return "Server error 101: Invalid Request Method. For security reasons, all requests must be received using the POST command. GET request will be rejected and not processed.";
      case 102:
         return "Server error 102: Invalid Request URL. Requires SSL enabled, https:// Port 443";
      case 103:
         return "Server error 103: Invalid Security Code(s). Security codes do not match account verification.";
      case 104:
         return "Server error 104: Merchant Status Not Verified.";
      case 105:
         return "Server error 105: Merchant feed has been disabled by the merchant.";
      case 106:
         return "Server error 106: Invalid Request Type. Request must be submitted via a POST call, not GET.";
      case 107:
         return "Server error 107: Missing CustpmerIP Address.";
      case 108:
         return "Server error 108: Invalid CustomerIP Address Syntax.";
      case 109:
         return "Server error 109: Missing CustomerFirstName.";
      case 110:
         return "Server error 110: Invalid CustomerFirstName.";
      case 111:
         return "Server error 111: Missing CustomerLastName.";
      case 112:
         return "Server error 112: Invalid CustomerLastName.";
      case 113:
         return "Server error 113: Invalid CustomerAddress1.";
      case 114:
         return "Server error 114: Invalid CustomerAddress2.";
      case 115:
         return "Server error 115: Invalid CustomerCity.";
      case 116:
         return "Server error 116: Invalid CustomerState.";
      case 117:
         return "Server error 117: Invalid CustomerCountry.";
      case 118:
         return "Server error 118: Missing CustomerZip.";
      case 119:
         return "Server error 119: Invalid CustomerZip.";
      case 120:
         return "Server error 120: Missing CustomerPhone.";
      case 121:
         return "Server error 121: Invalid CustomerPhone.";
      case 122:
         return "Server error 122: Missing CardExpMonth.";
      case 123:
         return "Server error 123: Invalid CardExpMonth.";
      case 124:
         return "Server error 124: Missing CardExpYear.";
      case 125:
         return "Server error 125: Invalid CardExpYear.";
      case 126:
         return "Server error 126: Expired Credit Card.";
      case 127:
         return "Server error 127: Missing CardNumber.";
      case 128:
         return "Server error 128: Invalid CardNumber.";
      case 129:
         return "Server error 129: Missing CustomerEmail.";
      case 130:
         return "Server error 130: Invalid CustomerEmail.";
      case 131:
         return "Server error 131: Duplicate Transaction.";
      case 132:
         return "Server error 132: Invalid Transaction Amount. The transaction amount is less than $1.";
      case 133:
         return "Server error 133: Invalid Currency Code. Indicated code is not supported or is invalid.";
      case 998:
         return "Server error 998: An unknown error has occurred, please try again in 5 minutes.";
      case 999:
         return "Server error 999: Service Unavailable. A system error has occurred, please try again in 5 minutes.";
      default:
         return "";
      }
   }

   /**
    * Both read back an empty string until a reply has filled them.
    */
   public String getFraudScore() {
      return this.fraudScore.value;
   }

   public String getTransactionId() {
      return this.transactionId.value;
   }

   /**
    * Each getter returns the slot that fieldName assigns to its field, as an empty string when it
    * was never set.
    */
   public String getMerchantId() {
      return this.fields.getItem(0);
   }

   public String getSecurity1() {
      return this.fields.getItem(1);
   }

   public String getSecurity2() {
      return this.fields.getItem(2);
   }

   public String getOnlineIp() {
      return this.fields.getItem(3);
   }

   public String getFirstName() {
      return this.fields.getItem(4);
   }

   public String getLastName() {
      return this.fields.getItem(5);
   }

   public String getPostalCode() {
      return this.fields.getItem(6);
   }

   public String getCountryCode() {
      return this.fields.getItem(7);
   }

   public String getPhone() {
      return this.fields.getItem(8);
   }

   public String getEmail() {
      return this.fields.getItem(9);
   }

   public String getAmount() {
      return this.fields.getItem(10);
   }

   public String getCardNumber() {
      return this.fields.getItem(11);
   }

   public String getExpMonth() {
      return this.fields.getItem(12);
   }

   public String getExpYear() {
      return this.fields.getItem(13);
   }

   public String getInvoiceNumber() {
      return this.fields.getItem(14);
   }

   public String getProductDescription() {
      return this.fields.getItem(15);
   }

   public String getClientId() {
      return this.fields.getItem(16);
   }

   public String getCurrency() {
      return this.fields.getItem(17);
   }

   public String getStreet1() {
      return this.fields.getItem(18);
   }

   public String getStreet2() {
      return this.fields.getItem(19);
   }

   public String getCity() {
      return this.fields.getItem(20);
   }

   public String getState() {
      return this.fields.getItem(21);
   }

   public String getMiscField1() {
      return this.fields.getItem(22);
   }

   public String getMiscField2() {
      return this.fields.getItem(23);
   }

   public String getMiscField3() {
      return this.fields.getItem(24);
   }

   public String getMiscField4() {
      return this.fields.getItem(25);
   }

   public String getMiscField5() {
      return this.fields.getItem(26);
   }

   /**
    * setTest stores 1 or an empty string, so test is on exactly when slot 27 is non-empty.
    */
   public boolean isTest() {
      return this.lengthOf(this.fields.getItem(27)) > 0;
   }

   /**
    * Each setter writes the slot that fieldName assigns to its field and returns the result of
    * StringList2.setItem, which is always 0. It throws if initialize has not sized fields.
    */
   public int setMerchantId(String value) throws ConnectionException {
      return this.fields.setItem(0, value);
   }

   public int setSecurity1(String value) throws ConnectionException {
      return this.fields.setItem(1, value);
   }

   public int setSecurity2(String value) throws ConnectionException {
      return this.fields.setItem(2, value);
   }

   public int setOnlineIp(String value) throws ConnectionException {
      return this.fields.setItem(3, value);
   }

   public int setFirstName(String value) throws ConnectionException {
      return this.fields.setItem(4, value);
   }

   public int setLastName(String value) throws ConnectionException {
      return this.fields.setItem(5, value);
   }

   public int setPostalCode(String value) throws ConnectionException {
      return this.fields.setItem(6, value);
   }

   public int setCountryCode(String value) throws ConnectionException {
      return this.fields.setItem(7, value);
   }

   public int setPhone(String value) throws ConnectionException {
      return this.fields.setItem(8, value);
   }

   public int setEmail(String value) throws ConnectionException {
      return this.fields.setItem(9, value);
   }

   public int setAmount(String value) throws ConnectionException {
      return this.fields.setItem(10, value);
   }

   public int setCardNumber(String value) throws ConnectionException {
      // Dashes and spaces are removed before storing, e.g. 1234-5678 9012 becomes 123456789012.
      String cardNumber = value.replaceAll("-", "").replaceAll(" ", "");
      return this.fields.setItem(11, cardNumber);
   }

   public int setExpMonth(String value) throws ConnectionException {
      return this.fields.setItem(12, value);
   }

   public int setExpYear(String value) throws ConnectionException {
      return this.fields.setItem(13, value);
   }

   public int setInvoiceNumber(String value) throws ConnectionException {
      return this.fields.setItem(14, value);
   }

   public int setProductDescription(String value) throws ConnectionException {
      return this.fields.setItem(15, value);
   }

   public int setClientId(String value) throws ConnectionException {
      return this.fields.setItem(16, value);
   }

   public int setCurrency(String value) throws ConnectionException {
      return this.fields.setItem(17, value);
   }

   public int setStreet1(String value) throws ConnectionException {
      return this.fields.setItem(18, value);
   }

   public int setStreet2(String value) throws ConnectionException {
      return this.fields.setItem(19, value);
   }

   public int setCity(String value) throws ConnectionException {
      return this.fields.setItem(20, value);
   }

   public int setState(String value) throws ConnectionException {
      return this.fields.setItem(21, value);
   }

   public int setMiscField1(String value) throws ConnectionException {
      return this.fields.setItem(22, value);
   }

   public int setMiscField2(String value) throws ConnectionException {
      return this.fields.setItem(23, value);
   }

   public int setMiscField3(String value) throws ConnectionException {
      return this.fields.setItem(24, value);
   }

   public int setMiscField4(String value) throws ConnectionException {
      return this.fields.setItem(25, value);
   }

   public int setMiscField5(String value) throws ConnectionException {
      return this.fields.setItem(26, value);
   }

   public int setTest(boolean value) throws ConnectionException {
      return this.fields.setItem(27, value?"1":"");
   }

   /**
    * Slots are read through getItem, which never returns null, so this length check does not fail
    * on an unset slot.
    */
   private int lengthOf(String value) {
      return value.length();
   }

   /**
    * Exact, case-sensitive comparison; callers test !differs to mean equal.
    */
   private boolean differs(String value, String other) {
      return !value.equals(other);
   }

   /**
    * Serves the Response and ResponseCode properties read-only, routes URL to the gateway address
    * on set, and passes every other property to the base.
    */
   public String processConfig(PropertyTag tag) throws ConnectionException {
      if(tag.matches("Response")) {
         return tag.isQuery?this.rawResponse.value:"";
      } else if(tag.matches("ResponseCode")) {
         return tag.isQuery?this.responseCode.value:"";
      } else if(tag.matches("URL")) {
         if(tag.isQuery) {
            // A get of URL returns the base's requestUrl field, while a set goes to
            // setRequestUrl.
            return super.requestUrl;
         } else {
            this.setRequestUrl(tag.value);
            return "";
         }
      } else {
         return super.processConfig(tag);
      }
   }
}

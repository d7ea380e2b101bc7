/*
 * Builds, sends and parses credit-card transactions for numbered payment gateways, whose settings
 * come from the static GatewayTable.gateways array indexed by gatewayId. Callers fill the public
 * card, billing and merchant fields, choose a gateway with setGateway, then call submitTransaction
 * directly or through preAuthorize, creditTransaction, voidTransaction or markForSettlement.
 * submitTransaction maps field slots 0 to 22, read through getFieldValue, onto request fields or
 * an XML body, sends the request by HTTP, a raw send or a socket, and hands the reply to
 * parseResponse, which fills the inherited responseField0 to responseField6. The inherited item
 * list holds the gateway's extra parameters and any special fields, and several operations add
 * items or switch transactionType for one call before restoring them. setAimVersion and
 * resetFields write into the static table, so those changes reach every instance.
 */
package TortaRel;

/**
 * Relies on GatewayBase for the item lists, request fields, response fields and transport calls; a
 * request slot n here always means the value getFieldValue(n) returns and the name at
 * requestFieldNames[n].
 */
public class GatewayRequest extends GatewayBase {
	/**
	 * Card type codes 0 to 7 are the exact range setCardType accepts, and each one indexes a
	 * gateway's typeNames array when the request is built.
	 */
	public static final int CARD_TYPE_0 = 0;
	public static final int CARD_TYPE_1 = 1;
	public static final int CARD_TYPE_2 = 2;
	public static final int CARD_TYPE_3 = 3;
	public static final int CARD_TYPE_4 = 4;
	public static final int CARD_TYPE_5 = 5;
	public static final int CARD_TYPE_6 = 6;
	public static final int CARD_TYPE_7 = 7;
	/**
	 * Transaction type codes 0 to 6 are the range setTransactionType accepts; in the code below, 1
	 * is sent by preAuthorize, 2 by markForSettlement, 3 by creditTransaction, 4 by
	 * voidTransaction, and 5 selects the voice-auth parts of some XML templates.
	 */
	public static final int TRANSACTION_TYPE_0 = 0;
	public static final int TRANSACTION_TYPE_1 = 1;
	public static final int TRANSACTION_TYPE_2 = 2;
	public static final int TRANSACTION_TYPE_3 = 3;
	public static final int TRANSACTION_TYPE_4 = 4;
	public static final int TRANSACTION_TYPE_5 = 5;
	public static final int TRANSACTION_TYPE_6 = 6;
	public static final int FIELD_SLOT_7 = 7;
	public static final int FIELD_SLOT_8 = 8;
	public static final int FIELD_SLOT_9 = 9;
	public static final int FIELD_SLOT_10 = 10;
	public static final int FIELD_SLOT_11 = 11;
	public static final int FIELD_SLOT_12 = 12;
	public static final int FIELD_SLOT_13 = 13;
	public static final int FIELD_SLOT_14 = 14;
	public static final int FIELD_SLOT_15 = 15;
	public static final int FIELD_SLOT_16 = 16;
	public static final int FIELD_SLOT_17 = 17;
	public static final int FIELD_SLOT_18 = 18;
	public static final int FIELD_SLOT_19 = 19;
	public static final int FIELD_SLOT_20 = 20;
	public static final int FIELD_SLOT_21 = 21;
	public static final int FIELD_SLOT_22 = 22;
	public static final int FIELD_SLOT_23 = 23;
	/**
	 * Every public string field starts empty, and buildFieldValues skips empty slots for all
	 * gateways except 49, so an unset field simply stays out of a form-style request.
	 */
	public String cardExpMonth;
	/**
	 * Holds two digits 00 to 99 when set through setCardExpYear; buildFieldValues prefixes 20 for
	 * some gateways to send four digits.
	 */
	public String cardExpYear;
	/**
	 * In validating mode this holds the number as the validator returns it, not as the caller
	 * passed it, and its detected type is copied into cardType.
	 */
	public String cardNumber;
	public String cardCvv;
	public String billingAddress;
	public String billingCity;
	public String billingCountry;
	public String billingEmail;
	public String billingFax;
	public String billingFirstName;
	public String customerId;
	public String billingLastName;
	public String billingPhone;
	public String billingState;
	public String billingZip;
	public String orderId;
	/**
	 * Sent in slot 16 and also fed into the response hash check for gateway ids 1, 15, 16, 17 and
	 * 18.
	 */
	public String merchantAccount;
	public String merchantPassphrase;
	public String merchantAlias;
	/**
	 * Passed through as text; gateways 24, 25, 27, 29, 35 and 39 reject any value containing a
	 * decimal point, so 1250 is accepted and 12.50 is refused.
	 */
	public String transactionAmount;
	public String comments;
	public String referenceTransId;
	/**
	 * These three ints index table arrays (typeNames, the gateways array itself,
	 * transactionTypes); the setters keep them inside the ranges those arrays are read with.
	 */
	public int cardType;
	public int gatewayId;
	public int transactionType;
	/**
	 * Loaded from the table by setGateway; some credit, void and settle branches overwrite it for
	 * a single call.
	 */
	public String gatewayUrl;
	public String testMode;
	public String timeZone;
	public String authCode;
	public String testModeFlag;
	/**
	 * Read only when building gateway 27's XML, and only when cardCvv is empty.
	 */
	private String cvv2Indicator;
	/**
	 * Set through the ValidateCardNumber config key; decides whether setCardNumber runs the
	 * validator or stores the number as given.
	 */
	private boolean validateCardNumber;
	/**
	 * Entry 0 is a filler so a month number indexes its own name, e.g. "03" parses to 3 and maps
	 * to March; used for gateways 8 and 53.
	 */
	private static final String[] monthNames = { "00", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };
	/**
	 * Shared by setCardNumber and validateFields; validateFields reads its luhnValid, expiryValid
	 * and cardType results after validate runs.
	 */
	private CreditCard cardValidator;
	/**
	 * Filled by setMessage; submitTransaction uses it as the error text when a connection fails
	 * with code 151, and gateway 11 parses its reply from it.
	 */
	private String resultMessage;
	/**
	 * Stays null unless the owner implements ErrorListener, in which case fireError forwards to
	 * it.
	 */
	private ErrorListener errorListener;
	
	/**
	 * Leaves gatewayId at 0, which submitTransaction treats as no gateway selected, so setGateway
	 * must run before any transaction is sent.
	 */
	public GatewayRequest(Object owner, Object context) {
		super(owner, context);
		cardExpMonth = "";
		cardExpYear = "";
		cardNumber = "";
		cardCvv = "";
		billingAddress = "";
		billingCity = "";
		billingCountry = "";
		billingEmail = "";
		billingFax = "";
		billingFirstName = "";
		customerId = "";
		billingLastName = "";
		billingPhone = "";
		billingState = "";
		billingZip = "";
		orderId = "";
		merchantAccount = "";
		merchantPassphrase = "";
		merchantAlias = "";
		transactionAmount = "";
		comments = "";
		referenceTransId = "";
		cardType = 0;
		gatewayId = 0;
		transactionType = 0;
		gatewayUrl = "";
		testMode = "";
		timeZone = "";
		authCode = "";
		testModeFlag = "";
		cvv2Indicator = "";
		validateCardNumber = true;
		// The validator gets a null owner and a fresh context object, so it works on its own state
		// only.
		cardValidator = new CreditCard(null, new Object());
		resultMessage = "";
		ownsFields = true;
		// Errors reach a listener only through this cast; with any other owner fireError does
		// nothing.
		if (owner instanceof ErrorListener)
			errorListener = (ErrorListener)owner;
	}
	
	/**
	 * Empty input clears the month; other input is parsed as an int, so non-numeric text throws
	 * NumberFormatException before any range check, and 0 or 13 raise error 503.
	 */
	public void setCardExpMonth(String value) throws ConnectionException {
		String errmsg;
		if (value.equals("")) {
			cardExpMonth = "";
			return;
		}
		// Parsing drops leading zeros, so "011" and "11" both end up as 11.
		int intval = Integer.parseInt(value);
		if (intval < 1 || intval > 12) {
			errmsg = "CardExpMonth must be between 01 and 12.";
			throw new GatewayException(503);
		}
		// Pads to two digits: 3 becomes "03" while 11 stays "11".
		cardExpMonth = (new StringBuilder(String.valueOf(String.valueOf(intval >= 10 ? "" : "0")))).append(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(intval)))).append("")))
				.toString();
	}
	
	/**
	 * Empty input clears the year; otherwise the value must be a two-digit year or a four-digit
	 * year from 2000 to 2099, and anything else raises error 503.
	 */
	public void setCardExpYear(String value) throws ConnectionException {
		String errmsg;
		if (value.equals("")) {
			cardExpYear = "";
			return;
		}
		int intval = Integer.parseInt(value);
		// Four-digit years lose 2000 here, so every accepted value lands in 0 to 99 before the
		// range check.
		if (intval >= 2000 && intval <= 2099)
			intval -= 2000;
		// Values such as 1999 or 150 are outside both forms and are rejected here.
		if (intval < 0 || intval > 99) {
			errmsg = "Out of range (CardExpYear must be between 00 and 99).";
			throw new GatewayException(503);
		}
		// Pads to two digits, so an input of 7 is stored as "07".
		cardExpYear = (new StringBuilder(String.valueOf(String.valueOf(intval >= 10 ? "" : "0")))).append(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(intval)))).append("")))
				.toString();
	}
	
	/**
	 * Null becomes empty. In either mode the stored number decides cardType through
	 * detectCardType, and setCardType throws if the detected code falls outside 0 to 7.
	 */
	public void setCardNumber(String value) throws ConnectionException {
		if (value == null)
			value = "";
		// With validation switched off by config, the text is stored exactly as passed.
		if (!validateCardNumber) {
			cardNumber = value;
			setCardType(cardValidator.detectCardType(cardNumber));
			return;
		}
		// The validator receives the raw text and keeps its own normalised copy in
		// cardValidator.cardNumber.
		cardValidator.setCardNumber(value);
		try {
			cardValidator.validate();
		}
		catch (GatewayException e1) {
			// Only error 502 from validate reaches the caller; any other validation error is
			// swallowed, and the number is still stored.
			if (e1.errorCode == 502)
				throw e1;
		} finally {
			// Runs even when error 502 is being rethrown, so cardNumber and cardType always
			// reflect the latest input.
			cardNumber = cardValidator.cardNumber;
			setCardType(cardValidator.detectCardType(cardNumber));
		}
	}
	
	public String getGatewayUrl() {
		return gatewayUrl;
	}
	
	/**
	 * Approval is a case-insensitive match of responseField0 against any non-null code in the
	 * current gateway's approvalCodes; with no match, or an empty list, the result is false.
	 */
	public boolean isApprovedResponse() {
		String approvals[] = GatewayTable.gateways[gatewayId].approvalCodes;
		String thisVal = super.responseField0;
		for (int i = 0; i < approvals.length; i++)
			if (approvals[i] != null && approvals[i].equalsIgnoreCase(thisVal))
				return true;
		return false;
	}
	
	/**
	 * Valid ids are 0 to 53 with a table entry, minus 10, 2, 11 and 7, which are refused with the
	 * messages shown. resetFields calls this with 0, so entry 0 must exist for a reset to succeed.
	 */
	public void setGateway(int value) throws ConnectionException {
		String errmsg;
		if (value < 0 || value >= 54 || GatewayTable.gateways[value] == null) {
			errmsg = "Invalid Gateway (Please see help file for valid values).";
			throw new GatewayException(503, errmsg);
		}
		if (value == 10) {
			errmsg = "Pay Flow Pro not supported by CymeLor Java Edition.";
			throw new GatewayException(500, errmsg);
		}
		if (value == 2) {
			errmsg = "This gateway is no longer in service. Please use gwTransFirst (50) instead.";
			throw new GatewayException(503, errmsg);
		}
		if (value == 11) {
			errmsg = "This gateway is no longer in service. PayReady merchants have been switched to gwAuthorizeNet (1) accounts.";
			throw new GatewayException(503, errmsg);
		}
		if (value == 7) {
			errmsg = "This gateway is no longer in service.";
			throw new GatewayException(503, errmsg);
		}
		gatewayId = value;
		// applyGatewayFields empties the item list before loading this gateway's extra parameters,
		// so special fields must be added after setGateway or they are lost.
		applyGatewayFields();
		// Id 0 means no gateway and leaves the URL empty; any other id takes the URL stored in its
		// table entry.
		if (value == 0)
			gatewayUrl = "";
		else
			gatewayUrl = GatewayTable.gateways[value].gatewayUrl;
	}
	
	/**
	 * Anything outside 0 to 6 raises error 503 and leaves the previous type unchanged.
	 */
	public void setTransactionType(int value) throws ConnectionException {
		String errmsg;
		if (value < 0 || value >= 7) {
			errmsg = "Invalid Transaction Type (Please see help file for valid values).";
			throw new GatewayException(503, errmsg);
		}
		transactionType = value;
	}
	
	/**
	 * Unlike setTransactionType, a rejected value does not leave the old type: cardType is reset
	 * to 0 before error 503 is thrown.
	 */
	public void setCardType(int value) throws ConnectionException {
		String errmsg;
		if (value < 0 || value >= 8) {
			// The reset happens before the throw, so a failed detection in setCardNumber leaves
			// cardType at 0.
			cardType = 0;
			errmsg = "Invalid card type. See the documentation for a list of valid card types.";
			throw new GatewayException(503, errmsg);
		}
		cardType = value;
	}
	
	/**
	 * Sends a refund of amount against refTransId. Most gateways use runTransaction with type 3;
	 * the listed ids first add special items, switch the URL or strip the request down.
	 */
	public void creditTransaction(String refTransId, String amount) throws ConnectionException {
		int i = 0;
		String errmsg;
		switch (gatewayId) {
			// Gateway 24 marks the request with DbCr = C, updating an existing DbCr item instead
			// of adding a second one, then sends type 2 with the original number in OrigTranNum.
			// The items and type 2 remain set after the call.
			case 24: // '\030'
				i = super.itemNames.indexOf("DbCr");
				if (i == -1)
					addItem("DbCr", "C");
				else
					super.itemValues.set(i, "C");
				addItem("OrigTranNum", refTransId);
				setTransactionType(2);
				submitTransaction();
				break;
			
			// Gateway 25 clears card and billing fields and all items so the refund carries only
			// reference and amount; applyGatewayFields then reloads the gateway's extra
			// parameters, but the cleared fields stay empty.
			case 25: // '\031'
				clearTransactionFields();
				resizeItems(0);
				runTransaction(3, refTransId, amount);
				applyGatewayFields();
				break;
			
			// Gateway 38 needs three special fields already in the item list; error 511 names the
			// first one missing, checked in the order shown.
			case 38: // '&'
				if (super.itemNames.indexOf("RelatedSecurityKey") == -1) {
					errmsg = "'RelatedSecurityKey' Special Field must be set.";
					throw new GatewayException(511, errmsg);
				}
				if (super.itemNames.indexOf("RelatedTXAuthNo") == -1) {
					errmsg = "'RelatedTXAuthNo' Special Field must be set. (ResponseApprovalCode)";
					throw new GatewayException(511, errmsg);
				}
				if (super.itemNames.indexOf("RelatedVendorTXCode") == -1) {
					errmsg = "'RelatedVendorTXCode' Special Field must be set. (InvoiceNumber)";
					throw new GatewayException(511, errmsg);
				}
				// The reference travels as the RelatedVPSTxID item, so runTransaction gets an
				// empty reference; the closing applyGatewayFields call removes this item again.
				addItem("RelatedVPSTxID", refTransId);
				gatewayUrl = "https://ukvpstest.protx.com/vps200/dotransaction.dll?service=VendorRefundTx";
				runTransaction(3, "", amount);
				applyGatewayFields();
				break;
			
			// Gateways 21 and 37 carry the refund in a CreditAmount item and blank the amount
			// slot; referenceTransId is set directly because submitTransaction, not
			// runTransaction, does the send.
			case 21: // '\025'
			case 37: // '%'
				gatewayUrl = "https://webservices.primerchants.com/billing/TransactionCentral/voidcreditcconline.asp?";
				transactionAmount = "";
				referenceTransId = refTransId;
				addItem("CreditAmount", amount);
				submitTransaction();
				// Takes back the CreditAmount item added above and the reference, so neither
				// carries into the next request; if submitTransaction throws, this cleanup is
				// skipped.
				super.itemNames.removeLast();
				super.itemValues.removeLast();
				referenceTransId = "";
				break;
			
			// Gateway 14 selects the operation with a mode item and sends it as type 1; the mode
			// item is removed once the call returns.
			case 14: // '\016'
				addItem("mode", "return");
				runTransaction(1, refTransId, amount);
				super.itemNames.removeLast();
				super.itemValues.removeLast();
				break;
			
			// Gateway 50 uses a dedicated refund URL with the reference passed in orderId;
			// setGateway(50) afterwards restores the table URL and extra parameters.
			case 50: // '2'
				gatewayUrl = "https://epaysecure.transfirst.com/eLink/creditpd.asp";
				orderId = refTransId;
				runTransaction(3, "", amount);
				setGateway(50);
				break;
			
			// All other gateways send type 3 with the reference in slot 22 and the amount in slot
			// 18.
			default:
				runTransaction(3, refTransId, amount);
				break;
		}
	}
	
	/**
	 * Voids refTransId. Gateways 30, 40, 42, 43 and 51 resend the current transactionAmount; the
	 * default sends an empty amount.
	 */
	public void voidTransaction(String refTransId) throws ConnectionException {
		String errmsg;
		switch (gatewayId) {
			// These five ids resend whatever amount is already in transactionAmount along with the
			// reference.
			case 30: // '\036'
			case 40: // '('
			case 42: // '*'
			case 43: // '+'
			case 51: // '3'
				runTransaction(4, refTransId, transactionAmount);
				break;
			
			// Gateway 50 wipes the caller's card, billing and order fields for good so the void
			// carries only the reference, then setGateway(50) reloads the table URL and items.
			case 50: // '2'
				cardExpMonth = "";
				cardExpYear = "";
				setCardNumber("");
				cardCvv = "";
				billingAddress = "";
				billingCity = "";
				billingEmail = "";
				billingFirstName = "";
				customerId = "";
				billingPhone = "";
				billingState = "";
				billingZip = "";
				orderId = "";
				transactionAmount = "";
				comments = "";
				gatewayUrl = "https://epaysecure.transfirst.com/eLink/voidpd.asp";
				runTransaction(4, refTransId, "");
				setGateway(50);
				break;
			
			// Same mode-item pattern as the credit path, with mode set to void and no amount.
			case 14: // '\016'
				addItem("mode", "void");
				runTransaction(1, refTransId, "");
				super.itemNames.removeLast();
				super.itemValues.removeLast();
				break;
			
			// Gateway 36 carries the reference in a TransactionID item rather than slot 22, and
			// the item is dropped after the send.
			case 36: // '$'
				addItem("TransactionID", refTransId);
				runTransaction(4, "", "");
				super.itemNames.removeLast();
				super.itemValues.removeLast();
				break;
			
			// Gateway 38 needs the SecurityKey and TxAuthNo special fields before the abort
			// request is sent; applyGatewayFields then drops any special fields.
			case 38: // '&'
				if (super.itemNames.indexOf("SecurityKey") == -1) {
					errmsg = "'RelatedSecurityKey' Special Field must be set.";
					throw new GatewayException(511, errmsg);
				}
				if (super.itemNames.indexOf("TxAuthNo") == -1) {
					errmsg = "'TxAuthNo' Special Field must be set. (ResponseApprovalCode)";
					throw new GatewayException(511, errmsg);
				}
				gatewayUrl = "https://ukvpstest.protx.com/vps200/dotransaction.dll?service=VendorAbortTx";
				runTransaction(4, refTransId, "");
				applyGatewayFields();
				break;
			
			// Gateways 44 and 45 need the original authorization code as a special field; without
			// it error 511 is raised before anything changes.
			case 44: // ','
			case 45: // '-'
				int i = super.itemNames.indexOf("pg_original_authorization_code");
				if (i == -1) {
					errmsg = "'pg_original_authorization_code' Special Field must be set.";
					throw new GatewayException(511, errmsg);
				}
				// Item setters count from 1, as the loops over getItemCount show, so i + 1
				// addresses the same item the 0-based indexOf found, and the pg_avs_method item is
				// blanked by name and value.
				i = super.itemNames.indexOf("pg_avs_method");
				if (i != -1) {
					setItemName(i + 1, "");
					setItemValue(i + 1, "");
				}
				// Clears card and billing data so none of it goes into the void; setCardNumber("")
				// also re-detects cardType from the empty number.
				cardExpMonth = "";
				cardExpYear = "";
				setCardNumber("");
				billingEmail = "";
				billingCity = "";
				setCardNumber("");
				billingState = "";
				billingLastName = "";
				billingAddress = "";
				billingPhone = "";
				billingFirstName = "";
				billingZip = "";
				billingEmail = "";
				cardCvv = "";
				customerId = "";
				orderId = "";
				runTransaction(4, refTransId, "");
				break;
			
			default:
				runTransaction(4, refTransId, "");
				break;
		}
	}
	
	/**
	 * Captures an earlier authorization transactionId for amount. The default sends type 2; the
	 * listed ids add items, change the URL or send another type.
	 */
	public void markForSettlement(String transactionId, String amount) throws ConnectionException {
		String errmsg;
		switch (gatewayId) {
			case 14: // '\016'
				addItem("mode", "mark");
				runTransaction(1, transactionId, amount);
				super.itemNames.removeLast();
				super.itemValues.removeLast();
				break;
			
			// Gateway 24 sends the capture as type 0 with OrigTranNum and then leaves
			// transactionType at 1; transactionAmount keeps the captured amount.
			case 24: // '\030'
				addItem("OrigTranNum", transactionId);
				transactionAmount = amount;
				setTransactionType(0);
				submitTransaction();
				super.itemNames.removeLast();
				super.itemValues.removeLast();
				setTransactionType(1);
				break;
			
			// Same stripped-down request as gateway 25's refund, sent as type 2.
			case 25: // '\031'
				clearTransactionFields();
				resizeItems(0);
				runTransaction(2, transactionId, amount);
				applyGatewayFields();
				break;
			
			// Gateway 40 sends a type 0 request whose postonly item names the transaction to
			// capture; the trailing applyGatewayFields removes that item.
			case 40: // '('
				addItem("postonly", transactionId);
				runTransaction(0, "", amount);
				applyGatewayFields();
				break;
			
			// Gateway 50 blanks the card, billing and order fields, puts the amount in a
			// SettlementAmount item and sends to the settle URL; setGateway(50) then drops the
			// item and restores the URL.
			case 50: // '2'
				cardExpMonth = "";
				cardExpYear = "";
				setCardNumber("");
				cardCvv = "";
				billingAddress = "";
				billingCity = "";
				billingEmail = "";
				billingFirstName = "";
				customerId = "";
				billingPhone = "";
				billingState = "";
				billingZip = "";
				orderId = "";
				transactionAmount = "";
				comments = "";
				gatewayUrl = "https://epaysecure.transfirst.com/eLink/settlePD.asp";
				addItem("SettlementAmount", amount);
				runTransaction(2, transactionId, "");
				setGateway(50);
				break;
			
			// Gateway 38 needs SecurityKey and TxAuthNo special fields for a release request; the
			// order of the two checks decides which error is raised.
			case 38: // '&'
				if (super.itemNames.indexOf("SecurityKey") == -1) {
					errmsg = "'SecurityKey' Special Field must be set.";
					throw new GatewayException(511, errmsg);
				}
				if (super.itemNames.indexOf("TxAuthNo") == -1) {
					errmsg = "'TxAuthNo' Special Field must be set. (ResponseApprovalCode)";
					throw new GatewayException(511, errmsg);
				}
				gatewayUrl = "https://ukvpstest.protx.com/vps200/dotransaction.dll?service=VendorReleaseTx";
				runTransaction(2, transactionId, amount);
				applyGatewayFields();
				break;
			
			// Same preparation as the void path for gateways 44 and 45, then sent as type 2 with
			// no amount.
			case 44: // ','
			case 45: // '-'
				int i = super.itemNames.indexOf("pg_original_authorization_code");
				if (i == -1) {
					errmsg = "'pg_original_authorization_code' Special Field must be set.";
					throw new GatewayException(511, errmsg);
				}
				i = super.itemNames.indexOf("pg_avs_method");
				if (i != -1) {
					setItemName(i + 1, "");
					setItemValue(i + 1, "");
				}
				cardExpMonth = "";
				cardExpYear = "";
				setCardNumber("");
				billingEmail = "";
				billingCity = "";
				setCardNumber("");
				billingState = "";
				billingLastName = "";
				billingAddress = "";
				billingPhone = "";
				billingFirstName = "";
				billingZip = "";
				billingEmail = "";
				cardCvv = "";
				customerId = "";
				orderId = "";
				runTransaction(2, transactionId, "");
				break;
			
			default:
				runTransaction(2, transactionId, amount);
				break;
		}
	}
	
	/**
	 * Sends one request with a temporary type, reference and amount. The old type is restored and
	 * the reference cleared only when submitTransaction returns normally, and transactionAmount
	 * keeps amount afterwards.
	 */
	private void runTransaction(int trxType, String refTransId, String amount) throws ConnectionException {
		int old = transactionType;
		setTransactionType(trxType);
		referenceTransId = refTransId;
		transactionAmount = amount;
		submitTransaction();
		// The saved type already passed validation, so restoring it through the setter cannot fail
		// here.
		setTransactionType(old);
		referenceTransId = "";
	}
	
	/**
	 * The type is switched to 1 for this call only; the finally block writes the saved value back
	 * even when the send fails.
	 */
	public void preAuthorize() throws ConnectionException {
		int old = transactionType;
		setTransactionType(1);
		try {
			submitTransaction();
		} finally {
			transactionType = old;
		}
	}
	
	/**
	 * Assigns the fields directly, so cardType is not re-detected; merchant, order, amount and
	 * comment fields are left as they are.
	 */
	private void clearTransactionFields() {
		cardExpMonth = "";
		cardExpYear = "";
		cardNumber = "";
		billingFirstName = "";
		billingLastName = "";
		billingAddress = "";
		billingCity = "";
		billingState = "";
		billingZip = "";
		billingCountry = "";
		cardCvv = "";
		billingPhone = "";
		billingEmail = "";
	}
	
	/**
	 * Order of steps: check a gateway is set, clear old request fields, build new ones from the
	 * slots, add gateway-specific fields, choose a transport, send, then read and parse the reply
	 * into the response fields.
	 */
	public void submitTransaction() throws ConnectionException {
		super.token = null;
		// Gateway 0 is the state after construction or resetFields, and nothing can be sent until
		// setGateway picks a real one.
		if (gatewayId == 0) {
			String errmsg = "Must specify gateway";
			throw new GatewayException(510, errmsg);
		}
		// Request fields from the last call are cleared first, so fields from two transactions
		// never mix.
		clearFields();
		setPhase(0);
		// The referer is read before setLevel and setOption and written back after them, so the
		// caller's value survives those calls.
		String ref = referer;
		setLevel(2);
		setOption(0);
		setReferer(ref);
		// Fields are built before gateway-specific ones because gateways 44 and 45 assemble their
		// request body from the pairs already present.
		buildFieldValues();
		applyGatewaySpecificFields();
		// Gateway 10 ends here with error 510; setGateway already refuses id 10, so this branch is
		// reached only if gatewayId was set another way.
		if (gatewayId == 10) {
			rejectPayFlowPro();
			return;
		}
		if (gatewayId == 46) {
			rejectCyberSource();
			return;
		}
		// Gateways 28 and 41 need output mode 1; applyGatewaySpecificFields also sets it for them.
		if (gatewayId == 28)
			outputMode = 1;
		if (gatewayId == 41)
			outputMode = 1;
		// getGatewayUrl returns the field as it stands, including any URL a credit, void or settle
		// branch placed there for this call.
		setRequestUrl(getGatewayUrl());
		// No retries and no delay, so a single failure ends the attempt.
		setMaxRetries(0);
		setRetryDelay(0);
		try {
			// Gateways 29, 44, 45, 47, 48 and 52 send their prepared body with sendRaw(2);
			// gateways 30, 42, 43 and 51 use a socket; all others use sendHttp.
			if (gatewayId == 29 || gatewayId == 44 || gatewayId == 45 || gatewayId == 47 || gatewayId == 48 || gatewayId == 52) {
				sendRaw(2);
			} else if (gatewayId == 30 || gatewayId == 42 || gatewayId == 43 || gatewayId == 51) {
				// these gateways are reached over a raw socket at host[:port], default port 1129
				String addr = getGatewayUrl();
				int port = 0;
				int protocolLoc = addr.indexOf("://");
				int addrIndex = protocolLoc >= 0 ? protocolLoc + 3 : 0;
				// The port is taken from the last colon, so the URL may carry a scheme as long as
				// a port follows it.
				int colon = addr.lastIndexOf(":");
				if (colon == -1)
					port = 1129;
				else
					port = Integer.parseInt(addr.substring(colon + 1));
				String host = addr.substring(addrIndex, colon == -1 ? addr.length() : colon);
				socketType = 2;
				socketMode = 1;
				setSocketMode(1);
				connect(host, port);
				// If connecting to the host fails, the connection is closed before the exception
				// is rethrown, so no half-open socket is left behind.
				try {
					connectTo(connectHost);
				}
				catch (ConnectionException e) {
					closeConnection(false);
					throw e;
				}
				finishConnect();
			} else {
				sendHttp();
			}
		}
		catch (ConnectionException e1) {
			// Only error 151 is tolerated. For gateways other than 11, a message saved by
			// setMessage becomes the error message and parsing continues; without such a message
			// the error is rethrown. Gateway 11 always continues, because its reply is parsed from
			// resultMessage.
			if (e1.errorCode != 151)
				throw e1;
			if (gatewayId != 11) {
				if (resultMessage.length() <= 0)
					throw e1;
				setErrorMessage(resultMessage);
			}
		}
		// The reply becomes a String in the platform charset and is turned back into bytes for
		// parseResponse.
		lastResponse = new String(readResponse());
		parseResponse(lastResponse.getBytes());
	}
	
	private void rejectPayFlowPro() throws ConnectionException {
		throw new GatewayException(510, "PayFlowPro is not supported by CymeLor Java Edition.");
	}
	
	/**
	 * Handles config keys: a query returns the current value, a set stores entry.value and returns
	 * empty. Names are tested in the order below, and unmatched ones fall through to GatewayBase.
	 */
	public String processConfig(PropertyTag entry) throws ConnectionException {
		// This key reads or writes the protocol version string kept in the table for gateway
		// entries 1 and 15 to 18, through getAimVersion and setAimVersion.
		if (entry.matches("Authorize.Net")) {
			if (entry.isQuery)
				return getAimVersion();
			else
				setAimVersion(entry.value);
			return "";
		}
		// This key maps to getGatewayName/setGatewayName, which keep the value as bytes in
		// responseBytes; parseResponse uses those bytes as the hash secret.
		if (entry.matches("AIMHashSecret")) {
			if (entry.isQuery)
				return getGatewayName();
			else
				setGatewayName(entry.value);
			return "";
		}
		if (entry.matches("Referer")) {
			if (entry.isQuery)
				return referer;
			else
				setReferer(entry.value);
			return "";
		}
		if (entry.matches("MerchantAlias")) {
			if (entry.isQuery)
				return merchantAlias;
			else
				merchantAlias = entry.value;
			return "";
		}
		if (entry.matches("PayFuseTestMode")) {
			if (entry.isQuery)
				return testMode;
			else
				testMode = entry.value;
			return "";
		}
		if (entry.matches("AuthCode")) {
			if (entry.isQuery)
				return authCode;
			else
				authCode = entry.value;
			return "";
		}
		if (entry.matches("TimeZone")) {
			if (entry.isQuery)
				return timeZone;
			else
				timeZone = entry.value;
			return "";
		}
		if (entry.matches("TestMode")) {
			if (entry.isQuery)
				return testModeFlag;
			else
				testModeFlag = entry.value;
			return "";
		}
		// Queries answer with the text True or False; a set goes through entry.asBoolean.
		if (entry.matches("ValidateCardNumber")) {
			if (entry.isQuery)
				return validateCardNumber ? "True" : "False";
			else
				validateCardNumber = entry.asBoolean();
			return "";
		}
		if (entry.matches("CVV2Indicator")) {
			if (entry.isQuery)
				return cvv2Indicator;
			else
				cvv2Indicator = entry.value;
			return "";
		}
		// Keys not handled here go to GatewayBase.processConfig, whose result is returned
		// unchanged.
		return super.processConfig(entry);
	}
	
	/**
	 * Maps the stored version of entry 1: "3.1" gives AIM, "3.0" gives Weblink, and any other
	 * value gives an empty string.
	 */
	public String getAimVersion() {
		String result = GatewayTable.gateways[1].extraParams[1];
		if (result.equals("3.1"))
			return "AIM";
		if (result.equals("3.0"))
			return "Weblink";
		else
			return "";
	}
	
	/**
	 * Accepts only AIM or Weblink, storing "3.1" or "3.0"; any other text raises error 202 and
	 * leaves the table unchanged.
	 */
	public void setAimVersion(String value) throws ConnectionException {
		String result;
		if (value.equals("AIM"))
			result = "3.1";
		else if (value.equals("Weblink"))
			result = "3.0";
		else
			throw new ConnectionException(202, "XVersion must be either AIM or Weblink.");
		// Writes the same version into entries 1, 18, 15, 16 and 17, the ids parseResponse handles
		// as one group; the table is static, so every instance sees the change.
		GatewayTable.gateways[1].extraParams[1] = result;
		GatewayTable.gateways[18].extraParams[1] = result;
		GatewayTable.gateways[15].extraParams[1] = result;
		GatewayTable.gateways[16].extraParams[1] = result;
		GatewayTable.gateways[17].extraParams[1] = result;
	}
	
	/**
	 * Returns the stored secret bytes as text, so config queries read back what was set.
	 */
	public String getGatewayName() {
		return ByteUtils.toText(super.responseBytes);
	}
	
	/**
	 * Stores the text as bytes in responseBytes; parseResponse skips the hash check while these
	 * bytes are empty.
	 */
	public void setGatewayName(String gatewayName) {
		super.responseBytes = ByteUtils.toBytes(gatewayName);
	}
	
	/**
	 * Runs the validator on the current month, year and number, then reports by its result flags
	 * in a fixed order: a failed Luhn check gives 504, then a bad expiry 506, then an unknown card
	 * type 507.
	 */
	public void validateFields() throws ConnectionException {
		super.token = null;
		// Exceptions from the validator are swallowed, so only the flags it sets decide which
		// error, if any, is raised.
		try {
			cardValidator.setExpMonth(cardExpMonth);
			cardValidator.setExpYear(cardExpYear);
			cardValidator.setCardNumber(cardNumber);
			cardValidator.validate();
		}
		catch (ConnectionException ex) {
		}
		// All three checks must pass for the method to return normally.
		if (!cardValidator.luhnValid) {
			throw new GatewayException(504);
		}
		if (!cardValidator.expiryValid) {
			throw new GatewayException(506);
		}
		if (cardValidator.cardType == 0)
			throw new GatewayException(507);
		else
			return;
	}
	
	/**
	 * Returns the object to defaults: no gateway, empty items and fields, type 0, card type 0,
	 * empty secret and referer.
	 */
	public void resetFields() throws ConnectionException {
		setGateway(0);
		setLevel(2);
		setPhase(0);
		resizeItems(0);
		clearFields();
		// The month and year go back to "01" and "00" rather than empty, so the expiry slots are
		// not empty after a reset.
		setCardExpMonth("01");
		setCardExpYear("00");
		setCardNumber("");
		cardCvv = "";
		billingAddress = "";
		billingCity = "";
		billingCountry = "";
		billingEmail = "";
		billingFax = "";
		billingFirstName = "";
		customerId = "";
		billingLastName = "";
		billingPhone = "";
		billingState = "";
		billingZip = "";
		orderId = "";
		merchantAccount = "";
		merchantPassphrase = "";
		transactionAmount = "";
		comments = "";
		setTransactionType(0);
		setCardType(0);
		referenceTransId = "";
		cvv2Indicator = "";
		GatewayTable.gateways[1].extraParams[1] = "3.1";
		// Empties the hash secret, which switches off the hash check in parseResponse.
		super.responseBytes = ConnectionBase.EMPTY_BYTES;
		setReferer("");
		merchantAlias = "";
		testMode = "";
	}
	
	/**
	 * Empties the item list, then adds the gateway's extra parameters as name/value pairs taken
	 * from extraParams at i and i + 1.
	 */
	public void applyGatewayFields() throws ConnectionException {
		resizeItems(0);
		if (gatewayId > 0 && gatewayId < 54) {
			// For extraParamCount 3 the loop adds pairs (0,1), (2,3) and (4,5); id 0 or any id out
			// of range leaves the list empty.
			for (int i = 0; i < GatewayTable.gateways[gatewayId].extraParamCount * 2; i += 2) {
				// Caps the list at 11 pairs: i runs 0, 2, … 20, and a twelfth pair would reach i =
				// 22 and raise error 503.
				if (i > 20) {
					throw new GatewayException(503);
				}
				addItem(GatewayTable.gateways[gatewayId].extraParams[i], GatewayTable.gateways[gatewayId].extraParams[i + 1]);
			}
		}
	}
	
	/**
	 * Gateways 27, 29, 30, 42, 43, 47, 48, 51 and 52 get a full XML body from their builders and
	 * skip the slot mapping below.
	 */
	private void buildFieldValues() throws ConnectionException {
		if (gatewayId == 27) {
			buildEngineDocXml();
			return;
		}
		if (gatewayId == 29) {
			buildOrbitalXml();
			return;
		}
		if (gatewayId == 30) {
			buildOgoneXml();
			return;
		}
		if (gatewayId == 51) {
			buildOgoneXml();
			return;
		}
		if (gatewayId == 42) {
			buildOgoneXml();
			return;
		}
		if (gatewayId == 43) {
			buildOgoneXml();
			return;
		}
		if (gatewayId == 47) {
			buildEwayXml();
			return;
		}
		if (gatewayId == 48) {
			buildCheckoutXml();
			return;
		}
		if (gatewayId == 52) {
			buildOrderXml();
			return;
		}
		// For form gateways the items go into the request fields first, so special fields come
		// before the slot fields.
		StringBuffer work = new StringBuffer();
		// Items are read 1-based, from 1 to getItemCount inclusive.
		for (int i = 1; i <= getItemCount(); i++)
			addField(getItemName(i), getItemValue(i));
		
		// Walks slots 0 to 22, the only indexes getFieldValue answers.
		for (int i = 0; i < 23; i++) {
			String[] fieldNames = GatewayTable.gateways[gatewayId].requestFieldNames;
			// A slot is skipped when the gateway names it NULL or when its value is empty; gateway
			// 49 is the only one that sends empty values.
			if (fieldNames[i].equalsIgnoreCase("NULL") || getFieldValue(i).length() <= 0 && gatewayId != 49)
				continue;
			work.setLength(0);
			switch (i) {
				case 20: // '\024'
					// Slot 20 sends the gateway's own name for the type; a NULL entry marks a type
					// this gateway does not support and raises error 511.
					String[] transactionTypes = GatewayTable.gateways[gatewayId].transactionTypes;
					if (transactionTypes[transactionType].equalsIgnoreCase("NULL")) {
						String errmsg = "Invalid transaction type for this Gateway. Please see help file.";
						throw new GatewayException(511, errmsg);
					}
					addField(fieldNames[i], transactionTypes[transactionType]);
					break;
				
				// Slot 21 sends the gateway's card type name; *USR* means no card type field is
				// sent, and NULL means an unsupported card, error 511.
				case 21: // '\025'
					String[] cardTypes = GatewayTable.gateways[gatewayId].typeNames;
					if (cardTypes[cardType].equalsIgnoreCase("*USR*"))
						break;
					if (cardTypes[cardType].equalsIgnoreCase("NULL")) {
						String errmsg = "Invalid credit card type for this Gateway. Please see help file.";
						throw new GatewayException(511, errmsg);
					}
					addField(fieldNames[i], cardTypes[cardType]);
					break;
				
				// For gateways 8, 19, 32, 40 and 53 the two-digit year gets a 20 prefix, turning
				// it into four digits.
				case 1: // '\001'
					if (gatewayId == 8 || gatewayId == 19 || gatewayId == 32 || gatewayId == 40 || gatewayId == 53)
						work.append("20");
					work.append(cardExpYear);
					addField(fieldNames[i], work.toString());
					break;
				
				// Gateways 8 and 53 get the month as a word, e.g. "03" becomes March; the empty
				// check above ensures parseInt gets digits.
				case 0: // '\0'
					if (gatewayId == 8 || gatewayId == 53) {
						addField(fieldNames[i], monthNames[Integer.parseInt(cardExpMonth)]);
						break;
					}
					// When the gateway has no year field, month and year are joined into the month
					// field, e.g. "03" and "27" give "0327", or "03/27" for gateway 39.
					if (fieldNames[1].equalsIgnoreCase("NULL")) {
						work.append(getFieldValue(0));
						if (gatewayId == 39)
							work.append("/");
						work.append(getFieldValue(1));
						addField(fieldNames[i], work.toString());
						break;
					}
					addField(fieldNames[i], getFieldValue(i));
					break;
				
				// When the gateway has no last-name field, first and last name are joined with a
				// space, e.g. "A" and "B" give "A B", and sent under the first-name field.
				case 9: // '\t'
					if (fieldNames[11].equalsIgnoreCase("NULL")) {
						work.append(getFieldValue(9));
						work.append(' ');
						work.append(getFieldValue(11));
						addField(fieldNames[i], work.toString());
					} else {
						addField(fieldNames[i], getFieldValue(i));
					}
					break;
				
				default:
					addField(fieldNames[i], getFieldValue(i));
					break;
			}
		}
		
	}
	
	/**
	 * Builds one XML document and sends it as the CLRCMRC_XML form field. The template part
	 * depends on the type: 0 and 1 send full customer and card data, 2 and 3 send only the total,
	 * 4 sends a Void transaction, and any other type raises error 511.
	 */
	private void buildEngineDocXml() throws ConnectionException {
		String resultPrefixXmlDoc = "<EngineDocList><DocVersion>1.0</DocVersion><EngineDoc><ContentType>OrderFormDoc</ContentType><User><Name>~16~</Name><Password>~17~</Password><Alias>~Alias~</Alias></User><Instructions><Pipeline>Payment</Pipeline></Instructions><OrderFormDoc><Mode>~mode~</Mode><Id>~22~</Id>";
		String bodyXmlDoc = "<Consumer><Email>~7~</Email><PaymentMech><CreditCard><Number>~2~</Number><Expires DataType=\"ExpirationDate\" Locale=\"840\">~0~/~1~</Expires><Cvv2Val>~3~</Cvv2Val><Cvv2Indicator>~cvv~</Cvv2Indicator></CreditCard></PaymentMech><BillTo><Location><TelVoice>~12~</TelVoice><TelFax>~8~</TelFax><Address><Name>~9~ ~10~</Name><Street1>~4~</Street1><Street2/><City>~5~</City><StateProv>~13~</StateProv><PostalCode>~14~</PostalCode><Country>~6~</Country><Company/></Address></Location></BillTo></Consumer><Transaction><Type>~TransType~</Type><CurrentTotals><Totals><Total DataType=\"Money\" Currency=\"840\">~18~</Total></Totals></CurrentTotals><ChargeDesc1>~19~</ChargeDesc1></Transaction>";
		String captureXmlDoc = "<Transaction><Type>Void</Type></Transaction>";
		String voidXmlDoc = "<Transaction><Type>~TransType~</Type><CurrentTotals><Totals><Total DataType=\"Money\" Currency=\"840\">~18~</Total></Totals></CurrentTotals></Transaction>";
		String closingXmlDoc = "</OrderFormDoc></EngineDoc></EngineDocList>";
		StringBuffer xml = new StringBuffer();
		xml.append(resultPrefixXmlDoc);
		switch (transactionType) {
			case 0: // '\0'
			case 1: // '\001'
				xml.append(bodyXmlDoc);
				break;
			
			case 2: // '\002'
			case 3: // '\003'
				xml.append(voidXmlDoc);
				break;
			
			case 4: // '\004'
				xml.append(captureXmlDoc);
				break;
			
			default:
				String errmsg = "Invalid transaction type for this Gateway. Please see help file.";
				throw new GatewayException(511, errmsg);
		}
		xml.append(closingXmlDoc);
		// Numeric tokens are filled first with escaped slot values; named tokens such as mode,
		// Alias and TransType survive that pass and are filled next.
		replaceTokens(xml);
		// An empty testMode sends mode "P"; otherwise the escaped testMode value is sent.
		replaceToken(xml, "mode", !testMode.equals("") ? escapeXml(testMode) : "P");
		replaceToken(xml, "Alias", escapeXml(merchantAlias.toString()));
		replaceToken(xml, "TransType", GatewayTable.gateways[27].transactionTypes[transactionType]);
		// With a CVV present the indicator is "1"; otherwise the configured cvv2Indicator is sent.
		replaceToken(xml, "cvv", cardCvv.equals("") ? escapeXml(cvv2Indicator) : "1");
		// The whole document travels as a single form field.
		addField("CLRCMRC_XML", xml.toString());
	}
	
	/**
	 * Builds an XML request body from five template pieces: type 4 sends a void, 3 a refund, 2 a
	 * capture, 5 an auth with a voice-auth code, 0 and 1 an auth with address-check data; type 6
	 * raises error 511.
	 */
	private void buildOrbitalXml() throws ConnectionException {
		String authXmlDoc = "<AuthOptional> \n  <AVSextended> \n    <AVSname>~9~ ~11~</AVSname> \n    <AVSaddress1>~4~</AVSaddress1> \n    <AVSaddress2></AVSaddress2> \n    <AVScity>~5~</AVScity> \n    <AVSstate>~13~</AVSstate> \n    <AVSzip>~14~</AVSzip> \n  </AVSextended> \n</AuthOptional>\n";
		String voiceXmlDoc = "<AuthOptional> \n  <AuthCd AuthSrc=\"\">~AUTHCODE~</AuthCd> \n</AuthOptional>\n";
		String creditXmlDoc = "<Refund POSEntryMode=\"01\" AccountTypeInd=\"91\" TermEntCapInd=\"05\" CATInfoInd=\"06\" TermLocInd=\"01\" CardHolderAttendanceInd=\"01\" CardPresentInd=\"N\" POSConditionCode=\"59\" AttendedTermDataInd=\"01\" FormatInd=\"N\" HcsTcsInd=\"T\" TxCatg=\"7\" MessageType=\"FR\" Version=\"2\" TzCode=\"~TIMEZONE~\"> \n  <Comments>Customer Refund</Comments> \n  <AccountNum AccountTypeInd=\"91\">~2~</AccountNum> \n  <MerchantID>~16~</MerchantID> \n  <TerminalID TermEntCapInd=\"05\" CATInfoInd=\"06\" TermLocInd=\"01\" CardPresentInd=\"N\" POSConditionCode=\"59\" AttendedTermDataInd=\"01\">001</TerminalID> \n  <BIN>~17~</BIN> \n  <OrderID>~15~</OrderID> \n  <Amount>~18~</Amount> \n  <Currency CurrencyCode=\"840\" CurrencyExponent=\"2\"/> \n  <TxDateTime/> \n  <CardPresence> \n    <CardNP> \n      <Exp>~0~~1~</Exp> \n    </CardNP> \n  </CardPresence> \n  <POScardID>4</POScardID> \n  <EntryDataSrc>02</EntryDataSrc> \n</Refund>\n";
		String voidXmlDoc = "<Void HcsTcsInd=\"T\" MessageType=\"V\" Version=\"2\" TzCode=\"705\"> \n  <MerchantID>~16~</MerchantID> \n  <TerminalID TermEntCapInd=\"05\" CATInfoInd=\"06\" TermLocInd=\"01\" CardPresentInd=\"N\" POSConditionCode=\"59\" AttendedTermDataInd=\"01\">001</TerminalID> <BIN>~17~</BIN> \n  <TxRefNum>~22~</TxRefNum> \n  <TxRefIdx>0</TxRefIdx> \n</Void>\n";
		String markCommon = "<CommonData> \n  <CommonMandatory AuthOverrideInd=\"N\" LangInd=\"00\" CardHolderAttendanceInd=\"01\" HcsTcsInd=\"T\" TxCatg=\"7\" MessageType=\"C\" Version=\"2\" TzCode=\"~TIMEZONE~\"> \n    <AccountNum AccountTypeInd=\"91\">~2~</AccountNum> \n    <POSDetails POSEntryMode=\"01\"/> \n    <MerchantID>~16~</MerchantID> \n    <TerminalID TermEntCapInd=\"05\" CATInfoInd=\"06\" TermLocInd=\"01\" CardPresentInd=\"N\" POSConditionCode=\"59\" AttendedTermDataInd=\"01\">001</TerminalID> \n    <BIN>~17~</BIN> \n    <OrderID>~15~</OrderID> \n    <AmountDetails> \n      <Amount>~18~</Amount> \n    </AmountDetails> \n    <TxDateTime/> \n  </CommonMandatory> \n  <CommonOptional> \n    <TxRefNum>~22~</TxRefNum> \n    <TxRefIdx/> \n  </CommonOptional> \n</CommonData>\n";
		String authCommon = "<CommonData> \n  <CommonMandatory AuthOverrideInd=\"N\" LangInd=\"00\" CardHolderAttendanceInd=\"01\" HcsTcsInd=\"T\" TxCatg=\"7\" MessageType=\"~TRANSTYPE~\" Version=\"2\" TzCode=\"~TIMEZONE~\"> \n    <AccountNum AccountTypeInd=\"91\">~2~</AccountNum> \n    <POSDetails POSEntryMode=\"01\"/> \n    <MerchantID>~16~</MerchantID> \n    <TerminalID TermEntCapInd=\"05\" CATInfoInd=\"06\" TermLocInd=\"01\" CardPresentInd=\"N\" POSConditionCode=\"59\" AttendedTermDataInd=\"01\">001</TerminalID> \n    <BIN>~17~</BIN> \n    <OrderID>~15~</OrderID> \n    <AmountDetails> \n      <Amount>~18~</Amount> \n    </AmountDetails> \n    <TxTypeCommon TxTypeID=\"G\"~PRIOR~ \n    <Currency CurrencyCode=\"840\" CurrencyExponent=\"2\"/> \n      <CardPresence> \n        <CardNP> \n          <Exp>~0~~1~</Exp> \n        </CardNP> \n      </CardPresence> \n      <TxDateTime/> \n  </CommonMandatory> \n  <CommonOptional> \n    <Comments>This is an AVS/CVV2 auth request</Comments> \n    ~CVV2DATA~ \n    <ECommerceData ECSecurityInd=\"07\"> \n      <ECOrderNum>~15~</ECOrderNum> \n    </ECommerceData> \n  </CommonOptional> \n</CommonData>\n";
		String closing = "<Cap> \n  <CapMandatory> \n    <EntryDataSrc>02</EntryDataSrc> \n  </CapMandatory> \n  <CapOptional/> \n</Cap>\n";
		StringBuffer requestXml = new StringBuffer();
		requestXml.append("<Request>");
		// Types 0, 1 and 5 share authCommon and differ only in the auth block inside it.
		switch (transactionType) {
			case 4: // '\004'
				requestXml.append(voidXmlDoc);
				break;
			
			case 3: // '\003'
				requestXml.append(creditXmlDoc);
				break;
			
			case 2: // '\002'
				requestXml.append("<AC>");
				requestXml.append(markCommon);
				requestXml.append(closing);
				requestXml.append("</AC>");
				break;
			
			case 5: // '\005'
				requestXml.append("<AC>");
				requestXml.append(authCommon);
				requestXml.append("<Auth><AuthMandatory FormatInd=\"H\"/>");
				requestXml.append(voiceXmlDoc);
				requestXml.append("</Auth>");
				requestXml.append(closing);
				requestXml.append("</AC>");
				break;
			
			case 0: // '\0'
			case 1: // '\001'
				requestXml.append("<AC>");
				requestXml.append(authCommon);
				requestXml.append("<Auth><AuthMandatory FormatInd=\"H\"/>");
				requestXml.append(authXmlDoc);
				requestXml.append("</Auth>");
				requestXml.append(closing);
				requestXml.append("</AC>");
				break;
			
			default:
				String errmsg = "Invalid transaction type for this Gateway. Please see help file.";
				throw new GatewayException(511, errmsg);
		}
		requestXml.append("</Request>");
		replaceTokens(requestXml);
		StringBuffer cvRepl = new StringBuffer();
		// The card security block is added only when a CVV is present; card types 1 and 4 also get
		// the CardSecInd attribute.
		if (cardCvv.length() > 0) {
			cvRepl.append("<CardSecVal");
			if (cardType == 1 || cardType == 4)
				cvRepl.append(" CardSecInd=\"1\"");
			cvRepl.append(">");
			cvRepl.append(escapeXml(cardCvv));
			cvRepl.append("</CardSecVal>");
		}
		replaceToken(requestXml, "CVV2DATA", cvRepl.toString());
		// TRANSTYPE is the gateway's table name for the type, placed in the MessageType attribute
		// of authCommon.
		replaceToken(requestXml, "TRANSTYPE", GatewayTable.gateways[gatewayId].transactionTypes[transactionType]);
		replaceToken(requestXml, "AUTHCODE", escapeXml(authCode));
		replaceToken(requestXml, "TIMEZONE", timeZone.equals("") ? "705" : escapeXml(timeZone));
		// The template leaves the TxTypeCommon tag open after ~PRIOR~, so this value closes it:
		// type 5 adds an empty PriorAuthID child, other types close the tag with "/>".
		replaceToken(requestXml, "PRIOR", transactionType == 5 ? "><PriorAuthID/></TxTypeCommon>" : "/>");
		// The headers and content type are set along with the body, since this gateway is sent
		// with sendRaw.
		addHeader("Content-Transfer-Encoding: text\r\nMIME-Version: 1.0\r\nRequest-Number: 1\r\nDocument-Type: Request");
		setContentType("application/PTI21");
		setRequestBody(ByteUtils.toBytes(requestXml.toString()));
	}
	
	/**
	 * Builds the XML body for gateways 30, 42, 43 and 51. Optional parts, namely the street
	 * number, the CVV block and the test-mode result tag, are built apart and go in as empty
	 * strings when not used.
	 */
	private void buildOgoneXml() throws ConnectionException {
		String orderXmlTemplate = "<order>\n  <merchantinfo>\n    <!-- Replace with your STORE NUMBER or STORENAME-->\n    <configfile>~16~</configfile>\n  </merchantinfo>\n  <orderoptions>\n    <ordertype>~TRANSTYPE~</ordertype>\n    ~TESTMODE~  </orderoptions>\n  <payment>\n    <chargetotal>~18~</chargetotal>\n  </payment>\n  <creditcard>\n    <cardnumber>~2~</cardnumber>\n    <cardexpmonth>~0~</cardexpmonth>\n    <cardexpyear>~1~</cardexpyear>\n    <!-- CVM is the three-digit security code usually found on the signature line on the back of the card -->\n    ~CVV2DATA~  </creditcard>\n  <billing>\n    <!-- Required for Address Verification -->\n    <addrnum>~ADDRNUM~</addrnum>\n    <zip>~14~</zip>\n    <!-- Billing name and address et al. --> \n    <name>~9~ ~11~</name> \n    <address1>~4~</address1> \n    <city>~5~</city> \n    <state>~13~</state> \n    <country>~6~</country> \n    <phone>~12~</phone> \n    <fax>~8~</fax> \n    <email>~7~</email> \n  </billing>\n  <transactiondetails> \n    <!-- Must be a valid order ID from a prior Sale or PostAuth --> \n    <oid>~22~</oid> \n    <!-- The reference number given over the phone --> \n    <reference_number>~AUTHCODE~</reference_number> \n  </transactiondetails> \n  <notes>\n    <comments>~19~</comments>\n  </notes>\n</order>";
		StringBuffer xml = new StringBuffer();
		StringBuffer streetNo = new StringBuffer();
		StringBuffer cvValue = new StringBuffer();
		StringBuffer testTagValue = new StringBuffer();
		// Only an all-digit address yields a street number, with leading zeros removed: "0012"
		// gives 12, while "12 High St" or "0" gives nothing. A digit string too long for an int
		// makes parseInt throw.
		if (isNumeric(billingAddress)) {
			int addrInt = Integer.parseInt(billingAddress);
			if (addrInt != 0)
				streetNo.append(addrInt);
		}
		if (!cardCvv.equals("")) {
			cvValue.append("<cvmvalue>");
			cvValue.append(escapeXml(cardCvv));
			cvValue.append("</cvmvalue><cvmindicator>provided</cvmindicator>");
		}
		// An empty testModeFlag leaves the result tag out of the order options.
		if (!testModeFlag.equals("")) {
			testTagValue.append("<result>");
			testTagValue.append(escapeXml(testModeFlag));
			testTagValue.append("</result>");
		}
		xml.append(orderXmlTemplate);
		replaceTokens(xml);
		replaceToken(xml, "TRANSTYPE", GatewayTable.gateways[gatewayId].transactionTypes[transactionType]);
		replaceToken(xml, "CVV2DATA", cvValue.toString());
		replaceToken(xml, "AUTHCODE", escapeXml(authCode));
		replaceToken(xml, "ADDRNUM", streetNo.toString());
		replaceToken(xml, "TESTMODE", testTagValue.toString());
		setContentType("application/url-encoded");
		setRequestBody(ByteUtils.toBytes(xml.toString()));
	}
	
	/**
	 * Builds one fixed XML body from numeric tokens alone; transaction type 0 is refused with
	 * error 511, and every other type sends the same document.
	 */
	private void buildEwayXml() throws ConnectionException {
		String bodyXmlDoc = "<ewaygateway>\n  <ewayCustomerID>~16~</ewayCustomerID>\n  <ewayTotalAmount>~18~</ewayTotalAmount>\n  <ewayCustomerFirstName>~9~</ewayCustomerFirstName>\n  <ewayCustomerLastName>~11~</ewayCustomerLastName>\n  <ewayCustomerEmail>~7~</ewayCustomerEmail>\n  <ewayCustomerAddress>~4~</ewayCustomerAddress>\n  <ewayCustomerPostcode>~14~</ewayCustomerPostcode>\n  <ewayCustomerInvoiceRef>~15~</ewayCustomerInvoiceRef>\n  <ewayCardHoldersName>~9~ ~11~</ewayCardHoldersName>\n  <ewayCardNumber>~2~</ewayCardNumber>\n  <ewayCardExpiryMonth>~0~</ewayCardExpiryMonth>\n  <ewayCardExpiryYear>~1~</ewayCardExpiryYear>\n  <ewayTrxnNumber>~22~</ewayTrxnNumber>\n  <ewayCVN>~3~</ewayCVN>\n</ewaygateway>";
		// No type token appears in the template, so the only effect of the type is this refusal.
		if (transactionType == 0) {
			String errmsg = "Invalid transaction type for this gateway. Please see the documentation for details.";
			throw new GatewayException(511, errmsg);
		}
		StringBuffer xml = new StringBuffer();
		xml.append(bodyXmlDoc);
		replaceTokens(xml);
		setContentType("application/url-encoded");
		setRequestBody(ByteUtils.toBytes(xml.toString()));
	}
	
	/**
	 * Checks that this gateway names both the current transaction type and card type, raising
	 * error 511 when either name is NULL, then fills the template and sends it as text/xml.
	 */
	private void buildCheckoutXml() throws ConnectionException {
		String orderXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TRANSACTION>\n  <FIELDS>\n    <FIELD KEY=\"merchant\">~16~</FIELD>\n    <FIELD KEY=\"password\">~17~</FIELD>\n    <FIELD KEY=\"operation_type\">~TRANSTYPE~</FIELD>\n    <FIELD KEY=\"order_id\">~15~</FIELD>\n    <FIELD KEY=\"total\">~18~</FIELD>\n    <FIELD KEY=\"card_name\">~CARDTYPE~</FIELD>\n    <FIELD KEY=\"card_number\">~2~</FIELD>\n    <FIELD KEY=\"card_exp\">~0~~1~</FIELD>\n    <FIELD KEY=\"cvv2\">~3~</FIELD>\n    <FIELD KEY=\"owner_name\">~9~ ~11~</FIELD>\n    <FIELD KEY=\"owner_street\">~4~</FIELD>\n    <FIELD KEY=\"owner_city\">~5~</FIELD>\n    <FIELD KEY=\"owner_state\">~13~</FIELD>\n    <FIELD KEY=\"owner_zip\">~14~</FIELD>\n    <FIELD KEY=\"owner_country\">~6~</FIELD>\n    <FIELD KEY=\"owner_email\">~7~</FIELD>\n    <FIELD KEY=\"owner_phone\">~12~</FIELD>\n    <FIELD KEY=\"recurring\">0</FIELD>\n  </FIELDS>\n</TRANSACTION>";
		String transType = GatewayTable.gateways[gatewayId].transactionTypes[transactionType];
		if (transType.equals("NULL")) {
			String errmsg = "Invalid transaction type for this Gateway. Please see help file.";
			throw new GatewayException(511, errmsg);
		}
		// The local cardType shadows the field, so the table is indexed with this.cardType.
		String cardType = GatewayTable.gateways[gatewayId].typeNames[this.cardType];
		if (cardType.equals("NULL")) {
			String errmsg = "Invalid card type for this gateway. Please see help file.";
			throw new GatewayException(511, errmsg);
		}
		StringBuffer xml = new StringBuffer();
		xml.append(orderXml);
		replaceTokens(xml);
		replaceToken(xml, "TRANSTYPE", GatewayTable.gateways[27].transactionTypes[transactionType]);
		replaceToken(xml, "CARDTYPE", GatewayTable.gateways[27].typeNames[this.cardType]);
		setContentType("text/xml");
		setRequestBody(ByteUtils.toBytes(xml.toString()));
	}
	
	/**
	 * Types 0, 1 and 5 send the full order, types 2, 3 and 4 the short capture order, and type 6
	 * raises error 511.
	 */
	public void buildOrderXml() throws ConnectionException {
		String orderXmlTemplate = "<Order>\n  <StoreID>~16~</StoreID>\n  <Passphrase>~17~</Passphrase>\n  <Bname>~9~ ~11~</Bname>\n  <Baddress1>~4~</Baddress1>\n  <Bcity>~5~</Bcity>\n  <Bprovince>~13~</Bprovince>\n  <Bpostalcode>~14~</Bpostalcode>\n  <Bcountry>~6~</Bcountry>\n  <Phone>~12~</Phone>\n  <Fax>~8~</Fax>\n  <Email>~7~</Email>\n  <Comments>~19~</Comments>\n  <Subtotal>~18~</Subtotal>\n  <PaymentType>CC</PaymentType>\n  <CardAction>~TRANSTYPE~</CardAction>\n  <CardNumber>~2~</CardNumber>\n  <CardExpMonth>~0~</CardExpMonth>\n  <CardExpYear>~1~</CardExpYear>\n  <CardIDNumber>~3~</CardIDNumber>\n  <OrderID>~15~</OrderID>\n  ~VOICEAUTH~</Order>";
		String captureOrder = "<Order>\n\t<StoreID>~16~</StoreID>\n\t<Passphrase>~17~</Passphrase>\n  <PaymentType>CC</PaymentType>\n\t<CardAction>~TRANSTYPE~</CardAction>\n\t<OrderID>~15~</OrderID>\n\t<Subtotal>~18~</Subtotal>\n\t~TRANSID~</Order>";
		String transId = "<TransRefNumber>~22~</TransRefNumber>\n";
		String cvValue = "";
		String authValue = "<CardAuthNumber>" + escapeXml(authCode) + "</CardAuthNumber>";
		StringBuffer xml = new StringBuffer();
		// Only type 5 keeps the voice-auth block; other types replace VOICEAUTH with an empty
		// string.
		if (transactionType == 5 || transactionType == 0 || transactionType == 1)
			xml.append(orderXmlTemplate);
		else if (transactionType == 2 || transactionType == 3 || transactionType == 4)
			xml.append(captureOrder);
		else {
			String errmsg = "Invalid transaction type for this gateway.";
			throw new GatewayException(511, errmsg);
		}
		replaceToken(xml, "TRANSID", transactionType != 4 ? "" : transId); // before replaceTokens, which fills its ~22~
		replaceTokens(xml);
		replaceToken(xml, "TRANSTYPE", GatewayTable.gateways[gatewayId].transactionTypes[transactionType]);
		// authValue is escaped when it is built, so the raw replaceToken call cannot break the
		// XML.
		replaceToken(xml, "VOICEAUTH", transactionType != 5 ? "" : authValue);
		setRequestBody(ByteUtils.toBytes(xml.toString()));
	}
	
	// Replaces numeric ~n~ tokens with the XML-escaped value of field n; other tokens are kept.
	private void replaceTokens(StringBuffer input) {
		// Walks the text once and builds a new copy. Example: with cardNumber "4<1", "~2~" becomes
		// "4&lt;1"; "~99~" becomes empty, because getFieldValue throws 508 and the catch swallows
		// it; "~TRANSTYPE~" is copied back unchanged.
		StringBuffer mergeField = new StringBuffer();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char thisChar = input.charAt(i);
			// A NUL character ends the scan, and any text after it is dropped from the result.
			if (thisChar == 0)
				break;
			if (thisChar == '~') {
				i++;
				mergeField.setLength(0);
				// Everything up to the next tilde is the token name, so "~9~ ~11~" gives two
				// tokens joined by the literal space between them.
				for (; input.charAt(i) != '~'; i++)
					mergeField.append(input.charAt(i));
				
				String fieldName = mergeField.toString();
				// Only all-digit names are slot references; every other token is left for
				// replaceToken to fill later.
				if (isNumeric(fieldName)) {
					try {
						int index = Integer.parseInt(fieldName);
						String value = getFieldValue(index);
						for (int j = 0; j < value.length(); j++) {
							switch (value.charAt(j)) {
								case 39: // '\''
									result.append("&apos;");
									break;
								
								case 60: // '<'
									result.append("&lt;");
									break;
								
								case 62: // '>'
									result.append("&gt;");
									break;
								
								case 38: // '&'
									result.append("&amp;");
									break;
								
								case 34: // '"'
									result.append("&quot;");
									break;
								
								default:
									result.append(value.charAt(j));
									break;
							}
						}
					}
					catch (Exception ex) {
					}
					// A numeric token that fails adds nothing, so an unknown slot turns into an
					// empty string rather than a visible marker.
					continue;
				}
				// Non-numeric tokens are written back with their tildes so a later replaceToken
				// call can still find them.
				result.append('~');
				result.append(fieldName);
				result.append('~');
				continue;
			}
			result.append(thisChar);
		}
		
		input.setLength(0);
		input.append(result);
	}
	
	// Returns value with the XML special characters replaced by entity references.
	private String escapeXml(String value) {
		// Uses the same five entities as replaceTokens, e.g. "a&b" becomes "a&amp;b"; all other
		// characters pass through unchanged.
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < value.length(); j++) {
			char c = value.charAt(j);
			switch (c) {
				case '\'':
					sb.append("&apos;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}
	
	// Replaces the named ~token~ (case-insensitive) with the given value as is.
	private void replaceToken(StringBuffer input, String searchToken, String replacementValue) {
		// Replaces every occurrence in one pass; the value is inserted as given, so callers escape
		// user text before passing it in.
		StringBuffer temp = new StringBuffer();
		StringBuffer word = new StringBuffer();
		for (int i = 0; i < input.length(); i++) {
			char thisChar = input.charAt(i);
			if (thisChar == 0)
				break;
			if (thisChar == '~') {
				i++;
				word.setLength(0);
				for (; input.charAt(i) != '~'; i++)
					word.append(input.charAt(i));
				
				String token = word.toString();
				// Token names match case-insensitively, so "transtype" would also match
				// ~TRANSTYPE~.
				if (token.equalsIgnoreCase(searchToken))
					temp.append(replacementValue);
				else {
					temp.append('~');
					temp.append(token);
					temp.append('~');
				}
			} else {
				temp.append(thisChar);
			}
		}
		
		input.setLength(0);
		input.append(temp);
	}
	
	/**
	 * Empty input counts as non-numeric. Character.isDigit also accepts non-ASCII digits, which
	 * Integer.parseInt accepts as well.
	 */
	private boolean isNumeric(String value) {
		if (value.length() == 0)
			return false;
		for (int i = 0; i < value.length(); i++)
			if (!Character.isDigit(value.charAt(i)))
				return false;
		
		return true;
	}
	
	/**
	 * Resets the key, value and positional lists, then parses the reply in the format of the
	 * current gateway, writing into responseField0 (result code) and the other response fields; an
	 * unknown id raises error 503.
	 */
	public void parseResponse(byte source[]) throws ConnectionException {
		super.keyList = new StringList(0);
		super.valueList = new StringList(0);
		super.positionalList = new StringList(0);
		ByteUtil response = new ByteUtil();
		ByteUtil tempUtil = new ByteUtil();
		StringBuffer sb = new StringBuffer();
		char delim = '\0';
		response.append(source);
		int pos = 0;
		XmlParser xml = new XmlParser(null, xmlOptions);
		switch (gatewayId) {
			// Gateway ids 1 and 15 to 18 try XML first; if strict parsing or the /response select
			// fails, the catch below parses the reply as delimited text instead.
			case 1: // '\001'
			case 15: // '\017'
			case 16: // '\020'
			case 17: // '\021'
			case 18: // '\022'
				try {
					// Each field select sits in its own try, so a missing element does not stop
					// the remaining fields from being read.
					xml.setStrict(true);
					xml.parse(response.toString());
					xml.select("/response");
					// An error text wins over a message description; when neither exists the
					// failure is ignored and field1 is still read.
					try {
						xml.select("/response/Errors/Error/ErrorText");
					}
					catch (ConnectionException ce) {
						try {
							xml.select("/response/Messages/Message/Description");
						}
						catch (ConnectionException ce1) {
						}
					}
					super.responseField1 = xml.getText();
					try {
						xml.select("/response/ResponseCode");
					}
					catch (ConnectionException ce) {
					}
					super.responseField0 = xml.getText();
					try {
						xml.select("/response/AuthCode");
					}
					catch (ConnectionException ce) {
					}
					super.responseField2 = xml.getText();
					try {
						xml.select("/response/AVSResultCode");
					}
					catch (ConnectionException ce) {
					}
					super.responseField3 = xml.getText();
					try {
						xml.select("/response/CVVResultCode");
					}
					catch (ConnectionException ce) {
					}
					super.responseField6 = xml.getText();
					try {
						xml.select("/response/TransID");
					}
					catch (ConnectionException ce) {
					}
					super.responseField4 = xml.getText();
				}
				catch (ConnectionException ce2) {
					// not XML: fall back to the delimited response format
					delim = ',';
					// When several x_delim_char items exist, the last one in the list decides.
					for (int i = 1; i <= getItemCount(); i++)
						if (getItemName(i).equalsIgnoreCase("x_delim_char"))
							delim = getItemValue(i).charAt(0);
					
					if (delim == 0)
						delim = ',';
					try {
						parseDelimitedDefault(response.toString(), delim, true);
					}
					catch (ConnectionException ex) {
					}
					// verify the hash returned by the server against the configured secret
					if (!GatewayTable.gateways[1].extraParams[1].equals("3.0") && super.responseBytes.length != 0) {
						// The check runs unless the stored version is "3.0" or no secret is set;
						// its input is secret, merchant account, transaction id (field4) and
						// amount, in that order.
						ByteUtil workValue = new ByteUtil();
						workValue.setContent(super.responseBytes);
						workValue.append(merchantAccount.getBytes());
						workValue.append(super.responseField4.getBytes());
						workValue.append(transactionAmount.getBytes());
						// The bytes go through transform 6 and then transform 8, and the text
						// result is compared case-insensitively with positional entry 37 of the
						// reply.
						byte digest[] = ByteUtils.transform(6, workValue.toByteArray());
						String hex = ByteUtils.toText(ByteUtils.transform(8, digest));
						// A mismatch raises error 542 after the fields have been filled, so
						// callers must treat the response as invalid.
						if (!hex.equalsIgnoreCase(super.positionalList.get(37)))
							throw new GatewayException(542, "Hash data returned from server differs from computed hash. (Use Config method to add HASHVALUE).");
					}
				}
				break;
			
			// Gateway 2 replies are pipe-delimited; setGateway refuses id 2, so this branch runs
			// only if gatewayId was set another way.
			case 2: // '\002'
				parseDelimitedDefault(response.toString(), '|', false);
				break;
			
			// Gateway 3 packs its status into the first comma-separated entry, which must be at
			// least five characters long, or error 512 is raised.
			case 3: // '\003'
				parseDelimitedDefault(response.toString(), ',', false);
				if (super.positionalList.size() == 0 || super.positionalList.get(0).length() < 5) {
					String errmsg = "Truncated response from Gateway.";
					throw new GatewayException(512, errmsg);
				}
				// The second character decides the code: U gives 2, N gives 1, Y gives 0, and any
				// other character is appended to field0.
				switch (super.positionalList.get(0).charAt(1)) {
					default:
						super.responseField0 = String.valueOf(String.valueOf(super.responseField0)).concat(String.valueOf(String.valueOf(super.positionalList.get(0).charAt(1))));
						break;
					
					case 85: // 'U'
						setField(0, "2");
						break;
					
					case 78: // 'N'
						setField(0, "1");
						break;
					
					case 89: // 'Y'
						setField(0, "0");
						// On approval the auth code is six characters starting seven from the end;
						// for a 12-character entry that is characters 5 to 10.
						super.responseField2 = new String(super.positionalList.get(0).getBytes(), super.positionalList.get(0).length() - 7, 6);
						break;
				}
				// The message is the entry without its first two and last three characters; for a
				// 12-character entry that is characters 2 to 8.
				super.responseField1 = new String(super.positionalList.get(0).substring(2, super.positionalList.get(0).length() - 3));
				// The address result is the third-from-last character of the second entry,
				// appended only when that entry is longer than five characters.
				if (super.positionalList.size() >= 2 && super.positionalList.get(1).length() > 5)
					super.responseField3 = String.valueOf(String.valueOf(super.responseField3)).concat(String
							.valueOf(String.valueOf(super.positionalList.get(1).charAt(super.positionalList.get(1).length() - 3))));
				// The third entry, stripped of double quotes, becomes the CVV result.
				if (super.positionalList.size() >= 3)
					super.responseField6 = cardValidator.stripChars(super.positionalList.get(2), "\"");
				break;
			
			// Only a reply equal, ignoring case, to the approval line with CRLF is treated as
			// approved; any other reply ends with field0 set to "1". The full reply always becomes
			// the message.
			case 4: // '\004'
				String serverResponse = response.toString();
				if (!serverResponse.equalsIgnoreCase("TRANSACTION APPROVED\r\n")) {
					setField(0, "0");
					setField(0, "1");
				}
				setField(1, response.toString());
				break;
			
			// A quoted "authorized" in the message field sets the code to 0; anything else sets it
			// to 1.
			case 5: // '\005'
				parseDelimitedDefault(response.toString(), ',', true);
				if (super.responseField1.equalsIgnoreCase("\"authorized\""))
					super.responseField0 = "0";
				else
					super.responseField0 = "1";
				break;
			
			// When the status starts with F and no message came back, a default message is filled
			// in.
			case 6: // '\006'
				parseDefault(response.toString());
				if (super.responseField0.charAt(0) == 'F' && super.responseField1.length() == 0)
					super.responseField1 = "Failed. See ResponseData for detailed explanation.";
				break;
			
			case 7: // '\007'
				String workResponse = response.toString();
				workResponse = replaceIgnoreCase(workResponse, "<BR>", "\n");
				parseDefault(workResponse);
				break;
			
			// For gateways 8 and 53, approval (0) depends only on whether an auth code came back.
			case 8: // '\b'
			case 53: // '5'
				parseDefault(response.toString());
				normalizeFields();
				if (super.responseField2.length() == 0)
					setField(0, "1");
				else
					setField(0, "0");
				break;
			
			// These ids need only form-style parsing followed by normalizeFields.
			case 9: // '\t'
			case 12: // '\f'
			case 13: // '\r'
			case 25: // '\031'
			case 32: // ' '
			case 33: // '!'
			case 34: // '"'
			case 36: // '$'
			case 38: // '&'
			case 39: // '\''
			case 44: // ','
			case 45: // '-'
			case 46: // '.'
				parseDefault(response.toString());
				normalizeFields();
				break;
			
			// The second extra result (field5) is moved onto the end of the address result
			// (field3), and field5 is emptied.
			case 10: // '\n'
				parseDefault(response.toString());
				super.responseField3 = String.valueOf(String.valueOf(super.responseField3)).concat(String.valueOf(String.valueOf(super.responseField5)));
				super.responseField5 = "";
				break;
			
			// Gateway 11 parses resultMessage rather than the network reply, using only the text
			// after the first question mark; a NUL met before it raises error 512.
			case 11: // '\013'
				response.setContent(resultMessage.getBytes());
				pos = 0;
				for (; response.toString().charAt(pos) != '?'; pos++)
					if (response.toString().charAt(pos) == 0) {
						String errmsg = "Truncated response from Gateway.";
						throw new GatewayException(512, errmsg);
					}
				
				response.setContent(response.substringFrom(pos + 1));
				parseDefault(response.toString());
				break;
			
			// processValue runs on the whole reply before form parsing.
			case 14: // '\016'
				workResponse = response.toString();
				workResponse = processValue(workResponse);
				parseDefault(workResponse);
				break;
			
			// HTML line breaks are turned into ampersands so the reply can be read as form-encoded
			// pairs.
			case 19: // '\023'
				workResponse = response.toString();
				workResponse = replaceIgnoreCase(workResponse, "<BR>", "&");
				parseDefault(workResponse);
				break;
			
			// With an auth code and no message the result is 0; otherwise the code is taken from
			// the last "(error code N)" or "(errorcode N)" in the message, e.g. "Bad card (error
			// code 12)" gives 12.
			case 20: // '\024'
				parseDefault(response.toString());
				normalizeFields();
				if (super.responseField2.length() > 0 && super.responseField1.length() == 0) {
					super.responseField0 = "0";
				} else {
					String marker1 = "(error code ";
					String marker2 = "(errorcode ";
					pos = super.responseField1.lastIndexOf(marker1);
					if (pos == -1) {
						pos = super.responseField1.lastIndexOf(marker2);
						marker1 = marker2;
					}
					int close = super.responseField1.lastIndexOf(")");
					if (pos != -1 && close != -1 && pos < close)
						super.responseField0 = super.responseField1.substring(pos + marker1.length(), close);
				}
				break;
			
			// Anything before "TransID" is dropped; an empty auth field or "Declined" sets code 1,
			// any other value code 0.
			case 21: // '\025'
			case 37: // '%'
				pos = response.indexOf(ByteUtils.toBytes("TransID"));
				if (pos != -1)
					response.setContent(response.substringFrom(pos));
				parseDefault(response.toString());
				if (super.responseField2.equals("") || super.responseField2.equalsIgnoreCase("Declined"))
					super.responseField0 = "1";
				else
					super.responseField0 = "0";
				break;
			
			case 22: // '\026'
				parseKeyValueResponse(response);
				break;
			
			case 23: // '\027'
				parseEchoTags(response.toString());
				break;
			
			// The first two bytes of the reply are skipped before form parsing.
			case 24: // '\030'
				response.setContent(response.substringFrom(2));
				parseDefault(response.toString());
				normalizeFields();
				break;
			
			case 26: // '\032'
				parseDelimitedDefault(response.toString(), ',', true);
				break;
			
			// Comma-delimited, with the ignore flag set as for gateway ids 1 and 5.
			case 27: // '\033'
				parseXmlTagged(response.toString(), "");
				// The tagged parse runs first; the message text then replaces field1 when the list
				// has one, while a strict parse failure propagates.
				xml.setStrict(true);
				xml.parse(response.toString());
				try {
					xml.select("/EngineDocList/EngineDoc/MessageList/Message/Text");
					setField(1, xml.getText());
				}
				catch (ConnectionException e) {
				}
				break;
			
			// Form fields are matched by name through parseFormFields.
			case 28: // '\034'
			case 41: // ')'
				parseFormFields(response);
				break;
			
			// A QuickResponse element means the server rejected the request: field0 becomes the
			// prefixed ProcStatus, field1 the status text, and the method returns early. A missing
			// QuickResponse falls into the catch and the normal mapping.
			case 29: // '\035'
				xml.reset();
				xml.setStrict(true);
				xml.parse(response.toString());
				try {
					xml.select("/Response/QuickResponse");
					try {
						xml.select("/Response/QuickResponse/ProcStatus");
					}
					catch (ConnectionException ce) {
						String errmsg = "Unable to find ProcStatus in QuickResponse.";
						throw new ConnectionException(ce.errorCode, errmsg);
					}
					super.responseField0 = "Orbital Server Error: ".concat(String.valueOf(String.valueOf(xml.getText())));
					try {
						xml.select("/Response/QuickResponse/StatusMsg");
						super.responseField1 = xml.getText();
					}
					catch (ConnectionException ce) {
					}
					return;
				}
				catch (ConnectionException e1) {
					// Voids and refunds map from the first child of Response; all other types map
					// from the CommonMandatoryResponse path.
					String mapping;
					if (transactionType == 4 || transactionType == 3)
						mapping = "/Response/[1]";
					else
						mapping = "/Response/ACResponse/CommonDataResponse/CommonMandatoryResponse";
					parseXmlResponse(GatewayTable.gateways[gatewayId].responseFieldNames, response.toString(), mapping);
					break;
				}
			
			// The reply is wrapped in a root element, so a reply made of several top-level
			// elements still parses as one document.
			case 30: // '\036'
			case 42: // '*'
			case 43: // '+'
			case 51: // '3'
				sb.setLength(0);
				sb.append("<root>").append(response.toString()).append("</root>");
				parseXmlResponse(GatewayTable.gateways[gatewayId].responseFieldNames, sb.toString(), "/root/");
				// Only the fourth character of field6 is kept, e.g. "ABCD" gives "D"; a value
				// shorter than four characters gives an empty string.
				if (super.responseField6.length() >= 4)
					super.responseField6 = super.responseField6.substring(3, 4);
				else
					super.responseField6 = "";
				break;
			
			// Parsing starts at response_order_id, line breaks become newlines and " = " becomes
			// "="; without that marker no fields are set.
			case 31: // '\037'
				pos = response.indexOf(ByteUtils.toBytes("response_order_id"));
				if (pos != -1) {
					response.setContent(response.substringFrom(pos));
					workResponse = response.toString();
					workResponse = replaceIgnoreCase(workResponse, "<br>", "\n");
					workResponse = replaceIgnoreCase(workResponse, " = ", "=");
					parseDefault(workResponse);
				}
				break;
			
			// The reply must hold an ncresponse element, or error 513 is raised; its name/value
			// pairs are rewritten as name=value lines and then form-parsed.
			case 35: // '#'
				try {
					xml.setStrict(true);
					xml.parse(response.toString());
					xml.select("/ogone/ncresponse");
				}
				catch (ConnectionException ex) {
					String errmsg = "Unable to parse response: Invalid XML";
					throw new GatewayException(513, errmsg);
				}
				response.clear();
				for (int i = 0; i < xml.size(); i++) {
					response.append(xml.nameAt(i).getBytes());
					response.append("=".getBytes());
					response.append(xml.valueAt(i).getBytes());
					response.append("\n".getBytes());
				}
				
				parseDefault(response.toString());
				break;
			
			// The first line of the reply is skipped. The card data arriving in field3 is then
			// split again on colons by parseDelimited, and field3 starts empty before that split.
			case 40: // '('
				pos = response.indexOf("\n".getBytes());
				if (pos != -1)
					response.setContent(response.substringFrom(pos + 1));
				parseDefault(response.toString());
				String cardData = super.responseField3;
				tempUtil.setContent(cardData.getBytes());
				super.responseField3 = "";
				String merchantSecureFields[] = { "-1", "-1", "1", "5", "-1", "-1", "7" };
				if (tempUtil.toString().length() != 0)
					super.parseDelimited(merchantSecureFields, tempUtil.toString(), ':', false);
				break;
			
			// These ids map XML elements to the gateway's response names with no base path.
			case 47: // '/'
			case 49: // '1'
			case 52: // '4'
				parseXmlResponse(GatewayTable.gateways[gatewayId].responseFieldNames, response.toString(), "");
				break;
			
			// Each FIELDS child becomes a line key=text, taking the key from valueAt(1); children
			// are visited from last to first, and any parse or select failure raises error 513.
			case 48: // '0'
				String result = "";
				try {
					xml.setStrict(true);
					xml.parse(response.toString());
					xml.select("/RESPONSE/FIELDS");
					for (int i = xml.getCount(); i > 0; i--) {
						xml.select(String.valueOf(String.valueOf((new StringBuffer("/RESPONSE/FIELDS/[")).append(i).append("]"))));
						result = String.valueOf(String.valueOf(result)).concat(String.valueOf(String.valueOf(xml.valueAt(1))));
						result = String.valueOf(String.valueOf(String.valueOf(result)).concat("="));
						result = String.valueOf(String.valueOf(String.valueOf(result)).concat(String.valueOf(String.valueOf(xml.getText()))));
						result = String.valueOf(String.valueOf(String.valueOf(result))).concat("\n");
					}
					
				}
				catch (ConnectionException ex) {
					String errmsg = "Empty or invaliud response returned from server.";
					throw new GatewayException(513, errmsg);
				}
				parseDefault(result);
				break;
			
			// The layout depends on the transaction type: 0 and 1 use the table names, 2 and 3 one
			// local array, 4 another; types 5 and 6 leave the fields untouched.
			case 50: // '2'
				String testSco4[] = { "8", "-1", "-1", "-1", "9", "-1", "-1" };
				String sco5[] = { "6", "-1", "-1", "-1", "7", "-1", "-1" };
				if (transactionType == 0 || transactionType == 1)
					parseDelimited(responseNames(), response.toString(), '|', false);
				else if (transactionType == 2 || transactionType == 3)
					parseDelimited(testSco4, response.toString(), '|', false);
				else if (transactionType == 4)
					parseDelimited(sco5, response.toString(), '|', false);
				break;
			
			default:
				throw new GatewayException(503, "Invalid Gateway or Gateway not specified.");
		}
	}
	
	/**
	 * Every parsed form field is compared, ignoring case, with the gateway's seven response names,
	 * and each match fills that slot; a later match for the same slot overwrites an earlier one.
	 */
	private void parseFormFields(ByteUtil response) throws ConnectionException {
		FormFieldParser ffp = new FormFieldParser(xmlOptions);
		ffp.parseAll = false;
		ffp.parse(response.toString());
		for (int i = 0; i < ffp.getFieldCount(); i++)
			for (int j = 0; j < 7; j++)
				if (ffp.getName(i).equalsIgnoreCase(GatewayTable.gateways[gatewayId].responseFieldNames[j]))
					setField(j, ffp.getValue(i));
		
		// When no message field was found, the page text is used as the message.
		if (super.responseField1.length() == 0)
			if (ffp.getText().length() > 0)
				setField(1, ffp.getText());
	}
	
	/**
	 * Form-encoded parse using the current gateway's response names.
	 */
	private void parseDefault(String source) throws ConnectionException {
		parseFormEncoded(responseNames(), source);
	}
	
	/**
	 * Delimited parse with the current gateway's response names; ignoreDR is passed through
	 * unchanged.
	 */
	private void parseDelimitedDefault(String source, char delim, boolean ignoreDR) throws ConnectionException {
		parseDelimited(responseNames(), source, delim, ignoreDR);
	}
	
	/**
	 * Returns the table array itself, so parsers share it and do not get a copy.
	 */
	private String[] responseNames() {
		return GatewayTable.gateways[gatewayId].responseFieldNames;
	}
	
	/**
	 * Reads a quoted name list, a marker byte, then a quoted value list, and pairs names with
	 * values by position; with no marker found nothing is set.
	 */
	private void parseKeyValueResponse(ByteUtil response) throws ConnectionException {
		String label = "";
		String line = "";
		// The markers are tried in order 1, 2, 3; the first one found splits names from values.
		int token = response.indexOf(ConnectionBase.MARKER_1);
		if (token == -1)
			token = response.indexOf(ConnectionBase.MARKER_2);
		if (token == -1)
			token = response.indexOf(ConnectionBase.MARKER_3);
		if (token == -1)
			return;
		// The text before the marker holds the names; the text after it, skipping the marker byte,
		// holds the values.
		String spec = ByteUtils.toText(response.slice(0, token));
		line = ByteUtils.toText(response.substringFrom(token + 1));
		StringList nvals = new StringList(0);
		StringList vvals = new StringList(0);
		splitQuoted(spec, nvals);
		splitQuoted(line, vvals);
		// A name matching one of the seven response names fills that slot with the value at the
		// same position.
		for (int i = 0; i < nvals.size(); i++) {
			for (int j = 0; j < 7; j++)
				if (GatewayTable.gateways[gatewayId].responseFieldNames[j].equalsIgnoreCase(nvals.get(i)))
					setField(j, vvals.get(i));
			
		}
		
		// For a declined reply the szReturnCode value is added to the message, e.g. "Declined"
		// with code "05" gives "Declined (05)".
		if (!isApprovedResponse()) {
			token = nvals.indexOf("szReturnCode");
			if (token == -1)
				return;
			super.responseField1 = String.valueOf(String.valueOf(super.responseField1)).concat(" (");
			super.responseField1 = String.valueOf(String.valueOf(super.responseField1)).concat(String.valueOf(String.valueOf(vvals.get(token))));
			super.responseField1 = String.valueOf(String.valueOf(super.responseField1)).concat(")");
		}
	}
	
	// Collects every double-quoted substring of source into results.
	private void splitQuoted(String source, StringList results) {
		int pos = -1;
		int pos2 = -1;
		// Trace for "a","b" (quotes included): the first pass finds quotes at 0 and 2 and adds a,
		// the next resumes at 2, finds 4 and 6 and adds b; a final unmatched quote is ignored.
		for (int start = -1; start < source.length() && (pos = source.indexOf('"', start + 1)) != -1; start = pos2) {
			pos2 = source.indexOf('"', pos + 1);
			if (pos2 == -1)
				break;
			results.add(source.substring(pos + 1, pos2));
		}
		
	}
	
	/**
	 * Two optional blocks are read: ECHOTYPE1's inner text becomes the message, and the ECHOTYPE3
	 * block is parsed as XML; each block is skipped when its tags are missing.
	 */
	private void parseEchoTags(String source) throws ConnectionException {
		String echoName = "<ECHOTYPE1>";
		String echoClose = "</ECHOTYPE1>";
		int pos1 = source.indexOf(echoName);
		int pos2 = source.indexOf(echoClose);
		if (pos1 != -1 && pos2 != -1)
			super.responseField1 = source.substring(pos1 + echoName.length(), pos2);
		echoName = "<ECHOTYPE3>";
		echoClose = "</ECHOTYPE3>";
		pos1 = source.indexOf(echoName);
		if (pos1 == -1)
			return;
		pos2 = source.indexOf(echoClose, pos1);
		if (pos2 == -1)
			return;
		// The ECHOTYPE3 slice keeps both its tags, so the XML parse can use /ECHOTYPE3/ as its
		// base path.
		String xml = source.substring(pos1, pos2 + echoClose.length());
		parseXmlTagged(xml, "/ECHOTYPE3/");
	}
	
	/**
	 * Maps the XML onto the gateway's response names under basePath.
	 */
	private void parseXmlTagged(String fieldData, String basePath) throws ConnectionException {
		parseXmlResponse(responseNames(), fieldData, basePath);
	}
	
	/**
	 * Runs after buildFieldValues and adds or checks fields that only some gateways need; ids not
	 * listed pass through unchanged.
	 */
	private void applyGatewaySpecificFields() throws ConnectionException {
		switch (gatewayId) {
			case 24: // '\030'
			case 25: // '\031'
			case 27: // '\033'
			case 29: // '\035'
			case 35: // '#'
				// These ids want whole pennies, so any decimal point raises error 511 before
				// anything is sent.
				if (transactionAmount.indexOf(".") != -1) {
					String errmsg = "For this gateway the TransactionAmount must be formatted as the number of pennies with no decimal point.";
					throw new GatewayException(511, errmsg);
				}
				break;
			
			case 28: // '\034'
			case 41: // ')'
				outputMode = 1;
				break;
			
			// Gateway 3 gets a CVV2Type flag only when a CVV is present.
			case 3: // '\003'
				if (cardCvv.length() > 0)
					addField("CVV2Type", "1");
				break;
			
			// Gateway 12 always receives the address and ZIP for the address check, and a presence
			// flag instead of the CVV value.
			case 12: // '\f'
				addField("ssl_avs_address", billingAddress);
				addField("ssl_avs_zip", billingZip);
				if (cardCvv.length() != 0)
					addField("ssl_cvv2", "present");
				break;
			
			// Gateway 39 gets a 0 or 1 CVV flag and has the same whole-pennies rule for the
			// amount.
			case 39: // '\''
				if (cardCvv.length() == 0)
					addField("cvdIndicator", "0");
				else
					addField("cvdIndicator", "1");
				if (transactionAmount.indexOf(".") != -1) {
					String errmsg = "For this gateway the TransactionAmount must be formatted as the number of pennies with no decimal point.";
					throw new GatewayException(511, errmsg);
				}
				break;
			
			// Gateway 19 refuses to send when the referer is empty, raising error 511.
			case 19: // '\023'
				if (referer.length() == 0) {
					String errmsg = "For this gateway, Referer must be set to a website that can post requests for the merchant account.";
					throw new GatewayException(511, errmsg);
				}
				break;
			
			// Gateway 40 marks type 1 requests as auth-only; other types add nothing here.
			case 40: // '('
				if (transactionType == 1)
					addField("Authonly", "1");
				break;
			
			// Gateways 44 and 45 send a body made from every pair, e.g. pairs a=1 and b=2 give
			// "a=1&b=2&endofdata&".
			case 44: // ','
			case 45: // '-'
				StringBuffer requestData = new StringBuffer();
				// Pairs are read 1-based, from 1 to getPairCount inclusive.
				for (int i = 1; i <= getPairCount(); i++) {
					requestData.append(getPairName(i));
					requestData.append("=");
					requestData.append(getPairValue(i));
					requestData.append("&");
				}
				
				requestData.append("endofdata&");
				setRequestBody(ByteUtils.toBytes(requestData.toString()));
				break;
		}
	}
	
	/**
	 * Maps slots 0 to 22 onto the fields, with slots 20 and 21 as decimal strings of the type
	 * codes; buildFieldValues swaps those two for table names before sending.
	 */
	private String getFieldValue(int index) throws ConnectionException {
		switch (index) {
			case 0: // '\0'
				return cardExpMonth;
			
			case 1: // '\001'
				return cardExpYear;
			
			case 2: // '\002'
				return cardNumber;
			
			case 3: // '\003'
				return cardCvv;
			
			case 4: // '\004'
				return billingAddress;
			
			case 5: // '\005'
				return billingCity;
			
			case 6: // '\006'
				return billingCountry;
			
			case 7: // '\007'
				return billingEmail;
			
			case 8: // '\b'
				return billingFax;
			
			case 9: // '\t'
				return billingFirstName;
			
			case 10: // '\n'
				return customerId;
			
			case 11: // '\013'
				return billingLastName;
			
			case 12: // '\f'
				return billingPhone;
			
			case 13: // '\r'
				return billingState;
			
			case 14: // '\016'
				return billingZip;
			
			case 15: // '\017'
				return orderId;
			
			case 16: // '\020'
				return merchantAccount;
			
			case 17: // '\021'
				return merchantPassphrase;
			
			case 18: // '\022'
				return transactionAmount;
			
			case 19: // '\023'
				return comments;
			
			case 20: // '\024'
				return String.valueOf(transactionType);
			
			case 21: // '\025'
				return String.valueOf(cardType);
			
			case 22: // '\026'
				return referenceTransId;
		}
		// Any other index raises error 508, which replaceTokens catches to produce an empty value.
		throw new GatewayException(508, "Error Indexing FieldVals.");
	}
	
	/**
	 * Builds a summary XML of the input card data and the parsed result, turning the first
	 * character of field3 into pass, fail or not-available for street and ZIP; field3 must not be
	 * empty, or charAt throws.
	 */
	public String buildResultXml() throws ConnectionException {
		String convBillingFullName = String.valueOf(String.valueOf((new StringBuilder(String.valueOf(String.valueOf(billingFirstName)))).append(' ').append(billingLastName)));
		String convAVSStreet = "";
		String convAVSZip = "";
		
		// A gives street pass and ZIP fail, W the reverse, X and Z pass both, N and any unlisted
		// code fail both, and E, P, R, S and U mark both not available.
		switch (super.responseField3.charAt(0)) {
			case 65: // 'A'
				convAVSStreet = "Pass";
				convAVSZip = "Fail";
				break;
			
			case 69: // 'E'
				convAVSStreet = "NotAvailible";
				convAVSZip = "NotAvailible";
				break;
			
			case 78: // 'N'
				convAVSStreet = "Fail";
				convAVSZip = "Fail";
				break;
			
			case 80: // 'P'
				convAVSStreet = "NotAvailible";
				convAVSZip = "NotAvailible";
				break;
			
			case 82: // 'R'
				convAVSStreet = "NotAvailible";
				convAVSZip = "NotAvailible";
				break;
			
			case 83: // 'S'
				convAVSStreet = "NotAvailible";
				convAVSZip = "NotAvailible";
				break;
			
			case 85: // 'U'
				convAVSStreet = "NotAvailible";
				convAVSZip = "NotAvailible";
				break;
			
			case 87: // 'W'
				convAVSStreet = "Fail";
				convAVSZip = "Pass";
				break;
			
			case 88: // 'X'
				convAVSStreet = "Pass";
				convAVSZip = "Pass";
				break;
			
			case 90: // 'Z'
				convAVSStreet = "Pass";
				convAVSZip = "Pass";
				break;
			
			default:
				convAVSStreet = "Fail";
				convAVSZip = "Fail";
				break;
		}
		// Values are written as given by appendXmlElement, without escaping.
		StringBuffer resultXml = new StringBuffer();
		resultXml.append("<CreditCardTxnInfo><CreditCardTxnInputInfo>");
		appendXmlElement(resultXml, "CreditCardNumber", cardNumber, true);
		appendXmlElement(resultXml, "ExpirationMonth", cardExpMonth, true);
		appendXmlElement(resultXml, "ExpirationYear", cardExpYear, true);
		appendXmlElement(resultXml, "NameOnCard", convBillingFullName, true);
		appendXmlElement(resultXml, "CreditCardAddress", billingAddress, true);
		appendXmlElement(resultXml, "CreditCardPostalCode", billingZip, true);
		appendXmlElement(resultXml, "CommercialCardCode", "", true);
		resultXml.append("</CreditCardTxnInputInfo><CreditCardTxnResultInfo>");
		appendXmlElement(resultXml, "ResultCode", super.responseField0, true);
		appendXmlElement(resultXml, "ResultMessage", super.responseField1, true);
		appendXmlElement(resultXml, "CreditCardTransId", super.responseField4, true);
		appendXmlElement(resultXml, "MerchantAccountNumber", merchantAccount, true);
		appendXmlElement(resultXml, "AuthorizationCode", super.responseField2, true);
		appendXmlElement(resultXml, "AVSStreet", convAVSStreet, true);
		appendXmlElement(resultXml, "AVSZip", convAVSZip, true);
		appendXmlElement(resultXml, "ReconBatchId", "", true);
		appendXmlElement(resultXml, "PaymentGroupingCode", "", true);
		// PaymentStatus is Completed only when the result code matches one of the gateway's
		// approval codes.
		appendXmlElement(resultXml, "PaymentStatus", isApprovedResponse() ? "Completed" : "Unknown", true);
		appendXmlElement(resultXml, "TxnAuthorizationTime", "", true);
		appendXmlElement(resultXml, "TxnAuthorizationStamp", "", true);
		resultXml.append("</CreditCardTxnResultInfo></CreditCardTxnInfo>");
		return resultXml.toString();
	}
	
	/**
	 * Writes <name>value</name>; an empty value is skipped only when required is false, and every
	 * call in buildResultXml passes true.
	 */
	public void appendXmlElement(StringBuffer target, String elementName, String value, boolean required) throws ConnectionException {
		if (!required && value.length() == 0)
			return;
		target.append("<");
		target.append(elementName);
		target.append(">");
		target.append(value);
		target.append("</");
		target.append(elementName);
		target.append(">");
	}
	
	/**
	 * Keeps the text for submitTransaction's error 151 handling and for gateway 11 parsing; the
	 * retry array is left untouched.
	 */
	public void setMessage(String result, boolean blnRetry[]) {
		resultMessage = result;
	}
	
	/**
	 * Forwards only when the owner implemented ErrorListener; otherwise the error is dropped.
	 */
	public void fireError(int resultCode, String resultMessage) {
		if (errorListener != null)
			errorListener.fireError(resultCode, resultMessage);
	}
	
	/**
	 * Stores uid under the event name through putRawField; the other arguments are ignored, and a
	 * failure to store is swallowed.
	 */
	public void handleEvent(String event, String uid, String data, String sig, String hash, boolean valid) {
		try {
			putRawField(event, uid);
		}
		catch (ConnectionException e) {
		}
	}
}

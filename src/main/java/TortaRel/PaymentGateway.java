/*
 * Holds the request fields of one payment transaction, turns them into gateway-specific named
 * fields and post data, sends them to the gateway chosen by gatewayId and copies the reply into
 * the seven response fields. GatewayTable.entries[gatewayId] drives every step: its defaults fill
 * the item table, its field names map the fieldValue slots, its URL is the target and its response
 * names steer parsing. setGateway must run before submit, since submit refuses gatewayId 0. submit
 * runs buildFields, formatPostData, the send and parseResponse in that order. executeTransaction
 * and reset set fields, call these same methods and then restore the defaults.
 */
package TortaRel;

public class PaymentGateway extends GatewayBase
{
	/**
	 * Set only by the constructor, and only when the base object implements ErrorListener;
	 * otherwise it stays null.
	 */
	private ErrorListener gatewayContext;

	
	/* Values accepted by setBankAccountType. */
	public final static int MODE_0 = 0;
	public final static int MODE_1 = 1;
	/**
	 * Used as the exclusive upper bound in setBankAccountType, so only MODE_0 and MODE_1 can ever be stored
	 * in bankAccountType.
	 */
	public final static int MODE_2 = 2;
	
	/* Level values. */
	public final static int LEVEL_0 = 0;
	public final static int LEVEL_1 = 1;
	public final static int LEVEL_2 = 2;
	
	/* Indexes of the gateway fields read through getFieldValue. */
	public final static int FIELD_INDEX_0 = 0;
	public final static int FIELD_INDEX_1 = 1;
	/**
	 * getFieldValue returns the fixed text ACCTTYPE for this index rather than a stored slot, so
	 * buildFields always treats it as non-empty and sends a table value instead.
	 */
	public final static int FIELD_INDEX_2 = 2;
	public final static int FIELD_INDEX_3 = 3;
	public final static int FIELD_INDEX_4 = 4;
	public final static int FIELD_INDEX_5 = 5;
	public final static int FIELD_INDEX_6 = 6;
	public final static int FIELD_INDEX_7 = 7;
	public final static int FIELD_INDEX_8 = 8;
	public final static int FIELD_INDEX_9 = 9;
	public final static int FIELD_INDEX_10 = 10;
	public final static int FIELD_INDEX_11 = 11;
	public final static int FIELD_INDEX_12 = 12;
	public final static int FIELD_INDEX_13 = 13;
	public final static int FIELD_INDEX_14 = 14;
	public final static int FIELD_INDEX_15 = 15;
	public final static int FIELD_INDEX_16 = 16;
	public final static int FIELD_INDEX_17 = 17;
	public final static int FIELD_INDEX_18 = 18;
	public final static int FIELD_INDEX_19 = 19;
	public final static int FIELD_INDEX_20 = 20;
	public final static int FIELD_INDEX_21 = 21;
	public final static int FIELD_INDEX_22 = 22;
	public final static int FIELD_INDEX_23 = 23;
	public final static int FIELD_INDEX_24 = 24;
	public final static int FIELD_INDEX_25 = 25;
	public final static int FIELD_INDEX_26 = 26;
	/**
	 * Like index 2, this has no fieldValue slot: getFieldValue returns the fixed text TRANSTYPE,
	 * and buildFields takes the real value from the table's transaction types through typeIndex.
	 */
	public final static int FIELD_INDEX_27 = 27;
	public final static int FIELD_INDEX_28 = 28;
	/**
	 * buildFields walks only indexes 0 to 28, and getFieldValue has no case for this index, so
	 * asking for it throws 508.
	 */
	public final static int FIELD_INDEX_29 = 29;
	
	
	public final static int KIND_3 = 3;
	
	
	public String bankAccountName = "";
	public String bankAccountNumber = "";

	/* Index into the gateway's account type table */
	public int bankAccountType = 0;

	public String bankName = "";
	public String bankRoutingNumber = "";
	public String checkNumber = "";
	public String customerLicenseDOB = "";
	public String customerLicenseNumber = "";
	public String customerLicenseState = "";
	public String customerSSN = "";
	public String customerTaxId = "";
	public String customerAddress = "";
	public String customerCity = "";
	public String customerCountry = "";
	public String customerEmail = "";
	public String customerFax = "";
	public String customerFirstName = "";
	public String customerId = "";
	public String customerLastName = "";
	public String customerPhone = "";
	public String customerState = "";
	public String customerZip = "";
	public String invoiceNumber = "";
	public String merchantLogin = "";
	public String merchantPassword = "";
	public String transactionAmount = "";
	public String transactionDesc = "";
	/**
	 * Index into the gateway's transactionTypes table, limited to 0 or 1 by setTypeIndex;
	 * executeTransaction sets it to 1 around its submit and then back to 0.
	 */
	public int typeIndex = 0;
	public String transactionId = "";
	/**
	 * Row of GatewayTable.entries that every method reads; 0 means none chosen, and submit refuses
	 * to run with it.
	 */
	public int gatewayId = 0;
	/**
	 * Set from the table by setGateway. buildFields may replace it with a transaction type when
	 * the row names field 27 as -HTTP-, and executeTransaction overrides it for gateway 50.
	 */
	public String gatewayUrl = "";

	/**
		Sets the mode used to pick the account type of the transaction.
		@param value The mode; only 0 and 1 are accepted.
		@exception GatewayException An error occured processing the method.
	**/
	public void setBankAccountType(int value) throws ConnectionException
	{
		// Because MODE_2 is exclusive, 2 or any negative value throws 503 and bankAccountType keeps its old
		// value.
		if (value < MODE_0 || value >= MODE_2)
		{
			throw new GatewayException(503);
		}
		
		bankAccountType = value;
	}

	/**
		The Gateway property specifies which gateway will be used to process the transaction.
		@param id A integer indicating the gateway identifier of the gateway to be used.
		@exception GatewayException An error occurred processing the method.
	**/
	public void setGateway(int id) throws ConnectionException
	{	
		// Valid ids are 0 to 53 whose row code is not -1; the range test runs first, so entries is
		// never indexed with an out-of-range id.
		if (id < 0 || id >= 54 || GatewayTable.entries[id] == null ||
			GatewayTable.entries[id].gatewayId == -1)
		{
			throw new GatewayException(503, "Invalid Gateway (Please see help file for valid values).");
		}

		gatewayId = id;

		// Runs after gatewayId is stored because loadGatewayFields reads the new row; it also
		// discards any items added for the previous gateway.
		loadGatewayFields();

		// Gateway 0 gets an empty URL, which is how reset clears the URL through setGateway(0).
		if (gatewayId == 0)
			gatewayUrl = "";
        else
            gatewayUrl = GatewayTable.entries[gatewayId].gatewayUrl;
	}

	/**
		Specifies the index of the value in the Gateway table to be used as the TransType.
		@param index A number specifying the index of the value in the Gateway table to be used as the TransType.
		@exception GatewayException An error occurred processing the method.
	**/
	public void setTypeIndex(int index) throws ConnectionException
	{
		// Out-of-range values throw 503 before typeIndex is touched, so a failed call leaves the
		// previous index in place.
		if (index < 0 || index >= 2)
		{
			throw new GatewayException(503, "Data out of range (Please see help file for valid values).");
		}

		typeIndex = index;
	}

	public String getGatewayUrl()
	{
		return gatewayUrl;		
	}

	/**
	 * Compares responseField0 with the first three prefix slots of the current gateway's row,
	 * skipping null slots; with prefixes {"A", null, null}, only replies starting with A return
	 * true. The row must hold at least three slots.
	 */
	public boolean hasKnownPrefix()
	{
		String [] prefixes = GatewayTable.entries[gatewayId].approvalCodes;
			
		for (int i = 0; i < 3; i++)
		{
			if (prefixes[i] != null && (responseField0.startsWith(prefixes[i])))
			{
				return true;	
			}
		}

		return false;
	}

	/**
		Submits the current transaction to the gateway indicated by the Gateway property, 
		using the URL specified by GatewayURL, and retrieves the response. 
		If an error occurs during the processing of the transaction then a <b>GatewayException</b> is thrown.
		@exception ConnectionException An error occured processing the method.
	**/

	public void submit() throws ConnectionException
	{
		// Holds a send failure so that the reply can still be read and parsed before the error is
		// rethrown.
		ConnectionException ex = null;

		// Checked before any state is cleared, so a call with no gateway leaves the previous
		// response fields intact.
		if (gatewayId == 0)
		{
			throw new GatewayException(510, "Must specify gateway");
		}

		// Clears earlier response fields and lastResponse so that values from a previous call
		// cannot show through in this result.
		clearFields();
		setPhase(0);
		setLevel(2);
		setOption(0);
		
		// buildFields runs first because it may rewrite gatewayUrl through field 27, and
		// getGatewayUrl is read only after it.
		buildFields();
		formatPostData();
		setRequestUrl(getGatewayUrl());
		setMaxRetries(0);
		setRetryDelay(0);

		try
		{
			// Gateways 44 and 45, whose post data formatPostData assembled by hand, go through
			// sendRaw. Gateway 46 always throws. All other gateways use sendHttp.
			if (gatewayId == 44 || gatewayId == 45)
			{
				sendRaw(2);
			}
			else if (gatewayId == GATEWAY_46)
			{
				rejectCyberSource();
			}
			else
			{
				sendHttp();
			}
		}
		catch (ConnectionException error)
		{
			ex = error;
		}
				
		// The response is parsed even when sending failed; the error is rethrown afterwards.
		lastResponse = new String(readResponse());
		// If parsing itself throws, that exception propagates and any stored send error is not
		// rethrown.
		parseResponse(lastResponse.getBytes());

		if (ex != null)
		{
			throw ex;
		}
	}
		
	/**
	 Executes a Transaction using default values for most properties based on the selected gateway.
	 * @param _sCardNumerOrAbaNumber Specifies the Card Number or ABA number, depending on the gateway used.
	 * @param _sAmount Specifies the Transaction Amount.
	 * @exception ConnectionException  An error occurred processing the method.
	**/
	public void executeTransaction(String _sCardNumerOrAbaNumber, String _sAmount) throws ConnectionException
	{
		// Each case puts the card or account number and the amount into the slots its gateway
		// uses, then switches the transaction type or URL for one submit. If submit throws, the
		// restoring steps after it in that case do not run.
		switch (gatewayId)
		{
			case GATEWAY_25:
				// Gateway 25 empties these request slots and the item table so that only the
				// number in transactionId, the amount in transactionAmount and the table's named fields
				// are sent. Its amount must be in pennies with no decimal point, or formatPostData
				// throws 511.
				this.customerFirstName = "";
				this.customerLastName = "";
				this.customerAddress = "";
				this.customerCity = "";
				this.customerState = "";
				this.customerZip = "";
				this.customerCountry = "";
				this.customerPhone = "";
				this.customerEmail = "";
				this.bankRoutingNumber = "";
				this.bankAccountNumber = "";
				this.bankAccountName = "";
				this.transactionId = _sCardNumerOrAbaNumber;
				this.transactionAmount = _sAmount;
				setTypeIndex(1);
		        resizeItems(0);
				submit();
				// Reloads the default items emptied above, then returns typeIndex to 0.
				loadGatewayFields();
				setTypeIndex(0);
	        	break;

			case GATEWAY_50:
				// Gateway 50 overrides the URL for this one call and takes the number in
				// invoiceNumber instead of transactionId.
				gatewayUrl = "https://epaysecure.transfirst.com/eLink/checkcreditpd.asp";
				this.invoiceNumber = _sCardNumerOrAbaNumber;
				this.transactionAmount = _sAmount;
				submit();
			    // Restores the table URL and default items after the overridden call.
			    setGateway(50);
				break;

			default:
				// Other gateways keep their item table and existing field values, and switch to
				// transaction type 1 only for this submit.
				this.transactionId = _sCardNumerOrAbaNumber;
				this.transactionAmount = _sAmount;
				setTypeIndex(1);
				submit();
				setTypeIndex(0);
		}
	}


	public void reset() throws ConnectionException
	{	
		// Calls the same three setters with the same values that submit uses.
		setLevel(2);
		setOption(0);
		setPhase(0);

		clearFields();
		
		// Every request slot returns to empty. There are no slot fields for 2 and 27,
		// because those indexes come from bankAccountType and typeIndex.
		bankAccountName = "";
		bankAccountNumber = "";
		bankName = "";
		bankRoutingNumber = "";
		checkNumber = "";
		customerLicenseDOB = "";
		customerLicenseNumber = "";
		customerLicenseState = "";
		customerSSN = "";
		customerTaxId = "";
		customerAddress = "";
		customerCity = "";
		customerCountry = "";
		customerEmail = "";
		customerFax = "";
		customerFirstName = "";
		customerId = "";
		customerLastName = "";
		customerPhone = "";
		customerState = "";
		customerZip = "";
		invoiceNumber = "";
		merchantLogin = "";
		merchantPassword = "";
		transactionAmount = "";
		transactionDesc = "";
		transactionId = "";
		gatewayUrl = "";
		
		resizeItems(0);
		setBankAccountType(MODE_0);
		// setGateway(0) reloads an empty item table and clears gatewayUrl, so gatewayId ends at 0
		// and submit refuses to run until a gateway is chosen again.
		setGateway(0);
		setTypeIndex(0);
	}

	public void loadGatewayFields() throws ConnectionException
	{
		int loop;

        // Empties the table first, so gateway 0 or an id of 54 or more ends with no items.
        resizeItems(0);

        if (gatewayId > 0 && gatewayId < 54)
        {
			// extraParams holds names and values in alternating slots, so extraParamCount 3 reads
			// the pairs at 0/1, 2/3 and 4/5.
			for (loop = 0; loop < GatewayTable.entries[gatewayId].extraParamCount * 2; loop += 2)
			{
				// Caps the defaults at eleven pairs. With extraParamCount 12 the loop reaches 22 and
				// throws 503 after eleven items have already been added.
				if (loop > 20)
				{
					throw new GatewayException(503);
				}
            
            	addItem(GatewayTable.entries[gatewayId].extraParams[loop], GatewayTable.entries[gatewayId].extraParams[loop+1]);
            }
        }
	}

	public void parseResponse(byte[] data) throws ConnectionException
	{
		int index;
		ByteUtil response;

		// Assigns fresh lists on every call so keys, values and positions from an earlier reply
		// never mix into this one; the parsers below append to them.
		super.keyList = new StringList(0);
		super.valueList = new StringList(0);
		super.positionalList = new StringList(0);

		response = new ByteUtil();
		response.append(data);

		switch (gatewayId)
		{
			// These gateways reply form-encoded. parseFormEncoded already passes each matched
			// value through processValue, and normalizeFields applies it once more to all seven
			// fields.
			case 9:
			case 13:
			case 25:
			case 33:
			case 44:
			case 45:
			case 46:
				parseFormEncoded(GatewayTable.entries[gatewayId].responseFieldNames, response.toString());
				normalizeFields();
				break;

			// Same parsing, then responseField0 is derived: an empty responseField2 gives 1 and
			// any text gives 0, replacing whatever responseField0 held.
			case 8:
			case 53:
				parseFormEncoded(GatewayTable.entries[gatewayId].responseFieldNames, response.toString());
				normalizeFields();

				if (responseField2.length() == 0)
				{
					setField(0, "1");
				}
				else
				{
					setField(0, "0");
				}

				break;

			case 15:
			case 16:
			case 17:
			case 18:
			// Comma-separated replies with quoted values; the numbers in responseNames pick the
			// positions.
			case 1:
				parseDelimited(GatewayTable.entries[gatewayId].responseFieldNames, response.toString(), ',', true);

				// For every gateway in this group, the check reads the value of gateway 1's first
				// default pair. It is skipped when that value is 3.0 or when responseBytes is
				// empty, or while gateway 1 has no echeck row.
				if (responseBytes.length != 0 && GatewayTable.entries[1] != null && !GatewayTable.entries[1].extraParams[1].equals("3.0"))
				{
					// Verify the return hash.
					ByteUtil hashInput = new ByteUtil();

					// The digest input starts from responseBytes and then loads merchantLogin,
					// responseField4 and transactionAmount in that order; changing the order changes
					// the digest.
					hashInput.setContent(responseBytes);
					hashInput.append(merchantLogin.getBytes());
					hashInput.append(responseField4.getBytes());
					hashInput.append(transactionAmount.getBytes());
		
					// ByteUtils transforms 6 and then 8 are applied in sequence, and the result is
					// compared byte by byte with position 37 of the reply.
					byte[] digest = ByteUtils.transform(8, ByteUtils.transform(6, hashInput.toByteArray()));	
		
					response.setContent(positionalList.get(37).getBytes());	// hash value returned
		
					if (!bytesEqual(digest, response.toByteArray()))
					{
						throw new GatewayException(542, "Hash data returned from server differs from computed hash. (Use Config method to add HASHVALUE).");
					}
				}
				break;

			case 21:
				// Drops any text before the first TransID so the form parser starts at that key; a
				// reply without TransID is parsed whole.
				index = response.indexOf(ByteUtils.toBytes("TransID"));
				if (index != -1)
				{
					response.setContent(response.substringFrom(index));
				}
				parseFormEncoded(GatewayTable.entries[gatewayId].responseFieldNames, response.toString());

				// Empty or Declined (in any case) in responseField2 gives responseField0 the value
				// 1, and anything else gives 0. This case does not call normalizeFields.
				if (responseField2.equals("") || responseField2.equalsIgnoreCase("Declined"))
				{
					setField(0, "1");
				}
				else
				{
					setField(0, "0");
				}
				break;
			
			case 40:
				// Skips the first line up to and including its newline; a reply with no newline is
				// parsed whole.
				index = response.indexOf(ByteUtils.toBytes("\n"));
				if (index != -1)
				{
					response.setContent(response.substringFrom(index + 1));	
				}
				parseFormEncoded(GatewayTable.entries[gatewayId].responseFieldNames, response.toString());
				break;
	
			case 50:
				// Pipe-separated reply with no quote stripping; setField still removes one outer
				// quote from each mapped value.
				parseDelimited(GatewayTable.entries[gatewayId].responseFieldNames, response.toString(), '|', false);
				break;

			default:
			    throw new GatewayException(503, "Invalid Gateway or Gateway not specified: ParseResponse");
		}
	}

	private void buildFields() throws ConnectionException
	{
	 // One buffer reused for the joined values of fields 16 and 1, and reset before each use.
	 StringBuffer data = new StringBuffer();

	 // Item table entries, addressed from 1, become named fields first, before the slot values
	 // below.
	 for (int i = 1; i <= getItemCount(); i++)
	 {
	 	addField(getItemName(i), getItemValue(i));
	 }

	 // Walks slots 0 to 28. A slot is sent only if the row names it (NULL in any case means
	 // unnamed) and its value is non-empty; slots 2 and 27 always count as non-empty.
	 for (int i = 0; i < 29; i++)
	 {
	 	if (!GatewayTable.entries[gatewayId].requestFieldNames[i].equalsIgnoreCase("NULL") && getFieldValue(i).length() > 0)
	 	{
			switch (i)
			{
				case FIELD_INDEX_2:
				    // Gateways without account types skip this field.
					if (GatewayTable.entries[gatewayId].typeNames == null)
					{
						break;
					}
				    // Sends the row's account type name chosen by bankAccountType, not the slot text.
				    addField(GatewayTable.entries[gatewayId].requestFieldNames[i], GatewayTable.entries[gatewayId].typeNames[bankAccountType]);
					break;
					
				case FIELD_INDEX_16:
					// When the row has no name for field 18, fields 16 and 18 go out together
					// under field 16's name, so A and B become A B. This NULL test is
					// case-sensitive, unlike the outer one.
					if (GatewayTable.entries[gatewayId].requestFieldNames[FIELD_INDEX_18].equals("NULL"))
					{
						data.setLength(0);
						data.append(getFieldValue(FIELD_INDEX_16));
						data.append(" ");
						data.append(getFieldValue(FIELD_INDEX_18));

						addField(GatewayTable.entries[gatewayId].requestFieldNames[i], data.toString());
					}
					else
					{
						addField(GatewayTable.entries[gatewayId].requestFieldNames[i], getFieldValue(i));
					}
					break;

				case FIELD_INDEX_1:
					// Without a separate field 0, fields 0 and 1 are sent together as "0:1".
					if (GatewayTable.entries[gatewayId].requestFieldNames[0].equals("NULL"))
					{
						data.setLength(0);
						data.append(bankRoutingNumber);
						data.append(':');
						data.append(bankAccountNumber);
						
						addField(GatewayTable.entries[gatewayId].requestFieldNames[i], data.toString());
					}
					else
					{
						addField(GatewayTable.entries[gatewayId].requestFieldNames[i], getFieldValue(i));
					}
				    break;
				    
				case FIELD_INDEX_27:
					// Because submit reads getGatewayUrl only after buildFields, a URL chosen here
					// is the one used for sending.
					if (GatewayTable.entries[gatewayId].requestFieldNames[FIELD_INDEX_27].equals("-HTTP-"))
					{
						// The transaction type selects the URL instead of a posted field.
						gatewayUrl = GatewayTable.entries[gatewayId].transactionTypes[typeIndex];
					}	
					else if (GatewayTable.entries[gatewayId].transactionTypes[typeIndex].equals("NULL"))
					{
						throw new GatewayException(511, "Invalid transaction type for this Gateway. Please see help file.");
					}
					else
					{
						addField(GatewayTable.entries[gatewayId].requestFieldNames[i], GatewayTable.entries[gatewayId].transactionTypes[typeIndex]);
					}
				    break;

				default:
					addField(GatewayTable.entries[gatewayId].requestFieldNames[i], getFieldValue(i));
			}
		}
	 }
	}	

	/**
	 * Maps a slot index to its request field. Indexes 2 and 27 return fixed text that buildFields
	 * replaces with table values, and any index outside 0 to 28 throws 508.
	 */
	private String getFieldValue(int idx) throws ConnectionException
	{
		switch (idx)
		{
			case FIELD_INDEX_0:
				return bankRoutingNumber;
	
			case FIELD_INDEX_1:
				return bankAccountNumber;
	
			case FIELD_INDEX_2:
				return "ACCTTYPE";
	
			case FIELD_INDEX_3:
				return bankName;
	
			case FIELD_INDEX_4:
				return bankAccountName;
	
			case FIELD_INDEX_5:
				return checkNumber;
	
			case FIELD_INDEX_6:
				return customerLicenseNumber;
	
			case FIELD_INDEX_7:
				return customerLicenseState;
	
			case FIELD_INDEX_8:
				return customerLicenseDOB;
	
			case FIELD_INDEX_9:
				return customerSSN;
	
			case FIELD_INDEX_10:
				return customerTaxId;
	
			case FIELD_INDEX_11:
				return customerAddress;
	
			case FIELD_INDEX_12:
				return customerCity;
	
			case FIELD_INDEX_13:
				return customerCountry;
	
			case FIELD_INDEX_14:
				return customerEmail;
	
			case FIELD_INDEX_15:
				return customerFax;
	
			case FIELD_INDEX_16:
				return customerFirstName;
	
			case FIELD_INDEX_17:
				return customerId;
	
			case FIELD_INDEX_18:
				return customerLastName;
	
			case FIELD_INDEX_19:
				return customerPhone;
	
			case FIELD_INDEX_20:
				return customerState;
	
			case FIELD_INDEX_21:
				return customerZip;
	
			case FIELD_INDEX_22:
				return invoiceNumber;
	
			case FIELD_INDEX_23:
				return merchantLogin;
	
			case FIELD_INDEX_24:
				return merchantPassword;
	
			case FIELD_INDEX_25:
				return transactionAmount;
	
			case FIELD_INDEX_26:
				return transactionDesc;
	
			case FIELD_INDEX_27:
				return "TRANSTYPE";
	
			case FIELD_INDEX_28:
				return transactionId;
	
			default:
				throw new GatewayException(508, "Error Indexing FieldVals.");
		}		
	}

	/**
	 * Gateway-specific checks and body building that depend on buildFields having run; gateways
	 * other than 25, 44 and 45 pass through unchanged.
	 */
	private void formatPostData() throws ConnectionException
	{
		switch (gatewayId)
		{
			case GATEWAY_25:
				// Gateway 25 takes the amount in pennies: 1000 passes and 10.00 throws 511.
				if (transactionAmount.indexOf(".") != -1)
				{
					throw new ConnectionException(511,"For this gateway the TransactionAmount must be formatted as the number of pennies with no decimal point.");
				}
				break;

			case GATEWAY_44:
			case GATEWAY_45:
				StringBuffer fullRequest = new StringBuffer();

				// Joins every key and value, addressed from 1, as key=value& and then appends
				// endofdata&, so keys a and b with values 1 and 2 give a=1&b=2&endofdata&. Values
				// are appended as stored, with no encoding here.
				for (int i = 1; i <= getPairCount(); i++)
				{
					fullRequest.append(getPairName(i));
					fullRequest.append("=");
					fullRequest.append(getPairValue(i));
					fullRequest.append("&");
				}
		
				fullRequest.append("endofdata");
				fullRequest.append("&");
		
				setRequestBody(ByteUtils.toBytes(fullRequest.toString()));
				break;

			default:
		}

	}

	//###############################################################################
	// Constructors
	//###############################################################################
    public PaymentGateway(Object base, Object reserved)
    {
        // enabled is set only after the base constructors, including the security provider
        // selection, have finished.
        super(base, reserved);
        super.enabled = true;
		
		// A base that is not an ErrorListener is still accepted and leaves gatewayContext
		// null.
		if (base instanceof ErrorListener)
		{
			gatewayContext = (ErrorListener)base;
		}
    }
}

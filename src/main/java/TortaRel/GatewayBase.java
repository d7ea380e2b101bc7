/*
 * Holds the gateway constants, the parameter item table and the seven response fields shared by
 * the concrete gateway, plus the parsers that fill those fields. parseFormEncoded, parseDelimited
 * or parseXmlResponse splits a raw reply into keyList and valueList or positionalList, then
 * matches it against a row of response names. Every match goes through setField, which trims line
 * breaks and outer quotes before storing the value in responseField0 to responseField6. The three
 * parse lists are null until a subclass assigns them, so they must be created before parsing. The
 * item table keeps names and values in two parallel lists of equal size, addressed from 1.
 */
package TortaRel;

public class GatewayBase extends SecureGatewayBase 
{
    // Gateway values for the Gateway property
    public final static int GATEWAY_0 = 0;
    public final static int GATEWAY_1 = 1;
    public final static int GATEWAY_2 = 2;
    public final static int GATEWAY_3 = 3;
    public final static int GATEWAY_4 = 4;
    public final static int GATEWAY_5 = 5;
    public final static int GATEWAY_6 = 6;
    public final static int GATEWAY_7 = 7;
    public final static int GATEWAY_8 = 8;
    public final static int GATEWAY_9 = 9;
    public final static int GATEWAY_10 = 10;
    public final static int GATEWAY_11 = 11;
    public final static int GATEWAY_12 = 12;
    public final static int GATEWAY_13 = 13;
    public final static int GATEWAY_14 = 14;
    public final static int GATEWAY_15 = 15;
    public final static int GATEWAY_16 = 16;
    public final static int GATEWAY_17 = 17;
    public final static int GATEWAY_18 = 18;
    public final static int GATEWAY_19 = 19;
    public final static int GATEWAY_20 = 20;
    public final static int GATEWAY_21 = 21;
    public final static int GATEWAY_22 = 22;
    public final static int GATEWAY_23 = 23;
    public final static int GATEWAY_24 = 24;
    public final static int GATEWAY_25 = 25;
    public final static int GATEWAY_26 = 26;
    public final static int GATEWAY_27 = 27;
    public final static int GATEWAY_28 = 28;
    public final static int GATEWAY_29 = 29;
    public final static int GATEWAY_30 = 30;
    public final static int GATEWAY_31 = 31;
    public final static int GATEWAY_32 = 32;
    public final static int GATEWAY_33 = 33;
    public final static int GATEWAY_34 = 34;
    public final static int GATEWAY_35 = 35;
    public final static int GATEWAY_36 = 36;
    public final static int GATEWAY_37 = 37;
    public final static int GATEWAY_38 = 38;
    public final static int GATEWAY_39 = 39;
    public final static int GATEWAY_40 = 40;
    public final static int GATEWAY_41 = 41;
    public final static int GATEWAY_42 = 42;
    public final static int GATEWAY_43 = 43;
    public final static int GATEWAY_44 = 44;
    public final static int GATEWAY_45 = 45;
    public final static int GATEWAY_46 = 46;	// CyberSource, not supported.
    public final static int GATEWAY_47 = 47;
    public final static int GATEWAY_48 = 48;
    public final static int GATEWAY_49 = 49;
    public final static int GATEWAY_50 = 50;
    public final static int GATEWAY_51 = 51;
    public final static int GATEWAY_52 = 52;
    public final static int GATEWAY_53 = 53;
    /**
     * setGateway rejects 54 and above, so this value is never accepted as a gateway id.
     */
    public final static int GATEWAY_54 = 54;

	/**
	 * Starting bytes of the reply hash check in PaymentGateway; while it stays empty, that check
	 * is skipped.
	 */
	public byte[] responseBytes = EMPTY_BYTES;
	
	/**
		The response names parsed from the raw response from the gateway after a transaction is processed.
	**/
	public StringList keyList;
	
	/**
		The response values parsed from the raw response from the gateway after a transaction is processed.
	**/
	public StringList valueList;
	
	/**
		The position indexed response values parsed from the raw response from the gateway after a transaction has been processed.
	**/
	public StringList positionalList;
	
	/**
	 * Parallel to itemValues; resizeItems resizes both together, so a name and its value share an
	 * index.
	 */
	public StringList itemNames = new StringList();
	public StringList itemValues = new StringList();

	/**
	 * Filled only through setField, by position 0 to 6 of a response name row, and emptied by
	 * clearFields.
	 */
	public String responseField2 = "";
	public String responseField3 = "";
	public String responseField0 = "";
	public String responseField6 = "";
	public String responseField5 = "";
	public String responseField1 = "";
	public String responseField4 = "";

	/**
	 * Raw text of the last reply, cleared together with the response fields.
	 */
	public String lastResponse = "";

		
	public GatewayBase(Object base, Object reserved)
	{
		super(base, reserved);
	}

	/**
	 * Compares lengths first, so arrays of different sizes return false without a scan; null
	 * arguments throw.
	 */
	public boolean bytesEqual(byte[] b1, byte[] b2)
	{
		if (b1.length != b2.length)
		{
			return false;
		}

		for (int i = 0; i < b1.length; i++)
		{
			if (b1[i] != b2[i])
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Resets only reply state; request fields and the item table are kept.
	 */
	public void clearFields()
	{
		responseField2 = "";
		responseField3 = "";
		responseField0 = "";
		responseField6 = "";
		responseField5 = "";
		responseField1 = "";
		responseField4 = "";

		lastResponse = "";
	}
	
	public String processValue(String value) throws ConnectionException
	{
		return ByteUtils.encode(3, value);
	}

	public void setField(int idx, String data) throws ConnectionException
	{
		// Removes carriage returns and line feeds anywhere in the value, then one outer quote on
		// each side, so "OK" followed by CR LF becomes OK.
		data = data.replaceAll("\r", "");
    	data = data.replaceAll("\n", "");
    	data = stripQuotes(data);

		switch (idx)
		{
			case 0:
				responseField0 = data;
				break;

			case 1:
				responseField1 = data;
				break;

			case 2:
				responseField2 = data;
				break;

			case 3:
				responseField3 = data;
				break;

			case 4:
				responseField4 = data;
				break;

			case 5:
				responseField5 = data;
				break;

			case 6:
				responseField6 = data;
				break;
			
			default:
				// Only indexes 0 to 6 exist, one for each response field.
				throw new GatewayException(508, "Error Indexing FieldVals.");
		}		
	}

	public void parseFormEncoded(String[] responseNames, String source) throws ConnectionException
	{
   		// left marks where the current key or value starts, and keyFirst tells whether the next =
   		// ends a key.
   		int left = 0;
   		boolean keyFirst = true;
   		byte[] sourceBytes;

		int i, max = 7;

   		sourceBytes = source.getBytes();

   		for (i = 0; i < sourceBytes.length; i++)
   		{
      		switch((char)sourceBytes[i])
      		{
         		// Only the first = of a pair splits key from value, so a=b=c gives key a and value
         		// b=c.
         		case '=':
            		if (keyFirst)
			  		{
            			keyList.add(new String(sourceBytes, left, i - left));
			  			left = i + 1;
			  			keyFirst = false;
			  		}
            		break;

				// Both & and a newline close the current value and start a new key.
				case '&':
            		keyFirst = true;
            		
            		valueList.add(new String(sourceBytes, left, i - left));
            		left = i + 1;
            		break;
            	
				case '\n':
					keyFirst = true;
					valueList.add(new String(sourceBytes, left, i - left));
					left = i + 1;
					break;

         		default:
      		}
   		}

   		// Text after the last delimiter becomes a value when keys outnumber values, otherwise a
   		// key; for a=1&b=2 the trailing 2 becomes b's value.
   		if (left != i)
   		{
   			if (keyList.size() > valueList.size())
  			{
   				valueList.add(new String(sourceBytes, left, i - left));
  			}	
  			else
   			{
   				keyList.add(new String(sourceBytes, left, i - left));
   			}
   		}

   		// Grows the shorter list to the other's size so every index below is valid in both.
   		if ((valueList.size() < keyList.size()))
  		{
	   		valueList.resize(keyList.size());
   		}
   		else
   		{
   			if ((valueList.size() > keyList.size()))
   			{
   				keyList.resize(valueList.size());
   			}
   		}

   		for (i = 0; i < keyList.size(); i++)
   		{
			// Checks only the first seven response names, ignoring case; when a key repeats, the
			// later value wins.
			for (int j = 0; j < max; j++)
			{
				if (responseNames[j].equalsIgnoreCase(keyList.get(i)))
				{
					setField(j, processValue(valueList.get(i)));
				}
			}
   		}
	}

	public void parseDelimited(String[] responseNames, String source, char wordDelimwiter, boolean stripOuterQuotes) throws ConnectionException
	{
		byte[] sourceBytes;
		int left = 0; 
		int pos = 0;
		int valueLen = 0;

		sourceBytes = source.getBytes();

		// With stripOuterQuotes, a quote opening the first value or following a delimiter is
		// skipped, and a quote just before a delimiter is dropped. "A","B" yields A and B", and
		// setField later removes that last quote.
		if (stripOuterQuotes && (sourceBytes.length > 0) && (sourceBytes[left] == '"'))
		{
			left++;
			pos++;
		}

		for (; pos < sourceBytes.length; pos++) 
		{
			if (sourceBytes[pos] == wordDelimwiter) 
			{
				valueLen = pos - left;
				if (stripOuterQuotes && (pos > 0) && (sourceBytes[pos - 1] == '"'))
				{
					if (valueLen > 0)
					{
						valueLen--;
					}
				}
				positionalList.add(new String(sourceBytes, left, valueLen));
				left = pos + 1;
				
				if (stripOuterQuotes && (left < sourceBytes.length) && (sourceBytes[left] == '"'))
				{
					left++;
					pos++;
				}
			}
		}

		// Text after the last delimiter becomes the final position; a reply ending in a delimiter
		// adds no empty last value.
		if (left != pos)
		{
			valueLen = pos - left;
			positionalList.add(new String(sourceBytes, left, valueLen));
		}

		for (int i = 0; i < 7; i++)
		{
			// Each response name is a position number and -1 means unused, so 0 copies the first
			// value into responseField0. A non-numeric name throws NumberFormatException.
			int idx = Integer.parseInt(responseNames[i]);
			
			if (idx != -1)
			{
				// A position greater than the list size throws 512.
				if (idx > positionalList.size())
				{
					throw new GatewayException(512, "Truncated response from Gateway.");
				}
				else
				{
					setField(i, positionalList.get(idx));
				}
			}				
		}
	}

 	public String replaceIgnoreCase(String source, String search, String replace)
	{	
  		StringBuffer result = new StringBuffer();
  		int i = 0;
  
  		// Tests every start position and writes replace for each match, jumping past the matched
  		// span. xAbx with search ab and replace - becomes x-x.
  		while (i <= (source.length() - search.length()))
  		{
    		if (source.substring(i, i + search.length()).equalsIgnoreCase(search))
    		{
      			result.append(replace);
      			i += search.length() - 1;
    		}
    		else
    		{
      			result.append(source.charAt(i));
    		}
    
    		i++;
  		}
  
  		// Copies any characters left after the scan unchanged.
  		if (i < source.length())
  		{
    		result.append(source.substring(i));
  		}
  
  		return result.toString();
	}

	/**
	 * Applies processValue in place to all seven response fields.
	 */
	public void normalizeFields() throws ConnectionException
	{
    	responseField2 = processValue(responseField2);
    	responseField3 = processValue(responseField3);
    	responseField0 = processValue(responseField0);
    	responseField6 = processValue(responseField6);
    	responseField5 = processValue(responseField5);
    	responseField1 = processValue(responseField1);
    	responseField4 = processValue(responseField4);
	}

	public String stripQuotes(String data)
	{
		// Removes at most one quote from each end, so ""x"" becomes "x".
		if (data.length() > 0 && data.charAt(0) == '"')
		{
			data = data.substring(1);	
		}

		if (data.length() > 0 && data.charAt(data.length() - 1) == '"') 
		{
			data = data.substring(0, data.length() - 1);
		}
		
		return data;
	}

	/**
		Configures the name of a field in the parameter list table using its index.
		@param index One-based index (unlike most interfaces) in to the item table.
		@param name The name of the field.
		@exception ConnectionException An error occurred processing the method.
	**/
	public void setItemName(int index, String name) throws ConnectionException
	{
		// Indexes run from 1 to the list size; 0 or anything past the end throws 159 before the
		// list is touched.
		if (index < 1 || index > itemNames.size())
		{
			throw new GatewayException(159);
		}

		itemNames.set(index - 1, name);
	}

	/**
		Retrieves the name of a field in the parameter list table using its index.
		@param index One-based index (unlike most interfaces) in to the item table.
		@return The name of the field.
		@exception ConnectionException An error occurred processing the method.
	**/
	public String getItemName(int index) throws ConnectionException
	{
		if (index < 1 || index > itemNames.size())
		{
			throw new GatewayException(159);
		}

		return itemNames.get(index - 1);
	}

	/**
		Sets the value of a field in the parameter list table using its index.
		@param index One-based index (unlike most interfaces) in to the item table.
		@param value The value of the field.
		@exception ConnectionException An error occurred processing the method.
	**/
	public void setItemValue(int index, String value) throws ConnectionException
	{
		if (index < 1 || index > itemValues.size())
		{
			throw new GatewayException(159);
		}

		itemValues.set(index - 1, value);		
	}

	/**
		Retrieves the value of a field in the parameter list table using its index.
		@param index One-based index (unlike most interfaces) in to the item table.
		@return The value of the field.
		@exception ConnectionException An error occurred processing the method.
	**/
	public String getItemValue(int index) throws ConnectionException
	{
		if (index < 1 || index > itemValues.size())
		{
			throw new GatewayException(159);
		}

		return itemValues.get(index - 1);		
	}

	/**
		Resizes the parameter table to hold the specified number of elements.
		@param size The desired size of the parameter table.
		@exception ConnectionException An error occurred processing the method.
	**/
	public void resizeItems(int size) throws ConnectionException
	{
		// Negative sizes throw 159; both lists change size together, so names and values stay
		// paired.
		if (size < 0)
		{
			throw new GatewayException(159);
		}

		itemNames.resize(size);
		itemValues.resize(size);
	}

	/**
		The number of items in the parameter table.
		@return The number of items in the parameter table.
	**/
	public int getItemCount()
	{
		// The size of itemNames stands for both lists, since resizeItems keeps them equal.
		return itemNames.size();
	}

	/**
		Adds an element to the parameter table.
		@param name The name of the item.
		@param value The value of the item.
		@exception ConnectionException An error occurred processing the method.
	**/
	public void addItem(String name, String value) throws ConnectionException
	{
		// The old count is the zero-based slot just past the end, so the lists grow by one and the
		// new slot is filled.
		int index = getItemCount();

		resizeItems(index + 1);

		itemNames.set(index, name);
		itemValues.set(index, value);
	}

	public void parseXmlResponse(String[] xmlPaths, String data, String namespace) throws ConnectionException
	{
        XmlParser xml;
        int i;
        
        // Parses strictly; any parse failure becomes one GatewayException without the parser's
        // detail.
        xml = new XmlParser(null, xmlOptions);

		try
		{
        	xml.reset();
        	xml.setStrict(true);
        	xml.parse(data);
        }
        catch (ConnectionException ex)
        {
        	throw new GatewayException("Unable to parse response XML.");
        }

        for (i = 0; i < 7; i++)
        {
        	try
        	{
        		// Prefixes each of the first seven paths with namespace and stores the selected
        		// text in the response field of the same position.
        		xml.select(String.valueOf(namespace)+String.valueOf(xmlPaths[i]));
        		setField(i, xml.getText());
        	}
        	catch (ConnectionException ex)
        	{
        		// Missing elements are skipped.
        	}
        }
	}

	/**
	 * Returns the Gateway URL.
	 * @return An empty string.
	 */
	public String getGatewayUrl()
	{
		// PaymentGateway overrides this to return its stored gatewayUrl.
		return "";
	}
    
	public void rejectCyberSource() throws ConnectionException
	{
		// Always throws 510; submit calls this for gateway 46 instead of sendHttp or sendRaw.
		throw new GatewayException(510, "CyberSource is not supported by CymeLor Java Edition.");
    }
}

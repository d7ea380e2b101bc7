/*
 * One gateway row: the tables a row class fills in its constructor and the engines read through
 * GatewayTable. Echeck rows extend it directly, card rows through CardGatewayBase.
 */
package TortaRel;

public class GatewayConfig {
	/** Gateway number, the row's index in GatewayTable; -1 = not a gateway. */
	public int gatewayId = -1;
	public String gatewayUrl;
	/** Request slot names in the engine's slot order; "NULL" = slot not sent. */
	public String[] requestFieldNames;
	/** The seven response fields: names, positions or XPaths. */
	public String[] responseFieldNames;
	/** Fixed name/value pairs, laid out flat. */
	public String[] extraParams;
	/** Number of pairs in extraParams. */
	public int extraParamCount;
	/** Gateway codes of the transaction types. */
	public String[] transactionTypes;
	/** Card-type codes (card rows) or account-type names (echeck rows). */
	public String[] typeNames;
	/** Up to three reply codes that mean approved. */
	public String[] approvalCodes;
}

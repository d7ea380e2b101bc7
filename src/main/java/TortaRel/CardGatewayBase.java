/*
 * Base of the card gateway rows; the tables are GatewayConfig's.
 */
package TortaRel;

public class CardGatewayBase extends GatewayConfig {
}

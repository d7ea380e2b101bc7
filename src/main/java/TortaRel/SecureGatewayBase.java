/*
 * Passes the constructor arguments up, then selects the security provider "*"; if that fails,
 * construction ends with an unchecked RuntimeException.
 */
package TortaRel;

public class SecureGatewayBase extends ConnectionBase2
{
    public SecureGatewayBase(Object base, Object reserved)
    {
        super(base, reserved);

        try
        {
        	setSecurityProvider("*");
        }
        catch (ConnectionException ex)
        {
	        throw new RuntimeException("Could not find Security Provider");
        }
    }
}

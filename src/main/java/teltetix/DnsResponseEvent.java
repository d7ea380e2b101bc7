/*
 * Holds one DNS reply's details as public fields; Dns.fireResponse builds it, fills every field
 * and hands it to the listener.
 */
package teltetix;

import java.util.EventObject;

/**
   Carries the result of a DNS query.
 **/
public class DnsResponseEvent extends EventObject
{
  public int requestId;
  public String domain;
  public int statusCode;
  public String description;
  public boolean authoritative;
  
  public DnsResponseEvent(
    Object source
  )
  {
    super(source);
    requestId = 0;
    domain = null;
    statusCode = 0;
    description = null;
    authoritative = false;
  }
}

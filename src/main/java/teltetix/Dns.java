/*
 * Exposes a DNS resolver as a bean-style component by delegating to one DnsClient held in
 * resolver. The constructor creates that client with this object passed as both of its arguments,
 * then seeds it with an empty query domain and a timeout of 60. Property accessors and the query,
 * doEvents, interrupt and config calls forward to resolver, and each rethrows a caught d as
 * TelteTixException. Record results are read back by index, while the public fire methods turn
 * their arguments into event objects for the single registered listener.
 */
package teltetix;

import MelvoFen.b;
import MelvoFen.d;
import MelvoFen.e;
import MelvoFen.DnsClient;
import MelvoFen.k;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
  The Dns component implements a DNS resolver.
**/
public class Dns implements e, Serializable
{
  // *************************************************************************
  // Public static interface
  public static final int qtAddress = 1;
  /**
   * Query type codes. The numbers equal the standard DNS resource record type values, which is why
   * the list jumps from 21 to 28 and then 33. setQueryType stores whatever int it gets without
   * checking it against these.
   */
  public static final int qtNS = 2;
  public static final int qtMD = 3;
  public static final int qtMF = 4;
  public static final int qtCName = 5;
  public static final int qtSOA = 6;
  public static final int qtMailBox = 7;
  public static final int qtMailGroup = 8;
  public static final int qtMR = 9;
  public static final int qtNULL = 10;
  public static final int qtWKS = 11;
  public static final int qtPointer = 12;
  public static final int qtHostInfo = 13;
  public static final int qtMailInfo = 14;
  public static final int qtMX = 15;
  public static final int qtText = 16;
  public static final int qtRP = 17;
  public static final int qtAFSDB = 18;
  public static final int qtX25 = 19;
  public static final int qtISDN = 20;
  public static final int qtRT = 21;
  public static final int qtAAAA = 28;
  public static final int qtSRV = 33;

  /**
   * Three section selectors numbered 0 to 2, named after the answer, authority and additional
   * sections of a DNS reply.
   */
  public static final int rsAnswerSection = 0;
  public static final int rsNameServerSection = 1;
  public static final int rsAdditionalRecordsSection = 2;

  /**
   * Record type codes with the same numbers as the qt constants above; for example, rtMX and qtMX
   * are both 15.
   */
  public static final int rtAddress = 1;
  public static final int rtNS = 2;
  public static final int rtMD = 3;
  public static final int rtMF = 4;
  public static final int rtCName = 5;
  public static final int rtSOA = 6;
  public static final int rtMailBox = 7;
  public static final int rtMailGroup = 8;
  public static final int rtMR = 9;
  public static final int rtNULL = 10;
  public static final int rtWKS = 11;
  public static final int rtPointer = 12;
  public static final int rtHostInfo = 13;
  public static final int rtMailInfo = 14;
  public static final int rtMX = 15;
  public static final int rtText = 16;
  public static final int rtRP = 17;
  public static final int rtAFSDB = 18;
  public static final int rtX25 = 19;
  public static final int rtISDN = 20;
  public static final int rtRT = 21;
  public static final int rtAAAA = 28;
  public static final int rtSRV = 33;

  // *************************************************************************
  // Public instance methods

  public String getAbout() {
    // The value of xxl.c() is inserted into an otherwise fixed text.
    return "IP*Works! V6 Java "+xxl.c()+" Edition - www.vendor.example";
  }
  /**
   * Ignores its argument, so the about text cannot be changed through this setter.
   */
  public void setAbout(String s) { }

  public Dns() { this(null); }
  public Dns(String key)
  {
    b.a(58, key);

    try {
      // The DnsClient receives this object twice. The flag a on resolver cast to k is set just
      // before the setup calls and cleared after the try, so it is reset even when a setup call
      // throws d and the remaining calls are skipped.
      resolver = new DnsClient(this, this); 
      ((k) resolver).a = true;
      resolver.f(xxl.b() == 74);
      // Starts with an empty query domain; getQueryDomain reads this same hostName field.
      resolver.hostName = "";
      // This is the same call setTimeout makes, giving a new component a timeout of 60.
      resolver.u(60);
    }
    catch (d xiwe) { }
    ((k) resolver).a = false;
  }

  public int getDNSPort() {
    return resolver.e();
  }
  public void setDNSPort(int s) throws TelteTixException {
    try {
      // Like every catch in this class except the constructor's, this wraps d in TelteTixException
      // by passing the original to its constructor, so callers handle one exception type.
      resolver.k(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getDNSServer() {
    return resolver.f();
  }
  public void setDNSServer(String s) throws TelteTixException {
    try {
      resolver.b(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getFieldIndex() {
    return resolver.fieldIndex;
  }
  public void setFieldIndex(int s) throws TelteTixException {
    // Stored straight into resolver's field with no range check; the declared TelteTixException is
    // never thrown here.
    resolver.fieldIndex = s;
  }

  public boolean isIdle() {
    return resolver.g();
  }

  public String getQueryDomain() {
    return resolver.hostName;
  }
  public void setQueryDomain(String s) throws TelteTixException {
    // A plain field store, so null or an empty string is kept as is.
    resolver.hostName = s;
  }

  public int getQueryType() {
    return resolver.queryType;
  }
  public void setQueryType(int s) throws TelteTixException {
    // Any int is stored, including values that match none of the qt constants.
    resolver.queryType = s;
  }

  public int getRecordCount() {
    return resolver.getRecordCount();
  }

  public byte[] getRecordData(int index) throws TelteTixException {
    try {
      // Each indexed record accessor forwards the index unchanged, and a d thrown by resolver
      // reaches the caller as TelteTixException.
      return resolver.getRawRecord(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getRecordDomain(int index) throws TelteTixException {
    try {
      return resolver.getRecordName(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getRecordFieldCount(int index) throws TelteTixException {
    try {
      return resolver.getFieldCount(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getRecordFieldName(int index) throws TelteTixException {
    try {
      return resolver.getFieldName(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public byte[] getRecordFieldValue(int index) throws TelteTixException {
    try {
      return resolver.getFieldData(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getRecordSource() {
    // The getter reads the recordSource field directly, while the setter goes through
    // setRecordSource, which can throw d.
    return resolver.recordSource;
  }
  public void setRecordSource(int s) throws TelteTixException {
    try {
      resolver.setRecordSource(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getRecordTTL(int index) throws TelteTixException {
    try {
      return resolver.getRecordTtl(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getRecordType(int index) throws TelteTixException {
    try {
      return resolver.getRecordType(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getRecordTypeName(int index) throws TelteTixException {
    try {
      return resolver.getRecordTypeName(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public boolean isRecursive() {
    return resolver.recursionDesired;
  }
  public void setRecursive(boolean s) throws TelteTixException {
    // Writes the recursionDesired field directly, with no exception path.
    resolver.recursionDesired = s;
  }

  public int getRequestId() {
    return resolver.h();
  }
  public void setRequestId(int s) throws TelteTixException {
    try {
      resolver.l(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

    public String getStatus() {
	  return resolver.getStatusMessage();
    }

    public int getStatusCode() {
	  return resolver.getErrorCode();
    }


  public int getTimeout() {
    return resolver.q();
  }
  public void setTimeout(int s) throws TelteTixException {
    resolver.u(s);
  }

  public String config(String configurationString) throws TelteTixException {
  	try {
	  // Returns whatever string resolver.i produces for the given configuration string.
	  return resolver.i(configurationString);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void doEvents() throws TelteTixException {
    try {
      resolver.t();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void interrupt() throws TelteTixException {
    try {
      resolver.stop();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void query(String domain) throws TelteTixException {
    try {
      // The domain argument goes to resolver unchanged; this method does not itself set the
      // hostName field that getQueryDomain reads.
      resolver.query(domain);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }


  // *************************************************************************
  // Serialization hooks; nothing is written or read
  public void writeObject(ObjectOutputStream os) throws IOException
  {

  }

  public void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
  {

  }


  // *************************************************************************
  // Public event firers
  public void fireError(
    int errorCode,
    String description
  )
  {
    // When no listener is registered, no event object is built at all.
    if (eventListener != null) {
      DnsErrorEvent e = new DnsErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      // Any Throwable from the listener, Errors included, is discarded, so it never propagates
      // back to the caller of fireError.
      try { eventListener.error(e); } catch (Throwable t) { }
    }
  }

  public void fireResponse(
    int requestId,
    String domain,
    int statusCode,
    String description,
    boolean authoritative
  )
  {
    if (eventListener != null) {
      // A fresh event is built on every call and filled from the arguments before delivery.
      DnsResponseEvent e = new DnsResponseEvent(this);
      e.requestId = requestId;
      e.domain = domain;
      e.statusCode = statusCode;
      e.description = description;
      e.authoritative = authoritative;
      // Listener failures are discarded here too, for the same reason as in fireError.
      try { eventListener.response(e); } catch (Throwable t) { }
    }
  }



  // *************************************************************************
  // Public event registration methods
  private transient DnsEventListener eventListener = null;

  /**
   This method sets the DnsEventListener, replacing any previous one.
  **/
  public synchronized void addDnsEventListener(DnsEventListener eventListener) throws TooManyListenersException
  {
    // Replaces any current listener. TooManyListenersException is declared but never thrown here,
    // and passing null has the same effect as removing the listener.
    this.eventListener = eventListener;
  }

  /**
   This method removes the current DnsEventListener.
  **/
  public synchronized void removeDnsEventListener(DnsEventListener eventListener)
  {
    // Clears the listener whatever argument is passed, even one that is not the registered
    // listener.
    this.eventListener = null;
  }


  //**************************************************************************
  // Property variables
  private transient String pendingText = null;


  //**************************************************************************
  // Implementation

  private DnsClient resolver = null;


}

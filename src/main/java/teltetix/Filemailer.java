/*
 * Wraps one y instance, held in mailer, as a component that sends mail with file attachments. The
 * constructor creates that instance with this object passed as both arguments, then seeds most
 * message, server and firewall settings through the same calls the setters use. Most getters read
 * mailer's fields directly, some through casts to aa or ab. Setters and operations such as
 * connect, send, queue, processQueue and disconnect call mailer's methods, and a thrown d is
 * rethrown as TelteTixException wherever it is caught. The public fire methods wrap their
 * arguments in event objects for the single registered listener.
 */
package teltetix;

import MelvoFen.aa;
import MelvoFen.ab;
import MelvoFen.b;
import MelvoFen.d;
import MelvoFen.k;
import MelvoFen.x;
import MelvoFen.y;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TooManyListenersException;

/**
  The Filemailer component sends e-mail messages with files as attachments.
**/
public class Filemailer implements x, Serializable
{
  // *************************************************************************
  // Public static interface
  public static final int amUserPassword = 0;
  /**
   * Auth mechanisms. The constructor writes 0, equal to amUserPassword, into the field that
   * getAuthMechanism reads.
   */
  public static final int amCRAMMD5 = 1;

  /**
   * Firewall types. The constructor passes 0, equal to fwNone, through the call that
   * setFirewallType uses.
   */
  public static final int fwNone = 0;
  public static final int fwTunnel = 1;
  public static final int fwSOCKS4 = 2;
  public static final int fwSOCKS5 = 3;

  /**
   * The constructor stores 0 in the importance, priority and sensitivity fields, which equals the
   * Unspecified constant in each of the three groups here.
   */
  public static final int miUnspecified = 0;
  public static final int miHigh = 1;
  public static final int miNormal = 2;
  public static final int miLow = 3;

  public static final int epUnspecified = 0;
  public static final int epNormal = 1;
  public static final int epUrgent = 2;
  public static final int epNonUrgent = 3;

  public static final int esUnspecified = 0;
  public static final int esPersonal = 1;
  public static final int esPrivate = 2;
  public static final int esCompanyConfidential = 3;

  // *************************************************************************
  // Public instance methods

  public String getAbout() {
    return "IP*Works! V6 Java "+xxl.c()+" Edition - www.vendor.example";
  }
  /**
   * Argument ignored, so the about text stays fixed.
   */
  public void setAbout(String s) { }

  public Filemailer() { this(null); }
  public Filemailer(String key)
  {
    b.a(41, key);

    try {
      // mailer receives this object twice. The flag a of mailer cast to k is set before these
      // setup calls and cleared after the try, so it is reset even if a call throws d and the rest
      // are skipped.
      mailer = new y(this, this); 
      ((k) mailer).a = true;
      mailer.f(xxl.b() == 74);
      // This is the same call setAttachmentCount makes, so a new component starts with an
      // attachment count of 0.
      mailer.b(0);
      ((aa) mailer).h = 0;
      // Each call from here to the timeout uses the same method as the matching setter, so BCc,
      // Cc, delivery notification, firewall settings, From, mail server, message text, read
      // receipt, Reply-To, SendTo and subject are set to empty strings or 0.
      mailer.s("");
      mailer.r("");
      mailer.y("");
      mailer.aq("");
      mailer.as("");
      mailer.l(0);
      mailer.m(0);
      mailer.ar("");
      mailer.p("");
      mailer.aa_4 = 0;
      mailer.o("");
      mailer.e("");
      mailer.z = 0;
      mailer.aa("");
      mailer.t("");
      mailer.q("");
      mailer.ab = 0;
      mailer.v("");
      // This is the same call setTimeout makes, giving a default timeout of 60.
      mailer.u(60);
    }
    catch (d xiwe) { }
    ((k) mailer).a = false;
  }

  public int getAttachmentCount()
  {
    return mailer.i();
  }

  public void setAttachmentCount(int count) throws TelteTixException
  {
    try {
      // b(int) sets the count, while interrupt calls the no-argument b(); these are separate
      // overloads, chosen only by argument types.
      mailer.b(count);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public String getAttachments(int index) throws TelteTixException
  {
    try {
      // c(int) reads one attachment, whereas setOtherHeaders calls the separate overload
      // c(String).
      return mailer.c(index);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void setAttachments(int index, String attachment) throws TelteTixException
  {
    try {
      // Writes one slot through a(int, String); addAttachment uses a(String) and send uses a(),
      // which are three separate overloads.
      mailer.a(index, attachment);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public int getAuthMechanism()
  {
    // Reads the int field h through a cast to aa. It is distinct from the String field mailer.h
    // that getSendTo returns, because a field is selected by the static type of the expression.
    return ((aa) mailer).h;
  }
  /**
   * Any int is stored without checking it against the am constants, and the declared exception is
   * never thrown.
   */
  public void setAuthMechanism(int s) throws TelteTixException
  {
    ((aa) mailer).h = s;
  }

  public String getBCc()
  {
    // Reads the field j directly, while setBCc stores through s(String).
    return mailer.j;
  }
  public void setBCc(String s) throws TelteTixException
  {
    mailer.s(s);
  }

  public String getCc()
  {
    return mailer.i_6;
  }
  public void setCc(String s) throws TelteTixException
  {
    mailer.r(s);
  }

  public void setCommand(String s) throws TelteTixException {
    try {
      // x(String) is a method and therefore a separate member from the field mailer.x that
      // getDeliveryNotificationTo returns.
      mailer.x(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public boolean isConnected() {
    return mailer.bq();
  }
  public void setConnected(boolean s) throws TelteTixException {
    try {
      // d(boolean) here and d(int) in setMailPort are different overloads, so changing the
      // argument type would route the call to the other method.
      mailer.d(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getDeliveryNotificationTo() {
    return mailer.x;
  }
  public void setDeliveryNotificationTo(String s) throws TelteTixException {
    try {
      mailer.y(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getFirewallHost() {
    // The firewall getters read fields of mailer cast to ab, while the matching setters go through
    // methods that can throw d.
    return ((ab) mailer).w;
  }
  public void setFirewallHost(String s) throws TelteTixException {
    try {
      mailer.aq(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getFirewallPassword() {
    return ((ab) mailer).y;
  }
  public void setFirewallPassword(String s) throws TelteTixException {
    try {
      mailer.as(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getFirewallPort() {
    return ((ab) mailer).v;
  }
  public void setFirewallPort(int s) throws TelteTixException {
    try {
      mailer.l(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getFirewallType() {
    return ((ab) mailer).u;
  }
  public void setFirewallType(int s) throws TelteTixException {
    try {
      // m(int) sets the firewall type, while setUser calls m(String); the argument type alone
      // decides which one runs.
      mailer.m(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getFirewallUser() {
    return ((ab) mailer).x;
  }
  public void setFirewallUser(String s) throws TelteTixException {
    try {
      mailer.ar(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getFrom()
  {
    return mailer.g;
  }
  public void setFrom(String s) throws TelteTixException
  {
    mailer.p(s);
  }

  public boolean isIdle() {
    return mailer.c();
  }

  public int getImportance()
  {
    return mailer.aa_4;
  }
  public void setImportance(int s) throws TelteTixException
  {
    // Any int is stored straight into aa_4 with no range check.
    mailer.aa_4 = s;
  }

  public String getLastReply() {
    // Read-only: the text comes from the String field d of mailer cast to aa, and there is no
    // setter.
    return ((aa) mailer).d;
  }

  public String getLocalHost() {
    return mailer.bo();
  }
  public void setLocalHost(String s) throws TelteTixException {
    try {
      mailer.au(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public int getMailPort() {
    return mailer.ae();
  }
  public void setMailPort(int s) throws TelteTixException {
    try {
      mailer.d(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getMailServer() {
    return mailer.ad();
  }
  public void setMailServer(String s) throws TelteTixException {
    try {
      mailer.o(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getMessageDate() {
    return mailer.af();
  }
  public void setMessageDate(String s) throws TelteTixException
  {
    // u(String) takes the message date, whereas setTimeout and the constructor call u(int).
    mailer.u(s);
  }

  public String getMessageId() {
    return mailer.ai();
  }
  public void setMessageId(String s) throws TelteTixException {
    try {
      mailer.z(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getMessageText() {
    return mailer.j();
  }
  public void setMessageText(String s) throws TelteTixException {
    try {
      mailer.e(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getOtherHeaders()
  {
    return mailer.g();
  }
  public void setOtherHeaders(String s) throws TelteTixException
  {
    // c(String) stores the headers, a separate overload from the c(int) that getAttachments uses.
    mailer.c(s);
  }

  public String getPassword()
  {
    // mailer.r is a field and therefore a separate member from r(String), which setCc calls.
    return mailer.r;
  }
  public void setPassword(String s) throws TelteTixException
  {
    // n(String) stores the password, whereas disconnect calls the no-argument n().
    mailer.n(s);
  }

  public int getPriority()
  {
    return mailer.z;
  }
  public void setPriority(int s) throws TelteTixException
  {
    // Any int is stored; no constant group is checked.
    mailer.z = s;
  }

  public String getReadReceiptTo() {
    // The field y read here is a separate member from y(String), which setDeliveryNotificationTo
    // calls, and y(), which resetHeaders calls.
    return mailer.y;
  }
  public void setReadReceiptTo(String s) throws TelteTixException {
    try {
      mailer.aa(s);
    } catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public String getReplyTo()
  {
    return mailer.k_6;
  }
  public void setReplyTo(String s) throws TelteTixException
  {
    mailer.t(s);
  }

  public String getSendTo()
  {
    // This is the String field h of mailer, not the int h reached through the aa cast in
    // getAuthMechanism.
    return mailer.h;
  }
  public void setSendTo(String s) throws TelteTixException
  {
    // q(String) sets the recipients; the no-argument q() feeds getTimeout, and the field q feeds
    // getUser.
    mailer.q(s);
  }

  public int getSensitivity()
  {
    return mailer.ab;
  }
  public void setSensitivity(int s) throws TelteTixException
  {
    mailer.ab = s;
  }

  public String getSubject() {
    return mailer.ag();
  }
  public void setSubject(String s) throws TelteTixException
  {
    mailer.v(s);
  }

  public int getTimeout()
  {
    return mailer.q();
  }
  public void setTimeout(int s) throws TelteTixException
  {
    mailer.u(s);
  }

  public String getUser() {
    return mailer.q;
  }
  public void setUser(String s) throws TelteTixException {
    mailer.m(s);    
  }

  public String config(String configurationString) throws TelteTixException {
  	try {
          // Returns whatever string mailer.i produces for the configuration string.
          return mailer.i(configurationString);  	
        }
        catch(d e) {
          throw new TelteTixException(e);
        }
  }

  public void addAttachment(String attachment) throws TelteTixException
  {
    try {
      mailer.a(attachment);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }  
  }

  public void connect() throws TelteTixException
  {
    try {
      mailer.m();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void disconnect() throws TelteTixException
  {
    try {
      mailer.n();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void doEvents() throws TelteTixException {
    try {
      mailer.t();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void interrupt() throws TelteTixException {
    try {
      mailer.b();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void processQueue(String folder) throws TelteTixException
  {
    try {
      // Passes folder to g(String), whereas getOtherHeaders calls the no-argument g().
      mailer.g(folder);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public String queue(String folder) throws TelteTixException
  {
    try {
      // Returns the string that j(String) produces for folder, whereas getMessageText uses the
      // no-argument j().
      return mailer.j(folder);
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void resetHeaders() throws TelteTixException
  {
    try {
      mailer.y();
    }
    catch(d e) {
      throw new TelteTixException(e);
    }
  }

  public void send() throws TelteTixException
  {
    try {
      mailer.a();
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
  public void fireConnectionStatus(
    String connectionEvent,
    int statusCode,
    String description
  )
  {
    // When no listener is registered, no event object is built.
    if (eventListener != null) {
      FilemailerConnectionStatusEvent e = new FilemailerConnectionStatusEvent(this);
      e.connectionEvent = connectionEvent;
      e.statusCode = statusCode;
      e.description = description;
      // Any Throwable from the listener is discarded, so it never reaches the caller of the fire
      // method; the other fire methods do the same.
      try { eventListener.connectionStatus(e); } catch (Throwable t) { }
    }
  }

  public void fireEndTransfer()
  {
    if (eventListener != null) {
      FilemailerEndTransferEvent e = new FilemailerEndTransferEvent(this);
      // The start and end transfer events carry only their source.
      try { eventListener.endTransfer(e); } catch (Throwable t) { }
    }
  }

  public void fireError(
    int errorCode,
    String description
  )
  {
    if (eventListener != null) {
      FilemailerErrorEvent e = new FilemailerErrorEvent(this);
      e.errorCode = errorCode;
      e.description = description;
      try { eventListener.error(e); } catch (Throwable t) { }
    }
  }

  public void firePITrail(
    int direction,
    String message
  )
  {
    if (eventListener != null) {
      FilemailerPITrailEvent e = new FilemailerPITrailEvent(this);
      e.direction = direction;
      e.message = message;
      try { eventListener.PITrail(e); } catch (Throwable t) { }
    }
  }

  public void fireStartTransfer()
  {
    if (eventListener != null) {
      FilemailerStartTransferEvent e = new FilemailerStartTransferEvent(this);
      try { eventListener.startTransfer(e); } catch (Throwable t) { }
    }
  }

  public void fireTransfer(
    long bytesTransferred
  )
  {
    if (eventListener != null) {
      FilemailerTransferEvent e = new FilemailerTransferEvent(this);
      // The count is passed through unchanged as a long.
      e.bytesTransferred = bytesTransferred;
      try { eventListener.transfer(e); } catch (Throwable t) { }
    }
  }



  // *************************************************************************
  // Public event registration methods
  private transient FilemailerEventListener eventListener = null;

  /**
   This method sets the FilemailerEventListener, replacing any previous one.
  **/
  public synchronized void addFilemailerEventListener(FilemailerEventListener eventListener) throws TooManyListenersException
  {
    // Replaces any current listener; the declared TooManyListenersException is never thrown, and
    // passing null behaves like removal.
    this.eventListener = eventListener;
  }

  /**
   This method removes the current FilemailerEventListener.
  **/
  public synchronized void removeFilemailerEventListener(FilemailerEventListener eventListener)
  {
    // Clears the listener regardless of which listener is passed in.
    this.eventListener = null;
  }


  //**************************************************************************
  // Property variables
  private transient String pendingText = null;


  //**************************************************************************
  // Implementation

  private y mailer = null;


}

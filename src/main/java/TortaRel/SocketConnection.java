/*
 * Manages one TCP connection for a session: it runs a reader (WClosure2) and a SocketWriter
 * thread, queues outgoing bytes into the writer, and reports events through overridable hooks. The
 * state field tracks the connection (0 idle or failed, 1 starting, 2 connected, 3 closing), and
 * phase tracks an outgoing write. setActive opens or closes the connection and, when asked to
 * wait, pumps session events until state changes. Helper classes move the connection on through
 * the static bridge methods at the bottom, such as markConnected, fail, reset and finishPending.
 * Shared fields are guarded by the inherited lock, whose notifyAll calls wake both the writer
 * thread and waiting callers.
 */
package TortaRel;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection extends ConnectionBase
{
  /**
   * 0 idle or failed, 1 starting, 2 connected, 3 closing; the host and port setters are refused
   * unless it is 0 or 3.
   */
  private int state = 0;
  /**
   * Write progress: 0 none, 1 after a direct write, 2 waiting for the writer to drain, 3 ready to
   * copy again, 4 cancelled by setActive.
   */
  private int phase = 0;
  /**
   * 0 when setActive waits for the outcome, so failures are stored on the session; 1 when it does
   * not, so fail reports through onError instead.
   */
  private int closeMode;
  public Socket socket;
  private WClosure2 reader;
  private SocketWriter writer;
  private String remoteHost = "";
  private int remotePort;
  private String localHost = "";
  private int localPort;
  public int receiveBufferSize = 2048;
  public int sendBufferSize = 2048;
  public boolean flushRequested;
  private byte[] outputBuffer;
  public int chunkSize;
  private boolean blocking;
  public boolean lingerEnabled;
  private boolean noDelay;
  /**
   * Set when a write is refused during another write, so that write's finally leaves pendingCount
   * unchanged.
   */
  private boolean interrupted;
  /**
   * Total bytes accepted by the last buffered write.
   */
  private int pendingCount;
  /**
   * Read by SocketWriter as the number of milliseconds an idle writer waits to be reattached
   * before it ends.
   */
  private int maxRetries;
  private Session session;

  public SocketConnection(Session paramProtocol, Socket paramSocket, Object paramObject)
  {
    super(paramObject);
    lingerEnabled = true;
    outputBuffer = EMPTY_BYTES;
    chunkSize = 2048;
    blocking = true;
    maxRetries = 1;
    session = paramProtocol;
    socket = paramSocket;
  }

  public void setSocketObject(Object paramObject)
    throws ConnectionException
  {
    setSocket((Socket)paramObject);
  }

  /**
   * Swaps the socket and makes any existing reader and writer reopen their streams, so later
   * traffic uses the new socket without restarting threads.
   */
  public void setSocket(Socket paramSocket)
  {
    synchronized (lock)
    {
      socket = paramSocket;
      if (reader != null)
        WClosure2.openStream(reader);
      if (writer != null)
        SocketWriter.openStream(writer);
    }
  }

  public Object getSocket()
  {
    return socket;
  }

  public void setReading(boolean paramBoolean)
    throws ConnectionException
  {
    reader.setReading(paramBoolean);
  }

  /**
   * paramBoolean1 opens or closes; paramBoolean2 chooses whether to block until the state changes.
   */
  public void setActive(boolean paramBoolean1, boolean paramBoolean2)
    throws ConnectionException
  {
    int i;
    // A buffered write in progress is cancelled first: phase 4 makes writeInternal return on its
    // next round, and a waiting caller sleeps on the lock until the phase leaves 4.
    if ((phase == 3) || (phase == 2))
    {
      phase = 4;
      while ((phase == 4) && (paramBoolean2))
        try {
          lock.wait();
        }
        catch (InterruptedException localInterruptedException1)
        {
          // Restores the interrupt flag and returns without opening or closing.
          Thread.currentThread().interrupt();
          return;
        }
    }

    closeMode = (!paramBoolean2 ? 1 : 0);
    if (paramBoolean1)
    {
      startThreads();
    }
    else
    {
      // Closing a connection that was never started does nothing, even when waiting was requested.
      if (state == 0)
        return;
      stopThreads();
    }

    // Blocking mode: pump session events until something moves state off the value just set, e.g.
    // 1 becomes 2 in markConnected or 0 in fail; a pump error closes the connection and is
    // rethrown.
    if (closeMode == 0)
    {
      // wait until the connection state changes
      i = state;
      while (i == state)
        try {
          session.processEvents();
        }
        catch (ConnectionException localConnectionException)
        {
          stopThreads();
          throw localConnectionException;
        }
    }
  }

  /**
   * A reader that is not idle is retired and replaced rather than reattached; an existing writer
   * is detached and asked to close, and openSocket later supplies a writer for the new socket.
   */
  private void startThreads()
  {
    state = 1;
    phase = 0;
    if ((reader != null) && (!WClosure2.isIdle(reader)))
    {
      WClosure2.markDone(reader);
      reader = null;
    }
    if (reader == null)
    {
      reader = new WClosure2(this);
      reader.start();
    }
    if (writer != null)
    {
      // Clearing running first stops the old writer's socket close from calling reset on this
      // connection.
      SocketWriter.disableWrites(writer);
      SocketWriter.requestClose(writer);
    }
    WClosure2.attach(reader, socket);
  }

  private void stopThreads()
  {
    // Closing is marked before the threads are asked to close, so a later reset sees state 3 and
    // fires onFatal.
    state = 3;
    if (reader != null)
      WClosure2.requestClose(reader);
    if (writer != null)
      SocketWriter.requestClose(writer);
    socket = null;
  }

  /**
   * Stores the three values only; unlike setOutputBuffer and setChunkSize it does not pass them to
   * the reader.
   */
  public void setBuffer(byte[] paramArrayOfByte, int paramInt, boolean paramBoolean)
  {
    outputBuffer = paramArrayOfByte;
    chunkSize = paramInt;
    blocking = paramBoolean;
  }

  public void setBlocking(boolean paramBoolean)
  {
    synchronized (lock)
    {
      blocking = paramBoolean;
      // Waiters are woken only when blocking is switched on while connected.
      if ((state == 2) && (paramBoolean))
        lock.notifyAll();
    }
  }

  public void write(byte[] paramArrayOfByte)
    throws ConnectionException
  {
    if (paramArrayOfByte == null)
      return;
    writeRange(paramArrayOfByte, 0, paramArrayOfByte.length);
  }

  public void writeRange(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws ConnectionException
  {
    synchronized (lock)
    {
      // A new write is refused while a buffered write is running or being cancelled; setting
      // interrupted keeps the running write from publishing its count.
      if ((phase == 3) || (phase == 2) || (phase == 4))
      {
        interrupted = true;
        throw new ErrorCodeException(135);
      }
      if (paramArrayOfByte != null)
      {
        // Mode 0 copies once and lets a full buffer surface to the caller as error 135; phase 1
        // then makes getAvailable report that one copy. Other modes loop in writeInternal until
        // every byte is queued.
        if (session.mode == 0)
          try {
            writeDirect(paramArrayOfByte, paramInt1, paramInt2, 1);
          }
          finally
          {
            phase = 1;
          }
        else
          writeInternal(paramArrayOfByte, paramInt1, paramInt2, 1);
      }
    }
  }

  /**
   * Queues all paramInt2 bytes, pumping session events between rounds until finishPending moves
   * phase from 2 back to 3. Example with 2048-byte buffers and 5000 bytes: 2048 copied then 135,
   * offset 2048; after a drain 2048 more, offset 4096; then the last 904 fit, so i reaches 5000
   * and becomes pendingCount.
   */
  public void writeInternal(byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3)
    throws ConnectionException
  {
    int i = 0;
    pendingCount = 0;
    interrupted = false;

    phase = 3;
    try
    {
      while (true)
      {
        try
        {
          if (phase == 3)
          {
            writeDirect(paramArrayOfByte, paramInt1, paramInt2, paramInt3);
            i += SocketWriter.getBytesWritten(writer);
            return;
          }
          // setActive cancelled the write; only the bytes queued so far are counted.
          if (phase == 4)
            return;
        }
        catch (ConnectionException localConnectionException)
        {
          // 135: the write buffer is full, keep the rest for the next round
          if (localConnectionException.errorCode != 135)
          {
            throw localConnectionException;
          }
          // bytesWritten holds what the failed call did copy, so the next round resumes right
          // after those bytes.
          int j = SocketWriter.getBytesWritten(writer);
          paramInt1 += j;
          paramInt2 -= j;
          i += j;
          // While phase is 2 neither branch runs, so the loop only pumps events until
          // finishPending or reset sets phase 3.
          phase = 2;
        }
        session.processEvents();
      }
    }
    finally
    {
      // Clearing the phase lets new writes in again.
      phase = 0;
      if (!interrupted)
        pendingCount = i;
    }
  }

  /**
   * Copies as much as fits into the writer's current buffer. The finally runs even after an
   * overflow: it reports the copied count to the session and, unless paramInt3 is 1, to onData (2
   * passes a copy of the copied bytes, other values an empty array), then wakes the writer thread
   * to send.
   */
  public void writeDirect(byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3)
    throws ConnectionException
  {
    // Only a connected connection takes data; after reset moves a waiting write on, this is where
    // it fails with 1117.
    if (state != 2)
      throw new ErrorCodeException(1117);
    try
    {
      SocketWriter.bufferData(writer, paramArrayOfByte, paramInt1, paramInt2);
    } finally {
      int i = SocketWriter.getBytesWritten(writer);
      session.notifyBytesSent(i);
      if (paramInt3 != 1)
      {
        byte[] arrayOfByte = EMPTY_BYTES;
        if (paramInt3 == 2)
        {
          arrayOfByte = new byte[i];
          System.arraycopy(paramArrayOfByte, paramInt1, arrayOfByte, 0, i);
        }
        onData(i, arrayOfByte);
      }
      lock.notifyAll();
    }
  }

  /**
   * 0 unless connected; after a direct write, the bytes copied by that one call; otherwise the
   * total of the last buffered write.
   */
  public int getAvailable()
  {
    synchronized (lock)
    {
      if (state != 2)
        return 0;
      return phase == 1 ? SocketWriter.getBytesWritten(writer) : pendingCount;
    }
  }

  public void setFlushRequested(boolean paramBoolean)
  {
    synchronized (lock)
    {
      flushRequested = paramBoolean;
      // Re-applies the current output buffer, so a connected reader is handed it again along with
      // the new flag.
      setOutputBuffer(outputBuffer);
    }
  }

  /**
   * Stores the result of ByteUtils.copyOf and, when connected, hands it to the reader and wakes
   * waiters; the static setOutputBuffer further down assigns directly and does neither.
   */
  public void setOutputBuffer(byte[] paramArrayOfByte)
  {
    synchronized (lock)
    {
      outputBuffer = ByteUtils.copyOf(paramArrayOfByte);
      if (state == 2)
      {
        WClosure2.setOutputBuffer(reader, outputBuffer);
        lock.notifyAll();
      }
    }
  }

  public void setChunkSize(int paramInt)
  {
    synchronized (lock)
    {
      // Non-positive sizes are ignored.
      if (paramInt > 0)
      {
        chunkSize = paramInt;
        if (state == 2)
        {
          WClosure2.setChunkSize(reader, paramInt);
          lock.notifyAll();
        }
      }
    }
  }

  public void setLingerEnabled(boolean paramBoolean)
    throws ConnectionException
  {
    synchronized (lock)
    {
      lingerEnabled = paramBoolean;

      if (state == 2)
        try
        {
          // Flag on clears SO_LINGER; flag off enables it with a zero timeout, so closing the
          // socket resets the TCP connection instead of lingering. An IOException becomes error
          // 700.
          socket.setSoLinger(paramBoolean ? false : true, 0);
        }
        catch (IOException localIOException)
        {
          throw new ConnectionException(700, new StringBuffer("System error: ").append(localIOException.toString()).toString());
        }
    }
  }

  public void setNoDelay(boolean paramBoolean)
  {
    synchronized (lock)
    {
      noDelay = paramBoolean;
      if (state == 2)
        try
        {
          // A failure is ignored; the stored flag is still applied later by configureSocket.
          socket.setTcpNoDelay(paramBoolean);
        }
        catch (SocketException localSocketException)
        {
        }
    }
  }

  public boolean isBusy()
  {
    return false;
  }

  public void setReceiveBufferSize(int paramInt)
    throws ConnectionException
  {
    synchronized (lock)
    {
      receiveBufferSize = paramInt;
      if (state == 2)
        try
        {
          // Applied at once only while connected; otherwise configureSocket uses the stored size.
          Session.socketOptions.setReceiveBuffer(socket, paramInt);
        }
        catch (SocketException localSocketException)
        {
          throw new ConnectionException(localSocketException);
        }
    }
  }

  public void setSendBufferSize(int paramInt)
    throws ConnectionException
  {
    synchronized (lock)
    {
      sendBufferSize = paramInt;
      if (state == 2)
        try
        {
          Session.socketOptions.setSendBuffer(socket, paramInt);
          // Makes the writer reallocate its two buffers at the new size on its next loop.
          SocketWriter.setPendingFlag(writer);
        }
        catch (SocketException localSocketException)
        {
          throw new ConnectionException(localSocketException);
        }
    }
  }

  public void setLocalHost(String paramString)
    throws ConnectionException
  {
    synchronized (lock)
    {
      // Endpoint settings may change only while idle or closing; each setter reports its own error
      // code, and null is stored as an empty string.
      if ((state != 0) && (state != 3))
        throw new ErrorCodeException(1119);
      localHost = (paramString != null ? paramString : "");
    }
  }

  public String getLocalHost()
  {
    synchronized (lock)
    {
      // While connected, the socket's actual address is reported rather than the stored setting.
      return state == 2 ? socket.getLocalAddress().getHostAddress() : localHost;
    }
  }

  public void setLocalPort(int paramInt)
    throws ConnectionException
  {
    synchronized (lock)
    {
      if ((state != 0) && (state != 3))
        throw new ErrorCodeException(106);
      localPort = paramInt;
    }
  }

  public int getLocalPort()
  {
    synchronized (lock)
    {
      return state == 2 ? socket.getLocalPort() : localPort;
    }
  }

  public void setRemoteHost(String paramString)
    throws ConnectionException
  {
    synchronized (lock)
    {
      if ((state != 0) && (state != 3))
        throw new ErrorCodeException(101);
      remoteHost = (paramString != null ? paramString : "");
    }
  }

  public void setRemotePort(int paramInt)
    throws ConnectionException
  {
    synchronized (lock)
    {
      if ((state != 0) && (state != 3))
        throw new ErrorCodeException(100);
      remotePort = paramInt;
    }
  }

  /**
   * A waiting setActive sees the state drop to 0 and finds the error on the session; without a
   * waiter the error goes to onError.
   */
  private void fail(ConnectionException paramConnectionException)
  {
    state = 0;
    if (closeMode == 0)
    {
      session.setLastError(paramConnectionException);
      lock.notifyAll();
    }
    else
      onError(paramConnectionException);
  }

  /**
   * true applies fixed settings (65535-byte buffers, SO_LINGER off, no read timeout); false
   * applies this connection's settings with a 100 ms read timeout. Each option has its own try, so
   * one refused option does not skip the rest.
   */
  public void configureSocket(Socket paramSocket, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      try
      {
        Session.socketOptions.setSendBuffer(paramSocket, 65535);
      }
      catch (SocketException localSocketException)
      {
      }
      try
      {
        Session.socketOptions.setReceiveBuffer(paramSocket, 65535);
      }
      catch (SocketException localSocketException1)
      {
      }
      try
      {
        paramSocket.setSoLinger(false, 0);
      }
      catch (SocketException localSocketException2)
      {
      }
      try
      {
        paramSocket.setSoTimeout(0);
      }
      catch (SocketException localSocketException3)
      {
      }
    }
    else
    {
      try
      {
        Session.socketOptions.setSendBuffer(paramSocket, sendBufferSize);
      }
      catch (SocketException localSocketException4)
      {
      }
      try
      {
        Session.socketOptions.setReceiveBuffer(paramSocket, receiveBufferSize);
      }
      catch (SocketException localSocketException5)
      {
      }
      // SO_LINGER is touched only when linger is disabled, and then set on with timeout 0 as in
      // setLingerEnabled.
      if (!lingerEnabled)
        try
        {
          paramSocket.setSoLinger(true, 0);
        }
        catch (SocketException localSocketException6)
        {
        }
      try
      {
        paramSocket.setTcpNoDelay(noDelay);
      }
      catch (SocketException localSocketException8)
      {
      }
      try
      {
        paramSocket.setSoTimeout(100);
      }
      catch (SocketException localSocketException7)
      {
      }
    }
  }

  /**
   * Reuses an idle writer or starts a new one, then attaches it, which gives it fresh buffers and
   * the socket's output stream.
   */
  private void openSocket(Socket paramSocket)
  {
    socket = paramSocket;
    if ((writer != null) && (!SocketWriter.isIdle(writer)))
    {
      SocketWriter.markDone(writer);
      writer = null;
    }
    if (writer == null)
    {
      writer = new SocketWriter(this);
      writer.start();
    }
    SocketWriter.attach(writer, paramSocket);
  }

  /**
   * state 2 is set before waking waiters so they and writeDirect see the connection open; onError
   * is then called with null, and finishPending resumes a write left waiting or else fires
   * onReady.
   */
  private void markConnected()
  {
    state = 2;
    lock.notifyAll();

    session.notifyBytesSent(0);

    onError(null);

    finishPending();
  }

  /**
   * Called by the writer after it closes its socket. A waiting write moves from phase 2 to 3 so it
   * retries and fails with 1117 now that state is 0. onFatal fires only when the close was
   * requested (state 3), with the session's stored error in waiting mode.
   */
  private void reset(ConnectionException paramConnectionException)
  {
    if (phase == 2)
      phase = 3;
    if (closeMode == 0)
      session.setLastError(paramConnectionException);
    boolean bool = state == 3;
    state = 0;
    if (bool)
      onFatal(closeMode == 0 ? this.session.lastError : paramConnectionException);
    lock.notifyAll();
  }

  /**
   * A write waiting for space is told to retry; with none waiting, onReady fires instead.
   */
  private void finishPending()
  {
    if (phase == 2)
      phase = 3;
    else
      onReady();
    lock.notifyAll();
  }

  /**
   * Empty hooks for subclasses; onData receives the count and bytes from each writeDirect whose
   * mode is not 1.
   */
  public void onData(int paramInt, byte[] paramArrayOfByte)
  {
  }

  public void onError(ConnectionException paramConnectionException)
  {
  }

  public void onFatal(ConnectionException paramConnectionException)
  {
  }

  public void onReceive(byte[] paramArrayOfByte, boolean paramBoolean)
  {
  }

  public void onAbort(ConnectionException paramConnectionException)
  {
  }

  public void onReady()
  {
  }

  /**
   * Static bridges expose private fields and methods to helper classes such as SocketWriter.
   */
  public static Socket getSocket(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.socket;
  }

  public static Session getSession(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.session;
  }

  public static byte[] getOutputBuffer(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.outputBuffer;
  }

  public static String getRemoteHost(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.remoteHost;
  }

  /**
   * Returns the stored port, not the live socket port that the instance getLocalPort reports while
   * connected.
   */
  public static int getLocalPort(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.localPort;
  }

  public static String getLocalHost(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.localHost;
  }

  public static int getRemotePort(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.remotePort;
  }

  public static void openSocket(SocketConnection paramSocketConnection, Socket paramSocket)
  {
    paramSocketConnection.openSocket(paramSocket);
  }

  public static void markConnected(SocketConnection paramSocketConnection)
  {
    paramSocketConnection.markConnected();
  }

  public static void fail(SocketConnection paramSocketConnection, ConnectionException paramConnectionException)
  {
    paramSocketConnection.fail(paramConnectionException);
  }

  public static byte[] setOutputBuffer(SocketConnection paramSocketConnection, byte[] paramArrayOfByte)
  {
    paramSocketConnection.outputBuffer = paramArrayOfByte; return 
      paramArrayOfByte;
  }

  public static boolean isFlushRequested(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.flushRequested;
  }

  public static int getState(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.state;
  }

  public static int getMaxRetries(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.maxRetries;
  }

  public static boolean isBlocking(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.blocking;
  }

  public static boolean isLingerEnabled(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.lingerEnabled;
  }

  public static void reset(SocketConnection paramSocketConnection, ConnectionException paramConnectionException)
  {
    paramSocketConnection.reset(paramConnectionException);
  }

  public static int getSendBufferSize(SocketConnection paramSocketConnection)
  {
    return paramSocketConnection.sendBufferSize;
  }

  public static void finishPending(SocketConnection paramSocketConnection)
  {
    paramSocketConnection.finishPending();
  }
}

/*
 * Runs as a background thread that sends one connection's queued bytes over its socket, using two
 * buffers. bufferData fills the current buffer under the owner's lock, and writeLoop swaps buffers
 * and writes the full one outside the lock, so queueing continues during a send. run repeats
 * waitForData, writeLoop and a socket close until the state reaches 5. After a send that followed
 * an overflow it calls finishPending so the owner's waiting write retries, and closing the socket
 * while running calls reset on the owner.
 */
package TortaRel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketWriter extends Thread
{
  // 1 attached, 2 writing, 3 closing, 4 idle, 5 done
  private int writerState;
  private volatile Socket socket;
  private volatile OutputStream output;
  /**
   * Bytes copied by the latest bufferData call, read back by the owner as that call's progress.
   */
  public int bytesWritten;
  /**
   * Two send buffers of the owner's send buffer size; index selects the one being filled.
   */
  private byte[][] buffers;
  private byte[] current;
  /**
   * Bytes waiting in current.
   */
  private int pending;

  private byte index;

  private boolean resizeRequested;

  /**
   * Set when bufferData could not take everything, so the next completed send calls finishPending.
   */
  private boolean overflow;
  /**
   * While false, socket closes and IO errors are not reported to the owner.
   */
  private boolean running;
  private final SocketConnection owner;

  public SocketWriter(SocketConnection paramSocketConnection)
  {
    owner = paramSocketConnection;
    writerState = 4;
    running = true;
  }

  private boolean isIdle()
  {
    return writerState == 4;
  }

  private void disableWrites()
  {
    running = false;
  }

  /**
   * With linger disabled the socket is closed at once; otherwise writeLoop first sends what is
   * pending, returns because the state is no longer 2, and run closes the socket.
   */
  private void requestClose()
  {
    if (writerState == 5) return;
    writerState = 3;
    if ((!SocketConnection.isLingerEnabled(owner)) && (socket != null))
      closeSocket();
    owner.lock.notifyAll();
  }

  /**
   * Re-reads the owner's socket and its output stream after setSocket; a failure is only printed.
   */
  private void openStream() { socket = SocketConnection.getSocket(owner);
    try {
      output = socket.getOutputStream();
    } catch (Exception localIOException) {
      localIOException.printStackTrace();
    }
  }

  /**
   * Reports to the owner through reset only while running, passing null when the close succeeded.
   */
  private void closeSocket() {
    ConnectionException localConnectionException = null;
    try {
      socket.close();
    } catch (IOException localIOException) {
      localConnectionException = new ConnectionException(localIOException);
    }
    socket = null;
    synchronized (owner.lock) {
      if (running)
        SocketConnection.reset(owner, localConnectionException);
    }
  }

  /**
   * Resets all send state for a new socket; waitForData picks up state 1 on its next check. If the
   * stream cannot be opened, output stays null, the owner's onAbort is called and waitForData ends
   * the thread.
   */
  private void attach(Socket paramSocket)
  {
    socket = paramSocket;
    writerState = 1;

    bytesWritten = 0;
    buffers = new byte[2][SocketConnection.getSendBufferSize(owner)];
    index = 0;
    current = buffers[index];
    pending = 0;

    resizeRequested = false;
    overflow = false;

    running = true;
    try
    {
      output = paramSocket.getOutputStream();
    } catch (IOException localIOException) {
      output = null;
      owner.onAbort(new ConnectionException(localIOException));
    }
  }

  private void markDone()
  {
    writerState = 5;
    running = false;
  }

  private void setPendingFlag()
  {
    resizeRequested = true;
  }

  private void bufferData(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws ConnectionException
  {
    // Copies min(free space, paramInt2). Example: a 2048-byte buffer holding 1500 and a 1000-byte
    // request copies 548, sets overflow and throws 135.
    bytesWritten = Math.min(current.length - pending, paramInt2);

    System.arraycopy(paramArrayOfByte, paramInt1, current, pending, bytesWritten);
    pending += bytesWritten;

    if (bytesWritten < paramInt2)
    {
      overflow = true;

      throw new ErrorCodeException(135);
    }
  }

  private void flushComplete()
  {
    synchronized (owner.lock) {
      if (running)
        if (overflow)
        {
          overflow = false;

          SocketConnection.finishPending(owner);
        }
    }
  }

  /**
   * Returns only once nothing is pending and the state is not 2, so a close request still lets
   * queued bytes go out first.
   */
  private void writeLoop() {
    while (true) {
      synchronized (owner.lock)
      {
        if (pending == 0) {
          if (writerState != 2)
            return;
          try {
            owner.lock.wait(); } catch (InterruptedException localInterruptedException) {
          }
        }
        // Only the arrays are replaced; current keeps its old array until the next swap.
        if (resizeRequested) {
          resizeRequested = false;
          buffers = new byte[2][SocketConnection.getSendBufferSize(owner)];
        }
      }
      if (pending > 0)
      {
        try
        {
          byte[] arrayOfByte1;
          int i;
          // swap buffers so new data can be queued while this one is sent
          synchronized (owner.lock)
          {
            arrayOfByte1 = current;
            i = pending;

            // Toggles between buffer 0 and 1.
            index = (byte)(1 - index);

            current = buffers[index];
            pending = 0;
          }

          // Written outside the lock so bufferData can fill the other buffer meanwhile.
          output.write(arrayOfByte1, 0, i);

          flushComplete();
        }
        catch (IOException localIOException1)
        {
          synchronized (owner.lock) {
            if (running)
              owner.onAbort(new ConnectionException(localIOException1));
          }
        }
      }
    }
  }

  /**
   * State 1 becomes 2, or 5 when there is no stream; otherwise the thread idles in state 4 and
   * gives up with 5 after maxRetries ms from entry, about 1 ms with the owner's default.
   */
  private void waitForData()
  {
    synchronized (owner.lock) {
      long l1 = System.currentTimeMillis();
      while (true)
      {
        long l2 = l1 + SocketConnection.getMaxRetries(owner) - System.currentTimeMillis();
        if (writerState == 1) {
          writerState = (output == null ? 5 : 2);
          return;
        }
        if (l2 <= 0L) {
          writerState = 5;
          return;
        }

        writerState = 4;
        try {
          owner.lock.wait(l2); } catch (InterruptedException localInterruptedException) {
        }
      }
    }
  }

  public void run() {
    // Names the thread after the session class plus " writer"; each pass serves one attachment and
    // closes its socket if still open.
    Thread.currentThread().setName(new StringBuffer(String.valueOf(String.valueOf(SocketConnection.getSession(owner).getClass()))).append(" writer").toString());
    while (writerState != 5) {
      waitForData();
      writeLoop();
      synchronized (owner.lock) {
        if (socket != null) {
          closeSocket();
        }
      }
    }
  }

  public static void openStream(SocketWriter paramAnonymous1)
  {
    paramAnonymous1.openStream();
  }

  public static void setPendingFlag(SocketWriter paramAnonymous1)
  {
    paramAnonymous1.setPendingFlag();
  }

  public static boolean isIdle(SocketWriter paramAnonymous1)
  {
    return paramAnonymous1.isIdle();
  }

  public static void markDone(SocketWriter paramAnonymous1)
  {
    paramAnonymous1.markDone();
  }

  public static void attach(SocketWriter paramAnonymous1, Socket paramSocket)
  {
    paramAnonymous1.attach(paramSocket);
  }

  public static void disableWrites(SocketWriter paramAnonymous1)
  {
    paramAnonymous1.disableWrites();
  }

  public static void requestClose(SocketWriter paramAnonymous1)
  {
    paramAnonymous1.requestClose();
  }

  public static int getBytesWritten(SocketWriter paramAnonymous1)
  {
    return paramAnonymous1.bytesWritten;
  }

  public static void bufferData(SocketWriter paramAnonymous1, byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    throws ConnectionException
  {
    paramAnonymous1.bufferData(paramArrayOfByte, paramInt1, paramInt2);
  }
}

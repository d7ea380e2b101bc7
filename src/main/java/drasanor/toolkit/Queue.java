package drasanor.toolkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public class Queue{

private int maxSize=0;
private Vector items=new Vector();

private int actionPush=0;
private int actionPop=1;
private int actionClear=2;
private int actionPeek=3;

private boolean allowOverflow=false;

private DataOutputStream logWriter=null;
private DataInputStream logReader=null;

private int maxUsed=0;

/** Constructs a queue with a fixed size */
public Queue(int maxQueueSize){
  maxSize=maxQueueSize;
}

protected void finalize() throws Throwable{
  if (logWriter!=null) stopLog();
  super.finalize();
}

private synchronized Object doAction(int action,Object item){

    if (action==actionPush){
      if (allowOverflow){
        while (isFull()){
          items.removeElementAt(0);
        }
      }else if (isFull()) return null;

        items.addElement(item);
        maxUsed=Math.max(items.size(),maxUsed);
      return item;
  }

  if (action==actionPop){
    if (items.isEmpty()) return null;

    Object popBuffer=elementAt(0);
    items.removeElementAt(0);
    return popBuffer;
  }

  if (action==actionPeek){
    if (items.isEmpty()) return null;

    return elementAt(0);
  }

  if (action==actionClear){
    if (!items.isEmpty()){
      items.removeAllElements();
    }
  }

  return null;
}

/** Writes a queue line to the log. Called if enabled when an item is pushed on the queue */
public void writeLogLine(DataOutputStream outStream, Object queueItem){
  // override in subclass;
}
    
/** Reads a queue line from the log and returns an object. Called to populate the queue if playing */
public Object readLogLine(DataInputStream inStream){
  return null;
  // override in subclass;
}

/** Enables logging of all items going into the queue, provided you override writeLogLine() */
public void recordLog(String fileName){

  try {
    stopLog();
    logWriter=new DataOutputStream(new FileOutputStream(fileName));
  } catch (Exception e){
    e.printStackTrace();
  }

}

/** Opens the specified log file for playing back instead of using the queue.
 If you override the readLogLine(), items are read from the log and returned
 by the pop() call. */
public void playLog(String fileName){

  try {
    stopLog();
    logReader=new DataInputStream(new FileInputStream(fileName));
  } catch (Exception e){
    e.printStackTrace();
  }

}

/** Stops any log recording and playback */
public void stopLog(){
  try {if (logWriter!=null) logWriter.close();} catch (Exception e){}
  try {if (logReader!=null) logReader.close();} catch (Exception e){}
  logReader=null;
  logWriter=null;
}

/** Returns an element in the queue without removing it */
public Object elementAt(int index){
  return items.elementAt(index);
}

/** Returns true if the queue has no entries */
public boolean isEmpty(){
  
  if (logReader!=null) return false;
  return items.isEmpty();
}

/** Returns true if no more entries can be added */
public boolean isFull(){
  return (items.size()>=maxSize);
}

/** Returns the number of additional entries that may be added to the queue */
public int spaceAvailable(){
  return maxSize-items.size();
}

/** Returns the number of entries used in the queue (read-only) */
public int spaceUsed(){
  return items.size();
}

/** Returns true if a log is playing instead of the queue */
public boolean isReadingLog(){
 return (logReader!=null);
}

/** Adds an entry to the queue (fails if full). Returns false if the queue is full and testing isFull()
 is not sufficient */
public boolean push(Object item){
  
  if (logReader!=null){
    // Return because the queue can't be pushed while reading a log
    return true;
  }
  
  if (logWriter!=null){
    writeLogLine(logWriter,item);
  }
 
  return (doAction(actionPush,item)!=null);
}

/** Returns the next item in the queue and removes it or returns null if empty */
public Object pop(){
  
  if (logReader!=null){
    // Replace the queue contents with those from a log file if set up
    return readLogLine(logReader);
  }
  
  return doAction(actionPop,null);
}

/** Returns the next item in the queue but does not do anything with it */
public Object peek(){
  return doAction(actionPeek,null);
}

/** Clears the queue */
public void clear(){
  doAction(actionClear,null);
}

/** When allowed, pushing onto a full queue drops the oldest entries instead of failing */
public void setAllowQueueOverflow(boolean allow){
  allowOverflow=allow;
}

/** Gets the percentage full the queue ever was. 80 = 80% maximum used space */
public int getUsage(){
  return maxUsed*100/maxSize;
}
}

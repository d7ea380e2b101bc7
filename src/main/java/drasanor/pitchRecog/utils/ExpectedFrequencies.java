/*
 * Keeps a time-ordered list of expected frequency bands, each active from its start until the next
 * band's start. setTime selects the band covering a given time, and getHighest and getLowest then
 * report that band, or -1 when no band covers it.
 */
package drasanor.pitchRecog.utils;

import java.util.Vector;

/** This keeps track of expected pitch frequencies */
public class ExpectedFrequencies{

    Vector list = new Vector();
    /**
     * Cached band from the last setTime. searchIndex is its position in the list, where forward
     * scans resume.
     */
    Item lastExpectation = null;
    int searchIndex = 0;

    private class Item{
        long startTime;
        long stopTime;
        double high;
        double low;

        public Item(long startTime, double high, double low){
            this.startTime = startTime;
            this.stopTime = Long.MAX_VALUE;
            this.high = high;
            this.low = low;
        }

        public int compareTime(long time){
            if (time < startTime){
                return -1;
            }
            if (time >= stopTime){
                return 1;
            }
            return 0;
        }
    }

    private Item getItem(int index){
        return (Item)list.elementAt(index);
    }

    /** Add an expectation for this frequency range */
    public void addExpectation(long startTime, double highFrequency, double lowFrequency){
        // Closing the previous band at this start keeps the bands contiguous; only the newest band
        // stays open to Long.MAX_VALUE.
        lastExpectation = null;
        if (list.size() > 0){
            getItem(list.size() - 1).stopTime = startTime;
        }
        list.addElement(new Item(startTime, highFrequency, lowFrequency));
        searchIndex = 0;
    }

    /** Clear al expectations */
    public void clear(){
        list.removeAllElements();
        lastExpectation = null;
        searchIndex = 0;
    }

    /**
     * With bands [100,200) and [200,MAX), setTime(150) caches the first band. setTime(250) misses
     * the cache and scans from index 0 to the second band. setTime(50) then resets the scan, meets
     * a band that starts later, and clears the cache.
     */
    public void setTime(long time){
        int rslt;

        if (lastExpectation != null){
            rslt = lastExpectation.compareTime(time);
            if (rslt == 0){
                return;
            }
            if (rslt < 0){
                searchIndex = 0;
            }
        }
        for (int i = searchIndex; i < list.size(); i++){
            Item item = getItem(i);
            rslt = item.compareTime(time);
            if (rslt < 0){
                lastExpectation = null;
                return;
            }
            if (rslt == 0){
                lastExpectation = item;
                searchIndex = i;
                return;
            }
        }
    }

    public double getHighest(){
        if (lastExpectation == null){
            return -1;
        }
        return lastExpectation.high;
    }

    public double getLowest(){
        if (lastExpectation == null){
            return -1;
        }
        return lastExpectation.low;
    }

}

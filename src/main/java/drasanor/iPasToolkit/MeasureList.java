package drasanor.iPasToolkit;

import java.util.Vector;

class MeasureList extends Vector {
  public Measure measureAt(int i) { return (Measure)elementAt(i); }
  
  public int getDenominator(int index) { 
    return isEmpty() ? 4 : measureAt(index).denominator; 
  }
  public int getNumerator(int index) { 
    return isEmpty() ? 4 : measureAt(index).numerator; 
  }
  
  public void addTimeSig(Measure tsig, boolean markAsTimeSig, int resolution) {
    Measure lastTimeSig = getLastTimeSig();
    if(lastTimeSig != null) {      
      long time = getLastTime() + lastTimeSig.ticksPerMeasure;
      while(time < tsig.time) {
        Measure nextTSig = new Measure(lastTimeSig, resolution);
        nextTSig.time = time;
        nextTSig.timeSigChange = false;
        addElement(nextTSig);
        time += lastTimeSig.ticksPerMeasure;
      }
    }

    tsig.timeSigChange = markAsTimeSig;
    addElement(tsig);
  }
  
  public Measure getLastTimeSig() { return (size()==0) ? null : measureAt(size()-1); }
  public long getLastTime() { 
    Measure lastTimeSig = getLastTimeSig();
    return (lastTimeSig==null) ? 0 : lastTimeSig.time; 
  }
}

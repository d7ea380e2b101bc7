package drasanor.iPasToolkit;

class Measure {
  int resolution,numerator,denominator; // numerator = beats/measure (NOT ticks/measure)
  long time;
  
  int beatsPerMeasure,ticksPerMeasure, ticksPerBeat;
  boolean compoundTime;
  boolean timeSigChange = false;
  int noteTypePerBeat;
  
  public Measure(int numerator, int denominator, long time, int resolution) {
    this.numerator = numerator;
    this.denominator = denominator;
    this.time = time;
    this.resolution = resolution;
    calculateDerivedValues();
  }
  
  public Measure(Measure tsig, int resolution) {
    this(tsig.numerator, tsig.denominator, tsig.time, resolution);
  }
  
  private void calculateDerivedValues() {
    // compound time: numerator is divisible by 3 and greater than 3
    compoundTime = ((numerator % 3 == 0) & (numerator > 3));
    
    beatsPerMeasure = numerator;
    if(compoundTime) beatsPerMeasure /= 3; // compound time / 3
    
    ticksPerBeat = new Float(4f / denominator * resolution).intValue();
    if(compoundTime) ticksPerBeat *= 3; // compound time x3
    
    ticksPerMeasure = beatsPerMeasure * ticksPerBeat;
  }
  
  public int getTicksPerMeasure() { return ticksPerMeasure; }
}

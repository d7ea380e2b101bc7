/*
 * Estimates the pitch of incoming audio on a background thread and reports each estimate, with a
 * loudness value and a reliability rating, as an event to registered listeners. Callers push audio
 * packets into a bounded queue. The run loop pops them, and processPacket builds a sample set,
 * compares it with shifted copies of itself, takes the low points of that comparison ("bounces")
 * as period boundaries, cleans them up and turns their average spacing into a frequency.
 * Parameters come from a file, optionally overridden by an instrument, and are loaded by start and
 * setInstrument. The sample buffer, timestamp and expected-frequency range are shared between the
 * analysis steps of one packet.
 */
package drasanor.pitchRecog;

import java.util.Vector;

import drasanor.pitchRecog.events.PitchDetectorEvent;
import drasanor.pitchRecog.events.PitchDetectorListener;
import drasanor.pitchRecog.utils.AudioPacket;
import drasanor.pitchRecog.utils.AudioPacketQueue;
import drasanor.pitchRecog.utils.DetectorPacket;
import drasanor.pitchRecog.utils.ExpectedFrequencies;
import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.ParameterReader;

/*

******* Expressed values *********

1) MaxSampleBuffers (the size of the packet queue)
2) UseGainAdjust (gainShift)
3) UsePreFilter (preFilterPasses)
4) AmplitudeTrigger
5) CorrBandWidth (number of samples analysed at a time)
6) BestCorrelationStart1, BestCorrelationStart2 (Offset, percentage)
7) CheckBounds, HighFreqClip, LowFreqClip (Frequency Bounds)
8) UsePostFilter (postFilterPasses)
9) TransformThreshold, MaximaThreshold, MaximaWindow, MaximaDelta
10) FilterOvertones, FilterUndertones
11) AcceptablePeriodDiff, AcceptablePeriodCount

*/

public class PitchDetector implements Runnable
{
  /**
   * Lifecycle: start moves STOPPED to RUNNING, stop or flush moves RUNNING to STOPPING, and the
   * detector thread sets STOPPED when its run loop ends.
   */
  public static int STATE_STOPPED = 0;
  public static int STATE_RUNNING = 2;
  public static int STATE_STOPPING = 4;

  /**
   * Volatile because the detector thread polls it through isRunning while other threads change it
   * in start, stop and flush.
   */
  private volatile int state = STATE_STOPPED;
  private String parameterFilePath;
  private AudioPacketQueue packetQueue = null;
  private volatile Thread detectorThread;
  /**
   * Holds PitchDetectorListener objects; every fire method calls them in order on the thread that
   * fires the event.
   */
  private Vector listeners = new Vector();

  /**
   * When true, run discards packets still queued at shutdown instead of analysing them; start
   * resets it.
   */
  private boolean flushed = false;

  // Parameters
  private int gainShift;
  private int preFilterPasses;
  /**
   * Number of samples summed for each lag in computeCorrelation; it also shortens the correlation
   * and caps the window that findCorrelationStart searches.
   */
  private int corrBandWidth;
  /**
   * These two choose the window for findCorrelationStart: one expected period, or a percentage of
   * the buffer, where a percentage of -1 disables it.
   */
  private boolean bestCorrStartFromExpected;
  private int bestCorrStartPercent;
  private int postFilterPasses;
  /**
   * Compared against the most negative filtered sample; applyAutoGain also uses its magnitude as
   * the level below which no gain is applied.
   */
  private int amplitudeTrigger;
  private int transformThreshold;
  private int maximaThreshold;
  private int maximaWindow;
  private int maximaDelta;
  private int acceptablePeriodDiff;
  /**
   * Bounce counts at or below this are rated poor.
   */
  private int acceptablePeriodCount;
  private boolean filterOvertones;
  private boolean filterUndertones;
  /**
   * When checkBounds is set, results outside the clip range or the limits from setFrequencyBounds
   * are marked not reliable.
   */
  private boolean checkBounds;
  private int highFreqClip;
  private int lowFreqClip;
  /**
   * Halves the effective sample rate, so two packets make one sample set; see collectSamples.
   */
  private boolean compression;

  private MusicInstrument instrument = null;
  private ExpectedFrequencies expectedFrequencies = null;
  /**
   * Taken from every packet and halved under compression, so it always matches the samples now in
   * sampleBuffer.
   */
  private double sampleRate = 0;
  private double highFrequencyLimit = 0;
  private double lowFrequencyLimit = 0;
  /**
   * -1 when no ExpectedFrequencies is set; otherwise refreshed for each sample set from the set's
   * timestamp.
   */
  private double expectedHighest = -1;
  private double expectedLowest = -1;
  /**
   * Reused between packets and reallocated only when the packet length changes; the analysis steps
   * modify it in place.
   */
  private short[] sampleBuffer = new short[0];
  /**
   * Only its parity is used, to pick which half of the buffer a compressed packet fills.
   */
  private long frameCounter = 0;
  /**
   * Timestamp of the first packet that went into the current sample set.
   */
  private long timestamp;

  /**
   * Log modes passed through to the packet queue by setLogMode.
   */
  public static int LOG_DISABLE = 0;
  public static int LOG_RECORD = 1;
  public static int LOG_PLAYBACK = 2;

  private int logMode = LOG_DISABLE;
  /**
   * Ensures logPlaybackFinished reaches listeners once per setLogMode call.
   */
  private boolean playbackFinished = false;

  private Watchdog watchdog = null;

  /**
   * Only stores the path; nothing is read until start or setInstrument calls loadParameters.
   */
  public PitchDetector(String parameterFilePath)
  {
    this.parameterFilePath = parameterFilePath;
  }

  /**
   * Any exception from the reader or instrument propagates to loadParameters, which reports it and
   * abandons the load.
   */
  private int readIntParameter(ParameterReader reader,
                               String name) throws Exception
  {
    int value = reader.getIntValue(name);
    // If there's no instrument, then we just return the value that was read
    // from the parameter reader
    if(instrument == null) return value;
    // Otherwise, we return either the value or an override taken from the
    // instrument
    return instrument.getIntValue(name, value);
  }

  private boolean readBooleanParameter(ParameterReader reader,
                                       String name) throws Exception
  {
    boolean value = reader.getBooleanValue(name);
    // If there's no instrument, then we just return the value that was read
    // from the parameter reader
    if(instrument == null) return value;
    // Otherwise, we return either the value or an override taken from the
    // instrument
    return instrument.getBooleanValue(name, value);
  }

  /**
   * Reads every parameter into its field and returns false after firing an error on the first
   * failure, so fields read before the failure keep their new values.
   */
  private boolean loadParameters()
  {
    try
    {
      ParameterReader reader =
        new ParameterReader(parameterFilePath, null);
      int maxSampleBuffers = reader.getIntValue("PD_MaxSampleBuffers");
      // The queue is replaced only when there is none or the detector is stopped, so a reload
      // while running leaves the detector thread's queue and its contents in place.
      if((packetQueue == null) || (state == STATE_STOPPED))
      {
        // Stops any record or playback log on the old queue before it is replaced.
        if(packetQueue != null) packetQueue.stopLog();
        packetQueue = new AudioPacketQueue(maxSampleBuffers);
      }
      gainShift = readIntParameter(reader, "PD_UseGainAdjust");
      preFilterPasses = readIntParameter(reader, "PD_UsePreFilter");
      amplitudeTrigger = readIntParameter(reader, "PD_AmplitudeTrigger");
      corrBandWidth = readIntParameter(reader, "PD_CorrBandWidth");
      bestCorrStartFromExpected =
        readBooleanParameter(reader, "PD_BestCorrelationStart1");
      bestCorrStartPercent = readIntParameter(reader, "PD_BestCorrelationStart2");
      postFilterPasses = readIntParameter(reader, "PD_UsePostFilter");
      transformThreshold = readIntParameter(reader, "PD_TransformThreshold");
      maximaThreshold = readIntParameter(reader, "PD_MaximaThreshold");
      maximaWindow = readIntParameter(reader, "PD_MaximaWindow");
      maximaDelta = readIntParameter(reader, "PD_MaximaDelta");
      acceptablePeriodDiff = readIntParameter(reader, "PD_AcceptablePeriodDiff");
      acceptablePeriodCount = readIntParameter(reader, "PD_AcceptablePeriodCount");
      filterOvertones = readBooleanParameter(reader, "PD_FilterOvertones");
      filterUndertones = readBooleanParameter(reader, "PD_FilterUndertones");
      filterUndertones = readBooleanParameter(reader, "PD_FilterUndertones");
      checkBounds = readBooleanParameter(reader, "PD_CheckBounds");
      highFreqClip = readIntParameter(reader, "PD_HighFreqClip");
      lowFreqClip = readIntParameter(reader, "PD_LowFreqClip");
      compression = readBooleanParameter(reader, "PD_Compression");
      // Reapplies the current log mode so a freshly created queue resumes recording or playback.
      setLogMode(logMode);
    }
    catch (Exception e)
    {
      fireError(e.getMessage());
      return false;
    }
    // Reached only on a successful load.
    pushParametersToWatchdog();
    return true;
  }

  // Holds the largest and smallest of a set of values
  private class Extents
  {
    int largest = 0;
    int smallest = 0;

    public Extents(int largest, int smallest)
    {
      this.largest = largest;
      this.smallest = smallest;
    }
  }

  /**
   * Copies the current parameter values to the watchdog; called after each successful load and
   * whenever a watchdog is attached.
   */
  private void pushParametersToWatchdog()
  {
    if(watchdog == null) return;
    watchdog.set("PD_UseGainAdjust", gainShift);
    watchdog.set("PD_AmplitudeTrigger", amplitudeTrigger);
    watchdog.set("PD_UsePreFilter", preFilterPasses);
    watchdog.set("PD_UsePostFilter", postFilterPasses);
    watchdog.set("PD_AcceptablePeriodDiff", acceptablePeriodDiff);
    watchdog.set("PD_AcceptablePeriodCount", acceptablePeriodCount);
    watchdog.set("PD_FilterOvertones", filterOvertones);
    watchdog.set("PD_FilterUndertones", filterUndertones);
    watchdog.set("PD_BestCorrelationStart1", bestCorrStartFromExpected);
    watchdog.set("PD_BestCorrelationStart2", bestCorrStartPercent);
    watchdog.set("PD_TransformThreshold", transformThreshold);
    watchdog.set("PD_MaximaThreshold", maximaThreshold);
    watchdog.set("PD_MaximaWindow", maximaWindow);
    watchdog.set("PD_MaximaDelta", maximaDelta);
    watchdog.set("PD_CheckBounds", checkBounds);
    watchdog.set("PD_HighFreqClip", highFreqClip);
    watchdog.set("PD_LowFreqClip", lowFreqClip);
    watchdog.set("PD_Compression", compression);
  }

  /**
   * Listeners are notified on the calling thread, which for STOPPED is the detector thread.
   */
  private void setState(int state)
  {
    this.state = state;
    fireStateChanged();
  }

  // Copies the packet's samples into the sample buffer.  Returns true when
  // the buffer holds a complete sample set ready for analysis.
  private boolean collectSamples(AudioPacket audioPacket)
  {
    // A null packet from the queue produces no sample set; in playback mode it tells listeners
    // once that playback has ended.
    if(audioPacket == null)
    {
      if(logMode == LOG_PLAYBACK) firePlaybackFinished();
      return false;
    }
    // Make sure our buffer is always the right size.  We assume the sample
    // rate of the in stream will remain constant.
    if(sampleBuffer.length != audioPacket.getSample().length)
    {
      // The buffer follows the packet length, so packets of different sizes each get a buffer of
      // their own size.
      sampleBuffer = new short[audioPacket.getSample().length];
    }
    // Read from every packet before any halving, so halving never compounds across packets.
    sampleRate = audioPacket.getFormat().getSampleRate();
    // If we're doing compression, we have to keep two consecutive sample
    // sets in the buffer.  Note that with compression, the effective sample
    // rate is halved, which means that the maximum detectable frequency is
    // halved as well.
    if(compression)
    {
      // Halve the sample rate
      sampleRate /= 2;
      // Example: 1024-sample packets at 44100 Hz yield two 512-sample halves, so one 1024-sample
      // set at 22050 Hz after every second packet.
      short[] audioPacketSample = audioPacket.getSample();
      // If frame number is even, store in the first half of the buffer.
      // If frame number is odd, store in the last half of the buffer
      boolean firstHalf = (frameCounter++ % 2) == 0;
      // Start storing sample at beginning or middle of buffer
      int j = firstHalf ? 0 : (sampleBuffer.length/2);
      int len = audioPacketSample.length;
      // Steps i by two, copying every other sample.
      for(int i = 0;i < len;i++,i++)
      {
        // Copy into buffer.  Skip every second sample in order to reduce
        // the sample rate by a factor of two.
        sampleBuffer[j++] = audioPacketSample[i];
      }
      // If this is the first half of the compressed sample set (ie. even
      // frame number), we return false because we don't have a complete
      // sample set yet.  If this is the second half (ie. odd frame number),
      // we return true because we do.  Note that we have to keep the 
      // timestamp of the *first* half packet, since that one is really
      // the "start" of the captured sample.
      if(firstHalf)
      {
        // The second half keeps this timestamp, so the result is stamped with the start of the
        // captured audio.
        timestamp = audioPacket.getTimestamp();
        return false;
      }
    }
    else
    {
      // Just copy from packet to buffer
      System.arraycopy(audioPacket.getSample(),
                       0, sampleBuffer, 0, sampleBuffer.length);
      // Copies sampleBuffer.length samples, which matches the packet length because of the resize
      // above.
      timestamp = audioPacket.getTimestamp();
    }
    return true;
  }

  private void processPacket(AudioPacket audioPacket)
  {
    // Under compression this returns early on every even frame, so analysis runs once per two
    // packets.
    if(!collectSamples(audioPacket)) return;
    if(watchdog != null) watchdog.count("Total samples processed");
    // Refreshes the expected range for this sample's time; it drives the correlation start and the
    // overtone and undertone filters.
    if(expectedFrequencies != null)
    {
      // Find the min and max expected frequencies at the time of the
      // sample
      expectedFrequencies.setTime(timestamp);
      expectedHighest = expectedFrequencies.getHighest();
      expectedLowest = expectedFrequencies.getLowest();
    }
    else
    {
      expectedHighest = -1;
      expectedLowest = -1;
    }
    // Velocity is the magnitude of the most negative sample, taken before gain and filtering
    // change the buffer.
    int velocity = Math.abs(findSmallestSample(sampleBuffer));
    // Gain adjust: fixed shift if positive, automatic if negative
    if(gainShift > 0)
    {
      // Positive values are a fixed left shift, negative values select automatic gain, and zero
      // leaves the samples as they are.
      applyGainShift(sampleBuffer);
    }
    else if(gainShift < 0) 
    {
      applyAutoGain(sampleBuffer);
    }
    // Pre-filtering
    for(int i = 0;i < preFilterPasses;i++)
    {
      // Each pass is an in-place three-point average that damps high-frequency noise before
      // correlation.
      smoothSamples(sampleBuffer);
    }
    int smallestFilteredSample = findSmallestSample(sampleBuffer);
    // If even the lowest filtered sample stays above the trigger, the set counts as too quiet: it
    // reports 0 Hz and velocity 0 with good reliability and skips analysis.
    if(smallestFilteredSample > amplitudeTrigger)
    {
      if(watchdog != null) watchdog.count("Below PD_AmplitudeTrigger");
      fireFrequencyFound(0, 0, timestamp, audioPacket.getTicksPerMSec(),
                         DetectorPacket.RESULT_GOOD_RELIABILITY);
      return;
    }
    // Warning: Note that correlation totals is passed by reference to
    // smoothTotals later on...
    int[] correlation = computeCorrelation(sampleBuffer);
    // Post filtering
    for(int i = 0;i < postFilterPasses;i++)
    {
      // Each pass averages the correlation in place, which removes small dips that would otherwise
      // look like bounces.
      smoothTotals(correlation);
    }
    // Find the max and min correlation values, as well as the bounces that
    // indicate periodicity
    Extents correlationExtents = findTotalsExtents(correlation);
    // findBounces rewrites correlation in place onto a 0 to 150 scale, so the retry below works on
    // the rescaled values.
    int[] bounces = findBounces(correlationExtents, correlation);
    // If the number of bounces is less than two, it's not enough to base
    // a frequency determination on.
    if(bounces.length < 2)
    {
      // Try again with a post-filter pass
      smoothTotals(correlation);
      // The retry runs one extra smoothing pass over the rescaled values and searches again; its
      // result is used even if still short.
      correlationExtents = findTotalsExtents(correlation);
      bounces = findBounces(correlationExtents, correlation);
    }
    // Bounce cleanup runs in this order: drop an outlying first bounce, drop echo bounces, then
    // apply the undertone and overtone corrections.
    bounces = discardFirstBounce(bounces);
    // Throw out any bounces so close together that they can only be the result
    // of echoes in the audio sample
    bounces = removeEchoBounces(bounces);
    // If the found bounces fall within the overtone or undertone ranges,
    // then insert or remove overtones as necessary
    if(hasExpectedPeriods(bounces))
    {
      // First undertones, then overtones
      if(filterUndertones) bounces = addUndertones(bounces);
      if(filterOvertones) bounces = removeOvertones(bounces);
    }
    // Find the maximum difference between the bounces
    Extents bounceExtents = findBounceExtents(bounces);
    // The rating is based on the bounces after all corrections, the same ones used for the
    // frequency.
    int reliability = rateReliability(bounceExtents, bounces);
    // Now we can determine a tentative frequency
    double frequency = calculateFrequency(bounces, audioPacket);
    // Check to see if we're out of bounds
    if(checkBounds && !isFrequencyInBounds(frequency))
    {
      // An out-of-bounds result is still reported, with its frequency, marked not reliable; a zero
      // frequency is not counted by the watchdog.
      reliability = DetectorPacket.RESULT_NOT_RELIABLE;
      if((watchdog != null) && (frequency != 0))
      {
        watchdog.count("Out of bounds (NOT_RELIABLE)");
      }
    }
    // Every sample set that reaches analysis yields exactly one result event, whatever its
    // reliability.
    fireFrequencyFound(frequency, velocity, 
                       timestamp, audioPacket.getTicksPerMSec(), reliability);
  }

  /**
   * Picks a shift by peak magnitude so the boosted peak stays under 8192. For example, a peak of
   * 800 gets a shift of 3 and becomes 6400, a peak of 300 gets 4 and becomes 4800, and peaks of
   * 4095 or more are not shifted.
   */
  private void applyAutoGain(short[] sample)
  {
    Extents extents = findSampleExtents(sample);
    // Find out largest or smallest excursion
    int absBiggest = Math.max(extents.largest, Math.abs(extents.smallest));
    // Leave the sample alone if it is below the amplitude trigger threshold
    if(absBiggest < Math.abs(amplitudeTrigger)) return;
    int iEnd = sample.length;
    // Otherwise, compute gain adjustment
    int bitShift = 0;
    if(absBiggest < 511) bitShift = 4;
    else if(absBiggest < 1023) bitShift = 3;
    else if(absBiggest < 2047) bitShift = 2;
    else if(absBiggest < 4095) bitShift = 1;
    for(int i = 0;i < iEnd;i++)
    {
      sample[i] <<= bitShift;
    }
    if(watchdog != null)
    {
      watchdog.count("AGC: " + bitShift + " bit shift left");
    }
  }

  /**
   * Each shifted value is narrowed back to a short, so bits shifted past 16 are lost.
   */
  private void applyGainShift(short[] sample)
  {
    if(gainShift <= 0) return;
    int iEnd = sample.length;
    for(int i = 0;i < iEnd;i++)
    {
      sample[i] <<= gainShift;
    }
  }

  /**
   * Works left to right in place, so each average uses the already smoothed left neighbour. The
   * first and last samples are never changed, and results truncate toward zero: 0, 30, 61 makes
   * the middle value 30.
   */
  private void smoothSamples(short[] sample)
  {
    int iEnd = sample.length-1;
    for(int i = 1; i < iEnd;i++)
    {
      sample[i] =
        (new Double((sample[i-1] + sample[i] + sample[i+1]) / 3.0)).shortValue();
    }
  }

  /**
   * Same in-place three-point average as smoothSamples, applied to correlation totals.
   */
  private void smoothTotals(int[] sample)
  {
    int iEnd = sample.length-1;
    for(int i = 1; i < iEnd;i++)
    {
      sample[i] = 
        (new Double((sample[i-1] + sample[i] + sample[i+1]) / 3.0)).intValue();
    }
  }

  /**
   * Returns 32767 for a buffer of one sample or fewer.
   */
  private int findSmallestSample(short[] sample)
  {
    int smallest = 32767;
    int iEnd = sample.length;
    for(int i = 1;i < iEnd; i++)
    {
      smallest = Math.min(sample[i], smallest);
    }
    return smallest;
  }

  /**
   * Returns largest -32768 and smallest 32767 when the buffer has one sample or fewer.
   */
  private Extents findSampleExtents(short[] sample)
  {
    int smallest = 32767;
    int largest = -32768;
    int iEnd = sample.length;
    for(int i = 1;i < iEnd; i++)
    {
      int value = sample[i];
      smallest = Math.min(value, smallest);
      largest = Math.max(value, largest);
    }
    return new Extents(largest, smallest);
  }

  /**
   * Picks the reference band's start as the lowest sample in a leading window, so the band begins
   * at a trough. The window is one expected period at the midpoint frequency (44100 Hz and 441 Hz
   * give 100 samples) or a percentage of the buffer (10% of 2048 gives 204). It is capped so two
   * band widths still fit after it.
   */
  private int findCorrelationStart(short[] sample)
  {
    if(!bestCorrStartFromExpected && (bestCorrStartPercent == -1))
    {
      return 0;
    }
    int iMaxEnd = sample.length - (corrBandWidth * 2);
    int iEnd = 0;
    // When expected frequencies are requested but none are set, this falls through to the
    // percentage setting.
    if(bestCorrStartFromExpected && (expectedFrequencies != null))
    {
      double freq = (expectedHighest+expectedLowest) / 2.0;
      iEnd = (new Double(sampleRate/freq)).intValue();
    }
    else
    {
      if(bestCorrStartPercent == -1) return 0;
      iEnd = (sample.length * bestCorrStartPercent) / 100;
    }
    iEnd = Math.min(iEnd, iMaxEnd);
    int index = 0;
    int lowest = 32767;
    for(int i = 0;i < iEnd;i++)
    {
      if(sample[i] < lowest)
      {
        lowest = sample[i];
        index = i;
      }
    }
    return index;
  }

  /**
   * Sums the absolute differences between the reference band and the band starting at each later
   * position, so totals[k] measures mismatch at a lag of k samples and dips near multiples of the
   * period. totals[0] compares the band with itself and is always 0. Example: 1024 samples, width
   * 256, start 0 gives 768 totals.
   */
  private int[] computeCorrelation(short[] sample)
  {
    int iBegin = findCorrelationStart(sample);
    int total;
    int iEnd = sample.length - corrBandWidth;
    int correlationIndex = 0;
    iEnd = sample.length - corrBandWidth;
    int[] totals = new int[iEnd-iBegin];
    for(int bandPosn = iBegin; bandPosn < iEnd; bandPosn++)
    {
      total = 0;
      for(int i = 0; i < corrBandWidth; i++)
      {
        total += Math.abs(sample[i + iBegin] - sample[i + bandPosn]);
      }
      totals[correlationIndex++] = total;
    }
    return totals;
  }

  /**
   * Zeros are excluded from the smallest value because totals[0] is always zero; if every value is
   * zero, smallest stays Integer.MAX_VALUE.
   */
  private Extents findTotalsExtents(int[] totals)
  {
    int correlationLargest = 0;
    int correlationSmallest = Integer.MAX_VALUE;
    int iEnd = totals.length;
    for(int i = 0;i < iEnd;i++)
    {
      int value = totals[i];
      if(value > correlationLargest) correlationLargest = value;
      if((value < correlationSmallest) && (value > 0)) correlationSmallest = value;
    }
    return new Extents(correlationLargest, correlationSmallest);
  }

  /**
   * Returns the lags of accepted local minima, in increasing order, after rescaling the totals in
   * place so the smallest nonzero total maps to 0 and the largest to 150. Nothing is searched when
   * the largest total is at or below transformThreshold or the totals are flat.
   */
  private int[] findBounces(Extents correlationExtents, int[] totals)
  {
    Vector vBounces = new Vector();
    double width = correlationExtents.largest - correlationExtents.smallest;
    if((correlationExtents.largest > transformThreshold)
       && (width != 0))
    {
      double dblTotal;
      int iEnd = totals.length;
      int lastTotal = Short.MAX_VALUE;
      for(int i = 0;i < iEnd;i++)
      {
        dblTotal = (totals[i] - correlationExtents.smallest) * 150.0 / width;
        int total = (new Double(dblTotal)).intValue();
        // A value equal to its predecessor is raised by one, so equal runs alternate instead of
        // staying flat: 40, 40, 40 becomes 40, 41, 40.
        if(total == lastTotal) total++;
        totals[i] = total;
        lastTotal = total;
      }
      // The first bounce must lie below maximaThreshold + 10, and each later one below
      // maximaThreshold plus the previous bounce's value.
      lastTotal = 10;
      // Find bounces (ie. local minima)
      for(int i = maximaWindow;i < (iEnd-maximaWindow);i++)
      {
        // A bounce must be below that limit, strictly below its left neighbour, no higher than its
        // right neighbour, and at least maximaDelta below the values maximaWindow positions away
        // on both sides.
        if((totals[i] < (maximaThreshold + lastTotal))
           && (totals[i-1] > totals[i])
           && (totals[i] <= totals[i+1])
           && ((totals[i-maximaWindow]-maximaDelta) > totals[i])
           && (totals[i] < (totals[i+maximaWindow]-maximaDelta)))
        {
          vBounces.addElement(new Integer(i));
          lastTotal = totals[i];
        }
      }
    }
    else
    {
      // Nothing was searched, so an empty array is returned; the watchdog records why.
      if(watchdog != null)
      {
        if(width == 0)
        {
          watchdog.count("Correlation flat lined");
        }
        else
        {
          watchdog.count("Correlation too low (below MaximaThreshold)");
        }
      }
    }
    int[] bounces = new int[vBounces.size()];
    for(int i = 0;i < bounces.length;i++)
    {
      bounces[i] = ((Integer)vBounces.elementAt(i)).intValue();
    }
    return bounces;
  }

  /**
   * Looks at the gaps between consecutive bounces; with fewer than two bounces it returns largest
   * 0 and smallest 32767.
   */
  private Extents findBounceExtents(int[] bounces)
  {
    int bounceSmallest = 32767;
    int bounceLargest = 0;
    int numBounces = bounces.length;
    int samplesPerBounce;
    for(int i = 0;i < numBounces-1;i++)
    {
      samplesPerBounce = bounces[i+1]-bounces[i];
      bounceSmallest = Math.min(bounceSmallest, samplesPerBounce);
      bounceLargest = Math.max(bounceLargest, samplesPerBounce);
    }
    return new Extents(bounceLargest, bounceSmallest);
  }

  /**
   * Drops the first bounce when the first gap is more than three times the second. For example, 2,
   * 200, 250, 300 has gaps 198 and 50, and 198 > 150, so the result is 200, 250, 300.
   */
  private int[] discardFirstBounce(int[] bounces)
  {
    int bounceLen = bounces.length;
    if(bounceLen < 3) return bounces;
    int p1 = bounces[1] - bounces[0];
    int p2 = bounces[2] - bounces[1];
    if(p1 > p2*3)
    {
      // Shift down one element and return a new array
      int[] newBounces = new int[bounceLen-1];
      for(int i = 1;i < bounceLen;i++) newBounces[i-1] = bounces[i];
      if(watchdog != null) watchdog.count("Threw out 1st bounce");
      return newBounces;
    }
    return bounces;
  }

  /**
   * Keeps a bounce only if it lies more than 5 samples after the bounce just before it in the
   * input, not the last bounce kept. For example, 100, 103, 106, 200 becomes 100, 200.
   */
  private int[] removeEchoBounces(int[] bounces)
  {
    int len = bounces.length;
    if(len < 2) return bounces;
    Vector vBounces = new Vector();
    vBounces.addElement(new Integer(bounces[0]));
    for(int i = 1;i < bounces.length;i++)
    {
      if((bounces[i]-bounces[i-1]) > 5)
      {
        vBounces.addElement(new Integer(bounces[i]));
      }
    }
    if((watchdog != null) && (vBounces.size() != bounces.length))
    {
      watchdog.count("Bounce echo");
    }
    bounces = new int[vBounces.size()];
    for(int i = 0;i < bounces.length;i++)
    {
      bounces[i] = ((Integer)vBounces.elementAt(i)).intValue();
    }
    return bounces;
  }

  /**
   * True only when a filter is enabled, a positive expected range exists, and at least two bounce
   * gaps fall within one expected period. At 44100 Hz and 220 to 440 Hz the period range is 99 to
   * 201 samples, each widened by one.
   */
  private boolean hasExpectedPeriods(int[] bounces)
  {
    if(!filterOvertones && !filterUndertones) return false;
    if(expectedFrequencies == null) return false;
    if((expectedHighest <= 0) | (expectedLowest <= 0)) return false;
    int numBounces = bounces.length;
    if(numBounces < 2) return false;
    int mostSamples = (new Double(sampleRate/expectedLowest)).intValue()+1;
    int leastSamples = (new Double(sampleRate/expectedHighest)).intValue()-1;
    int samplesPerPeriod;
    int inRange = 0;
    for(int i = 1;i < bounces.length;i++)
    {
      samplesPerPeriod = bounces[i]-bounces[i-1];
      if((samplesPerPeriod <= mostSamples) && (samplesPerPeriod >= leastSamples))
      {
        inRange++;
      }
    }
    if(inRange < 2) return false;
    return true;
  }

  /**
   * Scans left to right and replaces a gap and its successor with their sum when the sum lies
   * within the range, skipping the successor. The last gap is compared as -1, so it merges only
   * with its predecessor. The upper bound comes before the lower one in the arguments.
   */
  private int[] mergeDiffs(int[] diffs, int expectedHigh, int expectedLow)
  {
    int k = 0;
    int sum;
    int[] newDiffs = new int[diffs.length];
    for(int i = 0;i < diffs.length;i++)
    {
      sum = -1;
      if(i < diffs.length-1)
      {
        sum = diffs[i]+diffs[i+1];
      }
      if((sum <= expectedHigh) && (sum >= expectedLow))
      {
        newDiffs[k++] = sum;
        i++;
      }
      else
      {
        newDiffs[k++] = diffs[i];
      }
    }
    int[] rslt = new int[k];
    for(int i = 0;i < k;i++) rslt[i] = newDiffs[i];
    return rslt;
  }

  /**
   * Merges gaps that together make one period, first into half-period sums and then into full
   * periods, and rebuilds the bounces from the first one, so the overall span is unchanged. With a
   * range of 99 to 201, gaps 60, 60 stay in the first pass (120 exceeds 100) and become 120 in the
   * second.
   */
  private int[] removeOvertones(int[] bounces)
  {
    int numBounces = bounces.length;
    int mostSamples = (new Double(sampleRate/expectedLowest)).intValue()+1;
    int leastSamples = (new Double(sampleRate/expectedHighest)).intValue()-1;
    int[] diffs = new int[numBounces-1];
    for(int i = 0;i < diffs.length;i++)
    {
      diffs[i] = bounces[i+1] - bounces[i];
    }
    diffs = mergeDiffs(diffs, mostSamples/2, leastSamples/2);
    diffs = mergeDiffs(diffs, mostSamples, leastSamples);
    if((watchdog != null) && (diffs.length != numBounces-1))
    {
      watchdog.count("Overtones");
    }
    int[] newBounces = new int[diffs.length+1];
    newBounces[0] = bounces[0];
    for(int i = 1;i < newBounces.length;i++)
    {
      newBounces[i] = newBounces[i-1]+diffs[i-1];
    }
    return newBounces;
  }

  /**
   * Splits gaps that span two or three expected periods by inserting evenly spaced bounces, using
   * integer division. The two-period test runs first, so a gap that fits both ranges is halved:
   * with a range of 99 to 201, a gap of 300 gets one bounce 150 samples in.
   */
  private int[] addUndertones(int[] bounces)
  {
    int numBounces = bounces.length;
    int mostSamples = (new Double(sampleRate/expectedLowest)).intValue()+1;
    int leastSamples = (new Double(sampleRate/expectedHighest)).intValue()-1;
    int mostSamples2 = mostSamples*2;
    int leastSamples2 = leastSamples*2;
    int mostSamples3 = mostSamples*3;
    int leastSamples3 = leastSamples*3;
    int samplesPerPeriod;
    Vector rslt = new Vector();
    rslt.addElement(new Integer(bounces[0]));
    for(int i = 1;i < numBounces;i++)
    {
      samplesPerPeriod = bounces[i]-bounces[i-1];
      if((samplesPerPeriod <= mostSamples2) && (samplesPerPeriod >= leastSamples2))
      {
        if(watchdog != null) watchdog.count("Undertones (1/2 freq)");
        rslt.addElement(new Integer(bounces[i-1] + (samplesPerPeriod/2)));
      }
      else if((samplesPerPeriod <= mostSamples3) && (samplesPerPeriod >= leastSamples3))
      {
        if(watchdog != null) watchdog.count("Undertones (1/3 freq)");
        rslt.addElement(new Integer(bounces[i-1] + (samplesPerPeriod/3)));
        rslt.addElement(new Integer(bounces[i-1] + ((samplesPerPeriod/3)*2)));
      }
      rslt.addElement(new Integer(bounces[i]));
    }
    int[] newBounces = new int[rslt.size()];
    for(int i = 0;i < newBounces.length;i++)
    {
      newBounces[i] = ((Integer)rslt.elementAt(i)).intValue();
    }
    return newBounces;
  }

  /**
   * Checks run in this order: no bounces, one bounce, too few bounces, any bounce at position 0,
   * then period spread. The first check that fails decides the rating.
   */
  private int rateReliability(Extents bounceExtents, int[] bounces)
  {
    int numBounces = bounces.length;
    if(numBounces == 0)
    {
      if(watchdog != null) watchdog.count("No bounces (NOT_RELIABLE)");
      return DetectorPacket.RESULT_NOT_RELIABLE;
    }
    if(numBounces <= 1)
    {
      if(watchdog != null) watchdog.count("One bounce (NOT_RELIABLE)");
      return DetectorPacket.RESULT_NOT_RELIABLE;
    }
    if(numBounces <= acceptablePeriodCount)
    {
      if(watchdog != null)
      {
        watchdog.count("Bounces below PD_AcceptablePeriodCount (POOR_RELIABILITY)");
      }
      return DetectorPacket.RESULT_POOR_RELIABILITY;
    }
    for(int i = 0;i < numBounces;i++)
    {
      if(bounces[i] == 0)
      {
        if(watchdog != null) watchdog.count("Bounces with zero value (NOT_RELIABLE)");
        return DetectorPacket.RESULT_NOT_RELIABLE;
      }
    }
    // bounceExtents values are in samples.  The spread between the longest
    // and shortest period may not exceed acceptablePeriodDiff percent of the
    // shortest period
    if((bounceExtents.largest - bounceExtents.smallest) > 
       (bounceExtents.smallest * (acceptablePeriodDiff/100.0)))
    {
      if(watchdog != null)
      {
        watchdog.count("Bounce differences exceed PD_AcceptablePeriodDiff (POOR_RELIABILITY)");
      }
      return DetectorPacket.RESULT_POOR_RELIABILITY;
    }
    if(watchdog != null) watchdog.count("Bounces good (GOOD_RELIABILITY)");
    return DetectorPacket.RESULT_GOOD_RELIABILITY;
  }

  /**
   * The clip range is checked first in every case; the limits from setFrequencyBounds apply only
   * when nonzero.
   */
  private boolean isFrequencyInBounds(double frequency)
  {
    if((frequency < lowFreqClip) | (frequency > highFreqClip)) return false;
    if((highFrequencyLimit == 0) && (lowFrequencyLimit == 0)) return true;
    if(highFrequencyLimit == 0) return (frequency >= lowFrequencyLimit);
    return (frequency <= highFrequencyLimit) && (frequency >= lowFrequencyLimit);
  }

  /**
   * Divides the span from first to last bounce by the number of gaps, giving the average period.
   * For example, bounces 100, 200, 301 span 201 samples over 2 periods, or 100.5 samples, which is
   * about 438.8 Hz at 44100 Hz. Fewer than two bounces give 0.
   */
  private double calculateFrequency(int[] bounces, AudioPacket audioPacket)
  {
    int numBounces = bounces.length;
    if(numBounces <= 1) return 0;
    double samples = bounces[numBounces-1] - bounces[0];
    double periods = numBounces-1;
    double samplesPerPeriod = samples / periods;
    return (sampleRate / samplesPerPeriod);
  }

  /**
   * Does nothing unless stopped, and stays stopped if parameters fail to load. State becomes
   * RUNNING before the thread starts, so the run loop's first isRunning check passes.
   */
  public synchronized void start()
  {
    if(state != STATE_STOPPED) return;
    if(!loadParameters()) return;
    flushed = false;
    detectorThread = new Thread(this);
    detectorThread.setName("PitchDetector");
    setState(STATE_RUNNING);
    detectorThread.start();
  }

  /**
   * Only requests a stop; the detector thread finishes its current packet, drains the queue and
   * then sets STOPPED itself.
   */
  public synchronized void stop()
  {
    if(!isRunning()) return;
    setState(STATE_STOPPING);
  }

  public synchronized void stop(boolean flush)
  {
    if(flush) flush();
    else stop();
  }

  /**
   * Marks the detector flushed even when not running, and requests a stop that skips the queued
   * packets.
   */
  public synchronized void flush()
  {
    flushed = true;
    if(!isRunning()) return;
    setState(STATE_STOPPING);
  }

  /**
   * Also requires the thread reference, which run clears just before reporting STOPPED.
   */
  public boolean isRunning()
  {
    return (state == STATE_RUNNING) && (detectorThread != null);
  }

  public boolean isFlushed() { return flushed; }

  /**
   * Polls the queue, sleeping 100 ms whenever it is empty, until the state leaves RUNNING.
   */
  public void run()
  {
    while(isRunning())
    {
      if(packetQueue.isEmpty())
      {
        try { Thread.sleep(100); } catch (Exception e) { }
      }
      else
      {
        processPacket((AudioPacket)packetQueue.pop());
      }
      // Checked after each step; firePlaybackFinished ignores repeats, so listeners hear it only
      // once.
      if(logMode == LOG_PLAYBACK)
      {
        // If reading log has finished
        if(!packetQueue.isReadingLog()) firePlaybackFinished();
      }
    }
    // Unless flushed, process any packets left in the queue
    if(!flushed)
    {
      // Packets still queued when stopping without a flush are analysed, so their results reach
      // listeners before STOPPED.
      while(!packetQueue.isEmpty())
      {
        processPacket((AudioPacket)packetQueue.pop());
      }
    }
    // Cleared before STOPPED is reported, so a listener reacting to STOPPED can call start again.
    detectorThread = null;
    setState(STATE_STOPPED);
  }

  // Limits used by the bounds check; a zero limit means no limit
  public void setFrequencyBounds(double highLimit, double lowLimit)
  {
    // These limits are consulted only when checkBounds is set.
    highFrequencyLimit = highLimit;
    lowFrequencyLimit = lowLimit;
  }

  /**
   * Reloads all parameters so the instrument's overrides take effect at once, even while running;
   * null returns to the file values. Listeners hear of the change only if the load succeeds.
   */
  public void setInstrument(MusicInstrument instrument)
  {
    this.instrument = instrument;
    if(loadParameters()) fireInstrumentChanged();
  }

  /**
   * Packets are dropped silently unless running; each packet the queue rejects fires its own error
   * event.
   */
  public void collectAudioPacket(AudioPacket packet)
  {
    if(!isRunning()) return;
    if(packetQueue.push(packet) == false)
    {
      fireError("AudioPacketQueue overflow in PitchDetector.");
    }
  }

  /**
   * The mode is stored even before a queue exists, and loadParameters applies it once the queue is
   * created. Any current log is stopped before a new one starts on the same fixed file name.
   */
  public void setLogMode(int mode)
  {
    logMode = mode;
    if(packetQueue == null) return;
    packetQueue.stopLog();
    playbackFinished = false;
    if(logMode == LOG_RECORD) packetQueue.recordLog("audioPackets.log");
    if(logMode == LOG_PLAYBACK) packetQueue.playLog("audioPackets.log");
  }

  public int getLogMode()
  {
    return logMode;
  }

  /**
   * Stamps the new watchdog with "Started" and gives it the current parameter values at once.
   */
  public void setWatchdog(Watchdog watchdog)
  {
    this.watchdog = watchdog;
    if(watchdog != null) watchdog.timestamp("Started");
    pushParametersToWatchdog();
  }

  /**
   * Takes effect from the next sample set processed.
   */
  public void setExpectedFrequencies(ExpectedFrequencies expectedFrequencies)
  {
    this.expectedFrequencies = expectedFrequencies;
  }

  /**
   * Returns 0 before the first successful parameter load creates the queue.
   */
  public int getCollectionUsage()
  {
    if(packetQueue == null) return 0;
    return packetQueue.getUsage();
  }

  private void fireInstrumentChanged()
  {
    PitchDetectorEvent e = new PitchDetectorEvent(instrument);
    for(int i = 0;i < listeners.size();i++)
    {
      ((PitchDetectorListener)listeners.elementAt(i)).instrumentChanged(e);
    }
  }

  private void fireStateChanged()
  {
    PitchDetectorEvent e = new PitchDetectorEvent(state);
    for(int i = 0;i < listeners.size();i++)
    {
      ((PitchDetectorListener)listeners.elementAt(i)).stateChanged(e);
    }
  }

  private void fireError(String msg)
  {
    PitchDetectorEvent e = new PitchDetectorEvent(msg);
    for(int i = 0;i < listeners.size();i++)
    {
      ((PitchDetectorListener)listeners.elementAt(i)).error(e);
    }
  }

  private void fireFrequencyFound(double frequency,
                                  int velocity,
                                  long timestamp,
                                  double ticksPerMSec,
                                  int reliability)
  {
    // The expected range is attached as it stands when the result is sent.
    DetectorPacket rslt =
      new DetectorPacket(frequency, velocity, timestamp, ticksPerMSec, reliability);
    if(expectedFrequencies != null) 
    {
      rslt.setExpectedFrequency(expectedFrequencies.getHighest(),
                                expectedFrequencies.getLowest());
    }
    PitchDetectorEvent e = new PitchDetectorEvent(rslt);
    for(int i = 0;i < listeners.size();i++)
    {
      ((PitchDetectorListener)listeners.elementAt(i)).frequencyFound(e);
    }
  }

  private void firePlaybackFinished()
  {
    if(playbackFinished) return;
    playbackFinished = true;
    for(int i = 0;i < listeners.size();i++)
    {
      ((PitchDetectorListener)listeners.elementAt(i)).logPlaybackFinished();
    }
  }

  /**
   * Listeners added while running are called from the detector thread for later events.
   */
  public void addListener(PitchDetectorListener l)
  {
    listeners.add(l);
  }

  public void removeListener(PitchDetectorListener l)
  {
    listeners.remove(l);
  }
}

/*
 * Grades a recorded MIDI performance against a benchmark track. evaluate runs a fixed pipeline:
 * items come from benchmark note-ons, recorded notes are matched to them, tied notes are merged,
 * rhythm pass flags are set, pitch bends are assigned and intonation judged, then accuracies,
 * pitch tendency and the grade are computed. Each step reads results of earlier ones; for example,
 * the tiedNotes count from merging feeds the note total, and intonation status feeds accuracy and
 * tendency. Tolerances, weights and slope persist across evaluations until curtainCall restores
 * the constructor defaults.
 */
package ipas.crew;

import ipas.articles.Evaluation;
import ipas.articles.EvaluationItem;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Track;

import drasanor.pyMusicTools.MidiToolkit;

public class Evaluator {
  private Crew crew;
  private Track recordingTrack, benchmarkTrack;
  private Sequencer sequencer;
  private Evaluation evaluation;
  private double intonationTolerance;
  /**
   * tiedNotes is counted in mergeTiedReleases and subtracted from the note total in
   * computeAccuracies.
   */
  private int attackTolerance, releaseTolerance, tiedNotes, rhythmWeight, intonationWeight;
  /**
   * Parallel arrays; gradeForAccuracy reads slopeAccuracies as breakpoints that fall with the
   * index, each paired with the grade at the same index.
   */
  private int[] slopeGrades, slopeAccuracies;

  public Evaluator(Crew crew) {
    this.crew = crew;    this.evaluation = null;
    // Tolerance is stored as cents divided by 100, as setIntonationTolerance does; attack and
    // release tolerances are milliseconds, converted to ticks when used.
    this.intonationTolerance = .20;
    this.attackTolerance = 300;
    this.releaseTolerance = 300;
    this.rhythmWeight = 1;
    this.intonationWeight = 1;
  }

  private void assessIntonation(EvaluationItem item) {
    int centStatus = EvaluationItem.INTONATION_PITCH_FAILED;
    // Make sure pitch matches.
    if (!item.isRecordNoteNumCorrect() && (item.getRecordNum() != 127)) {
      centStatus = EvaluationItem.INTONATION_WRONG_NOTE;
      item.setIntonationError(0, centStatus);
      return;
    }
    // Make sure there was at least a minimum of data.
    int len = item.totalPitchBends();
    // With fewer than 4 bends the method returns without calling setIntonationError, so the item
    // keeps its prior status.
    if ((len < 4) | (item.getRecordNum() == 127)) {
      centStatus = EvaluationItem.INTONATION_NOT_ENOUGH_DATA;
      return;
    }
    // Average pitch bends.
    double sum = 0;
    for(int i=0; i < len; i++)
      sum += MidiToolkit.pitchBendToCents(item.pitchBendAt(i));
    // Averages the bends in cents, e.g. bends of 10, 20, 30 and 40 cents give 25.
    double centError = sum/len;
    // Assess intonation.
    if (!item.isRecordNoteNumCorrect()) centStatus = EvaluationItem.INTONATION_WRONG_NOTE;
    else
      if (Math.abs(centError) <= intonationTolerance)
        centStatus = EvaluationItem.INTONATION_PITCH_PASSED;
      else
        centStatus = EvaluationItem.INTONATION_PITCH_FAILED;
    item.setIntonationError(centError, centStatus);
  }

  private void collectBenchmarkItems() {
    for (int benchIndex = 0; benchIndex < benchmarkTrack.size(); benchIndex++) {
      MidiEvent benchEvent = benchmarkTrack.get(benchIndex);
      if (MidiToolkit.isNoteOn(benchEvent))
        evaluation.addEvaluationItem(new EvaluationItem(benchmarkTrack, benchEvent));
    }

  }

  private void matchRecordedEvents() {
    int attackTickTolerance = MidiToolkit.mSecToTicks(sequencer, attackTolerance);
    int releaseTickTolerance = MidiToolkit.mSecToTicks(sequencer, releaseTolerance);
    MidiTrackMatcher matcher = new MidiTrackMatcher(benchmarkTrack);
    // Results are read by evaluation item index; a null entry leaves that item without a recorded
    // event.
    MidiEvent results[] = matcher.match(recordingTrack, attackTickTolerance, releaseTickTolerance);
    int len = evaluation.totalItems();
    EvaluationItem item;
    for (int i=0; i < len; i++) {
      item = evaluation.evaluationItemAt(i);
      if (results[i] != null)
        item.setRecordedEvent(recordingTrack, results[i]);
    }
  }

  private void mergeTiedReleases() {
    int len = evaluation.totalItems();
    if (len == 0) return;
    EvaluationItem markupItem1, markupItem2;
    tiedNotes = 0;
    for(int i=0; i < len-1; i++) {
      markupItem1 = evaluation.evaluationItemAt(i);
      markupItem2 = evaluation.evaluationItemAt(i + 1);
      // A consecutive repeat of the same benchmark note whose second copy was not played is
      // treated as a tie when the first release error exceeds a quarter of the second duration.
      // For example, with a duration of 400 ticks the threshold is 100, and a release error of 450
      // is cleared from the first item while 450-400=50 moves to the second.
      if (markupItem1.getBenchNoteNum() == markupItem2.getBenchNoteNum())
        if (!markupItem2.wasPlayed()) {
          int item2HalfDuration = markupItem2.getBenchmarkDuration() / 4;
          int item1ReleaseError = markupItem1.getReleaseError();
          if (item1ReleaseError > item2HalfDuration) {
            markupItem1.clearReleaseError();
            int remainder = item1ReleaseError - markupItem2.getBenchmarkDuration();
            markupItem2.setReleaseError(remainder);
            tiedNotes++;
          }
        }
    }
    // A late release on the final item is never penalised.
    markupItem2 = evaluation.evaluationItemAt(len - 1);
    if (markupItem2.getReleaseError() > 0)
      markupItem2.clearReleaseError();
  }

  private void checkRhythm() {
    // Tolerances are converted to ticks at the sequencer's current tempo.
    int attackTickTolerance = MidiToolkit.mSecToTicks(sequencer, attackTolerance);
    int releaseTickTolerance = MidiToolkit.mSecToTicks(sequencer, releaseTolerance);
    int len = evaluation.totalItems();
    for(int i=0; i < len; i++)
      evaluation.evaluationItemAt(i).setRhythmPasses(attackTickTolerance, releaseTickTolerance);
  }

  private void assignPitchBends() {
    // Assign pitch bend events to markups.
    MidiEvent event;    int len = recordingTrack.size();
    for (int i=0; i < len; i++) {
      event = recordingTrack.get(i);
      // 224 (0xE0) is the MIDI pitch bend status.
      if (MidiToolkit.isMidiEventType(event, 224)) {
        // Each bend goes to the item covering its tick; bends outside every item are dropped.
        EvaluationItem item = evaluation.findMarkupItemAt(event.getTick());
        if (item!=null) item.addPitchBendEvent(event);
      }
    }
    // Check intonation of each markup.
    len = evaluation.totalItems();
    for(int i=0; i < len; i++)
      assessIntonation(evaluation.evaluationItemAt(i));
  }

  private void computeAccuracies() {
    evaluation.totalNotes = 0;
    evaluation.noteAccuracy = 0.0;
    evaluation.pitchAccuracy = 0.0;
    // Calculate note accuracy.
int totalNotes = evaluation.totalItems() - tiedNotes;
    int correctNotes = totalNotes;
    for(int i=0; i < evaluation.totalItems(); i++) {
      EvaluationItem item = evaluation.evaluationItemAt(i);
      if ((item.getIntonationStatus() == EvaluationItem.INTONATION_WRONG_NOTE) | (!item.wasPlayed()))
        correctNotes--;
    }
    if (totalNotes>0)
      evaluation.noteAccuracy = (double) correctNotes / (double) totalNotes;
    evaluation.totalNotes = totalNotes;
    // Calculate rhythm accuracy.
int tickError = 0;
    int totalTick = 0;
    for(int i=0; i < evaluation.totalItems(); i++) {
      EvaluationItem item = evaluation.evaluationItemAt(i);
      totalTick += item.getBenchmarkDuration();
      if (!item.wasPlayed())
        tickError += item.getBenchmarkDuration();
      else {
        if (item.hasReleaseError())
          tickError += Math.abs(item.getReleaseError());
        else if (item.hasAttackError()) tickError += Math.abs(item.getAttackError());
      }
    }
    tickError = Math.min(tickError, totalTick);
    if (totalTick>0)
    evaluation.rhythmAccuracy = 1.0 - ((double)tickError/(double)totalTick);
    // Calculate pitch accuracy.
int correctPitches = correctNotes;
    // Pitch failures count only when more than half the notes are correct; with 8 notes and 4
    // correct nothing is subtracted, so pitchAccuracy is 1.0.
    if (correctNotes > (totalNotes/2)) {
      for(int i=0; i < evaluation.totalItems(); i++) {
        EvaluationItem item = evaluation.evaluationItemAt(i);
        if (item.getIntonationStatus() == EvaluationItem.INTONATION_PITCH_FAILED)
          correctPitches--;
      }
    }
    if (correctNotes>0)
      evaluation.pitchAccuracy = (double) correctPitches / (double) correctNotes;
  }

  private void computePitchTendency() {
    double error = 0.0;
    int passed = 0, flat = 0, sharp = 0, wrongNote = 0;    int status;
    EvaluationItem item;
    for(int i=0; i < evaluation.totalItems(); i++) {
      item = evaluation.evaluationItemAt(i);
      if (item.wasPlayed()) {
        status = item.getIntonationStatus();
        if (status == EvaluationItem.INTONATION_PITCH_PASSED) passed++;
          if (status == EvaluationItem.INTONATION_WRONG_NOTE) wrongNote++;
        if (status == EvaluationItem.INTONATION_PITCH_FAILED) {
          // A cent error of exactly 0 among failures counts as sharp.
          if (item.getCentError() < 0) flat++;
          else sharp++;
        }
      }
    }
    // -1 = tends flat, 1 = tends sharp, 0 = no tendency.
    if (flat + sharp > passed + wrongNote) {
      if (flat > sharp * 2) evaluation.pitchTendency = -1;
      if (sharp > flat * 2) evaluation.pitchTendency = 1;
    } else
      evaluation.pitchTendency = 0;
  }

  private int gradeForAccuracy(int accuracy) {
    accuracy = Math.min(accuracy, 100);
    if (slopeAccuracies == null) return accuracy;
    // Finds the first breakpoint at or below the accuracy and interpolates linearly. With
    // accuracies {100,80,0} and grades {100,90,0}, 90 gives pct 0.5 and grade 95; the result is
    // truncated, and accuracy below every breakpoint gives 0.
    for (int i = 1; i < slopeAccuracies.length; i++) {
      int low = slopeAccuracies[i];
      int high = slopeAccuracies[i - 1];
      if (accuracy >= low) {
        int lowGrade = slopeGrades[i];
        int highGrade = slopeGrades[i - 1];
        double pct = (double)(accuracy - low) / (high - low);
        if (pct >= 1) return highGrade;
        double gradeOffset = pct * (highGrade - lowGrade);
        double grade = lowGrade + gradeOffset;
        return new Double(grade).intValue();
      }
    }
    return 0;
  }

  private void computeWeightedGrade() {
    // Both parts are scaled by note accuracy. E.g. pitch 0.9 and rhythm 0.7 with weights 1 and 1
    // average to 0.8, which rounds to 80 before slope grading and the tempo factor.
    double pitch = evaluation.pitchAccuracy * evaluation.noteAccuracy;
    double rhythm = evaluation.rhythmAccuracy * evaluation.noteAccuracy;
    int totalWt = intonationWeight + rhythmWeight;
    double totalAccuracy = pitch * intonationWeight + rhythm * rhythmWeight;
    double totalPct = totalAccuracy / (double)totalWt;
    int pct = new Double(totalPct * 100.0 + 0.5).intValue();
    evaluation.grade = new Float(gradeForAccuracy(pct) * evaluation.tempoFactor + 0.5).intValue();
    evaluation.copyWeights(intonationWeight, rhythmWeight);
    evaluation.copySlope(slopeGrades, slopeAccuracies);
    evaluation.copyTolerances(attackTolerance, releaseTolerance, intonationTolerance);
  }

  private void computeBonusGrade() {
    // The curver gets the effective tempo in BPM, and the bonus is added as percentage points to
    // note and rhythm accuracy, each capped at 1.
    int bonus = crew.getGradeCurver().calculateBonus(benchmarkTrack, sequencer.getTempoInBPM() * sequencer.getTempoFactor());
    evaluation.bonus = bonus;
    evaluation.noteAccuracy = Math.min(evaluation.noteAccuracy + ((double)bonus / 100.0), 1);
    evaluation.rhythmAccuracy = Math.min(evaluation.rhythmAccuracy + ((double)bonus / 100.0), 1);
    double avg = (evaluation.noteAccuracy + evaluation.rhythmAccuracy) / 2.0;
    int score = new Double(avg * 100.0 + 0.5).intValue();
    // The tempo penalty is doubled, so tempoFactor 0.9 scales the grade by 0.8, and the grade is
    // capped at 100.
    double bestPct = 1.0 - ((1.0 - evaluation.tempoFactor) * 2.0);    evaluation.grade = Math.min(new Float(gradeForAccuracy(score) * bestPct + 0.5).intValue(), 100);
    evaluation.copyWeights(intonationWeight, rhythmWeight);
    evaluation.copySlope(slopeGrades, slopeAccuracies);
    evaluation.copyTolerances(attackTolerance, releaseTolerance, intonationTolerance);
  }

  private void computeGrade() {
    if (evaluation.gradeMethod == Evaluation.METHOD_SOE)
      computeBonusGrade();
    else
      computeWeightedGrade();
  }

  public void curtainCall() {
    slopeAccuracies = null;
    slopeGrades = null;
    intonationTolerance = 0.20;
    attackTolerance = 300;
    releaseTolerance = 300;
    rhythmWeight = 1;
    intonationWeight = 1;
    // Values match the constructor defaults, and reset drops the evaluation.
    reset();
  }

  public void setSlope(int[] slopeGrade, int[] slopeAccuracy) {
    slopeAccuracies = slopeAccuracy;
    slopeGrades = slopeGrade;
  }

  public void setWeights(int weightIntonation, int weightRhythm) {
    intonationWeight = weightIntonation;
    rhythmWeight = weightRhythm;
  }

  /**
   * Returns the intonation weight set by setWeights; the next getter returns the rhythm weight.
   */
  public int getSim3DChangeDirectionWt() { return intonationWeight; }

  public int getSim3DPaceWt() { return rhythmWeight; }

  public void setIntonationTolerance(int cents) {
    // E.g. 20 cents is stored as 0.20.
    intonationTolerance = (double)cents / 100.0;
  }

  public void setRhythmTolerances(int attackTolerance, int releaseTolerance) {
    this.attackTolerance = attackTolerance;
    this.releaseTolerance = releaseTolerance;
  }

  public Evaluation getEvaluation() {
    return evaluation;
  }

  public void evaluate(Evaluation evaluation, Sequencer sequencer) {
    // Question-based evaluations take their score directly and skip the MIDI pipeline, leaving
    // this evaluator's state untouched.
    if (evaluation.questionResults != null) {
      evaluation.grade = evaluation.questionResults.getScore();
      return;
    }
    this.sequencer = sequencer;
    this.evaluation = evaluation;
    this.recordingTrack = evaluation.getRecording();
    this.benchmarkTrack = evaluation.getBenchmark();
    collectBenchmarkItems();
    matchRecordedEvents();
    mergeTiedReleases();
    checkRhythm();
    assignPitchBends();
    computeAccuracies();
    computePitchTendency();
    computeGrade();
  }

  public void reset() {
    this.evaluation = null;
  }

}

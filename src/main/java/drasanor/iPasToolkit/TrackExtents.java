/*
 * Holds a min/max pair; expand returns a new pair widened on both sides and clamped to 0 and 128,
 * leaving this one unchanged.
 */
package drasanor.iPasToolkit;

public class TrackExtents {
    public int min;
    public int max;

    public TrackExtents(int min, int max) {
        this.max = max;
        this.min = min;
    }

    public TrackExtents expand(int expansion_amount) {
        return new TrackExtents(Math.max(min - expansion_amount, 0), Math.min(max + expansion_amount, 128));
    }
}

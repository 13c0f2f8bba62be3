/*
 * Holds a pattern's rank, its counts and a horizontal span as two result points; groups are equal
 * and hashed by rank alone.
 */
package app.barcode.pattern;

import com.google.zxing.ResultPoint;

public final class PatternGroup {
    private final int rank;
    private final int[] counts;
    private final ResultPoint[] points;

    public PatternGroup(final int rank, final int[] counts, final int n, final int n2, final int n3) {
        this.rank = rank;
        // The array is kept as passed, so the caller and getCounts share it.
        this.counts = counts;
        // Both points share the y value n3, with x at n and n2, marking a span on one row.
        this.points = new ResultPoint[] { new ResultPoint((float)n, (float)n3), new ResultPoint((float)n2, (float)n3) };
    }

    public ResultPoint[] getPoints() {
        return this.points;
    }

    public int[] getCounts() {
        return this.counts;
    }

    public int getRank() {
        return this.rank;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof PatternGroup) {
            final PatternGroup other = (PatternGroup)o;
            return this.rank == other.rank;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.rank;
    }
}

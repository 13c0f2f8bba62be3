/*
 * Abstract row reader giving subclasses reusable scratch arrays through getters, plus static
 * helpers that adjust counts by their scores, check a four-count width ratio and pick the first
 * pattern matching within a variance limit.
 */
package app.barcode.pattern;

import com.google.zxing.NotFoundException;

import barcode.RowReader;

public abstract class PatternRowReader extends RowReader {
    private final int[] decodeCounts;
    private final int[] counters;
    private final float[] errorScores;
    private final float[] bestScores;
    private final int[] evenCounts;
    private final int[] oddCounts;

    /**
     * Sizes are fixed: decode counts and both score arrays hold four entries, counters eight, and
     * the odd and even arrays half of counters, four each.
     */
    protected PatternRowReader() {
        this.decodeCounts = new int[4];
        this.counters = new int[8];
        this.errorScores = new float[4];
        this.bestScores = new float[4];
        this.evenCounts = new int[counters.length / 2];
        this.oddCounts = new int[counters.length / 2];
    }

    /**
     * Decrements the count whose score is lowest, earliest index on ties; the scores must be at
     * least as long as the counts.
     */
    protected static void decrementBestMatch(final int[] array, final float[] array2) {
        int n = 0;
        float n2 = array2[0];
        for (int i = 1; i < array.length; ++i) {
            if (array2[i] < n2) {
                n = i;
                n2 = array2[i];
            }
        }
        --array[n];
    }

    /**
     * Mirror of decrementBestMatch: increments the count with the highest score, earliest index on
     * ties.
     */
    protected static void incrementBestMatch(final int[] array, final float[] array2) {
        int n = 0;
        float n2 = array2[0];
        for (int i = 1; i < array.length; ++i) {
            if (array2[i] > n2) {
                n = i;
                n2 = array2[i];
            }
        }
        ++array[n];
    }

    protected static boolean isValidRatio(final int[] array) {
        // Share of the first two counts in the total width
        final float n = (float)(array[0] + array[1]) / (float)(array[0] + array[1] + array[2] + array[3]);
        // For counts {5, 5, 1, 1} the share is 10 / 12 = 0.833, inside the bounds, and the max 5
        // is under ten times the min 1, so it passes; all zeros give NaN, which passes here but
        // fails the final check since 0 < 0 is false.
        if (n < 0.7916667f || n > 0.89285713f) {
            return false;
        }
        int n2 = Integer.MAX_VALUE;
        int n3 = Integer.MIN_VALUE;
        for (final int n5 : array) {
            if (n5 > n3) {
                n3 = n5;
            }
            if (n5 < n2) {
                n2 = n5;
            }
        }
        return n3 < n2 * 10;
    }

    /**
     * Returns the first pattern, not the closest, whose inherited patternMatchVariance with
     * per-element limit 0.45 is below 0.2.
     */
    protected static int findBestPatternIndex(final int[] array, final int[][] array2) throws NotFoundException {
        for (int i = 0; i < array2.length; ++i) {
            if (patternMatchVariance(array, array2[i], 0.45f) < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    protected final int[] getCounters() {
        return this.counters;
    }

    protected final int[] getDecodeCounts() {
        return this.decodeCounts;
    }

    protected final int[] getOddCounts() {
        return this.oddCounts;
    }

    protected final float[] getBestScores() {
        return this.bestScores;
    }

    protected final int[] getEvenCounts() {
        return this.evenCounts;
    }

    protected final float[] getErrorScores() {
        return this.errorScores;
    }
}

/*
 * Integer grid point that also carries the pattern group it belongs to and a visit counter, which
 * starts at zero and only increases.
 */
package app.barcode.pattern;

final class CandidatePoint extends IntPoint {
    private int visits;
    private final PatternGroup group;

    CandidatePoint(final int n, final int n2, final PatternGroup group) {
        super(n, n2);
        this.group = group;
    }

    int getVisits() {
        return this.visits;
    }

    PatternGroup getGroup() {
        return this.group;
    }

    void incrementVisits() {
        ++this.visits;
    }
}

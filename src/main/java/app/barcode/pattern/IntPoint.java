/*
 * Immutable integer point compared by both coordinates; subclasses such as CandidatePoint inherit
 * this equality, so their extra state is ignored.
 */
package app.barcode.pattern;

public class IntPoint {
    private final int y;
    private final int x;

    public IntPoint(final int y, final int x) {
        this.y = y;
        this.x = x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getX() {
        return this.x;
    }

    @Override
    public final boolean equals(final Object o) {
        if (!(o instanceof IntPoint)) {
            return false;
        }
        final IntPoint intPoint = (IntPoint)o;
        return this.y == intPoint.y && this.x == intPoint.x;
    }

    @Override
    public final int hashCode() {
        // XOR of the coordinates, so (y, x) and (x, y) share a hash, as do all points with equal
        // coordinates (hash 0).
        return this.y ^ this.x;
    }

    @Override
    public final String toString() {
        return this.y + "(" + this.x + ")";
    }
}

/*
 * Describes a version range from lower to upper, with a Threshold and an inclusive flag; a null
 * upper means the range has no upper bound. equals and hashCode compare lower, upper and threshold
 * through null-safe helpers, and inclusive is not part of equality. toString prints the
 * threshold's value, or "null" when it is absent.
 */
package app.envsetup;

import envdata.Threshold;
import envdata.Version;

final class EnvironmentKey {
  private final Version lower;
  private final Version upper;
  private final Threshold threshold;

  private final boolean inclusive;

  EnvironmentKey(Version lowerVersion, Version upperVersion, Threshold threshold, boolean inclusive) {
    this.lower = lowerVersion;
    this.upper = upperVersion;
    this.threshold = threshold;
    this.inclusive = inclusive;
  }

  private static boolean objectsEqual(Object a, Object b) {
    // Two nulls count as equal, and null never equals a non-null value.
    return a == null ? b == null : a.equals(b);
  }

  private static int nullSafeHash(Object o) {
    return o == null ? 0 : o.hashCode();
  }

  Threshold getThreshold() {
    return threshold;
  }

  Version getLower() {
    return lower;
  }

  Version getUpper() {
    return upper;
  }

  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof EnvironmentKey))
      return false;
    EnvironmentKey o = (EnvironmentKey) obj;
    return objectsEqual(lower, o.lower)
        && objectsEqual(upper, o.upper)
        && objectsEqual(threshold, o.threshold);
  }

  public boolean isUpperUnbounded() {
    return upper == null;
  }

  @Override
  public int hashCode() {
    // This XOR covers the same three fields as equals. Swapping lower and upper gives the same
    // hash even though the keys are unequal.
    return
        nullSafeHash(lower) ^
            nullSafeHash(upper) ^
            nullSafeHash(threshold);
  }

  @Override
  public String toString() {
    return "[ " +
        lower +
        " , " +
        upper +
        " : "+ (threshold == null ? "null" : threshold.getValue()) +
        " ]";
  }
}

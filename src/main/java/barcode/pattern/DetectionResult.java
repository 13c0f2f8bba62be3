/*
 * Holds the bit matrix that PatternDetector.detect searched, possibly a rotated copy, together
 * with the eight-point arrays it found, one per candidate.
 */
package barcode.pattern;

import com.google.zxing.ResultPoint;

import java.util.List;

public final class DetectionResult {

  private final com.google.zxing.common.BitMatrix bits;
  private final List<ResultPoint[]> points;

  public DetectionResult(com.google.zxing.common.BitMatrix bits, List<ResultPoint[]> points) {
    this.bits = bits;
    this.points = points;
  }

  public com.google.zxing.common.BitMatrix getBits() {
    return bits;
  }

  public List<ResultPoint[]> getPoints() {
    return points;
  }
}

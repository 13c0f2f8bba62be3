/*
 * Finds pairs of guard patterns in a binarized image and returns their corner points. detect runs
 * findCandidates and, if that finds nothing, repeats it on a 180-degree rotated copy. Each
 * findPatternsForRow call runs findSidePatterns for the start pattern, then for the stop pattern
 * from the start pattern's top-right corner. findSidePatterns finds a pattern's top and bottom
 * rows with findGuardPattern, which scores run lengths with patternMatchVariance.
 */
package barcode.pattern;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternDetector {

  /**
   * Slot maps for findSidePatterns' corners (top-left, top-right, bottom-left, bottom-right): the
   * start pattern fills slots 0, 4, 1, 5 and the stop pattern slots 6, 2, 7, 3, so slots 0 to 3
   * hold the outer edges and 4 to 7 the inner ones.
   */
  private static final int[] LEFT_INDEXES = { 0, 4, 1, 5 };
  private static final int[] RIGHT_INDEXES = { 6, 2, 7, 3 };
  private static final int[] START_PATTERN = { 8, 1, 1, 1, 1, 1, 1, 3 };
  private static final int[] STOP_PATTERN = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };

  private static void scatterPatterns(ResultPoint[] orderedPoints,
                                      ResultPoint[] foundPoints,
                                      int[] indexes) {
    for(int i = 0; i < indexes.length; i++){
      orderedPoints[indexes[i]] = foundPoints[i];
    }
  }

  private static List<ResultPoint[]> findCandidates(boolean tryHarder,
                                                    com.google.zxing.common.BitMatrix image) {

    List<ResultPoint[]> allRows = new ArrayList<ResultPoint[]>();

    int rowNumber = 0;
    int offset = 0;
    boolean found = false;

    ResultPoint[] cur;

    while (rowNumber < image.getHeight()) {

      cur = findPatternsForRow(image, rowNumber, offset);

      // findSidePatterns fills all four corners or none, so these nulls mean neither pattern was
      // found from this row and offset.
      if (cur[0] == null && cur[3] == null) {
        // A miss on the first search, or on the first search below earlier candidates, ends the
        // scan.
        if (!found) {
          break;
        }

        // continue searching below the lowest row reached so far
        found = false;
        offset = 0;
        for(ResultPoint[] rowInfo : allRows){

          // Index 1 is the start pattern's bottom-left and index 3 the stop pattern's
          // bottom-right, so the next search begins 5 rows below the lowest bottom edge found so
          // far.
          if (rowInfo[1] != null) {
            rowNumber = (int) Math.max(rowNumber,
                rowInfo[1].getY());
          }
          if (rowInfo[3] != null) {
            rowNumber = Math.max(rowNumber,
                (int) rowInfo[3].getY());
          }
        }
        rowNumber += 5;
        continue;
      }

      found = true;

      allRows.add(cur);

      if (!tryHarder) {
        break;
      }

      // With tryHarder the next search stays on this candidate's top row but starts at the stop
      // pattern's right edge, or at the start pattern's when no stop was found, to look for
      // another candidate further right. cur[4] is set whenever cur[2] is null here.
      if (cur[2] != null) {
        offset = (int) cur[2].getX();
        rowNumber = (int) cur[2].getY();
      } else {
        offset = (int) cur[4].getX();
        rowNumber = (int) cur[4].getY();
      }

    }

    return allRows;
  }

  public static DetectionResult detect(BinaryBitmap image,
                                       Map<DecodeHintType,?> map,
                                       boolean tryHarder) throws NotFoundException {

    com.google.zxing.common.BitMatrix matrix = image.getBlackMatrix();

    List<ResultPoint[]> rawPoints = findCandidates(tryHarder, matrix);

    if (rawPoints.isEmpty()) {
      // Works on a clone so the bitmap's own matrix is not rotated; the result carries the rotated
      // matrix, so its points are in that matrix's coordinates.
      matrix = matrix.clone();
      matrix.rotate180();

      rawPoints = findCandidates(tryHarder, matrix);
    }

    return new DetectionResult(matrix, rawPoints);
  }

  private static int[] findGuardPattern(com.google.zxing.common.BitMatrix matrix,
                                        int initialOffset,
                                        int y,
                                        int width,
                                        boolean blackFirst,
                                        int[] pattern,
                                        int[] counters) {

    Arrays.fill(counters, 0, counters.length, 0);

    // step back over at most three set pixels left of the start column
    int whiteCount = 0;
    while (matrix.get(initialOffset, y) && initialOffset > 0 && whiteCount++ < 3) {
      initialOffset--;
    }

    int patternLength = pattern.length;
    int currentIdx = 0;
    boolean isBlack = blackFirst;

    int x;
    // Counters hold alternating run lengths, and a pixel equal to isBlack ends the current run;
    // since every call here passes false, counters[0] counts set pixels.
    for (x = initialOffset; x < width; x++) {

      if (matrix.get(x, y) != isBlack) {
        counters[currentIdx]++;
        continue;
      }

      // With every run filled, a match returns the first column and the column just past the
      // pattern. Otherwise the window drops two runs so the colors stay aligned: for 8 runs,
      // counters 2..7 move to 0..5 and the new run starts in counter 6.
      if (currentIdx == patternLength - 1) {
        final float total_variance = 0.8F;
        if (patternMatchVariance(counters, pattern, total_variance) < 0.42F) {
          return new int[] { initialOffset, x };
        }

        initialOffset += counters[0] + counters[1];
        System.arraycopy(counters, 2, counters, 0, currentIdx - 1);
        counters[currentIdx - 1] = 0;
        counters[currentIdx] = 0;
        currentIdx--;

      } else {
        currentIdx++;
      }

      counters[currentIdx] = 1;
      isBlack = !isBlack;

    }

    if (currentIdx == patternLength - 1) {
      if (patternMatchVariance(counters, pattern, 0.8F) < 0.42F)
        return new int[] { initialOffset, x - 1 };
    }

    return null;
  }

  private static ResultPoint[] findSidePatterns(com.google.zxing.common.BitMatrix matrix,
                                               int height,
                                               int width,
                                               int startRow,
                                               int initialOffset,
                                               int[] pattern) {

    int[] counters = new int[pattern.length];
    ResultPoint[] result = new ResultPoint[4];
    boolean found = false;

    while (startRow < height) {

      int[] guardPattern = findGuardPattern(matrix, initialOffset, startRow, width, false, pattern, counters);

      if (guardPattern != null) {

        // move up to the first row that still contains the pattern
        while (startRow > 0) {

          // Walks upward with the same initialOffset; the first row without a match is undone, so
          // startRow ends on the topmost matching row.
          int[] newEdge = findGuardPattern(matrix, initialOffset, --startRow, width, false, pattern, counters);

          if (newEdge == null) {
            startRow++;
            break;
          }
          guardPattern = newEdge;
        }

        result[0] = new ResultPoint(guardPattern[0], startRow);
        result[1] = new ResultPoint(guardPattern[1], startRow);
        found = true;
        break;
      }

      startRow += 5;
    }

    int stopRow = startRow + 1;
    if (found) {

      int skippedRowCount = 0;
      int[] prevEdge = new int[] { (int) result[0].getX(), (int) result[1].getX() };
      boolean noPatternFound;

      for (; stopRow < height; stopRow++) {

        int[] newEdge = findGuardPattern(matrix, prevEdge[0], stopRow, width, false, pattern, counters);
        // The tracking search starts from the previous left edge, and a row matches only if both
        // edges moved less than 5 pixels.
        noPatternFound = (newEdge == null || Math.abs(prevEdge[0] - newEdge[0]) >= 5
            || Math.abs(prevEdge[1] - newEdge[1]) >= 5);
        if (noPatternFound) {

          // 26 consecutive misses are tolerated; the 27th ends the scan.
          if (skippedRowCount > 25) {
            break;
          } else {
            skippedRowCount++;
          }
        } else {

          prevEdge = newEdge;
          skippedRowCount = 0;
        }

      }

      // Leaves stopRow on the last matching row: a break at row 100 after 26 misses gives 100 - 27
      // = 73.
      stopRow -= skippedRowCount + 1;
      result[2] = new ResultPoint(prevEdge[0], stopRow);
      result[3] = new ResultPoint(prevEdge[1], stopRow);
    }

    // A pattern must span at least ten rows; when none was found stopRow is startRow + 1, so the
    // result stays all null.
    if (stopRow - startRow < 10) {
      Arrays.fill(result, null);
    }

    return result;
  }

  private static ResultPoint[] findPatternsForRow(com.google.zxing.common.BitMatrix matrix,
                                                  int row,
                                                  int initialOffset) {

    int matrixHeight = matrix.getHeight();
    int matrixWidth = matrix.getWidth();

    ResultPoint[] allPoints = new ResultPoint[8];
    ResultPoint[] detectedPoints = findSidePatterns(matrix, matrixHeight, matrixWidth, row, initialOffset, START_PATTERN);
    scatterPatterns(allPoints, detectedPoints, LEFT_INDEXES);

    // Index 4 is the start pattern's top-right corner; without a start pattern the stop search
    // uses the caller's row and offset.
    if (allPoints[4] != null) {
      initialOffset = (int) allPoints[4].getX();
      row = (int) allPoints[4].getY();
    }

    detectedPoints = findSidePatterns(matrix, matrixHeight, matrixWidth, row, initialOffset, STOP_PATTERN);
    scatterPatterns(allPoints, detectedPoints, RIGHT_INDEXES);

    return allPoints;

  }

  private static float patternMatchVariance(int[] counters,
                                            int[] pattern,
                                            float maxIndividualVariance) {
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;

    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }

    if (total < patternLength) {
      return Float.POSITIVE_INFINITY;
    }

    // For the start pattern (17 units), counters {17,2,2,2,2,2,2,5} total 34, so the unit is 2 and
    // each run may be off by 1.6. Deviations of 1 and 1 give 2/34, about 0.06, below
    // findGuardPattern's 0.42 limit.
    float unitBarWidth = (float) total / patternLength;

    float totalVariance = 0.0F;
    maxIndividualVariance = maxIndividualVariance * unitBarWidth;

    for (int i = 0; i < numCounters; i++) {
      int counter = counters[i];
      float scaledPattern = pattern[i] * unitBarWidth;
      float variance = 0;

      if (counter > scaledPattern) {
        variance = counter - scaledPattern;
      } else {
        variance = scaledPattern - counter;
      }

      if (variance > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }

      totalVariance += variance;
    }

    return totalVariance / total;
  }

}

/*
 * Decodes the six middle digits of a UPC-E barcode row and works out the two digits that are not
 * drawn as bars. decodeMiddle reads the six digits and builds a six-bit mask recording which
 * digits matched the second half of the shared digit pattern table. appendParityDigits looks that
 * mask up in checkDigitTable. checkChecksum expands the eight digits to UPC-A form and leaves the
 * check to the base class.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.common.BitArray;

public final class UpcEReader extends OneDReader {

  private static final int[] guardPattern = {1, 1, 1, 1, 1, 1};

    /**
     * See {@link OneDReader#L_AND_G_PATTERNS}; these values similarly represent patterns of
     * even-odd parity encodings of digits that imply both the number system (0 or 1)
     * used, and the check digit.
     */
  static final int[][] checkDigitTable = {
    {56, 52, 50, 49, 44, 38, 35, 42, 41, 37},  // 0
    {7, 11, 13, 14, 19, 25, 28, 21, 22, 26},   // 1
  };

  /**
   * Run widths for one digit, reused by every decodeMiddle call and zeroed at its start.
   */
  private final int[] counters = new int[4];

    /**
     * Expands a UPC-E value back into its full, equivalent UPC-A code value.
     *
     * @param upce UPC-E code as string of digits
     * @return equivalent UPC-A code as string of digits
     */
    public static String expandToUpcA(String upce) {
      // upce needs at least seven characters, because getChars reads indexes 1 to 6. The last
      // middle digit picks where the zeros go. For example, "01234565" becomes "0" + "12345" +
      // "0000" + "6", followed by the check digit "5", giving "012345000065".
      char[] upceChars = new char[6];
      upce.getChars(1, 7, upceChars, 0);
      StringBuilder result = new StringBuilder(12);
      result.append(upce.charAt(0));
      char lastChar = upceChars[5];
      switch (lastChar) {
        case '0':
        case '1':
        case '2':
          result.append(upceChars, 0, 2);
          result.append(lastChar);
          result.append("0000");
          result.append(upceChars, 2, 3);
          break;
        case '3':
          result.append(upceChars, 0, 3);
          result.append("00000");
          result.append(upceChars, 3, 2);
          break;
        case '4':
          result.append(upceChars, 0, 4);
          result.append("00000");
          result.append(upceChars[4]);
          break;
        default:
          result.append(upceChars, 0, 5);
          result.append("0000");
          result.append(lastChar);
          break;
      }
      // Only append check digit in conversion if supplied
      if (upce.length() >= 8) {
        result.append(upce.charAt(7));
      }
      return result.toString();
    }

    private static void appendParityDigits(StringBuilder stringBuilder, int pierProbaProperties) throws NotFoundException {
      // Searches row 0 and then row 1. A match at row r, column c puts r in front and c at the
      // end, so 44 (row 0, column 4) turns "123456" into "01234564". No match throws
      // NotFoundException.
      for (int check = 0; check <= 1; check++) {
        for (int i = 0; i < 10; i++) {
          if (pierProbaProperties == UpcEReader.checkDigitTable[check][i]) {
            stringBuilder.insert(0, (char) (check + '0'));
            stringBuilder.append((char) (i + '0'));
            return;
          }
        }
      }
      throw NotFoundException.getNotFoundInstance();
    }

  @Override
  protected boolean checkChecksum(String s) throws FormatException {
        // Index 7 of s is included in the expanded string only when s has it.
        return super.checkChecksum(expandToUpcA(s));
  }

    @Override
    protected int[] findStartGuard(BitArray row, int rowNumber) throws NotFoundException {
        return OneDReader.findGuardPattern(row, rowNumber, true, UpcEReader.guardPattern);
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws NotFoundException {
      int[] counters = this.counters;
      counters[0] = 0;
      counters[1] = 0;
      counters[2] = 0;
      counters[3] = 0;
      int end = row.getSize();
      int rowOffset = startRange[1];

      int lgPatternFound = 0;

      // The loop stops early if the row runs out, so fewer than six digits may be read. A match
      // index of 10 or more sets bit 5 - x, with the first digit as the high bit; such matches at
      // positions 0, 2 and 3 give 32 + 8 + 4 = 44. The offset then moves past all four runs of the
      // digit.
      for (int x = 0; x < 6 && rowOffset < end; x++) {
        int bestMatch = OneDReader.decodeDigit(row, counters, rowOffset, OneDReader.L_AND_G_PATTERNS);
        result.append((char) ('0' + bestMatch % 10));
        for (int counter : counters) {
          rowOffset += counter;
        }
        if (bestMatch >= 10) {
          lgPatternFound |= 1 << (5 - x);
        }
      }

      appendParityDigits(result, lgPatternFound);

        return rowOffset;
    }

  @Override
  BarcodeFormat getBarcodeFormat() {
    return BarcodeFormat.UPC_E;
  }

}

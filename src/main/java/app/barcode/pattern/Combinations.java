/*
 * Static counting helpers: countCombinations ranks a sequence of positive integers by adding,
 * position by position, how many sequences with the same length and sum have a smaller value
 * there, using binomial for each count.
 */
package app.barcode.pattern;

public final class Combinations {
    /**
     * Computes n choose i by multiplying n down to the larger of i and n minus i while dividing by
     * 1, 2 and so on as it goes; binomial(5, 2) multiplies 5 then 4, dividing by 1 then 2, giving
     * 5, then 20 / 2 = 10.
     */
    private static int binomial(int n, int i) {
        int n2 = n - i;
        if (n2 > i) {
            final int n3 = n2;
            n2 = i;
            i = n3;
        }
        int n4 = 1;
        int n5 = 1;
        while (n > i) {
            n4 *= n;
            if (n5 <= n2) {
                n4 /= n5;
                ++n5;
            }
            --n;
        }
        while (n5 <= n2) {
            n4 /= n5;
            ++n5;
        }
        return n4;
    }

    public static int countCombinations(final int[] array, final int n, final boolean b) {
        int n2 = 0;
        for (final int n3 : array) {
            n2 += n3;
        }
        final int length = array.length;
        // Bit flags of the element currently being counted
        int n4 = 0;
        int n5 = 0;
        int i = 0;
        while (i < length - 1) {
            int n6 = 1 << i;
            n4 |= n6;
            int j = 1;
            while (j < array[i]) {
                final int n7 = n2 - j;
                final int n8 = length - i - 2;
                // Number of ways to split the remaining total n7 into the length - i - 1 positive
                // values still to place.
                int n9 = binomial(n7 - 1, n8);
                if (b && n4 == 0) {
                    final int n10 = n7 - (length - i - 1);
                    if (n10 >= length - i - 1) {
                        n9 -= binomial(n7 - (length - i), n8);
                    }
                }
                // With two or more values left, subtracts for each part value above n the ways to
                // fill the rest, once per remaining position; with one left, that value is
                // excluded when it exceeds n.
                if (length - i - 1 > 1) {
                    n6 = 0;
                    for (int n12 = n7 - n8; n12 > n; --n12) {
                        n6 += binomial(n7 - n12 - 1, length - i - 3);
                    }
                    n9 -= n6 * (length - 1 - i);
                }
                else if (n7 > n) {
                    --n9;
                }
                n5 += n9;
                ++j;
                n6 = 1 << i;
                // Clearing the flag makes the b adjustment apply from j = 2 on; if array[i] is 1
                // the loop never runs and the bit stays set for later elements.
                n4 &= ~n6;
            }
            n2 -= j;
            ++i;
        }
        return n5;
    }
}

package imaging;

/**
 * General math-related and numeric utility functions.
 */
public final class MathUtils {

    /**
     * Calculates the distance between (aX, aY) and (bX, bY).
     */
    public static float distance(float aX, float aY, float bX, float bY) {
        float xDiff = aX - bX;
        float yDiff = aY - bY;
        return (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Calculates the distance between (aX, aY) and (bX, bY).
     */
    public static float distance(int aX, int aY, int bX, int bY) {
        int xDiff = aX - bX;
        int yDiff = aY - bY;
        return (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * @return d rounded to the nearest integer, as an integer
     */
    public static int round(float d) {
        // Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3. The offset takes the sign
        // of d because the int cast truncates toward zero.
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * @param array of integers
     * @return sum of values in array
     */
    public static int sum(int[] array) {
        // An empty array sums to 0.
        int count = 0;
        for (int a : array) {
            count += a;
        }
        return count;
    }

}

/*
 * Holds fixed integer resource ids for the primary, accent and surface theme colors.
 */
package app.device2;

public final class ColorIds {

    public static int colorPrimary = 2_131_101_209;

    public static int colorAccent = 2_131_101_210;

    public static int colorSurface = 2_131_101_213;

    public static int colorOnSurface = 2_131_101_214;
}

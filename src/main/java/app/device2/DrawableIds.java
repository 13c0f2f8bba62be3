/*
 * Holds fixed integer resource ids for an icon and a logo drawable.
 */
package app.device2;

public final class DrawableIds {

    public static int drawableIcon = 2_131_558_821;

    public static int drawableLogo = 2_131_558_822;
}

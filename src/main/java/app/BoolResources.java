/*
 * Lets code check the screen class at runtime, for example
 * getResources().getBoolean(BoolResources.isTablet).
 */
package app;

/**
 * Bool resource ids that tell the screen size class (true in values-sw600dp).
 */
public final class BoolResources {
    public static int isTablet = R.bool.is_tablet;

    public static int isLargeScreen = R.bool.is_large_screen;
}

package app.activation;

/**
 * Colour resource ids used by this package.
 */
public final class ColorIds {
    public static int COLOR_SCREEN_BG = R.color.screen_bg;

    public static int COLOR_TEXT_DARK = R.color.text_dark;

    public static int COLOR_TEXT_LIGHT = R.color.text_light;

    public static int COLOR_ACCENT = R.color.accent;

    public static int COLOR_DIVIDER = R.color.divider;

    public static int selectedBackground = R.color.selected_background;

    public static int defaultBackground = R.color.default_background;
}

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

    public static int TABLE_DIVIDER = R.color.table_divider;

    public static int HIGHLIGHT_ROW_BACKGROUND = R.color.highlight_row_background;

    public static int REGULAR_ROW_BACKGROUND = R.color.regular_row_background;

    public static int GRAYED_TEXT = R.color.grayed_text;

    public static int REGULAR_TEXT = R.color.regular_text;

    public static int SPACER_LINE = R.color.spacer_line;

    public static int WHITE = R.color.white;

    public static int PRIMARY = R.color.primary;

    public static int defaultPrefixColor = R.color.default_prefix_color;

    public static int defaultHintColor = R.color.default_hint_color;

    public static int SELECTED_BACKGROUND = R.color.selected_background;

    public static int COLOR_BUTTON_ENABLED = R.color.color_button_enabled;

    public static int progressBarColor = R.color.progress_bar_color;

    public static int buttonEnabled = R.color.button_enabled;

    public static int buttonDisabled = R.color.button_disabled;

    public static int primary = R.color.primary;

    public static int secondary_button_text = R.color.secondary_button_text;

    public static int progress_tint = R.color.progress_tint;

    public static int progressColor = R.color.progress_color;

    public static int welcomeTextColor = R.color.welcome_text_color;

    public static int selected_item_background = R.color.selected_item_background;

    public static int selectedText = R.color.selected_text;
}

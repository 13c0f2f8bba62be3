package app.activation;

/**
 * Dimension resource ids used by this package.
 */
public final class DimenIds {
    public static int DIMEN_MARGIN_STANDARD = R.dimen.margin_standard;

    public static int buttonSideMargin = R.dimen.button_side_margin;

    public static int buttonBottomMargin = R.dimen.button_bottom_margin;
}

/*
 * Exposes style ids as static ints: the bottom sheet dialog theme and the LegendItem style.
 */
package app.activation;

/**
 * Style resource ids.
 */
public final class ResourceStyles {
    public static int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;

    public static int legend_item_style = R.style.LegendItem;
}

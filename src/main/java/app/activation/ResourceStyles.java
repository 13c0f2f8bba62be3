package app.activation;

/**
 * Style resource ids.
 */
public final class ResourceStyles {
    public static int BottomSheetDialogTheme = R.style.BottomSheetDialogTheme;
}

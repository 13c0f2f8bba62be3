/*
 * Holds dimension resource ids as public static ints for callers to read; none is final, so any
 * code can reassign them.
 */
package app.resources;

/**
 * Dimension resource ids of this module.
 */
public final class DimenIds {
    public static int id7f0700b7 = 2131165367;
    public static int id7f0700b8 = 2131165368;
    public static int id7f0700ba = 2131165370;
    public static int id7f0700bd = 2131165373;

    /**
     * Read from the app's R class when this class loads, unlike the literal numbers above.
     */
    public static int HEADER_ROW_HEIGHT = com.evnelio.apps.activator.R.dimen.header_row_height;

    public static int DIVIDER_HEIGHT = com.evnelio.apps.activator.R.dimen.divider_height;

    public static int ITEM_ROW_HEIGHT = com.evnelio.apps.activator.R.dimen.item_row_height;

    public static int TABLE_HEADER_HEIGHT = com.evnelio.apps.activator.R.dimen.table_header_height;
}

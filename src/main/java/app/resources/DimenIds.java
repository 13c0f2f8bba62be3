package app.resources;

/**
 * Dimension resource ids of this module.
 */
public final class DimenIds {
    /**
     * Field names are the hexadecimal form of their values, for example 0x7f0700b7 is 2131165367.
     */
    public static int id7f0700b7 = 2131165367;
    public static int id7f0700b8 = 2131165368;
    public static int id7f0700ba = 2131165370;
    public static int id7f0700bd = 2131165373;
}

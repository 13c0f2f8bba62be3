/*
 * Holds resource ids as public, non-final static ints: a block of literal numbers followed by
 * color ids read from the app's R class. Despite the class name, the named fields are colors, not
 * strings.
 */
package app.resources;

/**
 * Resource ids of this module.
 */
public final class StringIds {
    /**
     * Literal ids, written as numbers rather than taken from R.
     */
    public static int id7f06001c = 2131099676;
    public static int id7f060107 = 2131099911;
    public static int id7f060108 = 2131099912;
    public static int id7f060109 = 2131099913;
    public static int id7f06010a = 2131099914;
    public static int id7f060111 = 2131099921;
    public static int id7f060113 = 2131099923;
    public static int id7f060114 = 2131099924;
    public static int id7f060115 = 2131099925;
    public static int id7f060116 = 2131099926;
    public static int id7f060117 = 2131099927;
    public static int id7f0605cb = 2131101131;
    public static int id7f0605cc = 2131101132;
    public static int id7f0605fb = 2131101179;

    /**
     * Each field from here on is an R.color id, resolved when the class first loads; pass it to a
     * color lookup, not a string lookup.
     */
    public static int utilityTextColor = com.evnelio.apps.activator.R.color.utility_text_color;

    public static int statusTextColor = com.evnelio.apps.activator.R.color.status_text_color;

    public static int progressTitleTextColor = com.evnelio.apps.activator.R.color.progress_title_text_color;

    public static int progressBackgroundColor = com.evnelio.apps.activator.R.color.progress_background_color;

    public static int errorBackgroundColor = com.evnelio.apps.activator.R.color.error_background_color;

    public static int linkColor = com.evnelio.apps.activator.R.color.link_color;

    public static int session_running_background = com.evnelio.apps.activator.R.color.session_running_background;

    public static int session_background = com.evnelio.apps.activator.R.color.session_background;

    public static int viewOnlyTextColor = com.evnelio.apps.activator.R.color.view_only_text_color;
}

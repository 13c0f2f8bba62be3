/*
 * Holds the platform fade pair in non-final fields that callers may reassign.
 */
package common;

/**
 * Animation resource ids of the chart screen's exit transition.
 */
public final class AnimIds {
    public static int enter = android.R.anim.fade_in;

    public static int exit = android.R.anim.fade_out;

    private AnimIds() {
    }
}

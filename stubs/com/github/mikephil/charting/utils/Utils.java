/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    /** dp to px with the system display density. */
    public static float convertDpToPixel(float dp) {
        // Needs no init here; the library returns dp unchanged until Utils.init has run.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}

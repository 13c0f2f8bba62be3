/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.animation;

/** Passed to the renderers; this stand-in does not animate (every phase is 1). */
public class ChartAnimator {

    /**
     * Only a constructor; the library's class also holds phaseX and phaseY and animates them.
     */
    public ChartAnimator() {
    }
}

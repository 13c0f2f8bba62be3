/*
 * Plain stand-in of MPAndroidChart 3.1.0 (com.github.PhilJay:MPAndroidChart, not served by the
 * registry) with only the members this app calls.
 */
package com.github.mikephil.charting.data;

/** One x/y value of a data set. */
public class Entry {
    private float x = 0f;
    private float y = 0f;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /** Same x and y (within float precision). */
    public boolean equalTo(Entry e) {
        if (e == null) {
            return false;
        }
        float epsilon = Float.intBitsToFloat(1);
        return Math.abs(e.x - this.x) <= epsilon && Math.abs(e.y - this.y) <= epsilon;
    }
}

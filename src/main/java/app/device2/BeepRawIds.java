/*
 * Holds the raw resource id that Beeper opens and plays as its beep.
 */
package app.device2;

public final class BeepRawIds {

    public static int beepSound = 2_131_886_091;
}

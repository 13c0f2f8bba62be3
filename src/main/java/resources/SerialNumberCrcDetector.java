/*
 * A reset hook with an empty body that holds no state; calling it any number of times has no
 * effect.
 */
package resources;

/**
 * Logout resets the serial-number checksum detection. The app checks a serial's checksum only as
 * a QR is read (QrUtils) and keeps no detection state between scans, so there is nothing to
 * clear.
 */
public final class SerialNumberCrcDetector {

    public static void reset() {
    }
}

/*
 * Holds a static method that does nothing when called.
 */
package app.activation;

public final class NoOpInit {

    public static void noOp() {
    }
}

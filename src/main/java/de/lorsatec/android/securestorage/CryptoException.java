/*
 * A checked exception that carries a message and the underlying cause.
 */
package de.lorsatec.android.securestorage;

public class CryptoException extends Exception {
    public CryptoException(String message, Throwable t) {
        super(message, t);
    }
}

/*
 * Callback with no arguments, used to signal that something changed.
 */
package activator.connection;

public interface ChangeListener {
    void onChanged();
}

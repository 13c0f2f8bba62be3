/*
 * Lazily created singleton holding one boolean flag; the flag starts false and nothing in this
 * class sets it.
 */
package activator.connection;

public class FlagHolder {
    private boolean enabled = false;
    private static FlagHolder instance = null;

    private FlagHolder() {
        // private constructor to prevent instantiation
    }

    public static synchronized FlagHolder getInstance() {
        if (instance == null) {
            instance = new FlagHolder();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

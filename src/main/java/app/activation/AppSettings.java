/*
 * Keeps no state of its own: one eagerly created instance forwards both the base URL and the
 * connection reset to PortiaManager.
 */
package app.activation;

/**
 * Where the device API is reached: the device address (or the simulation server) followed by the
 * base path the device gave.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * Joins the address and the base path exactly as they are, adding no slash between them.
     */
    public String getBaseUrl() {
        return PortiaManager.getInstance().getIpAddress() + PortiaManager.getInstance().getBaseUrl();
    }

    /**
     * Takes the server address again from the settings (simulation server or device) and rebuilds
     * the device client on it.
     */
    public void refreshSettings() {
        PortiaManager.getInstance().resetConnection();
    }
}

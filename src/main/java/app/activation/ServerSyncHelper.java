/*
 * Reports through ResultCallback whether the link is alive. It answers false at once, with no
 * request, when WifiUtils.isConnectedToInverterNetwork() is false. Otherwise it forwards
 * PortiaManager's keep-alive result.
 */
package app.activation;

import activator.connection.WifiUtils;

public class ServerSyncHelper {
    private static ServerSyncHelper instance;

    public static synchronized ServerSyncHelper getInstance() {
        if (instance == null) {
            instance = new ServerSyncHelper();
        }

        return instance;
    }

    public interface ResultCallback {
        void onResult(Boolean isConnected);
    }

    public void check(final ResultCallback callback) {
        // check passes the negation of WifiConnector.isAtLeastQ(), so true there means false here.
        checkWithConnection(callback, !WifiConnector.isAtLeastQ());
    }

    public void checkWithConnection(final ResultCallback callback, boolean checkWifiConnection) {
        final boolean isConnectedToInverterNetwork = WifiUtils.isConnectedToInverterNetwork();
        if (!isConnectedToInverterNetwork) {
            callback.onResult(false);
            return;
        }

        PortiaManager.getInstance().keepAlive(new PortiaManager.KeepAliveCallback() {
            @Override
            public void onKeepAliveResult(boolean isConnected) {
                callback.onResult(isConnected);
            }
        }, checkWifiConnection);
    }
}

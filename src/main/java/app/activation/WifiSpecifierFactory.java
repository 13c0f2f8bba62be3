/*
 * Returns a new, unconfigured WifiNetworkSpecifier.Builder on every call.
 */
package app.activation;

import android.net.wifi.WifiNetworkSpecifier;

public final class WifiSpecifierFactory
{
    public static WifiNetworkSpecifier.Builder newBuilder()
    {
        return new WifiNetworkSpecifier.Builder();
    }
}

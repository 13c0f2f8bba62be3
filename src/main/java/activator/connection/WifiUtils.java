/*
 * Static helpers for an activation flow that connects the phone to a device's Wi-Fi network. Most
 * methods read live state from WifiManager and ConnectivityManager through the context held by
 * AppContext. They compare the current SSID with the one stored in SetAppSession, and return true
 * early when MappingManager reports a simulation server. The other helpers parse and compare
 * dotted version strings, request runtime permissions and handle their result, send immediate or
 * delayed Crashlytics reports, and save screenshots or WebView renders to the gallery.
 * requestWifiPermissions and onPermissionsResult form a pair tied by request code 55, and the only
 * mutable state is a once-per-process flag for unknown-SSID reports.
 */
package activator.connection;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;

import app.device.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.activation.WifiConnector;

import activator.popup.FirmwareVersionInfo;
import attributes.proto.BoolValue;
import attributes.proto.Uint32Attribute;

import core.AppContext;
import localization.AccessChecker;
import localization.MessageDisplay;
import localization.TranslationManager;

/**
 * Holds no instance state. Every method except hasCameraFlash calls getContext() without a null
 * check, so AppContext must already hold a context before these helpers run.
 */
@SuppressWarnings("SimplifiableIfStatement")
public class WifiUtils
{
    /**
     * Matches on the start of the message text only, so a message such as "Read timeout" does not
     * count, and a null message gives false.
     */
    public static boolean isTimeoutError(String error)
    {
        return error != null && error.startsWith("timeout");
    }

    /**
     * Prefix match on the message text. A null message gives false.
     */
    public static boolean isUnresolvedHostError(String error)
    {
        return error != null && error.startsWith("Unable to resolve host");
    }

    /**
     * Unlike the two checks above, this one matches the phrase anywhere in the message. A null
     * message gives false.
     */
    public static boolean isConnectionAbortError(String error)
    {
        return error != null && error.contains("Software caused connection abort");
    }

    /**
     * Returns a new list and never null. Null, empty and whitespace-only entries are dropped, and
     * the rest are trimmed, so [" a ", "  ", null] becomes ["a"].
     */
    public static List<String> trimNonEmpty(List<String> values)
    {
        List<String> ret = new ArrayList<>();
        if (values != null)
        {
            for(String value : values)
            {
                // Skips null and "" before trim() is called, so a null entry cannot throw here.
                if (!TextUtils.isEmpty(value))
                {
                    String trim = value.trim();
                    // A second check is needed because an entry of only spaces is non-empty before
                    // trimming and empty after it.
                    if (!TextUtils.isEmpty(trim))
                    {
                        ret.add(trim);
                    }
                }
            }
        }

        return ret;
    }

    private static boolean isRoutableAddress(InetAddress address)
    {
        // A gateway counts as usable only when it exists and its text form does not contain
        // AppConfig.defaultHost. getGatewayAddress uses this to return null instead of that
        // address.
        return address != null && address.getHostAddress() != null && !address.getHostAddress().contains(AppConfig.defaultHost);
    }

    /**
     * Android's DhcpInfo stores IPv4 addresses low byte first, so the lowest byte becomes the
     * first octet. 0x0101A8C0 splits into C0, A8, 01, 01 and gives 192.168.1.1.
     */
    public static InetAddress intToInetAddress(int hostAddress)
    {
        byte[] addressBytes = { (byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24)) };

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws only for an illegal array length, and four bytes is always a
            // valid IPv4 length, so this branch cannot be reached.
            throw new AssertionError();
        }
    }

    public static boolean hasCameraFlash() {
        // Returns false instead of throwing when the application context or its package manager is
        // not available yet.
        if (AppContext.getInstance().getContext() == null || AppContext.getInstance().getContext().getPackageManager() == null) {
            return false;
        }

        boolean hasFlash = AppContext.getInstance().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        return hasFlash;
    }

    /**
     * Both bounds are inclusive: the result is true when minimal <= current <= target. With
     * current "2.1", minimal "2.0" and target "2.1", both comparisons pass.
     */
    public static boolean isVersionInRange(String current, String targetVersion, String minimalVersion) {
        return compareVersions(current, minimalVersion) >= 0 && compareVersions(current, targetVersion) <= 0;
    }

    /**
     * Compares part by part as numbers, not as text, so "1.10" vs "1.9" gives 1 at the second
     * part. A missing part counts as 0, so "1.0" vs "1" gives 0. Both arguments must be non-null,
     * and a non-numeric or out-of-range part throws NumberFormatException.
     */
    public static int compareVersions(String left, String right) {
        String thisNumbers = left.trim();
        String thatNumbers = right.trim();

        // Pattern.quote is needed because split takes a regex, and an unquoted "." would match
        // every character.
        String[] me = thisNumbers.split(Pattern.quote("."));
        String[] that = thatNumbers.split(Pattern.quote("."));
        int length = Math.max(me.length, that.length);
        for (int i = 0; i < length; i++) {
            long ihs = i < me.length ? Integer.parseInt(me[i]) : 0;
            long ihr = i < that.length ? Integer.parseInt(that[i]) : 0;
            if (ihs < ihr) {
                return -1;
            }
            else if (ihs > ihr) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Runs the cleanup on a new plain thread for each call, so the caller returns at once and gets
     * no result or completion signal.
     */
    public static void disconnectWifiAsync()
    {
        Thread refreshThread = new Thread() {
            public void run() {
                disconnectAndCleanSavedNetworks();
            }
        };
        refreshThread.start();
    }

    /**
     * Forgets every saved Wi-Fi configuration and then drops the current association, so the phone
     * does not rejoin an old network. A simulation server skips everything, and exceptions are
     * recorded and swallowed.
     */
    public static void disconnectAndCleanSavedNetworks()
    {
        // this is only needed on real devices
        if (MappingManager.getInstance().isSimulationServer())
        {
            AppLogger.logDebug("skipping Disconnect in simulation mode");
            return;
        }

        // From Android Q the connection is held through a registered callback in WifiConnector,
        // and it is released before the saved networks are touched.
        if(WifiConnector.isAtLeastQ())
        {
            WifiConnector.unregisterCurrentCallback();
        }

        try {
            WifiManager mWifiManager = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                AppLogger.logDebug("DisconnectAndCleanSavedNetwork: Trying to disconnect from existing wifi network to allow for auto connect to new wifi.");

                // Call getConfiguredNetworks() only if it has permissions
                if (ContextCompat.checkSelfPermission(AppContext.getInstance().getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
                    if (list != null) {
                        for (WifiConfiguration wifiConfig : list) {
                            if (wifiConfig.SSID != null) {
                                // Removes every configuration that has an SSID, not only device
                                // networks.
                                mWifiManager.removeNetwork(wifiConfig.networkId);
                            }
                        }
                    }
                }
                else
                {
                    AppLogger.logError("unable to getConfiguredNetworks,  ACCESS_FINE_LOCATION permission not granted.");
                    // Without fine-location permission the method returns before the disconnect
                    // loop, so the current network stays connected.
                    return;
                }

                // Tries disconnect() up to three times and stops at the first call that reports
                // success. If all three fail, nothing beyond the debug log happens.
                for (int i = 0; i < 3; i++) {
                    if (mWifiManager.disconnect()) {
                        AppLogger.logDebug("DisconnectAndCleanSavedNetwork: wifi disconnected.");
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            AppLogger.logDebug("DisconnectAndCleanSavedNetwork Exception: " + exception.getMessage());
        }
    }

    public static boolean isValidVersion(String version) {
        if(!TextUtils.isEmpty(version) && Pattern.compile("^\\d{1,7}+(\\.\\d{1,7}+)*$").matcher(version).matches()) {
            return true;
        }
        else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Invalid version: " + version));
            AppLogger.logError("Invalid version: " + version);
            return false;
        }
    }

    @NonNull
    public static BoolValue toBooleanPair(boolean value) {
        // The second constructor argument is an empty okio ByteString.
        return new BoolValue(value, okio.ByteString.EMPTY);
    }

    /**
     * Encodes as application/x-www-form-urlencoded, so "a b&c" becomes "a+b%26c". UTF-8 is a
     * charset every Java runtime must support, so the null fallback is not reached in practice.
     */
    public static String urlEncode(String s)
    {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the DHCP gateway with AppConfig.scheme in front and any AppConfig.portSuffix
     * removed. It returns null when there is no WifiManager or when the gateway fails
     * isRoutableAddress.
     */
    public static String getGatewayAddress()
    {
        String gatewayIp = null;
        WifiManager mWifiManager = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            DhcpInfo dhcp = mWifiManager.getDhcpInfo();

            InetAddress gateway = intToInetAddress(dhcp.gateway);
            if (isRoutableAddress(gateway)) {
                gatewayIp = gateway.getHostAddress();
            }
        }

        if (gatewayIp != null)
        {
            if (!gatewayIp.startsWith(AppConfig.scheme))
            {
                gatewayIp = AppConfig.scheme + gatewayIp;
            }

            // replace removes every occurrence of the suffix, not only the trailing one that
            // endsWith tested.
            if (gatewayIp.endsWith(AppConfig.portSuffix))
            {
                gatewayIp = gatewayIp.replace(AppConfig.portSuffix, "");
            }
        }
        return gatewayIp;
    }

    @Nullable
    public static Integer getIntegerValue(Uint32Attribute value) {
        // A null attribute ends up in the catch, so callers get null and not an exception.
        try {
            return value.value;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The two extra constructor arguments are passed as null.
     */
    public static Uint32Attribute wrapInteger(int value) {
        return new Uint32Attribute(value, null,  null);
    }

    @Nullable
    public static Version parseVersion(String version) {

        if (!isValidVersion(version)) {
            return null;
        }

        // A valid but short version such as "1.2" throws ArrayIndexOutOfBoundsException at
        // parts[2], which this catch turns into a null result.
        try {
            String[] parts = version.split("\\.");

            Version result = new Version(Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]),
                    0);

            return result;
        } catch (Exception exception) {

        }

        return null;
    }

    public static boolean isWifiEnabled()
    {
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static String formatVersion(Version fwVersion) {
        // Only major, minor and build are printed, so any fourth field of Version is left out. A
        // null version gives "".
        return fwVersion == null ? "" : fwVersion.major + "." + fwVersion.minor + "." + fwVersion.build;
    }

    /**
     * Returns the SSID as WifiInfo reports it, which on Android is usually wrapped in double
     * quotes. It returns null when not connected or on any exception.
     */
    public static String getWifiSsid()
    {
        try
        {
            WifiManager wifiManager = ((WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager != null)
            {
                WifiInfo info = wifiManager.getConnectionInfo();

                boolean isConnectedToWifi = info != null && info.getSSID() != null;
                // Below Q, a non-null SSID alone is not enough, and the active network must also
                // be connected with Wi-Fi enabled. From Q on, only the non-null SSID is checked.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    isConnectedToWifi = isConnectedToWifi && isWifiNetworkConnected();

                if (isConnectedToWifi)
                {
                    return info.getSSID();
                }
            }
        }
        catch (Exception ex)
        {
            AppLogger.logError("GetWifiSSID exception: " + ex.getMessage());
        }

        return null;
    }

    /**
     * Maps the RSSI onto 5 buckets, so the result is 0 to 4, or -1 when there is no WifiManager,
     * no connection info or an exception.
     */
    public static int getWifiSignalLevel()
    {
        try
        {
            WifiManager wifiManager = ((WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager != null)
            {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null)
                {
                    return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                }
            }
        }
        catch (Exception ex)
        {
            AppLogger.logDebug("unable to calculate wifi signal strength");
        }

        return -1;
    }

    /**
     * True when the Wi-Fi radio is on and the active network reports connected. It does not test
     * which transport the active network uses, and isNetworkTypeWifi covers that.
     */
    public static boolean isWifiNetworkConnected()
    {
        boolean connected = false;
        Context context = AppContext.getInstance().getContext();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && connManager != null)
        {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

            if (networkInfo != null)
                connected = wifiManager.isWifiEnabled() && networkInfo.isConnected(); // Check for Wifi Connected
        }

        return connected;
    }

    public static boolean isOnWifiNetwork()
    {
        boolean connected = false;

        ConnectivityManager connManager = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null)
        {
            boolean networkTypeWifi = isNetworkTypeWifi(connManager);
            // Below Q, the Wi-Fi transport check is combined with isWifiNetworkConnected. From Q
            // on, the transport check alone decides.
            connected = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ?
                    networkTypeWifi && isWifiNetworkConnected() : networkTypeWifi;
        }

        return connected;
    }

    /**
     * Recognises a device network by the fixed text in its SSID, not by the session's expected
     * SSID. Simulation mode always gives true.
     */
    public static boolean isConnectedToAnyInverter()
    {
        try
        {
            boolean connected = false;

            if (MappingManager.getInstance().isSimulationServer())
            {
                return true;
            }

            WifiManager wifiManager = ((WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager != null)
            {
                WifiInfo info = wifiManager.getConnectionInfo();

                // contains() works on the raw, possibly quoted SSID, because the fixed text sits
                // inside the quotes.
                connected = info != null && info.getSSID() != null && info.getSSID().contains("SEDG-");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    connected = connected && isWifiNetworkConnected();
            }

            return connected;
        }
        catch (Exception e)
        {
            AppLogger.logError("IsConnectedToAnyInverter exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * Set the first time an unknown SSID is seen, so Crashlytics gets at most one such report per
     * process while the debug log fires on every check.
     */
    private static boolean unknownSsidReported = false;

    /**
     * Connected means associated to a network with a completed supplicant handshake and an SSID
     * equal to the session's SSID, ignoring quotes. Simulation mode returns true, and exceptions
     * give false.
     */
    public static boolean isConnectedToInverterNetwork()
    {
        try
        {
            boolean connected = false;

            if (MappingManager.getInstance().isSimulationServer())
            {
                return true;
            }

            WifiManager wifiManager = ((WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager != null)
            {
                WifiInfo info = wifiManager.getConnectionInfo();

                if (info != null)
                {
                    // A network ID of -1 means no network is associated. Requiring
                    // SupplicantState.COMPLETED excludes networks that are still authenticating.
                    boolean isConnectedToWifi = info.getNetworkId() != -1 && info.getSupplicantState() == SupplicantState.COMPLETED;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                        isConnectedToWifi = isConnectedToWifi && isWifiNetworkConnected();

                    connected = isConnectedToWifi && ssidEquals(info.getSSID(), SetAppSession.getInstance().getSsid());

                    String name = info.getSSID();
                    // Matches the platform placeholder that WifiInfo returns when the real SSID
                    // cannot be read. In that case ssidEquals above fails and connected stays
                    // false.
                    if (isConnectedToWifi && !TextUtils.isEmpty(name) && name.contains("unknown ssid"))
                    {
                        AppLogger.logDebug("Unknown SSID returned by WifiManager.");
                        if (!unknownSsidReported)
                        {
                            unknownSsidReported = true;
                            FirebaseCrashlytics.getInstance().recordException(new Exception("Unknown SSID returned by WifiManager."));
                        }

                    }

                    // Logs when connected to a network other than the expected inverter network
                    isConnectedToWrongWifi();
                }
            }

            return connected;
        }
        catch (Exception e)
        {
            AppLogger.logError("IsConnectedToInverterNetwork exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * True only when Wi-Fi is on, the session has an expected SSID, and the phone is fully
     * associated to a readable SSID that differs from it. Every other case, including exceptions,
     * gives false.
     */
    public static boolean isConnectedToWrongWifi()
    {
        try
        {
            WifiManager wifiManager = ((WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE));
            if (wifiManager != null)
            {
                WifiInfo info = wifiManager.getConnectionInfo();

                if (info != null && wifiManager.isWifiEnabled() && !TextUtils.isEmpty(SetAppSession.getInstance().getSsid()))
                {
                    if (!TextUtils.isEmpty(info.getSSID())
                            && !info.getSSID().contains("unknown ssid")
                            && info.getNetworkId() != -1
                            && info.getSupplicantState() == SupplicantState.COMPLETED
                            && !ssidEquals(info.getSSID(), SetAppSession.getInstance().getSsid()))
                    {
                        AppLogger.logDebug("Currently connected to the wrong WIFI. Current SSID: " + info.getSSID());
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            AppLogger.logError("IsConnectedToWrongWifiNetwork exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * Strips every double quote from both sides before comparing, so "\"ABC\"" equals "ABC". A
     * null on either side gives false, even when both are null.
     */
    private static boolean ssidEquals(String current, String target)
    {
        if (current == null || target == null)
        {
            return false;
        }

        return TextUtils.equals(current.replace("\"", "") , target.replace("\"", ""));
    }

    /**
     * Returns true whenever no exception is thrown, even if startScan() itself returned false,
     * because that result is only logged. Scan results are read later through isSsidBroadcasting.
     */
    public static boolean startWifiScan()
    {
        try
        {
            AppLogger.logDebug("       WifiManager startScanning for wifi networks...");
            WifiManager wifiManager = (WifiManager)AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null)
            {
                AppLogger.logDebug("       WifiManager startScanning Response: " + wifiManager.startScan());
            }

            return true;
        }
        catch (Exception ex)
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
            AppLogger.logError("       WifiManager startScan failed : " + ex.getMessage());
        }

        return false;
    }

    /**
     * Logs an analytics event whose label pairs the serial number stored in the session with the
     * given SSID.
     */
    public static void reportInvalidSerial(String ssid)
    {
        String message = "QR:" + SetAppSession.getInstance().getSerialNumber() + ",PORTIA:" + ssid;
        AppLogger.logError("Error: Invalid Serial. " + message);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());

        Bundle bundle = new Bundle();
        bundle.putString("label", message);
        analytics.logEvent("Scan_Invalid_Serial_Number", bundle);
    }

    /**
     * From Android M, the active network's capabilities decide, and cellular is tested first. A
     * network that reports both cellular and Wi-Fi transports therefore gives false. Below M, the
     * legacy network type is used.
     */
    public static boolean isNetworkTypeWifi(ConnectivityManager connManager)
    {
        if (connManager == null)
        {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            NetworkCapabilities capabilities = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
            // Null capabilities, for example when there is no active network, fall through to
            // false.
            if (capabilities != null)
            {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                {
                    AppLogger.logDebug("       IsNetworkTypeWifi: NetworkType -> Cellular");
                }
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                {
                    AppLogger.logDebug("       IsNetworkTypeWifi: NetworkType -> WIFI");
                    return true;
                }
            }
        }
        else
        {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        }

        return false;
    }

    public static boolean isNotBlocked()
    {
        return !AccessChecker.getInstance().isBlocked(AppContext.getInstance().getContext());
    }

    /**
     * Accepts an optional minus sign, digits, and an optional fraction. "-12.5" matches, while
     * "1.", ".5" and "+3" do not. The value must be non-null.
     */
    public static boolean isNumeric(String value)
    {
        return value.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * Requests in a single dialog batch only the permissions that are still missing, using request
     * code 55. It returns true only when all four were already granted, so a false result means
     * either a null activity or an answer that will arrive in onPermissionsResult.
     */
    public static boolean requestWifiPermissions(Activity activity) {
        if (activity == null) {
            return false;
        }

        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        int finepermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int networkStatePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        List<String> permissions = new ArrayList<>();
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (finepermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 55);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Must be called from the activity's permission callback. It ignores any request code other
     * than the 55 used by requestWifiPermissions. onChanged runs only when all four permissions
     * end up granted.
     */
    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, final Activity activity, final ChangeListener onChanged) {
        if (requestCode == 55) {

            Map<String, Integer> perms = new HashMap<String, Integer>();
            // Default every permission to granted
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_WIFI_STATE, PackageManager.PERMISSION_GRANTED);

            // Fill with actual results from user
            if (grantResults.length > 0) {
                // Assumes permissions and grantResults have the same length and pair up by index,
                // as the platform delivers them.
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // Check that all four permissions were granted
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    AppLogger.logDebug("all permissions were granted");
                    onChanged.onChanged();
                } else {
                    AppLogger.logDebug("Some permissions are not granted ask again ");

                    // shouldShowRequestPermissionRationale is false for a permission denied with
                    // "don't ask again". If that holds for all four, the dialog cannot help and
                    // the settings hint below is shown instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_WIFI_STATE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        DisplayUtils.showConfirmDialog(TranslationManager.getInstance().translate("API_Activator_Permissions_Required"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The positive button starts a new request cycle, whose
                                        // answer comes back through this same method.
                                        WifiUtils.requestWifiPermissions(activity);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // The negative button closes the calling activity, unless
                                        // it is already finishing.
                                        if (activity != null && !activity.isFinishing()) {
                                            activity.finish();
                                        }
                                        break;
                                }
                            }
                        }, activity);
                    }
                    else {
                        MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Activator_Go_To_Settings_And_Enable_Permissions"), Toast.LENGTH_LONG, false);
                    }
                }
            }
        }
    }

    /**
     * Each entry is written as a tab, its toString(), " , " for every entry but the last, then a
     * newline. Entries A and B give "\tA , \n\tB\n", and null or empty input gives "".
     */
    public static String joinEntries(List<FirmwareVersionInfo> entries)
    {
        String result = "";
        if (entries != null)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                result += "\t" + entries.get(i).toString();
                if (i < entries.size() - 1)
                {
                    result += " , ";
                }

                result += "\n";
            }
        }

        return result;
    }

    /**
     * Reads the cached results of the last scan, so startWifiScan must have run earlier for fresh
     * data. ScanResult.SSID is unquoted, so this is an exact match against the session SSID with
     * no quote stripping.
     */
    public static boolean isSsidBroadcasting() {
        WifiManager wifiManager = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                if (scanResults.isEmpty()) {
                    AppLogger.logDebug("IsSSIDBroadcasting: scanResults is empty..");
                }
                for (int i=0; i<scanResults.size(); i++) {
                    ScanResult scan = scanResults.get(i);

                    if (scan.SSID.equals(SetAppSession.getInstance().getSsid())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Whether the phone has a camera flash the scan screens can switch on as a torch.
     */
    public static boolean isFlashAvailable() {
        // Unlike hasCameraFlash, this has no null guard, so it throws if the context is not
        // available yet.
        return AppContext.getInstance().getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * True when either GPS or network location is on. An exception from either provider query
     * counts as that provider being off.
     */
    public static boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) AppContext.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);

        boolean enabledGPS = false, enabledNetwork = false;

        try {
            enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            enabledNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }


        if (!enabledGPS && !enabledNetwork) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * On the device's Wi-Fi, but the phone's traffic goes out over mobile data.
     */
    public static boolean isMobileDataOverInverterWifi() {
        // In simulation mode the first check is true, so the result then depends only on whether
        // the active network is cellular.
        return isConnectedToInverterNetwork() && isCellularConnected();
    }

    /**
     * Looks only at the active network. From Android M it checks for a cellular transport, and
     * earlier versions use the legacy TYPE_MOBILE.
     */
    public static boolean isCellularConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nwCap = connectivityManager
                    .getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (nwCap == null) {
                return false;
            } else {
                return nwCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }

    public static void reportCrashWithFrame(String fileName, String className, String methodName, String message)
    {
        try
        {
            Exception ex = new Exception(message);
            StackTraceElement[] stack = ex.getStackTrace();

            StackTraceElement element = new StackTraceElement(className, methodName, fileName, 0);
            StackTraceElement[] newStack = new StackTraceElement[stack.length + 1];
            newStack[0] = element;
            System.arraycopy(stack, 0, newStack, 1, stack.length);

            ex.setStackTrace(newStack);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        catch (Exception ignore)
        {
        }
    }

    public static void scheduleDefaultCrashReport(final String fileName, final String className, final String methodName, final String message)
    {
        // The argument order differs between the two methods: this one takes file, class, method
        // and message, while scheduleCrashReport takes message first and file fourth. It waits 30
        // seconds.
        scheduleCrashReport(message, className, methodName, fileName, 30);
    }

    /**
     * Each call creates its own single-thread scheduler, so reports scheduled separately do not
     * wait on each other.
     */
    public static void scheduleCrashReport(final String message, final String className, final String methodName, final String fileName, final long timeBeforeCrashInSeconds)
    {
        ScheduledExecutorService worker =
                Executors.newSingleThreadScheduledExecutor();

        Runnable task = new Runnable()
        {
            public void run()
            {
                reportCrashWithFrame(fileName, className, methodName, message);
            }
        };

        worker.schedule(task, timeBeforeCrashInSeconds, TimeUnit.SECONDS);
        // shutdown() blocks new submissions, but the delayed task already scheduled still runs,
        // because that is the default for scheduled executors. The thread ends after it.
        worker.shutdown(); // prevent other tasks
    }

    public static void scheduleDefaultExceptionReport(final Exception exception)
    {
        // Uses the same fixed 30-second delay as scheduleDefaultCrashReport.
        scheduleExceptionReport(exception, 30);
    }

    /**
     * Same pattern as scheduleCrashReport, except that the given exception is recorded as-is after
     * the delay.
     */
    public static void scheduleExceptionReport(final Exception exception, final long timeBeforeCrashInSeconds)
    {
        ScheduledExecutorService worker =
                Executors.newSingleThreadScheduledExecutor();

        Runnable task = new Runnable()
        {
            public void run()
            {
                try
                {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                }
                catch (Exception ignore)
                {
                }
            }
        };

        worker.schedule(task, timeBeforeCrashInSeconds, TimeUnit.SECONDS);
        worker.shutdown(); // prevent other tasks
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the shared Pictures collection and shows a
     * translated confirmation that includes the file name. Any exception is logged and reported,
     * and the method then returns false.
     */
    public static boolean saveBitmapToGallery(Bitmap bitmap, String fileName)
    {
        try
        {
            OutputStream fos;
            // From Q on, the image goes through MediaStore with a relative path and needs no file
            // path. If insert returns null, requireNonNull throws and the catch returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                ContentResolver resolver = AppContext.getInstance().getContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            }
            else
            {
                // Before Q, the file is written directly into the public Pictures directory, and
                // the directory is created first if it does not exist.
                String imagesDir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).toString();

                File image = new File(imagesDir, fileName);
                if (image.getParentFile() != null)
                    image.getParentFile().mkdirs();
                fos = new FileOutputStream(image);

                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                try {
                    // A failure to notify the media scanner is ignored, because the file has
                    // already been opened for writing.
                    MediaScannerConnection.scanFile(AppContext.getInstance().getContext(), new String[] {image.getAbsolutePath()}, new String[] { "image/jpeg" }, null);
                } catch ( Exception ignored) {
                }
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Objects.requireNonNull(fos).close();

            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().formatText("API_IMAGE_SAVED_TO_GALLERY", fileName), Toast.LENGTH_LONG, false);
        }
        catch (Exception ex)
        {
            String message = "SaveImage exception: " + ex.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            return false;
        }

        return true;
    }

    /**
     * Captures the whole window through the root view's drawing cache. Its error handling only
     * covers the capture, because saveBitmapToGallery handles its own failures and its result is
     * ignored here.
     */
    public static void saveScreenshot(Activity activity, String fileName)
    {
        if (TextUtils.isEmpty(fileName))
        {
            // The default name is the current time in the form yyyyMMdd-hhmm-ss plus ".jpeg". With
            // hh the hour is on a 12-hour clock, so morning and evening times can produce the same
            // name.
            fileName = String.format(Locale.US, "%s.jpeg",
                    DateFormat.format("yyyyMMdd-hhmm-ss", Calendar.getInstance().getTime()));
        }

        try
        {
            View v1 = activity.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The bitmap is created from the cache before the cache is disabled on the next line.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            saveBitmapToGallery(bitmap, fileName);
        } catch (Exception ex) {
            String message = "SaveScreenshot exception: " + ex.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
        }
    }

    public static boolean saveWebViewBitmap(WebView webView, String fileName)
    {
        try
        {
            if (TextUtils.isEmpty(fileName))
            {
                fileName = String.format(Locale.US, "%s.jpeg",
                        DateFormat.format("yyyyMMdd-hhmm-ss", Calendar.getInstance().getTime()));
            }

            // Measuring with UNSPECIFIED in both directions lets the WebView report its full
            // content size rather than the size on screen, and layout then applies that size so
            // draw() renders all of it.
            webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
            webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache(true);
            // A zero width or height, such as a WebView with no content yet, skips the save and
            // returns false.
            if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0)
            {
                Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
                if (bitmap != null) {
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(bitmap, 0f, bitmap.getHeight(), new Paint());
                    webView.draw(canvas);

                    // The result comes from saveBitmapToGallery, so a failed write also returns
                    // false.
                    return saveBitmapToGallery(bitmap, fileName);
                }
            }
        }
        catch (Exception ex) {
            String message = "SaveWebViewBitmap exception: " + ex.getMessage();
            AppLogger.logError(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
        }

        return false;
    }

    /**
     * On Q and later it first tries the Wi-Fi settings panel, but only when the intent resolves to
     * an exported activity. Otherwise, or if resolving throws, it falls back to the system network
     * picker. Both are started for a result with the caller's requestCode.
     */
    public static void openWifiPicker(Activity activity, int requestCode)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            try
            {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                ActivityInfo info = panelIntent.resolveActivityInfo(AppContext.getInstance().getContext().getPackageManager(), 0);
                boolean exported = info != null && info.exported;

                if (exported)
                {
                    activity.startActivityForResult(panelIntent, requestCode);
                    return;
                }
            }
            catch (Exception ex)
            {
                String message = "Exception trying to resolve activity Settings.Panel.ACTION_WIFI: " +  ex.getMessage();
                AppLogger.logDebug(message);
                FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            }
        }

        try
        {
            activity.startActivityForResult(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK), requestCode);
        }
        catch (Exception ex)
        {
            String message = "Exception starting ACTION_PICK_WIFI_NETWORK: " +  ex.getMessage();
            AppLogger.logDebug(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            // Reaching here means neither the panel nor the picker could start, so the user gets a
            // translated generic error toast.
            MessageDisplay.getInstance().showToast(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), Toast.LENGTH_LONG);
        }
    }

    /**
     * Removes duplicates and keeps the order of first occurrence, because LinkedHashSet keeps
     * insertion order. ["b","a","b"] becomes ["b","a"], and null input gives an empty list.
     */
    public static List<String> distinctStrings(List<String> items)
    {
        List<String> faultCodes = new ArrayList<>();
        if(items != null)
        {
            Set<String> set = new LinkedHashSet<>(items);
            faultCodes.addAll(set);
        }
        return faultCodes;
    }
}

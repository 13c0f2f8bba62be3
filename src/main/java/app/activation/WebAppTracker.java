/*
 * Turns web app requests and page paths into analytics events on a shared background thread. Raw
 * paths are normalized by stripping an IPv4 host and the hash route, collapsing item-specific
 * segments into fixed ones and turning slashes into dots, so many concrete URLs group under one
 * event path. Each event also records whether its device type was marked as an installation
 * through setInstallation.
 */
package app.activation;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.AppContext;

public class WebAppTracker {

    /**
     * Installation flag per device type; a type that was never set counts as false.
     */
    private static final Map<String, Boolean> installationFlags = new HashMap<>();

    /**
     * A single shared thread, so events are processed one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Null gives an empty string. Example: /#/devices/socket/abc/ loses the hash route, the id
     * segment is replaced to give //devices/socket//, double slashes collapse to /devices/socket/,
     * the trailing slash is removed and the slashes become dots: .devices.socket. A path of /
     * becomes empty, which both callers skip.
     */
    private static String normalizePath(String rawPath) {
        if (rawPath == null) {
            return "";
        }
        return rawPath.replaceAll("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}", "")
                .replaceAll("/#/", "/")
                .replaceAll("energy-net/installed-[^/]+", "energy-net/installed")
                .replaceAll("energy-net/configure-[^/]+", "energy-net/configure")
                .replaceAll("energy-net/battery_group_manager/[^/]+", "energy-net/battery_group_manager/")
                .replaceAll("energy_net/meter_manager/meter/[^/]+", "/energy_net/meter_manager/meter/")
                .replaceAll("devices/bui/[^/]+", "/devices/bui/")
                .replaceAll("devices/water_heater/[^/]+", "/devices/water_heater/")
                .replaceAll("devices/dry_contact/[^/]+", "/devices/dry_contact/")
                .replaceAll("devices/socket/[^/]+", "/devices/socket/")
                .replaceAll("devices/switch/[^/]+", "/devices/switch/")
                .replaceAll("devices/ev_charger/[^/]+", "/devices/ev_charger/")
                .replaceAll("communication/rs485/[^/]+", "/communication/rs485/")
                .replaceAll("//", "/")
                .replaceAll("/$", "")
                .replaceAll("/", ".");
    }

    /**
     * Logs a WebApp_Operation event for each non-GET request with a non-empty method and path. Its
     * path is the lower-cased method, an underscore and the normalized path, such as
     * post_.devices.socket. A null request returns at once.
     */
    static void trackWebAppOperation(WebResourceRequest request, String deviceType) {
        if (request == null) {
            return;
        }

        // A shared single-thread executor runs the work, so the event work
        // stays off the caller's thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String method = request.getMethod();
                    String rawPath = request.getUrl() != null ? request.getUrl().getPath() : null;

                    if (method == null || method.isEmpty() || rawPath == null || rawPath.isEmpty()) {
                        return;
                    }

                    String methodLower = method.toLowerCase(Locale.US);

                    // GET requests are dropped, so only other methods are counted.
                    if (methodLower.equalsIgnoreCase("get")) {
                        return;
                    }

                    AppLogger.logDebug(String.format("WebApp_Operation_%s_%s", methodLower, rawPath));

                    String normalizedPath = normalizePath(rawPath);

                    if (normalizedPath == null || normalizedPath.isEmpty()) {
                        return;
                    }

                    Bundle params = new Bundle();
                    params.putBoolean("installation", Boolean.TRUE.equals(installationFlags.get(deviceType)));
                    params.putString("path", methodLower + "_" + normalizedPath);

                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WebApp_Operation", params);
                } catch (Exception e) {
                    // The failure is reported only when the request still has a URL, with the raw
                    // path and the method in the message.
                    if (request.getUrl() != null) {
                        String method = request.getMethod();
                        String rawPath = request.getUrl().getPath();
                        FirebaseCrashlytics.getInstance().recordException(new Exception("exception when sending webapp op event: " + rawPath + " , method: " + method + " - " + e.getMessage()));
                    }
                }
            }
        });

    }

    /**
     * Works like trackWebAppOperation but for page views: there is no method filter, the path has
     * no method prefix and the event is WebApp_Page.
     */
    static void trackPageOpen(String rawPath, String deviceType) {
        if (rawPath == null) {
            return;
        }

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppLogger.logDebug("WebApp_Page: " + rawPath);

                    String normalizedPath = normalizePath(rawPath);

                    if (normalizedPath == null || normalizedPath.isEmpty()) {
                        return;
                    }

                    Bundle params = new Bundle();
                    params.putBoolean("installation", Boolean.TRUE.equals(installationFlags.get(deviceType)));
                    params.putString("path", normalizedPath);

                    FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("WebApp_Page", params);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("exception with webapp open event: " + rawPath + " - " + e.getMessage()));
                }
            }
        });
    }

    /**
     * A null or empty device type is ignored; a later call for the same type overwrites its flag.
     */
    public static void setInstallation(String deviceType, boolean isInstallation) {
        if (TextUtils.isEmpty(deviceType)) {
            return;
        }
        installationFlags.put(deviceType, isInstallation);
    }
}

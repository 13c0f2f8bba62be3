/*
 * Saves a WebView as a JPEG image through WifiUtils and keeps a persistent count of successful
 * exports in the ACTIVATOR_SHARED preferences. exportWebViewWithPermission picks the path by
 * Android version and storage permission, and exportWebView names the file and increments the
 * counter. The counter lives under one key: initExportCounter creates it, each success adds one,
 * and reportExportUsage sends it to Firebase Analytics and then removes it. Reporting happens only
 * while the key exists, and either initExportCounter or a successful export recreates it.
 */
package app.resources;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import activator.connection.WifiUtils;
import core.AppContext;
import localization.MessageDisplay;
import localization.TranslationManager;

public class WebExportHelper {

    /**
     * Builds the name as message-stamp.jpeg, or as stamp.jpeg when message is null or empty. A
     * failed save or any exception shows the general error message, and only a save that returns
     * true is counted.
     */
    private static void exportWebView(WebView webView, String message) {
        String fileName = null;
        // hh is the 12-hour field, and the pattern has no AM/PM marker.
        final String dateFormat = "yyyyMMdd-hhmm-ss";
        final Date currentDate = Calendar.getInstance().getTime();
        final CharSequence timeStamp = DateFormat.format(dateFormat, currentDate);
        try {
            if (!TextUtils.isEmpty(message)) {
                fileName = String.format(Locale.US, "%s-%s.jpeg", message, timeStamp);
            } else {
                fileName = String.format(Locale.US, "%s.jpeg", timeStamp);
            }

            boolean success = WifiUtils.saveWebViewBitmap(webView, fileName);
            if (!success) {
                AppLogger.logError("failed exporting webview.");
                MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_General_Error"), Toast.LENGTH_LONG, false);
            } else {
                // This is a read followed by a write. apply updates the in-memory value at once,
                // so the next read sees the new count.
                setExportCount(getExportCount() + 1);
            }
        } catch (Exception e) {
            String error = "failed exporting webview: " + e.getMessage();
            AppLogger.logError(error);
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_General_Error"), Toast.LENGTH_LONG, false);
            FirebaseCrashlytics.getInstance().recordException(new Exception(error));
        }
    }

    public static int getExportCount() {
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, so this cannot tell a missing counter from zero; use
        // hasExportCounter for that.
        return sharedPref.getInt("WEB_EXPORT_IMAGE_COUNTER", 0);
    }

    /**
     * Leaves an existing count untouched, so calling this on every start does not reset it.
     */
    public static void initExportCounter() {
        if (!hasExportCounter()) {
            setExportCount(0);
        }
    }

    public static boolean hasExportCounter() {
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        return sharedPref.contains("WEB_EXPORT_IMAGE_COUNTER");
    }

    public static void clearExportCounter() {
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("WEB_EXPORT_IMAGE_COUNTER");
        editor.apply();
    }

    /**
     * Example: with count 3, Web_Export_Usage is sent with wasUsed true, Web_Export_Counter is
     * sent with count 3, and the key is removed. With count 0, only the first event is sent, and
     * without the key nothing is sent.
     */
    public static void reportExportUsage() {
        if (hasExportCounter()) {
            int count = getExportCount();
            boolean wasUsed = count > 0;

            Bundle bundleExportUsage = new Bundle();
            bundleExportUsage.putBoolean("wasUsed", wasUsed);
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Web_Export_Usage", bundleExportUsage);
            if(wasUsed) {
                Bundle bundleExportCount = new Bundle();
                bundleExportCount.putInt("count", count);
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Web_Export_Counter", bundleExportCount);
            }
            clearExportCounter();
        }
    }

    /**
     * On Android 6 to 9 without the permission, the permission is requested with code 999 and
     * nothing is exported on this call. Below Android 6, only an error is shown.
     */
    public static void exportWebViewWithPermission(WebView webView, Activity activity, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // No storage permission is requested from Android 10 on
            exportWebView(webView, message);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request the storage permission if it is not granted yet
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                exportWebView(webView, message);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
            }
        } else {
            String error = "Min Android Version Required for exporting screen is: 23";
            AppLogger.logError(error);
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_General_Error"), Toast.LENGTH_LONG, false);
        }
    }

    /**
     * Creates the key if needed; apply writes to disk asynchronously.
     */
    public static void setExportCount(int value) {
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("WEB_EXPORT_IMAGE_COUNTER", value);
        editor.apply();
    }
}

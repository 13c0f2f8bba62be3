/*
 * Reads and writes activator settings in the "ACTIVATOR_SHARED" preferences file (firmware grace
 * periods, the app-version grace period, the Wi-Fi size threshold, the minimum app version and the
 * tester flag), and derives version strings from the installed package info. isDueDatePassed
 * combines the stored last firmware update time with getGracePeriodDays, and isUpdateBlocked adds
 * the MappingManager check on top of that. The environment methods gather the e-mail, the account
 * id from "sp_user_details" and the best country code, then hand them to CustomAgileEnvironments.
 * Setters write with apply(), and each getter's default is the same value its setter stores for
 * null.
 */
package app.activator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import localization.LocaleProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.customAgileEnvironments.CustomAgileEnvironments;
import com.evnelio.customAgileEnvironments.Environment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.activation.MappingManager;

import activator.connection.WifiUtils;

import app.resources.CurrentLocationManager;
import app.resources.DrawableIds;

import core.AppContext;

public class ActivatorPrefs
{

    /**
     * The text is shown through replaceUrlSpans, which works on a new SpannableString, so the
     * caller's Spanned keeps its original URLSpans.
     */
    public static void setLinkedText(TextView tv, Spanned text) {
        tv.setText(replaceUrlSpans(text));
    }

    public static void clearSetappTester() {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
               .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        // Removing the key instead of writing false makes hasSetappTesterFlag report false again,
        // while isSetappTester falls back to its default of false.
        editor.remove("IS_SETAPP_TESTER");
        editor.apply();    
    }

    public static long bytesToMegabytes(long Dbytes)
    {
        // The division is done in double and then truncated toward zero, so 1,572,864 bytes gives
        // 1.5 and returns 1.
        long mb = (long) (Dbytes / (Math.pow(2, 20)));
        return mb;
    }

    /**
     * @return True - if the grace period since the last firmware update has passed, or no last firmware update is known.
     */
    public static boolean isDueDatePassed() {
        SharedPreferences sp = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        long lastFirmUpdateTimeMilli = sp.getLong("LAST_FIRMWARE_UPDATE", -1L);

        // -1 is also the getLong default, so a missing key takes this branch and counts as passed.
        if (lastFirmUpdateTimeMilli == -1L ) {
            AppLogger.logDebug("DueDatePassed: Due date passed - no last firmware update found");
            return true;
        }

        Date currentDate = Calendar.getInstance().getTime();

        Calendar dueDate = Calendar.getInstance();
        dueDate.setTimeInMillis(lastFirmUpdateTimeMilli);

        // The length of the window depends on whether the last install failed: the short period
        // applies after a failure and the normal period otherwise.
        int graceDays = getGracePeriodDays();
        // Calendar.DATE adds calendar days, so an update stored on the 1st with 30 grace days is
        // due on the 31st at the same time of day.
        dueDate.add(Calendar.DATE, graceDays);

        // after() is strict, so at the exact due instant the date has not yet passed and the
        // method returns false.
        boolean delayOutOfGraceDays = currentDate.after(dueDate.getTime());

        if (delayOutOfGraceDays) {
            AppLogger.logDebug("Due date passed. (" + graceDays + " days since last firmware update)");
        }

        return delayOutOfGraceDays;
    }


    /**
     * Uses the same e-mail, account and country inputs as setEnvironmentData and syncEnvironment,
     * plus the tester flag.
     */
    public static List<Environment> getMatchingEnvironments() {
        String email = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        // With no stored account the id is 0, and it is passed on as the string "0".
        long accountId = sp.getLong("USER_DETAILS_ACCOUNT_ID", 0L);
        String country = CurrentLocationManager.getInstance().getBestCountryCode();
        // Unlike setEnvironmentData, this also passes the tester flag, so tester status affects
        // which environments match.
        return CustomAgileEnvironments.Companion.findMatchingEnvironments(
                email , 
                String.valueOf(accountId), 
                country, 
                isSetappTester());
    }

    public static Integer getAppVersionCode() {
        // Stays null when the package lookup throws, so callers must handle a null result.
        Integer ver = null;
        Context context = AppContext.getInstance().getContext();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            ver = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ver;
    }

        public static String getAppVersionName()
        {
            try
            {
                // Any exception here is printed, reported to Crashlytics and logged, and the
                // method returns null.
                PackageInfo pInfo = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0);
                return pInfo.versionName;
            }
            catch (Exception e)
            {
                e.printStackTrace();

                FirebaseCrashlytics.getInstance().recordException(e);
                AppLogger.logDebug("extracting version information Exception: " + e.getMessage());
                return null;
            }
        }

    public static String getVersionWithBuild()
    {
        try
        {
            Context context = AppContext.getInstance().getContext();
            int internalBuildNumber = 0;

            PackageInfo pInfo = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0);
            String fullVerName = pInfo.versionName;
            StringBuilder sb = new StringBuilder();
            // The dot is escaped because split takes a regular expression.
            String[] partsVer = fullVerName.split("\\.");

            if(partsVer.length >= 2)
            {
                int appVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // The version code is treated as major*1,000,000 + minor*10,000 + patch*100 +
                // build. For "2.5.3" with versionCode 2050317, the base is 2,050,300 and the build
                // number is 17.
                int appVerCodeWithoutBuildNumber = (Integer.parseInt(partsVer[0])*1000000) + (Integer.parseInt(partsVer[1])*10000) + (Integer.parseInt(partsVer[2])*100);

                internalBuildNumber = appVerCode - appVerCodeWithoutBuildNumber;
            }

            for (int i = 0 ; i < partsVer.length ; i++)
            {
                sb.append(partsVer[i]);

                if(i < 2)
                    sb.append(".");

                else
                    break;
            }
            sb.append(" (" + internalBuildNumber + ")");

            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logDebug("extracting version information Exception: " + e.getMessage());
            // Any failure, including a non-numeric version part or a null versionName, gives an
            // empty string rather than null.
            return "";
        }
    }

    public static int getMinAppVersionGracePeriod()
    {
        SharedPreferences sp = AppContext.getInstance().getContext()
               .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        // The default of 14 matches what setMinAppVersionGracePeriod stores when it receives null.
        return sp.getInt("MIN_APP_VERSION_GRACE_PERIOD", 14);
    }

    public static String getShortVersionName()
    {
        try
        {
            PackageManager manager = AppContext.getInstance().getContext().getPackageManager();
            String fullVerName = manager.getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0).versionName;

            StringBuilder sb = new StringBuilder();
            String[] partsVer = fullVerName.split("\\.");

            for (int i = 0 ; i < partsVer.length ; i++)
            {
                sb.append(partsVer[i]);

                if(i < 2)
                    sb.append(".");

                else
                    break;
            }

            String shortVersionVerName = sb.toString();
            return shortVersionVerName;
        }
        catch (Exception e)
        {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
            AppLogger.logDebug("extracting version information Exception: " + e.getMessage());
            return "";
        }
    }


    public static int getGracePeriodDays()
    {
        SharedPreferences sp = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        // When this flag is true the short period is used (default 3 days); otherwise the normal
        // period is used (default 30 days). Both defaults match the null substitutes in the
        // setters.
        boolean isInstallError = sp.getBoolean("FW_UPDATE_AVAILABLE_BUT_UPDATE_FAILED", false);
        int calcFwGracePeriod;

        if (isInstallError) {
            calcFwGracePeriod = sp.getInt("SHORT_GRACE_PERIOD", 3);
        }
        else {
            calcFwGracePeriod = sp.getInt("GRACE_PERIOD", 30);
        }
        return calcFwGracePeriod;
    }

    public static List<String> getAvailableCountries(List<String> exclude, Locale currLoc) {
        Locale[] locs = Locale.getAvailableLocales();
        // Collecting display names in a set removes duplicates when several locales share a
        // country, such as en_US and es_US.
        Set<String> countries = new HashSet<>();
        for (Locale loc : locs) {
            // A null exclude list throws inside the try, the exception is swallowed, and no
            // country is filtered out.
            try {
                if (exclude.contains(loc.getCountry())) {
                    continue;
                }
            } catch (Exception e) {
                // No exclude
            }
            // Names are rendered in currLoc. Locales without a country give an empty name, which
            // the trim check below skips.
            String cd = loc.getDisplayCountry(currLoc);

            if (cd.trim().length() > 0 && !countries.contains(cd)) {
                countries.add(cd);
            }
        }

        ArrayList<String> countriesOrder = new ArrayList<>(countries);

        // The sort uses natural String order (case-sensitive code-point order), not a locale-aware
        // collator.
        Collections.sort(countriesOrder);

        return countriesOrder;
    }

    public static Locale findLocaleByCountry(String country, Locale currLoc) {
        if (!TextUtils.isEmpty(country)) {

            // Returns the first locale, in getAvailableLocales order, whose display name in
            // currLoc matches ignoring case. It returns null for an empty name or when nothing
            // matches.
            for (Locale loc: Locale.getAvailableLocales()) {
                String cd = loc.getDisplayCountry(currLoc);
                if (country != null && country.equalsIgnoreCase(cd)) {
                    return loc;
                }
            }
        }

        return null;
    }

    public static long getWifiSizeThreshold() {
        SharedPreferences sp = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        // The default is 157,286,400 bytes (150 MiB). The int product fits without overflow and
        // matches the setter's default.
        return sp.getLong("WIFI_SIZE_THRESHOLD", 150 * 1024 * 1024);
    }

    public static boolean isSetappTester() {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences(
                "ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        return sp.getBoolean("IS_SETAPP_TESTER", false);
    }

    public static boolean hasSetappTesterFlag() {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences(
                "ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        // This tells a flag that was never set apart from one explicitly stored as false, which
        // isSetappTester cannot do.
        return sp.contains("IS_SETAPP_TESTER");
    }

    public static boolean isValidInstallation(Context context) {
        boolean resVerified = false;

        try {
            Resources res = context.getResources();
            // A missing resource makes the lookup throw, the empty catch absorbs it, and
            // resVerified stays false.
            Drawable icon = ResourcesCompat.getDrawable(res, DrawableIds.installCheckIcon,

                    null);


            resVerified = icon != null;

        } catch (Exception e) {}

        if (!resVerified) {
            try {
                // A failure while logging is swallowed so that the check always returns a result.
                AppLogger.logError("IsValidInstallation: No drawable resources detected inside app");
            } catch (Exception e) {
                // Log exception swallow
            }
        }

        return resVerified;
    }

    public static boolean isUpdateBlocked() {
        // An update is blocked only while an internal mapping exists and the grace period is still
        // running. Because of short-circuit evaluation, isDueDatePassed and its logging run only
        // when a mapping exists.
        return MappingManager.internalMappingExists() && !ActivatorPrefs.isDueDatePassed();
    }

    public static void setEnvironmentData(String envData) {
        String email = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        long accountId = sp.getLong("USER_DETAILS_ACCOUNT_ID", 0);

        String country = CurrentLocationManager.getInstance().getBestCountryCode();

        // The same e-mail, account and country inputs as syncEnvironment are used here, but no
        // tester flag is passed.
        CustomAgileEnvironments.Companion.setData(envData, email, String.valueOf(accountId), country);
    }

    public static void syncEnvironment() {
        String email = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE);
        long accountId = sp.getLong("USER_DETAILS_ACCOUNT_ID", 0);

        String country = CurrentLocationManager.getInstance().getBestCountryCode();

        CustomAgileEnvironments.Companion.syncEnvOnDisk(email, String.valueOf(accountId), country, isSetappTester());
    }

    public static void setMinAppVersionGracePeriod(Integer minAppGracePeriod) {
        if (minAppGracePeriod == null) {
            minAppGracePeriod = 14;
        }
        AppLogger.logDebug("App Grace Period updated to: " + minAppGracePeriod);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putInt("MIN_APP_VERSION_GRACE_PERIOD", minAppGracePeriod);
        editor.apply();
    }

    public static void setGracePeriod(Integer gracePeriod) {
        if (gracePeriod == null) {
            gracePeriod = 30;
        }
        AppLogger.logDebug("Grace Period updated to: " + gracePeriod);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putInt("GRACE_PERIOD", gracePeriod);
        editor.apply();
    }

    public static void setMinAppVersion(String minAppVersion) {
        // An empty or invalid version leaves the stored value unchanged, and nothing is logged.
        if (!TextUtils.isEmpty(minAppVersion) && WifiUtils.isValidVersion(minAppVersion)) {
            SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
            editor.putString("MIN_APP_VERSION", minAppVersion);
            editor.apply();
            AppLogger.logDebug("Updating Min App Version to: " + minAppVersion);
        }
    }

    public static void setSetappTester(boolean setappTester) {
        AppLogger.logDebug("Is SetApp Tester: " + setappTester);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putBoolean("IS_SETAPP_TESTER", setappTester);
        editor.apply();
    }

    public static void setShortGracePeriod(Integer shortGracePeriod) {
        if (shortGracePeriod == null) {
            shortGracePeriod = 3;
        }
        AppLogger.logDebug("Short Grace Period updated to: " + shortGracePeriod);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putInt("SHORT_GRACE_PERIOD", shortGracePeriod);
        editor.apply();
    }

    public static void setWifiSizeThreshold(Long wifiSizeThreshold) {
        if (wifiSizeThreshold == null) {
            // The L suffix makes the product a long, giving 157,286,400, the same default used by
            // getWifiSizeThreshold.
            wifiSizeThreshold = 150 * 1024 * 1024L;
        }
        AppLogger.logDebug("Wifi Size Threshold updated to: " + wifiSizeThreshold);
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putLong("WIFI_SIZE_THRESHOLD", wifiSizeThreshold);
        editor.apply();
    }

    /**
     * Replaces every URLSpan with a LinkOpenerSpan for the same URL.
     */
    public static Spannable replaceUrlSpans(Spanned origin) {
        Spannable nextText = new SpannableString(origin);
        // getSpans returns an array up front, so removing and adding spans inside the loop does
        // not disturb the iteration.
        for (URLSpan url : nextText.getSpans(0, nextText.length(), URLSpan.class)) {
            int start = nextText.getSpanStart(url);
            int end = nextText.getSpanEnd(url);
            nextText.removeSpan(url);
            // The new span reuses the recorded start and end, so the link covers the same
            // characters as the removed URLSpan.
            nextText.setSpan(
                    new LinkOpenerSpan(url.getURL()),
                    start, end, 0);
        }

        return nextText;
    }
}

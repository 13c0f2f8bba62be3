/*
 * Decides whether the installed app version meets a server-supplied minimum. When it does not, it
 * shows an update dialog with either a countdown of grace days or a blocking message.
 * fetchGlobalProperties asynchronously passes the server's minimum version and grace settings to
 * ActivatorPrefs. checkMinAppVersion compares the current version with the minimum stored under
 * MIN_APP_VERSION in the ACTIVATOR_SHARED preferences. It also persists the moment the requirement
 * was first detected, so the countdown continues across restarts. A passing check deletes that
 * moment, and pressing Later sets skipCheck on the shared instance, which turns every later check
 * into an immediate pass for the rest of the process.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.models.GlobalPropertiesApps;
import com.evnelio.common.models.GlobalPropertiesResponse;
import com.evnelio.common.models.GlobalPropertiesSetApp;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;

import java.util.Calendar;
import java.util.Date;

import activator.dialogs.MessageDialog;
import activator.connection.WifiUtils;
import api2.ApiClient;
import app.activator.ActivatorPrefs;
import core.AppContext;
import localization.LocaleProvider;
import localization.TranslationManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MinAppVersionChecker {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one skipCheck flag.
     */
    private static MinAppVersionChecker instance;

    /**
     * Once true, checkMinAppVersion returns true without reading any version; onLaterPressed sets
     * it through setSkipCheck and nothing in this class sets it back.
     */
    private boolean skipCheck = false;

    /**
     * @return number of whole days since the update-required date was first stored
     */
    private int daysSinceUpdateRequired() {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        // Holds the epoch milliseconds of the first failing check; clearUpdateRequiredDate removes
        // the same key, so the two strings must stay identical.
        final String lastTimeKey = "MIN_APP_VERSION_UPDATE_REQUIRED_DATE";

        //check if "last time we showed dialog" property exists
        long lastTime = sharedPref.getLong(lastTimeKey, -1);

        Date now = (Calendar.getInstance()).getTime();

        //if it does not exist (this is the first time the dialog is shown)
        if (lastTime == -1) {
            //set "last time we showed dialog" to now
            lastTime = now.getTime();

            // Storing the first-seen time makes later calls measure from this moment; apply
            // updates the in-memory preferences at once and writes to disk in the background.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong(lastTimeKey, lastTime);
            editor.apply();
        }

        Date lastTimeShown = new Date();
        lastTimeShown.setTime(lastTime);

        long diffInMillisec = now.getTime() - lastTimeShown.getTime();
        // Float division then truncation toward zero: 36 hours gives 129,600,000 / 86,400,000 =
        // 1.5, so 1 day. A clock set backward gives a negative gap, for example -1.5 becomes -1,
        // which checkMinAppVersion treats as outside the grace window.
        int diffInDays = (int) (diffInMillisec / (1000f * 60 * 60 * 24));
        return diffInDays;
    }

    public static synchronized MinAppVersionChecker getInstance() {
        if (instance == null) {
            instance = new MinAppVersionChecker();
        }
        return instance;
    }

    /**
     * Returns true (meaning no update is demanded) whenever either version is empty or rejected by
     * WifiUtils.isValidVersion, so missing or unparsable data never blocks the user; otherwise any
     * non-negative compareVersions result counts as compliant.
     */
    private boolean isCurrentVersionValid() {
        String currentVersion = ActivatorPrefs.getAppVersionName();

        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);

        final String minAppVersionKey = "MIN_APP_VERSION";
        String minAppVersion = sharedPref.getString(minAppVersionKey, null);

        boolean isValidVersion = !TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(minAppVersion)
                && WifiUtils.isValidVersion(currentVersion) && WifiUtils.isValidVersion(minAppVersion);
        if (!isValidVersion) {
            AppLogger.logDebug("IsVersionValid comparison failed: "
                    + " -> currentVersion:" + currentVersion
                    + ", minAppVersion: " + minAppVersion
            );
            return true;
        }

        int compareResult = WifiUtils.compareVersions(currentVersion, minAppVersion);
        boolean tmp = compareResult >= 0;

        AppLogger.logDebug("IsVersionValid: " + tmp
                + " -> currentVersion:" + currentVersion
                + ", minAppVersion: " + minAppVersion
        );

        return tmp;
    }

    /**
     * Dismisses first, then logs the Open Store analytics event before leaving for the store;
     * skipCheck stays false, so the next check shows the dialog again if the version is still too
     * old.
     */
    private static void openPlayStore(Activity activity, MessageDialog dialog) {
        dialog.dismiss();

        AppLogger.logDebug("Update required - open play store");

        Bundle bundle = new Bundle();
        bundle.putString("label", "Open Store");
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Action_Min_App_Version", bundle);

        DisplayUtils.openPlayStore(activity);
    }

    /**
     * Setting skipCheck on the singleton, not on a local object, is what suppresses the dialog for
     * every later check in this process.
     */
    private static void onLaterPressed(MessageDialog dialog) {
        AppLogger.logDebug("Update required - later button pressed");

        Bundle bundle = new Bundle();
        bundle.putString("label", "Later");
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Action_Min_App_Version", bundle);

        MinAppVersionChecker.getInstance().setSkipCheck(true);
        dialog.dismiss();
    }

    private void clearUpdateRequiredDate() {
        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);


        final String lastTimeKey = "MIN_APP_VERSION_UPDATE_REQUIRED_DATE";
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(lastTimeKey);
        editor.apply();
    }

    /**
     * diffInDays is the number of grace days left; any negative value selects the blocking text.
     * Both variants use the same buttons, including Later.
     */
    private void showUpdateDialog(Activity activity, int diffInDays) {
        // if the activity is null or finishing, we don't want to show anything
        if (activity == null || activity.isFinishing()) {
            return;
        }

        boolean showBlockingPopup = diffInDays < 0;

        // Retrieve the strings from translation manager
        String dialogBody;

        // Display update required dialog
        if (showBlockingPopup) {
            dialogBody = TranslationManager.getInstance().translate("API_Activator_New_Min_Version_Blocking_Dialog_Body__MAX_130");
            AppLogger.logDebug("Update required blocking dialog displayed to user."); // the difference in days is irrelevant since this is the blocking dialog
        } else {
            String daysLeft;

            // checkMinAppVersion only passes gracePeriod minus elapsed days when the elapsed days
            // are below the grace period, so the count here is at least 1; 1 uses the single-day
            // string.
            if (diffInDays > 1) {
                daysLeft = TranslationManager.getInstance().formatText("API_Plural_Days", String.valueOf(diffInDays));
            } else {
                daysLeft = TranslationManager.getInstance().formatText("API_Single_Day", String.valueOf(diffInDays));
            }

            dialogBody = TranslationManager.getInstance().formatText("API_Activator_New_Min_Version_Non_Blocking_Dialog_Body__MAX_130", daysLeft);

            AppLogger.logDebug("Update required non blocking dialog displayed to user. (days left before blocking: " + diffInDays + ")");
        }

        new MessageDialog.Builder(activity)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_New_Min_Version_Dialog_Title__MAX_60"))
                .setBody(dialogBody)
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_New_Min_Version_Dialog_Button__MAX_40").toUpperCase())
                .setSecondaryText(TranslationManager.getInstance().translate("API_Dialog_Later__MAX_15").toUpperCase())
                .setHeaderImage(DrawableIds.updateRequiredImage)
                .setPrimaryButton(dialog -> openPlayStore(activity, dialog))
                .setSecondaryButton(dialog -> onLaterPressed(dialog))
                .show();
    }

    public void setSkipCheck(boolean value) {
        skipCheck = value;
    }


    /**
     * Nothing is requested in view-only mode. The call is asynchronous and only stores values; it
     * does not run a version check itself.
     */
    public void fetchGlobalProperties() {

        if (LocaleProvider.getInstance().isViewOnly()) {
            AppLogger.logDebug("Skipping Global properties call in View Only Mode..");
            return;
        }

        Call<GlobalPropertiesResponse> globalPropertiesCall = ApiClient.getInstance()
            .getDeviceService().getGlobalProperties();

        globalPropertiesCall.enqueue(new Callback<GlobalPropertiesResponse>() {

            @Override
            public void onFailure(Call<GlobalPropertiesResponse> call, Throwable t) {
                // A call cancelled on purpose also lands here, so only genuine failures are
                // logged.
                if (!call.isCanceled()) {
                    AppLogger.logDebug("getGlobalProperties onFailure: " + t.getMessage());
                }
            }

            @Override
            public void onResponse(final Call<GlobalPropertiesResponse> call, final Response<GlobalPropertiesResponse> response) {
                String logMessage = "";
                boolean success = false;

                // success needs a non-null body, a 2xx response and non-null apps and setApp. When
                // apps or setApp is missing, logMessage stays empty and only the generic line is
                // logged.
                if (response.body() != null) {
                    if (response.isSuccessful()) {

                        GlobalPropertiesApps apps = response.body().getApps();
                        if (apps != null) {
                            GlobalPropertiesSetApp setApp = apps.getSetApp();
                            if (setApp != null) {
                                success = true;
                                // All five settings are written together from the same response,
                                // so the minimum version and its grace period always come from one
                                // server answer.
                                ActivatorPrefs.setMinAppVersion(setApp.getMinAppVersion());
                                ActivatorPrefs.setMinAppVersionGracePeriod(setApp.getAppGrace());
                                ActivatorPrefs.setShortGracePeriod(setApp.getShortGracePeriod());
                                ActivatorPrefs.setGracePeriod(setApp.getGracePeriod());
                                ActivatorPrefs.setWifiSizeThreshold(setApp.getWifiSizeThreshold());
                            }
                        }

                    } else {
                        logMessage = "Not successful: " + response.code() + " ," + response.message();
                    }
                } else {
                    logMessage = "Invalid Response From Server. " + "Message: " + response.message() + ", Code: " + response.code();
                }

                if (!success) {
                    if (!logMessage.isEmpty()) {
                        AppLogger.logDebug("getGlobalProperties " + logMessage);
                    }
                    AppLogger.logDebug("getGlobalProperties didn't receive a valid response");
                }
            }
        });
    }

    /**
     * @return true if activator version is compliant with the required minimum
     * @param activity null is accepted, but if null and version is not valid a dialog won't be displayed
     */
    public boolean checkMinAppVersion(Activity activity) {
        // Set by the Later button; reading no version here keeps the user unblocked until the
        // process ends.
        if (skipCheck) {
            AppLogger.logDebug("Skipping minApp version check.");
            return true;
        }

        // check if the version is valid
        if (!isCurrentVersionValid()) {
            // shows an informational dialog if required

            int diffInDays = daysSinceUpdateRequired();

            int gracePeriod = ActivatorPrefs.getMinAppVersionGracePeriod();
            // Example: a grace period of 7 and 2 elapsed days shows 5 days left; 7 or more elapsed
            // days, or a negative gap from a clock change, passes -1 for the blocking dialog.
            if (diffInDays < gracePeriod && diffInDays >= 0) {
                showUpdateDialog(activity, gracePeriod - diffInDays);
            } else {
                showUpdateDialog(activity, -1);
            }

            // Returns false even when showUpdateDialog draws nothing because the activity is null
            // or finishing.
            return false;
        } else {
            // if the version is valid, clear the update required date that if exists from before
            clearUpdateRequiredDate();
            return true;
        }
    }
}

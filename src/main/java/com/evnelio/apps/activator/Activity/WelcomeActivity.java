/*
 * Entry screen that prepares the app's shared services and then starts the activation flow.
 * onCreate sets up logging, session, location, translations, popups and mapping, and wires the
 * shared-module callbacks for translation, logging, toasts and API cookies. With no session cookie
 * and no supported user, it logs out and finishes. Otherwise the start button, or the popup
 * callback when "do not show again" is saved, checks location services, minimum app version and
 * permissions before startFlow. In view-only mode (suppressFinish) startFlow refreshes the auth
 * token and opens serial scanning; otherwise it saves the preference and opens firmware fetching.
 * onChanged resumes a start that was waiting for permissions.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.InverterActivator;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.ApiClient.SetAppAPiClient;
import com.evnelio.kmmsharedmodule.InstallationToolkit.InstallationToolkitController;
import com.evnelio.kmmsharedmodule.KmmToastManager;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupDefaults;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import java.util.ArrayList;
import java.util.List;

import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;
import api.ApiClient;
import api.TranslationsApiClient;
import api2.NorvoMexInterceptor;
import norvomex.NorvoMexBottomSheet;
import app.activation.AuthManager;
import app.activation.MappingManager;
import app.activation.SupportManager;
import app.activator.ActivatorPrefs;
import app.resources.ActivatorManager;
import app.resources.CurrentLocationManager;
import app.resources.DeviceInfoStore;
import app.resources.MinAppVersionChecker;
import app.resources.ResourceIdsPrimary;
import app.resources.SetAppBiManager;
import app.resources.StringIds;
import core.AppContext;
import app.activation.ColorIds;
import kmmlogging.KmmAppLogger;
import kmmlogging.KmmLogParam;
import localization.CookieStore;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.SessionManager;
import localization.TranslationManager;
import logging.LogParam;
import okhttp3.Cookie;

import translations.TranslationManagerKmm;

public class WelcomeActivity extends SetAppBaseActivity {

    /**
     * Intent extra that, when true, ignores the saved "do not show again" choice, so the popup
     * callback does not start the flow on its own.
     */
    public static String SKIP_EXTRA_KEY = "IGNORE_SKIP";

    /**
     * Set in onCreate only outside view-only mode.
     */
    public static Long welcomeStartedAt = null;
    private TextView welcomeTitle, welcomeText1,welcomeText2, welcomeText3,viewOnlyText4,doNotShowAgainText;
    private ImageView headerImage;
    private CheckBox doNotShowCheckBox;
    public Button startButton;

    /**
     * Loaded once in onCreate and read by the popup callback to decide on an automatic start.
     */
    private boolean dontShowAgain = false;
    /**
     * Set only by the start button after its checks pass, so onChanged continues the flow once
     * permissions arrive.
     */
    private boolean pendingStart = false;
    /**
     * Event times, in uptime milliseconds, of the last volume-up and volume-down presses, used for
     * the two-key debugger chord.
     */
    private long lastVolumeUpTime = 0;
    private long lastVolumeDownTime = 0;



    /**
     * Shows settings and about, hides support and send-logs, and lets the toolkit controller
     * decide the toolkit item from country, email, account id, supported-user and chat-bot state.
     * Exceptions are caught and ignored, and items set before a failure keep their new state.
     */
    private void updateMenuItems() {
        try {
            // The account id defaults to 0 when absent and is then passed as the string "0".
            long accountId = AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE).getLong("USER_DETAILS_ACCOUNT_ID", 0);
            if(WelcomeActivity.this.isFinishing()) return;
            if(WelcomeActivity.this.getMenuController() == null) return;
            WelcomeActivity.this.getMenuController().setSettingsMenuItem(true);
            WelcomeActivity.this.getMenuController().setAboutMenuItem(true);
            WelcomeActivity.this.getMenuController().setSupportMenuItem(false);
            WelcomeActivity.this.getMenuController().setSendLogsMenuItem(false);
            WelcomeActivity.this.getMenuController().setInstallationToolkitMenuItem(InstallationToolkitController.INSTANCE.shouldShowInstallationToolkit(
                    CurrentLocationManager.getInstance().getBestCountryCode(),
                    LocaleProvider.getInstance().getEmail(this),
                    String.valueOf(accountId),
                    LocaleProvider.getInstance().isSupportedUser(),
                    SupportManager.getInstance().isChatBotShown()
            ));
        } catch (Exception e) {}

    }


    @Override
    protected String getScreenName() {
        return "Welcome";
    }

    /**
     * Asks again for any missing permissions; only when all are held and a start button press is
     * pending does the flow start.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        boolean hasPermissions = DisplayUtils.requestMissingPermissions(this);
        if(hasPermissions && pendingStart) startFlow();

    }

    /**
     * suppressFinish selects the view-only texts and colour, shows the fourth text and hides the
     * header image; outside view-only the header image's visibility is left as it is.
     */
    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        startButton.setText(TranslationManager.getInstance().translate("API_Activator_Welcome_Start_Button"));

        doNotShowAgainText.setText(TranslationManager.getInstance().translate("API_Activator_Welcome_Do_Not_Show_Again"));
        welcomeTitle.setText(TranslationManager.getInstance().translate("API_Activator_Welcome_Title"));
        welcomeText1.setText(suppressFinish ? TranslationManager.getInstance().translate("API_Activator_View_Only_Welcome_Text1") : TranslationManager.getInstance().translate("API_Activator_Welcome_Text1"));
        welcomeText2.setText(suppressFinish ? TranslationManager.getInstance().translate("API_Activator_View_Only_Welcome_Text2") : TranslationManager.getInstance().translate("API_Activator_Welcome_Text2"));
        welcomeText3.setText(suppressFinish ? TranslationManager.getInstance().translate("API_Activator_View_Only_Welcome_Text3") : TranslationManager.getInstance().translate("API_Activator_Welcome_Text3"));
        welcomeText3.setTextColor(suppressFinish ? ContextCompat.getColor(this, StringIds.viewOnlyTextColor) : ContextCompat.getColor(this, ColorIds.welcomeTextColor));
        viewOnlyText4.setVisibility(suppressFinish ? View.VISIBLE : View.GONE);
        if(suppressFinish){
            viewOnlyText4.setText(TranslationManager.getInstance().translate("API_Activator_View_Only_Welcome_Text4"));
            headerImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.resources.ResourceIdsSecondary.activityWelcome);

        initLogging();
        DeviceInfoStore.removeExpiredInfo();
        SessionManager.getInstance().loadCurrentUser();
        CurrentLocationManager.getInstance().refreshLocation();
        initServices();
        logging.AppLogger.EventLogger.logEvent("Start_Welcome_Screen",null);
        SetAppBiManager.getInstance().trySend();
        syncTranslationsForLocale();
        ActivatorPrefs.syncEnvironment();
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Welcome_Screen_Init", new Bundle());
        updateSupportedUsers();
        CustomPopupManager.getInstance().fetchData();





        // View-only mode logs its own event and requests a token update with no callback; the
        // normal mode restores manual mode, stamps the start time and loads an existing internal
        // mapping.
        if(suppressFinish) {
            Bundle eventBundle = new Bundle();
            analytics.logEvent("View_Only_Started", eventBundle);
            AuthManager.getInstance().updateAuthenticationToken(AuthManager.LoginSource.SETAPP, null);
        }
        else{
            MappingManager.getInstance().restoreManualMode();
            WelcomeActivity.welcomeStartedAt  = System.currentTimeMillis();
            if(MappingManager.internalMappingExists()){
                MappingManager.getInstance().loadMapping(null);
            }
        }
        // Restores the simulation mapping in both modes.
        MappingManager.getInstance().restoreSimulationMapping();
        Intent intent = this.getIntent();
        // False when there is no intent or no extra.
        boolean skip = intent != null && intent.getBooleanExtra(SKIP_EXTRA_KEY,false);
        checkLocation = false;
        // Releases any network binding.
        NetworkBinder.getInstance().releaseBinding();
        FirebaseCrashlytics.getInstance().setCustomKey("Email", LocaleProvider.getInstance().getEmail(this));
        FirebaseCrashlytics.getInstance().setCustomKey("Username", LocaleProvider.getInstance().getUsername(this));



        welcomeTitle = findViewById(app.resources.ResourceIdsPrimary.welcomeTitle);
        welcomeText1 = findViewById(app.resources.ResourceIdsPrimary.welcomeText1);
        welcomeText2 = findViewById(app.resources.ResourceIdsPrimary.welcomeText2);
        welcomeText3 = findViewById(app.resources.ResourceIdsPrimary.welcomeText3);
        viewOnlyText4 = findViewById(app.resources.ResourceIdsPrimary.welcomeText4);
        headerImage = findViewById(ResourceIdsPrimary.welcomeImage);

        startButton = findViewById(app.resources.ResourceIdsPrimary.startButton);
        startButton.requestFocus();
        doNotShowCheckBox = findViewById(app.resources.ResourceIdsPrimary.doNotShowCheckBox);
        doNotShowAgainText = findViewById(app.resources.ResourceIdsPrimary.doNotShowAgainText);

        SharedPreferences shared = this.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        // The key depends on the mode, so each mode keeps its own choice; with skip true the
        // result is false whatever is saved.
        dontShowAgain =  !skip && shared.getBoolean(suppressFinish ? "DO_NOT_SHOW_CHECK_BOX_VIEW_ONLY" : "DO_NOT_SHOW_CHECK_BOX", false);
        doNotShowCheckBox.setChecked(dontShowAgain);

        // Checks run in order: location services, minimum version, then permissions; if
        // permissions are still missing, pendingStart lets onChanged finish the start.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!WifiUtils.isLocationEnabled()){
                    checkLocationServices();
                    return;
                }
                if(MinAppVersionChecker.getInstance().checkMinAppVersion(WelcomeActivity.this)){
                    pendingStart = true;
                    boolean hasPermissions = DisplayUtils.requestMissingPermissions(WelcomeActivity.this);
                    if(hasPermissions) startFlow();
                }

            }
        });
        MinAppVersionChecker.getInstance().fetchGlobalProperties();
        // Without a session cookie and without supported-user status, the app logs out and this
        // screen finishes before any popup is shown.
        if(!CookieStore.getInstance().hasSessionCookie() && !LocaleProvider.getInstance().isSupportedUser()){
            ready = true;
            InverterActivator.getInstance().logout(this);
            this.finish();
            return;
        }


        // Starts the flow automatically only when "do not show again" is set. Permissions are
        // checked before location here, and pendingStart is not set, so a later permission grant
        // does not resume this path.
        showWelcomePopup(new CompletionHandlerCallBack(){

            @Override
            public void completionHandler() {
                if(!dontShowAgain) return;
                boolean hasPermissions = DisplayUtils.requestMissingPermissions(WelcomeActivity.this);
                if(!hasPermissions) return;
                if(!WifiUtils.isLocationEnabled()){
                    checkLocationServices();
                    return;
                }
                if(MinAppVersionChecker.getInstance().checkMinAppVersion(WelcomeActivity.this)){
                    startFlow();
                }
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the debugger off, keys go straight to the default handling.
        if (!NorvoMexInterceptor.debuggerActive) {
            return super.onKeyDown(keyCode, event);
        }

        // Pressing volume up and volume down together opens the API debugger sheet
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                this.lastVolumeDownTime = event.getEventTime();
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                this.lastVolumeUpTime = event.getEventTime();
            }
            // Example: volume down at 1000 ms and volume up at 1300 ms gives a diff of 300, which
            // is within 500, so the sheet opens and the method returns false without calling
            // super. Because both times start at 0, a single press compares against 0.
            long diff = Math.abs(lastVolumeUpTime - lastVolumeDownTime);
            if (diff <= 500) {
                final androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
                NorvoMexBottomSheet.show(fm);
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on every return to the screen: clears the welcome-skipped flag, releases the network
     * binding again and refreshes texts and menu items.
     */
    @Override
    protected void onStart(){
        super.onStart();
        ActivatorManager.getInstance().setWelcomeSkipped(false);
        NetworkBinder.getInstance().releaseBinding();
        updateStatusText();
        updateMenuItems();

    }



    /**
     * Wires the shared modules to this app's translation, logging, toast and cookie sources; run
     * from onCreate before any of them is used.
     */
    private void initServices() {

        // Translation
        TranslationManagerKmm.INSTANCE.setInterface(new TranslationManagerKmm.TranslationManagerInterface() {
            @Override
            public String getString(String key) {
                String translation = TranslationManager.getInstance().translate(key);
                return translation;
            }
        });

        // Both logger bridges send logs to AppLogger, errors to Crashlytics through recordError,
        // and events to analytics.
        logging.AppLogger.EventLogger.setCallback(new logging.AppLogger.EventCallback() {
            @Override
            public void onLog(String message) {
                AppLogger.logDebug(message);
            }

            @Override
            public void onError(String message, String details) {
                recordError(message, details);
            }

            @Override
            public void onEvent(String name, List<? extends LogParam> params) {
                logAnalyticsEvent(name, params);
            }
        });

        KmmAppLogger.EventLogger.setCallback(new KmmAppLogger.EventCallback() {
            @Override
            public void onLog(String message) {
                AppLogger.logDebug(message);
            }

            @Override
            public void onError(String message, String details) {
                recordError(message, details);
            }

            @Override
            public void onEvent(String name, List<KmmLogParam> params) {
                // Each shared-module parameter becomes a string-valued LogParam whose key and name
                // are both the parameter's key.
                List<LogParam> convertedParams = new ArrayList<>();
                if (params != null) {
                    for (KmmLogParam param : params) {
                        LogParam mappedParam = new LogParam();
                        mappedParam.setKey(param.getKey());
                        mappedParam.setStringValue(param.getValue());
                        mappedParam.setName(param.getKey());
                        convertedParams.add(mappedParam);
                    }
                }
                logAnalyticsEvent(name, convertedParams);
            }

            @Override
            public String getString(String key) {
                return TranslationManager.getInstance().translate(key);
            }

        });

        // Message Display
        KmmToastManager.INSTANCE.setInterface(new KmmToastManager.KmmToastManagerInterface() {
            @Override
            public void showToast(String message) {
                MessageDisplay.getInstance().showToast(message, Toast.LENGTH_SHORT);
            }
        });

        // API Client (KMM)
        String cookies = "";
        String csrfToken = "";
        List<Cookie> cookieList = CookieStore.getInstance().loadCookies(AppContext.getInstance().getContext());
        // Builds a single cookie header such as "a=1; b=2; " with a trailing separator; if several
        // cookies match the CSRF name, the last one's value is kept.
        for (Cookie cookie: cookieList) {
            cookies += cookie.name()+ "=" + cookie.value() + "; ";
            // The gateway's CSRF cookie goes with state-changing calls as a header, as the app's
            // own clients send it (AuthHeaderInterceptor).
            if ("CSRF-TOKEN".equalsIgnoreCase(cookie.name())) {
                csrfToken = cookie.value();
            }
        }
        // The same base URL and cookie string go to both API clients; only ApiClient also gets the
        // CSRF token.
        String baseUrl = api2.ApiClient.getInstance().baseUrl;
        new ApiClient().setCookies(cookies);
        new ApiClient().setCSRFTOKEN(csrfToken);
        new ApiClient().setBaseUrl(baseUrl);
        new SetAppAPiClient().setCookies(cookies);
        new SetAppAPiClient().setBaseUrl(baseUrl);
    }



    /**
     * Already-supported users skip the server lookup; others are looked up by email with no
     * callback.
     */
    private void updateSupportedUsers() {
        if(LocaleProvider.getInstance().isSupportedUser()){
            return;
        }
        String email = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        VirtualChargerController.INSTANCE.updateSupportedUserFromServer(email, null);

    }


    /**
     * User details are logged only outside view-only mode. On Android 12 (API level 31,
     * Build.VERSION_CODES.S) and above, it logs whether station concurrency for local-only
     * connections is supported, ignoring any exception.
     */
    private void initLogging(){
        if (!suppressFinish) AppLogger.logUserDetails();
        AppLogger.logAppVersion();
        AppLogger.logDeviceInfo();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                WifiManager wifiManager = (WifiManager) AppContext.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
                boolean concurrencySupported = wifiManager.isStaConcurrencyForLocalOnlyConnectionsSupported();
                AppLogger.logDebug("Wifi Concurrency: "+concurrencySupported);
            }
        } catch (Exception e) {}
    }

    /**
     * Null or empty params give an empty bundle, and null entries are skipped. A param with both
     * values is put twice under one key, and Bundle keeps the int, e.g. "n" with "5" and 5 ends as
     * int 5.
     */
    private void logAnalyticsEvent(String name, List<? extends LogParam> params) {
        Bundle bundle = new Bundle();
        if (params != null && params.isEmpty() == false) {
            for (LogParam param:params) {
                if (param == null) continue;
                if (param.getStringValue() != null) bundle.putString(param.getKey(), param.getStringValue());
                if (param.getIntValue() != null) bundle.putInt(param.getKey(), param.getIntValue());
            }
        }
        analytics.logEvent(name, bundle);
    }

    /**
     * A valid JWT proceeds at once. Otherwise a loading dialog covers the token update, which each
     * callback dismisses first. Success without a JWT shows a general error; failure proceeds when
     * tryAgain is set and shows the no-internet message otherwise.
     */
    private void refreshAuthToken(){
        if(AuthManager.hasValidJwt()){
            AppLogger.logDebug("Current token is valid so we can proceed.");
            saveAndProceed();
            return;
        }

        showLoadingDialog();
        AuthManager.getInstance().updateAuthenticationToken(AuthManager.LoginSource.SETAPP, new AuthManager.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoadingDialog();
                        boolean hasJwt = AuthManager.hasValidJwt();
                        AppLogger.logDebug("updateAuthenticationToken onSuccess, hasValidJwt: " + hasJwt);

                            if (hasJwt) {
                            saveAndProceed();
                        } else {
                            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_General_Error"), 0, false);
                        }
                    }

                    @Override
                    public void onFailure(boolean tryAgain) {
                        dismissLoadingDialog();
                        if(tryAgain){
                            saveAndProceed();
                        }
                        else{
                            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_List_No_Internet_Connection"),
                                    0, false);
                        }
                    }
                });
    }





    /**
     * Details starting with "Unable to resolve host" drop the whole report. Otherwise details are
     * appended after a space, e.g. "Fetch failed" and "timeout" become "Fetch failed timeout";
     * null details send the message alone.
     */
    private void recordError(String message, String details) {
        if (details != null) {
            if (details.startsWith("Unable to resolve host")) return;
            message += " " + details;
        }
        FirebaseCrashlytics.getInstance().recordException(new Exception(message));
    }

    /**
     * Dismissal hands control to the welcome callback, while the popup's scan and Wi-Fi actions go
     * to the CustomPopupDefaults helpers.
     */
    private void showWelcomePopup(CompletionHandlerCallBack completionHandler){
        SetAppPopupConditions properties = new SetAppPopupConditions(null, CustomPopupScreenId.WELCOME_SCREEN,null);
        com.evnelio.setapp_lib.CustomPopup.CustomPopupManager.getInstance().showCustomPopUpIfNeeded(properties, this, new com.evnelio.setapp_lib.CustomPopup.CustomPopupManager.CustomPopupManagerInterface() {

            @Override
            public void onDismiss() {
                if(completionHandler != null) completionHandler.completionHandler();
            }

            @Override
            public void startScanScreen() {
                CustomPopupDefaults.startScanScreen(this);
            }

            @Override
            public void startWiFiConnection() {
                CustomPopupDefaults.startWiFiConnection(this);
            }
        });

    }
    /**
     * The preference is saved before leaving; the checkbox state also selects a fade transition
     * for the firmware screen.
     */
    private void saveSettingsAndOpenFirmware(){
        saveDoNotShowPreference();
        openFetchingFirmware(doNotShowCheckBox.isChecked());
    }
    private void openFetchingFirmware(boolean fadeTransition) {
        launchIntent(new Intent(this,FetchingFirmwareActivity.class),fadeTransition);
    }
    /**
     * View-only mode must hold a valid token before serial scanning; the normal mode opens
     * firmware fetching directly.
     */
    private void startFlow(){
        if (suppressFinish) refreshAuthToken();
        else saveSettingsAndOpenFirmware();
    }
    /**
     * Reached only through refreshAuthToken, i.e. in view-only mode; the checkbox state is passed
     * as the second argument of openScanSerial.
     */
    private void saveAndProceed() {
        saveDoNotShowPreference();
        openScanSerial(false, doNotShowCheckBox.isChecked(), false);
    }

    /**
     * Without a stored locale no sync is started.
     */
    private void syncTranslationsForLocale() {
        String locale = LocaleProvider.getInstance().getLocale(this);
        if (locale != null) {
            translations.TranslationManagerKmm.INSTANCE.syncTranslations(new TranslationsApiClient(), translations.CommonSupportedLocales.Companion.stringToLocale(locale), null);
        }
    }
    /**
     * Writes to the same "ACTIVATOR_SHARED" file and mode-specific key that onCreate reads; apply
     * writes asynchronously.
     */
    private void saveDoNotShowPreference(){
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
        editor.putBoolean(this.suppressFinish ? "DO_NOT_SHOW_CHECK_BOX_VIEW_ONLY" : "DO_NOT_SHOW_CHECK_BOX", doNotShowCheckBox.isChecked());
        editor.apply();
    }


}

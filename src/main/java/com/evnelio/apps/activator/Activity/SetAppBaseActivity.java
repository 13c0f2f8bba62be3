/*
 * Base activity for the app's flow screens. It adds a side menu when a layout's root is a
 * DrawerLayout, and manages two banners: a virtual-charger session banner in the banner container,
 * and a view-only banner inside a caller-given root. Both are found again by their view tags, so
 * repeated calls replace or skip rather than stacking. Screens are opened by class name built from
 * this package, mostly through launchIntentFinishing. The menu callbacks route to settings, tools
 * and screens. A locale picked in LocaleListActivity comes back through onActivityResult, after
 * which translations are synced and the texts refreshed.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evnelio.apps.activator.InverterActivator;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.InstallationToolkit.InstallationToolkitController;
import com.evnelio.setapp_lib.Activity.SetAppLibBaseActivity;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;

import activator.popup.DeviceIdentity;
import activator.connection.ActivatorState;
import app.activation.MappingManager;
import app.activation.ServiceClient;
import app.resources.ActivatorManager;
import app.resources.SetAppBiManager;
import com.evnelio.kmmsharedmodule.ActivationData.ActivationDataController;
import com.evnelio.kmmsharedmodule.ActivationData.ActivationDataModel;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WebViewManager;
import app.resources.CurrentLocationManager;
import app.activation.ViewIds;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;
import drawer.NavigationDrawer;
import localization.LocaleProvider;
import localization.TranslationManager;
import norvomex.NorvoMexBottomSheet;
import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens: the flow's way from one screen to the next, and the side menu. A
 * screen whose layout has a DrawerLayout at its root gets the menu in it.
 */
public class SetAppBaseActivity extends SetAppLibBaseActivity implements NavigationDrawer.MenuListener {

    /**
     * Read by ScanSerialActivity: the device's access point was turned off, so the session is kept.
     */
    public static final String EXTRA_AP_OFF_TRIGGERED = "AP_OFF_TRIGGERED";
    public static final String EXTRA_URL = "url";
    /**
     * Matched in onActivityResult to recognise the result of the locale list.
     */
    static final int LOCALE_REQUEST_CODE = 7001;

    /**
     * Set while this screen is opening the next one, so late callbacks don't open it twice.
     */
    protected boolean navigating = false;

    private DrawerLayout drawerLayout;
    private NavigationDrawer menuController;
    /**
     * Remembered so that a setDrawerEnabled call made before setContentView still applies once the
     * drawer exists.
     */
    private boolean drawerEnabled = true;
    private static final String SESSION_BANNER_TAG = "virtual_charger_session_banner";
    private static final String VIEW_ONLY_BANNER_TAG = "view_only_banner";

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The first child of the content frame is the root view of the layout just inflated.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root instanceof DrawerLayout) {
            drawerLayout = (DrawerLayout) root;
            menuController = new NavigationDrawer(this, drawerLayout);
            // The menu view spans the full height and slides in from the start edge.
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
            drawerLayout.addView(menuController, params);
            // Reapplies the remembered lock state to the newly found drawer.
            setDrawerEnabled(drawerEnabled);
        }
    }

    /**
     * A locked menu can't be opened by swiping or by the menu button.
     */
    public void setDrawerEnabled(boolean enabled) {
        drawerEnabled = enabled;
        if (drawerLayout != null) {
            // Locked mode keeps the drawer closed.
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void showToolbar(boolean show) {
        // A screen without a toolbar ignores the call.
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * While a virtual-charger session runs, each screen says so in its banner area; a screen of
     * that flow decides for its own battery.
     */
    protected boolean shouldShowSessionBanner(String screenName) {
        return VirtualChargerController.INSTANCE.shouldShowSessionBanner();
    }

    public void addSessionBanner(String key) {
        // Screens whose layout has no banner container get no session banner.
        LinearLayout container = findViewById(ViewIds.BANNER_CONTAINER);
        if (container == null) {
            return;
        }
        // Any earlier banner is removed first, so repeated onStart calls don't stack banners, and
        // the banner disappears once it no longer applies.
        View old = container.findViewWithTag(SESSION_BANNER_TAG);
        if (old != null) {
            container.removeView(old);
        }
        if (!shouldShowSessionBanner(key)) {
            return;
        }
        TextView banner = new TextView(this);
        banner.setTag(SESSION_BANNER_TAG);
        banner.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Session_In_Progress_Banner_Text(), null));
        // Index 0 puts the banner above the container's other views.
        container.addView(banner, 0);
    }

    /**
     * The view-only banner at the top of the screen's root; shown while view-only mode is on.
     */
    protected void attachBanner(ViewGroup root) {
        // The tag check means a second call on the same root adds nothing.
        if (root == null || root.findViewWithTag(VIEW_ONLY_BANNER_TAG) != null) {
            return;
        }
        TextView banner = new TextView(this);
        banner.setTag(VIEW_ONLY_BANNER_TAG);
        root.addView(banner, 0);
        // The new banner's text and visibility are set right away, without animation.
        updateBanner(root, false);
    }

    protected void updateBanner(ViewGroup root, boolean animate) {
        View banner = root == null ? null : root.findViewWithTag(VIEW_ONLY_BANNER_TAG);
        if (!(banner instanceof TextView)) {
            return;
        }
        ((TextView) banner).setText(TranslationManager.getInstance().translate("API_Activator_View_Only"));
        boolean show = LocaleProvider.getInstance().isViewOnly();
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
        // When both animate and show are true, the banner fades in from transparent over 200 ms.
        if (animate && show) {
            banner.setAlpha(0);
            banner.animate().alpha(1).setDuration(200).start();
        }
    }

    /**
     * A new scan starts clean: the session the managers hold is reset, unless the caller keeps
     * it; the processing choices made for the last device (skipped CSIP, upgrade, model) are
     * always dropped. Then the screen goes on.
     */
    protected void resetSessionThen(boolean reset, Runnable then) {
        if (reset) {
            ActivatorManager.getInstance().reset();
            ProcessingBaseActivity.resetStaticState();
        }
        // These three processing flags are cleared whether or not the session was reset, and
        // before the next step runs.
        ProcessingActivity.csipSkipped = ProcessingActivity.cbuSkipped = ProcessingActivity.iraSkipped = false;
        then.run();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed every time the screen becomes visible, so a session that started or ended
        // elsewhere shows correctly.
        addSessionBanner(getScreenName());
    }

    /**
     * The side menu; null when the screen's layout has none.
     */
    public NavigationDrawer getMenuController() {
        return menuController;
    }

    @Override
    public void onNavigationClick() {
        if (drawerLayout != null && menuController != null) {
            drawerLayout.openDrawer(menuController);
        }
    }

    /**
     * The flow's screens are opened by name: each comes into the build, and the manifest, on its
     * own.
     */
    protected Intent screen(String name) {
        // The class name is this package plus the given name. "ScanSerialActivity" becomes
        // com.evnelio.apps.activator.Activity.ScanSerialActivity, and a dotted name such as
        // "GridCodes.GridCodeSettingsActivity" points into a subpackage.
        return new Intent().setClassName(this, SetAppBaseActivity.class.getPackage().getName() + "." + name);
    }

    public void openWelcome() {
        launchIntentFinishing(new Intent(this, WelcomeActivity.class));
    }

    /**
     * Back to the scan screen, closing the screens of the flow above it.
     */
    public void openScanScreen() {
        Intent intent = screen("ScanSerialActivity");
        // CLEAR_TOP returns to an existing scan screen and closes the flow's screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntentFinishing(intent);
    }

    /**
     * Asks the device to turn its access point off, then opens the scan screen; after an
     * activation the scan screen keeps the session.
     */
    public void openScanScreenWithApOff(boolean fromActivation) {
        // Versions 4.14 and above use postApOff. For example, 4.14 or 5.0 take postApOff, while
        // 4.13 or a null version take postWebApOff.
        Call<Void> call = DeviceIdentity.getPortiaVersion() != null && (DeviceIdentity.getPortiaVersion().major > 4
                || DeviceIdentity.getPortiaVersion().major == 4 && DeviceIdentity.getPortiaVersion().minor >= 14)
                ? ServiceClient.getInstance().getPrimaryApi().postApOff()
                : ServiceClient.getInstance().getPrimaryApi().postWebApOff();
        // Runs in the background. The scan screen opens without waiting, and the outcome is only
        // logged.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                AppLogger.logDebug("AP off: " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                AppLogger.logDebug("AP off failed: " + t.getMessage());
            }
        });
        Intent intent = screen("ScanSerialActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_AP_OFF_TRIGGERED, fromActivation);
        launchIntentFinishing(intent);
    }

    /**
     * The scan screen from the welcome or send-logs screen; a faded start when the welcome screen
     * is skipped.
     */
    public void openScanSerial(boolean apOffTriggered, boolean fadeTransition, boolean clearTop) {
        Intent intent = screen("ScanSerialActivity");
        intent.putExtra(EXTRA_AP_OFF_TRIGGERED, apOffTriggered);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        launchIntentFinishing(intent);
        if (fadeTransition) {
            // Applied right after the launch, replacing the default transition with a fade.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public void openSearchingWifi() {
        openSearchingWifiWithFlags(false, true);
    }

    /**
     * Connects to the scanned device's Wi-Fi. clearTop closes the screens above an earlier
     * search; finishMe closes this screen.
     */
    public void openSearchingWifiWithFlags(boolean clearTop, boolean finishMe) {
        Intent intent = screen("SearchingWIFIActivity");
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // finishMe decides whether this screen closes as the search opens.
        launchIntent(intent, finishMe);
    }

    /**
     * The device can't be reached (the phone left its Wi-Fi, or the monitor gave up on it): back to
     * the Wi-Fi search, which joins it again.
     */
    @Override
    protected void onMonitorReady() {
        // Clears back to an existing Wi-Fi search screen and closes this one.
        openSearchingWifiWithFlags(true, true);
    }

    public void openSearchingWifiForResult(int requestCode) {
        startActivityForResult(screen("SearchingWIFIActivity"), requestCode);
    }

    /**
     * The screen after the phone joined the device's Wi-Fi.
     */
    protected void openPostLoginScreen() {
        openWifiConnected();
    }

    protected void openWifiConnected() {
        launchIntentFinishing(screen("WIFIConnectedActivity"));
    }

    public void openProcessingScreen() {
        launchIntentFinishing(screen("ProcessingActivity"));
    }

    public void openTroubleshooting(boolean clearTop, boolean finishMe) {
        Intent intent = screen("SearchingWifiTroubleShootingActivity");
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        launchIntent(intent, finishMe);
    }

    /**
     * The device's web app at the given address.
     */
    public void openWebView(String url) {
        Intent intent = screen("WebViewActivity");
        intent.putExtra(EXTRA_URL, url);
        launchIntentFinishing(intent);
    }

    public void handleLinkAction(String url) {
        openWebView(url);
    }

    /**
     * Saves the address, so the web app can come back to it, and opens it.
     */
    public void handleLinkAction(DeviceIdentity.UrlPair urlPair) {
        // A null address is ignored: nothing is saved and nothing opens.
        if (urlPair == null) {
            return;
        }
        WebViewManager.saveAddress(urlPair);
        openWebView(urlPair.getQuery());
    }

    public void openActivity(Intent intent) {
        launchIntent(intent, false);
    }

    public void startNextActivity(Intent intent) {
        launchIntentFinishing(intent);
    }

    /**
     * Without a scanned device there is nothing to go on with: back to the scan screen.
     */
    public boolean openScanIfStateInvalid() {
        // Returns true when it has navigated away, so the caller should stop its own work.
        if (SetAppSession.getInstance().isValidCredentials()) {
            return false;
        }
        openScanScreen();
        return true;
    }

    /**
     * The session's BI payload is brought up to date, to be sent with the next try.
     */
    protected void sendSessionData() {
        SetAppBiManager.getInstance().sendData();
    }

    /**
     * The scanned code is dropped, so the screen waits for a new one.
     */
    protected void refreshActivationState() {
        SetAppSession.getInstance().clearData();
    }

    /**
     * A check on the device's session runs: the activator is busy until resetSessionState.
     */
    protected void resumeScanState() {
        ActivatorState.getInstance().setInProgress(true);
    }

    protected void resetSessionState() {
        ActivatorState.getInstance().setInProgress(false);
    }

    /**
     * The activation file the cloud gave for the scanned serial goes with the uploads.
     */
    protected void applyFetchedActivationData() {
        // Looked up by the session's serial. Missing or invalid data leaves the mapping manager
        // unchanged.
        ActivationDataModel data = ActivationDataController.INSTANCE.getActivationData(SetAppSession.getInstance().getSerialNumber());
        if (data != null && data.isValid()) {
            MappingManager.getInstance().setActivationData(data.getActivationFile());
        }
    }

    /**
     * After a language change: the status text and the side menu in the new language; a screen
     * adds its own texts.
     */
    protected void refreshTexts() {
        updateStatusText();
        if (menuController != null) {
            menuController.updateTexts();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful locale-list result with data is handled; a cancel changes nothing.
        if (requestCode == LOCALE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String locale = data.getStringExtra("key_chosen_locale");
            if (locale != null) {
                // The locale is set first, then the translations for it are synced.
                LocaleProvider.getInstance().setLocale(this, locale);
                localization.SessionManager.getInstance().syncTranslationsWithCallback(locale, new localization.SessionManager.TranslationCallback() {
                    @Override
                    public void onSuccess(String chosen) {
                        // The sync may finish after this screen has closed, and refreshing a
                        // finishing screen is skipped.
                        if (!isFinishing()) {
                            refreshTexts();
                        }
                    }

                    @Override
                    public void onError(String chosen, String error) {
                        AppLogger.logError("Translations for " + chosen + ": " + error);
                    }
                });
            }
        }
    }

    @Override
    public void onSettingsClick() {
        // The chosen locale comes back in onActivityResult under LOCALE_REQUEST_CODE.
        startActivityForResult(new Intent(this, LocaleListActivity.class), LOCALE_REQUEST_CODE);
    }

    @Override
    public void onAboutClick() {
        launchIntent(screen("AboutActivity"), false);
    }

    @Override
    public void onLogoutClick() {
        InverterActivator.getInstance().logout(this);
    }

    @Override
    public void onSendLogsClick() {
        launchIntent(screen("SendLogsActivity"), false);
    }

    @Override
    public void onDeveloperClick() {
        launchIntent(screen("GridCodes.GridCodeSettingsActivity"), false);
    }

    @Override
    public void onProductionModeClick() {
        // Sets the popup manager's test flag, then redraws the menu's mode items to match.
        CustomPopupManager.getInstance().setTestFlag(true);
        menuController.updateTestModeItems();
    }

    @Override
    public void onTestModeClick() {
        CustomPopupManager.getInstance().setTestFlag(false);
        menuController.updateTestModeItems();
    }

    @Override
    public void onApiTesterClick() {
        NorvoMexBottomSheet.show(getSupportFragmentManager());
    }

    /**
     * Support starts from the scan screen, with the chat bot's flow.
     */
    @Override
    public void onSupportClick() {
        // The chat bot is shown first, then the flow returns to the scan screen.
        SupportManager.getInstance().showChatBot();
        openScanScreen();
    }

    @Override
    public void onMaintenanceClick() {
        launchIntent(screen("ManualModeActivity"), false);
    }

    @Override
    public void onFirmwareSyncClick() {
        Intent intent = screen("FetchingFirmwareActivity");
        intent.putExtra("MANUAL_SYNC", true);
        launchIntent(intent, false);
    }

    @Override
    public void onSelreRoTesterClick() {
        launchIntent(screen("EvTester.EvTesterStartActivity"), false);
    }

    @Override
    public void onInstallationToolkitClick() {
        // Defaults to 0 when no account id is stored, and is then passed on as "0".
        long accountId = getSharedPreferences("sp_user_details", MODE_PRIVATE).getLong("USER_DETAILS_ACCOUNT_ID", 0);
        String link = InstallationToolkitController.INSTANCE.getLink(CurrentLocationManager.getInstance().getBestCountryCode(),
                LocaleProvider.getInstance().getEmail(this), String.valueOf(accountId));
        // With no link for this country, email and account, nothing opens.
        if (link != null) {
            SupportManager.getInstance().openUrl(link);
        }
    }

    @Override
    public void onVirtualChargerClick() {
        launchIntent(screen("Rss1Charger.VirtualChargerListActivity"), false);
    }
}

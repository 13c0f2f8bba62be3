/*
 * Hosts the device's web app inside a WebViewManager and answers the page's requests through the
 * HostCallbacks methods. The manager is built in onCreate from the intent's address and then
 * follows the activity's resume, pause, destroy and back events. Each page request does one of
 * three things: it moves the user to another screen, stores or returns data for the page, or
 * builds grid-code data from the synced country table. startCommissioning sets a static source
 * before launch, and onCreate reports it once and then clears it.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.CommissioningReportConditions.CommissioningReportConditions;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.DeviceMetaData;
import com.evnelio.kmmsharedmodule.countryTableCode.GetCurrentDataFromDiscovery;
import com.evnelio.kmmsharedmodule.WebViewJsonDataOnDisk;
import com.evnelio.setapp_lib.Activity.HomeGateway.BaseHomeGatewayActivity;
import com.evnelio.setapp_lib.Activity.HomeGateway.HomeGatewayHowToConnectActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import activator.connection.WifiUtils;
import activator.popup.DeviceIdentity;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WebViewManager;
import app.cert.CentralCommissioning;
import app.cert.Communication;
import app.device.Version;
import app.resources.ConnectionTimer;
import app.resources.CentralCommissioningHelper;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;
import app.upgrade.CentralUpgradeHelper;
import app.upgrade.UpgradeInfo;
import core.AppContext;
import grid.regulation.GridCodeMetadata;
import gridcode.CountryMetaData;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

/**
 * The device's web app (commissioning, monitoring, the installation wizard) at the address the
 * flow hands on; the page's requests to the app arrive as the web view manager's callbacks.
 */
public class WebViewActivity extends SetAppBaseActivity implements WebViewManager.HostCallbacks {

    /**
     * Where the user came from when commissioning started; reported with the start.
     */
    public enum CommissioningSource {
        idle
    }

    /**
     * The field is static so it lasts from startCommissioning until the next onCreate. After one
     * report it is null again, so opening this screen later without a new start logs nothing.
     */
    private static CommissioningSource commissioningSource;

    public static void startCommissioning(CommissioningSource source) {
        commissioningSource = source;
        AppLogger.logDebug("WebViewActivity: commissioning from " + source);
    }

    private WebViewManager webViewManager;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_web_view);
        // This address is kept for the screen's lifetime and reloaded on refresh and after the
        // communication wizard.
        url = getIntent().getStringExtra(EXTRA_URL);
        if (commissioningSource != null) {
            Bundle params = new Bundle();
            params.putString("source", commissioningSource.name());
            FirebaseAnalytics.getInstance(this).logEvent("Commissioning_Started", params);
            // Clearing it stops a recreated activity or a later launch from reporting the same
            // start again.
            commissioningSource = null;
        }
        // The page is told which app hosts it, whether it may offer commissioning reports, and
        // shares them through the app's file provider; nothing in the app sets the FCT feature.
        boolean reportEnabled = new CommissioningReportConditions().isEnabled(LocaleProvider.getInstance().getEmail(this), DeviceIdentity.getPortiaVersionString());
        webViewManager = new WebViewManager(this, url, AppContext.getInstance().getAppName().toLowerCase(Locale.ROOT), null, reportEnabled, getPackageName() + ".provider", this);
        // The view is placed in the container and loaded only when the manager produced one.
        if (webViewManager.getView() != null) {
            ((FrameLayout) findViewById(ResourceIdsPrimary.web_view_container)).addView(webViewManager.getView());
            webViewManager.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webViewManager.onResume();
    }

    @Override
    protected void onPause() {
        // The manager pauses before the activity does and resumes after it, mirroring the
        // lifecycle order.
        webViewManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before super.onDestroy, while the activity still exists.
        webViewManager.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether back leaves this screen rests wholly on
        // the manager.
        webViewManager.onBackPressed();
    }

    @Override
    protected String getScreenName() {
        return "Web View";
    }

    @Override
    public void onRefreshRequested() {
        // This reloads the address from the intent, not any page the web view has moved to since.
        webViewManager.loadUrl(url);
    }

    @Override
    public void setBannerVisible(boolean show) {
        TextView banner = findViewById(ResourceIdsPrimary.web_view_banner);
        banner.setText(TranslationManager.getInstance().translate("API_Activator_Reconnect_To_Inverter_Title"));
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGatewaySelected() {
        // The navigation callback is static on BaseHomeGatewayActivity, so it must be set before
        // the gateway screens start.
        BaseHomeGatewayActivity.setNavigationCallback(new HomeGatewayNavigation(this));
        launchIntent(new Intent(this, HomeGatewayHowToConnectActivity.class), false);
    }

    /**
     * The device's communication as the wizard left it is reported, and the page loads again to
     * show it.
     */
    @Override
    public void onFinishedCommWizard(Communication communication) {
        AppLogger.logDebug("WebViewActivity: communication wizard finished: " + communication);
        Bundle params = new Bundle();
        // The server counts as connected only when communication is non-null and sOk is TRUE; a
        // null sOk reports false.
        params.putBoolean("server_connected", communication != null && Boolean.TRUE.equals(communication.sOk));
        analytics.logEvent("Comm_Wizard_Finished", params);
        webViewManager.loadUrl(url);
    }

    @Override
    public void onPageReady() {
        // The connection timer is told the commissioning page opened before the view is shown.
        ConnectionTimer.getInstance().setCommissioningOpenedSuccessfully(true);
        dismissLoadingDialog();
        webViewManager.getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onSendLogs() {
        launchIntent(screen("SendLogsActivity"), false);
    }

    @Override
    public String getCallerName() {
        return getScreenName();
    }

    @Override
    public void onInvalidUrl(String cleanedInitUrl) {
        AppLogger.logError("WebViewActivity: invalid address " + cleanedInitUrl);
        // The manager rejected the address, so the user goes back to the scan screen.
        openScanScreen();
    }

    @Override
    public void onOpenSupport() {
        onSupportClick();
    }

    @Override
    public void onGoToOnlineSupport() {
        SupportManager.getInstance().openCaseForCurrentDevice();
    }

    @Override
    public void onOpenExternalLink(String link, boolean newTab) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (newTab) {
            // Without NEW_TASK, the external viewer opens in this app's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onCentralCommissioning(CentralCommissioning centralCommissioning, String path) {
        // The helper receives the commissioning data, the session's QR data and the path before it
        // is marked active. This screen then finishes as the flow moves to the central
        // commissioning scan.
        CentralCommissioningHelper.getInstance().startCommissioning(centralCommissioning, SetAppSession.getInstance().getQRData(), path);
        CentralCommissioningHelper.getInstance().setActive(true);
        launchIntentFinishing(screen("CentralCommissioning.CentralCommissioningScanActivity"));
    }

    @Override
    public void onCentralUpgrade(UpgradeInfo upgradeInfo) {
        // The upgrade state is handed to both helpers before the upgrade screen starts and this
        // one finishes.
        CentralUpgradeHelper.getInstance().activate(upgradeInfo, SetAppSession.getInstance().getSerialNumber());
        SetAppBiManager.getInstance().setCentralUpgradeFollowers(upgradeInfo);
        launchIntentFinishing(screen("CentralUpgrade.CentralUpgradeActivity"));
    }

    @Override
    public void onSaveData(String data) {
        // Data is stored per user, keyed by the email the locale provider returns, and
        // getSavedData reads it back with the same key.
        new WebViewJsonDataOnDisk().saveNewData(LocaleProvider.getInstance().getEmail(this), data);
    }

    /**
     * What the page saved for this user, as the script call that hands it back.
     */
    @Override
    public String getSavedData() {
        return new WebViewJsonDataOnDisk().getJSFunctionStringForWebSendData(LocaleProvider.getInstance().getEmail(this));
    }

    @Override
    public void onBackToDashboard() {
        openScanScreenWithApOff(true);
    }

    /**
     * The device's page could not be shown: the user is told so.
     */
    @Override
    public void onWebError(String msg) {
        AppLogger.logError("WebViewActivity: " + msg);
        dismissLoadingDialog();
        // The user sees only the generic translated message; msg goes to the log alone.
        MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
    }

    @Override
    public void onDeviceInitialized() {
        // This is a static flag on WebViewManager, so it outlasts this activity instance.
        WebViewManager.setInSetupMode(true);
    }

    /**
     * The grid code data of the country the page chose, from the country table synced for this
     * kind of device, as the script call that hands it to the page.
     */
    @Override
    public String getCountryMessage(CountryMetaData countryMetaData) {
        // The page's GridCodeMetadata is copied into a DeviceMetaData, with the DSP versions
        // turned into strings by version(). Fields the metadata does not carry are passed as null.
        GridCodeMetadata grid = countryMetaData.countryData;
        DeviceMetaData chosen = new DeviceMetaData(grid.gridCodeName, grid.gridCodeIndex, grid.gridCodeVersion, grid.customName, null,
                grid.uuid, grid.translationKey, null, version(grid.minDspVersion), version(grid.maxDspVersion), null, grid.iso31611Alpha2);
        return new CountryTableCodeManager().getCountryGridCodeFunJS(deviceCode(), chosen);
    }

    /**
     * The grid codes the country table offers for the device's DSP version and part number, each
     * in the page's own country message, one after another.
     */
    @Override
    public byte[] getCountryOptions() {
        List<DeviceMetaData> options = new CountryTableCodeManager().getCountryOptions(deviceCode(),
                new GetCurrentDataFromDiscovery().getDspVersion6(), SetAppSession.getInstance().getPartNumber());
        // A null from the manager is passed on as null, while an empty list yields an empty array.
        if (options == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (DeviceMetaData option : options) {
            // Each option goes back into GridCodeMetadata, with its version strings parsed by
            // WifiUtils; this reverses the mapping in getCountryMessage.
            GridCodeMetadata grid = new GridCodeMetadata.GridCodeMetadataBuilder().setGridCodeName(option.getGridName())
                    .setGridCodeIndex(option.getGridIndex()).setGridCodeVersion(option.getGridCodeVersion())
                    .setCustomName(option.getName()).setUuid(option.getUuid()).setTranslationKey(option.getTranslationKey())
                    .setIso31611Alpha2(option.getIso()).setMinDspVersion(WifiUtils.parseVersion(option.getMinDspVersion()))
                    .setMaxDspVersion(WifiUtils.parseVersion(option.getMaxDspVersion())).build();
            byte[] encoded = CountryMetaData.ADAPTER.encode(new CountryMetaData.Builder().setCountryData(grid).build());
            // Encoded messages are appended back to back with nothing between them: two options of
            // 20 and 25 bytes give 45 bytes.
            bytes.write(encoded, 0, encoded.length);
        }
        return bytes.toByteArray();
    }

    /**
     * The country tables know a kind of device by its product type's number.
     */
    private static Integer deviceCode() {
        app.cert.DeviceIdentity identity = DeviceIdentity.cachedIdentity;
        // This is null when no identity is cached or it has no product type, and the country table
        // calls then receive a null device code.
        return identity == null || identity.product_type == null ? null : identity.product_type.getValue();
    }

    private static String version(Version version) {
        // A missing min or max DSP version stays null instead of being formatted.
        return version == null ? null : WifiUtils.formatVersion(version);
    }
}

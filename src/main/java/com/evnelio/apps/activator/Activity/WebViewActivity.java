package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.WebViewJsonDataOnDisk;
import com.evnelio.setapp_lib.Activity.HomeGateway.HomeGatewayHowToConnectActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WebViewManager;
import app.cert.CentralCommissioning;
import app.cert.Communication;
import app.resources.CentralCommissioningHelper;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.SetAppBiManager;
import app.upgrade.CentralUpgradeHelper;
import app.upgrade.UpgradeInfo;
import gridcode.CountryMetaData;
import localization.LocaleProvider;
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
        url = getIntent().getStringExtra(EXTRA_URL);
        if (commissioningSource != null) {
            Bundle params = new Bundle();
            params.putString("source", commissioningSource.name());
            FirebaseAnalytics.getInstance(this).logEvent("Commissioning_Started", params);
            commissioningSource = null;
        }
        webViewManager = new WebViewManager(this, url, getString(com.evnelio.apps.activator.R.string.app_name), false, false, getFilesDir().getPath(), this);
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
        webViewManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webViewManager.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        webViewManager.onBackPressed();
    }

    @Override
    protected String getScreenName() {
        return "Web View";
    }

    @Override
    public void onRefreshRequested() {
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
        launchIntent(new Intent(this, HomeGatewayHowToConnectActivity.class), false);
    }

    @Override
    public void onFinishedCommWizard(Communication communication) {
        AppLogger.logDebug("WebViewActivity: communication wizard finished: " + communication);
        webViewManager.loadUrl(url);
    }

    @Override
    public void onPageReady() {
        dismissLoadingDialog();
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
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onCentralCommissioning(CentralCommissioning centralCommissioning, String path) {
        CentralCommissioningHelper.getInstance().startCommissioning(centralCommissioning, SetAppSession.getInstance().getQRData(), path);
        CentralCommissioningHelper.getInstance().setActive(true);
        launchIntentFinishing(screen("CentralCommissioning.CentralCommissioningScanActivity"));
    }

    @Override
    public void onCentralUpgrade(UpgradeInfo upgradeInfo) {
        CentralUpgradeHelper.getInstance().activate(upgradeInfo, SetAppSession.getInstance().getSerialNumber());
        SetAppBiManager.getInstance().setCentralUpgradeFollowers(upgradeInfo);
        launchIntentFinishing(screen("CentralUpgrade.CentralUpgradeActivity"));
    }

    @Override
    public void onSaveData(String data) {
        new WebViewJsonDataOnDisk().saveNewData(LocaleProvider.getInstance().getEmail(this), data);
    }

    @Override
    public String getSavedData() {
        return new WebViewJsonDataOnDisk().getSavedData(LocaleProvider.getInstance().getEmail(this));
    }

    @Override
    public void onBackToDashboard() {
        openScanScreenWithApOff(true);
    }

    @Override
    public void onWebError(String msg) {
        AppLogger.logError("WebViewActivity: " + msg);
    }

    @Override
    public void onDeviceInitialized() {
        WebViewManager.setInSetupMode(true);
    }

    /**
     * The grid codes the page may offer come from the country table with the commissioning job;
     * until then the page gets none.
     */
    @Override
    public String getCountryMessage(CountryMetaData countryMetaData) {
        return null;
    }

    @Override
    public byte[] getCountryOptions() {
        return null;
    }
}

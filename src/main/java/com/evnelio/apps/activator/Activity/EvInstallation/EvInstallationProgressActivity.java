/*
 * Drives the live charger upgrade screen. onCreate shows a fetching state, and the first onStart
 * builds a SelreRoController from ActivatorManager's QR data and the current locale and starts
 * monitoring. Later starts resume the controller, and onStop stops monitoring. Controller
 * callbacks are posted to the main thread. They update the progress bar, status texts and
 * background color, load a web page, or move on: to the done screen on registration, or to the
 * status screen on upgrade completion with the charger data as JSON. The web page is reloaded once
 * after its first full load, and the top view is then hidden.
 */
package com.evnelio.apps.activator.Activity.EvInstallation;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;

import app.resources.ActivatorManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.StringIds;

import selreRo.SelreRoController;
import selreRo.SelreRoData;

import localization.LocaleProvider;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

/**
 * Shows live charger upgrade progress from SelreRoController and a web page it asks to load,
 * then routes to the done, status or not-detected outcome.
 */
public class EvInstallationProgressActivity extends SetAppBaseActivity {

    private MaterialProgressBar progressBar;
    private LinearLayout progressLayout;
    private LinearLayout colorLayout;
    private ProcessUpdateTopView topView;
    private TextView statusText3;
    private TextView detailText;
    private WebView webView;

    /**
     * Null until the first onStart; its presence decides between resume and creation there.
     */
    private SelreRoController controller;
    /**
     * Starts true so the first complete page load triggers exactly one reload; the delayed
     * runnable in loadUrl2 clears it.
     */
    private boolean reloadPending = true;

    @Override
    protected String getScreenName() {
        return "Ev Installation Progress";
    }

    @Override
    public void onBackPressed() {
        openScanScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the initial view state is set here; the controller is created in onStart so
        // monitoring follows the start/stop lifecycle.
        setContentView(ResourceIdsSecondary.activity_ev_installation_progress);

        showToolbar(true);

        getMenuController().hideOptionalMenuItems();
        getMenuController().setSupportMenuItem(true);
        getMenuController().setSendLogsMenuItem(true);

        progressLayout = findViewById(ResourceIdsPrimary.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);

        topView = findViewById(ResourceIdsPrimary.process_update_top_view);
        topView.setVisibility(View.VISIBLE);
        // The top view is reset before its title is set, and its descriptive text is cleared.
        topView.reset();
        topView.setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Fetching_Data_Please_Wait(),
                null));
        topView.setProgressDescriptiveText("");

        colorLayout = findViewById(ResourceIdsPrimary.status_layout);
        statusText3 = findViewById(ResourceIdsPrimary.status_title_text);
        detailText = findViewById(ResourceIdsPrimary.status_detail_text);
        progressBar = findViewById(ResourceIdsPrimary.progress_bar);
        webView = findViewById(ResourceIdsPrimary.web_view);

        statusText3.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Fetching_Data_Please_Wait(),
                null));
        // Detail text uses the normal status color here; the error callbacks keep this color but
        // switch the layout background.
        detailText.setTextColor(getResources().getColor(StringIds.statusTextColor));
        detailText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Processing_Warning(),
                null));
        detailText.setVisibility(View.VISIBLE);
    }

    /**
     * Wires every controller callback to a UI reaction, then starts monitoring; it is called once,
     * from the first onStart.
     */
    private void initController() {
        this.controller = new SelreRoController(new SelreRoController.SelreRoControllerInterface() {
            @Override
            public void onNewDataAvailable(String status, String statusDetail, int percent, SelreRoData chargerData) {
                // Called on the callback's own thread; setProgressValue posts the actual view
                // update to handler itself.
                setProgressValue(percent);

                AppLogger.logDebug("onNewDataAvailable " + status);
                // A new main-looper handler is built per callback here, while the other callbacks
                // reuse handler; both run on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText3.setTextColor(getResources().getColor(StringIds.progressTitleTextColor));
                        colorLayout.setBackgroundColor(getResources().getColor(StringIds.progressBackgroundColor));

                        detailText.setTextColor(getResources().getColor(StringIds.statusTextColor));


                        statusText3.setVisibility(View.VISIBLE);

                        statusText3.setText(status);
                        detailText.setText(statusDetail);
                    }
                });
            }

            @Override
            public void onError(String status, String statusDetail, SelreRoData chargerData, String trialFaildMessage) {
                // handler is inherited from SetAppBaseActivity; this and the later callbacks reuse
                // it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Error styling shared with deviceIsNotConnected and onUnexpectedError:
                        // status color text on the error background.
                        statusText3.setTextColor(getResources().getColor(StringIds.statusTextColor));
                        colorLayout.setBackgroundColor(getResources().getColor(StringIds.errorBackgroundColor));

                        detailText.setTextColor(getResources().getColor(StringIds.statusTextColor));

                        statusText3.setText(status);
                        detailText.setText(statusDetail);
                    }
                });
            }

            @Override
            public void deviceIsRegistered(SelreRoData chargerData) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationProgressActivity.this, EvInstallationDoneActivity.class);
                        intent.putExtra(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        startNextActivity(intent);
                    }
                });
            }

            @Override
            public void deviceIsNotConnected(SelreRoData chargerData) {
                // Stays on this screen and shows fixed translated texts, the not-detected title
                // and the failure instruction, instead of controller-provided strings.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText3.setTextColor(getResources().getColor(StringIds.statusTextColor));
                        colorLayout.setBackgroundColor(getResources().getColor(StringIds.errorBackgroundColor));

                        detailText.setTextColor(getResources().getColor(StringIds.statusTextColor));
                        statusText3.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Charger_Not_Detected_Title(),
                                null));
                        detailText.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_EV_AU_Upgrade_Failed_Instruction(),
                                null));
                    }
                });
            }

            @Override
            public void loadUrl(String url) {
                // The URL is loaded via the main-thread handler because WebView must be used from
                // the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl2(url);
                    }
                });
            }

            @Override
            public void onUnexpectedError(String status, String statusDetail) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText3.setTextColor(getResources().getColor(StringIds.statusTextColor));
                        colorLayout.setBackgroundColor(getResources().getColor(StringIds.errorBackgroundColor));

                        detailText.setTextColor(getResources().getColor(StringIds.statusTextColor));

                        detailText.setText(statusDetail);
                        statusText3.setText(status);
                    }
                });
            }

            @Override
            public void upgradeDone(SelreRoData chargerData, boolean partialUpgrade) {
                // The "partialUpgrade" literal must match the key
                // EvInstallationFirmwareUpdateStatusActivity reads, or that screen falls back to
                // false.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EvInstallationProgressActivity.this, EvInstallationFirmwareUpdateStatusActivity.class);
                        intent.putExtra(EvInstallationStartActivity.CHARGER_DATA_EXTRA_KEY, chargerData.jsonToString());
                        intent.putExtra("partialUpgrade", partialUpgrade);

                        startNextActivity(intent);
                    }
                });

            }
        }, ActivatorManager.getInstance().getQrData(), true, LocaleProvider.getInstance().getLocale(this), "EvInstallationProgressActivity");

        // Monitoring starts only after the controller field is assigned, so the onStart/onStop
        // checks on controller see this instance.
        this.controller.startMonitoring();
    }

    /**
     * Each call enables JavaScript and installs a fresh WebViewClient, replacing any earlier one,
     * before loading the URL.
     */
    private void loadUrl2(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                // onPageFinished can fire before a page is fully loaded, so only a progress of 100
                // schedules the reload step.
                if (view != null && view.getProgress() == 100) {
                    AppLogger.logDebug("EvInstallationProgressActivity: onPageFinished: " + url);
                    // Reload once after the first full load, then hide the top view
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Trace: the first full load finds reloadPending true, reloads and
                            // hides the top view, then clears the flag; the reload's own finish
                            // posts again, sees false, and only clears the flag again.
                            if(isReloadPending()) {
                                getWebView().reload();
                                getTopView().setVisibility(View.GONE);
                            }
                            setReloadPending(false);
                        }
                    }, 100);

                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors are logged only with a non-null request URL that passes
                // checkReportableUrl.
                if (request != null && request.getUrl() != null &&
                        checkReportableUrl(request.getUrl().toString())) {
                    String msg = "WebViewManager: onReceivedError: URL:" + request.getUrl() + ". ";
                    msg = msg+"Method:" + request.getMethod() + ". ";

                    if(error != null) {
                        // Error code and description are added only on API 23 and later, where
                        // WebResourceError exposes them; older devices log URL and method only.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            msg = msg + "Code:" + error.getErrorCode() + ". ";
                            msg = msg + "Description:" + error.getDescription() + ". ";
                        }
                    }

                    AppLogger.logError(msg);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (request != null &&
                        request.getUrl() != null &&
                        checkReportableUrl(request.getUrl().toString())) {

                    // Only the reason phrase of the HTTP response is logged, prefixed by the
                    // request URL.
                    String msg = "EvInstallationProgressActivity " +
                            "onReceivedHttpError : " + errorResponse.getReasonPhrase();

                    AppLogger.logError("Request url: " + request.getUrl().toString() + " --> "
                            + msg);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback signature reports errors as code and text instead of request
                // objects; it logs the same kind of message for the failing URL.
                if (failingUrl != null && checkReportableUrl(failingUrl)) {
                    String msg = "WebViewManager: onReceivedError: failingUrl: " + failingUrl + ". ";
                    msg = msg+"errorCode: " + errorCode + ". ";
                    msg = msg+"description: " + description + ". ";

                    AppLogger.logError(msg);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Returns true for every URL, so each of the three error callbacks logs whenever its request
     * URL is present.
     */
    private boolean checkReportableUrl(String url) {
        return true;
    }

    /**
     * These package-private accessors are what the posted runnables in setProgressValue and
     * loadUrl2 use to reach the views and the reload flag.
     */
    LinearLayout getProgressLayout() {
        return progressLayout;
    }

    ProcessUpdateTopView getTopView() {
        return topView;
    }

    MaterialProgressBar getProgressBar() {
        return progressBar;
    }

    boolean isReloadPending() {
        return reloadPending;
    }

    WebView getWebView() {
        return webView;
    }

    void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    /**
     * Shows the progress layout and sets the bar on the main thread, whatever thread the
     * controller called from.
     */
    private void setProgressValue(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getProgressLayout().setVisibility(View.VISIBLE);
                getProgressBar().setProgress(progress);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A controller that already exists is resumed after a stop; otherwise the first start
        // creates and starts it.
        if (this.controller != null) {
            this.controller.resume();
        }
        else {
            this.initController();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Monitoring stops whenever the activity leaves the foreground; the controller is kept for
        // resume in the next onStart.
        if (this.controller != null) {
            this.controller.stopMonitoring();
        }
    }
}

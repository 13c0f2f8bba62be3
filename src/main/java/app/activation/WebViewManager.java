/*
 * Hosts a device web app in an Android WebView and bridges it to the native host. The page calls
 * Java methods through the object registered as "Android", and native code answers by evaluating
 * WEB_* functions on the page. The constructor checks the normalized start URL, then builds a
 * keep-alive monitor and the WebView; if the URL is invalid it reports it and leaves both null,
 * which is why later calls check for null. Page loads carry the JWT only when the URL host matches
 * the device address. Page events and requests are forwarded to HostCallbacks, and static fields
 * hold setup mode, a back URL and a saved address shared by all instances until reset() clears
 * them.
 */
package app.activation;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import activator.connection.AppConfig;
import activator.dialogs.MessageDialog;
import activator.popup.ConnectInfo;
import activator.popup.DeviceIdentity;
import activator.popup.HomeGatewayManager;
import activator.popup.IpChangeData;
import app.cert.CentralCommissioning;
import app.cert.Communication;
import app.cert.Notification;
import app.device.Version;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;
import core.AppContext;
import gridcode.CountryMetaData;
import com.google.gson.JsonObject;
import localization.LocaleProvider;
import localization.TranslationManager;
import webapi.DeviceInit;
import webapi.ExternalLinkRequest;
import app.upgrade.UpgradeInfo;

public class WebViewManager {

    /**
     * Shared by all instances; within this class only reset() writes it, always with false.
     */
    private static boolean inSetupMode = false;
    /**
     * Back URL taken from the last decoded DeviceInit message; null or empty means there is none,
     * which is what hasSavedBackUrl tests.
     */
    private static String backUrl;
    /**
     * Starts as an empty pair, and reset() restores an empty pair rather than null, though
     * saveAddress itself accepts null.
     */
    private static DeviceIdentity.UrlPair savedAddress = new DeviceIdentity.UrlPair();
    private final Context context;
    private WebView webView;
    private String currentUrl;
    private String appName;
    /**
     * Stays null when the constructor rejects the start URL, so every use of it is null-checked.
     */
    private KeepAliveManager keepAlive;
    private final HostCallbacks listener;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs this manager;
     * bridge methods arrive on the WebView's background thread and post through this handler to
     * reach the view on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set when the main page answers with an HTTP error so that the following onPageFinished skips
     * onPageReady; it is cleared again there.
     */
    private boolean hasHttpError = false;
    private final String sharePath;
    /**
     * Nullable: when null the FCTEnabled key is left out of the init JSON entirely rather than
     * being sent as false.
     */
    private final Boolean fctEnabled;
    /**
     * Assigned from a primitive parameter, so it is never null and reportEnabled is always present
     * in the init JSON.
     */
    private final Boolean reportEnabled;
    /**
     * Appended to the normalized current URL so that a hash-routed root such as the base URL
     * followed by #/ still counts as the main page in isMainUrl.
     */
    private static String hashSuffix = "#/";

    public WebViewManager(Context context,
                          String initialUrl,
                          String appName,
                          Boolean fctEnabled,
                          boolean reportEnabled,
                          String sharePath,
                          HostCallbacks listener) {
        String cleanedInitialUrl;
        this.context = context;
        this.currentUrl = initialUrl;
        this.appName = appName;
        this.sharePath = sharePath;
        this.listener = listener;
        this.fctEnabled = fctEnabled;
        this.reportEnabled = reportEnabled;
        // The raw URL is kept in currentUrl, while validity is tested on the normalized form,
        // which has the device address prepended and the port suffix removed.
        cleanedInitialUrl = normalizeUrl(initialUrl);
        // On failure the host is told and construction stops, leaving keepAlive and webView null;
        // getView then returns null and loadUrl does nothing.
        if (!isValidUrl(cleanedInitialUrl)) {
            listener.onInvalidUrl(cleanedInitialUrl);
            return;
        }
        // Keep-alive outcomes are routed to the host: giving up asks for a refresh, retries toggle
        // the connection banner, and status updates are ignored.
        keepAlive = new KeepAliveManager(new KeepAliveManager.KeepAliveCallback() {
            @Override
            public String getCaller() {
                return listener.getCallerName();
            }

            @Override
            public void onGiveUp() {
                listener.onRefreshRequested();
            }

            @Override
            public void onRetry(boolean show) {
                listener.setBannerVisible(show);
                AppLogger.logDebug("Banner: show from KeepAliveManagerInterface.onRetry - " + show);
            }

            @Override
            public void onStatus(Notification deviceStatus) {
            }

            // Reloads currentUrl, which SETAPP_apIpChange may have replaced with the device's
            // returnUrl, so after an IP change the page comes back at the new address.
            @Override
            public void onAlreadyConnected() {
                AppLogger.logDebug("onAddressChanged: Loading URL: " + currentUrl);
                loadUrl(currentUrl);
            }
        });
        // Runs after keepAlive exists so the shorter home-gateway delay can be applied to it; the
        // WebView is built last.
        applyHomeGatewayTimeout();
        setUpWebView();
    }

    /**
     * Implemented by the host; calls made directly from WebAppInterface methods arrive on the
     * WebView bridge thread, while those made after updateBasePath arrive on the handler's thread.
     */
    public interface HostCallbacks {
        void onRefreshRequested();

        void setBannerVisible(boolean show);

        void onGatewaySelected();

        void onFinishedCommWizard(Communication communication);

        void onPageReady();

        void onSendLogs();

        String getCallerName();

        /**
         * Receives the normalized URL, not the raw one given to the constructor.
         */
        void onInvalidUrl(String cleanedInitUrl);

        void onOpenSupport();

        void onGoToOnlineSupport();

        void onOpenExternalLink(String url, boolean newTab);

        void onCentralCommissioning(CentralCommissioning centralCommissioning, String path);

        void onCentralUpgrade(UpgradeInfo upgradeInfo);

        void onSaveData(String data);

        void onBackToDashboard();

        /**
         * Called with the main page's HTTP reason phrase, or with the fixed code JWT_MISSING when
         * loadUrl has no token.
         */
        void onWebError(String msg);

        void onDeviceInitialized();

        /**
         * The returned text is run as JavaScript on the page by evaluateScript, so it must be
         * script, not plain data.
         */
        String getSavedData();

        /**
         * The returned string is also evaluated as page JavaScript, so it must be a complete
         * script call.
         */
        String getCountryMessage(CountryMetaData countryMetaData);

        /**
         * Sent to the page through WEB_sendCountryOptions as a JavaScript array literal of signed
         * byte values.
         */
        byte[] getCountryOptions();
    }

    /**
     * Single-shot result for updateBasePath; it receives the unquoted page path, or null if
     * evaluation failed.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    public static boolean isInSetupMode() {
        return inSetupMode;
    }

    /**
     * Shortens the keep-alive delay to 5000 when home gateways are known; SETAPP_showWeb later
     * raises it to 30000, so the short delay lasts only until the page shows itself.
     */
    private void applyHomeGatewayTimeout() {
        if (HomeGatewayManager.getInstance().hasGateways()) {
            AppLogger.logDebug("HomeGateway Mode.");
            if (this.keepAlive != null) {
                this.keepAlive.setKeepAliveDelay(5000);
            }
        }
    }

    /**
     * Polls once per second until the WebView holds focus, and stops by not reposting once focus
     * is reached; removeCallbacks before each post keeps at most one pending copy.
     */
    private final Runnable focusRequester = new Runnable() {
        @Override
        public void run() {
            if (webView != null && !webView.isFocused()) {
                AppLogger.logDebug("Webview isn't focused, trying to request focus.");
                if (webView.requestFocus()) {
                    AppLogger.logDebug("Webview request focus succeeded");
                }
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void setUpWebView() {
        hasHttpError = false;
        // Must be called before any WebView is created in the process, which is why it precedes
        // the constructor call below; it makes the view draw the whole document, not only the
        // visible part.
        WebView.enableSlowWholeDocumentDraw();
        webView = new WebView(context);
        // The view starts hidden, and this class never changes its visibility afterwards.
        webView.setVisibility(View.GONE);
        // Exposes WebAppInterface to the page as window.Android; only methods marked
        // @JavascriptInterface are reachable from script.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");

        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            // Keeps the WebView from taking focus on load; focus is instead requested by
            // focusRequester when the host resumes.
            webSettings.setNeedInitialFocus(false);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView the app shows the alert itself; the page's alert()
            // stays blocked until result.confirm() runs when the dialog is dismissed.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                showAlert(message, result);
                return true;
            }

            private void showAlert(String message, final JsResult result) {
                new MessageDialog.Builder(context)
                        .setTitle(TranslationManager.getInstance().translate("API_WebView_Alert_Title"))
                        .setBody(message)
                        .setPrimaryText(TranslationManager.getInstance().translate("API_OK").toUpperCase())
                        .setPrimaryButton((dialog) -> dismissDialog(result, dialog))
                        .show();
            }

            // Dismisses first and confirms after, so the page's script resumes only once the
            // dialog is gone; a null result is skipped.
            private static void dismissDialog(final JsResult result, MessageDialog messageDialog) {
                messageDialog.dismiss();
                if (result != null) {
                    result.confirm();
                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            // A page open is tracked only when progress reached 100. For device versions 4.7 and
            // later it returns early, so on those versions onPageReady comes only from
            // SETAPP_showWeb.
            @Override
            public void onPageFinished(WebView view, String url) {
                if (view != null) {
                    if (view.getProgress() == 100) {
                        WebAppTracker.trackPageOpen(url, SetAppSession.getInstance().getSerialNumber());
                    }
                }
                if (isSupportedVersion()) {
                    return;
                }

                // Only the main URL counts: readiness fires when no HTTP error was seen for it,
                // and the flag is reset for the next load in either case.
                if (isMainUrl(url)) {
                    if (!hasHttpError && listener != null) {
                        listener.onPageReady();
                    }
                    hasHttpError = false;
                }
            }

            // Every resource request is tracked, then default handling applies, so no response is
            // substituted.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebAppTracker.trackWebAppOperation(request, SetAppSession.getInstance().getSerialNumber());
                return super.shouldInterceptRequest(view, request);
            }

            // Errors on sub-resources are ignored; only failures of the main page are logged, with
            // error code and description added on API 23 and above.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.getUrl() == null) {
                    return;
                }
                if (isMainUrl(request.getUrl().toString())) {
                    String errMsg = "WebViewManager: onReceivedError: ";
                    errMsg += "URL:" + request.getUrl() + ". ";
                    errMsg += "Method:" + request.getMethod() + ". ";
                    if (error != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        errMsg += "Code:" + error.getErrorCode() + ". ";
                        errMsg += "Description:" + error.getDescription() + ". ";
                    }
                    AppLogger.logError(errMsg);
                }
            }

            // Older error callback, used by WebView versions that don't deliver the request form;
            // it logs main-page failures the same way.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (failingUrl != null && isMainUrl(failingUrl)) {
                    String errMsg = "WebViewManager: onReceivedError: ";
                    errMsg += "failingUrl: " + failingUrl + ". ";
                    errMsg += "errorCode: " + errorCode + ". ";
                    errMsg += "description: " + description + ". ";
                    AppLogger.logError(errMsg);
                }
            }

            // Unlike network errors, an HTTP error on the main page both sets hasHttpError,
            // blocking the next onPageReady, and passes the reason phrase to the host.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String error = "WebViewActivity onReceivedHttpError : " + errorResponse.getReasonPhrase();
                String url = request.getUrl().toString();
                if (isMainUrl(url)) {
                    AppLogger.logDebug("Request url: " + url + " --> " + error);
                    hasHttpError = true;
                    listener.onWebError(errorResponse.getReasonPhrase());
                }
            }
        });
        // JavaScript is switched on only after the clients and the bridge are in place, and before
        // any page is loaded.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Compares case-insensitively against the normalized currentUrl, with or without the hash
     * root; e.g. if currentUrl normalizes to base/web, both base/web and base/web#/ match but
     * base/web/page does not. The argument must not be null.
     */
    private boolean isMainUrl(String url) {
        String cleanedInitUrl = normalizeUrl(currentUrl);
        return url.equalsIgnoreCase(cleanedInitUrl)
                || url.equalsIgnoreCase(cleanedInitUrl + hashSuffix);
    }

    /**
     * Messages that don't parse are ignored; otherwise the gateway manager is reset, then given
     * its input and scan mode, and only then is the host told, so it sees a fully prepared
     * manager.
     */
    private void loadGateway(String message, HomeGatewayManager.ScanMode scanMode) {
        ConnectInfo inputObject = HomeGatewayManager.parseInputObject(message);
        if (inputObject != null) {
            HomeGatewayManager.getInstance().reset();
            HomeGatewayManager.getInstance().setInputObject(inputObject);
            HomeGatewayManager.getInstance().setScanMode(scanMode);
            listener.onGatewaySelected();
        }
    }

    private void updateBasePath(final ResultCallback callback) {
        AppLogger.logDebug("WebAppInterface: updateWithLatestBasePath called.");
        // Posted because bridge methods run on a background thread, and WebView methods must run
        // on the thread the view belongs to.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // evaluateJavascript hands back a JSON-encoded value, so a path arrives
                    // quoted; e.g. "/app/" with quotes becomes /app/ and is pushed to
                    // PortiaManager as the base URL before the callback runs.
                    webView.evaluateJavascript("javascript: window.location.pathname",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    AppLogger.logDebug("evaluateJavascript window.location.pathname onReceiveValue: " + value);
                                    if (value != null) {
                                        value = value.replace("\"", "");
                                        PortiaManager.getInstance().updateBaseUrl(value);
                                    }
                                    // The callback runs even when the value is null, so the
                                    // caller's work always goes ahead, with a null path if the
                                    // page returned none.
                                    callback.onResult(value);
                                }
                            });
                } catch (Exception e) {
                    AppLogger.logError("updateLatestBaseUrl failure: " + e.getMessage());
                    // On an exception the caller still continues, with null as the path.
                    callback.onResult(null);
                }

            }
        });
    }

    static String currentBackUrl() {
        return WebViewManager.backUrl;
    }

    static void setBackUrl(String backUrl) {
        WebViewManager.backUrl = backUrl;
    }

    /**
     * resets saved address, in setup mode and saved back url
     */
    public static void reset() {
        // Replaced by an empty pair rather than null, so getSavedAddress returns a non-null pair
        // right after a reset.
        WebViewManager.saveAddress(new DeviceIdentity.UrlPair());
        WebViewManager.setInSetupMode(false);
        WebViewManager.backUrl = null;
    }

    public static String getBackUrl() {
        return backUrl;
    }

    public static DeviceIdentity.UrlPair getSavedAddress() {
        return savedAddress;
    }

    public static boolean hasSavedBackUrl() {
        return !TextUtils.isEmpty(WebViewManager.backUrl);
    }

    /**
     * Empty input is rejected before URLUtil checks the URL's form.
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isValidUrl(url);
    }

    /**
     * Compares only hosts, case-insensitively, so scheme, port and path may differ; if the device
     * address has no parsable host, every URL counts as non-device, and empty input is always
     * false.
     */
    private static boolean isDeviceUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String deviceHost = Uri.parse(PortiaManager.getInstance().getIpAddress()).getHost();
        String urlHost = Uri.parse(url).getHost();
        return deviceHost != null && deviceHost.equalsIgnoreCase(urlHost);
    }

    /**
     * Prepends the device address to any URL not already starting with it, then removes every
     * occurrence of AppConfig.portSuffix; e.g. with device address A, "/web" becomes A followed by
     * "/web". Null or empty input comes back unchanged.
     */
    private static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith(PortiaManager.getInstance().getIpAddress())) {
                url = PortiaManager.getInstance().getIpAddress() + url;
            }
            if (url.contains(AppConfig.portSuffix)) {
                url = url.replace(AppConfig.portSuffix, "");
            }
        }
        return url;
    }

    /**
     * Only the log message depends on whether the address has a query; any value, null included,
     * is stored.
     */
    public static void saveAddress(DeviceIdentity.UrlPair address) {
        if (address != null && address.hasQuery()) {
            AppLogger.logDebug("Saving web view address: " + address.getQuery());
        } else {
            AppLogger.logDebug("Clearing saved web view address.");
        }
        savedAddress = address;
    }

    public static void setInSetupMode(boolean inSetupMode) {
        WebViewManager.inSetupMode = inSetupMode;
    }

    /**
     * Returns null if the constructor rejected the start URL.
     */
    public ViewGroup getView() {
        return webView;
    }

    /**
     * currentUrl keeps the raw URL, so isMainUrl normalizes it again on each comparison. When no
     * JWT is present nothing loads; the host gets JWT_MISSING and the failure is reported to
     * Crashlytics.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            this.currentUrl = url;
            String cleanedInitUrl = normalizeUrl(url);
            AppLogger.logDebug("WebViewManager loadUrl: " + cleanedInitUrl);
            String jwt = AuthManager.getJwt();
            if (TextUtils.isEmpty(jwt)) {
                String error = "JWT Missing, unable to load url: " + cleanedInitUrl;
                AppLogger.logError(error);
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                if (listener != null) {
                    listener.onWebError("JWT_MISSING");
                }
            } else if (isDeviceUrl(cleanedInitUrl)) {
                Map<String, String> headers = new HashMap<>();
                // The token travels as an access_token request header only for the device host;
                // pages on other hosts still load, but without it.
                headers.put("access_token", jwt);
                webView.loadUrl(cleanedInitUrl, headers);
            } else {
                AppLogger.logError("URL host does not match device, loading without JWT: " + cleanedInitUrl);
                webView.loadUrl(cleanedInitUrl);
            }
        }
    }

    /**
     * Below device version 4.7 this does nothing; otherwise back navigation is left to the page's
     * WEB_goBack.
     */
    public void onBackPressed() {
        AppLogger.logDebug("WebViewManager: onBackPressed");
        if (isSupportedVersion()) {
            goBack();
        }
    }

    /**
     * Stops any load in progress before destroying the view.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * resumeTimers and pauseTimers act on every WebView in the process, not only this one. Any
     * pending focus poll is removed before a new one is posted, so only one runs.
     */
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            if (handler != null) {
                handler.removeCallbacks(focusRequester);
                handler.post(focusRequester);
            }
        }
        if (keepAlive != null) {
            keepAlive.start();
        }
    }

    /**
     * Mirrors onResume: focus polling stops, timers pause and the keep-alive is deactivated.
     */
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            if (handler != null) {
                handler.removeCallbacks(focusRequester);
            }
        }
        if (keepAlive != null) {
            keepAlive.deactivate();
        }
    }

    /**
     * True for device versions 4.7 and above: 4.6 fails, 4.7 and 5.0 pass, and an unknown version
     * counts as unsupported.
     */
    public boolean isSupportedVersion() {
        Version portiaVersion = DeviceIdentity.getPortiaVersion();
        return portiaVersion != null
                && (portiaVersion.major > 4 || (portiaVersion.major == 4 && portiaVersion.minor >= 7));
    }

    /**
     * Back handling lives in the page's WEB_goBack function, whose return value is only logged;
     * the call is posted so it runs on the handler thread wherever goBack is called from.
     */
    public void goBack() {
        if (webView == null) {
            return;
        }
        String currentUrl = webView.getUrl();
        AppLogger.logDebug("WebAppInterface: web_goBack called. (current URL: " + currentUrl + ")");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("javascript: WEB_goBack()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    AppLogger.logDebug("evaluateJavascript WEB_goBack onReceiveValue: " + value);
                                }
                            });
                }
            }
        });
    }

    /**
     * The page calls each annotated method from the WebView's background bridge thread, so any
     * WebView access here is posted to handler; the SETAPP_ names are what page script calls.
     */
    public class WebAppInterface {

        /**
         * Older init call: the payload is only logged and the host is told the device is
         * initialized, with no back URL handling.
         */
        @JavascriptInterface
        public void SETAPP_deviceInit(String deviceInit) {
            AppLogger.logDebug("WebAppInterface: SETAPP_deviceInit Old");
            if (deviceInit != null) {
                AppLogger.logDebug(deviceInit);
            }
            listener.onDeviceInitialized();
        }

        /**
         * Newer init call carrying a binary message; the base path is refreshed first, so
         * PortiaManager is updated before the message is handled.
         */
        @JavascriptInterface
        public void SETAPP_V2_deviceInit(final byte[] deviceInit) {
            AppLogger.logDebug("WebAppInterface: SETAPP_V2_deviceInit");
            updateBasePath(new ResultCallback() {
                @Override
                public void onResult(String basePath) {
                    handleDeviceInit(deviceInit, basePath);
                }
            });
        }

        /**
         * On a successful decode the back URL is set from the message, or cleared when the field
         * is missing or empty, so a value from an earlier device doesn't carry over. The host is
         * told the device is initialized even when decoding throws.
         */
        private void handleDeviceInit(final byte[] deviceInit, String basePath) {
            try {
                DeviceInit decoded = DeviceInit.ADAPTER.decode(deviceInit);
                if (decoded != null) {
                    AppLogger.logDebug(decoded.toString());
                }
                if (decoded != null
                        && decoded.backUrl != null
                        && !TextUtils.isEmpty(decoded.backUrl.value)) {
                    WebViewManager.setBackUrl(decoded.backUrl.value);
                } else {
                    WebViewManager.setBackUrl(null);
                }
                AppLogger.logDebug("Initializing BackUrl: " + WebViewManager.currentBackUrl());
            } catch (Exception e) {
                AppLogger.logError("MobileDeviceInit Exception:" + e.getMessage());
                e.printStackTrace();
            }
            listener.onDeviceInitialized();
        }

        @JavascriptInterface
        public void SETAPP_backToDashboard() {
            AppLogger.logDebug("WebAppInterface: SETAPP_backToDashboard.");
            if (listener != null) {
                listener.onBackToDashboard();
            }
        }

        /**
         * Same as the saved-data step of SETAPP_webIsReady, but the page can ask for it at any
         * time.
         */
        @JavascriptInterface
        public void SETAPP_fetchSavedData() {
            AppLogger.logDebug("WebAppInterface: SETAPP_fetchSavedData");
            if (listener != null) {
                String savedData = listener.getSavedData();
                if (savedData != null) {
                    evaluateScript(savedData);
                }
            }
        }

        /**
         * Runs the given text as page JavaScript on the handler thread; the result is only logged.
         */
        private void evaluateScript(final String savedData) {
            if (savedData == null) {
                AppLogger.logDebug("WebAppInterface: evaluateJavascript called with null");
                return;
            }
            AppLogger.logDebug("WebAppInterface: evaluateJavascript called with " + savedData);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    buildInitJson();
                    webView.evaluateJavascript("javascript: " + savedData,
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    AppLogger.logDebug("evaluateJavascript " + savedData + " onReceiveValue: " + value);
                                }
                            });
                }
            });
        }


        /**
         * PortiaManager retries the status read; an error, an invalid response or an HTTP failure
         * all reach the host as null, so null means no status could be read.
         */
        @JavascriptInterface
        public void SETAPP_finishedCommWizard() {
            AppLogger.logDebug("WebAppInterface: SETAPP_finishedCommWizard triggered.");
            PortiaManager.getInstance().fetchCommunicationStatusWithRetries(new PortiaManager.CommunicationStatusCallback() {
                @Override
                public void onError(Throwable t) {
                    if (listener != null) {
                        listener.onFinishedCommWizard(null);
                    }
                }

                @Override
                public void onInvalidResponse() {
                    if (listener != null) {
                        listener.onFinishedCommWizard(null);
                    }
                }

                @Override
                public void onHttpError(int code) {
                    if (listener != null) {
                        listener.onFinishedCommWizard(null);
                    }
                }

                @Override
                public void onCommunicationStatus(Communication communication) {
                    if (listener != null) {
                        listener.onFinishedCommWizard(communication);
                    }
                }
            });
        }

        /**
         * Page log lines are passed unchanged to AppLogger.logWebApp.
         */
        @JavascriptInterface
        public void SETAPP_webLog(String message) {
            AppLogger.logWebApp(message);
        }

        /**
         * Both steps post to the same handler, which runs tasks in the order posted, so
         * WEB_initWeb reaches the page before the saved-data script.
         */
        @JavascriptInterface
        public void SETAPP_webIsReady() {
            AppLogger.logDebug("WebAppInterface: SETAPP_webIsReady.");
            sendWebInit();
            sendSavedData();
        }

        private void sendSavedData() {
            if (listener != null) {
                String savedData = listener.getSavedData();
                if (savedData != null) {
                    evaluateScript(savedData);
                }
            }
        }

        /**
         * buildInitJson runs inside the posted task because it reads webView.getUrl(); if it fails
         * the page receives WEB_initWeb(null).
         */
        private void sendWebInit() {
            AppLogger.logDebug("WebAppInterface: web_init called.");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String initJson = buildInitJson();
                    webView.evaluateJavascript("javascript: WEB_initWeb("
                                    + initJson
                                    + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    AppLogger.logDebug("evaluateJavascript WEB_initWeb onReceiveValue: " + value);
                                }
                            });
                }
            });
        }

        /**
         * For app x with product P, FCT on and reports off, the result is
         * {"app":"x","product":"P","features":{"FCTEnabled":true,"reportEnabled":false}}, led by
         * mobile_language when the language is supported; product is left out when empty. Any
         * exception gives null.
         */
        private String buildInitJson() {
            try {
                JsonObject webJsonResponse = new JsonObject();
                if (isLanguageSupported()) {
                    String languageCode = LocaleProvider.getInstance().getLocale(AppContext.getInstance().getContext());
                    webJsonResponse.addProperty("mobile_language", languageCode);
                }

                webJsonResponse.addProperty("app", appName);

                String productType2 = SetAppSession.getInstance().getProductType2();
                if (!TextUtils.isEmpty(productType2)) {
                    webJsonResponse.addProperty("product", productType2);
                }

                JsonObject featuresJsonResponse = new JsonObject();
                if (fctEnabled != null) {
                    featuresJsonResponse.addProperty("FCTEnabled", fctEnabled);
                }

                featuresJsonResponse.addProperty("reportEnabled", reportEnabled);

                webJsonResponse.add("features", featuresJsonResponse);
                // Logged before the token is added, so the JWT doesn't appear in this log line.
                AppLogger.logDebug("WebView Initialization Json: " + webJsonResponse.toString());
                // The token is added only when the page currently shown is on the device host,
                // matching the header rule in loadUrl.
                if (!TextUtils.isEmpty(AuthManager.getJwt())
                        && webView != null
                        && isDeviceUrl(webView.getUrl())) {
                    webJsonResponse.addProperty(AuthManager.accessTokenKey, AuthManager.getJwt());
                    AppLogger.logDebug("JWT also added to Initialization Json");
                }
                return webJsonResponse.toString();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logDebug("getWebViewInitializationJSON Exception: " + e.getMessage());
            }

            return null;
        }

        /**
         * Refreshes the base path first, then starts a scan for the home gateway together with its
         * repeaters.
         */
        @JavascriptInterface
        public void SETAPP_scanHgRepeaters(final String message) {
            AppLogger.logDebug("WebAppInterface: SETAPP_ScanHgRepeaters: " + message);
            updateBasePath(new ResultCallback() {
                @Override
                public void onResult(String basePath) {
                    scanRepeaters(message, basePath);
                }
            });
        }

        private void scanRepeaters(String message, String basePath) {
            loadGateway(message, HomeGatewayManager.ScanMode.HOME_GATEWAY_AND_REPEATERS);
        }

        /**
         * Like SETAPP_scanHgRepeaters, but scans the home gateway alone.
         */
        @JavascriptInterface
        public void SETAPP_scanHg(final String message) {
            AppLogger.logDebug("WebAppInterface: SETAPP_ScanHg: " + message);
            updateBasePath(new ResultCallback() {
                @Override
                public void onResult(String result) {
                    scanHomeGateway(message, result);
                }
            });
        }

        private void scanHomeGateway(String message, String basePath) {
            loadGateway(message, HomeGatewayManager.ScanMode.HOME_GATEWAY);
        }

        /**
         * Logs a start event and shares files from sharePath as described by the JSON; a null
         * argument logs a failure event instead.
         */
        @JavascriptInterface
        public void SETAPP_shareFiles(String jsonString) {
            logging.AppLogger tracker = logging.AppLogger.INSTANCE;
            tracker.logEvent("Web_Share_Files_start", (java.util.List<logging.LogParam>) null);
            AppLogger.logDebug("WebAppInterface: SETAPP_shareFiles triggered.");
            if (jsonString != null) {
                CommissioningReports.shareFiles(context, sharePath, jsonString);
            } else {
                AppLogger.logDebug("WebAppInterface: jsonString not initialized");
                tracker.logEvent("Web_Share_Files_Failed", (java.util.List<logging.LogParam>) null);
            }
        }

        /**
         * Any scan mode other than HOME_GATEWAY, including none, sends results to
         * WEB_PostHgRepeaters. The gateway JSON is built on the bridge thread before posting, so
         * the page gets the state as it was at call time.
         */
        @JavascriptInterface
        public void SETAPP_webHgIsReady() {
            AppLogger.logDebug("WebAppInterface: SETAPP_webHgIsReady.");
            final String functionName = HomeGatewayManager.getInstance().getScanMode() == HomeGatewayManager.ScanMode.HOME_GATEWAY ? "WEB_PostHg" : "WEB_PostHgRepeaters";
            final String gatewayJson = HomeGatewayManager.getInstance().toJson();
            AppLogger.logDebug("gatewayJson: " + gatewayJson);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript: " + functionName + "(" + gatewayJson + ")",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    AppLogger.logDebug("evaluateJavascript " + functionName + " onReceiveValue: " + value);
                                }
                            });
                }
            });
        }

        @JavascriptInterface
        public void SETAPP_goToOnlineSupport() {
            listener.onGoToOnlineSupport();
        }

        @JavascriptInterface
        public void SETAPP_openSupport() {
            AppLogger.logDebug("WebAppInterface: SETAPP_openSupport.");
            listener.onOpenSupport();
        }

        /**
         * A missing or empty URL is logged and reported to Crashlytics and nothing opens; decode
         * failures are reported the same way. newTab defaults to false when the field is absent.
         */
        @JavascriptInterface
        public void SETAPP_openExternalLink(final byte[] link) {
            AppLogger.logDebug("WebAppInterface: SETAPP_openExternalLink");
            try {
                ExternalLinkRequest decoded = ExternalLinkRequest.ADAPTER.decode(link);
                if (decoded != null) {
                    AppLogger.logDebug(decoded.toString());
                }
                if (decoded == null
                        || decoded.url == null
                        || TextUtils.isEmpty(decoded.url.value)) {
                    String error = "mobileOpenUrl invalid. ";
                    if (decoded != null) {
                        error += decoded.toString();
                    }
                    AppLogger.logError(error);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                } else {
                    boolean newTab = false;
                    if (decoded.newTab != null) {
                        newTab = decoded.newTab.value;
                    }
                    if (listener != null) {
                        listener.onOpenExternalLink(decoded.url.value, newTab);
                    }
                }
            } catch (Exception e) {
                String error = "MobileOpenUrl Exception:" + e.getMessage();
                AppLogger.logError(error);
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));
            }
        }

        @JavascriptInterface
        public void SETAPP_sendLogs() {
            listener.onSendLogs();
        }

        /**
         * The base path is refreshed first, then handed to the host along with the decoded
         * request.
         */
        @JavascriptInterface
        public void SETAPP_startCentralCommScanning(final byte[] json) {
            AppLogger.logDebug("WebAppInterface: SETAPP_centralCommissioning.");
            updateBasePath(new ResultCallback() {
                @Override
                public void onResult(String result) {
                    handleCentralCommissioning(json, result);
                }
            });
        }

        /**
         * Returns without telling the host when the message decodes to null or has no
         * scanningEndUrl; decode exceptions are only logged.
         */
        private void handleCentralCommissioning(byte[] json, String basePath) {
            try {
                CentralCommissioning decoded = CentralCommissioning.ADAPTER.decode(json);
                if (decoded == null) {
                    AppLogger.logError("Central commissioning is null, cannot proceed");
                    return;
                }
                AppLogger.logDebug(decoded.toString());
                if (decoded.scanningEndUrl == null
                        || TextUtils.isEmpty(decoded.scanningEndUrl.value)) {
                    AppLogger.logError("Central commissioning url invalid, cannot proceed");
                    return;
                }
                listener.onCentralCommissioning(decoded, basePath);
            } catch (Exception e) {
                AppLogger.logError("CentralCommissioning Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void SETAPP_startCentralUpgrade(final byte[] json) {
            AppLogger.logDebug("WebAppInterface: SETAPP_startCentralUpgrade.");
            updateBasePath(new ResultCallback() {
                @Override
                public void onResult(String result) {
                    handleCentralUpgrade(json, result);
                }
            });
        }

        /**
         * Returns without telling the host when decoding gives null; the host receives only the
         * decoded upgrade info.
         */
        private void handleCentralUpgrade(byte[] json, String basePath) {
            try {
                UpgradeInfo decoded = UpgradeInfo.ADAPTER.decode(json);
                if (decoded == null) {
                    AppLogger.logError("Central upgrade is null, cannot proceed");
                    return;
                }
                AppLogger.logDebug(decoded.toString());
                // The upgrade returns to the target's path when it ends, so it needs one.
                if (decoded.target == null
                        || TextUtils.isEmpty(decoded.target.path)) {
                    AppLogger.logError("Central upgrade target invalid, cannot proceed");
                    return;
                }
                listener.onCentralUpgrade(decoded);
            } catch (Exception e) {
                AppLogger.logError("CentralCommissioning Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * The page's own readiness signal: it raises the keep-alive delay to 30000, replacing the
         * home-gateway 5000, and tells the host the page is ready.
         */
        @JavascriptInterface
        public void SETAPP_showWeb() {
            AppLogger.logDebug("WebAppInterface: SETAPP_showWeb.");
            if (keepAlive != null) {
                keepAlive.setKeepAliveDelay(30000);
            }
            if (listener != null) {
                listener.onPageReady();
            }
        }


        /**
         * The string is logged in full and passed to the host unchanged.
         */
        @JavascriptInterface
        public void SETAPP_saveData(String jsonString) {
            AppLogger.logDebug("WebAppInterface: SETAPP_saveData." + jsonString);
            if (listener != null) {
                listener.onSaveData(jsonString);
            }
        }

        /**
         * Arrays.toString renders the bytes as a JavaScript array literal of signed values; e.g.
         * bytes 1 and -2 give WEB_sendCountryOptions([1, -2]).
         */
        @JavascriptInterface
        public void SETAPP_getCountryOptions() {
            AppLogger.logDebug("WebAppInterface: SETAPP_getCountryOptions.");
            if (listener != null) {
                byte[] countryOptions = listener.getCountryOptions();
                if (countryOptions != null) {
                    evaluateScript("WEB_sendCountryOptions(" + Arrays.toString(countryOptions) + ")");
                } else {
                    AppLogger.logDebug("getCountryOptions data is null");
                }
            }
        }

        /**
         * Null input, a message that decodes to null or lacks countryData, and a null reply from
         * the host each stop with only a debug log; decode exceptions also go to Crashlytics. The
         * host's reply is run as page JavaScript.
         */
        @JavascriptInterface
        public void SETAPP_getCountryMsg(byte[] data) {
            if (data == null) {
                AppLogger.logDebug("WebAppInterface: SETAPP_getCountryMsg. data is null.");
                return;
            }
            if (listener != null) {
                try {
                    final CountryMetaData gridCodeMetaData = CountryMetaData.ADAPTER.decode(data);
                    if (gridCodeMetaData == null || gridCodeMetaData.countryData == null) {
                        AppLogger.logDebug("WebAppInterface: SETAPP_getCountryMsg. gridCodeMetaData is null");
                        return;
                    }
                    AppLogger.logDebug("WebAppInterface: SETAPP_getCountryMsg." + gridCodeMetaData.toString());
                    String countryMsg = listener.getCountryMessage(gridCodeMetaData);
                    if (countryMsg != null) {
                        evaluateScript(countryMsg);
                    } else {
                        AppLogger.logDebug("countryMsg data is null");
                    }
                } catch (Exception e) {
                    String message = "SETAPP_getCountryMsg:" + e.getMessage();
                    AppLogger.logDebug("countryMsg decode failed:" + message);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(message));
                }
            }
        }

        /**
         * A non-empty returnUrl replaces currentUrl, so isMainUrl and the keep-alive's
         * onAlreadyConnected reload both use the new address from then on; the keep-alive is told
         * of the change either way.
         */
        @JavascriptInterface
        public void SETAPP_apIpChange(String json) {
            AppLogger.logDebug("WebAppInterface: SETAPP_apIpChange: "
                    + " json: " + json);
            IpChangeData ipChangeData = IpChangeData.parseIpChangeData(json);
            if (ipChangeData != null && !TextUtils.isEmpty(ipChangeData.returnUrl)) {
                currentUrl = ipChangeData.returnUrl;
            }
            if (keepAlive != null) {
                keepAlive.onIpChange();
            }
        }

        /**
         * Only the app named "setapp" needs device version 4.9 or later: 4.8 fails and 4.9 passes,
         * and an unknown version fails. Any other app name always gets the language field.
         */
        private boolean isLanguageSupported() {
            Version portiaVersion = DeviceIdentity.getPortiaVersion();
            if ("setapp".equals(appName)) {
                return portiaVersion != null && (portiaVersion.major > 4 || (portiaVersion.major == 4 && portiaVersion.minor >= 9));
            }
            return true;
        }

    }
}

/*
 * Keeps process-wide state for the activation flow in one lazily created instance. That state
 * covers the scanned QR data, a message, the pending flag, the device id, send-logs mode with its
 * description, the server environment and whether the welcome step was skipped. reset() clears
 * session data held by other managers and drops the QR data. validate() checks, in order, the
 * session credentials, the validation bypass and whether the current feature is mapped. It shows a
 * message and returns false at the first failure. Only getInstance is synchronized; the fields
 * themselves are plain.
 */
package app.resources;

import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.activation.MappingManager;
import app.activation.PortiaManager;
import app.activation.SetAppSession;
import app.activation.WebViewManager;
import com.evnelio.common.utils.AppLogger;
import core.AppContext;
import selreRo.SelreRoQRData;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

public class ActivatorManager {

    private static ActivatorManager mInstance;
    private SelreRoQRData qrData;

    /**
     * Starts empty rather than null, as does the log description below.
     */
    private String mMessage = "";
    private boolean ePortalFlow = false;
    private String deviceId;
    private boolean logCollecting = false;
    private String logDescription = "";
    /**
     * Stays null until a caller sets it; null means the environment is unknown.
     */
    private String environment;
    private boolean welcomeSkipped = false;


    private void clearQrData() {
        qrData = null;
    }

    /**
     * Synchronized so concurrent first callers all receive the same instance.
     */
    public static synchronized ActivatorManager getInstance() {
        if (mInstance == null) {
            mInstance = new ActivatorManager();
        }
        return mInstance;
    }


    /**
     * Clears the web view, session data, mapping activation data and portal connection before the
     * QR data. The message, flags and device id keep their values.
     */
    public void reset() {
        WebViewManager.reset();
        SetAppSession.getInstance().clearData();
        MappingManager.getInstance().setActivationData(null);
        PortiaManager.getInstance().resetConnection();
        clearQrData();
    }



    public String getMessage() {
        return mMessage;
    }

    public SelreRoQRData getQrData() {
        return qrData;
    }

    public String getDeviceId() {
        return deviceId;
    }


    /**
     * Returns ePortalFlow; CentralCommissioningHelper.isReadyToCommission requires this to be
     * false.
     */
    public boolean isPendingFlag() {
        return ePortalFlow;
    }

    public boolean validate() {
        // Credentials are checked before the bypass, so invalid credentials fail even when
        // validation is bypassed.
        if (!SetAppSession.getInstance().isValidCredentials()) {
            String message = TranslationManager.getInstance().translate("API_Unknown_Error");
            AppLogger.logDebug(message);
            MessageDisplay.getInstance().showMessage(message, 1, false);
            return false;
        }
        // The bypass skips only the part-number mapping check below.
        if (LocaleProvider.getInstance().isValidationBypassed()) {
            return true;
        }
        if (!MappingManager.getInstance().isCurrentFeatureMapped()) {
            String message = TranslationManager.getInstance().translate("API_Activator_Unknown_Part_Number");
            AppLogger.logError("Error:" + message);
            MessageDisplay.getInstance().showToast(message, Toast.LENGTH_LONG);
            // An unmapped part also records an analytics event, labelled with the session's part
            // number.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
            Bundle bundle = new Bundle();
            bundle.putString("label", SetAppSession.getInstance().getPartNumber());
            firebaseAnalytics.logEvent("Map_Missing_Part_Number", bundle);
            return false;
        }
        return true;
    }




    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.ePortalFlow = pendingFlag;
    }


    public void setQrData(SelreRoQRData qrData) {
        this.qrData = qrData;
    }



    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set while the send-logs flow runs: scanning and connecting lead to collecting the device's
     * logs instead of activating it.
     */
    public void setLogCollecting(boolean logCollecting) {
        this.logCollecting = logCollecting;
    }

    /**
     * Reads the flag set by setLogCollecting.
     */
    public boolean isSendLogsEnabled() {
        return logCollecting;
    }

    /**
     * The user's description of the problem the logs are sent for.
     */
    public void setLogDescription(String logDescription) {
        this.logDescription = logDescription;
    }

    public String getLogDescription() {
        return logDescription;
    }

    /**
     * The server environment the gateway's version page names; null when unknown.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setWelcomeSkipped(boolean welcomeSkipped) {
        this.welcomeSkipped = welcomeSkipped;
    }
}

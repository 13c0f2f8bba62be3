/*
 * Drives a firmware-processing screen by polling the device's identity and status, acting on the
 * reported activation phase, and deciding when to keep waiting, retry, reconnect or leave for a
 * failure or scan screen. The usual loop is refreshStatus, then scheduleStatusRefresh, then
 * statusPollRunnable, then fetchStatus, then onProcessingStatus, then dispatchProcessingState,
 * whose default phase hooks call refreshStatus again. The shared `ready` flag stops further
 * navigation once an exit screen has been chosen. Timers for failed communication and for an
 * unchanged status feed the give-up checks in refreshStatus. Static fields and a SharedPreferences
 * JSON map keep data across screen instances until resetStaticState or expiry.
 */
package com.evnelio.apps.activator.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.Lifecycle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.apps.activator.Activity.CentralUpgrade.CentralUpgradeReceivingFilesActivity;
import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;

import localization.CookieStore;
import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

import app.activation.DummyControllerRegistry;
import app.activation.FirmwareUploadTask;
import app.activation.PortiaManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WifiConnector;
import app.activation.WifiRetryConnector;

import app.cert.Description;
import app.device.Version;
import app.errors.Information;
import app.resources.ConnectionTimer;
import app.resources.DeviceInfoStore;
import app.resources.SetAppBiManager;
import app.resources.SmcuUpgradeHandler;

import activator.analytics.UpgradeTracker;
import activator.analytics.WifiConnectionTracker;
import activator.connection.ActivatorState;
import activator.connection.AppConfig;
import activator.connection.FirmwareUtils;
import activator.connection.WifiUtils;
import activator.popup.ActivationStatus;
import activator.popup.ControllerGroup;
import activator.popup.ControllerType;
import activator.popup.DeviceIdentity;
import activator.popup.FirmwareVersionInfo;
import activator.popup.IdentityStatus;
import activator.popup.WifiScanner;

import core.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * Abstract base for processing screens; subclasses override the phase hooks (onIdleState,
 * onProcessingState, onInstallingState, onActivationState) and use the upload, execute and dialog
 * helpers, while this class owns polling, timeouts and failure routing.
 */
public abstract class ProcessingBaseActivity extends SetAppBaseActivity  {
    /**
     * Static, so an installation started on one screen can be timed on another. It is set only by
     * recordInstallationStart while the label is empty, and it is cleared by
     * reportInstallationDuration, onCreate and resetStaticState.
     */
    public static Long installationStartTime;
    public static String installationLabel;
    /**
     * Start of the current 30-second grace window in shouldHandleNotReadyIdentity; static, so the
     * window carries over between screen instances.
     */
    private static Long notReadyStartTime;
    /**
     * In-flight status request; onStop cancels it when it is non-null.
     */
    protected Call<okhttp3.ResponseBody> statusCall;
    /**
     * Upload task from the most recent successful prepare; a new one replaces it only after the
     * old one's executors are cleaned, and isUploadingServiceRunning reads it to make isBusy true.
     */
    protected FirmwareUploadTask uploader;
    /**
     * Time of the first failed poll since the last accepted status. markErrorOccurred sets it,
     * resetErrorTime clears it, and isNoCommunicationTimedOut compares it against
     * noCommunicationTimeout.
     */
    protected Long errorStartTime;
    /**
     * Reference time handed to WifiConnector for the recovery-delay checks. fetchStatus callbacks
     * clear it, and recoverFromNetworkLoss sets it again only if it is null.
     */
    protected Long lastCommunicationTime;
    /**
     * When the currently processing firmware file began installing;
     * reportFirmwareInstallationDuration uses it to measure each file's install time, and idle
     * states or a new upload clear it.
     */
    private Long upgradeStartTime;
    protected List<FirmwareVersionInfo> uploadingFiles = new ArrayList<>(); //List of files included in the last uploading request
    protected int repetitiveUploadRetries = 0; //Number of retries we already did for repetitive uploading request
    /**
     * Consecutive execute failures; executeWithRetry resets it on success and reports an upgrade
     * failure on the third failure.
     */
    private int executeAttemptCount = 0;

    /**
     * Handles the SMCU-related dialogs and battery checks; a showing dialog makes isBusy true,
     * which pauses idle polling.
     */
    protected final SmcuUpgradeHandler dialogManager = new SmcuUpgradeHandler();

    /**
     * Start of a run of identical status responses; null when the status last changed or when an
     * SE_BATTERY_SMCU file is processing, which turns this timeout off.
     */
    protected Long sameStatusStartTime = null;

    private int noCommunicationTimeout = 300000; //5 minutes
    private int sameStatusTimeout = 600000; //10 minutes
    /**
     * Static loop counter; checkEndlessLoop records a Crashlytics exception and resets it once it
     * reaches 6.
     */
    public static int endlessLoopCount = 0;
    /**
     * Current delay passed to WifiConnector before a forced reconnect. updateTimeoutForPortia can
     * raise it, and resetStaticState restores it from connectivityRecoveryDelayDefault, which only
     * setConnectivityRecoveryDelay changes.
     */
    private static long connectivityRecoveryDelay = 120000L;
    private static long connectivityRecoveryDelayDefault = 120000L;

    /**
     * When false, onStart registers the Wi-Fi callback but leaves the first poll to the subclass.
     */
    protected boolean shouldRefreshOnStart = true;
    protected boolean isStatusUpdatePending = false;
    /**
     * Counts idle or receiving-files dispatches since onCreate; handleIdleState treats the 21st as
     * an endless loop and routes to onFailure.
     */
    protected int idleLoopCount = 0;
    /**
     * Consecutive general status errors; the fifth one ends in onFailure, and a valid status
     * resets it to 0 and logs the recovery.
     */
    protected int statusErrorCount = 0;
    protected int retryCount = 0;

    /**
     * Runs startSync before any failure screen is launched; while it is running, isBusy is true.
     */
    protected PortiaMandatoryApisInitializer upgradeDialogManager = new PortiaMandatoryApisInitializer();

    /**
     * Last status that passed onProcessingStatus's checks. fetchStatus compares new responses
     * against it to decide statusSame, and reportFirmwareInstallationDuration reads the previous
     * processing file from it before it is replaced.
     */
    protected IdentityStatus identityResponse = new IdentityStatus();
    /**
     * Skip identity api fetching and go entirely to scan screen.
     */
    protected boolean skipToScanScreen = false;
    /**
     * Registered with WifiConnector in onStart. The callbacks that would resume polling return
     * early once `ready` is set or the activity is finishing, so a screen that already chose its
     * exit is not pulled back into the loop.
     */
    private final WifiConnector.ConnectionListener wifiCallback = new WifiConnector.ConnectionListener() {
        @Override
        public void onConnected() {
            if (ready || isFinishing()) return;
            AppLogger.logDebug("Processing WifiNetworkCallback: onConnected");
            UpgradeTracker.onReconnectSuccess(SetAppSession.getInstance().getSerialNumber());
            // A restored connection starts a fresh timing window, so time spent offline is not
            // counted toward the no-communication give-up.
            resetAndRefresh();
        }

        @Override
        public void onReleased() {
            ConnectionTimer.getInstance().notifyDisconnection();
            AppLogger.logDebug("Processing WifiNetworkCallback: onNetworkLost");
            UpgradeTracker.onNetworkLost(SetAppSession.getInstance().getSerialNumber());
            // No `ready` guard here; recoverFromNetworkLoss is posted to the handler so error
            // marking, polling and the reconnect check run on the handler's thread, and it reaches
            // ConnectionTimer and analytics even after an exit was chosen.
            handler.post(ProcessingBaseActivity.this::recoverFromNetworkLoss);
        }

        @Override
        public void onAlreadyConnected() {
            if (ready || isFinishing()) return;
            AppLogger.logDebug("Processing WifiNetworkCallback: onAlreadyConnected");
            resetAndRefresh();
        }

        @Override
        public void onAttemptSucceeded() {
            UpgradeTracker.onReconnectAttempt(SetAppSession.getInstance().getSerialNumber());
        }

        @Override
        public void onReset() {
            if (ready || isFinishing()) return;
            AppLogger.logDebug("Processing WifiNetworkCallback: onNetworkRequestError");
            handler.post(() -> {
                // A failed network request ends the screen through onMonitorReady only when the
                // phone is not already on the inverter network; otherwise polling simply
                // continues.
                if (!WifiUtils.isConnectedToInverterNetwork()) { //unless we've already manually connected
                    onMonitorReady();
                } else {
                    AppLogger.logDebug("it looks like we're connected to wifi (maybe due to manual mode), so not marking as failure");
                    refreshStatus(false);
                }
            });
        }

        // Clears both error and last-communication timers, then posts a delayed poll rather than
        // fetching inline from the callback thread.
        private void resetAndRefresh() {
            resetErrorTime();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshStatus(false);
                }
            });
        }

        @Override
        public void onAttemptFailed() {
            AppLogger.logDebug("Processing WifiNetworkCallback: onWifiDisabled");
            // Shows the Wi-Fi-disabled toast and exits through onMonitorReady only while no exit
            // has been chosen.
            if (!ready && !isFinishing()) {
                handler.post(() -> {
                    MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Activator_Keep_Alive_Wifi_Disabled_Toast__MAX_60"), Toast.LENGTH_LONG);
                    onMonitorReady();
                });
            }
        }
    };

    protected boolean skipReceivingFiles = false;
    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED; results arrive in onReceivingFilesResult.
     */
    private final ActivityResultLauncher<Intent> receivingFilesLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    result -> onReceivingFilesResult(result)
            );

    protected boolean isUpgrading = false;

    /**
     * Limits an upload to PORTIA files when the Portia version is below 4.19 and the part number
     * contains -RWB or -ILB. For example, 4.18 gives major 4 (not above 4) and minor 18 (below
     * 19), so it is filtered; 4.19 and 5.0 are not. A null version or part number returns the list
     * unchanged.
     */
    protected List<FirmwareVersionInfo> filterUploadList(List<FirmwareVersionInfo> files) {
        String partNumber = SetAppSession.getInstance().getPartNumber();
        Version portia = DeviceIdentity.getPortiaVersion();
        if (portia != null && portia.major.intValue() <= 4 && (portia.major.intValue() != 4 || portia.minor.intValue() < 19)
                && partNumber != null && (partNumber.contains("-RWB") || partNumber.contains("-ILB"))) {
            AppLogger.logDebug("We detect a bug in j48 and need to upload portia only... ");
            List<FirmwareVersionInfo> portiaOnly = new ArrayList<>();
            for (FirmwareVersionInfo firmwareVersionInfo : files) {
                if (firmwareVersionInfo.getDeviceType() == ControllerType.PORTIA) {
                    portiaOnly.add(firmwareVersionInfo);
                }
            }
            return portiaOnly;
        }
        return files;
    }

    private void startCollectDataActivity() {
        Intent intent = new Intent(this, CollectDataActivity.class);
        launchIntentFinishing(intent);
    }

    /**
     * Clears both the no-communication and same-status windows, so the next refreshStatus cannot
     * give up on old timings.
     */
    public void resetStatusTimers() {
        resetErrorTime();
        sameStatusStartTime = null;
    }

    /**
     * Clears cross-instance state: timers, labels, tracker sessions, the firmware summary and
     * dummy controllers. It also restores the recovery delay to the last value set by
     * setConnectivityRecoveryDelay.
     */
    public static void resetStaticState() {
        notReadyStartTime = null;
        endlessLoopCount = 0;
        installationLabel = null;
        installationStartTime = null;

        UpgradeTracker.clearSessions();
        FirmwareSummary.clearOld();
        DummyControllerRegistry.getInstance().reset();
        connectivityRecoveryDelay = connectivityRecoveryDelayDefault;
    }

    /**
     * Finds firmware types in the current list that were absent from the baseline stored by
     * saveNewFirmwareDetected for this serial within the last 24 hours (86400000 ms); future-dated
     * entries are ignored. With no matching non-empty baseline the result is empty, so nothing is
     * "new" on a first visit. Example: baseline {A, B} and current list A, B, C give [C].
     */
    public static List<ControllerType> getNewFirmwareTypes(List<FirmwareVersionInfo> currentFirmwareList) {
        String serial = SetAppSession.getInstance().getSerialNumber();
        if (TextUtils.isEmpty(serial) || currentFirmwareList == null) {
            return new ArrayList<>();
        }
        Set<String> currentTypes = new LinkedHashSet<>();
        for (FirmwareVersionInfo firmware : currentFirmwareList) {
            currentTypes.add(firmware.getDeviceType().name());
        }
        // Starts from every current type in insertion order; the types found in a matching
        // baseline are removed below.
        List<String> newTypes = new ArrayList<>(currentTypes);
        Long currentTime = System.currentTimeMillis();
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        com.google.gson.Gson mapper = new com.google.gson.Gson();
        String json = sharedPreferences.getString("NEW_FIRMWARE_DETECTED", "");
        Map<Long, Pair<String, Set<String>>> map = new HashMap<>();
        boolean isSerialFilesAlreadyRegistered = false;
        try {
            if (!TextUtils.isEmpty(json)) {
                map = (Map<Long, Pair<String, Set<String>>>) mapper.fromJson(json, new com.google.gson.reflect.TypeToken<Map<Long, Pair<String, Set<String>>>>(){}.getType());
            }
            Map<Long, Pair<String, Set<String>>> newFirmwareTypes = map != null ? map : new HashMap<>();
            for (Map.Entry<Long, Pair<String, Set<String>>> entry : newFirmwareTypes.entrySet()) {
                long lastDiff = currentTime - entry.getKey();
                if (lastDiff < 0 || lastDiff > 86400000L) {
                    continue;
                }
                Pair<String, Set<String>> serialToFirmwareTypes = entry.getValue();
                if (serialToFirmwareTypes == null || !serial.equalsIgnoreCase(serialToFirmwareTypes.first)) {
                    continue;
                }
                if (serialToFirmwareTypes.second != null && !serialToFirmwareTypes.second.isEmpty()) {
                    newTypes.removeAll(serialToFirmwareTypes.second);
                    isSerialFilesAlreadyRegistered = true;
                }
            }
            // Without a usable baseline for this serial, no type counts as new.
            if (!isSerialFilesAlreadyRegistered) {
                newTypes.clear();
            }
        } catch(Exception e) {
            AppLogger.logDebug("GetNewFirmwareTypeIfDetected: exception: " + e.getMessage());
        }
        List<ControllerType> types = new ArrayList<>();
        for (String t : newTypes) {
            types.add(ControllerType.Parse(t));
        }
        return types;
    }

    /**
     * Detects new firmwares that were not included in a previous identity response.
     * Returns the relevant firmware types and marks them.
     */
    protected List<ControllerType> markNewFirmwares(List<FirmwareVersionInfo> identityFirmwares) {
        // Delegates detection to getNewFirmwareTypes, then flags each identity entry whose type is
        // in the result so callers can tell which files are new.
        List<ControllerType> newFirmwareTypes = getNewFirmwareTypes(identityFirmwares);
        if (!newFirmwareTypes.isEmpty()) {
            for(FirmwareVersionInfo versionInfo : identityFirmwares) {
                if (newFirmwareTypes.contains(versionInfo.getDeviceType())) {
                    versionInfo.setNewFirmwareDetected(true);
                }
            }
            AppLogger.logDebug("New Firmwares detected that didn't display in previous identity response: " + newFirmwareTypes);
        }
        return newFirmwareTypes;
    }

    /**
     * @return true if the response has a serial number and a complete cpu version.
     */
    public static boolean isIdentityComplete(Information response) {
        Version cpu = response.cpu;
        return response.serial_number != null && cpu != null && cpu.major != null && cpu.minor != null && cpu.build != null;
    }

    /**
     * View-only mode is handled first. Then a known not-activated device with a MONITORING_ONLY
     * URL goes to DeviceNotActivatedActivity. Every other case goes to startFailureScreen with the
     * status error text.
     */
    private void startRelevantScreenOnFailure(Boolean isActivated, ActivationStatus.StatusSnapshot statusResponse) {
        AppLogger.logDebug("startRelevantScreenOnFailure.");
        if (handleViewOnlyMode(isActivated, statusResponse.phase)) return;
        if (isActivated != null && !isActivated && DeviceIdentity.fetchUrl("MONITORING_ONLY").hasQuery()) { //Not activated
            startDeviceNotActivatedActivity(statusResponse.hashError);
            return;
        }
        startFailureScreen(isActivated, statusResponse.errorText);
    }

    /**
     * startSync gets true for "not known activated" unless isActivated is exactly TRUE; the
     * failure screen opens only from startSync's completion callback.
     */
    private void runStatusErrorFlow(Boolean isActivated, String errorDetails) {
        if (!isFinishing()) {
            boolean isKnownActivationState = isActivated != null && isActivated;
            upgradeDialogManager.startSync(identityResponse, !isKnownActivationState, SetAppSession.getInstance().getPartNumber(), () -> startStatusErrorFailure(errorDetails, isActivated));
        }
    }

    private void startStatusErrorFailure(String errorDetails, Boolean isActivated) {
        AppLogger.logError("Status Error: " + errorDetails);
        Intent intent = new Intent(this, FailureActivity.class);
        intent.putExtra("IS_ACTIVATED", isActivated);
        intent.putExtra("ON_FAILURE", "STATUS_ERROR_FAILURE");
        intent.putExtra("BODY_INPUT", errorDetails);
        launchIntentFinishing(intent);
    }

    /**
     * Exits through onMonitorReady only when all of these hold: the phone is not on the inverter
     * network, WifiConnector is still connecting and has timed out against the last status and the
     * recovery delay, at least 60000 ms have passed since connecting began, and the activity is at
     * least RESUMED. Any exception is logged and ignored.
     */
    private void handleConnectivityIssues(boolean isConnectedToPortiaWifi, Long lastSuccessfulStatusTime, long recoveryDelay) {
        try {
            if (!isConnectedToPortiaWifi && WifiConnector.getInstance().isConnecting() && WifiConnector.getInstance().hasTimedOut(lastSuccessfulStatusTime, recoveryDelay)) {
                if (WifiConnector.getInstance().getElapsedSinceConnect() != null && WifiConnector.getInstance().getElapsedSinceConnect() >= 60000 && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    AppLogger.logDebug("handleConnectivityIssues: Unable to connect to wifi");
                    onMonitorReady();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("handleConnectivityIssues: " + e.getMessage());
        }
    }

    /**
     * Does nothing once the screen is finishing, ready or not resumed. When
     * WifiConnector.isAtLeastQ() holds, it refreshes network state and asks for a reconnect; if no
     * reconnect was requested, it checks whether to give up. Otherwise it hands off to
     * WifiRetryConnector.
     */
    private void reconnectIfFailingTooLong() {
        if (isFinishing() || ready || !resumed) {
            return;
        }
        if (WifiConnector.isAtLeastQ()) {
            WifiConnector.getInstance().refreshNetworkState();
            if (WifiConnector.getInstance().requestConnection(SetAppSession.getInstance().getSsid(), lastCommunicationTime, connectivityRecoveryDelay)) {
                AppLogger.logDebug("we've been failing for too long.. we will try to reconnect.");
                WifiConnector.getInstance().recheckWifi();
            } else {
                handleConnectivityIssues(WifiUtils.isConnectedToInverterNetwork(), lastCommunicationTime, connectivityRecoveryDelay);
            }
        } else {
            WifiRetryConnector.connectInBackground();
        }
    }

    /**
     * An active support chat bot accepts only the IDLE phase; any other phase is recorded and the
     * screen moves to data collection. View-only mode is checked next, and only then is the phase
     * routed. RECEIVING_FILES and unknown phases are handled like IDLE.
     */
    private void dispatchProcessingState(ActivationStatus.StatusSnapshot statusResponse) {
        if (SupportManager.getInstance().isChatBotShown() && statusResponse.phase != ActivationStatus.ActivationPhase.IDLE) {
            String report = "Error: Invalid State During Support Mode.  Current State: " + statusResponse.phase;
            AppLogger.logDebug(report);
            FirebaseCrashlytics.getInstance().recordException(new Exception(report));
            startCollectDataActivity();
            return;
        }
        ActivationStatus.logFileStateMap(statusResponse.fileStates);
        ActivationStatus.logCurrentState(statusResponse);
        if (handleViewOnlyModeNotIdle(statusResponse.phase)) {
            return;
        }
        switch (statusResponse.phase) {
            case PROCESSING:
                onProcessingState(statusResponse);
                break;
            case IDLE:
            case RECEIVING_FILES:
                handleIdleState(statusResponse);
                break;
            case INSTALLING:
                onInstallingState(statusResponse);
                break;
            case ACTIVATION:
                onActivationState(statusResponse);
                break;
            case ERROR:
                handleStatusError(statusResponse);
                break;
            default:
                handleIdleState(statusResponse);
        }
    }

    /**
     * True when a timed install was tracked and the earlier processing file has a real type that
     * the current status no longer shows, meaning that file's installation ended. Example:
     * previous PORTIA and now null or another type gives true.
     */
    private boolean isUpgradeRunning(FirmwareVersionInfo currentFirmware, FirmwareVersionInfo statusFirmware) {
        return upgradeStartTime != null && currentFirmware != null && currentFirmware.getDeviceType() != ControllerType.NONE && (statusFirmware == null || statusFirmware.getDeviceType() != currentFirmware.getDeviceType());
    }

    /**
     * True when the new status names a real (non-NONE) processing type that differs from the
     * previous one, or when there was no previous file.
     */
    private boolean hasFirmwareChanged(FirmwareVersionInfo previousFirmware, FirmwareVersionInfo newFirmware) {
        return previousFirmware == null && newFirmware != null && newFirmware.getDeviceType() != ControllerType.NONE
                || previousFirmware != null && newFirmware != null && newFirmware.getDeviceType() != ControllerType.NONE && newFirmware.getDeviceType() != previousFirmware.getDeviceType();
    }

    /**
     * Runs only after an upload succeeded (isUpgrading). It must run before onProcessingStatus
     * replaces identityResponse, because the previous processing file is read from there. Example:
     * a file finishing 150 s after it started logs durationSec 150; a PORTIA time under 120 s is
     * also reported as a crash. If another file starts in the same status, the timer restarts for
     * it.
     */
    private void reportFirmwareInstallationDuration(ActivationStatus.StatusSnapshot response) {
        if (!isUpgrading) {
            return;
        }
        FirmwareVersionInfo statusFirmware = response.processingFile;
        FirmwareVersionInfo currentFirmware = identityResponse.activationState.getStatusSnapshot().processingFile;
        if (isUpgradeRunning(currentFirmware, statusFirmware)) {
            String controllerType = currentFirmware.getTypeKey();
            if (!TextUtils.isEmpty(controllerType)) {
                // Normalizes the type key for event names, e.g. "a_b" becomes "AB" in
                // Upgrade_Duration_AB.
                controllerType = controllerType.replace("_", "").toUpperCase(Locale.US);
                long durationSec = (System.currentTimeMillis() - upgradeStartTime) / 1000L;
                Bundle params = new Bundle();
                params.putLong("time", durationSec);
                AppLogger.logDebug("ReportFirmwareInstallationDurationIfExists: finished upgrade for: " + controllerType + " , time: " + durationSec);
                if (ControllerType.PORTIA.name().equalsIgnoreCase(controllerType) && durationSec < 2 * 60) { //less than 2 mins for portia
                    WifiUtils.reportCrashWithFrame("Invalid Upgrade_Duration time for Portia", "Invalid Upgrade_Duration time for Portia", "Invalid Upgrade_Duration time for Portia", "Invalid Upgrade_Duration time for Portia");
                }
                SetAppBiManager.getInstance().recordUpgradeTime(controllerType, durationSec);
                analytics.logEvent("Upgrade_Duration_" + controllerType, params);
                upgradeStartTime = null;
            }
        }
        if (hasFirmwareChanged(currentFirmware, statusFirmware)) {
            upgradeStartTime = System.currentTimeMillis();
            AppLogger.logDebug("ReportFirmwareInstallationDurationIfExists: starting upgrade duration counter for: " + statusFirmware);
        }
    }

    /**
     * Updates the amount of time to wait before forcing reconnect if we were failing for too long.
     */
    public static void setConnectivityRecoveryDelay(long newConnectivityRecoveryDelay) {
        AppLogger.logDebug("ProcessingBaseActivity: UpdateConnectivityRecoveryDelay: " + newConnectivityRecoveryDelay);
        // Setting the default too makes resetStaticState restore this value instead of the
        // original 120000 ms.
        connectivityRecoveryDelay = newConnectivityRecoveryDelay;
        connectivityRecoveryDelayDefault = newConnectivityRecoveryDelay;
    }

    /**
     * Stores that we detected new firmware files that weren't part of initial identity response.
     */
    public static void saveNewFirmwareDetected(List<FirmwareVersionInfo> currentFirmwareList) {
        String serial = SetAppSession.getInstance().getSerialNumber();
        if (TextUtils.isEmpty(serial) || currentFirmwareList == null) {
            return;
        }
        Set<String> currentTypes = new LinkedHashSet<>();
        for (FirmwareVersionInfo firmware : currentFirmwareList) {
            currentTypes.add(firmware.getDeviceType().name());
        }
        Long currentTime = System.currentTimeMillis();
        Context context = AppContext.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        com.google.gson.Gson mapper = new com.google.gson.Gson();
        String json = sharedPreferences.getString("NEW_FIRMWARE_DETECTED", "");
        Map<Long, Pair<String, Set<String>>> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                map = (Map<Long, Pair<String, Set<String>>>) mapper.fromJson(json, new com.google.gson.reflect.TypeToken<Map<Long, Pair<String, Set<String>>>>() {
                }.getType());
            }
            Map<Long, Pair<String, Set<String>>> newFirmwareTypes = map != null ? map : new HashMap<>();
            removeExpiredFirmwareEntries(currentTime, newFirmwareTypes);
            // Remove previous entries of this serial (and empty entries)
            Set<Map.Entry<Long, Pair<String, Set<String>>>> entries = newFirmwareTypes.entrySet();
            // The iterator's remove is used so entries can be dropped while iterating; only
            // entries for other serials with a non-null value survive.
            for (Iterator<Map.Entry<Long, Pair<String, Set<String>>>> iter = entries.iterator(); iter.hasNext(); ) {
                Map.Entry<Long, Pair<String, Set<String>>> entry = iter.next();
                Pair<String, Set<String>> serialToFirmwareTypes = entry.getValue();
                if (serialToFirmwareTypes != null && !serial.equalsIgnoreCase(serialToFirmwareTypes.first)) {
                    continue;
                }
                iter.remove();
            }
            newFirmwareTypes.put(currentTime, new Pair<>(serial, currentTypes)); // update map with current types
            String jsonUpdated = mapper.toJson(newFirmwareTypes);
            editor.putString("NEW_FIRMWARE_DETECTED", jsonUpdated);
            editor.apply();
            AppLogger.logDebug("NewFirmwareTypesDetection: updating map to: " + jsonUpdated);
        } catch (Exception e) {
            AppLogger.logDebug("NewFirmwareTypesDetection: exception: " + e.getMessage());
        }
    }

    /**
     * Entries older than one day or dated in the future are dropped. Keys are collected first and
     * removed afterwards, because removing from a HashMap while iterating its entry set with a
     * for-each loop throws ConcurrentModificationException.
     */
    private static void removeExpiredFirmwareEntries(Long currentTime, Map<Long, Pair<String, Set<String>>> map) {
        if (map != null) {
            List<Long> timestampsToRemove = new ArrayList<>();
            Set<Map.Entry<Long, Pair<String, Set<String>>>> entries = map.entrySet();
            for (Map.Entry<Long, Pair<String, Set<String>>> entry : entries) {
                long diff = currentTime - entry.getKey();
                if (diff < 0 || diff > 86400000L) { //1 day passed already, no need to account for it any more
                    timestampsToRemove.add(entry.getKey());
                }
            }
            for (Long t : timestampsToRemove) {
                map.remove(t);
            }
        }
    }

    private void logErrorElapsedTime() {
        long currentTime = System.currentTimeMillis();
        if (errorStartTime != null) {
            long actualElapsedTimeMs = currentTime -  errorStartTime;
            AppLogger.logDebug("Time elapsed since error occurred: " + actualElapsedTimeMs / 1000 + " seconds  (timeout after: " + noCommunicationTimeout / 1000 + " seconds)");
        }
    }

    private void logSameStatusElapsedTime() {
        long currentTime = System.currentTimeMillis();
        if (sameStatusStartTime != null) {
            long actualElapsedTimeMs = currentTime -  sameStatusStartTime;
            AppLogger.logDebug("Time elapsed since we got same status: " + actualElapsedTimeMs / 1000 + " seconds  (timeout after: " + sameStatusTimeout / 1000 + " seconds)");
        }
    }

    /**
     * Routes an ERROR phase to onFailure with the last known device status, unless the screen is
     * already finishing.
     */
    private void handleStatusError(ActivationStatus.StatusSnapshot response) {
        if (!isFinishing()) {
            AppLogger.logDebug("onStatusError");
            onFailure(identityResponse.getDeviceStatus(), response);
        }
    }

    private void checkEndlessLoop() {
        if (endlessLoopCount >= 6) {
            endlessLoopCount = 0;
            AppLogger.logError("Error: Unknown error occurred which caused the processing screen to enter an endless loop..");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Error: Endless Loop"));
        }
    }

    /**
     * Sends one Installation_Versions event for each controller or battery firmware with a
     * version, using the first earlier identity firmware for which
     * FirmwareVersionInfo.isSameVersion is true. It is skipped until FirmwareSummary has data for
     * this serial. The account id falls back to 0 when none is stored.
     */
    private void logInstallationVersions(List<FirmwareVersionInfo> currentFirmwares) {
        String serial = SetAppSession.getInstance().getSerialNumber();
        if (currentFirmwares == null || currentFirmwares.isEmpty() || !FirmwareSummary.isSerialReady(serial)) {
            return;
        }
        FirmwareSummary.SavedDataPerSerial oldSerialData = FirmwareSummary.getSerialData(SetAppSession.getInstance().getSerialNumber());
        if (oldSerialData == null || oldSerialData.identityFirmwares == null) {
            return;
        }
        for (FirmwareVersionInfo firmware : currentFirmwares) {
            String firmwareType = firmware.getTypeName();
            boolean isRelevantFirmware = (firmware.isController() || firmware.isBattery()) && firmware.getVersionString() != null;
            if (!isRelevantFirmware || TextUtils.isEmpty(firmwareType)) {
                continue;
            }
            for (FirmwareVersionInfo prevFirmware : oldSerialData.identityFirmwares) {
                if (FirmwareVersionInfo.isSameVersion(prevFirmware, firmware)) {
                    Bundle params = new Bundle();
                    params.putString("controller", firmwareType.toUpperCase(Locale.US));
                    params.putString("from", prevFirmware.getVersionString());
                    params.putString("to", firmware.getVersionString());
                    params.putString("account_id", String.valueOf(AppContext.getInstance().getContext().getSharedPreferences("sp_user_details", Context.MODE_PRIVATE).getLong("USER_DETAILS_ACCOUNT_ID", 0)));
                    analytics.logEvent("Installation_Versions", params);
                    break;
                }
            }
        }
    }

    /**
     * Sorts the caller's list in place, so the same file set always yields the same report text.
     * One file is recorded as a plain exception. Several files get a synthetic first stack frame
     * named after the report, because Crashlytics groups issues by stack trace, which keeps each
     * file combination separate. The error is also saved under a path built from the names and
     * serial.
     */
    private void reportRepetitiveUpload(List<String> fileNames) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
        Bundle params = new Bundle();
        fa.logEvent("Repetitive_Upload_Failure", params);

        Collections.sort(fileNames); //make sure order is consistent
        String report;
        String fileNamesJoined = TextUtils.join(",", fileNames);
        if (fileNames.size() == 1) {
            report = "Repetitive upload detected: " + fileNamesJoined;
            FirebaseCrashlytics.getInstance().recordException(new Exception(report));
        } else {
            report = "Repetitive upload for controller: " + fileNamesJoined;
            Exception exception = new Exception(report);
            // We create a fake stack trace with the report as its first frame
            StackTraceElement[] trace = exception.getStackTrace();
            StackTraceElement[] newTrace = new StackTraceElement[1 + trace.length];
            StackTraceElement tmpelt = new StackTraceElement(report, "", report, 0);
            newTrace[0] = tmpelt;
            System.arraycopy(trace, 0, newTrace, 1, trace.length);
            exception.setStackTrace(newTrace);

            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        DeviceInfoStore.saveError(SetAppSession.getInstance().getSerialNumber(), "Repetitive_Upload"  + File.separator + fileNamesJoined + File.separator + SetAppSession.getInstance().getSerialNumber());
    }

    private void resetLastCommunicationTime() {
        lastCommunicationTime = null;
    }

    /**
     * Also clears the last-communication time, so after an error reset both reconnect and give-up
     * timing start over.
     */
    private void resetErrorTime() {
        errorStartTime = null;
        resetLastCommunicationTime();
    }

    /**
     * Sends a prepare request with an empty file list and ignores both outcomes. It is used before
     * failure or not-activated screens to reset the device's status.
     */
    private void sendResetStatusCall() {
        AppLogger.logDebug("prepare call triggered in order to reset status.");
        PortiaManager.getInstance().prepareUpload(new ArrayList<>(), SetAppSession.getInstance().getPartNumber(), SetAppSession.getInstance().getActivationBytes(), Description.ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY, Description.PostExecutionAction.NO_ACTION, new PortiaManager.PrepareCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(List<FirmwareVersionInfo> successfullyInserted) {

            }
        });
    }

    public void cancelStatusCall() {
        if (statusCall != null) {
            statusCall.cancel();
        }
    }

    protected void setSupportMenuVisible(final boolean visible) {
        getMenuController().setSupportMenuItem(visible);
    }

    /**
     * Gives up if we have timed out, otherwise schedules the next Get Status request.
     * @param showProgress Whether the request should be sent immediately
     */
    protected void refreshStatus(boolean showProgress) {
        boolean noCommunicationTimeout = isNoCommunicationTimedOut();
        if(noCommunicationTimeout) {
            logErrorElapsedTime();
            AppLogger.logError("We have waited too much time without communication and weren't able to recover.. giving up..");
            ActivatorState.getInstance().handleGiveUp(true, false, new ActivatorState.GiveUpCallback() {
                @Override
                public void onGiveUp() {
                    onMonitorReady();
                }
            });
            return;
        }
        if (isSameStatusTimedOut()) {
            sendResetStatusCall();
            logSameStatusElapsedTime();
            AppLogger.logError("We have waited too much time on same status and weren't able to recover.. giving up..");
            reportUpgradeFailure();
            return;
        }

        // showProgress true means a zero delay, so the next poll is queued right away.
        int delayMs = showProgress ? 0 : AppConfig.port;
        scheduleStatusRefresh(delayMs);
    }

    /**
     * Executes the uploaded files, retrying a few times before giving up.
     */
    protected void executeWithRetry(List<FirmwareVersionInfo> uploadingFiles, Description.ExecutionType executionType, Description.PostExecutionAction afterExecution) {
        updateTimeoutForPortia(uploadingFiles);
        PortiaManager.getInstance().execute(uploadingFiles, executionType, afterExecution, new PortiaManager.ExecuteCallback() {
            @Override
            public void onSuccess() {
                if (!isFinishing()) {
                    executeAttemptCount = 0;
                    if (showSmcuDialogForFirmware(uploadingFiles)) return;
                    scheduleStatusRefresh(2000);
                }
            }

            @Override
            public void onFailure() {
                if (!isFinishing()) {
                    executeAttemptCount++;
                    AppLogger.logDebug("Execute: Unsuccessful.  Attempt Number: " + executeAttemptCount);
                    if (executeAttemptCount <= 2) {
                        scheduleStatusRefresh(5000);
                    } else {
                        reportUpgradeFailure();
                    }
                }
            }
        });
    }

    /**
     * Displays the SMCU dialog for the uploaded files, if relevant.
     * @param uploadingFiles Files that are included in the upload package
     * @return true if any dialog was shown.
     */
    protected boolean showSmcuDialogForFirmware(List<FirmwareVersionInfo> uploadingFiles) {
        // Retry polls at once; disconnect leaves for the scan screen with the access point turned
        // off. A null dialogManager means no dialog and false.
        SmcuUpgradeHandler.UpgradeDialogListener listener = new SmcuUpgradeHandler.UpgradeDialogListener() {
            @Override
            public void retry() {
                refreshStatus(true);
            }

            @Override
            public void disconnect() {
                openScanScreenWithApOff(true);
            }
        };
        return dialogManager != null && dialogManager.handleStartedDialog(this, uploadingFiles, listener);
    }

    /**
     * Synchronized and guarded by `ready`, so concurrent or repeated calls launch the
     * not-activated screen only once; it also sends a status reset before leaving.
     */
    protected synchronized void startDeviceNotActivatedActivity(Boolean isActivated) {
        if (!isFinishing() && !ready) {
            ready = true;
            AppLogger.logDebug("startDeviceNotActivatedActivity");
            sendResetStatusCall();
            Intent intent = new Intent(this, DeviceNotActivatedActivity.class);
            intent.putExtra(DeviceNotActivatedActivity.EXTRA_IS_ACTIVATED, isActivated);
            launchIntentFinishing(intent);
        }
    }

    /**
     * Error text selects the status-error flow; without it the generic upgrade failure runs. Both
     * wait for startSync before navigating.
     */
    protected void startFailureScreen(Boolean isActivated, String errorDetails) {
        if (!isFinishing()) {
            sendResetStatusCall();
            if (!TextUtils.isEmpty(errorDetails)) {
                runStatusErrorFlow(isActivated, errorDetails);
            } else {
                onUpgradeFailure(isActivated);
            }
        }
    }

    /**
     * Polls only while resumed and not finishing, and each callback checks resumed again because
     * the answer may arrive after a pause. A thrown error counts as network loss. HTTP errors,
     * invalid responses and IP changes clear the last-communication time first. A valid response
     * is compared with the previous identityResponse before onProcessingStatus replaces it.
     */
    public void fetchStatus() {
        if (!isFinishing() && resumed) {
            PortiaManager.getInstance().fetchIdentityStatus(new PortiaManager.IdentityStatusCallback() {
                @Override
                public void onError(Throwable t) {
                    if (!resumed) return;
                    recoverFromNetworkLoss();
                }

                @Override
                public void onHttpError(int code) {
                    if (!resumed) return;
                    resetLastCommunicationTime();
                    retryStatusOnError();
                }

                @Override
                public void onInvalidResponse() {
                    if (!resumed) return;
                    resetLastCommunicationTime();
                    onGeneralGetStatusError();
                }

                @Override
                public void onIpAddressChanged(String status) {
                    if (!resumed) return;
                    resetLastCommunicationTime();
                    onSerialValidationFailed(status);
                }

                @Override
                public void onIdentityStatus(IdentityStatus response) {
                    if (!resumed) return;
                    boolean statusSame = response.activationState.equals(identityResponse.activationState);
                    boolean deviceSame = response.deviceState.equals(identityResponse.deviceState);
                    AppLogger.logDebug(statusSame ? "Status hasn't changed.." : response.activationState.toString());
                    AppLogger.logDebug(deviceSame ? "Identity hasn't changed.." : response.deviceState.toString());
                    WifiConnectionTracker.reportPortiaEstablished();
                    WifiScanner.getInstance().requestWifiScan();
                    resetLastCommunicationTime();
                    onProcessingStatus(response, statusSame);
                }
            });
        }
    }

    /**
     * Removing the pending callback first keeps at most one poll queued, so repeated calls move
     * the next poll instead of stacking polls.
     */
    protected void scheduleStatusRefresh(int delayMs) {
        handler.removeCallbacks(statusPollRunnable);
        handler.postDelayed(statusPollRunnable, delayMs);
    }

    private Runnable statusPollRunnable = new Runnable() {
        @Override
        public void run() {
            fetchStatus();
        }
    };

    /**
     * An active support chat bot sends the user to data collection instead of the scan screen.
     */
    protected void startScanScreenOnFailure() {
        AppLogger.logDebug("startScanScreenOnFailure.");
        if (SupportManager.getInstance().isChatBotShown()) {
            startCollectDataActivity();
        } else {
            openScanScreen();
        }
    }

    /**
     * OK moves on to the scan screen with the access point turned off. Any other result sets
     * skipReceivingFiles, so handleCentralUpgradeReceivingFiles will not relaunch the screen, and
     * polls at once. A null result does nothing.
     */
    private void onReceivingFilesResult(ActivityResult result) {
        if (result != null) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                AppLogger.logDebug("centralCommissioningReceivingFilesLauncher: Starting Scanning Inverter");
                openScanScreenWithApOff(true);
            } else {
                AppLogger.logDebug("centralCommissioningReceivingFilesLauncher: proceed anyway");
                skipReceivingFiles = true;
                refreshStatus(true);
            }
        }
    }

    /**
     * Returns true only when the commissioning link was opened. `ready` is set before
     * handleLinkAction, so later status callbacks cannot navigate again; without a usable URL the
     * flow continues as usual.
     */
    protected boolean handleCentralUpgradeProcessing(ActivationStatus.ActivationPhase state) {
        if (state == ActivationStatus.ActivationPhase.CENTRAL_UPGRADE_PROCESSING) {
            AppLogger.logDebug("handleCentralUpgradeProcessing: Current State is: " + state);
            DeviceIdentity.UrlPair commissioningUrl = DeviceIdentity.fetchUrl("COMMISSIONING");
            if (commissioningUrl.hasQuery() && !isFinishing() && !ready) {
                ready = true;
                AppLogger.logDebug("handleCentralUpgradeProcessing: Starting commissioning");
                handleLinkAction(commissioningUrl);
                return true;
            } else {
                AppLogger.logDebug("handleCentralUpgradeProcessing: Don't have a valid url to open");
            }
        }
        return false;
    }

    /**
     * Launches the receiving-files screen through the registered launcher; its result arrives in
     * onReceivingFilesResult.
     */
    protected boolean handleCentralUpgradeReceivingFiles(ActivationStatus.ActivationPhase state) {
        if (state == ActivationStatus.ActivationPhase.RECEIVING_FILES && !skipReceivingFiles) {
            analytics.logEvent("Central_Upgrade_Receiving_Files", new Bundle());
            AppLogger.logDebug("handleCentralUpgradeReceivingFiles: Current State is: " + state);
            Intent intent = new Intent(this, CentralUpgradeReceivingFilesActivity.class);
            receivingFilesLauncher.launch(intent);
            return true;
        }
        return false;
    }

    protected synchronized void reportUpgradeFailure() {
        // Passes true only when the device status is TRUE, and null when it is false or unknown,
        // so onFailure will fetch the identity again. Example: status FALSE becomes null.
        onUpgradeFailure(identityResponse.getDeviceStatus() != null && identityResponse.getDeviceStatus() ? true : null);
    }

    @Override
    protected String getScreenName() {
        return "ProcessingBase";
    }

    /**
     * ConnectionTimer is told about the failure even when an exit was already chosen; only the
     * sync and failure screen are guarded by `ready`.
     */
    protected synchronized void onUpgradeFailure(Boolean isActivated) {
        ConnectionTimer.getInstance().markFailureDuringUpgrade();
        if (!isFinishing() && !ready) {
            AppLogger.logDebug("onUpgradeFailure");
            boolean isKnownActivationState = isActivated != null && isActivated;
            upgradeDialogManager.startSync(identityResponse, !isKnownActivationState, SetAppSession.getInstance().getPartNumber(), () -> startUpgradingFailure(isActivated));
        }
    }

    private void startUpgradingFailure(Boolean isActivated) {
        // Set before launching, so status callbacks that are still in flight cannot start another
        // screen.
        ready = true;
        Intent intent = new Intent(this, FailureActivity.class);
        intent.putExtra("ON_FAILURE", "UPGRADING_FAILURE");
        intent.putExtra("IS_ACTIVATED", isActivated);
        launchIntentFinishing(intent);
    }

    /**
     * A view-only screen may only ever see IDLE. Any other phase is recorded (the message differs
     * by whether a session cookie exists) and leads to the same FailureActivity with CLEAR_TOP;
     * true tells the caller to stop.
     */
    protected boolean handleViewOnlyModeNotIdle(ActivationStatus.ActivationPhase currentState) {
        if (LocaleProvider.getInstance().isViewOnly() && currentState != ActivationStatus.ActivationPhase.IDLE) {
            if (CookieStore.getInstance().hasSessionCookie()) {
                String error = "Error: Internal View Only mode should only work with IDLE state: (current state:" + currentState + ") -> showing failure screen";
                AppLogger.logError(error);
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));
            } else {
                String error = "Error: View Only mode should only work with IDLE state: (current state:" + currentState + ") -> Going back to scan screen";
                AppLogger.logError(error);
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));
            }
            Intent intent = new Intent(this, FailureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ON_FAILURE", "VIEW_ONLY_MODE_PORTIA_NOT_IDLE");
            launchIntent(intent, false);
            return true;
        }
        return false;
    }

    /**
     * Filters the files, clears the chat-bot flag and prepares the upload. Only after a successful
     * prepare is a new FirmwareUploadTask created, with the previous task's executors cleaned
     * first. The wrapper sets isUpgrading and clears upgradeStartTime on success, so duration
     * tracking starts from the next status, then forwards every event to the caller's listener. A
     * failed prepare reports an upgrade failure.
     */
    protected void uploadFirmwareFiles(List<FirmwareVersionInfo> filesToUpload, FirmwareUploadTask.UploadListener uploadListener) {
        final List<FirmwareVersionInfo> uploadingFiles = filterUploadList(filesToUpload);
        SupportManager.getInstance().setChatBotShown(false);
        Description.ExecutionType executionType = Description.ExecutionType.EXECUTION_TYPE_THIS_DEVICE_ONLY;
        Description.PostExecutionAction afterExecutionAction = Description.PostExecutionAction.NO_ACTION;
        PortiaManager.getInstance().prepareUpload(uploadingFiles, SetAppSession.getInstance().getPartNumber(), SetAppSession.getInstance().getActivationBytes(), executionType, afterExecutionAction, new PortiaManager.PrepareCallback() {
            @Override
            public void onFailure() {
                reportUpgradeFailure();
            }

            @Override
            public void onSuccess(List<FirmwareVersionInfo> successfullyInserted) {
                AppLogger.logDebug("Starting uploading process...");
                if (uploader != null) {
                    uploader.cleanExecutors();
                }
                uploader = new FirmwareUploadTask(new FirmwareUploadTask.UploadListener() {
                    @Override
                    public void onProgress(int progress) {
                        uploadListener.onProgress(progress);
                    }

                    @Override
                    public void onSuccess(List<FirmwareVersionInfo> insertedFiles, Description.ExecutionType executionType, Description.PostExecutionAction postExecutionAction) {
                        isUpgrading = true;
                        upgradeStartTime = null;
                        // Logs versions for the files accepted by prepare, not for the list passed
                        // to the success callback.
                        logInstallationVersions(successfullyInserted);
                        uploadListener.onSuccess(insertedFiles, executionType, postExecutionAction);
                    }

                    @Override
                    public void onFileUploaded(String name) {
                        uploadListener.onFileUploaded(name);
                    }

                    @Override
                    public void onGiveUp() {
                        uploadListener.onGiveUp();
                    }
                }, successfullyInserted, executionType, afterExecutionAction);
                uploader.upload();
            }
        });
    }

    /**
     * Checks for repetitive and partial repetitive uploads.
     * @return true if the current flow should stop
     */
    protected boolean handleRepetitiveUpload(List<FirmwareVersionInfo> currentFilesHashSet, Boolean upgradeFailed, ActivationStatus.StatusSnapshot status) {
        if (uploadingFiles != null && !uploadingFiles.isEmpty()) {
            if (currentFilesHashSet != null && currentFilesHashSet.size() < uploadingFiles.size()) {
                // Partial repetitive upload
                Bundle b = new Bundle();
                b.putStringArrayList("files", new ArrayList<>(FirmwareUtils.getFileNames(currentFilesHashSet)));
                analytics.logEvent("Partial_Repetitive_Upload", b);

                uploadingFiles = currentFilesHashSet;
                repetitiveUploadRetries = 0;
                AppLogger.logDebug("   Uploading files again (after partial success): " + currentFilesHashSet);
                return false;
            }

            if (!uploadingFiles.equals(currentFilesHashSet)) { //validate there are no changes from last uploading attempt
                AppLogger.logDebug("   Uploading files: " + currentFilesHashSet);
                uploadingFiles = currentFilesHashSet;
                repetitiveUploadRetries = 0;
                return false;
            }

            if (repetitiveUploadRetries < 1) {
                AppLogger.logDebug("    Repetitive upload detected: " + currentFilesHashSet + ", 'will retry shortly..");
                repetitiveUploadRetries++;
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Repetitive_Upload_Trying_To_Recover", new Bundle());
                scheduleStatusRefresh(30000);
                return true;
            }
            AppLogger.logError("    Repetitive upload detected: " + currentFilesHashSet + ", aborting upload..");

            List<String> fileNames = new ArrayList<>();
            for (FirmwareVersionInfo firmware: currentFilesHashSet) {
                fileNames.add(firmware.getTypeKey());
            }

            reportRepetitiveUpload(fileNames);

            onFailure(upgradeFailed, status);
            return true;
        }

        AppLogger.logDebug("   Uploading files: " + currentFilesHashSet);
        uploadingFiles = currentFilesHashSet;
        repetitiveUploadRetries = 0;
        return false;
    }

    /**
     * Returns true for any view-only session, even when nothing is launched because an exit was
     * already chosen. A failed upgrade with a VIEW_ONLY URL opens that link after the IDLE check.
     * Otherwise FailureActivity gets NOT_ACTIVATED when upgradeFailed is FALSE, and NOT_SUPPORTED
     * when it is null or no URL exists.
     */
    protected boolean handleViewOnlyMode(Boolean upgradeFailed, ActivationStatus.ActivationPhase state) {
        if (!LocaleProvider.getInstance().isViewOnly()) {
            return false;
        }

        DeviceIdentity.UrlPair url = DeviceIdentity.fetchUrl("VIEW_ONLY");
        AppLogger.logDebug("View Only URL: " + url.getQuery());
        if (!isFinishing() && !ready) {
            ready = true;
            if (upgradeFailed != null && upgradeFailed && url.hasQuery()) {
                if (handleViewOnlyModeNotIdle(state)) return true;

                handleLinkAction(url);
            } else {
                Intent intent = new Intent(this, FailureActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ON_FAILURE", (upgradeFailed != null && !upgradeFailed) ? "VIEW_ONLY_MODE_NOT_ACTIVATED" : "VIEW_ONLY_MODE_NOT_SUPPORTED");
                launchIntent(intent, false);
            }
        }
        return true;
    }

    protected void updateProcessingView(ActivationStatus.StatusSnapshot currentStatusResponse, ProcessUpdateTopView processUpdateTopView) {
        if (processUpdateTopView == null) {
            AppLogger.logDebug("processUpdateTopView null");
            return;
        }
        processUpdateTopView.setTitle(TranslationManager.getInstance().translate("API_Activator_Processing_Installing_Firmware"));
        FirmwareVersionInfo firmwareFile = currentStatusResponse.processingFile;
        // The missing-file case is only logged; the view still updates with type NONE.
        boolean displayText = !currentStatusResponse.fileStates.isEmpty() && firmwareFile != null && firmwareFile.getDeviceType() != ControllerType.NONE;
        if (!displayText) {
            AppLogger.logDebug("It seems like we started installing but we don't know which file.");
        }
        ControllerType controllerType = ControllerType.NONE;
        if (firmwareFile != null) {
            controllerType = firmwareFile.getDeviceType();
        }
        String controllerStatusText = ControllerGroup.getGroupText(ControllerGroup.getDeviceGroup(controllerType));
        if (TextUtils.isEmpty(controllerStatusText)) {
            processUpdateTopView.setCurrentlyInstallingItemVisible(false);
        } else {
            processUpdateTopView.setCurrentlyInstallingText(controllerStatusText);
        }
        setSupportMenuVisible(true);
        // An SMCU type shows indeterminate progress with no time text. Other types show
        // determinate progress out of 100 only when ControllerType.ShouldShowProgress allows it,
        // plus the time-left text.
        if (dialogManager != null && dialogManager.isSmcuFound(controllerType)) {
            processUpdateTopView.setIndeterminate(true);
            processUpdateTopView.setProgressDescriptiveText("");
        } else {
            if (ControllerType.ShouldShowProgress(controllerType)) {
                processUpdateTopView.setProgressState(false, currentStatusResponse.totalProgress, 100);
            } else {
                processUpdateTopView.setIndeterminate(true);
            }
            processUpdateTopView.setProgressDescriptiveText(ActivationStatus.getTimeLeftText(currentStatusResponse));
        }
    }

    /**
     * If any uploaded PORTIA file is version 4.19.0 or newer, the recovery delay becomes 120000 +
     * 40000 = 160000 ms. It stays at that value until resetStaticState or
     * setConnectivityRecoveryDelay changes it.
     */
    protected void updateTimeoutForPortia(List<FirmwareVersionInfo> uploadingFiles) {
        for (FirmwareVersionInfo firmware: uploadingFiles) {
            if (firmware.getDeviceType() == ControllerType.PORTIA && WifiUtils.compareVersions(firmware.getVersionString(), "4.19.0") >= 0) {
                connectivityRecoveryDelay = 120L * 1000 + 40 * 1000;
                AppLogger.logDebug("updateTimeOutIfNeededForNewPortia portia >= 4.19");
                break;
            }
        }
    }

    protected boolean isMandatoryApisRunning() {
        return upgradeDialogManager != null && upgradeDialogManager.isRunning();
    }

    protected boolean isUploadingServiceRunning() {
        return uploader != null && uploader.isUploading();
    }

    /**
     * Sets the time only when it is unset or the clock moved backwards, so it keeps the earliest
     * time since the last reset, not the newest.
     */
    public void updateLastCommunicationTime() {
        long currentTime = System.currentTimeMillis();
        if(lastCommunicationTime == null || currentTime < lastCommunicationTime) {
            lastCommunicationTime = currentTime;
        }
    }

    /**
     * Records the time of the first error since the last successful status.
     */
    public void markErrorOccurred() {
        long currentTime = System.currentTimeMillis();
        // Also resets the value if the clock moved back, which keeps the elapsed time from going
        // negative.
        if (errorStartTime == null || currentTime < errorStartTime) {
            errorStartTime = currentTime;
            AppLogger.logDebug("Error occurred..");
        }
    }

    /**
     * Will return true if we've been receiving the same status for too long.
     */
    public boolean isSameStatusTimedOut() {
        if(sameStatusStartTime != null) {
            Long currentTime = System.currentTimeMillis();
            long elapsedTime = sameStatusStartTime != null ? currentTime - sameStatusStartTime : 0;
            if (elapsedTime > sameStatusTimeout) {
                analytics.logEvent("Upgrade_Failed_Give_Up_Same_Status", new Bundle());
                WifiUtils.scheduleDefaultCrashReport("Processing Give Up -> Same Status for too long", "Processing Give Up -> Same Status for too long", "Processing Give Up -> Same Status for too long", "Processing Give Up -> Same Status for too long");
                return true;
            }
        }
        return false;
    }

    /**
     * Will return true if we've been unable to communicate with portia for too long.
     */
    public boolean isNoCommunicationTimedOut() {
        if(errorStartTime != null) {
            Long currentTime = System.currentTimeMillis();
            long elapsedTime = errorStartTime != null ? currentTime - errorStartTime : 0;
            if (elapsedTime > noCommunicationTimeout) {
                analytics.logEvent("Upgrade_Failed_Give_Up_No_Communication", new Bundle());
                WifiUtils.scheduleDefaultCrashReport("Processing Give Up -> Not communicating for too long", "Processing Give Up -> Not communicating for too long", "Processing Give Up -> Not communicating for too long", "Processing Give Up -> Not communicating for too long");
                return true;
            }
        }
        return false;
    }

    /**
     * Default phase hook only keeps polling; subclasses override it to act on the phase.
     */
    public void onActivationState(ActivationStatus.StatusSnapshot status) {
        refreshStatus(false);
    }

    /**
     * Order matters: the error is marked and a poll is scheduled first, then the
     * last-communication time is set if it is missing, so the reconnect check right after has a
     * reference time.
     */
    public synchronized void recoverFromNetworkLoss() {
        retryStatusOnError();
        updateLastCommunicationTime();
        reconnectIfFailingTooLong();
    }

    public void retryStatusOnError() {
        if(!isFinishing()) {
            // The first failure starts the no-communication window that refreshStatus checks right
            // after.
            markErrorOccurred(); //time measurement for connection timeout
            logErrorElapsedTime();
            refreshStatus(false);
        }
    }

    /**
     * With the support chat bot active, goes straight to data collection. An unknown activation
     * state is fetched from the device before choosing a screen; fetch errors and mismatches
     * continue with null, and a missing identity goes to the serial-validation failure.
     */
    protected void onFailure(Boolean isActivated, ActivationStatus.StatusSnapshot status) {
        AppLogger.logDebug("onFailure");
        if (SupportManager.getInstance().isChatBotShown()) {
            startCollectDataActivity();
        } else {
            if (isActivated == null) {
                PortiaManager.getInstance().fetchIdentity(new PortiaManager.IdentityCallback() {
                    @Override
                    public void onError(Throwable t) {
                        startRelevantScreenOnFailure(null, status);
                    }

                    @Override
                    public void onInvalidResponse() {
                        startRelevantScreenOnFailure(null, status);
                    }

                    @Override
                    public void onHttpError(int code) {
                        startRelevantScreenOnFailure(null, status);
                    }

                    @Override
                    public void onIdentityReady(app.cert.DeviceIdentity identity) {
                        startRelevantScreenOnFailure(identity.is_activated, status);
                    }

                    @Override
                    public void onIdentityMissing(app.cert.DeviceIdentity identity) {
                        onSerialValidationFailed(identity.serial_number);
                    }

                    @Override
                    public void onIdentityMismatch(app.cert.DeviceIdentity identity) {
                        startRelevantScreenOnFailure(null, status);
                    }
                });
            } else {
                startRelevantScreenOnFailure(isActivated, status);
            }
        }
    }

    /**
     * Errors 1 to 4 only retry through the error path. The fifth (count above 4) resets the
     * counter, shows an unknown-error toast and fails with an empty snapshot.
     */
    protected void onGeneralGetStatusError() {
        if(!isFinishing()) {
            if(++statusErrorCount > 4) {
                statusErrorCount = 0;
                AppLogger.logError("onGeneralGetStatusError: we entered an endless processing getStatus error loop..");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Endless Status Error Loop on the " + getScreenName()));
                MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Unknown_Error"), Toast.LENGTH_LONG);
                onFailure(null, new ActivationStatus.StatusSnapshot());
                return;
            } else {
                AppLogger.logDebug("Error: onGeneralGetStatusError, we will retry.");
                retryStatusOnError();
            }
        }
    }

    public void onIdleState(ActivationStatus.StatusSnapshot status) {
        refreshStatus(false);
    }

    /**
     * An idle phase ends any upgrade timing. The 21st idle dispatch since onCreate is treated as
     * an endless loop and fails. While an upload, sync or SMCU dialog is busy, this returns
     * without scheduling a poll.
     */
    protected void handleIdleState(ActivationStatus.StatusSnapshot response) {
        if(isFinishing()) return;

        isUpgrading = false;
        upgradeStartTime = null;
        if (++idleLoopCount > 20) {
            idleLoopCount = 0;
            AppLogger.logError("Error: Unknown error occurred which caused the " + getScreenName() + " to enter an endless idle loop..");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Error: Endless Loop On Idle State (" + getScreenName() + ")"));
            MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Unknown_Error"), Toast.LENGTH_LONG);
            onFailure(identityResponse.getDeviceStatus(), response);
        } else {
            if (isBusy()) {
                return;
            }
            onIdleState(response);
        }
    }

    public void onInstallingState(ActivationStatus.StatusSnapshot status) {
        refreshStatus(false);
    }

    public void onProcessingState(ActivationStatus.StatusSnapshot status) {
        refreshStatus(false);
    }

    /**
     * Reports the serial, records "0-00" separately to Crashlytics, shows a toast and leaves
     * through startScanScreenOnFailure.
     */
    protected void onSerialValidationFailed(String serial) {
        WifiUtils.reportInvalidSerial(serial);
        if (TextUtils.equals(serial, "0-00")) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Invalid serial 0-00"));
        }
        MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Activator_Serial_Validation_Failed"), Toast.LENGTH_LONG);
        startScanScreenOnFailure();
    }

    /**
     * An SE_BATTERY_SMCU file in progress clears the timer, so the same-status give-up never fires
     * during it. Otherwise the first identical status starts the window and later identical ones
     * keep it; a changed status clears it. Example: the same status for more than 10 minutes gives
     * up at the next refreshStatus.
     */
    private void updateSameStatusTimer(boolean statusSame, ActivationStatus.StatusSnapshot statusResponse) {
        //Disable SMCU timeout
        if (statusResponse != null) {
            FirmwareVersionInfo firmwareFile = statusResponse.processingFile;
            if (firmwareFile != null && firmwareFile.getDeviceType() == ControllerType.SE_BATTERY_SMCU) {
                sameStatusStartTime = null;
                return;
            }
        }

        if (statusSame) {
            if (sameStatusStartTime == null) {
                sameStatusStartTime = System.currentTimeMillis();
            }
            logSameStatusElapsedTime();
        } else {
            sameStatusStartTime = null;
        }
    }

    /**
     * Checks run in order: serial match, non-null snapshot and phase, then the central-upgrade
     * branches, which may leave the screen. Only after these does the response count as
     * communication. Duration tracking runs before identityResponse is replaced, the error timers
     * reset, and then the phase is dispatched.
     */
    public void onProcessingStatus(IdentityStatus response, boolean statusSame) {
        AppLogger.logDebug("Processing Status..");
        String serial = response.activationState.getStatusId();
        if (!TextUtils.isEmpty(serial) && !SetAppSession.isSerialMatching(serial)) {
            onSerialValidationFailed(serial);
            return;
        }

        ActivationStatus.StatusSnapshot statusResponse = response.activationState.getStatusSnapshot();
        if (statusResponse == null) {
            onGeneralGetStatusError();
            return;
        }

        ActivationStatus.ActivationPhase state = statusResponse.phase;
        if (state == null) {
            AppLogger.logDebug("Current state is null");
            onGeneralGetStatusError();
            return;
        }

        if (handleCentralUpgradeProcessing(state)) {
            return;
        }

        if (handleCentralUpgradeReceivingFiles(statusResponse.phase)) {
            return;
        }

        if (dialogManager != null) {
            dialogManager.checkBatteries(response);
        }
        onAddressChanged(response.activationState.getMeta());
        reportFirmwareInstallationDuration(statusResponse);
        if (statusErrorCount > 0) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Recovered from status general error"));
            statusErrorCount = 0;
        }
        updateSameStatusTimer(statusSame, statusResponse);
        resetErrorTime();
        identityResponse = response;
        dispatchProcessingState(statusResponse);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Resets per-instance counters and the static installation label, then queues an immediate
     * poll. An immediate poll from onStart replaces it because scheduleStatusRefresh removes the
     * pending one first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyFetchedActivationData();

        identityResponse = new IdentityStatus();
        idleLoopCount = 0;
        statusErrorCount = 0;
        retryCount = 0;
        installationLabel = null;
        installationStartTime = null;
        refreshStatus(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.logDebug("ProcessingBase: onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.logDebug("ProcessingBase: onResume");
        // On resume, a pending connection attempt flag is cleared through clearConnecting(false)
        // unless an exit was already chosen.
        if (!ready && WifiConnector.isAtLeastQ() && WifiConnector.getInstance().isConnecting()) {
            AppLogger.logDebug("initializing network requested field.");
            WifiConnector.getInstance().clearConnecting(false);
        }
    }

    /**
     * Order: a pending launch or invalid state leaves first, then the loop check, then an optional
     * skip to the scan screen, then busy work blocks restarting. Only after that is the Wi-Fi
     * callback registered and polling resumed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.logDebug("onStart " + getScreenName());
        if (pendingLaunch != null || openScanIfStateInvalid()) {
            return;
        }

        checkEndlessLoop();

        if (skipToScanScreen) {
            AppLogger.logDebug("skipping processing and going to scan screen");
            openScanScreen();
            return;
        }

        if (isBusy()) {
            return;
        }

        WifiConnector.getInstance().setListener(wifiCallback);
        onAddressChanged(ActivationStatus.getStatusMeta());
        if (shouldRefreshOnStart) {
            refreshStatus(true);
        }
    }

    /**
     * @return true if an upload, the mandatory apis initializer or the smcu dialog is in progress
     */
    protected boolean isBusy() {
        // True while an upload, the mandatory-APIs sync or an SMCU dialog is active; onStart and
        // handleIdleState then leave polling to that work.
        if (isUploadingServiceRunning()) {
            AppLogger.logDebug("UploadingService already running..");
            return true;
        }
        if (isMandatoryApisRunning()) {
            AppLogger.logDebug("PortiaMandatoryApisInitializer is running.. Skipping");
            return true;
        }
        if (dialogManager != null && dialogManager.isDialogShowing()) {
            AppLogger.logDebug("Smcu dialog is displaying.. skipping");
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        // Only the in-flight request is cancelled; a poll already queued on the handler still
        // runs, but fetchStatus does nothing while not resumed.
        super.onStop();
        AppLogger.logDebug("onStop " + getScreenName());
        cancelStatusCall();
    }

    /**
     * Reports elapsed whole seconds since recordInstallationStart with its label and, if known,
     * the Portia version, then clears both fields so each installation is reported once.
     */
    protected void reportInstallationDuration() {
        if (installationStartTime != null) {
            long elapsedTime = (System.currentTimeMillis() - installationStartTime) / 1000;
            AppLogger.logDebug("Installation Duration -> " + elapsedTime + " seconds (" + installationLabel + ")");
            Bundle params = new Bundle();
            params.putString("label", installationLabel);
            params.putLong("value", elapsedTime);
            Version version = DeviceIdentity.getPortiaVersion();
            if (version != null) {
                params.putString("portia_version", WifiUtils.formatVersion(version));
            }
            analytics.logEvent("Installation_Duration", params);
            installationLabel = null;
            installationStartTime = null;
        }
    }

    /**
     * Records the installation label and timestamp, so the installation duration can be reported later.
     */
    protected void recordInstallationStart(List<FirmwareVersionInfo> currentControllers) {
        //don't override existing data
        if (TextUtils.isEmpty(installationLabel)) {
            installationStartTime = System.currentTimeMillis();
            installationLabel = FirmwareUtils.joinLabels(currentControllers);
        }
    }

    /**
     * Returns true while the identity isn't ready, for up to 30 seconds from the first time it wasn't;
     * after that the incomplete response data should be used.
     */
    protected boolean shouldHandleNotReadyIdentity(boolean applicationThread, boolean needsFullIdentity) {
        if (applicationThread || needsFullIdentity) {
            notReadyStartTime = null;
            return false;
        }

        if (identityResponse.isPreCommissioning()) {
            notReadyStartTime = null;
            AppLogger.logDebug("shouldHandleNotReadyIdentity: Skipping when we're in precommissioning mode.");
            return false;
        }

        long currentTime = System.currentTimeMillis();
        if (notReadyStartTime == null || currentTime < notReadyStartTime) {
            notReadyStartTime = currentTime;
        }
        long elapsedTime = currentTime -  notReadyStartTime;
        AppLogger.logDebug("shouldHandleNotReadyIdentity: Time elapsed since first time identity is not ready: " + elapsedTime + " ms  (will use the incomplete response data after: 30000 ms)");
        if (elapsedTime > 30000L) {
            notReadyStartTime = null;
            return false;
        }
        return true;
    }

    public interface StatusReceiver {
        void onStatusReceived(Information status);
    }

    /**
     * Uses the same retry and disconnect actions as showSmcuDialogForFirmware, but asks the
     * handler for the status-based upgrading dialog; returns true if one is shown.
     */
    protected boolean showStatusDialog(ActivationStatus.StatusSnapshot status) {
        SmcuUpgradeHandler.UpgradeDialogListener listener = new SmcuUpgradeHandler.UpgradeDialogListener() {
            @Override
            public void retry() {
                refreshStatus(true);
            }

            @Override
            public void disconnect() {
                openScanScreenWithApOff(true);
            }
        };
        return dialogManager != null && dialogManager.handleUpgradingDialog(this, status, listener);
    }
}

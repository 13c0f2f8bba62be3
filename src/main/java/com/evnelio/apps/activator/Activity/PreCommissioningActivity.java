/*
 * Shows a processing screen for devices in strict mapping that are not yet in pre-commissioning
 * mode, with a progress bar that climbs on a timer rather than on real progress. Callers use the
 * static launchIfNeeded, which applies the same test that onIdleState later repeats. When the base
 * class reports the idle state and the test still holds, the pre-commissioning popup appears.
 * Closing it leads to handleDeviceMode, which either follows the pre-commissioning link or uploads
 * and runs the activation firmware for the session's part number; otherwise the processing screen
 * opens directly.
 */
package com.evnelio.apps.activator.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import activator.popup.DeviceIdentity;
import activator.popup.FirmwareVersionInfo;
import activator.popup.ActivationStatus;

import app.activation.FirmwareUploadTask;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;

import app.cert.Description;
import app.cert.Status2;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import activator.connection.FirmwareUtils;

import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import localization.TranslationManager;

import java.util.List;

public class PreCommissioningActivity extends ProcessingBaseActivity {
    /**
     * The running progress animation, or null once it has ended; kept so that a new start can
     * cancel the old run.
     */
    private ValueAnimator progressAnimator;
    private ProcessUpdateTopView processTopView;


    @Override
    protected String getScreenName() {
        return "PreCommissioning";
    }

    /**
     * Drives the bar from 0 to 90 in linear time, so this animation alone never fills the bar to
     * 100.
     */
    protected void startProgressAnimation(final ProgressBar progressBar) {
        // Cancel any earlier run so two animators never write to the same bar.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(0, 90);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A canceled run detaches its animator listeners, including the end handler that
                // clears progressAnimator.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onProgressEnd();
                // Clearing the field lets a later start treat the animator as gone.
                progressAnimator = null;
            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressBar != null) {
                    // The animated float is rounded to the nearest whole step; for example, 44.6
                    // becomes 45.
                    progressBar.setProgress(Math.round(((Float) animation.getAnimatedValue())));
                }
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());
        // 30 * 3000 is 90,000 ms, so the bar moves 90 steps in 90 seconds, one step per second.
        progressAnimator.setDuration(30 * 3000);
        progressAnimator.start();
    }

    @Override
    public void onIdleState(final ActivationStatus.StatusSnapshot snapshot) {
        // The same check, with the same values, as the processing screen's that opened this one:
        // in strict mapping, outside support, a device in pre-commissioning and not activated gets
        // the popup; otherwise the processing screen opens at once.
        if (shouldShowPreCommissioning(identityResponse.isPreCommissioning(), identityResponse.getDeviceStatus())) {
            showPreCommissioningPopup(new CompletionHandlerCallBack() {
                @Override
                public void completionHandler() {
                    handleDeviceMode(snapshot);
                }
            });
        } else {
            openProcessingScreen();
        }
    }

    private void showPreCommissioningPopup(final CompletionHandlerCallBack callback) {
        // Refresh on start is held off while the popup is up and restored only after dismissal,
        // once the callback has run.
        shouldRefreshOnStart = false;
        SetAppPopupConditions popupWrapper = new SetAppPopupConditions(
            null,
            CustomPopupScreenId.Processing_Screen_Pre_Commissioning,
            DeviceIdentity.cachedIdentity
        );
        // Besides continuing here, the popup can send the user to the scan screen with the access
        // point off or to the Wi-Fi search screen.
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(popupWrapper, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                callback.completionHandler();
                shouldRefreshOnStart = true;
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(false);
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }
        });

    }

    /**
     * Branches on the device's activation status; any mode other than the two pre-commissioning
     * ones is only logged.
     */
    private void handleDeviceMode(ActivationStatus.StatusSnapshot snapshot) {
        Status2.DeviceMode deviceMode = identityResponse.getActivationStatus();
        AppLogger.logDebug("handlePreCommissioningIfNecessary. DeviceMode:" + deviceMode.name());
        DeviceIdentity.UrlPair url;
        if (deviceMode == Status2.DeviceMode.PRE_COMMISSIONING_ACTIVATED) {
            analytics.logEvent("Pre_Commissioning_Activated", new Bundle());
            // An activated device gets the link stored under the PRE_COMMISSIONING key.
            url = DeviceIdentity.fetchUrl("PRE_COMMISSIONING");
            handleLinkAction(url);

        } else if (deviceMode == Status2.DeviceMode.PRE_COMMISSIONING_NOT_ACTIVATED) {
            analytics.logEvent("Pre_Commissioning_Not_Activated", new Bundle());
            String partNumber = SetAppSession.getInstance().getPartNumber();
            // Activation firmware is chosen by the part number held in the session.
            List<FirmwareVersionInfo> filesToUpload = FirmwareUtils.loadActivationFiles(partNumber);

            // When handleRepetitiveUpload returns true, nothing is uploaded here.
            if (handleRepetitiveUpload(filesToUpload, identityResponse.isPreCommissioning(), snapshot)) {
                return;
            } else {
                runDeviceSetup(filesToUpload);
            }
        }
    }

    // Only in strict mapping outside support mode, once the status is known and pre-commissioning is not active.
    private static boolean shouldShowPreCommissioning(boolean preCommissioningStatusKnown, Boolean inPreCommissioningMode) {
        // The null check comes before the negation, so a null mode returns false instead of
        // failing on unboxing.
        return MappingManager.strictMapping && !SupportManager.getInstance().isChatBotShown() && inPreCommissioningMode != null && !inPreCommissioningMode && preCommissioningStatusKnown;
    }

    /**
     * Returns true when it has started this screen from the given activity, and false when the
     * caller should carry on itself.
     */
    public static boolean launchIfNeeded(SetAppBaseActivity currentActivity, boolean preCommissioningStatusKnown, Boolean inPreCommissioningMode) {
        if (shouldShowPreCommissioning(preCommissioningStatusKnown, inPreCommissioningMode)) {
            currentActivity.launchIntentFinishing(new Intent(currentActivity, PreCommissioningActivity.class));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uploads the files and, on success, runs them with retries using the execution type and
     * post-execution action that the upload reports.
     */
    private void runDeviceSetup(List<FirmwareVersionInfo> filesToUpload) {
        uploadFirmwareFiles(filesToUpload, new FirmwareUploadTask.UploadListener() {
            @Override
            public void onSuccess(List<FirmwareVersionInfo> firmwareVersionInfoList, Description.ExecutionType executionType, Description.PostExecutionAction postExecutionAction) {
                executeWithRetry(firmwareVersionInfoList, executionType, postExecutionAction);
            }

            // The per-file and percentage callbacks are empty because the bar follows the timed
            // animation instead.
            @Override
            public void onFileUploaded(String name) {
            }

            @Override
            public void onProgress(int totalProgressPercent) {
            }


            @Override
            public void onGiveUp() {
                // A give-up after the activity has started finishing is ignored; otherwise the
                // failure report is posted to the handler rather than run inside the callback.
                if (!isFinishing()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportUpgradeFailure();
                        }
                    });
                }
            }
        });
    }

    /**
     * Back does nothing here, since super is not called, so the user cannot leave the screen this
     * way.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebug("- Starting PreCommissioning Activity -");
        setContentView(ResourceIdsSecondary.activity_process_update_2);
        setupViews();

    }

    private void setupViews() {
        processTopView = (ProcessUpdateTopView) findViewById(ResourceIdsPrimary.processing_top_view);
        // The bar is determinate so that the timed animation's values show; the installing-item
        // and percentage texts are hidden.
        processTopView.setIndeterminate(false);
        processTopView.setCurrentlyInstallingItemVisible(false);
        processTopView.setProgressTextVisible(false);
        processTopView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
        processTopView.setTitle(TranslationManager.getInstance().translate(TranslationManager.getInstance().translate("API_Activator_PreCommissioning_Processing_Text__MAX_60")));
        startProgressAnimation(processTopView.getProgressBar());
        setSupportMenuVisible(true);
    }

    private void onProgressEnd() {
    }
}

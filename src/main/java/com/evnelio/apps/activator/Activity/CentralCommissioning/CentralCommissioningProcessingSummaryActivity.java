/*
 * Shows the result screen after a follower device in central commissioning has been handled, and
 * routes the user onward. The outcome arrives as a ProcessingSummaryState extra keyed by the
 * enum's class name. That state picks the result text, the success or failure image, which blocks
 * stay visible and whether the next step is the leader or another follower. The counts come from
 * the CentralCommissioningHelper singleton, which the scan screen fills as serials are recorded.
 * Continuing either loads the leader's QR data into SetAppSession and starts the Wi-Fi search, or
 * goes back to the scan screen for the next follower.
 */
package com.evnelio.apps.activator.Activity.CentralCommissioning;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import activator.popup.DeviceIdentity;

import activator.connection.ActivatorState;

import app.activation.SetAppSession;

import app.resources.CentralCommissioningHelper;
import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.MessageDisplay;
import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

public class CentralCommissioningProcessingSummaryActivity extends SetAppBaseActivity {

    /**
     * Outcome passed in by the scan screen. There, SINGLE_SLAVE_SCAN_ONLY_SUCCESS is sent while
     * fewer serials are processed than there are followers, and FINISHED_LAST_SLAVE_SCAN_ONLY once
     * all are. FINISHED_NO_INDICATIONS comes from that screen's continue button.
     */
    public enum ProcessingSummaryState {
        SINGLE_SLAVE_SUCCESS,
        SINGLE_SLAVE_FAILURE,
        SINGLE_SLAVE_SCAN_ONLY_SUCCESS,
        FINISHED_LAST_SLAVE_FAILED,
        FINISHED_LAST_SLAVE_SUCCEEDED,
        FINISHED_LAST_SLAVE_SCAN_ONLY,
        FINISHED_NO_INDICATIONS,
    }

    @Override
    protected String getScreenName() {
        return "Central Commissioning Processing Summary";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.processingSummaryLayout);

        ActivatorState.getInstance().setActive(true);
        Intent intent = getIntent();
        // A missing extra leaves state null. Null matches no branch below, so it gets the failure
        // text and image and leads to the next follower rather than the leader.
        ProcessingSummaryState state = ((ProcessingSummaryState) intent.getSerializableExtra(ProcessingSummaryState.class.getName()));

        TextView title = findViewById(ResourceIdsPrimary.summaryTitle);
        title.setText(TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Summary_Title__MAX_130"));

        TextView resultsText = findViewById(ResourceIdsPrimary.resultsText);

        // Both success states share one message with the session's serial number, and the two
        // scan-only states share another. Every other state, the failures included, falls through
        // to the failure message.
        if (state == ProcessingSummaryState.SINGLE_SLAVE_SUCCESS || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SUCCEEDED) {
            resultsText.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Summary_Upload_Succeeded__MAX_120", SetAppSession.getInstance().getSerialNumber()));
        } else if (state == ProcessingSummaryState.SINGLE_SLAVE_SCAN_ONLY_SUCCESS || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SCAN_ONLY) {
            resultsText.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Summary_Scan_Completed__MAX_120", SetAppSession.getInstance().getSerialNumber()));
        } else {
            resultsText.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Summary_Upload_Failed__MAX_120", SetAppSession.getInstance().getSerialNumber()));
        }

        GifImageView imageView = findViewById(ResourceIdsPrimary.resultImage);
        // The success image is used for the two success states and the two scan-only states. For
        // example, FINISHED_LAST_SLAVE_FAILED or SINGLE_SLAVE_FAILURE gets the failure image.
        imageView.setImageResource(state == ProcessingSummaryState.SINGLE_SLAVE_SUCCESS || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SUCCEEDED || state == ProcessingSummaryState.SINGLE_SLAVE_SCAN_ONLY_SUCCESS || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SCAN_ONLY ? DrawableIds.successImage :  DrawableIds.failureImage);

        View footer = findViewById(ResourceIdsPrimary.footer);

        // With no per-device outcome there is no single device to report on, so the result text,
        // image and footer are hidden and only the totals remain.
        if (state == ProcessingSummaryState.FINISHED_NO_INDICATIONS) {
            resultsText.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }

        TextView processed = findViewById(ResourceIdsPrimary.completedText);
        // Shows processed followers against the expected follower count, for example 3 of 5.
        processed.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Completed__MAX_40",
                String.valueOf(CentralCommissioningHelper.getInstance().getProcessedSerials().size()),
                String.valueOf(CentralCommissioningHelper.getInstance().getSlaveCount())));

        TextView succeeded = findViewById(ResourceIdsPrimary.succeededText);
        succeeded.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Succeeded__MAX_70", String.valueOf(CentralCommissioningHelper.getInstance().getSucceededSerials().size())));
        // The succeeded line is hidden while no serial has succeeded.
        succeeded.setVisibility(CentralCommissioningHelper.getInstance().getSucceededSerials().size() > 0 ? View.VISIBLE : View.GONE);

        TextView failed = findViewById(ResourceIdsPrimary.failedText);
        failed.setVisibility(View.VISIBLE);
        // Failures are not stored but derived as processed minus succeeded; for example, 5
        // processed and 3 succeeded give 2.
        int failedCount = CentralCommissioningHelper.getInstance().getProcessedSerials().size() - CentralCommissioningHelper.getInstance().getSucceededSerials().size();
        failed.setText(TranslationManager.getInstance().formatText("API_Activator_CentralCommissioning_Failed__MAX_70", String.valueOf(failedCount)));
        // failures are shown only when there are any and the summary is not for a single successful follower
        boolean showFailed = failedCount > 0 && (state == ProcessingSummaryState.FINISHED_LAST_SLAVE_FAILED || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SUCCEEDED || state == ProcessingSummaryState.SINGLE_SLAVE_FAILURE || state == ProcessingSummaryState.FINISHED_NO_INDICATIONS || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SCAN_ONLY);
        // For example, SINGLE_SLAVE_SUCCESS with 2 earlier failures still hides the failed line.
        failed.setVisibility(showFailed ? View.VISIBLE : View.GONE);

        // Every FINISHED_* state sends the user to the leader. The single-follower states, and a
        // null state, send them back to scan the next follower.
        boolean goToLeader = state == ProcessingSummaryState.FINISHED_LAST_SLAVE_FAILED || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SUCCEEDED || state == ProcessingSummaryState.FINISHED_NO_INDICATIONS || state == ProcessingSummaryState.FINISHED_LAST_SLAVE_SCAN_ONLY;

        TextView newTitle = findViewById(ResourceIdsPrimary.nextStepText);
        newTitle.setText(goToLeader ? TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Summary_Go_To_Leader_Follower__MAX_140") : TranslationManager.getInstance().translate("API_Activator_CentralCommissioning_Summary_Go_To_Next_Follower__MAX_140"));

        Button next = findViewById(ResourceIdsPrimary.continueButton);
        next.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goToLeader) {
                    QRData masterQR = CentralCommissioningHelper.getInstance().getMasterQrData();
                    // The leader's QR data replaces the follower's in the session, so the
                    // connection that follows targets the leader.
                    SetAppSession.getInstance().setData(masterQR);

                    analytics.logEvent("CC_Go_To_Leader", new Bundle());
                    // The log shows the word null when no leader data is stored.
                    AppLogger.logDebug("connecting to master inverter: \n" + (masterQR != null ? masterQR.toString() : masterQR));

                    // Validity is checked on the data just stored. When that check fails, the
                    // commissioning state is cleared and the flow restarts from the regular scan
                    // screen instead of connecting.
                    if (SetAppSession.getInstance().isValidCredentials()) {
                        openSearchingWifiWithFlags(false, false);
                    } else {
                        AppLogger.logError("QR data stored is not valid, can't connect to master inverter");
                        MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
                        CentralCommissioningHelper.clearInstance();

                        openScanScreen();
                    }

                } else {
                    analytics.logEvent("CC_Go_To_Next", new Bundle());
                    Intent intent = new Intent(CentralCommissioningProcessingSummaryActivity.this, CentralCommissioningScanActivity.class);
                    // Relaunches the follower scan screen. Its onCreate moves straight on to the
                    // finished summary when every follower is already processed.
                    launchIntentFinishing(intent);
                }
            }
        });
        if (goToLeader) {
            // The completion popup is offered only when the follower round is over.
            showCompletionPopup();
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Asks CustomPopupManager to show any popup configured for the completed-commissioning screen
     * and the cached device identity. Its callbacks may open the scan screen or start the Wi-Fi
     * search, and dismissal hands the listener itself to CustomPopupCallbacks.onShow.
     */
    private void showCompletionPopup() {
        SetAppPopupConditions conditions = new SetAppPopupConditions(null, CustomPopupScreenId.Central_Commissioning_Completed_Screen, DeviceIdentity.cachedIdentity);

        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void startScanScreen() {
                openScanScreen();
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }

            @Override
            public void onDismiss() {
                CustomPopupCallbacks.onShow(this);
            }
        });
    }
}

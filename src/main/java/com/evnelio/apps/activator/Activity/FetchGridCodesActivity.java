/*
 * Keeps a progress screen up while country table (grid) codes are synced, then returns a result to
 * the activity that started it. onCreate hides the menu, prepares the progress view and starts the
 * sync. The completion callback is posted through the activity's handler before it finishes the
 * activity or builds a dialog. Success finishes with RESULT_OK. Failure shows a dialog whose retry
 * starts the sync again and whose other choice finishes with RESULT_CANCELED through
 * ScanAnotherDeviceTask.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.evnelio.apps.activator.Views.ProcessUpdateTopView;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.countryTableCode.CountryTableCodeManager;
import com.evnelio.kmmsharedmodule.countryTableCode.SyncErrors;

import activator.dialogs.MessageDialog;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class FetchGridCodesActivity extends SetAppBaseActivity {

    private ProcessUpdateTopView progressView;

    @Override
    protected String getScreenName() {
        return "Fetch Grid Codes";
    }

    /**
     * Back is swallowed, so the screen ends only on a successful sync or through a dialog choice.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.fetchGridCodesLayout);

        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(false);

        progressView = (ProcessUpdateTopView) findViewById(ResourceIdsPrimary.processUpdateView);
        setupProgressView();
        syncCountryTableCodes();
    }

    private void setupProgressView() {
        // The view is reset before the title and text are set, so no earlier progress state
        // carries over.
        progressView.reset();
        progressView.setTitle(TranslationManager.getInstance().translate("API_Activator_Fetching_FW_Updating_Firmware_Versions"));
        progressView.setProgressDescriptiveText(TranslationManager.getInstance().translate("API_Activator_Updating_Please_Wait"));
    }

    /**
     * Package-private and reentrant: onRetryClicked calls it again, and each new attempt creates a
     * fresh CountryTableCodeManager.
     */
    void syncCountryTableCodes() {
        new CountryTableCodeManager().sync(new CountryTableCodeManager.CountryTableCodeManagerInterface() {
            @Override
            public void onComplete(final SyncErrors errors) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null error object means success; any non-null SyncErrors shows the
                        // dialog, whatever it contains.
                        if (errors == null) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showGridDownloadDialog();
                        }
                    }
                });
            }
        }, null);
    }

    /**
     * The new sync starts before the dialog is dismissed; if it fails again, its own callback
     * shows a new dialog.
     */
    private void onRetryClicked(MessageDialog dialog) {
        syncCountryTableCodes();
        AppLogger.logDebug("FetchGridCodesActivity:  Dialog -> Retry");
        dialog.dismiss();
    }

    private void onScanAnotherClicked(MessageDialog dialog) {
        // Finishing is posted to the handler rather than done inline from the dialog callback.
        handler.post(new ScanAnotherDeviceTask(this));
        dialog.dismiss();
    }

    private void showGridDownloadDialog() {
        String title = TranslationManager.getInstance().translate("API_Activator_Download_Grid_Files_Dialog_Title");
        String body = TranslationManager.getInstance().translate("API_Activator_Download_Grid_Files_Dialog_Body");
        String tryAgain = TranslationManager.getInstance().translate("API_Activator_Download_Grid_Files_Dialog_Failure_Try_Again");
        String scanAnother = TranslationManager.getInstance().translate("API_Activator_Download_Grid_Files_Dialog_Failure_Scan_Another_Device");

        new MessageDialog.Builder(this)
                .setTitle(title).setBody(body)
                .setPrimaryText(tryAgain)
                .setSecondaryText(scanAnother)
                .setPrimaryButton(dialog -> onRetryClicked(dialog))
                .setSecondaryButton(dialog -> onScanAnotherClicked(dialog))
                .show();
    }

}

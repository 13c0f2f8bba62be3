/*
 * Blocks login when the session marks a Linux replacement with a hybrid part number and the
 * best-known country code is one of four listed codes. In that case it shows a single-button
 * dialog that sends the user back to the scan screen. blockIfRestrictedCountry makes the decision
 * and returns it. showCertificationBlockDialog shows the dialog, and the dialog field prevents a
 * second one while one is showing.
 */
package com.evnelio.apps.activator.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import localization.TranslationManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.common.utils.QrUtils;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;

import activator.dialogs.MessageDialog;

import app.activation.SetAppSession;

import app.resources.CurrentLocationManager;

public class RmaCertificationBlockHandler {

    /**
     * The last dialog shown; it is checked so repeated calls do not stack dialogs while one is
     * showing.
     */
    private MessageDialog dialog;

    /**
     * Primary-button action: dismisses the dialog passed to the click listener, then opens the
     * scan screen on the activity.
     */
    private static void dismissAndExit(final SetAppBaseActivity activity, final MessageDialog dialog) {
        dialog.dismiss();
        activity.openScanScreen();
    }

    private void showCertificationBlockDialog(final SetAppBaseActivity activity) {
        // A null or finishing activity gets no dialog, but the caller still reports the block.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                return;
            }
        }

        dialog = new MessageDialog.Builder(activity)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_Portia_Rma_Block_Countries_Without_Certification_Dialog_Title"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_Portia_Rma_Block_Countries_Without_Certification_Dialog_Body"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Portia_Rma_Block_Countries_Without_Certification_Dialog_Button"))
                .setPrimaryButton(new MessageDialog.OnClickListener() {
                    @Override
                    public void onClick(MessageDialog dialog) {
                        dismissAndExit(activity, dialog);
                    }
                }).show();

        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("RMA_Certification_Block_Dialog_Show", new Bundle());
    }

    /**
     * Returns true only when both session conditions hold and the country code matches. The
     * compare ignores case, so "jp" blocks like "JP". An empty or null code never matches, so an
     * unknown location does not block.
     */
    public boolean blockIfRestrictedCountry(final SetAppBaseActivity activity) {
        boolean blockAppLogin = false;
        if (SetAppSession.getInstance().isLinuxReplacement() && QrUtils.isHybridPartNumber(SetAppSession.getInstance().getPartNumber())) {
            final String countryCode = CurrentLocationManager.getInstance().getBestCountryCode();
            final List<String> blockCountryCodes = new ArrayList<>();
            blockCountryCodes.add("JP"); // Japan
            blockCountryCodes.add("TW"); // Taiwan

            blockCountryCodes.add("KP"); // North Korea
            blockCountryCodes.add("KR"); // South Korea

            for (String countryCodeToCheck : blockCountryCodes) {

                if (!TextUtils.isEmpty(countryCode) && countryCode.equalsIgnoreCase(countryCodeToCheck)) {
                    blockAppLogin = true;
                    // The dialog is shown on the first match, and the loop then stops.
                    showCertificationBlockDialog(activity);
                    break;
                }

            }

        }
        return blockAppLogin;
    }

}

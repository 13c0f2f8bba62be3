/*
 * Shows a one-time informational dialog about wire stripping length for matching inverter models.
 * It always reports completion through DismissCallback, so the caller's flow continues either way.
 * showIfNeeded checks view-only mode, an earlier display in this process, an empty model, the
 * persisted don't-show flag, a fixed calendar cutoff and a model pattern, in that order. It calls
 * onDismissed at once when any of these rules the dialog out. When the dialog is shown, the
 * checkbox stores the don't-show flag on every toggle, and the OK button dismisses the dialog
 * before calling onDismissed.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import activator.dialogs.MessageDialog;
import app.activation.DrawableIds;
import core.AppContext;
import localization.LocaleProvider;

public class StripingLengthDialog {

    /**
     * Static, so it is process-wide: it is cleared just before showing, which limits the dialog to
     * once per process across all instances.
     */
    private static boolean showStripingDialog = true;
    /**
     * Stored in ACTIVATOR_SHARED and written by the checkbox toggle, so the choice survives
     * restarts.
     */
    private final String doNotShowKey = "DIALOG_DO_NOT_SHOW_CHECKBOX";

    public interface DismissCallback {
        void onDismissed();
    }

    public void showIfNeeded(
        Context activity,
        String inverter,
        DismissCallback callback
    ) {

        // With no callback there is no way to resume the caller, so nothing is shown at all.
        if (callback == null) {
            // nothing to do here
            return;
        }
        
        if (LocaleProvider.getInstance().isViewOnly() || !showStripingDialog){
            callback.onDismissed();
            return;
        }

        if (TextUtils.isEmpty(inverter)){
            //dont show the popup
            callback.onDismissed();
            return;
        }

        SharedPreferences sharedPref = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE);
        boolean dontShow = sharedPref.getBoolean(doNotShowKey, false);
        if (dontShow) {
            // don't show the popup if the "don't show again" checkbox is checked
            callback.onDismissed();
            return;
        }

        boolean dueDatePassed = false;

        try{
            Date today = Calendar.getInstance().getTime();
            Calendar cal2 = Calendar.getInstance();
            // Only year, month and day are set, so the cutoff keeps the current time of day; once
            // today is after it, the dialog is never shown again.
            cal2.set(2022, 11, 31);
            Date strFirmVer = cal2.getTime();
            if(today.after(strFirmVer)){
                dueDatePassed = true;
            }
        }catch (Exception e){
            String message = "dueDatePassed : Striping length Dialog Exception: " + e.getMessage();
            AppLogger.logDebug(message);
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
        }
        if (dueDatePassed){
            callback.onDismissed();
            return;
        }

        //region model_regex = .?SE.*H-US.*B..4
        Pattern regexPattern = Pattern.compile(".?SE.*H-US.*B..4", Pattern.CASE_INSENSITIVE);
        // matches requires the whole model string to fit the pattern, ignoring case, not just a
        // substring.
        boolean isValidModel = regexPattern.matcher(inverter).matches();
        if (!isValidModel){
            callback.onDismissed();
            return;
        }

        // Cleared before the dialog is built, so a second call in this process skips it even if
        // this one never finishes.
        showStripingDialog = false;

        int drawableId = 0;
        String description = "";

        // Always true at this point, since non-matching models returned above.
        if (isValidModel) {
            drawableId = DrawableIds.stripingPopupImage;
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Show_Striping_PopUp_18mm", new Bundle());
            description = "EvneLio installation guides were recently updated with the correct wire stripping length for your inverter, which is 18mm (0.7\u201d) for both DC & AC wires.";
        }

        AppLogger.logDebug("Showing Striping Length Popup.");

        new MessageDialog.Builder(activity)
            .setHeaderImage(drawableId)
            .setShowAgainCheckBox("Don't show again", false)
            .setTitle("Updated Wire Stripping Lengths")
            .setBody(description)
            .setPrimaryText("OK, Got It")
            .setToggleCallback(new MessageDialog.ToggleCallback() {
                @Override
                public void onToggle(boolean isChecked) {
                    // Each toggle writes the current state, so unchecking the box puts the flag
                    // back to false.
                    AppLogger.logDebug("Striping Length, don't show again checkbox: " + isChecked);
                    SharedPreferences.Editor editor = AppContext.getInstance().getContext().getSharedPreferences("ACTIVATOR_SHARED", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(doNotShowKey, isChecked);
                    editor.apply();
                }
            })
            .setPrimaryButton(dialog -> dismissAndContinue(callback, dialog))
            .show();
    }
    /**
     * Dismisses before calling onDismissed, so the caller continues with the dialog already
     * closed.
     */
    private static void dismissAndContinue(DismissCallback callback, MessageDialog dialog) {
        AppLogger.logDebug("Striping Length dialog dismissed");
        dialog.dismiss();
        callback.onDismissed();
    }
}

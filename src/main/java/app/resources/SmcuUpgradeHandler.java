/*
 * Tracks the SMCU upgrade of one device session and shows each of its two blocking dialogs at most
 * once. handleStartedDialog looks for an SMCU file among those being uploaded, and
 * handleUpgradingDialog looks at the file the device reports processing. Both go through show,
 * which keeps a single dialog open at a time. A dialog's flag is set only when it was actually
 * shown, so a call refused because another dialog was open or the activity was finishing can
 * succeed later. checkBatteries separately turns on the series flow once any file state names an
 * SMCU with batteries. Nothing here resets that flag or the shown flags.
 */
package app.resources;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import activator.dialogs.MessageDialog;
import activator.popup.ActivationStatus;
import activator.popup.ControllerType;
import activator.popup.FirmwareVersionInfo;
import activator.popup.IdentityStatus;
import app.cert.Status2;
import localization.TranslationManager;

/**
 * The dialogs of an SE battery's SMCU upgrade: one when its file is sent to the device, one while
 * the device installs it. The user waits for the device (retry) or disconnects from it.
 */
public class SmcuUpgradeHandler {

    public interface UpgradeDialogListener {
        void retry();

        void disconnect();
    }

    /**
     * The last dialog shown; it is kept so that a second dialog isn't opened while this one is
     * showing.
     */
    private MessageDialog dialog;
    /**
     * True once the started dialog was actually shown; from then on handleStartedDialog returns
     * false.
     */
    private boolean startedShown;
    private boolean upgradingShown;
    /**
     * Once true it stays true for this handler's lifetime.
     */
    private boolean serialSmcuFlow;

    public boolean isSmcuFound(ControllerType controllerType) {
        return controllerType == ControllerType.SE_BATTERY_SMCU;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Batteries behind an SMCU are connected in series: more of them are added from the same
     * device rather than by activating another inverter.
     */
    public boolean isSerialSmcuFlow() {
        return serialSmcuFlow;
    }

    public void checkBatteries(IdentityStatus response) {
        // A missing response, activation state or snapshot leaves the flag as it was.
        ActivationStatus.StatusSnapshot snapshot = response == null || response.activationState == null
                ? null : response.activationState.getStatusSnapshot();
        if (snapshot == null || snapshot.fileStates == null) {
            return;
        }
        for (Map.Entry<String, Status2.FileState> entry : snapshot.fileStates.entrySet()) {
            Status2.FileState state = entry.getValue();
            // Compares with the device package's ControllerType, which is a different type from
            // the one isSmcuFound takes.
            if (state != null && state.controllerType == app.device.ControllerType.SE_BATTERY_SMCU && state.batteries != null) {
                serialSmcuFlow = true;
            }
        }
    }

    /**
     * Shown once, when the files sent to the device hold an SMCU upgrade.
     */
    public boolean handleStartedDialog(Activity activity, List<FirmwareVersionInfo> uploadingFiles, UpgradeDialogListener listener) {
        if (startedShown || uploadingFiles == null) {
            return false;
        }
        for (FirmwareVersionInfo file : uploadingFiles) {
            // The first SMCU file decides; the result is whether the dialog really opened.
            if (isSmcuFound(file.getDeviceType())) {
                startedShown = show(activity, "API_Activator_Smcu_Started_Dialog", listener);
                return startedShown;
            }
        }
        return false;
    }

    /**
     * Shown once, when the device reports that it is installing the SMCU.
     */
    public boolean handleUpgradingDialog(Activity activity, ActivationStatus.StatusSnapshot status, UpgradeDialogListener listener) {
        // Needs a processing file whose type is the SMCU; any other file, or no snapshot, leaves
        // the flag unset so a later status can still trigger the dialog.
        if (upgradingShown || status == null || status.processingFile == null || !isSmcuFound(status.processingFile.getDeviceType())) {
            return false;
        }
        upgradingShown = show(activity, "API_Activator_Smcu_Upgrading_Dialog", listener);
        return upgradingShown;
    }

    private boolean show(Activity activity, String key, UpgradeDialogListener listener) {
        // When the dialog is refused, the caller's flag stays false, so the same dialog is tried
        // again on a later call.
        if (activity == null || activity.isFinishing() || isDialogShowing()) {
            return false;
        }
        TranslationManager translations = TranslationManager.getInstance();
        // The texts come from the key plus a suffix. Example: "API_Activator_Smcu_Started_Dialog"
        // gives "API_Activator_Smcu_Started_Dialog_Title", "_Text", "_Primary" and "_Secondary".
        // The listener must not be null, because both buttons call it.
        dialog = new MessageDialog.Builder(activity)
                .setTitle(translations.translate(key + "_Title"))
                .setBody(translations.translate(key + "_Text"))
                .setPrimaryText(translations.translate(key + "_Primary"))
                .setPrimaryButton(d -> {
                    // The dialog is closed before the listener runs, so isDialogShowing is false
                    // again and the listener's work can open the next dialog.
                    d.dismiss();
                    listener.retry();
                })
                .setSecondaryText(translations.translate(key + "_Secondary"))
                .setSecondaryButton(d -> {
                    d.dismiss();
                    listener.disconnect();
                })
                .setCancelable(false)
                .show();
        return true;
    }
}

/*
 * Shows a single-button message that can't be cancelled, for a scanned code the app can't use. The
 * text is chosen by the kind of failure and translated when the message is shown. All four public
 * methods go through show, which logs the text key with the code. It then does nothing more when
 * the activity is gone or finishing; otherwise it calls the caller's callback only after the user
 * taps the button.
 */
package app.resources;

import android.app.Activity;

import activator.dialogs.MessageDialog;
import app.activation.SetAppSession;
import com.evnelio.common.utils.AppLogger;
import localization.TranslationManager;

/**
 * The messages a scan screen shows for a code it can't use; the screen scans again when the user
 * closes one.
 */
public class InvalidQrDialogs {

    /**
     * Called once the user has closed the message; the scan screen uses it to start scanning
     * again.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public static void showInvalidQrDialog(Activity activity, String code, DismissCallback callback) {
        show(activity, code, "API_Activator_Scan_2D_Invalid_QR_Dialog_Text__MAX_300", callback);
    }

    public static void showWrongStickerDialog(Activity activity, String code, DismissCallback callback) {
        show(activity, code, "API_Activator_Scan_Wrong_Sticker_Dialog_Text", callback);
    }

    public static void showUnsupportedBarcodeDialog(Activity activity, String code, DismissCallback callback) {
        show(activity, code, "API_Activator_Scan_Unsupported_Barcode_Dialog_Text", callback);
    }

    /**
     * A gateway's code and a code that is no device's each get their own text.
     */
    public static void showScanError(SetAppSession.ScanError error, Activity activity, String code, DismissCallback callback) {
        // Every ScanError other than WIRELESS_GATEWAY gets the invalid-QR text.
        show(activity, code, error == SetAppSession.ScanError.WIRELESS_GATEWAY
                ? "API_Activator_Scan_Wireless_Gateway_Dialog_Text" : "API_Activator_Scan_2D_Invalid_QR_Dialog_Text__MAX_300", callback);
    }

    private static void show(Activity activity, String code, String textKey, DismissCallback callback) {
        AppLogger.logDebug("InvalidQrDialogs: " + textKey + " for " + code);
        // When skipped here, the callback is never called, so a screen waiting on it doesn't scan
        // again.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog can't be cancelled, so the back key or a tap outside can't close it and skip
        // the callback.
        new MessageDialog.Builder(activity)
                .setBody(TranslationManager.getInstance().translate(textKey))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Scan_2D_Invalid_QR_Dialog_Button__MAX_40"))
                .setPrimaryButton(dialog -> {
                    // The dialog is closed before the callback runs, so scanning starts again with
                    // no message open.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }
}

/*
 * Runs the screen that reads a second, DataMatrix code for a replacement flow, using QR data the
 * launching intent passes under "QR_DATA". onCreate reads that data and returns to the scan screen
 * if it is absent; otherwise it wires the views and starts the ScanSerialView, which reports
 * results to onScanResult. A scan is accepted only if it is DataMatrix, updates the session
 * through SetAppSession.updateFromBarcode, maps to a known feature (unless suppressFinish is set)
 * and leaves valid credentials; acceptance sets ready and opens the Wi-Fi search. A rejected code
 * shows a dialog whose button restarts scanning and opens the helper sheet, while the more-options
 * link hands the same QR data to manual entry.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;

import activator.connection.WifiUtils;
import activator.dialogs.MessageDialog;
import app.activation.DrawableIds;
import app.activation.MappingManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import com.evnelio.common.R;
import com.evnelio.common.models.BottomSheetPageData;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.PagerBottomSheet;
import com.evnelio.setapp_lib.Views.ScanSerialView;
import localization.MessageDisplay;
import localization.TranslationManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ScanPortiaReplacement2DActivity extends SetAppBaseActivity implements scan.ScanListener {
	private TextView titleView;
	private TextView helpTextView;
    private TextView moreOptionsView;
	private LinearLayout scanFrameLayout;
	private ScanSerialView scanSerialView;
	private PagerBottomSheet serialHelperSheet;
    private QRData qrData;

	@Override
	protected String getScreenName() {
		return "Scan 2D Serial";
	}

	@Override
	public synchronized void onScanResult(String content, BarcodeFormat format) {
        // After a successful scan sets ready, any later results are dropped, as are empty
        // payloads; synchronized stops two callbacks from passing this check together.
        if (ready || TextUtils.isEmpty(content)) {
			return;
		}

        // The scanner decodes QR codes too, so a QR code is rejected here, and because of the
        // short-circuit updateFromBarcode runs only for DataMatrix content.
        if (format != BarcodeFormat.DATA_MATRIX ||
                !SetAppSession.updateFromBarcode(SetAppSession.ReplacementMode.SETAPP, qrData, content)) {
            showInvalidBarcodeDialog(content);
            return;
        }

		// An unmapped part gets a toast and a fresh scan rather than the invalid-barcode dialog;
		// suppressFinish skips this check entirely.
		if (!suppressFinish && !MappingManager.getInstance().isCurrentFeatureMapped()) {
			String error = TranslationManager.getInstance().translate("API_Activator_Unknown_Part_Number");
			AppLogger.logError("Error:" + error);
			MessageDisplay.getInstance().showMessage(error, Toast.LENGTH_LONG);
            restartScanning();
			return;
		}

		// The uppercased serial from the freshly updated session becomes the logging user id.
		AppLogger.setCurrentUserId(SetAppSession.getInstance().getSerialNumber().toUpperCase());
		AppLogger.logDebug("scanned data matrix successfully, we can proceed.");
		// A barcode that parsed but left invalid credentials is handled like an unreadable one.
		if (SetAppSession.getInstance().isValidCredentials()) {
			Bundle params = new Bundle();
			analytics.logEvent("Portia_Rma_Qr_Scanned_Succeeded", params);
			// ready is set before navigating, so results still queued in the scanner are ignored.
			ready = true;
			openSearchingWifiWithFlags(false, false);
		} else {
			showInvalidBarcodeDialog(content);
		}
	}

    public void onScanRetry() {
        restartScanning();
    }

	@Override
	protected void updateStatusText() {
		super.updateStatusText();
		if (titleView != null) {
			titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_2D_Title__MAX_40"));
		}
		updateHelpText();
        if (moreOptionsView != null) {
            moreOptionsView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_2D_More_Options_Text__MAX_50"));
        }
	}

	/**
	 * Sets the plain instructions first, so when the chat bot is shown that text stays as is.
	 * Otherwise the help phrase is appended after a space and made clickable, e.g. instructions of
	 * 13 characters give linkStart 14 and the span runs from there to the end.
	 */
	private void updateHelpText() {
		if (helpTextView != null) {
			String instructionsText = TranslationManager.getInstance().translate("API_Activator_Scan_2D_Text__MAX_300");
            helpTextView.setText(instructionsText);

			if (SupportManager.getInstance().isChatBotShown()) {
				return;
			}

			instructionsText += " ";
			int linkStart = instructionsText.length();

			String helpText = TranslationManager.getInstance().translate("API_Activator_Scan_Serial_Help_Text");
			instructionsText += helpText;
			Spannable helpSpannable = new SpannableString(instructionsText);
			ClickableSpan serialHelpClickableLink = new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					showSerialHelper();
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Uses the theme link colour but drops the underline.
					ds.setColor(ds.linkColor);
					ds.setUnderlineText(false);
				}
			};

			helpSpannable.setSpan(serialHelpClickableLink, linkStart, instructionsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            helpTextView.setText(helpSpannable);
			helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
			// A transparent highlight hides the tap flash that LinkMovementMethod would draw.
			helpTextView.setHighlightColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_scan_portia_replacement_2d);
        getMenuController().setAboutMenuItem(true);
        getMenuController().setSettingsMenuItem(true);

		final Intent intent = this.getIntent();
        qrData = (QRData) intent.getSerializableExtra("QR_DATA");
		// Without QR data the flow cannot continue; the early return skips all view setup, which
		// is why later callbacks null-check the view fields.
		if (qrData == null) {
            String errorMsg = "Linux replacement portia RMA -> initial qr is missing.";
			AppLogger.logError(errorMsg);
			FirebaseCrashlytics.getInstance().recordException(new Exception(errorMsg));

			MessageDisplay.getInstance()
					.showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), Toast.LENGTH_LONG);
			openScanScreen();
			return;
		}

		setMenuButtonVisible(true);

        titleView = findViewById(ResourceIdsPrimary.scan_2d_title);
        helpTextView = findViewById(ResourceIdsPrimary.scan_2d_text);
        moreOptionsView = findViewById(ResourceIdsPrimary.more_options);
        moreOptionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on tap so repeated taps cannot launch manual entry twice; onStart
                // re-enables it when the user comes back.
                moreOptionsView.setEnabled(false);
                final Intent intent = new Intent(ScanPortiaReplacement2DActivity.this, Enter2DDetailsManually.class);
                intent.putExtra("QR_DATA", qrData);
                launchIntent(intent, false);
            }
        });

		scanFrameLayout = findViewById(ResourceIdsPrimary.scan_frame_layout);

        scanSerialView = findViewById(ResourceIdsPrimary.scan_serial_view);
        // Both formats are decoded so that a QR code can be caught and reported as the wrong
        // sticker instead of being silently ignored.
        scanSerialView.setupCapture(this, intent, savedInstanceState, this, Arrays.asList(
                BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX
        ));
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The scanner view keeps its own state in the same bundle it received in setupCapture.
        super.onSaveInstanceState(outState);
        if (scanSerialView != null) {
            scanSerialView.saveState(outState);
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
        if (moreOptionsView != null) {
            moreOptionsView.setEnabled(true);
        }
        updateStatusText();
	}

    @Override
	protected void onResume() {
		super.onResume();
        // Scanning restarts on resume only when requestWifiPermissions returns true.
        if (WifiUtils.requestWifiPermissions(this)) {
            restartScanning();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (scanSerialView != null) {
            scanSerialView.pause();
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanSerialView != null) {
            scanSerialView.destroy();
        }
    }

    /**
     * Dismisses first, then resumes scanning, then shows the helper so the user sees what to scan
     * while the camera runs again.
     */
    private void onInvalidBarcodeDismissed(MessageDialog dialog) {
        dialog.dismiss();
        restartScanning();
        showSerialHelper();
    }

    private void restartScanning() {
        if (scanSerialView != null) {
            scanSerialView.restartScan();
        }
    }

    private void showInvalidBarcodeDialog(String content) {
        // The raw content is logged and sent with the Scan_Wrong_Sticker event to record what was
        // actually scanned.
        AppLogger.logError("onScanningInvalidBarcode: " + content);
        Bundle params = new Bundle();
        params.putString("label", content);
        analytics.logEvent("Scan_Wrong_Sticker", params);

        new MessageDialog.Builder(this)
                .setTitle(TranslationManager.getInstance().translate("API_Activator_Scan_2D_Invalid_QR_Dialog_Title__MAX_40"))
                .setBody(TranslationManager.getInstance().translate("API_Activator_Scan_2D_Invalid_QR_Dialog_Text__MAX_300"))
                .setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Scan_2D_Invalid_QR_Dialog_Button__MAX_40"))
                .setPrimaryButton(v -> onInvalidBarcodeDismissed(v))
                .show();
    }

    public void showSerialHelper() {
		// Dismissing any previous sheet keeps at most one helper open when it is reopened.
		if (serialHelperSheet != null) {
			serialHelperSheet.dismiss();
		}

		ArrayList<BottomSheetPageData> pages = new ArrayList<>();
		pages.add(new BottomSheetPageData(TranslationManager.getInstance().translate("API_Show_Me_What_To_Scan_2D_Matrix__MAX_40"), DrawableIds.scan_2d_matrix_help));

		// Sheet offset is the frame height minus the help text's bottom minus 50 pixels, e.g. 1600
		// - 400 - 50 = 1150.
		int halfScreenOffset = scanFrameLayout.getHeight() - helpTextView.getBottom() - 50;
		serialHelperSheet = PagerBottomSheet.newInstanceWithCloseImage(halfScreenOffset, pages, R.drawable.ic_close_blue);
		serialHelperSheet.show(getSupportFragmentManager(), "serial_helper_dialog_fragment");
	}
}

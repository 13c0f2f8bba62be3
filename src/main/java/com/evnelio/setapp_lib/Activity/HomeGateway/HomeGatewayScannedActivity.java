/*
 * Confirms a scanned or manually entered gateway or repeater and lets the user move on. onCreate
 * reads the manual flag, the GatewayType and the HomeGatewayData from the intent, shows the serial
 * number and SSID when present, and offers a configured custom popup. Continue on a gateway opens
 * the scanner for a repeater. On a repeater it either asks to conclude scanning, when the manager
 * reports a single repeater, or starts the gateway connection. Buttons disabled on tap come back
 * on start, on activity results and when the back dialog is cancelled. Back with device data asks
 * for confirmation and removes the device from the manager before leaving.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import java.util.Locale;

import app.activation.DrawableIds;
import app.activation.LayoutIds;
import app.activation.ViewIds;

import activator.dialogs.MessageDialog;
import activator.popup.DeviceIdentity;
import activator.popup.HomeGatewayData;
import activator.popup.HomeGatewayManager;
import activator.popup.HomeGatewayManager.GatewayType;
import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

public class HomeGatewayScannedActivity extends BaseHomeGatewayActivity {

    /**
     * Read from the intent extra keyed by GatewayType's class name; if it is missing it stays
     * null, which the title and screen name treat as the repeater case.
     */
    private GatewayType connectionType;
	/**
	 * Cleared after the back dialog removes the device from the manager, so the next back press
	 * leaves without asking again.
	 */
	private HomeGatewayData deviceData;
	private boolean manualMode;
	/**
	 * Set when a scan screen is started and reset in onStart, so at most one scan screen starts
	 * per visit.
	 */
	private boolean screenLaunched;
	private Button scanAnotherButton;
	private Button continueButton;
	private TextView titleText;
	private TextView serialNumberText;
	private TextView ssidText;
	private GifImageView deviceImage;
	private MessageDialog messageDialog;

	/**
	 * Order matters: the device is removed and deviceData cleared before onBackPressed, otherwise
	 * onBackPressed would show this dialog again instead of leaving.
	 */
	private void onBackDialogConfirmed(MessageDialog dialog)
	{
		dialog.dismiss();
		Bundle b = new Bundle();
		b.putString("label", connectionType.name());
		analytics.logEvent("Action_Back_Dialog_Approval", b);
		HomeGatewayManager.getInstance().removeDevice(connectionType, deviceData);
		deviceData = null;
		onBackPressed();
	}

	/**
	 * Reached when the dialog is cancelled, including through its secondary button, and re-enables
	 * the buttons a tap may have disabled.
	 */
	private void onBackDialogCancelled(DialogInterface dialog)
	{
		Bundle b = new Bundle();
		b.putString("label", connectionType.name());
		analytics.logEvent("Action_Back_Dialog_Cancel", b);
		enableButtons();
	}

	private void showBackDialog()
	{
	    // Dismisses a dialog still on screen so repeated back presses never stack two dialogs.
	    if (messageDialog != null && messageDialog.isShowing())
        {
            messageDialog.dismiss();
        }

		messageDialog = new MessageDialog.Builder(this)
			.setTitle(TranslationManager.getInstance().translate("API_Activator_Gateway_Dialog_Title_Are_You_Sure__MAX_40"))
			.setBody(TranslationManager.getInstance().translate("API_Activator_Gateway_Scanned_Back_Dialog_Body"))
			.setPrimaryText(TranslationManager.getInstance().translate("API_Activator_Continue"))
			.setSecondaryText(TranslationManager.getInstance().translate("API_Cancel"))
			.setPrimaryButton(dialog -> onBackDialogConfirmed(dialog))
			.setSecondaryButton(dialog -> dialog.cancel())
			.show();

		// Attached after show(); the secondary button's cancel() reaches onBackDialogCancelled
		// through this listener.
		messageDialog.setOnCancelListener(dialogInterface -> onBackDialogCancelled(dialogInterface));
	}

	private void showCustomPopup()
	{
		String screenType = CustomPopupScreenId.Gateway_Scanned_Screen_Gateway;

		// Only REPEATER selects the repeater popup screen; GATEWAY and a null type both use the
		// gateway one.
		if (connectionType != null && connectionType == GatewayType.REPEATER)
		{
			screenType = CustomPopupScreenId.Gateway_Scanned_Screen_Repeater;
		}

		final SetAppPopupConditions conditions = new SetAppPopupConditions( null, screenType, DeviceIdentity.cachedIdentity);

		CustomPopupManager.getInstance().showCustomPopUpIfNeeded(conditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
			@Override
			public void startWiFiConnection() {
				if (navigationCallback != null)
					navigationCallback.startWiFiConnection();
			}

            @Override
            public void startScanScreen() {
                if (navigationCallback != null)
                    navigationCallback.startScanScreen();
            }

			@Override
			public void onDismiss() {
				CustomPopupCallbacks.onShow(this);
			}
		});
	}

	private void launchScanScreen(GatewayType gatewayType)
	{
		// Guards against starting the scan screen more than once
		if (isFinishing() || screenLaunched)
			return;

		// Set before startActivity so a second tap before this screen stops returns early above.
		screenLaunched = true;
		Intent intent = new Intent(this, ScanHomeGatewayActivity.class);
		intent.putExtra(GatewayType.class.getName(), gatewayType);
		startActivity(intent);
	}

	private boolean canScanAnotherRepeater()
	{
		// True only for a repeater when the manager reports a single repeater; a GATEWAY type
		// gives false whatever the repeater count.
		return connectionType == GatewayType.REPEATER && HomeGatewayManager.getInstance().hasSingleRepeater();
	}

	@Override
	protected String getScreenName()
	{
		// Any type other than GATEWAY, including null, is reported as the repeater screen.
		return (connectionType == GatewayType.GATEWAY) ? "Gateway Scanned" : "Repeater Scanned";
	}

	@Override
	protected void updateStatusText()
	{
		super.updateStatusText();
		// Manual entry and scanning use different title keys, each picked per type with the same
		// gateway-or-repeater rule.
		if (manualMode)
		{
			titleText.setText(TranslationManager.getInstance().translate(connectionType == GatewayType.GATEWAY ? "API_Activator_Gateway_Entered_Manually_Title__MAX_40" : "API_Activator_Repeater_Entered_Manually_Title__MAX_40"));
		}
		else
		{
			titleText.setText(TranslationManager.getInstance().translate(connectionType == GatewayType.GATEWAY ? "API_Activator_Gateway_Scanned__MAX_40" : "API_Activator_Repeater_Scanned__MAX_40"));
		}
		continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
		// The scan-another button is GONE unless canScanAnotherRepeater holds, so a gateway screen
		// never shows it.
		scanAnotherButton.setVisibility(canScanAnotherRepeater() ? View.VISIBLE : View.GONE);
		scanAnotherButton.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Another_Repeater__MAX_30"));
	}

	@Override
	protected void enableButtons()
	{
		// Either button may still be null if this runs before onCreate finds the views; null
		// buttons are skipped.
		if (continueButton != null)
			continueButton.setEnabled(true);
		if (scanAnotherButton != null)
		    scanAnotherButton.setEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning with a result re-enables buttons disabled by the tap that left this screen.
		enableButtons();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		enableButtons();
		// Cleared each time the screen becomes visible again so a new scan screen can be started.
		screenLaunched = false;
		updateStatusText();
	}

	@Override
	public void onBackPressed() {
		// Without device data there is nothing to discard, so back leaves directly.
		if (deviceData != null)
			showBackDialog();
		else
			super.onBackPressed();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds.gatewayScanned);
	    super.onCreate(savedInstanceState);

	    titleText = findViewById(ViewIds.scannedTitle);
        continueButton = findViewById(ViewIds.continueButton);
	    scanAnotherButton = findViewById(ViewIds.scanAnotherButton);
		serialNumberText = findViewById(ViewIds.serialNumberText);
		ssidText = findViewById(ViewIds.ssidText);
		deviceImage = findViewById(ViewIds.deviceImage);

        Intent intent = getIntent();
		if (intent != null)
		{
			manualMode = intent.getBooleanExtra("ARG_MANUAL_MODE", false);
			connectionType = (GatewayType)intent.getSerializableExtra(GatewayType.class.getName());
			deviceData = (HomeGatewayData)intent.getSerializableExtra("ARG_DEVICE_DATA");
			if (deviceData != null)
			{
				// Each line is hidden when its value is empty, but its text is still set; for
				// example, a null serial number gives the text "SN: null", which stays hidden.
				serialNumberText.setVisibility(TextUtils.isEmpty(deviceData.serialNumber) ? View.GONE : View.VISIBLE);
				serialNumberText.setText(String.format(Locale.getDefault(), "SN: %s", deviceData.serialNumber));
				ssidText.setVisibility(TextUtils.isEmpty(deviceData.ssid) ? View.GONE : View.VISIBLE);
				ssidText.setText(String.format(Locale.getDefault(), "SSID: %s", deviceData.ssid));
			    // The scanned-device image is set only when device data arrived.
			    deviceImage.setImageResource(DrawableIds.deviceScanned);
			}
		}


		scanAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AppLogger.logDebug("Scan Another Repeater Button pressed.");
                Bundle b = new Bundle();
                analytics.logEvent("Action_Scan_Another_Repeater", b);
                scanAnotherButton.setEnabled(false);
                // launchScanScreen ignores this tap if a scan screen was already started or the
                // activity is finishing.
                launchScanScreen(GatewayType.REPEATER);
            }

        });

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppLogger.logDebug("Continue Button pressed.");
                Bundle b = new Bundle();
                b.putString("label", connectionType.name());
                analytics.logEvent("Action_Continue_After_Device_Scanned", b);
                continueButton.setEnabled(false);
                // Repeater: with a single repeater so far, ask whether to finish scanning,
                // otherwise connect. Gateway: go on to scan a repeater.
                if (connectionType == GatewayType.REPEATER)
                {
                    if (canScanAnotherRepeater())
                        showConcludeScanDialog();
                    else
                        startGatewayConnection();
                }
                else
                {
                    launchScanScreen(GatewayType.REPEATER);
                }
            }
        });

		// The popup is offered last, after the views are filled from the intent.
		showCustomPopup();
    }
}

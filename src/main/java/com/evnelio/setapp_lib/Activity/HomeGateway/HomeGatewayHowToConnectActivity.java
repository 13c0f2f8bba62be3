/*
 * Shows the instructions screen before the home gateway scan. On create it finds its views, reads
 * the scan mode from HomeGatewayManager and offers a configured custom popup. On each start it
 * re-enables the OK button and refills the texts. HOME_GATEWAY mode picks the gateway-only
 * instructions, and any other mode picks the gateway-and-repeaters ones. OK opens
 * ScanHomeGatewayActivity for a gateway.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activation.LayoutIds;
import app.activation.ViewIds;

import activator.popup.DeviceIdentity;
import activator.popup.HomeGatewayManager;
import activator.popup.HomeGatewayManager.GatewayType;
import activator.popup.HomeGatewayManager.ScanMode;

import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import localization.TranslationManager;

public class HomeGatewayHowToConnectActivity extends BaseHomeGatewayActivity {

	/**
	 * Stays HOME_GATEWAY until onCreate reads the manager's scan mode; it only selects which
	 * instruction texts applyTexts shows.
	 */
	private ScanMode gatewayType = ScanMode.HOME_GATEWAY;

	private TextView titleText;
	private TextView instructionText1;
	private TextView instructionText2;

	public Button nextButton;



	/**
	 * The title and button always get the same keys; both instruction lines switch on whether
	 * scanMode is HOME_GATEWAY.
	 */
	public static void applyTexts(ScanMode scanMode, Button nextButton, TextView titleText, TextView instructionText1, TextView instructionText2)
	{
		nextButton.setText(TranslationManager.getInstance().translate("API_Dialog_OK"));
		titleText.setText(TranslationManager.getInstance().translate("API_Activator_Gateway_How_To_Connect__MAX_40"));

		instructionText1.setText(scanMode == ScanMode.HOME_GATEWAY ? TranslationManager.getInstance().translate("API_Activator_Gateway_How_To_Connect_Text_1") :
				TranslationManager.getInstance().translate("API_Activator_Gateway_And_Repeaters_How_To_Connect_Text_1"));
		instructionText2.setText(scanMode == ScanMode.HOME_GATEWAY ? TranslationManager.getInstance().translate("API_Activator_Gateway_How_To_Connect_Text_2") :
				TranslationManager.getInstance().translate("API_Activator_Gateway_And_Repeaters_How_To_Connect_Text_2"));
	}

	private void showInstructionPopup() {
		// The popup is matched against the gateway instruction screen id and the cached device
		// identity, with the first argument left null.
		final SetAppPopupConditions conditions = new SetAppPopupConditions( null, CustomPopupScreenId.Gateway_Instruction_Screen, DeviceIdentity.cachedIdentity);

		// The popup's navigation actions are dropped when no navigationCallback is set.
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

	@Override
	protected String getScreenName() {
		return "Gateway How To Connect";
	}

	@Override
	protected void updateStatusText()
	{
		super.updateStatusText();
		// Runs after the base class update, so this screen's own texts are applied last.
		applyTexts(gatewayType, nextButton, titleText, instructionText1, instructionText2);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
    }

	@Override
	protected void onStart()
	{
		super.onStart();
		// Re-enables the button that onClick disabled, so returning from the scan screen lets the
		// user continue again.
		nextButton.setEnabled(true);
		updateStatusText();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(LayoutIds.howToConnect);
		super.onCreate(savedInstanceState);
		titleText = findViewById(ViewIds.title);
		instructionText1 = findViewById(ViewIds.text1);
		instructionText2 = findViewById(ViewIds.text2);
		nextButton = findViewById(ViewIds.okButton);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled first so a double tap cannot start two scan screens; onStart enables it
				// again.
				nextButton.setEnabled(false);
				Intent intent = new Intent(HomeGatewayHowToConnectActivity.this, ScanHomeGatewayActivity.class);
				// The extra is keyed by the enum's class name, and GATEWAY is sent whatever the
				// scan mode is.
				intent.putExtra(GatewayType.class.getName(), GatewayType.GATEWAY);
				startActivity(intent);
			}
		});

		if (getIntent() != null)
		{
			// The scan mode comes from the shared HomeGatewayManager, not from the intent's
			// extras; the intent check only gates the read.
			gatewayType = HomeGatewayManager.getInstance().getScanMode();
		}
		showInstructionPopup();
	}
}

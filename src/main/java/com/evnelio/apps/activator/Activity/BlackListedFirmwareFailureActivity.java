/*
 * Shows one of two blacklisted-firmware failure screens, chosen by the FailureReason extra. The
 * BlackList map from BLACK_LIST_MAP feeds the analytics label and, on upgrade failure, the list of
 * affected versions in the message. An upgrade failure offers a retry that reopens
 * ProcessingActivity with FLAG_ACTIVITY_CLEAR_TOP; a missing replacement offers a firmware update
 * through FetchingFirmwareActivity. A second button is always wired to the scan screen, and
 * onStart re-enables the action button that each click handler disables.
 */
package com.evnelio.apps.activator.Activity;

import app.resources.BlackList;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;

import localization.TranslationManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class BlackListedFirmwareFailureActivity extends SetAppBaseActivity {

	/**
	 * Logs the failure with the map's text and fills the message with the map's display list
	 * joined by ", ", so two entries become one comma-separated string. It then turns the action
	 * button into a retry.
	 */
	private void showRetryFailure() {

		Bundle bundle = new Bundle();
		bundle.putString("label", blacklistMap.toString());
		analytics.logEvent("Blacklist_Upgrading_Failure", bundle);

		titleText.setText(TranslationManager.getInstance().translate("API_Activator_BlackListed_Upgrade_Failure_Title__MAX_90"));
		messageText.setText(TranslationManager.getInstance().formatText("API_Activator_BlackListed_Upgrade_Failure__MAX_300", new String[] { TextUtils.join(", ", blacklistMap.toDisplayList()) }));
		actionButton.setText(TranslationManager.getInstance().translate("API_Retry"));
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When notifyIfOfflineDefault returns true, the retry stops before any analytics
				// or launch and the button stays enabled.
				if (DisplayUtils.notifyIfOfflineDefault()) {
					return;
				}

				AppLogger.logDebug("BlackListFirmwareFailure: Retry Button Pressed");

				Bundle bundle = new Bundle();
				bundle.putString("label", "BlackList Failure Screen");
				analytics.logEvent("Action_Try_Again", bundle);

				actionButton.setEnabled(false);
				Intent processingBlackListActivity = new Intent(BlackListedFirmwareFailureActivity.this, ProcessingActivity.class);
				// CLEAR_TOP removes the activities above an existing ProcessingActivity in the
				// task instead of stacking another one on top.
				processingBlackListActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				launchIntentFinishing(processingBlackListActivity);
			}
		});
	}

	private void showMissingReplacement() {

		Bundle bundle = new Bundle();
		bundle.putString("label", blacklistMap.toString());
		analytics.logEvent("Blacklist_Missing_FW_Replacement", bundle);

		titleText.setText(TranslationManager.getInstance().translate("API_Activator_BlackListed_Upgrade_Missing_Title__MAX_90"));
		messageText.setText(TranslationManager.getInstance().translate("API_Activator_BlackListed_Missing_Replacement__MAX_300"));
		actionButton.setText(TranslationManager.getInstance().translate("API_Activator_BlackListed_Missing_Replacement_Update_Firmware__MAX_55"));
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger.logDebug("BlackListFirmwareFailure: Update Firmware Versions pressed");

				Bundle bundle = new Bundle();
				bundle.putString("label", "BlackListed Firmware Failure");
				analytics.logEvent("Action_Update_Version", bundle);

				actionButton.setEnabled(false);
				Intent fetchingActivity = new Intent(BlackListedFirmwareFailureActivity.this, FetchingFirmwareActivity.class);
				// This key carries a boolean true here, not a FailureReason.
				fetchingActivity.putExtra(EXTRA_FAILURE_TYPE, true);
				startActivity(fetchingActivity);
				// Unlike the retry path, this uses startActivity followed by finish rather than
				// launchIntentFinishing.
				finish();
			}
		});
	}

	public enum FailureReason {
		FAILED_TO_UPGRADE, UPGRADE_IS_MISSING
	}

	@Override
	protected String getScreenName() {
		return "BlackListed Firmware Failure";
	}

	public static String EXTRA_FAILURE_TYPE = "BLACK_LISTED_FIRMWARE_FAILURE";

	/**
	 * Used when the intent lacks the extra; an extra that is present but deserializes to null sets
	 * this to null, and onCreate then returns before any message is shown.
	 */
	private FailureReason failureType = FailureReason.FAILED_TO_UPGRADE;
	/**
	 * Not null after onCreate's intent parsing, because a null deserialized map is replaced with
	 * an empty one; both show methods call toString on it.
	 */
	private BlackList blacklistMap = new BlackList();
	private TextView titleText;
	private TextView messageText;
	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceIdsSecondary.activity_black_listed_firmware_failure);

		checkLocation = false;

		titleText = ((TextView) findViewById(ResourceIdsPrimary.title_text));
		messageText = ((TextView) findViewById(ResourceIdsPrimary.message_text));
		actionButton = ((Button) findViewById(ResourceIdsPrimary.action_button));

		Button activateAnotherInverterButton = ((Button) findViewById(ResourceIdsPrimary.activate_another_inverter_button));
		activateAnotherInverterButton.setText(TranslationManager.getInstance().translate("API_Activator_Or_Activate_Another_Inverter"));
		activateAnotherInverterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLogger.logDebug("Activate Another Inverter Button pressed.");
				Bundle bundle = new Bundle();
				bundle.putString("label", getScreenName());
				analytics.logEvent("Action_Activate_Another_Device", bundle);

				openScanScreen();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_FAILURE_TYPE)) {
				this.failureType = (FailureReason) getIntent().getSerializableExtra(EXTRA_FAILURE_TYPE);
			}

			if (intent.hasExtra("BLACK_LIST_MAP")) {
				this.blacklistMap = (BlackList) intent.getSerializableExtra("BLACK_LIST_MAP");
				if (blacklistMap == null) {
					blacklistMap = new BlackList();
				}
			}
		}

		if (this.failureType == null) {
			return;
		}

		switch (this.failureType) {
			case UPGRADE_IS_MISSING:
				this.showMissingReplacement();
				break;

			// Any reason other than UPGRADE_IS_MISSING shows the retry screen.
			case FAILED_TO_UPGRADE:
			default:
				this.showRetryFailure();
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Re-enabled on every start, since both click handlers disable it before leaving.
		if (this.actionButton != null) {
			this.actionButton.setEnabled(true);
		}
	}
}

/*
 * Screen shown after a failed scan; intent extras give the expected device type, an error status
 * and the scanned barcode. On each start it re-enables the buttons and picks the title and message
 * by status (duplicate, wrong device or generic failure), logging a matching analytics event.
 * "Scan again" simply goes back. The secondary button is hidden in EV mode, and otherwise opens
 * the base class's back-to-commissioning (SETAPP) or back-to-dashboard (HO) dialog. Cancelling
 * that dialog reaches the enableButtons override here.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import app.activation.DrawableIds;
import app.activation.LayoutIds;
import app.activation.SetAppSession;
import app.activation.ViewIds;

import activator.popup.HomeGatewayData;
import activator.popup.HomeGatewayManager;

import localization.TranslationManager;

public class HomeGatewayFailureActivity extends BaseHomeGatewayActivity {

    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private Button scanAgainButton;
    private Button secondaryButton;
    private HomeGatewayManager.GatewayType expectedDeviceType;
    private String scanStatus;
    private String barcode;

    @Override
    protected String getScreenName() {
        return "Gateway Failure";
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        scanAgainButton.setText(TranslationManager.getInstance().translate("API_Activator_Gateway_Scan_Again__MAX_30"));
        secondaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Gateway_Back_To_Commissioning"));


        // Without both a type and a status, only the button labels are set, and the title and
        // message keep their layout text.
        if (expectedDeviceType != null && scanStatus != null) {
            // With barcode "X", type GATEWAY and scan mode M this gives "Barcode: X ( Expected
            // Device: GATEWAY, Scan Mode: M )".
            String analyticsMessage = String.format(
                    Locale.getDefault(),
                    "Barcode: %s ( Expected Device: %s, Scan Mode: %s )",
                    barcode,
                    expectedDeviceType.name(),
                    HomeGatewayManager.getInstance().getScanMode()
            );
            // Statuses are compared case-insensitively with the codes defined in HomeGatewayData;
            // a status that matches none of them leaves the title and message unchanged and logs
            // nothing.
            if (scanStatus.equalsIgnoreCase(HomeGatewayData.duplicateScanCode)) {
                titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Gateway_Duplicate_Title__MAX_40"));
                messageView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Gateway_Duplicate_Text"));
                Bundle bundle = new Bundle();
                bundle.putString("label", analyticsMessage);
                analytics.logEvent("HG_Duplicate_Device_Scanned", bundle);

            } else if (scanStatus.equalsIgnoreCase(HomeGatewayData.wrongDeviceScanCode)) {
                titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Gateway_Wrong_Device_Title__MAX_40"));
                Bundle bundle = new Bundle();
                bundle.putString("label", analyticsMessage);
                analytics.logEvent("HG_Wrong_Device_Scanned", bundle);

                // The wrong-device text depends on which type was expected; any other type leaves
                // the message unchanged.
                if (expectedDeviceType == HomeGatewayManager.GatewayType.GATEWAY) {
                    messageView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Wrong_Gateway_Text"));
                } else if (expectedDeviceType == HomeGatewayManager.GatewayType.REPEATER) {
                    messageView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Wrong_Repeater_Text"));
                }
            } else if (scanStatus.equalsIgnoreCase(HomeGatewayData.scanFailureCode)) {
                titleView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Gateway_Failure_Title__MAX_40"));
                messageView.setText(TranslationManager.getInstance().translate("API_Activator_Scan_Gateway_Failure_Text"));
                Bundle bundle = new Bundle();
                bundle.putString("label", analyticsMessage);
                analytics.logEvent("HG_Invalid_QR", bundle);
            }
        }
    }

    /**
     * Called from onStart and from the base class's dialog cancel paths; the null checks cover
     * calls made before onCreate has found the buttons.
     */
    @Override
    protected void enableButtons() {
        if (scanAgainButton != null) {
            scanAgainButton.setEnabled(true);
        }
        if (secondaryButton != null) {
            secondaryButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutIds.failureScreen);
        super.onCreate(savedInstanceState);

        scanAgainButton = findViewById(ViewIds.scanAgainButton);
        scanAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on tap; enableButtons in onStart turns it back on if the screen comes
                // back into view.
                getScanAgainButton(HomeGatewayFailureActivity.this).setEnabled(false);
                onBackPressed();
            }
        });
        secondaryButton = findViewById(ViewIds.secondaryButton);
        final SetAppSession.ReplacementMode replacementMode = SetAppSession.getInstance().getMode();
        // The mode is read once in onCreate, and the click listener below captures it.
        secondaryButton.setVisibility(replacementMode == SetAppSession.ReplacementMode.EV ? View.GONE : View.VISIBLE);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSecondaryButton(HomeGatewayFailureActivity.this).setEnabled(false);
                // SETAPP asks about returning to commissioning, and HO asks about returning to the
                // dashboard.
                if (replacementMode == SetAppSession.ReplacementMode.SETAPP) {
                    showBackToCommissioningDialog();
                } else if (replacementMode == SetAppSession.ReplacementMode.HO) {
                    showBackToDashboardDialog();
                }
            }
        });
        titleView = findViewById(ViewIds.titleText);
        messageView = findViewById(ViewIds.messageText);
        iconView = findViewById(ViewIds.failureIcon);

        Intent intent;
        intent = getIntent();
        if (intent != null) {
            expectedDeviceType = (HomeGatewayManager.GatewayType) intent.getSerializableExtra(HomeGatewayManager.GatewayType.class.getName());
            scanStatus = intent.getStringExtra(HomeGatewayData.scanErrorArg);
            barcode = intent.getStringExtra("ARG_BARCODE_SCANNED");
            // Any expected type other than GATEWAY, including null, shows the repeater failure
            // icon.
            iconView.setImageResource(expectedDeviceType == HomeGatewayManager.GatewayType.GATEWAY
                    ? DrawableIds.gatewayFailureImage : DrawableIds.repeaterFailureImage);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Buttons are re-enabled before the texts are set, so buttons disabled before leaving work
        // again on return.
        enableButtons();
        updateStatusText();
    }

    static Button getScanAgainButton(HomeGatewayFailureActivity homeGatewayFailureActivity) {
        return homeGatewayFailureActivity.scanAgainButton;
    }

    static Button getSecondaryButton(HomeGatewayFailureActivity homeGatewayFailureActivity) {
        return homeGatewayFailureActivity.secondaryButton;
    }
}

/*
 * Screen for typing a gateway's or repeater's SSID and password by hand. Save validates both
 * fields, stores a HomeGatewayData in the manager under the device type taken from the launching
 * intent, and shows a possible custom popup. When that popup completes, the screen either connects
 * directly (HOME_GATEWAY scan mode with a GATEWAY device) or opens the scanned screen in manual
 * mode. Each field's error is cleared on any edit. The static accessors take the activity as a
 * parameter, and the anonymous listeners use them to reach its private fields and methods.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.setapp_lib.CustomPopup.CompletionHandlerCallBack;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import java.util.Locale;

import app.activation.DrawableIds;
import app.activation.ViewIds;
import app.activation.LayoutIds;

import activator.popup.DeviceIdentity;
import activator.popup.HomeGatewayData;
import activator.popup.HomeGatewayManager;

import localization.TranslationManager;

public class HomeGatewayEnterCredentialsActivity extends BaseHomeGatewayActivity {
    private TextView titleView;
    private Button saveButton;
    private EditText ssidInput;
    private TextInputLayout ssidLayout;
    private TextInputLayout passwordLayout;
    private EditText passwordInput;
    /**
     * Read from the intent in onCreate and null when the extra is missing; getScreenName then uses
     * an empty prefix and the image falls back to the repeater drawable.
     */
    private HomeGatewayManager.GatewayType deviceType;

    /**
     * Static, so it takes the views as arguments; updateStatusText calls it on every onStart so
     * the texts follow the current translation.
     */
    public static void applyLabels(TextView titleView,
                                   Button saveButton,
                                   TextInputLayout passwordLayout,
                                   TextInputLayout ssidLayout)
    {
        saveButton.setText(TranslationManager.getInstance().translate("API_Save"));
        passwordLayout.setHint(TranslationManager.getInstance().translate("API_Activator_Gateway_Enter_Credentials_Wifi_Password__MAX_35"));
        ssidLayout.setHint(TranslationManager.getInstance().translate("API_Activator_Gateway_Enter_Credentials_Network_Ssid__MAX_35"));
        titleView.setText(TranslationManager.getInstance().translate("API_Activator_Gateway_Enter_Credentials_Title__MAX_40"));
    }

    private void showPasswordError() {
        passwordLayout.setError(TranslationManager.getInstance().translate("API_Activator_Gateway_Enter_Credentials_Invalid_Password__MAX_35"));
    }

    private void showSsidError() {
        ssidLayout.setError(TranslationManager.getInstance().translate("API_Activator_Gateway_Enter_Credentials_Invalid_SSID__MAX_35"));
    }

    /**
     * The popup condition uses the Gateway_Type_In_Screen id and the cached device identity, and
     * the manager decides whether to show it. The callback "a" runs on dismiss, and the navigation
     * hooks forward to the static callback, skipping when it is null.
     */
    private void showCustomPopup(final CompletionHandlerCallBack a) {

        SetAppPopupConditions condition = new SetAppPopupConditions(null, CustomPopupScreenId.Gateway_Type_In_Screen, DeviceIdentity.cachedIdentity);
        CustomPopupManager.getInstance().showCustomPopUpIfNeeded(condition, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                if (a != null) {
                    a.completionHandler();
                }
            }

            @Override
            public void startScanScreen() {
                if (navigationCallback != null) {
                    navigationCallback.startScanScreen();
                }
            }

            @Override
            public void startWiFiConnection() {
                if (navigationCallback != null) {
                    navigationCallback.startWiFiConnection();
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        // For a GATEWAY type this gives "GATEWAY Enter Credentials"; a null type gives " Enter
        // Credentials" with a leading space.
        return String.format(Locale.getDefault(), "%s Enter Credentials", deviceType != null ? deviceType.name() : "");
    }

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        applyLabels(titleView, saveButton, passwordLayout, ssidLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class can find the toolbar views.
        setContentView(LayoutIds.enterCredentialsScreen);
        super.onCreate(savedInstanceState);

        ImageView imageView = findViewById(ViewIds.deviceImage);
        titleView = findViewById(ViewIds.titleText);
        ssidInput = findViewById(ViewIds.ssidInput);
        ssidLayout = findViewById(ViewIds.ssidLayout);
        passwordLayout = findViewById(ViewIds.passwordLayout);
        passwordInput = findViewById(ViewIds.passwordInput);

        // The AllCaps filter upper-cases the SSID as it is entered; save also upper-cases it
        // before building the model.
        ssidInput.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ssidInput.setText("");
        ssidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A length is never negative, so any edit clears the SSID error.
                if (s.length() >= 0) {
                    getSsidLayout(HomeGatewayEnterCredentialsActivity.this).setError(null);
                }
            }
        });

        passwordInput.setText("");
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same always-true check clears the password error on any edit.
                if (s.length() >= 0) {
                    getPasswordLayout(HomeGatewayEnterCredentialsActivity.this).setError(null);
                }
            }

        });

        saveButton = findViewById(ViewIds.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both errors are cleared first, so after this attempt only the field that fails
                // shows an error.
                getSsidLayout(HomeGatewayEnterCredentialsActivity.this).setError(null);
                getPasswordLayout(HomeGatewayEnterCredentialsActivity.this).setError(null);

                // The SSID must pass HomeGatewayData.isValidQr; if it fails, the error is shown
                // and nothing is saved.
                String ssid = getSsidInput(HomeGatewayEnterCredentialsActivity.this).getText().toString();
                // validate the text
                if (!HomeGatewayData.isValidQr(ssid)) {
                    AppLogger.logDebug("Invalid SSID entered: " + ssid);
                    getSsidLayout(HomeGatewayEnterCredentialsActivity.this).setError(null);
                    triggerSsidError(HomeGatewayEnterCredentialsActivity.this);
                    return;
                }

                // The password must pass QrUtils.isSerialNumber; if it fails, the method stops
                // before any device is stored.
                String text = getPasswordInput(HomeGatewayEnterCredentialsActivity.this).getText().toString();

                // validate the text
                if (!QrUtils.isSerialNumber(text)) {
                    getPasswordLayout(HomeGatewayEnterCredentialsActivity.this).setError(null);
                    AppLogger.logDebug("Invalid Password entered");
                    triggerPasswordError(HomeGatewayEnterCredentialsActivity.this);
                    return;
                }

                // The device type is passed by its ordinal, for example 0 for the enum's first
                // constant.
                final HomeGatewayData model = HomeGatewayData.create(
                        ssid.toUpperCase(), text, getDeviceType(HomeGatewayEnterCredentialsActivity.this).ordinal()
                );

                // The device is stored in the manager before the popup appears, not after the user
                // dismisses it.
                HomeGatewayManager.getInstance().addDevice(getDeviceType(HomeGatewayEnterCredentialsActivity.this), model);
                Bundle bundle = new Bundle();
                // The analytics label is always the GATEWAY name, whatever the device type is.
                bundle.putString("label", HomeGatewayManager.GatewayType.GATEWAY.name());
                analytics.logEvent("Action_HG_Credentials_Save", bundle);

                // popup
                showPopup(HomeGatewayEnterCredentialsActivity.this, new CompletionHandlerCallBack() {
                    @Override
                    public void completionHandler() {

                        // A direct connection happens only when both conditions hold; for example,
                        // a REPEATER in HOME_GATEWAY mode opens the scanned screen with manualMode
                        // true.
                        if (HomeGatewayManager.getInstance().getScanMode() == HomeGatewayManager.ScanMode.HOME_GATEWAY &&
                                getDeviceType(HomeGatewayEnterCredentialsActivity.this) == HomeGatewayManager.GatewayType.GATEWAY) {
                            startGatewayConnection();
                        } else {
                            openScannedScreenWithMode(model, getDeviceType(HomeGatewayEnterCredentialsActivity.this), true);
                        }
                    }
                });
            }

        });

        // startup
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the enum-class-name key that openScannedScreenWithMode writes; a missing extra
            // yields null.
            deviceType = (HomeGatewayManager.GatewayType) intent.getSerializableExtra(HomeGatewayManager.GatewayType.class.getName());
            // Any type other than GATEWAY, including null, shows the repeater image.
            imageView.setImageResource(deviceType == HomeGatewayManager.GatewayType.GATEWAY
                    ? DrawableIds.gatewayImage : DrawableIds.repeaterImage);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Labels are applied in onStart, after onCreate has found the views, and again on every
        // return to the screen.
        updateStatusText();
    }

    /**
     * Static accessors that let the anonymous listeners above reach private state through the
     * outer instance.
     */
    static HomeGatewayManager.GatewayType getDeviceType(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        return homeGatewayEnterCredentialsActivity.deviceType;
    }

    static EditText getPasswordInput(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        return homeGatewayEnterCredentialsActivity.passwordInput;
    }

    static EditText getSsidInput(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        return homeGatewayEnterCredentialsActivity.ssidInput;
    }

    static TextInputLayout getPasswordLayout(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        return homeGatewayEnterCredentialsActivity.passwordLayout;
    }

    static TextInputLayout getSsidLayout(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        return homeGatewayEnterCredentialsActivity.ssidLayout;
    }

    static void triggerPasswordError(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        homeGatewayEnterCredentialsActivity.showPasswordError();
    }

    static void triggerSsidError(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity) {
        homeGatewayEnterCredentialsActivity.showSsidError();
    }

    static void showPopup(HomeGatewayEnterCredentialsActivity homeGatewayEnterCredentialsActivity, CompletionHandlerCallBack response) {
        homeGatewayEnterCredentialsActivity.showCustomPopup(response);
    }
}

/*
 * Shows a failure screen whose content depends on the "ON_FAILURE" intent extra, along with an
 * optional error body and an optional activation flag. onCreate binds the views, reads the extras,
 * logs analytics, may show a custom popup and reports session, upgrade and stored-error data.
 * onStart then calls updateStatusText, which dispatches on the failure type to a show method. That
 * method fills the icon, title and instructions and wires the primary button, and for some types
 * the secondary button. The same failure-type strings are matched in updateStatusText,
 * trackFailureScreen, showPopupIfNeeded and showViewOnlyFailure, so a new type has to be added in
 * each of them. An empty or unrecognized type leaves the layout as inflated, with no button
 * handlers set by this class.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnelio.apps.activator.InverterActivator;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupCallbacks;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupManager;
import com.evnelio.setapp_lib.CustomPopup.CustomPopupScreenId;
import com.evnelio.setapp_lib.CustomPopup.SetAppPopupConditions;

import app.activation.DrawableIds;
import app.activation.PortiaManager;
import app.activation.SetAppSession;
import app.activation.SupportManager;
import app.activation.WebViewManager;
import app.activation.WifiConnector;

import activator.connection.WifiUtils;

import localization.CookieStore;
import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

import activator.popup.DeviceIdentity;

import app.resources.ConnectionTimer;
import app.resources.DeviceInfoStore;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import activator.analytics.UpgradeTracker;

public class FailureActivity extends SetAppBaseActivity {
    private Button primaryButton;
    private Button secondaryButton;
    private TextView activateAnotherButton;
    private TextView titleText;
    private TextView bodyText;
    private LinearLayout iconContainer;
    private GifImageView iconView;
    private TextView descriptionText;
    private TextView resetInverterText;
    private TextView instructionsTitleText;
    private TextView instructionOneText;
    private TextView instructionTwoText;
    private TextView instructionThreeText;
    private TextView instructionFourText;
    private LinearLayout instructionsContainer;
    /**
     * Read from the "ON_FAILURE" extra in onCreate; stays null when the intent lacks it, and every
     * use first checks it with TextUtils.isEmpty or equals on a literal.
     */
    private String failureType;
    /**
     * getStringExtra returns null when "BODY_INPUT" is absent and replaces this empty default, so
     * showStatusError checks it with TextUtils.isEmpty, which accepts null.
     */
    private String errorBody = "";
    /**
     * Tri-state: null means the "IS_ACTIVATED" extra was absent, and setupSecondaryButton then
     * hides the secondary button just as it does for false.
     */
    private Boolean isActivated = null;

    @Override
    protected String getScreenName() {
        return "Failure";
    }

    /**
     * Runs from onStart, so each time the screen becomes visible the texts are set again and the
     * click listeners are replaced.
     */
    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        if (!TextUtils.isEmpty(failureType)){
            if ("UPGRADING_FAILURE".equals(failureType)) {
                showUpgradeFailed();
            } else if ("SEARCHING_WIFI_FAILURE".equals(failureType)) {
                showNetworkNotFound();
            } else if ("LOST_WIFI_FAILURE".equals(failureType)){
                showLostWifiFailure();
            } else if ("STATUS_ERROR_FAILURE".equals(failureType)){
                showStatusError();
            } else if ("VIEW_ONLY_MODE_NOT_ACTIVATED".equals(failureType) || "VIEW_ONLY_MODE_NOT_SUPPORTED".equals(failureType) ||
                    "VIEW_ONLY_MODE_PORTIA_NOT_IDLE".equals(failureType)){
                showViewOnlyFailure();
            }
        }
    }

    /**
     * Empty body swallows the back key, so the user can leave only through the buttons on this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.failureLayout);
        getMenuController().setAboutMenuItem(true);
        getMenuController().setSettingsMenuItem(true);

        primaryButton = (Button) findViewById(ResourceIdsPrimary.primaryButton);
        secondaryButton = (Button) findViewById(ResourceIdsPrimary.secondaryButton);
        activateAnotherButton = (TextView) findViewById(ResourceIdsPrimary.tryAnotherActivateButton);
        titleText = (TextView) findViewById(ResourceIdsPrimary.titleText);
        bodyText = (TextView) findViewById(ResourceIdsPrimary.bodyText);
        iconView = (GifImageView) findViewById(ResourceIdsPrimary.centerGif);
        descriptionText = (TextView) findViewById(ResourceIdsPrimary.gifDescriptiveText);
        iconContainer = (LinearLayout) findViewById(ResourceIdsPrimary.centerGifContainer);

        resetInverterText = (TextView) findViewById(ResourceIdsPrimary.resetInstructionsText);
        instructionsTitleText = (TextView) findViewById(ResourceIdsPrimary.instructorsTitleText);
        instructionOneText = (TextView) findViewById(ResourceIdsPrimary.instructorsOneText);
        instructionTwoText = (TextView) findViewById(ResourceIdsPrimary.instructorsTwoText);
        instructionThreeText = (TextView) findViewById(ResourceIdsPrimary.instructorsThreeText);
        instructionFourText = (TextView) findViewById(ResourceIdsPrimary.instructorsFourText);
        instructionsContainer = (LinearLayout) findViewById(ResourceIdsPrimary.instructionsContainer);

        Intent intent = getIntent();
        if (intent != null) {
            failureType = intent.getStringExtra("ON_FAILURE");
            errorBody = intent.getStringExtra("BODY_INPUT");
            // hasExtra is checked so that isActivated stays null rather than defaulting to false
            // when the sender did not supply it.
            if(intent.hasExtra("IS_ACTIVATED")) {
                isActivated = intent.getBooleanExtra("IS_ACTIVATED", false);
            }
        }
        // Both calls depend on failureType, so they must stay after the extras are read.
        trackFailureScreen();
        showPopupIfNeeded();

        // These reports are not guarded by savedInstanceState, so they run again whenever the
        // activity is recreated.
        sendSessionData();
        UpgradeTracker.finishUpgrade(SetAppSession.getInstance().getSerialNumber(), SetAppSession.getInstance().getPartNumber());
        DeviceInfoStore.reportStoredError(SetAppSession.getInstance().getSerialNumber());
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateStatusText();
        openScanIfStateInvalid();
    }

    /**
     * Sets only the listener, not the text; callers such as showViewOnlyFailure set the label
     * first.
     */
    private void setupScanButton() {
        if (primaryButton != null) {
            primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("User clicked on primary button -> scan screen");
                // The button is disabled before navigating so that a second tap cannot start the
                // navigation twice.
                primaryButton.setEnabled(false);
                // Passes false, while the "activate another" link in showStatusError passes true
                // to the same method.
                openScanScreenWithApOff(false);
            }
        });
    }
    }
    private void setupLogoutButton() {
        if (primaryButton != null) {
            primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("User clicked on primary button -> logout");
                primaryButton.setEnabled(false);
                InverterActivator.getInstance().logout(FailureActivity.this);
            }
        });
    }
    }
    /**
     * Used by both Wi-Fi failure types; the first flag is true only when the support chat bot is
     * not shown.
     */
    private void setupReconnectButton() {
        if (primaryButton != null) {
            primaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Reconnect"));
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logDebug("User clicked on button: starting to search for wifi");
                    Bundle params = new Bundle();
                    analytics.logEvent("Action_Try_Again", params);
                    primaryButton.setEnabled(false);
                    openSearchingWifiWithFlags(!SupportManager.getInstance().isChatBotShown(), true);
                }
            });
        }
    }
    /**
     * Shown only when isActivated is true and a URL is available. The saved back URL is preferred;
     * otherwise the query of the commissioning URL is used. For example, isActivated null, or true
     * with an empty commissioning query and no back URL, hides the button.
     */
    private void setupSecondaryButton() {
        boolean shouldButtonShow;
        boolean backURlExist = WebViewManager.hasSavedBackUrl();
        String url = backURlExist ? WebViewManager.getBackUrl() : DeviceIdentity.fetchUrl("COMMISSIONING").getQuery();
        if(isActivated != null && isActivated && !TextUtils.isEmpty(url)){
            shouldButtonShow = true;
            // The label follows the same choice as the URL: skip-update text when a back URL
            // exists, commissioning text otherwise.
            secondaryButton.setText(
                backURlExist ?
                        TranslationManager.getInstance().translate("API_Activator_Back_Url_Skip_Update") :
                        TranslationManager.getInstance().translate("API_Activator_Start_Commissioning")
            );
        }
        else {
            shouldButtonShow = false;
        }
        if (shouldButtonShow) {
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLogger.logDebug("User clicked on secondary button");
                    secondaryButton.setEnabled(false);
                    // When the phone is no longer on the inverter network, the link is not opened
                    // and onMonitorReady is called instead.
                    if (!WifiUtils.isConnectedToInverterNetwork()) {
                        onMonitorReady();
                        return;
                    }
                    // Unboxing is safe here because the listener is attached only when isActivated
                    // was true, and the field is assigned only in onCreate.
                    if(isActivated) {
                        // Re-read at click time, so the back URL state when tapping decides the
                        // target, not the state when the button was set up.
                        boolean backURlExists = WebViewManager.hasSavedBackUrl();
                        if(backURlExists) {
                            // The saved back URL is appended directly to the base URL, so it is
                            // treated as a path suffix of that base.
                            handleLinkAction(new DeviceIdentity.UrlPair(PortiaManager.getInstance().getBaseUrl(),
                                    PortiaManager.getInstance().getBaseUrl() + WebViewManager.getBackUrl()));
                        }
                        else {
                            handleLinkAction(DeviceIdentity.fetchUrl("COMMISSIONING"));
                        }
                    }
                }
            });
        }
        // GONE, rather than INVISIBLE, also removes the button's space from the layout.
        secondaryButton.setVisibility(shouldButtonShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Used only by the view-only failures: with a session cookie the user goes to scanning, and
     * without one the user is logged out.
     */
    private void setupPrimaryButton() {
        if (CookieStore.getInstance().hasSessionCookie()) {
            setupScanButton();
        } else {
            setupLogoutButton();
        }
    }

    /**
     * Sets the label and listener for upgrade and status-error failures.
     */
    private void setupTryAgainButton() {
        if (primaryButton != null) {
            primaryButton.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Try_Again"));
            primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.logDebug("User clicked on try again button.");
                        Bundle params = new Bundle();
                        analytics.logEvent("Action_Try_Again", params);
                        primaryButton.setEnabled(false);
                        // Only when isAtLeastQ is true and the phone is off the inverter network
                        // is the Wi-Fi search restarted; in all other cases processing is retried
                        // directly.
                        if (WifiConnector.isAtLeastQ() && !WifiUtils.isConnectedToInverterNetwork()) {
                            AppLogger.logDebug("not connected to wifi, restarting wifi connection process.");
                            openSearchingWifiWithFlags(!SupportManager.getInstance().isChatBotShown(), true);
                        } else {
                            Intent intent = new Intent(FailureActivity.this, ProcessingActivity.class);
                            // CLEAR_TOP removes any activities above an existing
                            // ProcessingActivity in the task instead of stacking a new copy on top
                            // of them.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Asks ProcessingActivity to update everything again on retry.
                            intent.putExtra("FORCE_UPDATE_ALL", true);
                            launchIntentFinishing(intent);
                        }
                    }
                });
        }
    }

    /**
     * The upgrade failure is the only type that combines reset instructions, a retry through
     * processing and the optional secondary link.
     */
    private void showUpgradeFailed() {
        setIconAndText(DrawableIds.iconFirmwareError, TranslationManager.getInstance().translate("API_Activator_Failure_FW_Update_Failed_Icon_Descriptive_Text"));
        titleText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_FW_Update_Failed"));

        showResetInstructions();
        setupTryAgainButton();
        setupSecondaryButton();
    }


    private void showNetworkNotFound() {
        // Drops the current Wi-Fi connection in the background before offering to reconnect.
        WifiUtils.disconnectWifiAsync();

        titleText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Network_Not_Found"));
        setIconAndText(DrawableIds.iconWifi, TranslationManager.getInstance().translate("API_Activator_Failure_Network_Not_Found_Icon_Descriptive_Text"));

        showResetInstructions();

        setupReconnectButton();
    }


    /**
     * Same as network-not-found, but without the reset instructions.
     */
    private void showLostWifiFailure() {
        WifiUtils.disconnectWifiAsync();

        setIconAndText(DrawableIds.iconWifi, TranslationManager.getInstance().translate("API_Activator_Failure_Network_Lost_Icon_Descriptive_Text"));
        titleText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Network_Lost"));

        setupReconnectButton();
    }

    private void showStatusError() {
        titleText.setText(TranslationManager.getInstance().translate("API_Unknown_Error"));
        // The raw error body from the intent is shown and logged only when it is present.
        if (!TextUtils.isEmpty(errorBody)) {
            bodyText.setVisibility(View.VISIBLE);
            bodyText.setText(errorBody);
            AppLogger.logDebug("Status Error Body: " + errorBody);
        }
        setupTryAgainButton();
        setupSecondaryButton();

        // Only the status-error screen reveals this link, which starts scanning with the flag set
        // to true.
        activateAnotherButton.setVisibility(View.VISIBLE);
        activateAnotherButton.setText(TranslationManager.getInstance().translate("API_Activator_Or_Activate_Another_Inverter"));
        activateAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebug("Activate Another Inverter Button pressed.");
                activateAnotherButton.setEnabled(false);
                Bundle params = new Bundle();
                // The screen name "Failure" is sent as the label so the event can be attributed to
                // this screen.
                params.putString("label", getScreenName());
                analytics.logEvent("Action_Activate_Another_Device", params);
                openScanScreenWithApOff(true);
            }
        });
    }


    /**
     * Each of the three branches sets the icon, the title and the OK label before
     * setupPrimaryButton, because the scan and logout setups leave the text unchanged. The
     * not-idle case reads a different OK translation key from the other two.
     */
    private void showViewOnlyFailure() {
        WifiUtils.disconnectWifiAsync();
        if("VIEW_ONLY_MODE_NOT_ACTIVATED".equals(failureType)){
            setIconAndText(DrawableIds.iconViewOnly, TranslationManager.getInstance().translate("API_Activator_View_Only_Inverter_Not_Activated_Body"));
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_View_Only_Inverter_Not_Activated_Title"));
            primaryButton.setText(TranslationManager.getInstance().translate("API_OK"));
            setupPrimaryButton();

        } else if("VIEW_ONLY_MODE_NOT_SUPPORTED".equals(failureType)){
            setIconAndText(DrawableIds.iconViewOnly, TranslationManager.getInstance().translate("API_Activator_View_Only_Inverter_Not_Supported_Body"));
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_View_Only_Inverter_Not_Supported_Title"));
            primaryButton.setText(TranslationManager.getInstance().translate("API_OK"));
            setupPrimaryButton();

        }
        else if ("VIEW_ONLY_MODE_PORTIA_NOT_IDLE".equals(failureType)){
            setIconAndText(DrawableIds.iconViewOnly, TranslationManager.getInstance().translate("API_Activator_View_Only_Inverter_State_Not_Idle_Body"));
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_View_Only_Inverter_State_Not_Idle_Title"));
            primaryButton.setText(TranslationManager.getInstance().translate("API_Dialog_OK"));
            setupPrimaryButton();

        }
    }


    /**
     * Maps the failure type to a category, screen name and event name. The isEmpty guard also
     * keeps null out of the string switch, which would otherwise throw. An unknown type leaves all
     * three empty, so nothing is logged or sent.
     */
    private void trackFailureScreen() {
        if (!TextUtils.isEmpty(failureType)) {
            String screenName = "";
            String category = "";
            String eventName = "";
            switch (failureType) {
                case "UPGRADING_FAILURE":
                    category = "UPGRADE";
                    screenName = "Upgrading Failure";
                    eventName = "Upgrading_Failure";
                    break;
                case "SEARCHING_WIFI_FAILURE":
                    category = "WIFI";
                    screenName = "SEARCHING_WIFI_FAILURE";
                    eventName = "Wifi_Searching_Wifi_Failure";
                    break;
                case "LOST_WIFI_FAILURE":
                    category = "WIFI";
                    screenName = "Lost Wifi Failure";
                    eventName = "Wifi_Lost_Wifi_Failure";
                    // Besides logging, lost Wi-Fi and status error also mark the failure on the
                    // shared connection timer.
                    ConnectionTimer.getInstance().markReachFailureSignalLost();
                    break;
                case "STATUS_ERROR_FAILURE":
                    category = "Error";
                    screenName = "Status Error";
                    eventName = "Error_Status_Error";
                    ConnectionTimer.getInstance().markReachFailureStatusError();
                    break;
                case "VIEW_ONLY_MODE_NOT_ACTIVATED":
                    category = "CATEGORY_VIEW_ONLY";
                    screenName = "Not Activated";
                    eventName = "View_Only_Not_Activated";
                    break;

                case "VIEW_ONLY_MODE_NOT_SUPPORTED":
                    category = "CATEGORY_VIEW_ONLY";
                    screenName = "View Only Not Supported";
                    eventName = "View_Only_Not_Supported";
                    break;
                case "VIEW_ONLY_MODE_PORTIA_NOT_IDLE":
                    category = "CATEGORY_VIEW_ONLY";
                    screenName = "View_Only_Portia_Not_Idle";
                    eventName = "View_Only_Portia_Not_Idle";
                    break;
            }
            if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(screenName)) {
                AppLogger.logDebug("Failure Screen: " + category + " : " + screenName);
            }
            if (!TextUtils.isEmpty(eventName)) {
                Bundle params = new Bundle();
                analytics.logEvent(eventName, params);
            }
        }
    }

    /**
     * Maps the failure type to a popup screen id. The two non-idle view-only types return early.
     * Types that match no branch, including VIEW_ONLY_MODE_PORTIA_NOT_IDLE, reach the popup
     * manager with an empty screen id.
     */
    private void showPopupIfNeeded() {

        String screenId = "";

        if(TextUtils.isEmpty(failureType)){
            return;
        }
        // Status errors share the upgrade-failure popup screen id.
        if("UPGRADING_FAILURE".equals(failureType) || "STATUS_ERROR_FAILURE".equals(failureType)){
            screenId = CustomPopupScreenId.Failure_Screen_From_Upgrade;
        }

        else if("SEARCHING_WIFI_FAILURE".equals(failureType)){
            screenId = CustomPopupScreenId.Failure_Screen_From_Upgrade_Connection_issue;
        }
        else if("LOST_WIFI_FAILURE".equals(failureType)){
            screenId = CustomPopupScreenId.Signal_Lost_Screen;
        }
        else if("VIEW_ONLY_MODE_NOT_ACTIVATED".equals(failureType) || "VIEW_ONLY_MODE_NOT_SUPPORTED".equals(failureType)){
            // Ignore view only mode failure, there is no need to show a custom popup:
            return;
        }
        // The popup conditions combine the screen id with the cached device identity, and the
        // manager decides from them whether anything is shown.
        SetAppPopupConditions popupConditions = new SetAppPopupConditions(null, screenId, DeviceIdentity.cachedIdentity);
        CustomPopupManager customPopupManager = CustomPopupManager.getInstance();
        customPopupManager.showCustomPopUpIfNeeded(popupConditions, this, new CustomPopupManager.CustomPopupManagerInterface() {
            @Override
            public void onDismiss() {
                // Here this refers to the anonymous callback object, not the activity.
                CustomPopupCallbacks.onShow(this);
            }

            @Override
            public void startWiFiConnection() {
                openSearchingWifi();
            }

            @Override
            public void startScanScreen() {
                openScanScreenWithApOff(false);
            }
        });
    }

    /**
     * Makes the icon block visible; it is used by every show method except showStatusError.
     */
    private void setIconAndText(int gifId, String gifText) {
        iconContainer.setVisibility(View.VISIBLE);
        iconView.setImageResource(gifId);
        descriptionText.setText(gifText);
    }

    /**
     * Reveals the instruction block and fills the reset text, the title and four numbered steps
     * from translations.
     */
    private void showResetInstructions() {
        instructionsContainer.setVisibility(View.VISIBLE);

        resetInverterText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Please_Reset_Inverter"));
        instructionsTitleText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Instructions_Title"));
        instructionOneText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Instructions_1"));
        instructionTwoText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Instructions_2"));
        instructionThreeText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Instructions_3"));
        instructionFourText.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Instructions_4"));
    }

}

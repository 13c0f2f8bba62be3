/*
 * Lets the user type an inverter serial number and a part number by hand, to pair with a QR
 * payload passed in the launching intent. onCreate reads the QR_DATA extra and shows an error and
 * finishes when it is missing; otherwise it builds the views and wires the continue button.
 * Continue checks both fields and shows an error on each bad one. When both pass, and the part
 * number is mapped (outside view-only mode), the replacement is recorded in the session and the
 * Wi-Fi search screen opens. The submitted flag keeps this from happening twice.
 */
package com.evnelio.apps.activator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.models.QRData;
import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.QrUtils;
import com.evnelio.common.views.BottomActionView;
import com.evnelio.common.views.EnterSerialView;
import com.evnelio.common.views.PartNumberInputView;

import app.activation.MappingManager;
import app.activation.SetAppSession;

import activator.connection.ActivatorState;
import activator.dialogs.ViewListener;
import localization.MessageDisplay;
import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class Enter2DDetailsManually extends SetAppBaseActivity  {

    private ScrollView scrollView;

    private TextView titleView;
    private TextView descriptionView;

    private TextView serialNumberLabel;
    private EnterSerialView serialNumberView;

    private TextView partNumberLabel;
    private PartNumberInputView partNumberView;

    private BottomActionView bottomActionView;

    /**
     * Payload from the launch intent, later passed with the typed values into the session
     * replacement record; the screen closes before initViews when it is absent.
     */
    private QRData qrData;
    /**
     * Set on the first accepted submission and never reset here, so this activity advances to the
     * Wi-Fi search step at most once.
     */
    private boolean submitted;

    @Override
    protected String getScreenName() {
        return "Enter 2D Details Manually";
    }

    /**
     * Called only from onCreate after the QR check, so when the QR is missing no view field is
     * bound; the listener below holds the whole validate-and-submit flow.
     */
    private void initViews(){
        setContentView(ResourceIdsSecondary.enter_2d_details_manually);
        setMenuButtonVisible(true);
        getMenuController().setSettingsMenuItem(true);
        getMenuController().setAboutMenuItem(true);

        scrollView = (ScrollView) findViewById(ResourceIdsPrimary.scroll_view);

        titleView = (TextView) findViewById(ResourceIdsPrimary.title_text);
        descriptionView = (TextView) findViewById(ResourceIdsPrimary.description_text);

        partNumberLabel = (TextView) findViewById(ResourceIdsPrimary.part_number_label);
        partNumberView = (PartNumberInputView) findViewById(ResourceIdsPrimary.part_number_input);

        serialNumberView = (EnterSerialView) findViewById(ResourceIdsPrimary.serial_number_input);
        serialNumberLabel = (TextView) findViewById(ResourceIdsPrimary.serial_number_label);

        bottomActionView = (BottomActionView) findViewById(ResourceIdsPrimary.bottom_action_view);
        bottomActionView.setViewListener(new ViewListener() {
            @Override
            public void onPrimaryButtonClick() {
                AppLogger.logDebug("clicked on continue button");
                DisplayUtils.hideKeyboardFromView(scrollView);

                Bundle paramsForBundle = new Bundle();
                // The same bundle tags the attempt event and any invalid-field events logged
                // below.
                paramsForBundle.putBoolean("portia_rma", true);

                analytics.logEvent("Enter_details_Attempt", paramsForBundle);

                boolean allOk = true;

                String serialNum = serialNumberView.getFullSerialNumber();
                String partNum = partNumberView.getPartNumber();

                if (!QrUtils.isInverterSerial(serialNum)) {
                    allOk = false;
                    AppLogger.logDebug("Invalid serial: " + serialNumberView.getFullSerialNumber());
                    serialNumberView.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Serial_Number__MAX_40"));
                    analytics.logEvent("Enter_details_Invalid_SN", paramsForBundle);
                }

                // A part number must match the part-number format and also not be a battery part
                // number; a value that fits the format but is a battery part gets the same
                // invalid-part-number error.
                if (!QrUtils.isPartNumber(partNum) || !QrUtils.isNotBatteryPartNumber(partNum)) {
                    allOk = false;
                    AppLogger.logDebug("Invalid partNumber: " + partNumberView.getPartNumber());
                    partNumberView.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Invalid_Part_Number__MAX_100"));
                    analytics.logEvent("Enter_details_Invalid_PN", paramsForBundle);
                }

                if (allOk) {
                    submit(serialNum, partNum);
                }
            }

            // Only reached after both format checks pass; the mapping lookup adds a second,
            // data-driven check on the part number.
            private void submit(String serialNumber, String partNum) {
                boolean isExist = true;
                // In view-only mode (suppressFinish), any part number that passed the format checks is
                // accepted without consulting the mapping.
                if(!suppressFinish) {
                    isExist = MappingManager.getInstance().isStringMapped(partNum);
                    if (!isExist) {
                        partNumberView.setAndShowError(TranslationManager.getInstance().translate("API_Activator_Unknown_Part_Number"));
                        AppLogger.logError("Error: part number not found in mapping.");
                    }
                }

                // Stays true in view-only mode, since the mapping check is skipped there.
                if(isExist) {
                    Bundle paramsForBundle = new Bundle();
                    paramsForBundle.putBoolean("portia_rma", true);
                    analytics.logEvent("Enter_details_Succeeded", paramsForBundle);

                    //the button can be pressed more than once, so only the first press is handled
                    if (submitted == false && !isFinishing()) {
                        submitted = true;
                        // The session is updated first, because the next line reads the serial
                        // number back from the session, upper-cased, for the logger's user id.
                        SetAppSession.updatePortiaReplacement(SetAppSession.ReplacementMode.SETAPP, qrData, serialNumber, partNum);
                        AppLogger.setCurrentUserId(SetAppSession.getInstance().getSerialNumber().toUpperCase());

                        // This local hides the field and logs the session's QR data after the
                        // update, which need not be the same object as the intent's.
                        final QRData qrData = SetAppSession.getInstance().getQRData();
                        if (qrData != null) {
                            AppLogger.logDebug(qrData.toString());
                        }

                        // Called with both flags false; the submitted flag set above keeps
                        // repeated presses from opening it again.
                        openSearchingWifiWithFlags(false, false);
                    }
                }
            }
        });
    }



    @Override
    protected void updateStatusText() {
        super.updateStatusText();

        if(titleView != null){
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Title__MAX_45"));
        }

        if(descriptionView != null){
            descriptionView.setText(TranslationManager.getInstance().translate("API_Activator_Enter_2D_Details_Screen_Text__MAX_300"));
        }

        if(serialNumberLabel != null){
            serialNumberLabel.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Serial_Number__MAX_40"));
        }

        if(partNumberLabel != null){
            partNumberLabel.setText(TranslationManager.getInstance().translate("API_Activator_Enter_Details_Screen_Part_Number__MAX_40"));
        }

        if(bottomActionView != null){
            bottomActionView.setPrimaryButtonText(TranslationManager.getInstance().translate("API_Continue__max_30"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the shared waiting state on any returned result, whatever the request or result
        // code.
        ActivatorState.getInstance().setWaiting(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The missing-QR path records a non-fatal exception and shows a generic translated message
        // before finishing, so the user is told why the screen closed.
        qrData = (QRData) getIntent().getSerializableExtra("QR_DATA");
        if (qrData == null) {
            AppLogger.logError("Enter2DDetailsManually: Linux replacement portia RMA -> initial qr is missing.");
            FirebaseCrashlytics.getInstance().recordException(new Exception("Enter2DDetailsManually: Linux replacement portia RMA -> initial qr is missing."));
            MessageDisplay.getInstance().showMessage(TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong"), 1);
            finish();
            return;
        }

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Texts are refreshed on every start, so returning to this screen shows the current
        // translations.
        updateStatusText();
    }


}

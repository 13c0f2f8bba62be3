/*
 * Informs the user that the device is receiving files during a central upgrade and returns their
 * choice to the activity that launched it. "Scan another device" finishes with RESULT_OK and
 * "proceed anyway" finishes with RESULT_CANCELED. Both return an empty Intent, so the caller can
 * tell the two choices apart only by the result code. Back is disabled, so the two buttons are the
 * normal ways to close it. All texts come from TranslationManager keys.
 */
package com.evnelio.apps.activator.Activity.CentralUpgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class CentralUpgradeReceivingFilesActivity extends SetAppBaseActivity {

    private TextView titleView;
    private TextView firstLabelView;
    private TextView secondLabelView;
    private Button scanAnotherButton;
    private Button proceedButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.centralUpgradeReceivingFilesLayout);

        // Optional menu items and the menu button are hidden so the screen offers only its two
        // choices.
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(false);

        // Initialize views
        titleView = findViewById(ResourceIdsPrimary.titleText);
        firstLabelView = findViewById(ResourceIdsPrimary.firstLabelText);
        secondLabelView = findViewById(ResourceIdsPrimary.secondLabelText);
        scanAnotherButton = findViewById(ResourceIdsPrimary.firstButton);
        proceedButton = findViewById(ResourceIdsPrimary.secondButton);

        // Set up click listeners
        scanAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Bundle is passed, so only the event name is logged.
                analytics.logEvent("Central_Upgrade_Receiving_Files_Scan", new Bundle());
                Intent resultIntent = new Intent();
                // RESULT_OK means "scan another device" to the caller.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("Central_Upgrade_Receiving_Files_Proceed", new Bundle());
                Intent resultIntent = new Intent();
                // Android's default result is also RESULT_CANCELED, so the caller sees "proceed"
                // the same way as any other finish that sets no result.
                setResult(Activity.RESULT_CANCELED, resultIntent);
                finish();
            }
        });

        setTranslatedTexts();
    }

    /**
     * The empty override keeps the default behavior from finishing the activity, so no result is
     * returned through back.
     */
    @Override
    public void onBackPressed() {
        // Prevent default back button behavior
        // No action when back is pressed
    }

    /**
     * Must run after the views are found in onCreate, because it writes into those fields.
     */
    private void setTranslatedTexts() {
        titleView.setText(TranslationManager.getInstance().translate("API_Activator_Central_Upgrade_Receiving_Files_Title"));
        firstLabelView.setText(TranslationManager.getInstance().translate("API_Activator_Central_Upgrade_Receiving_Files_First_Label"));
        secondLabelView.setText(TranslationManager.getInstance().translate("API_Activator_Central_Upgrade_Receiving_Files_Second_Label"));
        scanAnotherButton.setText(TranslationManager.getInstance().translate("API_Activator_Central_Upgrade_Receiving_Files_Scan_Another_Device"));
        proceedButton.setText(TranslationManager.getInstance().translate("API_Activator_Central_Upgrade_Receiving_Files_Proceed_Anyway"));
    }

    @Override
    protected String getScreenName() {
        return "Central Upgrade Receiving Files";
    }
}

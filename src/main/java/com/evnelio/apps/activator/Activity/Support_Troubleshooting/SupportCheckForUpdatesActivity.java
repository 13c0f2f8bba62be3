/*
 * Support-flow screen that offers to check for updates or skip the check. The check button
 * replaces this screen with ProcessingActivity, and the skip button with CollectDataActivity. Each
 * logs an analytics event first and is guarded by the inherited ready flag and by isFinishing, so
 * only the first tap of either button acts. setupButtons stores the views, and updateStatusText
 * fills them with translated texts; onStart runs it unless a launch is pending. When the phone is
 * on the inverter network, onCreate also turns on address monitoring in the base class, and the
 * monitor-ready callback here is empty.
 */
package com.evnelio.apps.activator.Activity.Support_Troubleshooting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnelio.apps.activator.Activity.CollectDataActivity;
import com.evnelio.apps.activator.Activity.ProcessingActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import app.activation.SupportManager;

import activator.connection.WifiUtils;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class SupportCheckForUpdatesActivity extends SetAppBaseActivity {

    private TextView titleView;
    private TextView additionalText1View;
    private TextView additionalText2View;

    private Button checkUpdatesButton;
    private Button skipUpdatesButton;

    /**
     * Uses findViewById, so it has to run after setContentView. It also shows the menu button.
     */
    private void setupButtons() {
        setMenuButtonVisible(true);

        titleView = findViewById(ResourceIdsPrimary.title);
        additionalText1View = findViewById(ResourceIdsPrimary.checkForUpdatesText1);
        additionalText2View = findViewById(ResourceIdsPrimary.checkForUpdatesText2);

        checkUpdatesButton = (Button) findViewById(ResourceIdsPrimary.checkUpdatesButton);
        checkUpdatesButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Both buttons share ready, and it is set before navigating, so once either one is
                // tapped neither acts again. isFinishing drops taps that arrive while the screen
                // is already closing.
                if (!ready && !isFinishing()) {
                    ready = true;
                    AppLogger.logDebug("   User selected to check for updates.");

                    analytics.logEvent("Check_Updates_Pressed", new Bundle());

                    openProcessingActivity();
                }
            }
        });

        skipUpdatesButton = (Button) findViewById(ResourceIdsPrimary.skipCheckingUpdatesButton);
        skipUpdatesButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                if (!ready && !isFinishing()) {
                    ready = true;
                    AppLogger.logDebug("   User selected to skip checking for firmware updates.");

                    analytics.logEvent("Skip_Update_Pressed", new Bundle());

                    openCollectDataActivity();
                }
            }
        });

    }

    /**
     * Both launch methods are synchronized on the activity, so they never run at the same time.
     * Each hands its intent to the base class's launchIntentFinishing.
     */
    private synchronized void openProcessingActivity() {
        AppLogger.logDebug("start support collecting data activity");
        Intent intent = new Intent(SupportCheckForUpdatesActivity.this, ProcessingActivity.class);

        launchIntentFinishing(intent);
    }

    private synchronized void openCollectDataActivity() {
        AppLogger.logDebug("start supporting collecting data activity");
        Intent intent = new Intent(SupportCheckForUpdatesActivity.this, CollectDataActivity.class);

        launchIntentFinishing(intent);
    }

    @Override
    protected String getScreenName() {
        return "Support Check For Updates";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.supportCheckForUpdates);
        AppLogger.logDebug("SupportCheckForUpdatesActivity");

        // Address monitoring is set up only when the phone is on the inverter network. Otherwise
        // the base class is not asked to monitor.
        if (WifiUtils.isConnectedToInverterNetwork()) {
            setUpAddressMonitorOptions(true);
        }

        setupButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the chatbot as shown every time the screen starts, before the pending-launch
        // check.
        SupportManager.getInstance().setChatBotShown(true);

        // A pending launch means this screen is about to be replaced, so refreshing the text is
        // skipped.
        if (pendingLaunch != null) {
            return;
        }

        updateStatusText();
    }

    @Override
    protected void onMonitorReady() {

    }

    @Override
    protected void updateStatusText() {
        // The base refresh runs first, then this screen's texts. The null checks skip any view
        // that setupButtons has not yet looked up.
        super.updateStatusText();

        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Support_Check_For_Updates_Screen_Title__MAX_40"));
        }

        if (additionalText1View != null) {
            additionalText1View.setText(TranslationManager.getInstance().translate("API_Activator_Support_Check_For_Updates_Screen_Additional_Text1__MAX_300"));
        }

        if (additionalText2View != null) {
            additionalText2View.setText(TranslationManager.getInstance().translate("API_Activator_Support_Check_For_Updates_Screen_Additional_Text2__MAX_300"));
        }

        if (checkUpdatesButton != null) {
            checkUpdatesButton.setText(TranslationManager.getInstance().translate("API_Activator_Support_Check_For_Updates_Screen_Check_Updates_Button__MAX_40"));
        }

        if (skipUpdatesButton != null) {
            skipUpdatesButton.setText(TranslationManager.getInstance().translate("API_Activator_Support_Check_For_Updates_Screen_Skip_Checking_Updates_Button__MAX_40"));
        }
    }
}

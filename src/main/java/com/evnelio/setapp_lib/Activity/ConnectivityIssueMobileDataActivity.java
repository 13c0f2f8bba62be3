/*
 * Shows a screen asking the user to turn mobile data off. onCreate inflates the layout, and the
 * base class sets up its toolbar during that step. It then starts an asynchronous Wi-Fi
 * disconnect, binds the title, body and continue button, and fills them with translated texts
 * through updateStatusText. Back presses are ignored, so the continue button, which finishes the
 * activity, is how the user leaves this screen.
 */
package com.evnelio.setapp_lib.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activation.ConnectivityIssueLauncher;
import app.activation.LayoutIds;
import app.activation.ViewIds;

import activator.connection.WifiUtils;

import localization.TranslationManager;

public class ConnectivityIssueMobileDataActivity extends SetAppLibBaseActivity {

    private TextView titleView;
    private TextView bodyView;

    private Button continueButton;
    /**
     * This is returned by getScreenName, so the base class's onCreate log and the address
     * monitor's caller name use this fixed text instead of the class name.
     */
    private String title = "Connectivity Issue Mobile Data";

    public static final int RESULT_CODE = 0;

    public static void launch(ConnectivityIssueLauncher.MobileDataCallback callback) {
    }

    @Override
    protected String getScreenName() {
        return title;
    }

    @Override
    protected void updateStatusText() {
        // The base status text is handled first. The views set below are only bound in onCreate,
        // so this must not run before they are.
        super.updateStatusText();

        continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        titleView.setText(TranslationManager.getInstance().translate("API_Activator_Connectivity_Issue_Turn_Mobile_Data_Off_Title__MAX_90"));
        bodyView.setText(TranslationManager.getInstance().translate("API_Activator_Connectivity_Issue_Turn_Mobile_Data_Off_Text__MAX_300"));
    }

    @Override
    public void onBackPressed() {
        // Don't do anything
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.CONNECTIVITY_ISSUE_MOBILE_DATA);
        // The disconnect is started asynchronously, so the screen is shown without waiting for it
        // to finish.
        WifiUtils.disconnectWifiAsync();

        titleView = findViewById(ViewIds.TITLE);
        bodyView = findViewById(ViewIds.BODY);

        setSupportActionBar(findViewById(ViewIds.TOOLBAR));
        // The base setContentView already ran setupToolbar on the toolbar with this id; this sets
        // it as the action bar again and hides its title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        continueButton = findViewById(ViewIds.CONTINUE_BUTTON);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        updateStatusText();
    }
}

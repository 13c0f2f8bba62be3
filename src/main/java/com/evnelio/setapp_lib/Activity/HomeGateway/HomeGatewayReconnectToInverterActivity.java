/*
 * Shows the screen that asks the user to reconnect to the inverter, with a translated title, two
 * body texts and a Try again button, refilled on each start. Try again logs an analytics event and
 * disables itself. It then puts WebViewManager into setup mode and asks navigationCallback, when
 * set, to start the WiFi connection. The toolbar up arrow is hidden and the back key does nothing.
 * When the session holds a non-empty SSID it is shown in the info text.
 */
package com.evnelio.setapp_lib.Activity.HomeGateway;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activation.LayoutIds;
import app.activation.ViewIds;
import app.activation.SetAppSession;
import app.activation.WebViewManager;

import localization.TranslationManager;

public class HomeGatewayReconnectToInverterActivity extends BaseHomeGatewayActivity {

    private TextView titleText;
    private TextView bodyText1;
    private TextView bodyText2;
    private TextView statusText6;
    private Button tryAgainButton;


    /**
     * Each view gets one fixed translation key, so calling this repeatedly only refreshes the same
     * texts.
     */
    public static void bindTexts(TextView titleText, TextView bodyText1, TextView bodyText2, Button buttonTryAgain)
    {
        titleText.setText(TranslationManager.getInstance().translate("API_Activator_Reconnect_To_Inverter_Title"));
        bodyText1.setText(TranslationManager.getInstance().translate("API_Activator_Reconnect_To_Inverter_Text1"));
        bodyText2.setText(TranslationManager.getInstance().translate("API_Activator_Reconnect_To_Inverter_Text2"));
        buttonTryAgain.setText(TranslationManager.getInstance().translate("API_Activator_Failure_Try_Again"));

    }

    @Override
    protected String getScreenName() {
        return "Gateway Reconnect To Inverter";
    }

    @Override
    protected void updateStatusText()
    {
        super.updateStatusText();
        bindTexts(titleText, bodyText1, bodyText2, tryAgainButton);
    }

    @Override
    public void onBackPressed() {}

    @Override
    protected void onStart()
    {
        super.onStart();
        // Re-enables Try again each time the screen becomes visible, since its click handler
        // disables it to block repeated taps.
        tryAgainButton.setEnabled(true);
        updateStatusText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(LayoutIds.reconnectToInverter);
        super.onCreate(savedInstanceState);

        // The toolbar shows no up arrow here, when there is an action bar.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(false);

        tryAgainButton = findViewById(ViewIds.tryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle b = new Bundle();
                analytics.logEvent("Action_Try_Again", b);
                tryAgainButton.setEnabled(false);
                // Setup mode is switched on before the WiFi connection starts. When
                // navigationCallback is null, only the mode change and the disabled button remain.
                WebViewManager.setInSetupMode(true);
                if (navigationCallback != null)
                    navigationCallback.startWiFiConnection();
            }
        });

        titleText = findViewById(ViewIds.title);
        bodyText1 = findViewById(ViewIds.text1);
        bodyText2 = findViewById(ViewIds.text2);
        statusText6 = findViewById(ViewIds.infoText);

        String deviceName = SetAppSession.getInstance().getSsid();
        // The info text is made visible only for a non-empty SSID; otherwise it keeps the
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(deviceName))
        {
            statusText6.setVisibility(View.VISIBLE);
            statusText6.setText(deviceName);
        }
    }
}

/*
 * Shows the tester's start screen, with a translated title, text, a tappable more-info link and a
 * continue button that opens EvTesterConnectToWifiActivity. The button disables itself when
 * tapped, so repeated taps cannot launch the next screen twice, and onStart turns it back on when
 * this screen becomes visible again.
 */
package com.evnelio.apps.activator.Activity.EvTester;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;

import app.activator.ActivatorPrefs;

import core.AppContext;

import localization.TranslationManager;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.StringIds;

public class EvTesterStartActivity extends SetAppBaseActivity  {

    private Button continueButton;

    @Override protected String getScreenName() {
        return "Ev Tester Start";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityEvTesterStart);
        TextView header = (TextView) findViewById(ResourceIdsPrimary.titleText);
        TextView message = (TextView) findViewById(ResourceIdsPrimary.subtitleText);
        TextView moreInfo = (TextView) findViewById(ResourceIdsPrimary.moreInfoText);
        continueButton = (Button) findViewById(ResourceIdsPrimary.continueButton);
        continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                continueButton.setEnabled(false);
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Start_Screen_Continue", new Bundle());
                launchIntent(new Intent(EvTesterStartActivity.this, EvTesterConnectToWifiActivity.class), false);
            }
        });
        header.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Start_Title"));
        message.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Start_Text"));
        // The movement method lets the URL spans set below respond to taps.
        moreInfo.setMovementMethod(LinkMovementMethod.getInstance());

        Spannable html = ActivatorPrefs.replaceUrlSpans(Html.fromHtml(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Start_More_Info")));
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The link colour is applied over the whole text.
        html.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance().getContext(), StringIds.linkColor)), 0, html.length(), 33);
        moreInfo.setText(html);
        setMenuButtonVisible(true);
    }

    /**
     * Re-enables the button that the click handler disabled, so it works again after the user
     * returns from the next screen.
     */
    @Override protected void onStart() {
        super.onStart();
        if (continueButton != null)
            continueButton.setEnabled(true);
    }
}

/*
 * Confirms the Wi-Fi connection with an animated icon and the network name. It then moves on to
 * EvTesterConnectivityTestActivity 12 seconds after the screen starts, or at once when continue is
 * tapped. Both paths post the same navigationRunnable on the main-thread handler.
 * scheduleNavigation removes any pending copy before posting, so only one is queued, and
 * isNavigating lets the launch happen only once. onStop cancels the pending post and the
 * animation, and onStart restarts both unless pendingLaunch is set.
 */
package com.evnelio.apps.activator.Activity.EvTester;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import java.util.Locale;

import activator.connection.WifiUtils;

import core.AppContext;

import localization.TranslationManager;

import app.resources.DrawableIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class EvTesterWifiConnectedActivity extends SetAppBaseActivity {

    private final Handler handler = new Handler();

    private TextView continueButton;
    private AnimationDrawable wifiAnimation;
    private ImageView wifiIcon;
    /**
     * Set just before the launch. After that, both scheduleNavigation and
     * navigateToConnectivityTest do nothing.
     */
    private boolean isNavigating = false;
    private TextView titleText;
    private TextView messageText;

    @Override protected String getScreenName() {
        return "Ev Tester Wifi Connected";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityEvTesterWifiConnected);
        initViews();
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Wifi_Connected", new Bundle());
        if (wifiAnimation != null)
            wifiAnimation.start();
        scheduleNavigation(false);
    }

    /**
     * Also runs right after onCreate. Because scheduleNavigation removes the earlier post, the
     * 12-second wait restarts from here rather than running twice.
     */
    @Override protected void onStart() {
        super.onStart();

        // While pendingLaunch is set, the screen does not restart the animation or the timer.
        if (pendingLaunch != null)
            return;
        if (wifiAnimation != null)
            wifiAnimation.start();
        updateStatusText();
        scheduleNavigation(false);
    }

    @Override protected void onStop() {
        super.onStop();
        // Without this removal, the timer could fire and launch the next screen while this one is
        // stopped.
        if (handler != null)
            handler.removeCallbacks(navigationRunnable);
        if (wifiAnimation != null)
            wifiAnimation.stop();
    }

    private void initViews() {
        setMenuButtonVisible(true);
        titleText = (TextView) findViewById(ResourceIdsPrimary.wifiConnectedTitle);
        messageText = (TextView) findViewById(ResourceIdsPrimary.wifiConnectedText);
        continueButton = (TextView) findViewById(ResourceIdsPrimary.continueButton);
        TextView wifiName = (TextView) findViewById(ResourceIdsPrimary.wifiNameText);

        String wifiSsid = WifiUtils.getWifiSsid();
        wifiName.setText(String.format(Locale.getDefault(), "Wi-Fi: %s", wifiSsid));
        // An empty SSID hides the label instead of showing "Wi-Fi: " with nothing after it.
        wifiName.setVisibility(TextUtils.isEmpty(wifiSsid) ? View.GONE : View.VISIBLE);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AppLogger.logDebug("User clicked on continue button.");
                if (wifiAnimation != null)
                    wifiAnimation.stop();
                // Posts with zero delay, which replaces the pending 12-second post, so the tap and
                // the timer cannot both navigate.
                scheduleNavigation(true);
            }
        });
        wifiIcon = (ImageView) findViewById(ResourceIdsPrimary.wifiIcon);
        wifiIcon.setBackgroundResource(DrawableIds.wifiAnimation);
        // getBackground returns the drawable set just above. The cast needs that resource to be an
        // AnimationDrawable.
        wifiAnimation = (AnimationDrawable) wifiIcon.getBackground();
    }

    /**
     * Synchronized, and isNavigating is set before the launch, so the intent is launched only
     * once.
     */
    private synchronized void navigateToConnectivityTest() {
        if (!isFinishing() && !isNavigating) {
            isNavigating = true;
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Wifi_Connected_Continue", new Bundle());
            launchIntentFinishing(new Intent(this, EvTesterConnectivityTestActivity.class));
        }
    }

    // Moves on right away when instant, otherwise after 12 seconds
    private void scheduleNavigation(boolean instant) {
        if (!isFinishing() && handler != null && !isNavigating) {
            handler.removeCallbacks(navigationRunnable);
            handler.postDelayed(navigationRunnable, instant ? 0L : 12000L);
        }
    }

    /**
     * Initialised with the object, before onCreate, so it is non-null the first time
     * scheduleNavigation runs.
     */
    private final Runnable navigationRunnable = new Runnable() {
        @Override public void run() {
            navigateToConnectivityTest();
        }
    };

    @Override
    protected void updateStatusText() {
        super.updateStatusText();
        if (titleText != null)
            titleText.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Connected_Title"));
        if (messageText != null)
            messageText.setText(TranslationManager.getInstance().translate("API_Activator_Wifi_Connected_Text"));
        if (continueButton != null)
            continueButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
    }
}

/*
 * Builds the About screen: it sets up the menu, the terms and privacy links, the version text, a
 * non-default API base URL and the date of the last firmware update read from shared preferences.
 * Users whose email passes DisplayUtils.isCompanyEmail see the version with its build and get two
 * hidden unlocks. Five quick taps on one layout turn on manual mode in MappingManager, and
 * refreshMenu then shows the debug menu items. Holding the ViewIds.Q view is handled by a
 * LongPressListener. tapCount and lastTapTime are state used only by the tap handler.
 */
package com.evnelio.apps.activator.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelio.common.utils.DisplayUtils;
import com.evnelio.common.utils.DateUtils2;

import app.activation.MappingManager;
import app.activation.ViewIds;
import app.activator.ActivatorPrefs;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import api2.ApiClient;

import core.AppContext;

import localization.LocaleProvider;
import localization.MessageDisplay;
import localization.TranslationManager;

import java.util.Calendar;

public class AboutActivity extends SetAppBaseActivity {

    /**
     * Only the tap handler in onCreate changes these two fields; a lastTapTime of 0 means no tap
     * streak is under way.
     */
    private int tapCount = 0;
    private long lastTapTime = 0;

    /**
     * The hold timing and the debugger unlock live in LongPressListener and its
     * DebugToggleRunnable, which keep a reference to this activity.
     */
    private void setupDebugTouchListener(){
        findViewById(ViewIds.Q).setOnTouchListener( new LongPressListener(this));
    }

    /**
     * Only shows the debug items and never hides them; it runs at the end of onCreate and right
     * after the fifth tap, so the items appear without reopening the screen.
     */
    private void refreshMenu() {
        if (MappingManager.getInstance().isManualModeFlagSet()) {
            getMenuController().showDebugItems();
        }
    }

    /*
   Creates the associated controllers for the current view
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.b);

        getMenuController().setSupportMenuItem(false);
        getMenuController().setSettingsMenuItem(true);
        // In view-only mode this call is skipped, and the firmware sync item keeps the menu
        // controller's default.
        if (!LocaleProvider.getInstance().isViewOnly()) {
            getMenuController().setFirmwareSyncMenuItem(true);
        }

        setMenuButtonVisible(true);

        //sets TERMS title and clickable url
        TextView vwTerms = findViewById(ResourceIdsPrimary.r6);
        // LinkMovementMethod makes the links in the HTML text respond to taps; without it the link
        // spans show but do nothing when tapped.
        vwTerms.setMovementMethod(LinkMovementMethod.getInstance());
        ActivatorPrefs.setLinkedText(vwTerms, Html.fromHtml(TranslationManager
                .getInstance().translate("API_About_Terms_Link")));

        //sets PRIVCY title and clickable url
        TextView vwPrivacy = findViewById(ResourceIdsPrimary.l4);
        vwPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        ActivatorPrefs.setLinkedText(vwPrivacy, Html.fromHtml(TranslationManager
                .getInstance().translate("API_About_Privacy_Link")));

        // Computed once here and used for both the version text and the tap unlock;
        // LongPressListener checks the email again on every touch.
        boolean isInternalUser = DisplayUtils
                .isCompanyEmail(LocaleProvider.getInstance().getUserEmail(AppContext.getInstance().getContext()));

        //sets APP VERSION title
        TextView mVwAppVersionTitle = findViewById(ResourceIdsPrimary.j7);
        mVwAppVersionTitle.setText(TranslationManager.getInstance().translate("API_Version"));
        // sets APP VERSION
        try {
            TextView versionValWithBuild = findViewById(ResourceIdsPrimary.i7);

            // If reading the version throws, the catch prints the stack trace and the view keeps
            // its layout text.
            versionValWithBuild.setText(isInternalUser ? ActivatorPrefs.getVersionWithBuild() :
                    ActivatorPrefs.getShortVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isInternalUser) {
            ((LinearLayout) findViewById(ResourceIdsPrimary.h7)).setOnClickListener(
                    new View.OnClickListener() {
                        // A gap of 1000 ms or more since the last tap resets the streak, and that
                        // tap is not counted. For example, taps at 0, 0.3, 0.6, 0.9 and 1.2 s
                        // count 1 to 5 and unlock. A pause of 1.5 s after the third tap resets to
                        // 0, and the next tap starts again at 1.
                        public void onClick(View v) {
                            // Check if more than 1 sec from last tap
                            if ((lastTapTime != 0) && ((System.currentTimeMillis() - lastTapTime) >=
                                    1000)) {
                                lastTapTime = 0; // Reset
                                tapCount = 0;
                            } else {
                                tapCount++;
                                lastTapTime = System.currentTimeMillis();
                                // Both counters reset on the fifth tap, so every unlock needs a
                                // fresh streak of five.
                                if (tapCount == 5) {
                                    tapCount = 0;
                                    lastTapTime = 0;
                                    // Handler() binds to the looper of the click thread, so the
                                    // toast is posted to run after this click handler returns.
                                    new Handler().post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDisplay.getInstance().showMessage("Testing Features Enabled!",
                                                            Toast.LENGTH_LONG);
                                                }
                                            });
                                    MappingManager.getInstance().setManualModeEnabled(true);
                                    refreshMenu();
                                }
                            }
                        }
                    });
        }

        // Show the API base URL when it is not the default one
        TextView urlTextView = (TextView) findViewById(ResourceIdsPrimary.b);
        String url = ApiClient.getInstance().baseUrl;
        // The URL is shown only when it is set and differs, ignoring case, from the default base
        // URL; otherwise the view is hidden.
        if (url != null && !(url.equalsIgnoreCase(
                "https://monitoring.vendor.example/apigw/api/"))) {
            // Making url pretty
            urlTextView.setVisibility(View.VISIBLE);
            // The URL is cut after the first ".com"; endIndex + 4 keeps the four characters of
            // ".com" and drops any path after it. A URL without ".com" is shown whole.
            int endIndex = url.indexOf(".com");
            if (endIndex != -1) {
                url = url.substring(0, endIndex + 4);
            }
            urlTextView.setText(url);
        } else {
            urlTextView.setVisibility(View.GONE);
        }

        TextView lastFirmwareDate = (TextView) findViewById(ResourceIdsPrimary.W2);
        TextView lastFirmwareDateTitle = (TextView) findViewById(ResourceIdsPrimary.X2);

        SharedPreferences prefs = getSharedPreferences("ACTIVATOR_SHARED", 0);
        // A value of -1 means no sync was ever recorded;
        // UpdateFirmwareBase.markFirmwareUpdateComplete writes the current time in milliseconds
        // under this key.
        long lastFirmwareDateInt = prefs.getLong("LAST_FIRMWARE_UPDATE", -1);

        if (lastFirmwareDateInt != -1) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastFirmwareDateInt);

            String pattern = DateUtils2.getDatePattern(this);
            String dateStr = DateUtils2.formatDate(this, cal, pattern);

            lastFirmwareDateTitle.setText(TranslationManager.getInstance()
                    .translate("API_Activator_Last_Firmware_Package_Update") + ": ");
            lastFirmwareDate.setText(dateStr);
        } else {
            // When no date exists, the V2 view is hidden instead of the two text views.
            findViewById(ResourceIdsPrimary.V2).setVisibility(View.GONE);
        }

        // Showing the debug items here keeps them visible when manual mode was turned on during an
        // earlier visit.
        this.refreshMenu();
        setupDebugTouchListener();
    }
}

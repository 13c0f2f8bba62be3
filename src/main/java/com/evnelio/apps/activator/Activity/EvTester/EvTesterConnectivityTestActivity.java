/*
 * Runs a connectivity check for devices, optionally at an IP address the user types, and shows
 * three states on one layout: a begin screen, a waiting screen and a results screen. initViews
 * binds the views and shows the begin screen. The begin or retry button calls startTest, which
 * validates the IP, builds a SelreRoConnectivityManager with a callback, starts it and switches to
 * the waiting screen. The callback posts the result map to the main-thread handler, where
 * showTestResults chooses not-found, failure or success and rewires the button. Each show method
 * starts with hideAllViews, so it only turns on the views its state needs.
 */
package com.evnelio.apps.activator.Activity.EvTester;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import app.activator.ActivatorPrefs;

import activator.connection.WifiUtils;

import core.AppContext;

import localization.MessageDisplay;
import localization.TranslationManager;

import app.resources.DrawableIds;
import app.resources.SelreRoConnectivityManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;
import app.resources.StringIds;

public class EvTesterConnectivityTestActivity extends SetAppBaseActivity {

    /**
     * A no-argument Handler binds to the looper of the thread that builds it, which is the main
     * thread for an activity, so runnables posted here can touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Set only by the success screen's back-to-main button. Once true, startTest does nothing and
     * results still arriving from a running check are not shown.
     */
    private boolean finishRequested = false;
    /**
     * Holds the check in progress. createConnectivityTest assigns it, and it is set back to null
     * once that check's results have been drawn.
     */
    private SelreRoConnectivityManager connectivityTest;
    private LinearLayout mainLayout;
    private TextView titleView;
    private TextView beginButton;
    private LinearLayout waitingLayout;
    private TextView timeEstimateText;
    private TextView waitText;
    private LinearLayout resultsLayout;
    private TextView resultTitle;
    private TextView resultMessage;
    private ImageView resultIcon;
    private LinearLayout deviceListLayout;
    private View deviceDivider;
    private LinearLayout dipSwitchLayout;
    private TextView dipSwitchText;
    private TextView dipSwitchInfoText;
    private TextView ipEntryTitle;
    private TextView ipEntryHint;
    private EditText ipAddressInput;
    private TextView ipAdditionalInfo;
    private TextView failureStep1Text;
    private TextView failureStep2Text;
    private TextView failureStep3Text;
    private TableRow failureStepRow1;
    private TableRow failureStepRow2;
    private TableRow failureStepRow3;

    /**
     * Only chooses which analytics event startTest logs. Both values run the same check.
     */
    private enum TestAction {
        begin,
        retry
    }

    @Override protected String getScreenName() {
        return "Ev Tester Connectivity Test";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityEvTesterConnectivityTest);
        initViews();
    }

    /**
     * Synchronized, so calls on this activity from different threads run one at a time. The order
     * matters: createConnectivityTest must assign connectivityTest before startConnectivityCheck
     * is called on it, and the waiting screen replaces the begin or result screen only after the
     * check has started.
     */
    private synchronized void startTest(TestAction action) {
        // Nothing starts once the activity is finishing or the user has left through the success
        // screen.
        if (!isFinishing() && handler != null && !finishRequested) {
            String ip_address = "";
            if ((ipAddressInput != null) && !TextUtils.isEmpty(ipAddressInput.getText())) {
                if (!Patterns.IP_ADDRESS.matcher(ipAddressInput.getText()).matches()) {
                    AppLogger.logError("EvTesterConnectivityTestActivity: Invalid IP Address: " + ipAddressInput.getText().toString());
                    // The click handler disabled the button before calling here, so it must be
                    // re-enabled or the user could not try again after fixing the address.
                    beginButton.setEnabled(true);
                    MessageDisplay.getInstance().show(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Invalid"), 1, false);
                    return;
                }
                ip_address = ipAddressInput.getText().toString();
            }
            Bundle bundle = new Bundle();
            // Only records whether an address was given, never the address itself.
            bundle.putBoolean("hasIp", !TextUtils.isEmpty(ip_address));
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent(action == TestAction.begin ? "Keba_Test_Connectivity_Begin" : "Keba_Test_Connectivity_Retry", bundle);
            DisplayUtils.hideKeyboardFromView(titleView);
            createConnectivityTest(ip_address);
            connectivityTest.startConnectivityCheck();
            showWaitingScreen();
        }
    }

    private void hideAllViews() {
        beginButton.setEnabled(true);
        dipSwitchLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        failureStepRow1.setVisibility(View.GONE);
        failureStepRow2.setVisibility(View.GONE);
        failureStepRow3.setVisibility(View.GONE);
        resultMessage.setVisibility(View.GONE);
        deviceListLayout.removeAllViews();
        deviceDivider.setVisibility(View.GONE);
    }
    /**
     * Hands the manager the typed address, or "" when none was given, plus a callback that
     * forwards its result map to the UI.
     */
    private void createConnectivityTest(String ip_address) {
        connectivityTest = new SelreRoConnectivityManager(new SelreRoConnectivityManager.ResultCallback() {
            @Override public void onResult(final HashMap<String, Boolean> results) {
                // Checked before posting so that no result screen is drawn onto a closing activity
                // or after the user chose to leave.
                if (!isFinishing() && !finishRequested) {
                    // Results arrive off the UI thread
                    handler.post(new Runnable() {
                        @Override public void run() {
                            showTestResults(results);
                            // Cleared only after drawing, so the field keeps pointing at the
                            // finished check until its results are on screen.
                            connectivityTest = null;
                        }
                    });
                }
            }
        }, ip_address);
    }

    /**
     * Shows the DIP-switch notes, the IP field and the begin button. It runs once, from initViews,
     * so the listeners added here are attached a single time.
     */
    private void showBeginScreen() {
        hideAllViews();
        dipSwitchLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.VISIBLE);
        dipSwitchText.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Dip_Switch_Text"));
        // Without LinkMovementMethod, the URL spans in this text would not respond to taps.
        dipSwitchInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable dipSwitchInfoHtml = ActivatorPrefs.replaceUrlSpans(Html.fromHtml(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Dip_Switch_Mote_Info_Text")));
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The link colour covers the whole text, not only
        // the link spans.
        dipSwitchInfoHtml.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance().getContext(), StringIds.linkColor)), 0, dipSwitchInfoHtml.length(), 33);
        dipSwitchInfoText.setText(dipSwitchInfoHtml);
        ipEntryTitle.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Entry_Title"));
        ipEntryHint.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Entry_Hint"));
        ipAddressInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Remove underline spans after each edit
            @Override public void afterTextChanged(Editable s) {
                UnderlineSpan[] spans = s.getSpans(0, s.length(), UnderlineSpan.class);
                for (UnderlineSpan span : spans) {
                    s.removeSpan(span);
                }
            }
        });
        // Returning true for Done consumes the action, so Done only hides the keyboard and never
        // starts a test. Other actions return false and keep their default handling.
        ipAddressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 6 is IME_ACTION_DONE
                if (actionId != 6) {
                    return false;
                }
                DisplayUtils.hideKeyboardFromView(titleView);
                return true;
            }
        });
        beginButton.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Begin_Button"));
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Disabled at once to block repeat taps. It is turned back on by the invalid-IP
                // path in startTest or by hideAllViews when the next screen is drawn.
                beginButton.setEnabled(false);
                AppLogger.logDebug("User clicked on begin test button.");
                startTest(TestAction.begin);
            }
        });
        String beginText = TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Begin_Button");
        String additionalBeginInfo = TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Ip_Additional_Info");
        // Bolds the begin button's label where it appears inside the extra-info text. For example,
        // with the label "Begin" and the info "Tap Begin to start", indexOf returns 4 and
        // characters 4 to 9 become bold. Only the first occurrence is bolded, and the text stays
        // plain when the label is absent.
        if (additionalBeginInfo.contains(beginText)) {
            SpannableString spannableString = new SpannableString(additionalBeginInfo);
            // StyleSpan(1) is Typeface.BOLD, and flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
            spannableString.setSpan(new StyleSpan(1), additionalBeginInfo.indexOf(beginText), additionalBeginInfo.indexOf(beginText) + beginText.length(), 18);
            ipAdditionalInfo.setText(spannableString);
            return;
        }
        ipAdditionalInfo.setText(additionalBeginInfo);
    }

    private void showWaitingScreen() {
        // hideAllViews also hides mainLayout, so the IP field and the button are off screen while
        // the check runs.
        hideAllViews();
        timeEstimateText.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Time_Estimate"));
        waitText.setText(TranslationManager.getInstance().translate("API_Please_Wait__MAX_30"));
        waitingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Picks one of three outcomes. A null or empty map means no devices were found. Any entry
     * whose value is false or null means failure. Otherwise the result is success. Each outcome
     * sets its own button label and click listener, replacing the earlier one.
     */
    private void showTestResults(HashMap<String, Boolean> results) {
        hideAllViews();
        mainLayout.setVisibility(View.VISIBLE);
        resultsLayout.setVisibility(View.VISIBLE);
        // In this branch only failure rows 1 and 2 are turned on. Row 3 and resultMessage stay
        // hidden from hideAllViews.
        if (results == null || results.isEmpty()) {
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Connectivity_Not_Found", new Bundle());
            WifiUtils.reportCrashWithFrame("Keba_Connectivity_Devices_Not_Found", "Keba_Connectivity_Devices_Not_Found", "Keba_Connectivity_Devices_Not_Found", "Keba_Connectivity_Devices_Not_Found");
            AppLogger.logDebug("EvTesterConnectivityTestActivity: No devices found");
            resultTitle.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_No_Devices_Found"));
            resultIcon.setImageResource(DrawableIds.iconError);
            failureStep1Text.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_No_Devices_Found_Step1"));
            failureStepRow1.setVisibility(View.VISIBLE);
            failureStep2Text.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_No_Devices_Found_Step2"));
            failureStepRow2.setVisibility(View.VISIBLE);
            deviceListLayout.removeAllViews();
            beginButton.setText(TranslationManager.getInstance().translate("API_Retry"));
            beginButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    beginButton.setEnabled(false);
                    AppLogger.logDebug("EvTesterConnectivityTestActivity: User clicked on retry");
                    startTest(TestAction.retry);
                }
            });
            return;
        }
        deviceDivider.setVisibility(View.VISIBLE);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext().getSystemService("layout_inflater");
        boolean foundNotConnectedDevice = false;
        // HashMap iteration order is not defined, so device rows can appear in any order, not in
        // the order the devices were found.
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            String deviceIp = entry.getKey();
            Boolean connected = entry.getValue();
            boolean isConnected = false;
            if (connected != null && connected) {
                isConnected = true;
            }
            if (!isConnected) {
                foundNotConnectedDevice = true;
            }
            AppLogger.logDebug("EvTesterConnectivityTestActivity: Device Found: " + deviceIp + ", Is Connected: " + isConnected);
            // Inflated with a null root, so the layout params declared on the item's root are not
            // applied. The params are set explicitly before the row is added.
            View deviceRow = inflater.inflate(ResourceIdsSecondary.connectivityTestDeviceItem, null);
            if (deviceRow.getParent() != null) {
                ((ViewGroup) deviceRow.getParent()).removeView(deviceRow);
            }
            // Each child lookup is null-checked, so the row is still added even if the item layout
            // lacks one of these views.
            ImageView statusIcon = (ImageView) deviceRow.findViewById(ResourceIdsPrimary.deviceStatusIcon);
            if (statusIcon != null) {
                statusIcon.setImageResource((connected == null || !connected) ? DrawableIds.iconDisconnected : DrawableIds.iconConnected);
            }
            TextView deviceName = (TextView) deviceRow.findViewById(ResourceIdsPrimary.deviceName);
            if (deviceName != null) {
                deviceName.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Item_Name"));
            }
            TextView deviceIpTxt = (TextView) deviceRow.findViewById(ResourceIdsPrimary.deviceIp);
            if (deviceIpTxt != null) {
                deviceIpTxt.setText("IP " + deviceIp);
                // INVISIBLE rather than GONE keeps the row's spacing when the address is empty and
                // would show only "IP ".
                deviceIpTxt.setVisibility(TextUtils.isEmpty(deviceIp) ? View.INVISIBLE : View.VISIBLE);
            }
            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
            deviceRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            deviceListLayout.addView(deviceRow);
        }
        // One unconnected device is enough for failure, even if every other device is connected.
        // This branch shows all three steps and the explanatory message.
        if (foundNotConnectedDevice) {
            FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Connectivity_Failure", new Bundle());
            WifiUtils.reportCrashWithFrame("Keba_Connectivity_Failure", "Keba_Connectivity_Failure", "Keba_Connectivity_Failure", "Keba_Connectivity_Failure");
            AppLogger.logDebug("EvTesterConnectivityTestActivity: Test Failed, we found a non connected device.");
            resultMessage.setVisibility(View.VISIBLE);
            resultTitle.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure"));
            resultIcon.setImageResource(DrawableIds.iconError);
            resultMessage.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Device_Located_But_Not_Communicating"));
            failureStepRow1.setVisibility(View.VISIBLE);
            failureStep1Text.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure_Step1"));
            failureStepRow2.setVisibility(View.VISIBLE);
            failureStep2Text.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure_Step2"));
            failureStepRow3.setVisibility(View.VISIBLE);
            failureStep3Text.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Failure_Step3"));
            beginButton.setText(TranslationManager.getInstance().translate("API_Retry"));
            beginButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    beginButton.setEnabled(false);
                    AppLogger.logDebug("EvTesterConnectivityTestActivity: User clicked on retry");
                    startTest(TestAction.retry);
                }
            });
            return;
        }
        // Reached only with a non-empty map in which every value is true.
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Connectivity_Success", new Bundle());
        WifiUtils.reportCrashWithFrame("Keba_Connectivity_Success", "Keba_Connectivity_Success", "Keba_Connectivity_Success", "Keba_Connectivity_Success");
        AppLogger.logDebug("EvTesterConnectivityTestActivity: all devices found are connecting");
        resultTitle.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Success"));
        resultIcon.setImageResource(DrawableIds.iconSuccess);
        beginButton.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Back_To_Main_Screen_Button"));
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                beginButton.setEnabled(false);
                // Set before openScanScreen, so a later startTest call or a result still being
                // posted is ignored while the activity leaves.
                finishRequested = true;
                FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Keba_Test_Connectivity_Back_To_Main", new Bundle());
                AppLogger.logDebug("EvTesterConnectivityTestActivity: user clicked on 'Back to Main Screen button");
                openScanScreen();
            }
        });
    }

    /**
     * Must run after setContentView has inflated the layout. showBeginScreen comes last because it
     * uses every field bound above.
     */
    private void initViews() {
        setMenuButtonVisible(true);
        titleView = (TextView) findViewById(ResourceIdsPrimary.titleText);
        waitingLayout = (LinearLayout) findViewById(ResourceIdsPrimary.waitingLayout);
        timeEstimateText = (TextView) findViewById(ResourceIdsPrimary.timeEstimateText);
        waitText = (TextView) findViewById(ResourceIdsPrimary.pleaseWaitText);
        resultsLayout = (LinearLayout) findViewById(ResourceIdsPrimary.resultsLayout);
        resultTitle = (TextView) findViewById(ResourceIdsPrimary.resultTitle);
        resultMessage = (TextView) findViewById(ResourceIdsPrimary.resultMessage);
        resultIcon = (ImageView) findViewById(ResourceIdsPrimary.resultIcon);
        deviceListLayout = (LinearLayout) findViewById(ResourceIdsPrimary.resultDeviceList);
        deviceDivider = findViewById(ResourceIdsPrimary.resultDeviceDivider);
        failureStep1Text = (TextView) findViewById(ResourceIdsPrimary.step1Text);
        failureStep2Text = (TextView) findViewById(ResourceIdsPrimary.step2Text);
        failureStep3Text = (TextView) findViewById(ResourceIdsPrimary.step3Text);
        failureStepRow1 = (TableRow) findViewById(ResourceIdsPrimary.step1Row);
        failureStepRow2 = (TableRow) findViewById(ResourceIdsPrimary.step2Row);
        failureStepRow3 = (TableRow) findViewById(ResourceIdsPrimary.step3Row);
        dipSwitchLayout = (LinearLayout) findViewById(ResourceIdsPrimary.dipSwitchLayout);
        dipSwitchText = (TextView) findViewById(ResourceIdsPrimary.dipSwitchText);
        dipSwitchInfoText = (TextView) findViewById(ResourceIdsPrimary.moreInfoText);
        ipEntryTitle = (TextView) findViewById(ResourceIdsPrimary.ipEntryTitle);
        ipEntryHint = (TextView) findViewById(ResourceIdsPrimary.ipEntryHint);
        ipAddressInput = (EditText) findViewById(ResourceIdsPrimary.ipEntryInput);
        ipAdditionalInfo = (TextView) findViewById(ResourceIdsPrimary.ipAdditionalInfo);
        beginButton = (TextView) findViewById(ResourceIdsPrimary.testButton);
        mainLayout = (LinearLayout) findViewById(ResourceIdsPrimary.contentLayout);
        titleView.setText(TranslationManager.getInstance().translate("API_Activator_Ev_Charger_Tester_Connectivity_Test_Title"));
        showBeginScreen();
    }
}

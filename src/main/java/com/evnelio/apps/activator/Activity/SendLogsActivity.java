/*
 * Screen that collects a problem description and the date and time it happened, saves them as the
 * log description, and then sends the user either to log collection or to the serial scan screen.
 * onCreate turns log collecting on and clears any earlier description. It then wires the date and
 * time rows to picker dialogs that write into one shared Calendar, and wires the bottom buttons to
 * collect or cancel. The collect handler takes the date from that Calendar but the time from the
 * text shown on screen. Leaving through back or Cancel turns log collecting off again.
 */
package com.evnelio.apps.activator.Activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evnelio.common.utils.AppLogger;
import com.evnelio.common.views.BottomActionView;
import com.evnelio.kmmsharedmodule.WebViewJsonDataOnDisk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.activation.SetAppSession;
import app.activation.SupportManager;

import activator.connection.WifiUtils;

import app.resources.ActivatorManager;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import localization.LocaleProvider;
import localization.TranslationManager;

import activator.dialogs.ViewListener;

import core.AppContext;

public class SendLogsActivity extends SetAppBaseActivity {

    /**
     * Starts at the moment the activity is constructed and holds the chosen date and time; both
     * pickers open on its current values and write their choice back into it.
     */
    private Calendar calendar;

    private TextView titleView;
    private TextView subtitleView;
    private TextView issueTitleView;
    private EditText issueEditText;
    private TextView dateTitleView;
    private LinearLayout dateRow;
    private TextView dateTextView;
    private LinearLayout timeRow;
    private TextView timeTextView;
    private TextView disconnectDisclaimerView;
    private BottomActionView bottomActionView;

    public SendLogsActivity() {
        calendar = Calendar.getInstance();
    }

    @Override
    protected String getScreenName() {
        return "Send Logs";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass handles back, so both the Back key and the Cancel button
        // (which calls this method) end the collecting mode that onCreate turned on.
        ActivatorManager.getInstance().setLogCollecting(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_send_logs);

        this.getMenuController().hideOptionalMenuItems();

        restoreSavedData();

        // Each new screen instance starts in collecting mode with an empty description, so nothing
        // typed earlier is carried into this session.
        ActivatorManager.getInstance().setLogCollecting(true);
        ActivatorManager.getInstance().setLogDescription("");

        this.setMenuButtonVisible(true);

        titleView = findViewById(ResourceIdsPrimary.send_logs_title);
        subtitleView = findViewById(ResourceIdsPrimary.send_logs_subtitle);

        issueTitleView = findViewById(ResourceIdsPrimary.issue_description_title);
        issueEditText = findViewById(ResourceIdsPrimary.issue_description_edit_text);

        dateTitleView = findViewById(ResourceIdsPrimary.date_time_title);

        dateRow = findViewById(ResourceIdsPrimary.date_layout);
        dateRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDatePicker();
            }
        });
        dateTextView = findViewById(ResourceIdsPrimary.date_text);
        // Shows the current date in the locale's medium style, the same style the date picker
        // callback uses, so the label looks the same before and after a pick.
        dateTextView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));

        timeRow = findViewById(ResourceIdsPrimary.time_layout);
        timeTextView = findViewById(ResourceIdsPrimary.time_text);
        timeTextView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()));
        timeRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openTimePicker();
            }
        });

        disconnectDisclaimerView = findViewById(ResourceIdsPrimary.disconnect_disclaimer);
        // Shown only when a serial number is set and the device is on the inverter network; the
        // collect handler below tests the same condition to pick its route.
        disconnectDisclaimerView.setVisibility(!TextUtils.isEmpty(SetAppSession.getInstance().getSerialNumber()) && WifiUtils.isConnectedToInverterNetwork() ? View.VISIBLE : View.GONE);

        bottomActionView = findViewById(ResourceIdsPrimary.bottom_action_view);
        bottomActionView.setViewListener(new ViewListener() {
            @Override
            public void onPrimaryButtonClick() {
                // Disabled at once so a second tap cannot launch a screen twice; onStart turns it
                // back on when the screen returns.
                bottomActionView.setPrimaryButtonEnabled(false);

                AppLogger.logDebug("Collect Logs button pressed");
                analytics.logEvent("Send_Long_Collect_Pressed", new Bundle());
                SupportManager.getInstance().setChatBotShown(false);

                // Builds the text as issue text, a newline, then the date as dd/MM/yyyy in US
                // form, two spaces, and the time label as shown. For example, issue "No output"
                // becomes "No output", a line break, then the date and the on-screen time in the
                // device's short format. Empty issue text gives a description that starts with the
                // newline.
                ActivatorManager.getInstance().setLogDescription(String.format(java.util.Locale.US, "%s\n%s  %s",
                        issueEditText.getText().toString(),
                        new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(calendar.getTime()),
                        timeTextView.getText()));

                // When a serial number is set and the device is on the inverter network, it goes
                // straight to CollectDataActivity and finishes this screen; otherwise it opens the
                // scan screen with all three flags false.
                if (!TextUtils.isEmpty(SetAppSession.getInstance().getSerialNumber()) && WifiUtils.isConnectedToInverterNetwork()) {
                    AppLogger.logDebug("   we are connected to portia so we'll continue to collecting logs.");
                    Intent intent = new Intent(SendLogsActivity.this, CollectDataActivity.class);
                    launchIntentFinishing(intent);
                } else {
                    AppLogger.logDebug("   we are not connected to portia so we'll start the scan screen");
                    openScanSerial(false, false, false);
                }
            }

            @Override
            public void onSecondaryButtonClick() {
                analytics.logEvent("Send_Long_Cancel_Pressed", new Bundle());
                // Disables Cancel before going back so repeated taps do not trigger it again.
                bottomActionView.setSecondaryButtonEnabled(false);
                onBackPressed();
            }
        });

        // Each label is set from its translation key only when its view exists in the layout.
        if (titleView != null) {
            titleView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Title__MAX_40"));
        }

        if (subtitleView != null) {
            subtitleView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_SubTitle__MAX_40"));
        }

        if (issueTitleView != null) {
            issueTitleView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Issue_Description_Title__MAX_40"));
        }

        if (dateTitleView != null) {
            dateTitleView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Date_Time_Title__MAX_40"));
        }

        if (disconnectDisclaimerView != null) {
            disconnectDisclaimerView.setText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Disconnect_Disclaimer__MAX_100"));
        }

        if (bottomActionView != null) {
            bottomActionView.setPrimaryButtonText(TranslationManager.getInstance().translate("API_Activator_Send_Logs_Collect_Logs_Button__MAX_40"));
            bottomActionView.setSecondaryButtonText(TranslationManager.getInstance().translate("API_Cancel"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both buttons are turned off when tapped, so turning them on here makes them usable again
        // whenever the screen comes back to the foreground.
        bottomActionView.setPrimaryButtonEnabled(true);
        bottomActionView.setSecondaryButtonEnabled(true);
    }

    /**
     * Looks up saved web-app JSON under the user's email and passes it to the logger when found;
     * no view is filled from it.
     */
    private void restoreSavedData() {
        String storageKey = LocaleProvider.getInstance().getEmail(AppContext.getInstance().getContext());
        String jsonString = new WebViewJsonDataOnDisk().getSavedData(storageKey);

        if (jsonString != null)
            AppLogger.logWebAppData(jsonString);
    }

    /**
     * Open Android date picker.
     */
    private void openDatePicker() {
        // Reads the picker's starting values from the shared calendar, so reopening shows the last
        // chosen date.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePickerDialog gives a zero-based month, the same scale as
                        // Calendar.MONTH, so it is stored unchanged.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateTextView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));
                    }
                }, year, month, day);

        // Blocks future dates; the time picker has no matching limit.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Open Android time picker.
     */
    private void openTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Changes only hour and minute, so the chosen date and the seconds from
                        // construction stay as they were.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        timeTextView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(AppContext.getInstance().getContext()));

        timePickerDialog.show();
    }
}

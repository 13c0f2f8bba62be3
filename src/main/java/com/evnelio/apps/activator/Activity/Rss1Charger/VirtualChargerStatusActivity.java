/*
 * Shows the live state of one charger, named by a serial from the launching intent, and drives its
 * battery flow and charging sessions through VirtualChargerController. Startup fetches the flow
 * status first. Depending on that status, the screen either opens the turn-off-battery screen,
 * shows a battery-removal step, or loads the charger status, which then sets the status views, the
 * action button and the session list. A single pollRunnable repeats the flow fetch every 30
 * seconds while the activity is started, and every 10 seconds during removal and invalid-battery
 * waits. Controller callbacks are posted back through the handler before they touch views, and
 * most dialogs pause polling until the user answers.
 */
package com.evnelio.apps.activator.Activity.Rss1Charger;

import com.evnelio.common.R;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerController;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerFlowStatusModel;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerSessionModel;
import com.evnelio.kmmsharedmodule.VirtualCharger.VirtualChargerStatusModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;



import core.AppContext;
import app.activation.ColorIds;

import activator.dialogs.MessageDialog;

import localization.MessageDisplay;
import localization.TranslationManager;

import pl.droidsonroids.gif.GifImageView;

import app.resources.DrawableIds;
import app.activation.LayoutIds;
import app.resources.StringIds;
import app.activation.ViewIds;

import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

/**
 * Expects a CHARGER_SERIAL extra and an optional CHARGER_NAME extra.
 */
public class VirtualChargerStatusActivity extends SetAppBaseActivity {

    private String chargerSerial = null;
    private String chargerName = null;
    private TextView statusText5;
    private GifImageView statusGif;
    private ImageView statusIcon;
    /**
     * Last parsed battery status; null until a charger status has been parsed. onBackPressed lets
     * the user leave freely while it is null or ready_for_session.
     */
    private VirtualChargerController.BatteryStatus batteryStatus = null;
    /**
     * Last flow status parsed by handleFlowStatus.
     */
    private VirtualChargerController.BatteryFlowStatus flowStatus;
    private LinearLayout flowLayout;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private Button actionButton;
    private ProgressBar removeProgress;
    /**
     * Time at which the controller accepted a removal request; null when no removal is being
     * timed. A loaded charger status clears it, and so does the 5-minute give-up.
     */
    private Long removeStartMillis = null;
    /**
     * Start of the current wait for a usable battery (multiple, none or not connected); null when
     * not waiting. It is cleared when the 60-second limit passes and when the user retries from
     * the dialog.
     */
    private Long giveUpMillis = null;
    /**
     * Set once a forced refresh has succeeded, so later invalid-battery waits do not request
     * another one.
     */
    private boolean chargerRefreshed = false;
    private RecyclerView sessionsList;
    private ProgressBar sessionsProgress;
    private SessionAdapter sessionsAdapter;
    /**
     * Backing list handed to each new SessionAdapter; loadSessionsFor clears it, then replaces it
     * with a fresh list on every load.
     */
    private List<VirtualChargerSessionModel> sessions = new ArrayList<>();
    /**
     * The tracked dialog on screen. The show methods check it to avoid stacking, and the button
     * handlers clear it.
     */
    private MessageDialog dialog;
    /**
     * The one shared poll task: each run fetches the flow status and re-arms itself for 30 seconds
     * later. A shorter delay set by the result handling replaces that 30-second re-arm.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the cycle once finish() has been called, so a late run neither fetches nor
            // re-arms.
            if (isFinishing()) {
                return;
            }
            fetchFlowStatus();
            scheduleStatusPoll(false);
        }
    };
    private TextView chargerLabel;
    private TextView batteryLabel;

    @Override
    protected boolean shouldShowSessionBanner(String batterySerial) {
        // The controller decides, per battery serial, whether the base activity shows its session
        // banner.
        return VirtualChargerController.INSTANCE.shouldShowSessionBanner(batterySerial);
    }

    @Override
    protected String getScreenName() {
        return "Virtual Charger Status";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rss_charger_status_activity);
        AppLogger.logDebug("Starting VirtualChargerStatusActivity");
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Rss_Charger_Status_Screen", new Bundle());
        getMenuController().hideOptionalMenuItems();
        setMenuButtonVisible(true);

        // Both extras may be absent. Only a missing or empty serial is fatal; a missing name makes
        // the title fall back to the serial.
        Intent intent = getIntent();
        if (intent != null) {
            chargerSerial = intent.getStringExtra("CHARGER_SERIAL");
            chargerName = intent.getStringExtra("CHARGER_NAME");
        }

        AppLogger.logDebug("VirtualChargerStatusActivity Serial:" + chargerSerial);

        // TextUtils.isEmpty treats null and "" alike, so either one ends the screen before init()
        // looks up any view.
        if (TextUtils.isEmpty(chargerSerial)) {
            abortOnError();
        } else {
            init();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Arms the 30-second poll each time the screen becomes visible; init() has already started
        // the first fetch. onStop removes the task, so polling only runs between onStart and
        // onStop.
        scheduleStatusPoll(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
    }


    @Override
    public void onBackPressed() {

        // Leaving needs no confirmation while no status is known or the battery is ready for a
        // session.
        if (batteryStatus == null || batteryStatus == VirtualChargerController.BatteryStatus.ready_for_session) {
            super.onBackPressed();
            return;
        }

        // Any other status means a flow is in progress, so polling pauses while the exit warning
        // asks the user to confirm.
        cancelScheduledPoll();

        showWarningExitDialog();
    }

    // Accessors used by the abort session callback classes.
    static Button getActionButton(VirtualChargerStatusActivity activity) {
        return activity.actionButton;
    }

    static void setLoading(VirtualChargerStatusActivity activity, boolean isLoading) {
        activity.setLoadingState(isLoading);
    }

    static void requestStatusRefresh(VirtualChargerStatusActivity activity) {
        // Goes through scheduleStatusRefresh, so the reload starts 500 ms later rather than at
        // once.
        activity.scheduleStatusRefresh();
    }

    static void showAbortFailure(VirtualChargerStatusActivity activity) {
        activity.showAbortFailureDialog();
    }

    /**
     * Looks up the views and sets up the list, then shows loading and starts with the flow status.
     * The charger status only loads when handleFlowStatus allows it.
     */
    private void init() {

        statusGif = findViewById(ViewIds.gif_view);
        statusIcon = findViewById(ViewIds.status_icon);
        flowLayout = findViewById(ViewIds.layout_flow);
        sessionsProgress = findViewById(ViewIds.rss1_sessions_progress);
        TextView sessionsHeader = findViewById(ViewIds.sessions_title_text);
        loadingLayout = findViewById(ViewIds.loading_layout);
        contentLayout = findViewById(ViewIds.content_layout);
        actionButton = findViewById(ViewIds.actionButton);
        // Hidden until a charger status or a flow decides which action, if any, applies.
        actionButton.setVisibility(View.INVISIBLE);
        removeProgress = findViewById(ViewIds.removeProgressBar);
        removeProgress.setVisibility(View.INVISIBLE);
        // Tinting the removal spinner is cosmetic, so any failure here is swallowed and setup
        // carries on.
        try {
            if (removeProgress.getIndeterminateDrawable() != null) {
                removeProgress.getIndeterminateDrawable().setColorFilter(
                        getResources().getColor(ColorIds.primary),
                        PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception ignored) {

        }

        sessionsList = findViewById(ViewIds.rss1_sessions_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        sessionsList.setLayoutManager(layoutManager);
        sessionsList.setNestedScrollingEnabled(false);

        TextView chargerTitle = findViewById(ViewIds.rss_charger_title_text);
        // Falls back to the serial when no name was passed.
        chargerTitle.setText(TextUtils.isEmpty(chargerName) ? chargerSerial : chargerName);
        sessionsHeader.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Sessions_Header(), null));

        statusText5 = findViewById(ViewIds.statusText5);
        chargerLabel = findViewById(ViewIds.chargerText);
        batteryLabel = findViewById(ViewIds.batterySerialText);

        // Loading stays visible until a flow or status result replaces it.
        setLoadingState(true);
        fetchFlowStatus();
    }

    /**
     * Switches the loading panel against the content panel, the session spinner and the list
     * together. The successful status path sets the two panels directly instead, leaving the
     * session views to loadSessionsFor.
     */
    private void setLoadingState(boolean isLoading) {
        loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        sessionsProgress.setVisibility(isLoading ? View.GONE : View.VISIBLE);
        sessionsList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the charger status, then on the handler fills the labels, the status art and the
     * action button, and loads the session list. It is reached from handleFlowStatus, and 500 ms
     * after a session start or abort succeeds.
     */
    private void fetchChargerStatus() {

        setLoadingState(true);

        VirtualChargerController.INSTANCE.fetchChargersStatus(chargerSerial, new VirtualChargerController.ChargerStatusInterface() {

            @Override
            public void chargerStatus(VirtualChargerStatusModel status) {

                // The callback may arrive off the view owner's thread, so the work is re-posted
                // through the handler before any view is touched.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // A null status keeps the screen open and shows the generic error message,
                        // whereas a failed flow fetch finishes the activity.
                        if (status == null) {
                            AppLogger.logError("VirtualChargerStatusActivity: Status null");
                            setLoadingState(false);
                            String errorStr = TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong");
                            MessageDisplay.getInstance().show(errorStr, 1);
                            return;
                        }

                        // Shows the content but leaves the session spinner and list to
                        // loadSessionsFor.
                        loadingLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);

                        // A loaded charger status ends any removal timing.
                        removeStartMillis = null;
                        addSessionBanner(status.getConnectedBatterySerial());

                        // initBatteryStatus runs first and sets batteryStatus, which
                        // loadSessionsFor reads later to highlight rows.
                        initBatteryStatus(status);
                        loadSessionsFor(status);
                    }

                    // Maps the status string onto BatteryStatus and chooses the art, the text and
                    // the button action. A status with no usable battery starts or continues a
                    // timed wait instead.
                    private void initBatteryStatus(VirtualChargerStatusModel status) {

                        String curStatusStr = status.getBatteryStatusType();

                        if (curStatusStr != null) {

                            // Hyphens in the incoming value are turned into underscores to match
                            // the enum constant names; for example "session-running" becomes
                            // session_running before valueOf.
                            curStatusStr = curStatusStr.replace("-", "_");
                        }

                        AppLogger.logDebug("VirtualChargerStatusActivity: Current Status: " + curStatusStr);

                        // Hidden first, so every early return, and the none action, leaves no
                        // stale button behind.
                        actionButton.setVisibility(View.INVISIBLE);

                        // Stays none unless a ready, ended or running status sets it.
                        SessionAction action = SessionAction.none;

                        batteryLabel.setText(String.format("%s %s", TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Battery(), null),
                                status.getConnectedBatterySerial()));

                        chargerLabel.setText(String.format("%s %s", TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Charger(), null),
                                status.getChargerSerial()));

                        // Default panel colour; only session_running changes it below.
                        flowLayout.setBackgroundColor(getResources().getColor(ColorIds.primary));

                        // Battery Status
                        try {

                            // An unknown or null string makes valueOf throw, and batteryStatus
                            // keeps its previous value. The catch below logs the error, and the
                            // button is then configured with none, so it stays hidden.
                            batteryStatus = VirtualChargerController.BatteryStatus.valueOf(curStatusStr);

                            statusGif.setVisibility(View.GONE);
                            statusIcon.setVisibility(View.GONE);

                            // No usable battery: the status details are hidden and the screen
                            // waits, polling every 10 seconds, for up to 60 seconds before asking
                            // the user what to do.
                            if ((batteryStatus == VirtualChargerController.BatteryStatus.multiple_batteries) ||
                                    (batteryStatus == VirtualChargerController.BatteryStatus.no_battery) ||
                                    (batteryStatus == VirtualChargerController.BatteryStatus.not_connected)) {

                                statusText5.setVisibility(View.GONE);
                                batteryLabel.setVisibility(View.GONE);
                                statusGif.setVisibility(View.GONE);
                                statusIcon.setVisibility(View.GONE);
                                flowLayout.setVisibility(View.GONE);

                                // The first invalid result starts the clock. Unless a forced
                                // refresh has already succeeded, that first result also asks the
                                // controller to refresh this charger.
                                if (giveUpMillis == null) {
                                    giveUpMillis = System.currentTimeMillis();

                                    if (!chargerRefreshed) {
                                        forceRefreshStatus(status.getChargerSerial());
                                    }
                                }

                                AppLogger.logDebug("VirtualChargerStatusActivity: invalid battery status: " + batteryStatus +
                                        "(time passed: " + (System.currentTimeMillis() - giveUpMillis) / 1000 +
                                        " seconds.  Will give up after: 60 seconds)");

                                // Loading covers the content while the wait lasts.
                                setLoadingState(true);

                                // For example, if the first invalid result comes at t=0, later
                                // polls come roughly 10 seconds apart plus request time. The first
                                // check more than 60,000 ms later, around the seventh, shows the
                                // dialog.
                                if (System.currentTimeMillis() - giveUpMillis > 60000L) {
                                    // Cleared, so a later invalid result starts a new 60-second
                                    // window.
                                    giveUpMillis = null;

                                    showInvalidBatteryDialog(batteryStatus);
                                } else {
                                    // Replaces the pending 30-second poll with a 10-second one.
                                    schedulePoll(10000L);
                                }
                                return;
                            }

                            // Both a ready battery and a terminating session offer to start a new
                            // session.
                            if ((batteryStatus == VirtualChargerController.BatteryStatus.ready_for_session) ||
                                    (batteryStatus == VirtualChargerController.BatteryStatus.session_terminating)) {

                                statusGif.setVisibility(View.VISIBLE);
                                statusGif.setImageResource(DrawableIds.battery_idle_gif);

                                statusIcon.setVisibility(View.VISIBLE);
                                statusIcon.setImageResource(DrawableIds.battery_connected_icon);

                                action = SessionAction.start;

                                statusText5.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Connected(), null));
                            } else if (batteryStatus == VirtualChargerController.BatteryStatus.session_ended) {

                                statusGif.setVisibility(View.VISIBLE);
                                statusGif.setImageResource(DrawableIds.battery_idle_gif);

                                statusIcon.setVisibility(View.VISIBLE);
                                statusIcon.setImageResource(DrawableIds.battery_connected_icon);

                                statusText5.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Session_Ended(), null));

                                action = SessionAction.start;
                            } else if (batteryStatus == VirtualChargerController.BatteryStatus.session_running) {

                                // Only a running session offers the abort action.
                                action = SessionAction.abort;

                                statusText5.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Session_Running(), null));
                                statusGif.setVisibility(View.VISIBLE);
                                statusGif.setImageResource(DrawableIds.battery_charging_gif);

                                statusIcon.setVisibility(View.VISIBLE);
                                statusIcon.setImageResource(DrawableIds.battery_active_icon);

                                // A running session also gets its own panel colour, the same one
                                // the adapter uses for the running row.
                                flowLayout.setBackgroundColor(getResources().getColor(StringIds.session_running_background));
                            } else {
                                // Any other BatteryStatus constant shows the error message and
                                // returns before configuring the button, so the button stays
                                // hidden.
                                AppLogger.logDebug("VirtualChargerStatusActivity: initBatteryStatus failure. state not defined");
                                String errorStr = TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong");
                                MessageDisplay.getInstance().show(errorStr, 1);
                                return;
                            }
                        } catch (Exception e) {
                            AppLogger.logError("VirtualChargerStatusActivity: Battery Status exception: " + e.getMessage());
                        }

                        // Also reached after a caught parse failure, with the action still none.
                        configureActionButton(action,status.getChargerSerial(),status.getConnectedBatterySerial());
                    }
                });

            }
        });
    }

    /**
     * Disables the button and shows loading while the controller starts a session. A TRUE reply
     * reloads the status after 500 ms; a FALSE or null reply restores the content and shows the
     * start failure dialog.
     */
    private void startSession(String chargerSerial, String batterySerial) {

        actionButton.setEnabled(false);
        setLoadingState(true);

        VirtualChargerController.INSTANCE.startSession(chargerSerial, batterySerial, new VirtualChargerController.ChargerActionInterface() {

            @Override
            public void onResponse(Boolean started) {

                // A zero delay queues the result on the handler just as post would.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // Re-enabled in both outcomes; on success, the reload that follows
                        // reconfigures the button.
                        actionButton.setEnabled(true);

                        if (Boolean.TRUE.equals(started)) {
                            scheduleStatusRefresh();
                        } else {
                            setLoadingState(false);
                            showStartFailureDialog();
                        }
                    }
                }, 0);
            }
        });
    }

    /**
     * Uses the same disable-and-load pattern as startSession, but AbortSessionCallback handles the
     * reply.
     */
    private void abortSession(String chargerSerial, String batterySerial) {

        actionButton.setEnabled(false);
        setLoadingState(true);

        VirtualChargerController.INSTANCE.abortSession(chargerSerial, batterySerial, new AbortSessionCallback(this, batterySerial));
    }

    /**
     * Empties the visible list at once, then fetches the charger's sessions. It builds a new
     * adapter from the status's last session id and from whether a session is running, which
     * together decide row highlighting.
     */
    private void loadSessionsFor(VirtualChargerStatusModel status) {

        sessionsProgress.setVisibility(View.VISIBLE);

        // Clearing the shared list and notifying the old adapter blanks the list on screen while
        // the fetch runs.
        sessions.clear();
        if (sessionsAdapter != null) {
            sessionsAdapter.notifyDataSetChanged();
        }

        VirtualChargerController.INSTANCE.fetchChargersSessions(chargerSerial, new VirtualChargerController.ChargerSessionsInterface() {

            @Override
            public void chargerSessions(List<VirtualChargerSessionModel> sessionList) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        sessionsProgress.setVisibility(View.GONE);
                        sessionsList.setVisibility(View.VISIBLE);

                        // A fresh list is built rather than the old one refilled, so the previous
                        // adapter keeps its emptied list. A null reply gives an empty list.
                        sessions = new ArrayList<VirtualChargerSessionModel>();
                        if (sessionList != null) {
                            for (VirtualChargerSessionModel session : sessionList) {
                                sessions.add(session);
                            }
                        }

                        // Sessions make the flow panel visible; with none, its visibility is left
                        // as it was.
                        if (!sessions.isEmpty()) {

                            flowLayout.setVisibility(View.VISIBLE);

                            // Only logs the session that matches the status's last session id; the
                            // adapter does the actual highlighting.
                            for (VirtualChargerSessionModel session : sessions) {

                                if ((status.getLastSessionId() != null) && (status.getLastSessionId().equals(session.getSessionUuid()))) {
                                    AppLogger.logDebug("VirtualChargerStatusActivity Current session:" + session.toString());
                                }
                            }
                        }

                        // batteryStatus is read when the sessions arrive, which is after
                        // initBatteryStatus has run for this status.
                        sessionsAdapter = new SessionAdapter(sessions, status.getLastSessionId(), batteryStatus == VirtualChargerController.BatteryStatus.session_running);
                        sessionsList.setAdapter(sessionsAdapter);
                    }
                });
            }
        });
    }

    /**
     * Asks whether to leave while a flow is in progress. Cancel stays on the screen and re-arms
     * the 30-second poll; Back finishes the activity.
     */
    public void showWarningExitDialog() {

        // If a tracked dialog is already on screen, this call does nothing. The other tracked
        // dialogs below use the same check.
        if ((dialog != null) && dialog.isShowing()) {

            return;
        }

        logging.AppLogger.EventLogger.logEvent("Rss_Charger_Status_Warning_Exit_Dialog", null);

        AppLogger.logDebug("VirtualChargerStatusActivity: ShowWarningExitDialog");

        dialog = new MessageDialog.Builder(this)

                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Exit_Warning_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Exit_Warning_Dialog_Body(), null))

                .setPrimaryText(TranslationManager.getInstance().translate("API_Cancel"))
                .setPrimaryButton(dialog -> onExitWarningCancelled(dialog))

                .setSecondaryText(TranslationManager.getInstance().translate("API_Back"))
                .setSecondaryButton(dialog -> onExitWarningBack(dialog))

                .show();
    }

    /**
     * The field is cleared before dismissing, so the next dialog request is not blocked by this
     * one.
     */
    private void onExitWarningCancelled(MessageDialog dialog) {

        logging.AppLogger.EventLogger.logEvent("Rss_Charger_Status_Warning_Exit_Cancel", null);

        AppLogger.logDebug("VirtualChargerStatusActivity: ShowWarningExitDialog: user clicked on cancel");

        scheduleStatusPoll(false);

        this.dialog = null;

        dialog.dismiss();
    }

    private void onExitWarningBack(MessageDialog dialog) {

        logging.AppLogger.EventLogger.logEvent("Rss_Charger_Status_Warning_Exit_Back", null);

        AppLogger.logDebug("VirtualChargerStatusActivity: ShowWarningExitDialog: user clicked on back");

        this.dialog = null;

        // The poll cancelled by onBackPressed stays cancelled, since the screen is closing.
        finish();
    }

    /**
     * Asks the controller to release the battery on the flow's charger and shows the removal
     * spinner. The button stays disabled until a failure or the 5-minute give-up.
     */
    private void startRemoveBattery(VirtualChargerFlowStatusModel flowStatus) {

        actionButton.setEnabled(false);
        removeProgress.setVisibility(View.VISIBLE);

        VirtualChargerController.INSTANCE.removeBattery(flowStatus.getChargerSerial(), new VirtualChargerController.ChargerActionInterface() {

            @Override
            public void onResponse(Boolean started) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Only an explicit FALSE counts as failure here; TRUE or null starts the
                        // removal timer.
                        if (Boolean.FALSE.equals(started)) {
                            removeProgress.setVisibility(View.GONE);
                            actionButton.setEnabled(true);
                            showRemoveBatteryFailureDialog();
                        } else {
                            startRemovalTimer();
                        }
                    }
                });
            }
        });
    }

    /**
     * Records the start time and switches to 10-second polls. Each poll that still finds
     * waiting_for_remove_battery checks the elapsed time in showWaitingForBatteryRemoval.
     */
    private void startRemovalTimer() {
        removeStartMillis = System.currentTimeMillis();
        schedulePoll(10000L);
    }

    /**
     * A refresh request whose result is not awaited. Only a TRUE reply sets chargerRefreshed, so
     * after a failed or null reply the next invalid-battery wait asks again.
     */
    private void forceRefreshStatus(String chargerSerial) {

        VirtualChargerController.INSTANCE.forceRefreshStatus(chargerSerial, new VirtualChargerController.ChargerActionInterface() {

            @Override
            public void onResponse(Boolean status) {

                if (Boolean.TRUE.equals(status)) {
                    chargerRefreshed = true;
                }
            }
        });
    }

    /**
     * Entry point at startup and on every poll. A null model or a null flow status finishes the
     * screen with an error; otherwise handleFlowStatus dispatches on the flow.
     */
    private void fetchFlowStatus() {

        VirtualChargerController.INSTANCE.fetchChargerFlowStatus(chargerSerial, new VirtualChargerController.ChargerFlowStatusInterface() {

            @Override
            public void chargerFlowStatus(VirtualChargerFlowStatusModel status) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if ((status == null) || (status.getFlowStatus() == null)) {
                            abortOnError();
                            return;
                        }

                        handleFlowStatus(status);
                    }
                });
            }
        });
    }

    /**
     * Logs an analytics event, shows the generic error message and finishes. It touches no views,
     * so onCreate can call it before init().
     */
    private void abortOnError() {
        FirebaseAnalytics.getInstance(AppContext.getInstance().getContext()).logEvent("Rss_Charger_Status_Error", new Bundle());
        AppLogger.logDebug("VirtualChargerStatusActivity: onError Aborting");
        String errorStr = TranslationManager.getInstance().translate("API_Error_Something_Went_Wrong");
        MessageDisplay.getInstance().show(errorStr, 1);
        finish();
    }

    /**
     * Reloads the charger status 500 ms later, after a successful start or abort. This task is
     * separate from pollRunnable, so cancelScheduledPoll and onStop do not remove it.
     */
    private void scheduleStatusRefresh() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                fetchChargerStatus();
            }
        }, 500);
    }

    /**
     * Image upload opens the turn-off-battery screen, and waiting for removal shows the removal
     * step. No active flow, or waiting for a successful charge, loads the charger status. Any
     * other constant, or an unknown value, finishes the screen with an error.
     */
    private void handleFlowStatus(VirtualChargerFlowStatusModel status) {

        String curStatusStr = status.getFlowStatus();

        // fetchFlowStatus has already returned for a null flow status, so this states that
        // precondition.
        Objects.requireNonNull(curStatusStr);
        // Hyphens become underscores to match the BatteryFlowStatus constant names.
        curStatusStr = curStatusStr.replace("-", "_");

        AppLogger.logDebug("VirtualChargerStatusActivity: Current Flow Status: " + curStatusStr + "( Charger: " + status + " , Battery: " + status.getBatterySerial() + ")");

        try {

            flowStatus = VirtualChargerController.BatteryFlowStatus.valueOf(curStatusStr);

            if (flowStatus == VirtualChargerController.BatteryFlowStatus.waiting_for_image_upload) {

                openTurnOffBatteryInfo(status);
            } else if (flowStatus == VirtualChargerController.BatteryFlowStatus.waiting_for_remove_battery) {
                showWaitingForBatteryRemoval(status);
            } else if ((flowStatus == VirtualChargerController.BatteryFlowStatus.no_active_flow) || (flowStatus == VirtualChargerController.BatteryFlowStatus.waiting_for_successful_charge_session)) {

                retryStatusFetch();
            } else {
                abortOnError();
            }
        } catch (Exception e) {
            AppLogger.logError("VirtualChargerStatusActivity: Battery Flow Status exception: " + e.getMessage());
            abortOnError();
        }
    }

    private void retryStatusFetch() {
        // Loads the charger status with no delay, unlike scheduleStatusRefresh.
        fetchChargerStatus();
    }

    private void openTurnOffBatteryInfo(VirtualChargerFlowStatusModel status) {

        // Hands the charger and battery serials to VirtualChargerTurnOffBatteryInfoActivity; the
        // launch is queued once more through the handler.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(VirtualChargerStatusActivity.this, VirtualChargerTurnOffBatteryInfoActivity.class);
                intent.putExtra("CHARGER_SERIAL", status.getChargerSerial());
                intent.putExtra("BATTERY_SERIAL", status.getBatterySerial());
                openActivity(intent);
            }
        });
    }

    /**
     * Shows the disconnect-battery step with the flow's serials and a button that calls
     * startRemoveBattery. It runs again on every poll during removal, so it also enforces the
     * 5-minute limit.
     */
    private void showWaitingForBatteryRemoval(VirtualChargerFlowStatusModel flowStatus) {

        setLoadingState(false);

        addSessionBanner(flowStatus.getBatterySerial());

        batteryLabel.setText(String.format("%s %s", TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Battery(), null),
                flowStatus.getBatterySerial()));

        chargerLabel.setText(String.format("%s %s", TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Charger(), null),
                flowStatus.getChargerSerial()));

        statusGif.setVisibility(View.VISIBLE);
        statusGif.setImageResource(DrawableIds.battery_idle_gif);

        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(DrawableIds.battery_active_icon);

        statusText5.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Session_Ended(), null));

        // The enabled state is not set here, so while a removal is timed, the button stays
        // disabled across polls.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Disconnect_Battery_Button(), null));
        actionButton.setBackground(ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.primary_button));
        actionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.primary));
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRemoveBattery(flowStatus);
            }
        });

        flowLayout.setVisibility(View.GONE);

        // removeStartMillis is only set after the controller accepted a removal; null means the
        // user has not started one yet.
        if (removeStartMillis != null) {
            long timePassed = System.currentTimeMillis() - removeStartMillis;

            // For example, if the removal was accepted at t=0, polls near 10, 20 and later seconds
            // only log. The first check past 300,000 ms resets the spinner and the button and
            // shows the failure dialog.
            if (timePassed > 300000L) {
                AppLogger.logDebug("VirtualChargerStatusActivity: Giving up on battery removal.");
                removeProgress.setVisibility(View.GONE);
                actionButton.setEnabled(true);
                removeStartMillis = null;
                showRemoveBatteryFailureDialog();
            } else {
                String msg = "VirtualChargerStatusActivity: waiting for battery to be removed for " +
                        (timePassed / 1000) + " seconds..";
                msg += " will give up after 5 min";
                AppLogger.logDebug(msg);
            }
        } else {
            AppLogger.logDebug("VirtualChargerStatusActivity: startWaitingForBatteryRemovalFlow.");
        }
    }

    /**
     * Shows and wires the button for start or abort. SessionAction.none leaves it hidden, as
     * initBatteryStatus left it. Abort goes through a warning dialog first; start does not.
     */
    private void configureActionButton(SessionAction action, String chargerSerial, String batterySerial) {

        if (action == SessionAction.start) {

            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Start_Session_Button(), null));
            actionButton.setBackground(ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.primary_button));
            actionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.primary));
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startSession(chargerSerial, batterySerial);
                }
            });
        } else if (action == SessionAction.abort) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Session_Button(), null));
            actionButton.setBackground(ContextCompat.getDrawable(AppContext.getInstance().getContext(), R.drawable.secondary_button));
            actionButton.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.secondary_button_text));
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAbortWarningDialog(batterySerial);
                }
            });
        }
    }

    private void scheduleStatusPoll(boolean immediate) {
        // No serial means there is nothing to poll; this is the same case in which onCreate
        // skipped init().
        if (TextUtils.isEmpty(chargerSerial)) {
            return;
        }
        if (pollRunnable != null) {
            // immediate posts at once; otherwise the poll runs after 30 seconds.
            schedulePoll(immediate ? 0 : 30000L);
        }
    }

    private void schedulePoll(long delayMillis) {

        if (handler != null) {
            // Removing first keeps a single pending pollRunnable, so a new delay always replaces
            // the old one, whether shorter or longer.
            handler.removeCallbacks(pollRunnable);
            handler.postDelayed(pollRunnable, delayMillis);
        }
    }

    private void cancelScheduledPoll() {
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Each failure and warning handler clears the tracked dialog and re-arms the 30-second poll
     * that the dialog's show method cancelled.
     */
    private void onStartFailureDismissed(MessageDialog dialog) {
        AppLogger.logDebug("VirtualChargerStatusActivity: showStartFailureDialog Dialog button pressed.");
        this.dialog = null;
        scheduleStatusPoll(false);
        dialog.dismiss();
    }

    private void onRemoveFailureDismissed(MessageDialog dialog) {
        AppLogger.logDebug("VirtualChargerStatusActivity: onBatteryRemovedFailure Dialog button pressed.");
        this.dialog = null;
        dialog.dismiss();
        scheduleStatusPoll(false);
    }

    /**
     * Starts a fresh 60-second window and polls immediately under the loading state.
     */
    private void onInvalidBatteryRetry(MessageDialog dialog) {
        AppLogger.logDebug("VirtualChargerStatusActivity: onInvalidConnectedBattery Dialog retry pressed.");
        logging.AppLogger.EventLogger.logEvent("Rss_Status_Invalid_Con_Battery_retry", null);
        dialog.dismiss();
        giveUpMillis = null;
        setLoadingState(true);
        scheduleStatusPoll(true);
    }

    /**
     * Leaves through openScanScreen; polling stays cancelled from showInvalidBatteryDialog.
     */
    private void onInvalidBatteryGiveUp(MessageDialog dialog) {
        AppLogger.logDebug("VirtualChargerStatusActivity: onInvalidConnectedBattery Dialog giveup pressed.");
        logging.AppLogger.EventLogger.logEvent("Rss_Status_Invalid_Con_Battery_Give_Up", null);
        dialog.dismiss();
        openScanScreen();
    }

    private void onAbortFailureDismissed(MessageDialog dialog) {
        AppLogger.logDebug("VirtualChargerStatusActivity: showAbortFailureDialog Dialog button pressed.");
        this.dialog = null;
        scheduleStatusPoll(false);
        dialog.dismiss();
    }

    private void onAbortWarningCancelled(MessageDialog dialog) {
        logging.AppLogger.EventLogger.logEvent("Rss_Status_Abort_Session_Warning_Cancel", null);
        this.dialog = null;
        AppLogger.logDebug("VirtualChargerStatusActivity: showAbortWarningDialog pressed Cancel");
        dialog.dismiss();
        scheduleStatusPoll(false);
    }

    /**
     * The abort request goes out before the poll is re-armed. The callback's own 500 ms status
     * reload runs separately from that poll.
     */
    private void onAbortWarningConfirmed(String batterySerial, MessageDialog dialog) {
        logging.AppLogger.EventLogger.logEvent("Rss_Status_Abort_Session_Warning_Abort", null);
        this.dialog = null;
        AppLogger.logDebug("VirtualChargerStatusActivity: showAbortWarningDialog pressed abort");
        dialog.dismiss();
        abortSession(chargerSerial, batterySerial);
        scheduleStatusPoll(false);
    }

    /**
     * Polling stops until the single button re-arms it.
     */
    private void showStartFailureDialog() {

        if ((dialog != null) && dialog.isShowing()) {

            return;
        }

        AppLogger.logDebug("VirtualChargerStatusActivity: showStartFailureDialog");

        cancelScheduledPoll();

        logging.AppLogger.EventLogger.logEvent("Rss_Status_Start_Session_Failure_Dialog", null);

        dialog = new MessageDialog.Builder(this)

                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Body(), null))

                .setPrimaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Start_Failure_Dialog_Button(), null))
                .setPrimaryButton(dialog -> onStartFailureDismissed(dialog))

                .show();
    }

    private void showRemoveBatteryFailureDialog() {

        if ((dialog != null) && dialog.isShowing()) {

            return;
        }

        logging.AppLogger.EventLogger.logEvent("Rss_Remove_Battery_Failure_Dialog", null);

        AppLogger.logDebug("VirtualChargerStatusActivity: onBatteryRemovedFailure Dialog");

        // Stops polling, so a still-waiting removal status cannot rebuild the step behind the
        // dialog.
        cancelScheduledPoll();

        dialog = new MessageDialog.Builder(this)

                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Body(), null))

                .setPrimaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Remove_Battery_Failure_Dialog_Button(), null))
                .setPrimaryButton(dialog -> onRemoveFailureDismissed(dialog))

                .show();
    }

    /**
     * Shown when the 60-second invalid-battery wait runs out. Retry restarts the wait with an
     * immediate poll, and give-up opens the scan screen. Polling stays off until the user chooses.
     */
    private void showInvalidBatteryDialog(VirtualChargerController.BatteryStatus batteryStatus) {

        AppLogger.logDebug("VirtualChargerStatusActivity: onInvalidConnectedBattery Dialog: " + batteryStatus);

        logging.AppLogger.EventLogger.logEvent("Rss_Remove_Battery_Failure_Dialog", null);

        cancelScheduledPoll();

        new MessageDialog.Builder(this)

                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Body(), null))

                .setSecondaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Giveup(), null))
                .setSecondaryButton(dialog -> onInvalidBatteryGiveUp(dialog))

                .setPrimaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Invalid_Connected_Battery_Dialog_Retry(), null))
                .setPrimaryButton(dialog -> onInvalidBatteryRetry(dialog))

                .show();
    }

    /**
     * Reached through AbortResultRunnable after a FALSE or null abort reply; its button re-arms
     * the poll.
     */
    private void showAbortFailureDialog() {

        if ((dialog != null) && dialog.isShowing()) {

            return;
        }

        AppLogger.logDebug("VirtualChargerStatusActivity: showAbortFailureDialog");

        cancelScheduledPoll();

        logging.AppLogger.EventLogger.logEvent("Rss_Status_Abort_Session_Failure_Dialog", null);

        new MessageDialog.Builder(this)

                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Body(), null))

                .setPrimaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Failure_Dialog_Button(), null))
                .setPrimaryButton(dialog -> onAbortFailureDismissed(dialog))

                .show();
    }

    /**
     * Confirms before aborting the running session. Both buttons re-arm the poll, and Abort also
     * sends the request for this battery serial.
     */
    private void showAbortWarningDialog(String batterySerial) {

        if ((dialog != null) && dialog.isShowing()) {

            return;
        }

        logging.AppLogger.EventLogger.logEvent("Rss_Status_Abort_Session_Warning_Dialog", null);

        AppLogger.logDebug("VirtualChargerStatusActivity: showAbortWarningDialog");

        cancelScheduledPoll();

        dialog = new MessageDialog.Builder(this)

                .setTitle(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Title(), null))
                .setBody(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Body(), null))

                .setPrimaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Cancel(), null))
                .setPrimaryButton(dialog -> onAbortWarningCancelled(dialog))

                .setSecondaryText(TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Rss_Charger_Charger_Status_Abort_Warning_Dialog_Abort(), null))
                .setSecondaryButton(dialog -> onAbortWarningConfirmed(batterySerial, dialog))

                .show();
    }

    /**
     * The action initBatteryStatus offers on the button; none keeps the button hidden.
     */
    private enum SessionAction {
        start,
        abort,
        none
    }

    /**
     * Binds session models to rows. It highlights the current session while one is running and
     * hides each row whose value is null.
     */
    public static class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionViewHolder> {

        private List<VirtualChargerSessionModel> sessions;
        /**
         * Last session id from the charger status; null or empty means no row is singled out.
         */
        private String currentSessionId;
        private boolean sessionRunning;

        public SessionAdapter(List<VirtualChargerSessionModel> sessions, String currentSessionId, boolean sessionRunning) {
            new ArrayList<VirtualChargerSessionModel>();
            // Keeps the caller's list itself, so changes to that list show after a notify call, as
            // loadSessionsFor relies on.
            this.sessions = sessions;
            this.currentSessionId = currentSessionId;
            this.sessionRunning = sessionRunning;
        }

        @Override
        public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.rss_charger_status_session_item, parent, false);
            return new SessionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SessionViewHolder holder, int position) {

            VirtualChargerSessionModel session = sessions.get(position);

            try {
                // Rows get the running colour only when a session is running and either no current
                // id is known or the row's id matches it, ignoring case. For example, while
                // running with id "A", the row "a" is highlighted and the others are plain. A
                // failed colour lookup leaves the default background.
                holder.row.setBackgroundColor((!TextUtils.isEmpty(currentSessionId) && !currentSessionId.equalsIgnoreCase(session.getSessionUuid())) || !sessionRunning ?
                        AppContext.getInstance().getContext().getResources().getColor(StringIds.session_background) : AppContext.getInstance().getContext().getResources().getColor(StringIds.session_running_background));
            } catch (Exception e) {

            }

            holder.batteryText.setText(String.format("%s (%s)", TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Battery(), null),
                    session.getBatterySerial()));

            // Empty text when the end time is missing or cannot be parsed.
            holder.endTimeText.setText(convertUtcToLocal(session.getSessionEndTime()));

            // A null duration would print as "null" followed by the word for seconds, but that row
            // is hidden below.
            holder.durationText.setText(String.format("%s %s", session.getSessionDurationSeconds(),
                    TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Seconds(), null)));

            holder.chargingTimeText.setText(String.format("%s %s", session.getActualChargingTimeSeconds(),
                    TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_Seconds(), null)));

            // Only the text is hidden here; the row itself stays.
            if (session.getBatterySerial() == null) {
                holder.batteryText.setVisibility(View.GONE);
            }

            if (session.getSessionEndReason() == null) {
                holder.reasonRow.setVisibility(View.GONE);
            } else {
                // Shown as an upper-case label with spaces, for example "time_limit" becomes "TIME
                // LIMIT".
                String sessionEndReason = toDisplayLabel(session.getSessionEndReason());
                holder.reasonText.setText(sessionEndReason);
            }

            if (session.getActualChargingTimeSeconds() == null) {
                holder.chargingTimeRow.setVisibility(View.GONE);
            }

            if (session.getSessionEndTime() == null) {
                holder.endTimeRow.setVisibility(View.GONE);
            }

            if (session.getSessionDurationSeconds() == null) {
                holder.durationRow.setVisibility(View.GONE);
            }

            // SOE at start - show if not null
            if (session.getSoeOnStart() == null) {
                holder.soeStartRow.setVisibility(View.GONE);
            } else {
                try {
                    holder.soeStartText.setText(String.valueOf(session.getSoeOnStart()));
                } catch (Exception ignored) {

                }
            }
            // SOE at end - show if not null
            if (session.getSoeOnEnd() == null) {
                holder.soeEndRow.setVisibility(View.GONE);
            } else {
                try {
                    holder.soeEndText.setText(String.valueOf(session.getSoeOnEnd()));
                } catch (Exception ignored) {

                }
            }
            // Voltage at start - show if not null
            if (session.getVoltageOnStart() == null) {
                holder.voltageStartRow.setVisibility(View.GONE);
            } else {
                try {
                    holder.voltageStartText.setText(String.valueOf(session.getVoltageOnStart()));
                } catch (Exception ignored) {

                }
            }
            // Voltage at end - show if not null
            if (session.getVoltageOnEnd() == null) {
                holder.voltageEndRow.setVisibility(View.GONE);
            } else {
                try {
                    holder.voltageEndText.setText(String.valueOf(session.getVoltageOnEnd()));
                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public int getItemCount() {
            return sessions.size();
        }

        /**
         * Holds each value's text view together with the row that wraps it, so onBindViewHolder
         * can hide a whole row when the value is null.
         */
        public static class SessionViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout row;
            public TextView batteryText;
            public TextView reasonText;
            public LinearLayout reasonRow;
            public TextView endTimeText;
            public LinearLayout endTimeRow;
            public TextView durationText;
            public LinearLayout durationRow;
            public TextView chargingTimeText;
            public LinearLayout chargingTimeRow;
            public TextView soeStartText;
            public LinearLayout soeStartRow;
            public TextView soeEndText;
            public LinearLayout soeEndRow;
            public TextView voltageStartText;
            public LinearLayout voltageStartRow;
            public TextView voltageEndText;
            public LinearLayout voltageEndRow;

            public SessionViewHolder(View itemView) {
                super(itemView);

                row = itemView.findViewById(ViewIds.row);
                batteryText = (TextView) itemView.findViewById(ViewIds.batterySerialText);
                reasonText = itemView.findViewById(ViewIds.reasonText);
                reasonRow = itemView.findViewById(ViewIds.reasonRow);
                endTimeText = itemView.findViewById(ViewIds.endTimeText);
                endTimeRow = itemView.findViewById(ViewIds.endTimeRow);
                durationText = itemView.findViewById(ViewIds.durationText);
                durationRow = itemView.findViewById(ViewIds.durationRow);
                chargingTimeText = itemView.findViewById(ViewIds.chargingTimeText);
                chargingTimeRow = itemView.findViewById(ViewIds.chargingTimeRow);
                soeStartText = itemView.findViewById(ViewIds.soeStartText);
                soeStartRow = itemView.findViewById(ViewIds.soeStartRow);
                soeEndText = itemView.findViewById(ViewIds.soeEndText);
                soeEndRow = itemView.findViewById(ViewIds.soeEndRow);
                voltageStartText = itemView.findViewById(ViewIds.voltageStartText);
                voltageStartRow = itemView.findViewById(ViewIds.voltageStartRow);
                voltageEndText = itemView.findViewById(ViewIds.voltageEndText);
                voltageEndRow = itemView.findViewById(ViewIds.voltageEndRow);
            }
        }
    }

    /**
     * Upper-cases with Locale.US so the result does not depend on the device language, then turns
     * underscores and hyphens into spaces. Null or empty input gives "".
     */
    private static String toDisplayLabel(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return "";
        }
        String label = raw.toUpperCase(Locale.US);
        label = label.replace("_", " ");
        label = label.replace("-", " ");
        return label;
    }


    /**
     * Formats a UTC timestamp as MM-dd-yyyy HH:mm:ss in the device zone; for example, 03:04:05 UTC
     * shows as 05:04:05 in a UTC+2 zone. Empty input or any failure gives "".
     */
    private static String convertUtcToLocal(String utcTimestamp) {

        if (TextUtils.isEmpty(utcTimestamp)) {
            return "";
        }

        String ret = "";

        try {

            SimpleDateFormat tzFormatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
            tzFormatter.setTimeZone(TimeZone.getDefault());

            // format accepts the Long millis. A null from a failed parse makes it throw, so the
            // catch leaves ret empty.
            ret = tzFormatter.format(parseUtcTimestamp(utcTimestamp));
        } catch (Exception e) {
            AppLogger.logError("convertUtc2Local failure: " + utcTimestamp + "( " + e.getMessage() + " )");
        }

        return ret;
    }

    /**
     * Reads yyyy-MM-dd'T'HH:mm:ss as UTC and returns epoch milliseconds, or null for null or
     * unparseable input. parse(String) reads from the start and ignores trailing text, so
     * fractional seconds or a zone suffix after the seconds are dropped.
     */
    private static Long parseUtcTimestamp(String utcTimestamp) {

        if (utcTimestamp == null) {
            return null;
        }

        Long ret = null;

        try {

            SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date utcDate = null;

            try {
                utcDate = utcFormatter.parse(utcTimestamp);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (utcDate != null) {
                ret = utcDate.getTime();
            }
        } catch (Exception e) {
            AppLogger.logError("convertUtc2Local failure: " + utcTimestamp + "( " + e.getMessage() + " )");
        }

        return ret;
    }
}

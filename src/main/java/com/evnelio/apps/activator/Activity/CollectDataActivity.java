/*
 * Shows a progress screen while logs are pulled from a connected inverter, then sends the user
 * onward once the bar is full. onCreate either fills the bar at once when no inverter network is
 * connected, or starts a log fetch. The fetch's success or failure callback notifies the shared
 * state, and that then starts an internet check. When the check connects or gives up, the slow
 * 90-second fill is replaced with a 3-second finish. The end of the animation calls onFinish,
 * which marks the screen finished and runs resumeFlow now if the activity is resumed, or later
 * from onResume. resumeFlow picks the next screen or, in the send-logs flow, uploads the logs once
 * on a background thread.
 */
package com.evnelio.apps.activator.Activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evnelio.common.utils.AppLogger;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.activation.AuthManager;
import app.activation.PortiaManager;
import app.activation.SupportManager;
import app.activator.ActivatorPrefs;
import app.resources.ActivatorManager;
import app.resources.InternetChecker;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

import activator.connection.ActivatorState;
import activator.connection.AppConfig;
import activator.connection.NetworkBinder;
import activator.connection.WifiUtils;

import core.AppContext;

import localization.TranslationManager;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CollectDataActivity extends SetAppBaseActivity {
    private TextView titleView;
    private TextView pleaseWaitView;
    private MaterialProgressBar progressBar;
    private TextView percentView;
    private ValueAnimator progressAnimator;
    /**
     * Set once by onFinish; after that every onResume reruns resumeFlow, and later onFinish calls
     * do nothing.
     */
    private boolean finished = false;
    /**
     * Guards the upload so repeated resumes in the send-logs flow send the logs only once per
     * screen instance.
     */
    private boolean logsSent = false;
    /**
     * Created before the log fetch begins and started from the fetch callbacks; either of its
     * outcomes triggers the fast finish of the bar.
     */
    private InternetChecker connectionMonitor;

    @Override
    protected String getScreenName() {
        return "Collect Data";
    }

    /**
     * Appends the stored app version code to the translated subject when one is known, e.g. base
     * text X with code 512 gives "X 512"; Locale.US keeps the digits ASCII whatever the device
     * locale.
     */
    private String buildLogSubject() {
        TranslationManager translator = TranslationManager.getInstance();
        String base = translator.translate("API_Activator_SetApp_Logs");
        Integer versionCode = ActivatorPrefs.getAppVersionCode();
        if (versionCode != null) {
            return String.format(Locale.US, "%s %s", base, versionCode);
        }
        return base;
    }

    private void sendLogs() {
        // A new single-thread executor per call keeps the file gathering and sending off the main
        // thread; logsSent keeps this to one call per screen.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The send-logs flow ends before the logs are gathered and sent.
                ActivatorManager.getInstance().setLogCollecting(false);
                String root = AppConfig.logsDir;
                try {
                    // Calendar.MONTH is zero-based, hence the +1 below: in the fourth month it is
                    // 3, so the folder becomes root + "4_" + year + separator.
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    // Logs are kept in per-month folders named month_year.
                    String folder = calendar != null
                            ? root + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR) + File.separator
                            : root;
                    // The user's description of the problem is the message's text and the
                    // upload's description.
                    String description = ActivatorManager.getInstance().getLogDescription();
                    // Hands the provider authority, the month folder, the user's description and
                    // the subject to the shared logger.
                    AppLogger.sendAvailableLogs(
                            "com.evnelio.apps.activator.provider",
                            folder,
                            false,
                            description,
                            buildLogSubject());
                } catch (Exception exception) {
                    // Any failure while building the path or sending is recorded to Crashlytics
                    // and logged, and the screen stays where it is.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    AppLogger.logDebug("Send Logs Exception: " + exception.getMessage());
                }
            }
        });
    }

    /**
     * Chooses the next step in priority order: an open chat bot wins, then the send-logs flow,
     * then the scan screen for a valid JWT with the update blocked, and the welcome screen
     * otherwise. Nothing happens once the activity is finishing.
     */
    private void resumeFlow() {
        if (isFinishing()) return;
        if (SupportManager.getInstance().isChatBotShown()) {
            openTroubleshooting(true, true);
            SupportManager.getInstance().openCaseForCurrentDevice();
        } else if (ActivatorManager.getInstance().isSendLogsEnabled()) {
            // In the send-logs flow the screen does not navigate away; it only starts the upload,
            // and logsSent keeps a second resume from starting another.
            if (!logsSent) {
                logsSent = true;
                sendLogs();
            }
        } else if (AuthManager.hasValidJwt() && ActivatorPrefs.isUpdateBlocked()) {
            openScanScreen();
        } else {
            openWelcome();
        }
    }

    private void initConnectionMonitor() {
        // Both outcomes lead to the same fast finish, so the bar completes whether the connection
        // comes back or the checker gives up.
        connectionMonitor = new InternetChecker(new InternetChecker.Listener() {
            @Override
            public void onConnected() {
                scheduleProgressAnimation();
            }

            @Override
            public void onGiveUp() {
                scheduleProgressAnimation();
            }
        });
    }

    /**
     * Binds the views, picks the title by whether the send-logs flow is on, and starts the slow
     * fill of a 0 to 100 bar from 0.
     */
    private void initViews() {
        TranslationManager translator = TranslationManager.getInstance();
        titleView = findViewById(ResourceIdsPrimary.collect_data_title);
        pleaseWaitView = findViewById(ResourceIdsPrimary.collect_data_please_wait);
        progressBar = findViewById(ResourceIdsPrimary.collect_data_progress);
        percentView = findViewById(ResourceIdsPrimary.collect_data_percent);
        titleView.setText(ActivatorManager.getInstance().isSendLogsEnabled()
                ? translator.translate("API_Activator_Collect_Data_Screen_Title__MAX_40")
                : translator.translate("API_Activator_Support_Collect_Data_Screen_Title__MAX_40"));
        pleaseWaitView.setText(translator.translate("API_Please_Wait__MAX_30"));
        progressBar.setMax(100);
        setProgressValue(0);
        startProgress();
    }

    private void onFinish() {
        AppLogger.logDebug("CollectDataActivity onFinish");
        // The finished flag makes this run once, although it is reached from the animation end,
        // from animateProgress on a full bar and directly from onCreate.
        if (!finished && !isFinishing()) {
            finished = true;
            // Cancelling makes the running animator drop its listeners, so its own end callback
            // does not call back in here.
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            // If the activity is not resumed now, onResume runs resumeFlow instead, because
            // finished is already true.
            if (resumed) resumeFlow();
        }
    }

    private void startProgress() { animateProgress(false); }

    /**
     * Animates from the current progress to the maximum and calls onFinish at the end. A call that
     * starts at 0 with aFast false takes 90 s; a call starting above 0, or one with aFast true,
     * takes 3 s. For example, from 37 the remaining 63 points fill in 3 s.
     */
    private void animateProgress(boolean aFast) {
        int start = progressBar.getProgress();
        int end = progressBar.getMax();
        // Slow fill while waiting for the logs, quick finish once they are in.
        int duration = (start > 0 || aFast) ? 3000 : 90000;
        // A bar already at the maximum, such as after setProgressValue(100) in onCreate, finishes
        // at once without an animator.
        if (start >= end) {
            onFinish();
            return;
        }
        // Only one animator runs at a time; cancelling the old one removes its listeners through
        // onAnimationCancel.
        if (progressAnimator != null) progressAnimator.cancel();
        progressAnimator = ValueAnimator.ofFloat(start, end);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onFinish();
                progressAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Dropping the listeners here keeps a replaced or cancelled animator from reaching
                // onAnimationEnd and calling onFinish.
                animation.removeAllListeners();
            }
        });
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressBar != null) {
                    Float value = (Float) animation.getAnimatedValue();
                    // The float is rounded to the nearest whole percent, e.g. 37.6 shows as 38.
                    setProgressValue(Math.round(value));
                }
            }
        });
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    private void scheduleProgressAnimation() {
        // Starts the fast finish through the base class's handler instead of inside the checker's
        // callback.
        handler.post(new Runnable() {
            @Override
            public void run() { animateProgress(true); }
        });
    }

    public void setProgressValue(int aValue) {
        // Values outside 0 to max are ignored rather than clamped, e.g. 101 or -1 leave the bar
        // and the percent label unchanged.
        if (progressBar == null || percentView == null || aValue > progressBar.getMax() || aValue < 0)
            return;
        progressBar.setProgress(aValue);
        percentView.setText(String.format("%d%%", aValue));
    }

    /**
     * Back is swallowed so the user cannot leave while logs are being collected.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_collect_data);
        AppLogger.logDebug("CollectDataActivity");
        initConnectionMonitor();
        initViews();
        // Without an inverter network there are no device logs to fetch. The binding is released
        // and the bar is set full so onFinish runs at once, which also cancels the slow animation
        // started in initViews.
        if (!WifiUtils.isConnectedToAnyInverter()) {
            AppLogger.logDebug("Not connected to any inverter, we can proceed without fetching portia logs.");
            NetworkBinder.getInstance().releaseBinding();
            setProgressValue(100);
            onFinish();
        } else {
            AppLogger.logDebug("We are connected to inverter, will try fetching device's logs.");
            // Start time for the elapsed seconds sent with the fetch result event.
            final long startTime = System.currentTimeMillis();
            PortiaManager.getInstance().fetchPortiaLogs(new PortiaManager.PortiaLogsCallback() {
                private void logResult(boolean success) {
                    // Whole seconds, truncated, e.g. 4900 ms is reported as 4.
                    long duration = (System.currentTimeMillis() - startTime) / 1000;
                    Bundle params = new Bundle();
                    params.putLong("time", duration);
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppContext.getInstance().getContext());
                    String event;
                    // The event name reflects both the outcome and whether the user came through
                    // the send-logs flow or the support flow.
                    if (success) {
                        event = ActivatorManager.getInstance().isSendLogsEnabled() ? "Send_Logs_Portia_Logs_Success" : "Support_Portia_Logs_Success";
                    } else {
                        event = ActivatorManager.getInstance().isSendLogsEnabled() ? "Send_Logs_Portia_Logs_Failure" : "Support_Portia_Logs_Failure";
                    }
                    analytics.logEvent(event, params);
                }

                @Override
                public void onSuccess() {
                    // Results that arrive after the activity began finishing are ignored.
                    if (isFinishing()) return;
                    logResult(true);
                    // The shared state is notified with the same flag on either outcome; only when
                    // it completes does the internet check start, and that check finishes the bar.
                    ActivatorState.getInstance().notifyLogsCollected(true, new ActivatorState.ActivatorCallback() {
                        @Override
                        public void onComplete() {
                            connectionMonitor.start();
                        }
                    });
                    AppLogger.logDebug("Finished collecting portia logs.");
                }

                @Override
                public void onFailure() {
                    if (isFinishing()) return;
                    logResult(false);
                    ActivatorState.getInstance().notifyLogsCollected(true, new ActivatorState.ActivatorCallback() {
                        @Override
                        public void onComplete() {
                            connectionMonitor.start();
                        }
                    });
                    AppLogger.logDebug("Error: failed collecting portia logs.");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up an onFinish that happened while the activity was in the background; it also
        // reruns the routing on each later return to this screen.
        if (finished) resumeFlow();
    }
}

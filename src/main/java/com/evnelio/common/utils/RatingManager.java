/*
 * Decides when to ask the user for a Play in-app review and launches the Play review flow, keeping
 * its counter, timestamp and flags in the RATING_APP shared preferences. One process-wide instance
 * comes from getInstance, and callers report progress through maybeRequestReview, which chooses
 * one of two policies by app name. For SiteMapper, a request is made once per instance when more
 * than a week has passed since the last popup. Otherwise both reported conditions must hold, and a
 * stored success counter must reach five before the flow starts. Analytics events record the
 * attempts.
 */
package com.evnelio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import core.AppContext;

public class RatingManager {
    private static RatingManager instance;

    /**
     * Read once in the constructor; when true, the policy used for apps other than SiteMapper
     * never asks.
     */
    private boolean skipDialog = false;
    /**
     * Sticky flags: once set by a non-null argument, they keep their value through later calls
     * that pass null.
     */
    private boolean firstConditionMet = false;
    private boolean secondConditionMet = false;
    private View anchorView = null;

    private AlertDialog dialog = null;
    /**
     * Set on the first qualifying call, so each instance asks at most once, even when the counter
     * has not yet reached five.
     */
    private boolean requestShown = false;

    private boolean popupShown = false;

    private Context context = null;

    private boolean reviewDone = false;
    private boolean ratingSkipped = false;

    //region: Singleton pattern...
    public RatingManager() {
        // context is already set here, because field initializers, including the analytics field
        // that assigns context, run before the constructor body.
        skipDialog = context.getSharedPreferences("RATING_APP", Context.MODE_PRIVATE).getBoolean("SKIP_DIALOG", false);
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static RatingManager getInstance() {
        return instance == null ? (instance = new RatingManager()) : instance;
    }
    //endregion

    public void resetSuccessCounter() {
        // Sets the stored counter back to 0, so five more qualifying calls are needed before the
        // next request.
        SharedPreferences sharedPreferences = context.getSharedPreferences("RATING_APP", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt("SUCCESS_COUNTER", 0);
        sharedPreferencesEditor.commit();
    }

    /**
     * Assigns context as a side effect of initialising analytics, and every method that reads
     * context relies on this assignment.
     */
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context = AppContext.getInstance().getContext());

    private Long getLastPopupViewTime () {
        // Returns 0 when no popup was ever recorded, so the first week check passes at once.
        return context.getSharedPreferences("RATING_APP", Context.MODE_PRIVATE).getLong("LAST_POPUP_VIEW", 0);
    }

    private void saveLastPopupViewTime() {
        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences("RATING_APP", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putLong("LAST_POPUP_VIEW", System.currentTimeMillis());
        sharedPreferencesEditor.commit();
    }

    private void showReviewPopup(Activity activity) {
        AppLogger.logDebug("showing rating popup");
        // Both steps are asynchronous: the review info is requested first, and the flow is
        // launched only if that request succeeds.
        ReviewManager manager = ReviewManagerFactory.create(context);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            public void onComplete (Task<ReviewInfo> request) {
                if (request.isSuccessful()) {
                    ReviewInfo reviewInfo = request.getResult();
                    // The time is saved as soon as the review info arrives, before launch, so it
                    // counts as a view whether or not the flow then shows any UI.
                    saveLastPopupViewTime();
                    manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                        public void onComplete (Task<Void> task) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    public synchronized void maybeRequestReview(Boolean first, Boolean second, Activity activity) {
        if (AppContext.getInstance().getAppName().equalsIgnoreCase("SiteMapper")) {
            if (requestShown || ratingSkipped) return;
            Long lastPopupViewTime = getLastPopupViewTime();
            // 86400000 ms is one day, and times 7 it is 604800000, which still fits in an int; a
            // popup seen 3 days ago gives 259200000, which is not greater, so nothing is shown.
            boolean moreThanWeekSinceLast = (System.currentTimeMillis() - lastPopupViewTime) > (86400000 * 7); // 7 days
            if (moreThanWeekSinceLast && !popupShown) {
                requestShown = true;
                showReviewPopup(activity);
                Bundle bundle = new Bundle();
                analytics.logEvent("In_App_Review_Showed", bundle);
            }
        } else {
            if (reviewDone || requestShown || skipDialog) return;

            // A null leaves the stored flag unchanged, so conditions can be reported one at a
            // time: (true, null) and then (null, true) meets both.
            if (first != null) firstConditionMet = first;
            if (second != null) secondConditionMet = second;

            Long lastPopupViewTime = getLastPopupViewTime();
            boolean moreThanWeekSinceLast = (System.currentTimeMillis() - lastPopupViewTime) > (86400000 * 7); // 7 days

            if (secondConditionMet && firstConditionMet && moreThanWeekSinceLast) {
                requestShown = true;

                SharedPreferences sharedPreferences = this.context.getSharedPreferences("RATING_APP", Context.MODE_PRIVATE);
                int successCounter = sharedPreferences.getInt("SUCCESS_COUNTER", 0);
                // The counter grows by one per qualifying call; for example, a stored 4 becomes 5,
                // triggers the request and is written back as 0.
                successCounter++;
                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();

                if (successCounter >= 5) {
                    // Read before being set to true, so the action is May_be_Presented the first
                    // time and May_be_Presented_Again after that.
                    boolean wasPresented = sharedPreferences.getBoolean("was_presented", false);
                    sharedPreferences.edit().putBoolean("was_presented", true).commit();

                    Bundle bundle = new Bundle();
                    bundle.putString("action", wasPresented ? "May_be_Presented_Again" : "May_be_Presented");
                    analytics.logEvent("Request_Review", bundle);

                    // resets counter and shows the Google API review request
                    successCounter = 0;
                    showReviewPopup(activity);
                }

                // This editor holds only the counter key, so it does not undo the was_presented
                // value committed through the separate editor above.
                sharedPreferencesEditor.putInt("SUCCESS_COUNTER", successCounter);
                sharedPreferencesEditor.commit();
            }
        }
    }
}

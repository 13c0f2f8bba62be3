/*
 * Wraps a rating-prompt controller in a lazily created singleton. Most methods forward facts about
 * the connection and activation session to that controller as flags or values. maybeShowRateUs
 * asks the controller whether to prompt. If so, it requests an in-app review flow from Play Core
 * and launches it only when the request succeeds and the activity is still usable.
 */
package app.resources;

import androidx.appcompat.app.AppCompatActivity;

import com.evnelio.kmmsharedmodule.RateUs.RateUsController;

import core.AppContext;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.gms.tasks.Task;

public class ConnectionTimer {
    private static ConnectionTimer mInstance;
    /**
     * Created together with the first instance, so any instance method can use it.
     */
    private static RateUsController rateUsController;


    public static synchronized ConnectionTimer getInstance() {
        if (mInstance == null) {
            mInstance = new ConnectionTimer();
            rateUsController = new RateUsController("");
        }
        return mInstance;
    }


    /**
     * Does nothing when the request failed or the activity is null or finishing; the review flow's
     * own outcome is not observed.
     */
    private static void showRateUsWhenReady(AppCompatActivity activity, ReviewManager rateUsRequest, Task task) {
        if (task.isSuccessful() && activity != null && !activity.isFinishing()) {
            ReviewInfo rateUsResult = (ReviewInfo) task.getResult();
            rateUsRequest.launchReviewFlow(activity, rateUsResult);
        }
    }

    private void requestRateUs(AppCompatActivity activity) {
        // The manager is built from the application context; only the launch needs the activity.
        ReviewManager rateUsRequest = ReviewManagerFactory.create(AppContext.getInstance().getContext());
        // The listener runs when the request completes and keeps the activity reference until
        // then.
        rateUsRequest.requestReviewFlow().addOnCompleteListener(task -> showRateUsWhenReady(activity, rateUsRequest, task));
    }

    public void clearPortiaFlags() {
        rateUsController.clearPortiaFlagsOnly();
    }

    public void notifyDisconnection() {
        rateUsController.notifyNetworkDisconnection();
    }

    public void setActivationSucceeded(boolean activationSucceeded) {
        rateUsController.setActivationSucceeded(activationSucceeded);
    }

    public void setCommissioningOpenedSuccessfully(boolean success) {
        // Inverts the value: a successful open clears the controller's failed-to-open flag.
        rateUsController.setCommissioningFailedToOpenSuccessfully(!success);
    }

    public void markCommunicationBeforeActivation() {
        rateUsController.setCommunicationBeforeActivation(true);
    }

    public void setConnectingDuration(long durationMs) {
        rateUsController.setConnectingDuration(durationMs);
    }

    public void markDownloadMappingFailure() {
        rateUsController.setDownloadMappingFailure(true);
    }

    public void markFailureDuringUpgrade() {
        rateUsController.setFailureDuringUpgrade(true);
    }

    public void markKeepAliveDisconnections() {
        rateUsController.setKeepAliveDisconnections(true);
    }

    public void markReachFailureSignalLost() {
        rateUsController.setReachFailureScreenSignalLost(true);
    }

    public void markReachFailureStatusError() {
        rateUsController.setReachFailureScreenStatusError(true);
    }

    public void markReachTroubleshooting() {
        rateUsController.setReachTroubleshootingScreen(true);
    }

    public void maybeShowRateUs(AppCompatActivity activity) {
        // No review request is made when the controller declines.
        if (rateUsController.shouldShowRateUsPopUp()) {
            requestRateUs(activity);
        }
    }

    public void setConditions(String conditions) {
        rateUsController.setConditions(conditions);
    }


}

/*
 * Holds one process-wide set of flow flags behind a lazily created singleton: active, blocked,
 * waiting, in progress and Wi-Fi session. Every write goes through the object's monitor. The two
 * handlers change their flags inside that lock and then run the caller's callback after releasing
 * it, so the callback never runs while the monitor is held and other threads can set flags
 * meanwhile.
 */
package activator.connection;

/**
 * Where the activator stands in the flow: a device's session active, blocked by a failure,
 * waiting for a screen's result, an activation in progress, the device's Wi-Fi session kept. The
 * screens set it as they pass; the steps that end a wait (giving up, the device's logs collected)
 * hand on to the screen's next step.
 */
public class ActivatorState {

    public interface GiveUpCallback {
        void onGiveUp();
    }

    public interface ActivatorCallback {
        void onComplete();
    }

    /**
     * Created on the first getInstance call; that method is static synchronized, so concurrent
     * first calls still produce a single object.
     */
    private static ActivatorState instance;

    private boolean active;
    private boolean blocked;
    private boolean waiting;
    private boolean inProgress;
    private boolean wifiSessionActive;

    public static synchronized ActivatorState getInstance() {
        if (instance == null) {
            instance = new ActivatorState();
        }
        return instance;
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public synchronized void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public synchronized void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public synchronized void setWifiSessionActive(boolean wifiSessionActive) {
        this.wifiSessionActive = wifiSessionActive;
    }

    /**
     * The screen stopped waiting for the device: the session stays as given, the activation is no
     * longer in progress, and the screen goes on.
     */
    public void handleGiveUp(boolean active, boolean blocked, GiveUpCallback callback) {
        synchronized (this) {
            this.active = active;
            this.blocked = blocked;
            // Giving up always clears both inProgress and waiting, whatever values are passed for
            // active and blocked.
            inProgress = false;
            waiting = false;
        }
        callback.onGiveUp();
    }

    /**
     * The device's logs are in (or their collection ended): the wait is over and the screen goes
     * on.
     */
    public void notifyLogsCollected(boolean done, ActivatorCallback callback) {
        synchronized (this) {
            // done true clears waiting; done false sets waiting to true even if it was false
            // before.
            waiting = !done;
        }
        // The callback runs whether or not done was true.
        callback.onComplete();
    }
}

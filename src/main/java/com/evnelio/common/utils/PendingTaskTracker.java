package com.evnelio.common.utils;

/**
 * Counts in-flight tasks and runs the stored action whenever the count drops to zero or below. The
 * action is not cleared after it runs, so it runs again at every later idle point.
 */
public class PendingTaskTracker {
    int activeCount = 0;
    private Runnable pendingAction;

    private void runPendingIfIdle() {
        if (activeCount <= 0 && pendingAction != null) {
            pendingAction.run();
        }
    }

    public synchronized void acquire() {
        activeCount++;
    }

    public synchronized void release() {
        activeCount--;
        runPendingIfIdle();
    }

    /**
     * Stores the action and runs it right away if no tasks are active.
     */
    public synchronized void runWhenIdle(Runnable runnable) {
        pendingAction = runnable;
        runPendingIfIdle();
    }

}

/*
 * A touch listener for the About screen: for internal users, a press held for five seconds posts a
 * DebugToggleRunnable. The pressed flag is shared with that runnable, which checks it when the
 * delay ends.
 */
package com.evnelio.apps.activator.Activity;

import android.view.MotionEvent;
import android.view.View;

import com.evnelio.common.utils.DisplayUtils;

import localization.LocaleProvider;

class LongPressListener implements View.OnTouchListener {
    final AboutActivity activity;
    boolean pressed;
    Runnable unlockRunnable;

    LongPressListener(AboutActivity activity) {
        this.activity = activity;
        pressed = false;
        unlockRunnable = new DebugToggleRunnable(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The email check runs on every touch event, so users who are not internal never start the
        // timer.
        boolean isInternalUser = DisplayUtils.isCompanyEmail(
                LocaleProvider.getInstance().getUserEmail(activity));

        if (isInternalUser) {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) {
                // The guard keeps repeated MOVE events from posting the runnable more than once
                // per hold.
                if (!pressed) {
                    pressed = true;
                    // Start timer to unlock
                    view.postDelayed(unlockRunnable, 5000); // 5-second hold
                }
            } else {
                // Any other action cancels the pending unlock
                view.removeCallbacks(unlockRunnable);
                // Any other action, such as UP or CANCEL, removes the pending runnable and clears
                // the flag, so the unlock needs a full hold.
                pressed = false;
            }
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

/*
 * AppBarLayout behaviour that passes nested scrolling on only once a nested scroll has stopped. It
 * blocks again when a touch arrives while a non-touch scroll is running, so the rest of that
 * scroll no longer moves the app bar.
 */
package com.evnelio.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class NoBounceBehavior extends AppBarLayout.Behavior {
    private boolean nonTouchScrolling;
    /**
     * Static, so every instance shares it. It starts true, so nested scrolls are ignored until the
     * first onStopNestedScroll.
     */
    private static boolean scrollBlocked = true;

    public NoBounceBehavior() {
    }

    public NoBounceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // The flag is set by onNestedPreScroll for non-touch scrolls; a touch while it is set
        // blocks further forwarding.
        if(nonTouchScrolling) {
            scrollBlocked = true;
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * Forwards nested scroll only while scrolling is not blocked.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @ViewCompat.NestedScrollType int type) {
        if (!scrollBlocked) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nonTouchScrolling = true;
        }
        if (!scrollBlocked) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Clearing both flags here turns nested scrolling back on for the next gesture.
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        nonTouchScrolling = false;
        scrollBlocked = false;
    }

}

/*
 * Keeps a parent ViewPager2 from taking touch gestures that this view's first child can still
 * scroll, and hands them back when it cannot. Each intercept pass finds the nearest ViewPager2
 * ancestor and checks the child along that pager's orientation. A down event stores the touch
 * point in lastTouchX and lastTouchY and blocks the parent. Later move events are measured against
 * that point to decide whether the block stays. Only the parent's disallow-intercept flag is
 * changed; this view's own interception is left to FrameLayout.
 */
package com.evnelio.common.charts.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs
import kotlin.math.sign

// Lets a nested scrollable child keep its gestures inside a parent ViewPager2 while it can still scroll.
class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var touchSlop = 0
    private var lastTouchX = 0f
    private var lastTouchY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canScroll(
        orientation: Int,
        delta: Float
    ): Boolean {
        // A positive delta gives direction -1 and a negative one +1, so the check asks whether the
        // child can scroll against the finger's motion; a delta of 0 gives 0.
        val direction = -delta.sign.toInt()
        return when (orientation) {
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun updateParentIntercept(ev: MotionEvent) {
        getParentViewPager()?.let { parentViewPager ->
            val parentViewPagerOrientation = parentViewPager.orientation
            // If the child cannot scroll either way along the pager's axis, the event is left
            // alone and the pager intercepts as usual.
            if (canScroll(parentViewPagerOrientation, -1f) || canScroll(
                    parentViewPagerOrientation,
                    1f
                )
            ) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastTouchX = ev.x
                        lastTouchY = ev.y
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.x - lastTouchX
                        val dy = ev.y - lastTouchY
                        val isVertical = parentViewPagerOrientation == 0
                        // Orientation 0 halves dx and keeps dy, orientation 1 the reverse. Example
                        // with orientation 0, dx=20, dy=8, slop 8: scaledDx=10, scaledDy=8, the
                        // slop is passed, the test below is false, and canScroll(0, 20) decides.
                        val scaledDx = abs(dx) * if (isVertical) .5f else 1f
                        val scaledDy = abs(dy) * if (isVertical) 1f else .5f

                        // Below the slop on both axes nothing changes, so the block set on the
                        // down event remains.
                        if (scaledDx > touchSlop || scaledDy > touchSlop) {
                            // True when the larger scaled motion is along y with orientation 0, or
                            // along x with orientation 1; the parent may then intercept.
                            if (isVertical == scaledDy > scaledDx) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                if (canScroll(
                                        parentViewPagerOrientation,
                                        if (isVertical) dx else dy
                                    )
                                ) {
                                    parent.requestDisallowInterceptTouchEvent(true)
                                } else {
                                    parent.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getChild(): View? {
        return if (childCount > 0) {
            getChildAt(0)
        } else {
            null
        }
    }

    private fun getParentViewPager(): ViewPager2? {
        // Starts at the direct parent and walks up while parents are Views; a non-View parent ends
        // the walk with null.
        var view: View? = parent as? View
        while (view != null) {
            if ((view is ViewPager2).not()) {
                view = view.parent as? View
            } else
                return view as ViewPager2
        }
        return null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        updateParentIntercept(ev)
        return super.onInterceptTouchEvent(ev)
    }
}

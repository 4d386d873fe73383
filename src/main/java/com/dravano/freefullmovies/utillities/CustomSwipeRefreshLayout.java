/*
 * Swipe-to-refresh container that stops intercepting a touch gesture once it drifts sideways past
 * the system touch slop. This leaves horizontal drags to child views while vertical pulls still
 * reach the refresh handling.
 */
package com.dravano.freefullmovies.utillities;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Distance in pixels, scaled for the screen, that a touch must move before it counts as a
     * drag.
     */
    private int mTouchSlop;
    private float mPrevX;
    /**
     * Once set, it stays true for the rest of the gesture, until the next ACTION_DOWN clears it.
     */
    private boolean mDeclined;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mPrevX = event.getX();
            mDeclined = false;
            break;

        case MotionEvent.ACTION_MOVE:
            float eventX = event.getX();
            // For example, with a slop of 16 and a down at x 100, a move to x 120 gives 20, which
            // exceeds 16, so the gesture is declined.
            float xDiff = Math.abs(eventX - mPrevX);

            // Horizontal drags beyond the touch slop are left to child views
            if (mDeclined || xDiff > mTouchSlop) {
                mDeclined = true;
                return false;
            }
        }

        // Down events and moves within the slop still go to the base class, so it can track the
        // gesture and begin a refresh.
        return super.onInterceptTouchEvent(event);
    }
}

package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for SwipeDelMenuLayout (not served here): a row whose first child is its content and
 * whose other children are its menu, shown when the row is swiped to the left. A tap still
 * reaches the content.
 */
public class SwipeMenuLayout extends LinearLayout {
    private float downX;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        quickClose();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && downX - ev.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            return true;
        }
        return false;
    }

    /** Hides the menu at once. */
    public void quickClose() {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }
}

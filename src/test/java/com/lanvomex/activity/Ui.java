package com.lanvomex.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** What a user's finger does in the tests. */
final class Ui {
    /** The view under root that shows text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A real press and release in the middle of the view, sent to its window. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f);
        // a list item's click comes once the pressed state has been shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A finger drawn across the view from its right edge to its left. */
    static void swipeLeft(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() - 2);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f);
        touch(view, MotionEvent.ACTION_MOVE, 2);
        touch(view, MotionEvent.ACTION_UP, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing text under root, once what opens it has settled. */
    static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View view = withText(root, text);
        assertNotNull("no view shows " + text, view);
        tap(view);
    }

    private static void touch(View view, int action, float x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}

/*
 * Replaces a view's touch listener with one that times a press itself. ACTION_DOWN posts a
 * runnable on the given handler after the delay; a later up, a cancel, or a move beyond the touch
 * slop removes it before it runs.
 */
package one.widebox.smartpunch.components.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class LongClickUtils {

    /**
     * Calls the listener once the view has been held for delayMillis. Lifting the finger,
     * cancelling or moving it off the spot before then calls nothing.
     */
    public static void setLongClick(final Handler handler, final View view, final long delayMillis,
                                    final View.OnLongClickListener longClickListener) {
        // The touch slop is the platform's distance in pixels that a finger may drift and still
        // count as holding still.
        final int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        final Runnable longClick = new Runnable() {
            @Override
            public void run() {
                if (longClickListener != null) {
                    longClickListener.onLongClick(view);
                }
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Removing first keeps a second down from leaving two pending callbacks.
                        handler.removeCallbacks(longClick);
                        handler.postDelayed(longClick, delayMillis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Either axis counts: with slop 16, a 20 px move in x cancels even with no
                        // y movement. Moving back afterwards does not repost.
                        if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                            handler.removeCallbacks(longClick);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longClick);
                        break;
                }
                // Returning true consumes every event, so the view's own click and long-click
                // handling never run.
                return true;
            }
        });
    }
}

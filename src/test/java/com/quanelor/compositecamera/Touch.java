/*
 * Helpers that feed synthetic touch events straight into a view's dispatchTouchEvent, one finger
 * at a time or two for a pinch, and wait for work the app hands to other threads by sleeping and
 * then draining the main looper. Events carry the current uptime and go through the view tree just
 * as real touches would.
 */
package com.quanelor.compositecamera;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A finger on a view, and waiting for work the app hands to other threads. */
final class Touch {

    private Touch() {
    }

    /**
     * Sends a down, four moves at quarter steps and an up; dragging x from 0 to 100 moves through
     * 25, 50, 75 and 100.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        send(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int step = 1; step <= 4; step++) {
            send(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4);
        }
        send(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static void send(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool only after the view has finished with it.
        event.recycle();
    }

    /** Two fingers on a line through y, from a gap of fromGap to one of toGap. */
    static void pinch(View view, float y, float fromGap, float toGap) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second finger needs its own id 1; the first keeps the default id 0.
        ids[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int step = 0; step <= 10; step++) {
            // Eleven steps, 0 to 10, so the gap reaches toGap exactly on the last one.
            float gap = fromGap + (toGap - fromGap) * step / 10;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = 100;
            at[0].y = y;
            at[1].x = 100 + gap;
            at[1].y = y;
            // Step 0 puts the second finger down at pointer index 1; every later step moves it.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Each step is 10 ms later than the last; the first finger stays fixed at x 100 while
            // the second sits gap to its right.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Ends with a single-finger up at the first finger's position.
        send(view, MotionEvent.ACTION_UP, 100, y);
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 tries of 20 ms sleep each give the ten seconds; sleeping lets other threads
        // progress, and idling runs what they posted to the main thread.
        for (int tries = 0; !condition.getAsBoolean(); tries++) {
            assertTrue("timed out", tries < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * Runs one deferred UI step, picked by an integer code, on an untyped target. Code 0 treats the
 * target as an EditText, fakes a tap on it and moves the cursor. Any other code does nothing.
 */
package app.listeners;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

public final class DelayedTouchRunnable implements Runnable {

    public final int action;
    public final Object target;

    public DelayedTouchRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action) {
            // from LibItemDetailActivity, focuses the name field and moves the cursor to the end
            case 0 -> {
                        EditText input = (EditText) target;
                        // A press and then a release at (0, 0), both stamped with the current
                        // uptime, make the field handle the input as a tap and take focus.
                        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                        // Setting the selection to the text length puts the cursor after the last
                        // character, e.g. index 5 for "Hello".
                        input.setSelection(input.getText().length());
                    }
        }
    }
}

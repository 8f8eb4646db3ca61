package app.listeners;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.android.material.sidesheet.SideSheetBehavior;

import drag.DragHelper;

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
                        // A synthetic down/up pair at (0,0) focuses the field as a real tap would;
                        // the cursor then goes to the end of the text.
                        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                        input.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                        input.setSelection(input.getText().length());
                    }

                    // from SideSheetBehavior.c_2
            default -> {
                        SideSheetBehavior.c_2 h = (SideSheetBehavior.c_2) target;
                        // Clears the pending flag first, so the step can be posted again below.
                        h.b = false;
                        DragHelper dragHelper = h.this$0.i;
                        // While settling continues the step is posted again; once settled, s is
                        // called only when state h is 2.
                        if (dragHelper == null || !dragHelper.continueSettling()) {
                            if (h.this$0.h == 2)
                                h.this$0.s(h.a);
                        } else {
                            h.a(h.a);
                        }
                    }
        }
    }
}

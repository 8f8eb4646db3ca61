/*
 * Re-enables the given view when run, and is posted after a delay to lift a temporary disable.
 */
package com.normerex.smarttools.nova.streetview;

import android.view.View;

public final class DelayedEnabler implements Runnable {
    public final View view;

    public DelayedEnabler(View view) {
        this.view = view;
    }

    public final void run() {
        view.setEnabled(true);
    }
}

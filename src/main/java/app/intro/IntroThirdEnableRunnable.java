/*
 * When run, enables the view passed to its constructor; the third intro page posts it after each
 * click.
 */
package app.intro;

import android.view.View;

public final class IntroThirdEnableRunnable implements Runnable {

    private final View view;

    public IntroThirdEnableRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setEnabled(true);
    }
}

/*
 * Runnable that re-enables a view; onClick posts it 200 ms after disabling a tapped control.
 */
package selnelix;

import android.view.View;

public final class ViewEnablerTask implements Runnable {
    public final View view;
    public ViewEnablerTask(View view) {
        this.view = view;
    }
    @Override
    public final void run() {
        view.setEnabled(true);
    }
}

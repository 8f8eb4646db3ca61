/*
 * Re-enables the given view when run, undoing an earlier disable.
 */
package app.waypoints;

import android.view.View;

public final class EnableViewTask implements Runnable {

	public final View view;

	public EnableViewTask(View view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.setEnabled(true);
	}
}

/*
 * Runnable that re-enables a view, used to end the post-click tap lock.
 */
package obneza;

import android.view.View;

public final class ViewEnabler implements Runnable {
	public final View view;

	public ViewEnabler(View view) {
		this.view = view;
	}

	public void run() {
		view.setEnabled(true);
	}
}

/*
 * Enables the held view each time it is run.
 */
package gps.status;

import android.view.View;

public final class EnableViewRunnable implements Runnable {
 public final View view;

 public EnableViewRunnable(View view) {
  this.view = view;
 }

 @Override
 public void run() {
  view.setEnabled(true);
 }
}

/*
 * Slides the fragment's address panel left once after the first layout, leaving a strip the arrow
 * button's width plus 10 pixels wide in place; for example, x 0, width 300 and arrow 40 give x
 * -250.
 */
package gps.map;

import android.view.ViewTreeObserver;

public final class PanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final GpsMapFragment fragment;

  public PanelLayoutListener(GpsMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    // Removed first so that later layouts do not shift the panel again.
    this.fragment.arrowButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    this.fragment.addressLayout.setX((this.fragment.addressLayout.getX() - this.fragment.addressLayout.getWidth()) + this.fragment.arrowButton.getWidth() + 10.0f);
  }
}

/*
 * Flips the arrow button's selected state on each click and animates the address panel over 500
 * ms. When selected, the panel moves right by its width minus the arrow width and 10 pixels,
 * undoing PanelLayoutListener's offset; when unselected, it moves back. Every click also sends a
 * showAd message through AdUtils.
 */
package gps.map;

import android.view.View;

import com.normerex.smarttools.nova.NVApplication;

import broadcast.AdUtils;

public final class PanelToggleListener implements View.OnClickListener {
  public final GpsMapFragment fragment;

  public PanelToggleListener(GpsMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    this.fragment.arrowButton.setSelected(!this.fragment.arrowButton.isSelected());
    if (this.fragment.arrowButton.isSelected()) {
      this.fragment.addressLayout.animate().x((this.fragment.addressLayout.getX() + ((float) this.fragment.addressLayout.getWidth())) - ((float) this.fragment.arrowButton.getWidth()) - 10.0f).setDuration(500);
    } else {
      this.fragment.addressLayout.animate().x((this.fragment.addressLayout.getX() - ((float) this.fragment.addressLayout.getWidth())) + ((float) this.fragment.arrowButton.getWidth()) + 10.0f).setDuration(500);
    }
    AdUtils.send("showAd", AdUtils.getInstance(NVApplication.instance));
  }
}

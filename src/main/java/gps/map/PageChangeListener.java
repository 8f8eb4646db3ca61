/*
 * Keeps the two page-indicator dots in step with the fragment's ViewPager: the first dot is
 * selected on page 0 and the second on page 1, while the scroll callbacks do nothing.
 */
package gps.map;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
  public final GpsMapFragment fragment;

  public PageChangeListener(GpsMapFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    this.fragment.dot1.setSelected(position == 0);
    this.fragment.dot2.setSelected(position == 1);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}

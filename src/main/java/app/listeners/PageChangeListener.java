/*
 * Keeps the compass map's two page-indicator dots in step with the selected pager page.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final CompassMapFragment host;

    public PageChangeListener(CompassMapFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Position 0 lights the first dot and position 1 the second; any other position clears
        // both.
        host.dotView1.setSelected(position == 0);
        host.dotView2.setSelected(position == 1);
    }
}

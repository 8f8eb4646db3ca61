/*
 * Keeps two page-indicator dots on LibItemDetailActivity in step with its ViewPager. On each page
 * selection, dot 1 is selected for page 0 and dot 2 for page 1, while any other page clears both.
 * Scroll callbacks are ignored.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

public final class ViewPagerTabListener implements ViewPager.OnPageChangeListener {
    public final LibItemDetailActivity activity;

    public ViewPagerTabListener(LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        LibItemDetailActivity a = activity;
        a.dot1View.setSelected(position == 0);
        a.dot2View.setSelected(position == 1);
    }
}

/*
 * Page-change listener whose three callbacks do nothing, so page scrolls and selections have no
 * effect on the rest of the code.
 */
package app.intro2;

import androidx.viewpager.widget.ViewPager;

public final class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int i) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}

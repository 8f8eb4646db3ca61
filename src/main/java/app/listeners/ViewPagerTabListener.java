package app.listeners;

import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

public final class ViewPagerTabListener implements ViewPager.h_2 {
    public final LibItemDetailActivity activity;

    public ViewPagerTabListener(LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void b(int position) {
    }

    @Override
    public final void c(int position) {
        LibItemDetailActivity a = activity;
        // With two pages, exactly one dot is selected; a position outside 0 to 1 selects neither.
        a.dot1View.setSelected(position == 0);
        a.dot2View.setSelected(position == 1);
    }
}

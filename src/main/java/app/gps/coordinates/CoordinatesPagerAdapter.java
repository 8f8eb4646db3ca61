/*
 * Supplies view pager pages chosen by pageType: type 0 gives two pages with the coordinates page
 * first, and any other value gives four intro pages.
 */
package app.gps.coordinates;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.intro.IntroFirstFragment;
import app.intro.IntroFourthFragment;
import app.intro.IntroSecondFragment;
import app.intro.IntroThirdFragment;

public final class CoordinatesPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount and getItem both branch on this value and must agree, since the pager asks getItem
     * only for positions below getCount.
     */
    public final int pageType;

    public CoordinatesPagerAdapter(final FragmentManager fragmentManager, final int pageType) {
        super(fragmentManager);
        this.pageType = pageType;
    }

    @Override
    public final int getCount() {
        switch (this.pageType) {
            case 0:
                return 2;
            default:
                return 4;
        }
    }

    /** Type 0: the coordinates and GPS info pages of the satellite map; other types: the four intro pages. */
    @Override
    public final Fragment getItem(int position) {
        if (this.pageType == 0) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
            // each call builds a new instance; any position other than 0 gives the info page.
            return position == 0 ? new CoordinatesFragment() : new GpsInfoFragment();
        }
        switch (position) {
            case 0:
                return new IntroFirstFragment();
            case 1:
                return new IntroSecondFragment();
            case 2:
                return new IntroThirdFragment();
            // Position 3 and any larger position give the fourth page.
            default:
                return new IntroFourthFragment();
        }
    }
}

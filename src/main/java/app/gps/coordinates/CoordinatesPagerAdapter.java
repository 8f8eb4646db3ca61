package app.gps.coordinates;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.w_2;

/**
 * Page count depends on the type given at construction: type 0 has 2 pages and any other type has
 * 4.
 */
public final class CoordinatesPagerAdapter extends b0_2 {
    public final int pageType;

    public CoordinatesPagerAdapter(final w_2 fragmentManager, final int pageType) {
        super(fragmentManager);
        this.pageType = pageType;
    }

    @Override
    public final int c() {
        switch (this.pageType) {
            case 0:
                return 2;
            default:
                return 4;
        }
    }
}

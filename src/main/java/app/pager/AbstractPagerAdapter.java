/*
 * Abstract base for the page suppliers of a ViewPager. Subclasses report the page count, create
 * and destroy pages and match views to page objects, while the other hooks do nothing by default
 * and getItemPosition returns -1. A change notice reaches one pager observer and every observer
 * registered on dataSetObservable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

// Base adapter that supplies the pages of a ViewPager
public abstract class AbstractPagerAdapter {
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public DataSetObserver pagerObserver;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void releaseResources() {
    }

    public void startUpdate() {
    }

    public int getItemPosition() {
        return -1;
    }

    public abstract Object instantiateItem(ViewGroup viewGroup, int i);

    public abstract void destroyItem(ViewGroup viewGroup, Object obj);

    public void setPrimaryItem(Object obj) {
    }

    public void finishUpdate() {
    }

    // Notifies the pager's own observer first, then every registered observer
    public final void notifyDataSetChanged() {
        // The lock covers only the read of pagerObserver, matching setPagerObserver;
        // dataSetObservable is notified after the lock is released.
        synchronized (this) {
            if (this.pagerObserver != null) {
                this.pagerObserver.onChanged();
            }
        }
        this.dataSetObservable.notifyChanged();
    }

    public final void setPagerObserver(DataSetObserver observer) {
        synchronized (this) {
            this.pagerObserver = observer;
        }
    }

    public void updateContainer(ViewGroup viewGroup) {
    }
}

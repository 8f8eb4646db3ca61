/*
 * Deferred task that, when run, asks the bundle screen owning the given LoadAdTask to load its ad.
 */
package app.billing2;

import com.normerex.smarttools.nova.BundleActivity;

public final class BundleRefreshTask implements Runnable {
    public final BundleActivity.LoadAdTask task;

    public BundleRefreshTask(BundleActivity.LoadAdTask loadAdTask) {
        this.task = loadAdTask;
    }

    @Override
    public final void run() {
        BundleActivity.LoadAdTask loadAdTask = this.task;
        int noOrder = BundleActivity.NO_ORDER;
        loadAdTask.owner.loadAd();
    }
}

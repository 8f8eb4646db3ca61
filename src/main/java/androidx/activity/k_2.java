/*
 * Runs a delayed step chosen by index on the object it holds; only index 1 has a step, and it
 * swaps the splash container's content.
 */
package androidx.activity;

import app.splash.FirstPageFragment;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.SplashActivity;

/**
 * The app's delayed steps (an R8-merged runnable); the index picks the step and its target.
 */
public final class k_2 implements Runnable {
    public final int index;
    public final Object target;

    public k_2(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (index) {
            // from SplashActivity.onCreate, two seconds after a first or unpaid start: the offer page
            // in place of the splash, unless the splash has already gone on to the hub
            case 1 -> {
                SplashActivity activity = (SplashActivity) target;
                // The step may fire after the activity has begun to close; in that case it adds
                // nothing.
                if (activity.isFinishing()) {
                    return;
                }
                activity.adHelper = new FirstPageFragment();
                // Allowing state loss lets the commit go through even if the activity's state has
                // already been saved, where a plain commit would throw.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.splashContainer, activity.adHelper).commitAllowingStateLoss();
            }
        }
    }
}

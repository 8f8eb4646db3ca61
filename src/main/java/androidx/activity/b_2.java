/*
 * Runs one of several delayed steps, chosen by index, on the object it was built with. The
 * target's type must match the index or the cast throws, and an index without a case does nothing.
 */
package androidx.activity;

import com.normerex.smarttools.nova.compass.CompassLibraryActivity;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import database.DatabaseHelper;
import database.DatabaseQuery;
import model.PinInfo;

/**
 * The app's delayed steps (an R8-merged runnable); the index picks the step and its target.
 */
public final class b_2 implements Runnable {
    public final Object target;
    public final int index;

    public b_2(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (index) {
            // from CompassLibraryActivity.onResume: reloads the pins, newest first
            case 1 -> {
                CompassLibraryActivity activity = (CompassLibraryActivity) target;
                // Reads every stored pin again, sorted by Id from largest to smallest. The
                // activity's list is swapped for the result before the adapter is told, so the
                // rows and the empty-state view follow the new list.
                DatabaseQuery query = new DatabaseQuery(PinInfo.class, new DatabaseHelper());
                query.orderBy = "Id DESC";
                activity.items = query.list();
                activity.adapter.notifyDataSetChanged();
                activity.updateEmptyState();
            }
            // from GpsCameraMainActivity.onBackPressed: the Back press to exit is no longer pending
            case 3 -> ((GpsCameraMainActivity) target).exitPending = false;
            // from SpeedometerMainActivity.onBackPressed: the two seconds for a second Back are over
            case 4 -> ((SpeedometerMainActivity) target).backPressedOnce = false;
            default -> {
            }
        }
    }
}

/*
 * Finishing the activity returns to the screen beneath it in the back stack; the handler uses
 * nothing but the activity.
 */
package listeners;

import android.view.View;

import com.normerex.smarttools.nova.compass.LibItemDetailActivity;

/**
 * The pin detail's back button.
 */
public final class BackClickListener implements View.OnClickListener {
    public final LibItemDetailActivity activity;

    public BackClickListener(int mode, LibItemDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}

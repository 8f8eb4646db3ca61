/*
 * Handles a click on a gallery grid cell. The clicked view supplies both the Activity to start
 * from, through its context, and the photo index, through its tag.
 */
package d3;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;

/**
 * The app's grid click (an R8-merged listener); kind 3: a gallery cell opens the viewer at the
 * position its tag holds, for a result (request 100), with the shared element "photo".
 */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public a_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Any other kind makes the click do nothing.
        if (kind == 3) {
            Activity activity = (Activity) v.getContext();
            // The tag must be an Integer or the cast fails; a cell tagged 7 opens the viewer with
            // the extra "pos" set to 7.
            Intent intent = new Intent(activity, PhotoViewActivity.class).putExtra("pos", (Integer) v.getTag());
            // The cell itself is the shared view, so the animation links only to a view in the
            // viewer that carries the transition name "photo".
            activity.startActivityForResult(intent, 100,
                    ActivityOptions.makeSceneTransitionAnimation(activity, v, "photo").toBundle());
        }
    }
}

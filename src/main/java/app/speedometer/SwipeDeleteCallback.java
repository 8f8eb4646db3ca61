/*
 * Connects ItemTouchHelper to LibraryActivity's list. The constructor enables left swipes and no
 * drag directions, and onMove returns false, so rows are never reordered. onChildDraw runs on
 * every frame of a gesture and uses paints owned by the activity. onSwiped hands the finished
 * row's position to deleteTrip.
 */
package app.speedometer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.tools.AppState;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.speedometer.LibraryActivity;

/**
 * Swipe handler for the library list: paints a red delete hint behind left swipes, lifts the
 * dragged row, and deletes the trip of a row swiped away.
 */
public final class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public final LibraryActivity activity;
    public final RecyclerView recyclerView;

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Drags skip the hint drawing.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View view = viewHolder.itemView;
            // Holds the row height (bottom minus top), used below to centre the label vertically.
            float bottom = (float) view.getBottom() - view.getTop();
            AppState.getInstance();
            // Text size in whole pixels, e.g. 18 sp at density 2 and font scale 1 gives 36.
            float applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, NVApplication.instance.getResources().getDisplayMetrics());
            if (dX < 0.0f) {
                LibraryActivity libraryActivity = activity;
                // The activity's paints are recoloured and resized on each frame before they are
                // used.
                libraryActivity.backgroundPaint.setColor(Color.parseColor("#ff3b30"));
                Paint paint = libraryActivity.textPaint;
                paint.setColor(Color.parseColor("#ffffff"));
                AppState.getInstance();
                paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, NVApplication.instance.getResources().getDisplayMetrics()));
                // Covers the strip the row has uncovered: with right 1080 and dX -300 the rect
                // spans x 780 to 1080.
                canvas.drawRect(new RectF(view.getRight() + dX, view.getTop(), view.getRight(), view.getBottom()), libraryActivity.backgroundPaint);
                // Baseline is half the height plus top plus half the text size, e.g. height 120,
                // top 0 and size 36 give 78; x sits 160 dp left of the right edge.
                canvas.drawText("Swipe to delete", view.getRight() - AppState.dpToPx(160.0f), (bottom / 2.0f) + view.getTop() + (applyDimension / 2.0f), paint);
            }
        }
        View view2 = viewHolder.itemView;
        // The saved-elevation tag marks that the row is already raised, so the raise happens once
        // per gesture, not on every frame.
        if (isCurrentlyActive && view2.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            Float previousElevation = ViewCompat.getElevation(view2);
            int childCount = recyclerView.getChildCount();
            float maxElevation = 0.0f;
            // Finds the highest sibling elevation, e.g. siblings at 0, 2 and 4 give 4, so the row
            // is set to 5.
            for (int index = 0; index < childCount; index++) {
                View childAt = recyclerView.getChildAt(index);
                if (childAt != view2) {
                    float elevation = ViewCompat.getElevation(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            // lift the dragged item above all its siblings
            ViewCompat.setElevation(view2, maxElevation + 1.0f);
            view2.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
        }
        view2.setTranslationX(dX);
        view2.setTranslationY(dY);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the adapter position is passed on; no view or adapter change is made here.
        activity.deleteTrip(viewHolder.getAdapterPosition());
    }

    public SwipeDeleteCallback(LibraryActivity libraryActivity, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.activity = libraryActivity;
        this.recyclerView = recyclerView;
    }
}

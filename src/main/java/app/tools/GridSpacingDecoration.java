/*
 * Spaces RecyclerView grid items by setting each item's offsets from its adapter position and
 * column.
 */
package app.tools;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.format.CoordinateFormat;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;

    /**
     * Spacing is fixed at 10 px and includeEdge at false, so only the else branch below runs.
     */
    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
        this.spacing = 10;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = holder != null ? holder.getAbsoluteAdapterPosition() : -1; // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = CoordinateFormat.convertLinear(column, 1, spacing, spanCount);
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Left and right use integer division so that neighboring cells share about 10 px.
            // With spanCount 3, the columns get left/right values of 0/7, 3/4 and 6/0, and 7+3 and
            // 4+6 each make 10.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row except the first gets a top gap, and the outer edges of the grid get none.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}

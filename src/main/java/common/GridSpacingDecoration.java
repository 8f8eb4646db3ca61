/*
 * Adds even gaps between the cells of a grid RecyclerView. getItemOffsets shares a 10-pixel
 * spacing between neighbouring columns according to each item's column index. It also puts that
 * spacing above every row except the first.
 */
package common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.format.CoordinateFormat;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final boolean includeEdge;
    public final int spacing;

    public GridSpacingDecoration(int spanCount) {
        this.spanCount = spanCount;
        spacing = 10;
        // With includeEdge fixed to false here, only the else branch of getItemOffsets runs.
        includeEdge = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes items fill the grid row by row, one cell each.
        int column = position % spanCount;

        if (includeEdge) {
            outRect.left = spacing - column * spacing
                    / spanCount;
            outRect.right = CoordinateFormat.convertLinear(column, 1, spacing, spanCount);

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example with 3 columns: column 0 gets left 0 and right 7, column 1 gets left 3 and
            // right 4, and column 2 gets left 6 and right 0. Each pair of neighbours adds up to
            // 10, and the outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing
                    - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

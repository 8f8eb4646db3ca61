package app.pager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import insets.InsetsListener;
import insets.ViewInsets;
import insets.WindowInsetsData;

/**
 * Dispatches window insets to every child of a ViewPager and returns
 * the smallest insets reported by the children.
 */
public final class PagerWindowInsetsListener implements InsetsListener {

    public final ViewPager pager;
    /**
     * Reused on every pass to avoid allocating, so this listener is not meant for concurrent
     * calls.
     */
    public final Rect insetsRect;

    public PagerWindowInsetsListener(ViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }

    @Override
	public final WindowInsetsData onApplyInsets(final View v, final WindowInsetsData insets) {
        // Let the pager view apply the insets first
        final WindowInsetsData applied = ViewInsets.applyInsets(v, insets);

        // Once the pager consumes the insets, the children get nothing and the pager's own result
        // is returned unchanged.
        if (applied.state.isConsumed()) {
            // Nothing left to hand to the children
            return applied;
        }

        int i = 0;

        // Start from the insets the pager itself reports
        insetsRect.left = applied.getLeft();
        insetsRect.top = applied.getTop();
        insetsRect.right = applied.getRight();
        insetsRect.bottom = applied.getBottom();

        // Dispatch the insets to each child
        final ViewGroup pager = this.pager;
        final int childCount = pager.getChildCount();
        for (; i < childCount; i++) {
            // Every child gets the same applied insets, not what an earlier child left over.
            final WindowInsetsData inset = ViewInsets.dispatchInsets(pager.getChildAt(i), applied);

            // Keep the smallest value of each side
            insetsRect.left = Math.min(inset.getLeft(), insetsRect.left);
            insetsRect.top = Math.min(inset.getTop(), insetsRect.top);
            insetsRect.right = Math.min(inset.getRight(), insetsRect.right);
            insetsRect.bottom = Math.min(inset.getBottom(), insetsRect.bottom);
        }

        // Return the insets with the values taken from the Rect
        return applied.replaceInsets(insetsRect.left, insetsRect.top, insetsRect.right, insetsRect.bottom);
    }

}

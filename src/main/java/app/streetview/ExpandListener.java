/*
 * Copies each animated integer into the width of the holder's edit layout. LibraryAdapter uses it
 * when editMode is on, to widen that layout to the edit width.
 */
package app.streetview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class ExpandListener implements ValueAnimator.AnimatorUpdateListener {
    public final LibraryAdapter.LibraryViewHolder holder;

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animator) {
        // The value is an Integer because LibraryAdapter builds the animator with
        // ValueAnimator.ofInt.
        int width = (int)(((Integer)animator.getAnimatedValue()));
        ViewGroup.LayoutParams layoutParams = this.holder.editLayout.getLayoutParams();
        layoutParams.width = width;
        this.holder.editLayout.setLayoutParams(layoutParams);
    }

    public ExpandListener(LibraryAdapter.LibraryViewHolder holder) {
        this.holder = holder;
    }
}

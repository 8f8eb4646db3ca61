/*
 * Copies each animated integer into the width of the holder's edit layout. LibraryAdapter uses it
 * when editMode is off, to shrink that layout toward zero width.
 */
package app.streetview;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class CollapseListener implements ValueAnimator.AnimatorUpdateListener {
    public final LibraryAdapter.LibraryViewHolder holder;

    @Override  // android.animation.ValueAnimator$AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator animator) {
        int width = (int)(((Integer)animator.getAnimatedValue()));
        ViewGroup.LayoutParams layoutParams = this.holder.editLayout.getLayoutParams();
        layoutParams.width = width;
        // Reassigning the params is what requests a new layout, so the width change becomes
        // visible on every frame.
        this.holder.editLayout.setLayoutParams(layoutParams);
    }

    public CollapseListener(LibraryAdapter.LibraryViewHolder holder) {
        this.holder = holder;
    }

}

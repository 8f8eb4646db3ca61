/*
 * Starts the given animator at once, whatever properties it animates.
 */
package callbacks;

import android.view.ViewPropertyAnimator;

/** Starts a view animation. */
public final class LabelFormatter {
    public static void track(ViewPropertyAnimator animator) {
        animator.start();
    }
}

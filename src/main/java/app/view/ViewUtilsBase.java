/*
 * Reads and writes a view's transition alpha, and falls back to plain alpha once the
 * transition-alpha methods prove missing.
 */
package app.view;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewUtilsBase extends i7.e_2
{
    public static boolean transitionAlphaSupported = true;
    
    @SuppressLint({ "NewApi" })
    public float getTransitionAlpha(final View view) {
        // The first NoSuchMethodError clears the shared flag. That call and every later get or set
        // then use getAlpha or setAlpha; for example, setting 0.5f after a failure sets the plain
        // alpha to 0.5.
        if (ViewUtilsBase.transitionAlphaSupported) {
            try {
                return ((View)view).getTransitionAlpha();
            }
            catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsBase.transitionAlphaSupported = false;
            }
        }
        return ((View)view).getAlpha();
    }
    
    @SuppressLint({ "NewApi" })
    public void setTransitionAlpha(final View view, final float alpha) {
        if (ViewUtilsBase.transitionAlphaSupported) {
            try {
                ((View)view).setTransitionAlpha(alpha);
                return;
            }
            catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsBase.transitionAlphaSupported = false;
            }
        }
        ((View)view).setAlpha(alpha);
    }
}

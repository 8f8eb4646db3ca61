/*
 * Adds a bounds setter that calls View.setLeftTopRightBottom and stops trying once that method
 * proves missing.
 */
package app.view;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewUtilsApi23 extends ViewUtilsApi19
{
    public static boolean leftTopRightBottomSupported = true;
    
    public ViewUtilsApi23() {
    }
    
    @Override
    @SuppressLint({ "NewApi" })
    public void a(final View view, final int n, final int n2, final int n3, final int n4) {
        // After the first NoSuchMethodError, the static flag stays false for all instances, and
        // later calls leave the view's bounds unchanged.
        if (ViewUtilsApi23.leftTopRightBottomSupported) {
            try {
                ((View)view).setLeftTopRightBottom(n, n2, n3, n4);
            }
            catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsApi23.leftTopRightBottomSupported = false;
            }
        }
    }
}

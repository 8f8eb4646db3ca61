/*
 * Converts a matrix between a view's local space and global space. Each direction is guarded by
 * its own static flag, which turns off for good after the first NoSuchMethodError.
 */
package app.view;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

public class ViewUtilsApi19 extends ViewUtilsBase
{
    /**
     * The flags are static, so one failure disables that call for every instance for the rest of
     * the process.
     */
    public static boolean globalMatrixSupported = true;
    public static boolean localMatrixSupported = true;
    
    public ViewUtilsApi19() {
    }
    
    @SuppressLint({ "NewApi" })
    public void transformMatrixToGlobal(final View view, final Matrix matrix) {
        // When the flag is false, or the call has just failed, the matrix is left exactly as it
        // was passed in.
        if (ViewUtilsApi19.globalMatrixSupported) {
            try {
                ((View)view).transformMatrixToGlobal(matrix);
            }
            catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsApi19.globalMatrixSupported = false;
            }
        }
    }
    
    @SuppressLint({ "NewApi" })
    public void transformMatrixToLocal(final View view, final Matrix matrix) {
        if (ViewUtilsApi19.localMatrixSupported) {
            try {
                ((View)view).transformMatrixToLocal(matrix);
            }
            catch (final NoSuchMethodError noSuchMethodError) {
                ViewUtilsApi19.localMatrixSupported = false;
            }
        }
    }
}

/*
 * Picks one ViewUtilsApi19-compatible implementation by SDK level when the class loads. It exposes
 * that implementation through static helpers and a float Property, so callers go through IMPL and
 * the version check runs once.
 */
package app.view;

import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import java.util.WeakHashMap;

import m0.k0_2;
import m0.w0_2;

public final class ViewUtils {
    public static final ViewUtilsApi19 IMPL;
    public static final Property<View, Float> TRANSLATION_ALPHA;

    static {
        final int sdk = Build.VERSION.SDK_INT;
        ViewUtilsApi19 viewUtilsBase;
        // The thresholds are checked in the order 29, 23, 22. For example, SDK 28 gets
        // ViewUtilsApi24, SDK 22 gets ViewUtilsApi23, and SDK 21 or lower gets ViewUtilsApi19.
        if (sdk >= 29) {
            viewUtilsBase = new ViewUtilsApi29();
        }
        else if (sdk >= 23) {
            viewUtilsBase = new ViewUtilsApi24();
        }
        else if (sdk >= 22) {
            viewUtilsBase = new ViewUtilsApi23();
        }
        else {
            viewUtilsBase = new ViewUtilsApi19();
        }
        IMPL = viewUtilsBase;
        // The property reads and writes through IMPL's transition-alpha methods, so an animator on
        // it gets whatever fallback IMPL applies. set unboxes the Float, so a null value throws
        // NullPointerException.
        TRANSLATION_ALPHA = new Property<View, Float>(Float.class, "translationAlpha") {
            public Float get(View view) {
                return ViewUtils.IMPL.getTransitionAlpha(view);
            }
            
            public void set(View view, Float n) {
                ViewUtils.IMPL.setTransitionAlpha(view, (float)n);
            }
        };
        new Property<View, Rect>(Rect.class, "clipBounds") {
            public Rect get(View view) {
                final WeakHashMap<View, w0_2> animators = k0_2.a;
                return k0_2.f_2.a(view);
            }
            
            public void set(View view, Rect clipBounds) {
                final WeakHashMap<View, w0_2> animators = k0_2.a;
                k0_2.f_2.c(view, clipBounds);
            }
        };
    }
    
    public static void setLeftTopRightBottom(final View view, final int n, final int n2, final int n3, final int n4) {
        // Delegates to IMPL.a. On the ViewUtilsApi23 path, this tries View.setLeftTopRightBottom
        // with the four values in the order given.
        ViewUtils.IMPL.a(view, n, n2, n3, n4);
    }
}

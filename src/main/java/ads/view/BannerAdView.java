/*
 * Sizes itself around one ad view and centres it. Measuring uses the first child's measured size
 * when that child exists and is not GONE, and otherwise the pixel size of the configured AdSize.
 * It then raises the result to the suggested minimum and lets the parent's spec decide. Layout
 * centres that same first child in the resulting bounds.
 */
package ads.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.ca0;

import r5.AdListener;
import r5.AdSize;

/**
 * A view group that shows one ad view, centred in its bounds.
 */
public final class BannerAdView extends ViewGroup {

    protected BannerAdView() {
        super(null);

    }

    public AdSize getAdSize(){
        throw null;
    }

    public String getAdUnitId(){
        throw null;
    }

    public void setAdListener(AdListener l){
        throw null;
    }

    public void setAdSize(AdSize adSize){
        throw null;
    }

    public void setAdUnitId(String adUnitId){
        throw null;
    }

    public AdListener getAdListener() {
        throw null;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only index 0 is measured and placed, so any later children are ignored.
        View child = getChildAt(0);

        // Nothing to lay out without a visible child
        if(child == null || child.getVisibility() == GONE) {
            return;
        }

        final int childWidth = child.getMeasuredWidth();
        final int childHeight = child.getMeasuredHeight();

        // l, t, r and b are in the parent's coordinates, so only their differences are used. A 400
        // px wide view with a 320 px child gets a left offset of 40. A wider child gets a negative
        // offset, such as (300 - 320) / 2 = -10.
        int childLeft = (r - l - childWidth) / 2;
        int childTop = (b - t - childHeight) / 2;

        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int adWidth = 0;
        int adHeight = 0;

        View child = getChildAt(0);

        if (child != null && child.getVisibility() != GONE) {
            // Let the ad view measure itself.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            adWidth = child.getMeasuredWidth();
            adHeight = child.getMeasuredHeight();
        } else {
            // Without a visible ad view, fall back to the configured ad size.
            AdSize adSizeFromAttributes = null;
            // If getAdSize throws a NullPointerException, it is passed to ca0.e with a message,
            // and the size stays 0 by 0 until the minimum clamp.
            try {
                adSizeFromAttributes = getAdSize();
            } catch (NullPointerException e) {
                ca0.e("Unable to retrieve ad size.", e);
            }

            if (adSizeFromAttributes != null) {
                Context context = getContext();
                adWidth = adSizeFromAttributes.getWidthInPixels(context);
                adHeight = adSizeFromAttributes.getHeightInPixels(context);
            }
        }

        adWidth = Math.max(adWidth, getSuggestedMinimumWidth());
        adHeight = Math.max(adHeight, getSuggestedMinimumHeight());

        // resolveSize keeps the desired size under UNSPECIFIED, caps it under AT_MOST and takes
        // the spec size under EXACTLY, so a 320 px ad in an AT_MOST 400 spec measures 320.
        setMeasuredDimension(View.resolveSize(adWidth, widthMeasureSpec),
                View.resolveSize(adHeight, heightMeasureSpec));
    }

}

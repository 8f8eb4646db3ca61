/*
 * Serves three hosts. A photo tap toggles the viewer's top and bottom bars. A failed task whose
 * error is resolvable starts its resolution from the compass activity. A billing event updates the
 * billing adapter's state and opens its billing connection.
 */
package app.listeners;

import android.content.IntentSender;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.normerex.smarttools.nova.BillingAdapterSplash;
import com.normerex.smarttools.nova.compass.CompassMainActivity;
import com.normerex.smarttools.nova.speedometer.PhotoViewActivity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;
import app.pair.ValueHolder;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import util.EventCodeMapper;

/**
 * One handler for three callback kinds; each callback casts the owner to its own type, so each
 * instance serves only the callback that matches its owner.
 */
public final class MultiCallbackHandler implements OnFailureListener, Observer, OnPhotoTapListener {
    public final Object owner;

    public MultiCallbackHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onPhotoTap(android.widget.ImageView view, float x, float y) {
        PhotoViewActivity.PhotoPagerAdapter photoPagerAdapter = (PhotoViewActivity.PhotoPagerAdapter) owner;
        PhotoViewActivity activity = photoPagerAdapter.activity;
        // Only the top bar is checked. If it is visible, both bars hide and the pager background
        // becomes opaque black; otherwise showBars brings them back.
        if (activity.topBarView.getVisibility() == View.VISIBLE) {
            activity.topBarView.setVisibility(View.GONE);
            activity.bottomBarView.setVisibility(View.GONE);
            activity.viewPager.setBackgroundColor(ViewCompat.MEASURED_STATE_MASK);
        } else {
            activity.showBars();
        }
    }

    @Override
    public void onFailure(Exception e) {
        CompassMainActivity compassMainActivity = (CompassMainActivity) owner;
        // Request code under which the resolution result returns to the compass activity.
        int REQ_UPDATE = 105;
        // Failures that can't be resolved are ignored, and so is a resolution that fails to start.
        if (e instanceof ResolvableApiException) {
            try {
                ((ResolvableApiException) e).startResolutionForResult(compassMainActivity, REQ_UPDATE);
            } catch (IntentSender.SendIntentException sendIntentException) {
                // the resolution could not be started; nothing else to do
            }
        }
    }

    @Override
    public void onChanged(Object value) {
        BillingAdapterSplash billingAdapter = (BillingAdapterSplash) owner;
        ValueHolder valueHolder = (ValueHolder) value;
        // Mapped code 0 sets state 1. Code 3 with a String payload stores that payload as the
        // product type and sets state 2. Any other case returns without touching the adapter.
        int code = EventCodeMapper.ordinal(valueHolder.code);
        if (code != 0) {
            if (code != 3) {
                return;
            }
            Object payload = valueHolder.value;
            if (!(payload instanceof String)) {
                return;
            }
            billingAdapter.productType = (java.lang.String) payload;
            code = 2;
        } else {
            code = 1;
        }
        billingAdapter.state = code;
        // State, and for code 3 the product type, are set before the connection is started with
        // the purchase listener.
        billingAdapter.billingClient.startConnection(billingAdapter.purchaseListener);
    }
}

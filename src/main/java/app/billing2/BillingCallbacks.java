/*
 * Handles two callbacks, each casting the shared target. The purchase history callback stores the
 * first record from a successful, non-empty result on the splash callback's owner. The cursor
 * function reads rows of counts and names and records each row as dropped events.
 */
package app.billing2;

import android.database.Cursor;

import java.util.ArrayList;

import app.tasks.BillingResult;
import app.tasks.PurchaseHistoryListener;
import app.tasks.PurchaseHistoryRecord;
import com.normerex.smarttools.nova.SplashBillingManager;
import com.normerex.smarttools.nova.SplashCallbackImpl;
import events.DroppedEvent;
import persistence.StreetViewPanoramaHolder;
import transport.Encoding;

public final class BillingCallbacks implements PurchaseHistoryListener, StreetViewPanoramaHolder.Function {
    public final Object target;

    public BillingCallbacks(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onPurchaseHistoryResponse(BillingResult billingResult, ArrayList arrayList) {
        SplashBillingManager splashBillingManager = (SplashBillingManager) this.target;
        // A non-zero code or an empty list leaves lastPurchaseRecord unchanged.
        if (billingResult.responseCode == 0 && arrayList.size() > 0) {
            PurchaseHistoryRecord purchaseHistoryRecord = (PurchaseHistoryRecord) arrayList.get(0);
            SplashCallbackImpl splashCallbackImpl = (SplashCallbackImpl) splashBillingManager.callback;
            if (purchaseHistoryRecord != null) {
                splashCallbackImpl.owner.lastPurchaseRecord = purchaseHistoryRecord;
            } else {
                splashCallbackImpl.getClass();
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        StreetViewPanoramaHolder holder = (StreetViewPanoramaHolder) this.target;
        Cursor cursor = (Cursor) obj;
        Encoding encoding = StreetViewPanoramaHolder.DEFAULT_ENCODING;
        // Column 0 holds the count and column 1 the name. Every row is logged with reason
        // MAX_RETRIES_REACHED, and the function always returns null.
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String name = cursor.getString(1);
            holder.recordDroppedEvents(count, DroppedEvent.Reason.MAX_RETRIES_REACHED, name);
        }
        return null;
    }
}

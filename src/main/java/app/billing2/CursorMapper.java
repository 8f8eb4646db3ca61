/*
 * Handles the hub's purchase-acknowledgement callback and provides checkCode, which passes the
 * codes 1 through 4 through unchanged and rejects every other value.
 */
package app.billing2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * The hub's acknowledge listener, which ignores the result.
 */
public final class CursorMapper implements AcknowledgePurchaseResponseListener {
    /**
     * Any value outside 1..4 reaches throw null, which throws a NullPointerException. For example,
     * 3 returns 3 and 0 throws.
     */
    public static int checkCode(final int n) {
        int n2;
        if (n == 1) {
            n2 = 1;
        }
        else if (n == 2) {
            n2 = 2;
        }
        else if (n == 3) {
            n2 = 3;
        }
        else {
            if (n != 4) {
                throw null;
            }
            n2 = 4;
        }
        return n2;
    }

    @Override
    public void onAcknowledgePurchaseResponse(final BillingResult result) {
        final int a = result.getResponseCode();
    }
}

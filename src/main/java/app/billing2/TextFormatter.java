/*
 * Provides three static helpers that each return their two strings joined with no separator. It
 * also serves as a listener for purchase acknowledgement and task failure, and both callbacks do
 * nothing.
 */
package app.billing2;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.tasks.OnFailureListener;

public final class TextFormatter implements AcknowledgePurchaseResponseListener, OnFailureListener {
    /**
     * Null arguments follow Java string concatenation and come out as the text "null".
     */
    public static String concat(String s, String s1) {
        return s + s1;
    }

    public static String format(String value, String unit) {
        return value + unit;
    }

    public static String join(String value, String unit) {
        return value + unit;
    }

    @Override
    public void onFailure(Exception exception) {
        // Failures are ignored.
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The result needs no handling.
    }

    public TextFormatter() {
    }
}

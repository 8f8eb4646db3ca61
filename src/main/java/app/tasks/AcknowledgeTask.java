/*
 * Wraps one of two deferred jobs so an executor can run it through call(), with kind choosing the
 * job and the three untyped slots holding its inputs. For kind 0 the slots are a
 * BillingConnection, AcknowledgeParams and ResultListener: call() asks the billing service to
 * acknowledge the purchase token, hands the outcome to the listener and returns null. Any other
 * kind blocks on get() of the three c32 slots and combines their results into an n61.
 */
package app.tasks;

import android.os.Bundle;

import com.google.android.gms.internal.ads.b60;
import com.google.android.gms.internal.ads.c32;
import com.google.android.gms.internal.ads.n61;
import com.google.android.gms.internal.ads.x61;

import adsdata.AdConfig;

import billinginternal.BillingHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class AcknowledgeTask implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Slots must hold the types the chosen kind casts to in call(), or call() fails with
     * ClassCastException.
     */
    public AcknowledgeTask(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        switch (this.kind) {
            case 0:
                BillingConnection billingConnection = (BillingConnection) this.first;
                AcknowledgeParams acknowledgeParams = (AcknowledgeParams) this.second;
                ResultListener resultListener = (ResultListener) this.third;
                Bundle bundle;
                BillingResult billingResult;
                // Both the remote call and the Bundle it returns are guarded, so any exception
                // here means no response Bundle exists to read.
                try {
                    int bundleVersion = BillingHelper.bundleVersion;
                    Bundle extraParams = new Bundle();
                    extraParams.putString("playBillingLibraryVersion", billingConnection.libraryVersion);
                    bundle = billingConnection.service.acknowledgePurchase(billingConnection.context.getPackageName(), acknowledgeParams.purchaseToken, extraParams);
                } catch (Exception e) {
                    BillingHelper.logWarning("BillingClient", "Error acknowledge purchase!", e);
                    billingResult = BillingResults.serviceError;
                    resultListener.onResult(billingResult);
                    return null;
                }
                // The response code and debug message both come from the service's reply, logged
                // under the same "BillingClient" tag used for the failure above.
                int responseCode = BillingHelper.getResponseCode(bundle, "BillingClient");
                String debugMessage = BillingHelper.getDebugMessage(bundle, "BillingClient");
                billingResult = new BillingResult();
                billingResult.responseCode = responseCode;
                billingResult.debugMessage = debugMessage;
                resultListener.onResult(billingResult);
                return null;
            // Taken for every kind other than 0; the get() calls run first, second, third, and an
            // interruption or failure in any of them propagates out of call().
            default:
                c32 firstFuture = (c32) this.first;
                c32 secondFuture = (c32) this.second;
                c32 thirdFuture = (c32) this.third;
                return new n61((x61) firstFuture.get(), (AdConfig) secondFuture.get(), (b60) thirdFuture.get());
        }
    }
}

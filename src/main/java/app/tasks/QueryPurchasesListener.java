/*
 * Callback for a purchases query, using the billing library's BillingResult and Purchase list
 * types.
 */
package app.tasks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface QueryPurchasesListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list);
}

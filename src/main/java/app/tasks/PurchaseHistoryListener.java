/*
 * Callback receiving a BillingResult with purchase history entries as an untyped ArrayList.
 */
package app.tasks;

import java.util.ArrayList;

public interface PurchaseHistoryListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, ArrayList arrayList);
}

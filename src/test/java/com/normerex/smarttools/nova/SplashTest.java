/*
 * Drives the launcher SplashActivity through the first-run offer, ad and billing paths against the
 * store held in BillingClient.purchasesForTest. Each test seeds the store with own before launch,
 * then advances the looper with idle. About one second lets billing connect and the subscription
 * check run; about two brings up the offer page. Results are read from the app_subscription_shown
 * and app_purchase_shown preference flags and from the next activity the splash started.
 */
package com.normerex.smarttools.nova;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The launcher: the splash, its offer page and its billing, as a user starts the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The product id the offer page must show and a bought no-ads item must carry.
     */
    static final String NO_ADS = "com.normerex.smarttools.nova.noads";

    @Before
    public void setUp() {
        Device.setUp();
        BillingClient.purchasesForTest.clear();
    }

    /** A purchase the store account owns (a test plays the store's part). */
    static void own(String type, String product, int state) throws JSONException {
        // Replaces the whole list for that type, so a second own call of the same type drops the
        // first purchase; the ArrayList copy is mutable, unlike List.of.
        BillingClient.purchasesForTest.put(type, new ArrayList<>(List.of(purchase(product, state))));
    }

    static Purchase purchase(String product, int state) throws JSONException {
        // The token is built from the product, for example token-annually; each purchase is
        // unacknowledged and auto-renewing, with the given state.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"token-" + product
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":false,\"autoRenewing\":true}", "");
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The file name comes from the app's own string resource, so the test reads the same file
        // the app writes.
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which the tests use to show the splash stayed
        // where it was.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static SplashActivity launch() {
        // Uses the launcher intent from the package manager, as a home screen would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (SplashActivity) Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunConnectsBillingThenShowsTheOfferPageAndStartWithAdsOpensTheHub() {
        SplashActivity splash = launch();
        idle(1000);
        assertTrue(splash.billingManager.billingClient.isReady());
        assertEquals(NO_ADS, splash.productDetailsHolder.getProductId());
        // After one second billing is ready and the product is known, but no ad loader and no
        // offer page exist yet, and Back does not finish the splash.
        assertNull(splash.adLoader);
        assertFalse(prefs().getBoolean("app_subscription_shown", true));
        assertNull(splash.adHelper);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        idle(1000);
        // The offer page is added during the next second.
        assertTrue(splash.adHelper.isAdded());
        splash.findViewById(R.id.firstPageStartWithAdsBtn).performClick();
        assertEquals(BundleActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        // Starting with ads never records a purchase.
        assertFalse(prefs().contains("app_purchase_shown"));
    }

    @Test
    public void startWithAdsShowsALoadedAdAndOpensTheHubWhenTheAdCloses() {
        SplashActivity splash = launch();
        idle(2000);
        HubTest.FakeAd ad = new HubTest.FakeAd();
        // Replacing adLoader with the counting ad means the show count comes only from this
        // object.
        splash.adLoader = ad;
        splash.findViewById(R.id.firstPageStartWithAdsBtn).performClick();
        assertEquals(1, ad.shows);
        // Showing the ad does not navigate; the hub opens only when the ad is dismissed.
        assertNull(next(splash));
        ad.callback.onAdDismissedFullScreenContent();
        assertEquals(BundleActivity.class.getName(), next(splash));
    }

    @Test
    public void startWithoutAdsRunsThePurchaseFlowWhichTheStoreCancels() {
        SplashActivity splash = launch();
        idle(2000);
        splash.findViewById(R.id.firstPageStartWithOutAdsBtn).performClick();
        idle(100);
        // The store answers the purchase flow with a cancel, shown as a toast, and nothing is
        // unlocked.
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertNull(next(splash));
        assertFalse(prefs().contains("app_purchase_shown"));
    }

    @Test
    public void aBoughtNoAdsItemOpensTheHubAndLaterStartsGoThereWithoutTheOffer() throws JSONException {
        own("inapp", NO_ADS, Purchase.PurchaseState.PURCHASED);
        SplashActivity splash = launch();
        idle(2000);
        splash.findViewById(R.id.firstPageStartWithOutAdsBtn).performClick();
        idle(100);
        assertTrue(prefs().getBoolean("app_purchase_shown", false));
        assertEquals(BundleActivity.class.getName(), next(splash));

        SplashActivity again = launch();
        // On a later start with the purchase saved, nothing has started at 1.9 s and the hub has
        // by 2.1 s. Neither the offer page nor billing is ever created.
        idle(1900);
        assertNull(next(again));
        idle(200);
        assertEquals(BundleActivity.class.getName(), next(again));
        assertNull(again.adHelper);
        assertNull(again.billingManager);
    }

    @Test
    public void theStartCheckSavesAnOwnedSubscriptionAndStartWithAdsThenShowsNoAd() throws JSONException {
        own("subs", "annually", Purchase.PurchaseState.PURCHASED);
        SplashActivity splash = launch();
        idle(1000);
        assertTrue(prefs().getBoolean("app_subscription_shown", false));
        idle(1000);
        HubTest.FakeAd ad = new HubTest.FakeAd();
        splash.adLoader = ad;
        splash.findViewById(R.id.firstPageStartWithAdsBtn).performClick();
        // The saved subscription stops the ad, but start with ads still opens the hub at once.
        assertEquals(0, ad.shows);
        assertEquals(BundleActivity.class.getName(), next(splash));
    }

    @Test
    public void aPendingPurchaseOrAnotherProductUnlocksNothing() throws JSONException {
        // Both purchases are pending, so the start check saves no subscription and the no-ads
        // button unlocks nothing.
        own("inapp", NO_ADS, Purchase.PurchaseState.PENDING);
        own("subs", "annually", Purchase.PurchaseState.PENDING);
        SplashActivity splash = launch();
        idle(2000);
        assertFalse(prefs().getBoolean("app_subscription_shown", true));
        splash.findViewById(R.id.firstPageStartWithOutAdsBtn).performClick();
        idle(100);
        assertFalse(prefs().contains("app_purchase_shown"));
        assertNull(next(splash));

        // Response code 0 means OK, yet a purchased item with a different product id is still
        // ignored.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        splash.billingManager.onPurchasesUpdated(ok, List.of(purchase("com.example.other", Purchase.PurchaseState.PURCHASED)));
        assertFalse(prefs().contains("app_purchase_shown"));
        assertNull(next(splash));

        SplashActivity again = launch();
        idle(2000);
        // With nothing saved, a later start shows the offer page again.
        assertTrue(again.adHelper.isAdded());
    }
}

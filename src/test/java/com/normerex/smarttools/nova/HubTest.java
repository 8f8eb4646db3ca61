/*
 * Tests the hub (BundleActivity) and the permission screen (PermissionsActivity) under
 * Robolectric, driving them by clicks and reading back started intents, preferences and the hub's
 * ad fields. Each test starts from Device.setUp() and an empty BillingClient.purchasesForTest, and
 * builds the hub with hub(), which idles the main looper so the startup billing check has written
 * app_subscription_shown. Denials go through the shadow application, so they hold for the rest of
 * a test and every later click sees them. Ad timing is tested by putting a FakeAd into the hub's
 * interstitialAd, counting its show() calls and moving lastAdTime back instead of waiting. The
 * permission screen receives an "order" extra of 1 to 8, the position in BUTTONS plus one.
 */
package com.normerex.smarttools.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.normerex.smarttools.nova.barometer.LiActivity;
import com.normerex.smarttools.nova.compass.CompassMainActivity;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;
import com.normerex.smarttools.nova.gpscamera.GpsCameraMainActivity;
import com.normerex.smarttools.nova.gpslocations.GpsLocationsMainActivity;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;
import com.normerex.smarttools.nova.streetview.StreetViewMainActivity;
import com.normerex.smarttools.nova.waypointes.WayPointsMainActivity;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import broadcast.AdUtils;

/** The hub and the permission screen, as a user reaches them from the splash. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /** The tool buttons, in the order numbers 1 to 8 that the permission screen gets. */
    static final int[] BUTTONS = {R.id.app_gps_status, R.id.app_way_point, R.id.app_compass, R.id.app_location,
            R.id.app_li, R.id.app_speedometer, R.id.app_street, R.id.app_gps_stamp};
    /**
     * Parallel to BUTTONS: TOOLS[i] is the activity that BUTTONS[i] must open, so both arrays need
     * the same length and order for the loops below.
     */
    static final Class<?>[] TOOLS = {GpsStatusMainActivity.class, WayPointsMainActivity.class,
            CompassMainActivity.class, GpsLocationsMainActivity.class, LiActivity.class,
            SpeedometerMainActivity.class, StreetViewMainActivity.class, GpsCameraMainActivity.class};
    /**
     * The six permissions denied together to send every button to the permission screen; the
     * screen test expects a request of exactly this many.
     */
    static final String[] ALL = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** A loaded interstitial, as the ad network would hand one over; it counts its shows. */
    static final class FakeAd extends InterstitialAd {
        /**
         * Raised by show() alone; the tests compare it after each click or showAd call.
         */
        int shows;
        /**
         * Kept but never invoked, so no dismiss or failure event ever reaches the hub.
         */
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Counts the call and displays nothing, so the test needs no window for the ad.
            shows++;
        }
    }

    @Before
    public void setUp() {
        // Clearing purchasesForTest keeps a purchase that one test adds through SplashTest.own
        // from reaching the billing check of the next test.
        Device.setUp();
        BillingClient.purchasesForTest.clear();
    }

    static BundleActivity hub() {
        // setup() takes the hub through create, start and resume; the following 1000 ms idle runs
        // posted startup work, whose result the subscription tests read straight after hub()
        // returns.
        BundleActivity hub = Robolectric.buildActivity(BundleActivity.class).setup().get();
        Device.idle(1000);
        return hub;
    }

    static void deny(String... permissions) {
        // Denies on the shadow application rather than on one activity, so the hub and any screen
        // it starts both see the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
    }

    static void showAd(Activity activity) {
        // Sends "showAd" through the AdUtils instance for this activity, then idles 100 ms so the
        // hub handles it before the caller reads the show count.
        AdUtils.send("showAd", AdUtils.getInstance(activity));
        Device.idle(100);
    }

    @Test
    public void eachToolButtonOpensItsToolOrThePermissionScreenWithItsOrder() {
        BundleActivity hub = hub();
        // Before any denial each button opens its own tool directly.
        for (int i = 0; i < BUTTONS.length; i++) {
            hub.findViewById(BUTTONS[i]).performClick();
            assertEquals(TOOLS[i].getName(), SplashTest.next(hub));
        }
        // With all six denied, every button must route to PermissionsActivity instead.
        deny(ALL);
        for (int i = 0; i < BUTTONS.length; i++) {
            hub.findViewById(BUTTONS[i]).performClick();
            Intent intent = shadowOf(hub).getNextStartedActivity();
            assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());
            // The order is the button's position plus one, so the speedometer at index 5 carries
            // 6, the value the permission-screen test uses to expect SpeedometerMainActivity.
            assertEquals(i + 1, intent.getIntExtra("order", 0));
        }
    }

    @Test
    public void theCameraToolsAskOnlyForThePermissionsTheyUse() {
        BundleActivity hub = hub();
        // With only RECORD_AUDIO denied, the speedometer still opens but the GPS stamp tool (order
        // 8) does not, so audio is needed by the stamp tool alone.
        deny(Manifest.permission.RECORD_AUDIO);
        hub.findViewById(R.id.app_speedometer).performClick();
        assertEquals(SpeedometerMainActivity.class.getName(), SplashTest.next(hub));
        hub.findViewById(R.id.app_gps_stamp).performClick();
        assertEquals(8, shadowOf(hub).getNextStartedActivity().getIntExtra("order", 0));
        // Denying CAMERA as well now stops the speedometer (order 6), while the compass, needing
        // neither permission, still opens.
        deny(Manifest.permission.CAMERA);
        hub.findViewById(R.id.app_speedometer).performClick();
        assertEquals(6, shadowOf(hub).getNextStartedActivity().getIntExtra("order", 0));
        hub.findViewById(R.id.app_compass).performClick();
        assertEquals(CompassMainActivity.class.getName(), SplashTest.next(hub));
    }

    @Test
    public void whileUnpaidAToolLaunchShowsTheAdAndToolsGetOneAtMostOnceAMinute() {
        BundleActivity hub = hub();
        // The default of true makes the check fail unless the hub stored false, so an absent key
        // cannot pass.
        assertFalse(SplashTest.prefs().getBoolean("app_subscription_shown", true));
        FakeAd ad = new FakeAd();
        hub.interstitialAd = ad;
        // The first tool launch shows the ad at once: shows goes from 0 to 1.
        hub.findViewById(R.id.app_compass).performClick();
        assertEquals(1, ad.shows);
        // A showAd within the minute after that show is skipped, so the count stays 1.
        showAd(hub);
        assertEquals(1, ad.shows);
        // The hub times ads by the wall clock: the last show goes back past the minute.
        hub.lastAdTime -= 61000;
        showAd(hub);
        assertEquals(2, ad.shows);
        // The show above reset lastAdTime to about now; moving it back 30000 ms puts the last show
        // 30 s ago, under the minute, so no third show.
        hub.lastAdTime -= 30000;
        showAd(hub);
        assertEquals(2, ad.shows);
    }

    @Test
    public void theHubCheckSavesAnOwnedSubscriptionWhichStopsTheAdsUntilItEnds() throws JSONException {
        // Adds an owned, purchased "annually" subscription before the hub starts, so the startup
        // check finds it.
        SplashTest.own("subs", "annually", Purchase.PurchaseState.PURCHASED);
        BundleActivity hub = hub();
        // The default of false makes this pass only if the hub saved true.
        assertTrue(SplashTest.prefs().getBoolean("app_subscription_shown", false));
        FakeAd ad = new FakeAd();
        hub.interstitialAd = ad;
        // Neither a tool launch nor a showAd 61 s after the last ad shows anything while the
        // subscription is saved.
        hub.findViewById(R.id.app_compass).performClick();
        hub.lastAdTime -= 61000;
        showAd(hub);
        assertEquals(0, ad.shows);

        // With the purchase gone, a new hub's check overwrites the saved flag with false.
        BillingClient.purchasesForTest.clear();
        BundleActivity later = hub();
        assertFalse(SplashTest.prefs().getBoolean("app_subscription_shown", true));
        later.interstitialAd = ad;
        later.findViewById(R.id.app_compass).performClick();
        // Once the flag is false, the first tool launch shows the ad again.
        assertEquals(1, ad.shows);
    }

    static ActivityController<PermissionsActivity> permissions(int order) {
        // Denies everything first so the screen has permissions to request when it starts.
        deny(ALL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsActivity.class).putExtra("order", order);
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
    }

    @Test
    public void thePermissionScreenAsksForAllAndOpensTheToolOfItsOrder() {
        ActivityController<PermissionsActivity> controller = permissions(6);
        PermissionsActivity screen = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // All six are requested even though order 6 belongs to the speedometer.
        assertEquals(6, request.requestedPermissions.length);
        // A new int array holds zeros, and PERMISSION_GRANTED is 0, so this reports every
        // permission granted.
        int[] granted = new int[6];
        // Also grants in the shadow, which is what permission checks read; the results array alone
        // does not change it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // Pausing, delivering the result, then resuming follows the real order around the system
        // dialog; the tool is started once the screen resumes.
        controller.pause();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        controller.resume();
        assertEquals(SpeedometerMainActivity.class.getName(), SplashTest.next(screen));
        // Before the tool, only the permission request was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // After starting the tool the screen finishes itself, so Back does not return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDenialShowsTheInfoPanelWhoseButtonOpensTheAppSettings() {
        ActivityController<PermissionsActivity> controller = permissions(3);
        PermissionsActivity screen = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Delivers denials while the shadow still denies, so the screen shows its info panel and
        // keeps running.
        int[] denied = new int[6];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ViewGroup info = screen.findViewById(R.id.layInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertFalse(screen.isFinishing());

        // The panel's second child is the button that leads to the app's system settings page.
        info.getChildAt(1).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent targets this app through a "package:" data URI built from its package name.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        // Granting only the two location permissions is enough for order 3, the compass; the other
        // four stay denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Returning from settings pauses and resumes the screen, and the resume recheck starts the
        // compass.
        controller.pause().resume();
        assertEquals(CompassMainActivity.class.getName(), SplashTest.next(screen));
    }
}

package com.normerex.smarttools.nova.waypointes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import app.intro.IntroFirstFragment;
import app.intro.IntroSecondFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The way points tool, started as the hub starts it, one test per job group. */
@RunWith(RobolectricTestRunner.class)
public class WayPointsTest {
    WayPointsMainActivity activity;

    static void tick(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.wp_preference_file_key), Context.MODE_PRIVATE);
    }

    WayPointsMainActivity start() {
        // a tap puts the window in touch mode, where buttons take no focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<WayPointsMainActivity> controller = Robolectric.buildActivity(WayPointsMainActivity.class).setup();
        tick(500);
        return activity = controller.get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        tick(500);
    }

    @Before
    public void setUp() {
        Device.setUp();
    }

    @Test
    public void firstOpenShowsTheIntroThenTheLocationTabAndBackWalksTheTabs() {
        start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(View.GONE, activity.bottomNav.getVisibility());
        ViewPager pager = activity.findViewById(R.id.introViewPager);
        click(R.id.introNextBtn);
        assertEquals(1, pager.getCurrentItem());
        clickOnPage(IntroSecondFragment.class, R.id.introPreviousBtn);
        assertEquals(0, pager.getCurrentItem());
        clickOnPage(IntroFirstFragment.class, R.id.introSkipBtn);
        assertFalse(prefs().getBoolean("app_first_open_shown", true));
        assertEquals(View.VISIBLE, activity.bottomNav.getVisibility());
        assertEquals(R.id.nav_location_id, activity.bottomNav.getSelectedItemId());
        assertNotNull(activity.findViewById(R.id.locationCoordinateTxt));

        activity.bottomNav.setSelectedItemId(R.id.nav_way_points_id);
        activity.bottomNav.setSelectedItemId(R.id.nav_settings_id);
        tick(500);
        activity.onBackPressed();
        tick(500);
        assertTrue(activity.bottomNav.getMenu().findItem(R.id.nav_way_points_id).isChecked());
        activity.onBackPressed();
        activity.onBackPressed();
        tick(500);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    void clickOnPage(Class<? extends Fragment> page, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) fragment.getView().findViewById(id).performClick();
        }
        tick(500);
    }
}

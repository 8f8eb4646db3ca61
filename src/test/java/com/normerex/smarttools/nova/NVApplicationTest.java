/*
 * Checks that the application's onCreate loads each tool's settings singleton from its preferences
 * file and sets up the image loader and the weather request queue. Robolectric has already run
 * onCreate once with empty preferences, so the first asserts see defaults. The test then writes
 * values and calls onCreate again to see them loaded.
 */
package com.normerex.smarttools.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.compass.CompassSettings;
import app.weather.WeatherClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NVApplicationTest {
    @Test
    public void startLoadsEachToolsSavedSettingsAndBuildsTheLoaders() {
        NVApplication app = (NVApplication) RuntimeEnvironment.getApplication();
        assertTrue(CompassSettings.getInstance().isTrueNorth);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(WeatherClient.requestQueue);

        // The key cordType fills the field coordinateType, so the 5 written here is read back as
        // coordinateType. timeVisible is not written, so it keeps true.
        app.getSharedPreferences("CompassUVX9", Context.MODE_PRIVATE).edit()
                .putBoolean("isTrueNorth", false).putInt("cordType", 5).commit();
        app.getSharedPreferences("Binoculars35x", Context.MODE_PRIVATE).edit()
                .putBoolean("isDateVisible", false).commit();
        app.onCreate();

        assertFalse(CompassSettings.getInstance().isTrueNorth);
        assertEquals(5, CompassSettings.getInstance().coordinateType);
        assertFalse(AppSettings.getInstance().dateVisible);
        assertTrue(AppSettings.getInstance().timeVisible);
    }
}

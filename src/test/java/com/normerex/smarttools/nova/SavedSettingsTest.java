/*
 * Checks that three settings singletons, AppState, AppSettings and CompassSettings, store the
 * fields their tools save, and that NVApplication.onCreate loads them again into new instances.
 */
package com.normerex.smarttools.nova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.compass.CompassSettings;
import app.tools.AppState;
import common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedSettingsTest {
    /** What a tool's settings screen saves through its singleton is what the next start loads. */
    @Test
    public void settingsSavedByEachToolAreLoadedAtTheNextStart() {
        // Each singleton saves through its own method: saveSettings for AppState, save for the
        // other two.
        AppState speedometer = AppState.getInstance();
        speedometer.metric = true;
        speedometer.cordType = 2;
        speedometer.saveSettings();
        AppSettings camera = AppSettings.getInstance();
        camera.coordinateType = 6;
        camera.addressVisible = false;
        camera.showMap = true;
        camera.save();
        CompassSettings compass = CompassSettings.getInstance();
        compass.coordinateType = 4;
        compass.showGrid = false;
        compass.save();
        // Clearing the static instances drops the in-memory copies, so the checks below pass only
        // if the values come back from storage.
        AppState.instance = null;
        AppSettings.instance = null;
        CompassSettings.instance = null;

        ((NVApplication) RuntimeEnvironment.getApplication()).onCreate();

        // Each getInstance here returns an instance created during the onCreate call above.
        assertTrue(AppState.getInstance().metric);
        assertEquals(2, AppState.getInstance().cordType);
        assertEquals(6, AppSettings.getInstance().coordinateType);
        assertFalse(AppSettings.getInstance().addressVisible);
        assertTrue(AppSettings.getInstance().showMap);
        assertEquals(4, CompassSettings.getInstance().coordinateType);
        assertFalse(CompassSettings.getInstance().showGrid);
    }
}

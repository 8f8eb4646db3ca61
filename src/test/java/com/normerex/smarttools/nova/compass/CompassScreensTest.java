package com.normerex.smarttools.nova.compass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.TimeZone;

import app.compass.CompassSettings;
import database.DatabaseHelper;
import database.DatabaseQuery;
import model.PinInfo;
import playservices.StandInMap;

/** The pin library, the pin detail and the settings, each reached from CompassMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompassScreensTest {
    CompassMainActivity main;

    @Before
    public void setUp() {
        Device.setUp();
        // With UTC as the default zone, local and GMT times print the same, which is why the
        // detail screen shows LOCAL00:00:00 and GMT00:00:00 for one moment.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        CompassSettings.getInstance().dateFormatType = 0;
        CompassSettings.getInstance().timeFormatType = 0;
        main = Robolectric.buildActivity(CompassMainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        // Clicks post work to the main looper; idling runs it before the next assertion reads the
        // views.
        shadowOf(getMainLooper()).idle();
    }

    static PinInfo pin(String name, long date) {
        PinInfo pin = new PinInfo();
        pin.name = name;
        pin.address = "1 Main St";
        pin.latitude = 38.959390;
        pin.longitude = -95.265483;
        pin.date = date;
        pin.save();
        return pin;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView has no view holders until it is measured and laid out; measure(0, 0)
        // passes unspecified specs and the 1080 by 2000 layout gives room for the rows the tests
        // touch, otherwise findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Starts the activity the given one started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started Intent must name the expected class, and it is reused to build that activity
        // so extras such as the pin id reach it as they would on a device.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    @Test
    public void libraryListsPinsNewestFirstEditsRenamesDeletesAndOpensOne() {
        PinInfo older = pin("Camp", 0L);
        // 86,400,000 ms is one day after the epoch, 2 January 1970 at midnight UTC, a Friday; the
        // older pin at 0 ms sorts after it.
        PinInfo newer = pin("Lake", 86_400_000L);
        main.findViewById(R.id.btnLib).performClick();
        CompassLibraryActivity library = next(main, CompassLibraryActivity.class);
        RecyclerView list = library.findViewById(R.id.recyclerView);
        View first = row(list, 0);
        assertEquals("Lake", text(first, R.id.txtName));
        // Format type 0 prints the date month first, 01.02.1970, and two spaces separate the GMT
        // time from the day and date.
        assertEquals("GMT00:00:00  FRI01.02.1970", text(first, R.id.txtDateTime));
        assertEquals(View.GONE, library.findViewById(R.id.libraryEmptyTextView).getVisibility());

        library.findViewById(R.id.btnEdit).performClick();
        assertTrue(library.editMode);
        // Rename buttons are used in edit mode; the new name then shows both in the stored row
        // and, after a fresh layout, in the list.
        row(list, 0).findViewById(R.id.btnRename).performClick();
        CompassMapTest.name("Pond");
        assertEquals("Pond", ((PinInfo) new DatabaseQuery(PinInfo.class, new DatabaseHelper()).where("Id = ?", newer.id).first()).name);
        assertEquals("Pond", text(row(list, 0), R.id.txtName));

        // Row 1 is the older pin, since the list is newest first; deleting removes its row from
        // the table and its item from library.items.
        row(list, 1).findViewById(R.id.btnDelete).performClick();
        assertNull(new DatabaseQuery(PinInfo.class, new DatabaseHelper()).where("Id = ?", older.id).first());
        assertEquals(1, library.items.size());

        row(list, 0).findViewById(R.id.layInfo).performClick();
        Intent detail = shadowOf(library).getNextStartedActivity();
        assertEquals(LibItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the info area starts LibItemDetailActivity with the pin's database id as the
        // "id" extra.
        assertEquals(newer.id, detail.getExtras().get("id"));

        // Deleting the last pin shows the empty message and hides the Edit button.
        row(list, 0).findViewById(R.id.btnDelete).performClick();
        assertEquals(View.VISIBLE, library.findViewById(R.id.libraryEmptyTextView).getVisibility());
        assertEquals(View.GONE, library.findViewById(R.id.btnEdit).getVisibility());
        library.findViewById(R.id.btnBack).performClick();
        assertTrue(library.isFinishing());
    }

    @Test
    public void pinDetailShowsThePinItsDatesAndNotationsAndItsButtonsWork() {
        PinInfo pin = pin("Lake", 86_400_000L);
        LibItemDetailActivity detail = Robolectric.buildActivity(LibItemDetailActivity.class,
                new Intent(main, LibItemDetailActivity.class).putExtra("id", pin.id)).setup().get();
        idle();
        // StandInMap wraps the detail's googleMap so the test can read its markers and info
        // window.
        StandInMap map = StandInMap.of(detail.googleMap);
        assertEquals(1, map.markers().size());
        assertEquals("Lake", text(map.infoWindow(), R.id.txtName));
        // Zoom 15 is the starting level; the zoom buttons below move it by one each way.
        assertEquals(15f, detail.googleMap.getCameraPosition().zoom, 0);
        assertEquals("FRI01.02.1970", text(detail, R.id.dateTextView));
        assertEquals("LOCAL00:00:00", text(detail, R.id.localTimeTextView));
        assertEquals("GMT00:00:00", text(detail, R.id.gmtTimeTextView));
        // Decimal coordinates carry N and W letters in place of signs, six decimals each.
        assertEquals("38.959390N   95.265483W", text(detail, R.id.txtCoord2));
        // The sixth notation is the UTM form of this point: zone 15S, then easting and northing in
        // whole metres.
        assertEquals("15S 303704E 4314710N", text(detail, R.id.txtCoord6));

        detail.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text starts with the address, a blank line, the notation label and the signed
        // decimal pair.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("1 Main St\n\nDec Degs\n38.959390°   -95.265483°\n"));
        detail.findViewById(R.id.smsButton).performClick();
        // The SMS button starts an Intent with the MMS-SMS MIME type.
        assertEquals("vnd.android-dir/mms-sms", shadowOf(detail).getNextStartedActivity().getType());

        detail.findViewById(R.id.mapModeButton).performClick();
        // 4 is GoogleMap.MAP_TYPE_HYBRID.
        assertEquals(4, detail.googleMap.getMapType());
        detail.findViewById(R.id.btnZoomIn).performClick();
        idle();
        assertEquals(16f, detail.googleMap.getCameraPosition().zoom, 0);
        detail.findViewById(R.id.btnZoomOut).performClick();
        idle();
        assertEquals(15f, detail.googleMap.getCameraPosition().zoom, 0);
        detail.findViewById(R.id.btn3D).performClick();
        // 3D tilts the camera to 67.5 degrees.
        assertEquals(67.5f, detail.googleMap.getCameraPosition().tilt, 0);
        boolean grid = CompassSettings.getInstance().showGrid;
        detail.findViewById(R.id.btnGrid).performClick();
        // After the click the grid view's showOnlyTarget equals the showGrid value read before it.
        assertEquals(grid, detail.gridView.showOnlyTarget);
        // A new fix is fed and idled first so My Location has a position to move the camera to.
        Device.location(47.6, -122.3, 0, 0, 0);
        idle();
        detail.findViewById(R.id.myLocationButton).performClick();
        idle();
        assertEquals(47.6, detail.googleMap.getCameraPosition().target.latitude, 1e-6);

        // Tapping the marker opens the bottom sheet whose Rename and Remove buttons act on the
        // stored pin.
        map.clickMarker(map.markers().get(0));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.laySheet).getVisibility());
        detail.findViewById(R.id.btnRename).performClick();
        CompassMapTest.name("Pond");
        assertEquals("Pond", ((PinInfo) new DatabaseQuery(PinInfo.class, new DatabaseHelper()).first()).name);
        detail.findViewById(R.id.btnRemovePin).performClick();
        // Removing the pin deletes its row and finishes the screen.
        assertTrue(detail.isFinishing());
        assertNull(new DatabaseQuery(PinInfo.class, new DatabaseHelper()).first());
    }

    @Test
    public void pinDetailBackCloses() {
        PinInfo pin = pin("Lake", 0L);
        LibItemDetailActivity detail = Robolectric.buildActivity(LibItemDetailActivity.class,
                new Intent(main, LibItemDetailActivity.class).putExtra("id", pin.id)).setup().get();
        detail.findViewById(R.id.btnBack).performClick();
        assertTrue(detail.isFinishing());
        // Back finishes without touching the stored pin.
        assertNotNull(new DatabaseQuery(PinInfo.class, new DatabaseHelper()).first());
    }

    @Test
    public void settingsFromTheMenuChangeNorthUnitsFormatsScreenAndCoordinatesAndAreSaved() {
        main.menuButton.performClick();
        // The menu button stays selected while its popup is open and is cleared once an item is
        // chosen.
        assertTrue(main.menuButton.isSelected());
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSettings).performClick();
        assertFalse(main.menuButton.isSelected());
        // The controller is kept so the test can pause and resume the settings screen later, both
        // to refresh its labels and before reloading the stored settings.
        ActivityController<CompassSettingsActivity> controller = Robolectric.buildActivity(CompassSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CompassSettingsActivity settings = controller.get();
        settings.findViewById(R.id.btnMagnetic).performClick();
        assertTrue(settings.magneticButton.isSelected() && !settings.trueNorthButton.isSelected());
        settings.findViewById(R.id.btnImperial).performClick();
        settings.findViewById(R.id.btnDateFormat2).performClick();
        settings.findViewById(R.id.btnTimeFormat12).performClick();
        assertTrue(settings.timeFormat12Button.isSelected() && !settings.timeFormat24Button.isSelected());
        boolean keepOn = CompassSettings.getInstance().keepScreenOn;
        settings.findViewById(R.id.btnKeepScreenOn).performClick();
        // Keep Screen On sets the window's FLAG_KEEP_SCREEN_ON to the opposite of the setting read
        // before the click.
        assertEquals(!keepOn, (settings.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        settings.findViewById(R.id.btnSelectedCoordinates).performClick();
        CompassDisplayingCoordActivity coords = next(settings, CompassDisplayingCoordActivity.class);
        RecyclerView list = coords.findViewById(R.id.recView);
        // Row 3 of the coordinate list is Deg Min Secs; clicking it selects its dot and later
        // shows up as coordinateType 3.
        row(list, 3).performClick();
        assertTrue(row(list, 3).findViewById(R.id.imgDot).isSelected());
        controller.pause().resume();
        // The pause and resume let the settings screen pick up the notation chosen in the other
        // activity.
        assertEquals("Deg Min Secs", settings.selectedCoordButton.getText().toString());

        // These click handlers are called directly with a null view.
        settings.btnSensorInfo_Click(null);
        assertEquals(CompassSensorsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.btnTell_Click(null);
        Intent tell = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Tell a Friend shares text ending with the app's store listing id.
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.normerex.smarttools.nova"));

        controller.pause();
        // Nulling the singleton and rerunning the application's onCreate reloads settings from
        // storage, so the asserts below see only what was saved, not the in-memory object.
        CompassSettings.instance = null;
        ((NVApplication) RuntimeEnvironment.getApplication()).onCreate();
        CompassSettings loaded = CompassSettings.getInstance();
        assertFalse(loaded.isTrueNorth || loaded.isMetric);
        // Date format 2 and the 12-hour time format are stored as 1, and Magnetic and Imperial
        // both as false.
        assertEquals(1, loaded.dateFormatType);
        assertEquals(1, loaded.timeFormatType);
        assertEquals(3, loaded.coordinateType);
        assertEquals(!keepOn, loaded.keepScreenOn);
        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }
}

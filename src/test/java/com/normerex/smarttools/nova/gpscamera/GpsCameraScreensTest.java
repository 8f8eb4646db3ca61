/*
 * Runs the GPS camera's secondary screens under Robolectric, reaching each one through the intent
 * its parent really fires, so extras such as "pos" come from the real caller. setUp clears the
 * shared singletons and FileProvider's static root cache. It then writes two small JPEGs into
 * Pictures/SmartTools with fixed modification times and refreshes PhotoRepository, so every test
 * starts with exactly two photos. The open, lay and page helpers start a screen, force a layout so
 * RecyclerView binds rows, and find a pager page. Work that finishes on a background thread or
 * behind an animation is awaited with bounded sleep-and-idle loops.
 */
package com.normerex.smarttools.nova.gpscamera;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import common.AppSettings;
import common.PhotoRepository;
import databinding.GcActivitySettingsBinding;

/** The GPS camera's sub-screens (settings, coordinate format, gallery, viewer, editor), each opened as the screen before it opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsCameraScreensTest {
    /**
     * Pictures/SmartTools, filled by setUp; tests add files here and must call refresh() on the
     * repository before the new files are seen.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Nulling the singletons makes getInstance() build fresh objects from the current
        // preferences and disk, so state from an earlier test cannot leak in.
        AppSettings.instance = null;
        PhotoRepository.instance = null;
        // FileProvider keeps its roots from the first test's storage folder
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible before it can be read
        // and cleared.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SmartTools");
        folder.mkdirs();
        // The repository lists photos oldest first, so this file is position 0 and the next one,
        // with the larger timestamp, is position 1; the delete test relies on that order.
        photo("1600000000000.jpg", 1_600_000_000_000L);
        photo("1700000000000.jpg", 1_700_000_000_000L);
        // The refresh must come after both files exist, or the repository's list would miss them.
        PhotoRepository.getInstance().refresh();
    }

    /**
     * Writes a 40x30 solid-colour JPEG, then sets its modification time; this is done after the
     * stream closes, because writing would otherwise update the time again.
     */
    private void photo(String name, long time) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff336699);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
    }

    /** Clicks the view in the given screen and opens the screen that it starts. */
    private static <T extends Activity> ActivityController<T> open(Activity from, View view, Class<T> type) {
        view.performClick();
        // A short idle lets the click handler's posted work run and start the next screen before
        // it is looked up.
        idle(10);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target class first, so a click that opens the wrong screen fails here rather
        // than later with a cast or null error.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps its extras, and setup() carries the screen
        // through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        idle(100);
        return controller;
    }

    private static GpsCameraMainActivity camera() {
        // setup() resumes the activity; the idle that follows lets posted startup work finish
        // before a test clicks anything.
        GpsCameraMainActivity activity = Robolectric.buildActivity(GpsCameraMainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    private static void lay(View view) {
        // Robolectric performs no layout pass by itself, so RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; a 2000px height leaves room for all seven
        // format rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /** The viewer's page of the given type (the pager keeps the neighbours too). */
    private static <T extends View> T page(PhotoViewActivity viewer, Class<T> type) {
        // The pager holds the current page and its neighbours, so the loop returns the first child
        // of the requested class, for example the PhotoView page rather than the video frame.
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            if (type.isInstance(viewer.viewPager.getChildAt(i))) {
                return type.cast(viewer.viewPager.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void settingsShowAndSaveTheStampChoices() {
        // Set before the camera starts, so the settings screen reads these values when it is
        // created; type 3 shows as "Deg Min Secs".
        AppSettings.getInstance().coordinateType = 3;
        AppSettings.getInstance().dateVisible = true;
        GpsCameraMainActivity main = camera();
        ActivityController<SettingsActivity> controller = open(main, main.settingsButton, SettingsActivity.class);
        GcActivitySettingsBinding binding = controller.get().binding;
        assertEquals("Deg Min Secs", binding.coordFormatText.getText().toString());
        assertTrue(binding.dateSwitch.isChecked());
        // The date switch starts checked, so one click turns dateVisible off.
        binding.dateSwitch.performClick();
        binding.gmtSwitch.setChecked(true);
        // Child 1 of each selector is the second option, which is why the stored types below read
        // 1 and trueNorth reads false.
        binding.dateFormatSelector.getChildAt(1).performClick();
        binding.timeFormatSelector.getChildAt(1).performClick();
        binding.northSelector.getChildAt(1).performClick();
        // The choices are written to AppSettings and SharedPreferences on pause, and the
        // assertions after this depend on it.
        controller.pause();
        AppSettings settings = AppSettings.getInstance();
        assertFalse(settings.dateVisible);
        assertTrue(settings.gmtTimeVisible);
        assertEquals(1, settings.dateFormatType);
        assertEquals(1, settings.timeFormatType);
        assertFalse(settings.trueNorth);
        android.content.SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("Binoculars35x", 0);
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check.
        assertFalse(saved.getBoolean("isDateVisible", true));
        assertEquals(1, saved.getInt("dateFormatType", 0));
        // The coordinate type set at the start is saved unchanged as 3.
        assertEquals(3, saved.getInt("cordType", 0));
        binding.backButton.performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void coordinateFormatRowPicksTheFormat() {
        GpsCameraMainActivity main = camera();
        SettingsActivity settings = open(main, main.settingsButton, SettingsActivity.class).get();
        // Calls the row's click handler directly; it starts the format screen, which is then built
        // from that intent.
        settings.btnSelectCoordClick(settings.binding.coordFormatText);
        Intent next = shadowOf(settings).getNextStartedActivity();
        DisplayingCoordinatesActivity coords = Robolectric.buildActivity(DisplayingCoordinatesActivity.class, next).setup().get();
        RecyclerView list = coords.findViewById(R.id.recView);
        lay(list);
        // Seven formats; position 5 is UTM.
        assertEquals(7, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("UTM", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // A row click takes effect at once and stores its position as coordinateType, so no save
        // step is needed.
        row.performClick();
        assertEquals(5, AppSettings.getInstance().coordinateType);
        // Laying out again rebinds the rows, so the selected dot shows on row 5.
        lay(list);
        assertTrue(list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imgDot).isSelected());
        coords.btnBackClick(null);
        assertTrue(coords.isFinishing());
    }

    @Test
    public void galleryShowsThePhotosAndOpensTheViewer() {
        GpsCameraMainActivity main = camera();
        ActivityController<GalleryActivity> controller = open(main, main.galleryImage, GalleryActivity.class);
        GalleryActivity gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.recView);
        // Two cells, one for each photo from setUp.
        assertEquals(2, grid.getAdapter().getItemCount());
        lay(grid);
        View cell = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img);
        // Both files are JPEGs, so the video badge stays hidden.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconVideo).getVisibility());
        cell.performClick();
        // The gallery opens the viewer for a result, so the intent is taken from the for-result
        // queue.
        Intent viewer = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The "pos" extra is the adapter position that was tapped.
        assertEquals(1, viewer.getIntExtra("pos", -1));
        gallery.findViewById(R.id.btnClose).performClick();
        assertTrue(gallery.isFinishing());
    }

    private ActivityController<PhotoViewActivity> viewer(int position) {
        // Builds the viewer straight from a "pos" extra, without going through the gallery.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("pos", position);
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        idle(100);
        return controller;
    }

    @Test
    public void viewerCountsTogglesBarsSharesEditsAndReturnsThePosition() {
        PhotoViewActivity viewer = viewer(1).get();
        // The counter is the 1-based position over the count, so position 1 of two photos reads
        // "2/2".
        assertEquals("2/2", viewer.counterText.getText().toString());
        View page = page(viewer, com.github.chrisbanes.photoview.PhotoView.class);
        // The first tap hides the bars and the second shows them again.
        page.performClick();
        assertEquals(View.GONE, viewer.topBar.getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, viewer.bottomBar.getVisibility());
        viewer.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share intent is wrapped in a chooser; the inner intent carries the image type.
        assertEquals("image/*", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        viewer.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("pos", -1));
        // On back, the viewer returns its current page as "newPosition" for the gallery to scroll
        // to.
        viewer.onBackPressed();
        assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("newPosition", -1));
    }

    @Test
    public void viewerDeletesAfterConfirmingAndPlaysVideos() throws Exception {
        // An empty .mp4 with the newest timestamp becomes position 2, so the viewer opens on a
        // video page.
        File video = new File(folder, "1800000000000.mp4");
        video.createNewFile();
        video.setLastModified(1_800_000_000_000L);
        PhotoRepository.getInstance().refresh();
        PhotoViewActivity viewer = viewer(2).get();
        View play = page(viewer, android.widget.FrameLayout.class).getChildAt(1);
        play.performClick();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // Jumps to position 0 without animation, so the delete applies to the oldest photo.
        viewer.viewPager.setCurrentItem(0, false);
        viewer.findViewById(R.id.btnDelete).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete photo", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // After removal, the pager scroll runs on the looper; stepping idle and computeScroll up
        // to 50 times lets it finish before the counts are checked.
        for (int i = 0; i < 50; i++) {
            idle(20);
            viewer.viewPager.computeScroll();
        }
        // Three files minus the deleted one.
        assertEquals(2, PhotoRepository.getInstance().size());
        assertFalse(new File(folder, "1600000000000.jpg").exists());
        // changed tells callers that the list was edited and must be reloaded.
        assertTrue(PhotoRepository.getInstance().changed);
    }

    @Test
    public void copyrightNoticeOnALongPressOfTheCounter() {
        PhotoViewActivity viewer = viewer(0).get();
        // A long press on the counter opens the notice dialog with a single OK button.
        viewer.counterText.performLongClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OK", dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private ActivityController<EditActivity> editor() {
        // Opens the editor on position 1, the newer of the two seeded photos.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("pos", 1);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        idle(100);
        return controller;
    }

    @Test
    public void editorModesShareOneSeekBarAndResetToTheirDefaults() {
        EditActivity edit = editor().get();
        assertNotNull(edit.gpuImageView);
        // Brightness is the selected mode on open; its default progress is 50.
        assertTrue(edit.brightnessButton.isSelected());
        SeekBar bar = edit.seekBar;
        assertEquals(50, bar.getProgress());
        edit.contrastButton.performClick();
        // Each mode keeps its own progress in the one shared SeekBar; contrast starts at 25.
        assertEquals(25, bar.getProgress());
        bar.setProgress(80);
        // Moving the bar writes to the selected mode's field, here contrastProgress.
        assertEquals(80, edit.contrastProgress);
        // Refresh resets only the selected mode, putting contrast back to 25.
        edit.findViewById(R.id.btnRefresh).performClick();
        assertEquals(25, bar.getProgress());
        edit.saturationButton.performClick();
        assertEquals(50, bar.getProgress());
        edit.hueButton.performClick();
        assertEquals(0, bar.getProgress());
        // Hue's default is 0, and its button tag is 3.
        assertEquals(3, edit.selectedButtonTag);
        edit.findViewById(R.id.btnBack).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editorCropsThroughUcropAndSavesANewPhoto() throws Exception {
        ActivityController<EditActivity> controller = editor();
        EditActivity edit = controller.get();
        edit.cropButton.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop result must come back under this request code for the editor to handle it.
        assertEquals(69, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // Runs uCrop's own activity, then hands its result code and data back to the editor, as
        // the system would.
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(edit).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        // After the crop, the editor's source becomes the cropped output URI.
        assertEquals(output, edit.sourceUri);
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(View.VISIBLE, edit.progressLayout.getVisibility());
        // Saving runs in the background, so the loop waits up to about two seconds for the editor
        // to finish.
        for (int i = 0; i < 200 && !edit.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Two seeded photos plus the saved one; with oldest-first order, the new file is at index
        // 2.
        assertEquals(3, PhotoRepository.getInstance().size());
        String saved = new File(PhotoRepository.getInstance().getPath(2)).getName();
        // Editor copies are named with 8 digits, an underscore, then 6 digits, unlike the camera's
        // 13-digit names.
        assertTrue(saved, saved.matches("\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void afterSaveInTheEditorTheViewerShowsTheSavedCopy() throws Exception {
        PhotoViewActivity viewer = viewer(0).get();
        viewer.findViewById(R.id.btnEdit).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle(100);
        edit.findViewById(R.id.btnSave).performClick();
        for (int i = 0; i < 200 && !edit.isFinishing(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Passes the editor's result to the viewer, which reloads and moves to the new copy, so
        // the counter shows position 3 of 3.
        shadowOf(viewer).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle(100);
        assertEquals("3/3", viewer.counterText.getText().toString());
    }

    @Test
    public void editorKeepsItsStateOverRecreation() {
        ActivityController<EditActivity> controller = editor();
        controller.get().saturationButton.performClick();
        controller.get().seekBar.setProgress(70);
        // recreate() destroys and rebuilds the activity; the selected mode and each mode's
        // progress must come through the saved state.
        controller.recreate();
        idle(100);
        EditActivity edit = controller.get();
        assertTrue(edit.saturationButton.isSelected());
        assertEquals(70, edit.seekBar.getProgress());
        // Modes that were never touched keep their defaults.
        assertEquals(50, edit.brightnessProgress);
    }
}

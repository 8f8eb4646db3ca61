/*
 * Tests the speed camera's gallery grid and photo viewer against three files written into
 * Pictures/SmartTools and listed in FileList, newest name first. setUp resets FileList and
 * FileProvider's root cache, creates the files and records their paths. The tests then open the
 * grid, or open PhotoViewActivity at a given position. They check paging, the bars, sharing,
 * deletion and video playback.
 */
package com.normerex.smarttools.nova.speedometer;

import static com.normerex.smarttools.nova.Device.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.Device;
import com.normerex.smarttools.nova.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.tools.FileList;

/** The speed camera's gallery and photo viewer (jobs 36-37) over the photos saved in Pictures/SmartTools. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    File folder;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        FileList.instance = null;
        forgetFileProviderRoots();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SmartTools");
        folder.mkdirs();
        // All three files hold the same 20×20 JPEG bytes, so the .mp4 differs from the photos only
        // by its name. The list keeps the order the paths were added.
        for (String name : new String[]{"20240103_120000.mp4", "20240102_120000.jpg", "20240101_120000.jpg"}) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            FileList.getInstance().paths.add(file.getPath());
        }
    }

    /** FileProvider keeps each authority's roots in a static cache, made with an earlier test's storage folders. */
    static void forgetFileProviderRoots() throws Exception {
        // The private field is reached by reflection, and all its entries are cleared so the roots
        // are built again for this test's folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
    }

    @Test
    public void theGridShowsEveryPhotoAndVideoAndATapOpensTheViewerThere() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        idle(300);
        RecyclerView grid = gallery.findViewById(R.id.recView);
        // Position 0 is the .mp4 and shows the video icon, and position 1 is a .jpg and hides it.
        // Tapping the image at position 2 opens the viewer with pos 2.
        assertEquals(3, grid.getAdapter().getItemCount());
        View video = grid.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, video.findViewById(R.id.iconVideo).getVisibility());
        assertEquals(View.GONE, grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.iconVideo).getVisibility());
        grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.img).performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("pos", -1));
        gallery.findViewById(R.id.btnClose).performClick();
        assertTrue(gallery.isFinishing());
    }

    /**
     * Starts the viewer at the given index through the pos extra, then lets 300 ms pass for its
     * pages to load.
     */
    PhotoViewActivity viewer(int position) {
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("pos", position)).setup().get();
        idle(300);
        return viewer;
    }

    @Test
    public void theViewerPagesTogglesItsBarsAndSharesThePhoto() {
        PhotoViewActivity viewer = viewer(1);
        // Position 1 shows as 2/3, a one-based index over the file count.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());
        View photo = null;
        // The pager's children include neighbouring pages, and the loop keeps the last child that
        // is a PhotoView.
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            if (viewer.viewPager.getChildAt(i) instanceof com.github.chrisbanes.photoview.PhotoView) {
                photo = viewer.viewPager.getChildAt(i);
            }
        }
        // Each tap on the photo toggles the top bar: first hidden, then shown again.
        photo.performClick();
        assertEquals(View.GONE, viewer.topBarView.getVisibility());
        photo.performClick();
        assertEquals(View.VISIBLE, viewer.topBarView.getVisibility());
        viewer.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertEquals("com.normerex.smarttools.nova.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // Back hands the current position to the caller as newPosition.
        viewer.findViewById(R.id.btnBack).performClick();
        assertEquals(1, shadowOf(viewer).getResultIntent().getIntExtra("newPosition", -1));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsPage() {
        PhotoViewActivity viewer = viewer(1);
        viewer.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the file and removes its page, after which the pager
        // scrolls to a neighbouring page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int frame = 0; frame < 40; frame++) { // the pager's scroll advances frame by frame
            idle(20);
            viewer.viewPager.computeScroll();
        }
        // The middle file is gone and two items remain. The title reads 2/2 because the viewer now
        // shows the last remaining item, and FileList is ready again.
        assertFalse(new File(folder, "20240102_120000.jpg").exists());
        assertEquals(2, FileList.getInstance().getCount());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(FileList.getInstance().ready);
    }

    @Test
    public void theVideosPlayButtonOpensAPlayer() {
        PhotoViewActivity viewer = viewer(0);
        View page = viewer.viewPager.getChildAt(0);
        ((android.view.ViewGroup) page).getChildAt(1).performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
    }
}

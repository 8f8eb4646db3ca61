/*
 * Shows the photos and videos listed in the shared PhotoRepository in a swipeable ViewPager, with
 * a page counter and buttons in a top and a bottom bar. PhotoPagerAdapter builds each page
 * straight from the repository list, so every change to that list has to be followed by
 * notifyDataSetChanged before the pages show it. A delete is deferred: deletePending and
 * deletePosition are read once paging stops, and deletePhoto then removes the MediaStore row, the
 * file and the list entry. On back, the current index is returned to the caller as "newPosition".
 */
package com.normerex.smarttools.nova.gpscamera;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.listeners.ActionClickListener;
import app.listeners.DialogActionClickListener;
import actions.EditClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.SecondaryClickListener;

import com.github.chrisbanes.photoview.PhotoView;

import com.normerex.smarttools.nova.R;

import common.PhotoRepository;

import com.nostra13.universalimageloader.core.ImageLoader;

import gestures.PhotoTapListener;

import app.listeners2.AlertLongClickListener;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.util.Locale;

public class PhotoViewActivity extends AppCompatActivity {
    public static final int FIRST_PAGE = 0;

    public View topBar;
    public View bottomBar;
    public TextView counterText;
    public ViewPager viewPager;

    public PhotoPagerAdapter adapter;

    /**
     * While this is true, the next time the pager comes to rest the photo at deletePosition is
     * deleted.
     */
    public boolean deletePending = false;
    public int deletePosition = 0;

    /**
     * Deletes the photo at the given position.
     */
    public void deletePhoto(int position) {
        // The position must be a valid index into the repository list, because it picks both the
        // file and the list entry to remove.
        File file = new File(PhotoRepository.getInstance().getPath(position));
        // remove the photo's entry from the MediaStore
        try {
            ContentResolver contentResolver = getContentResolver();
            // The row is matched by its DATA column against the file's absolute path, and any
            // exception is swallowed so the file and list entry are still removed.
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});

        }
        catch (Exception ignored) {
        }
        // delete the file and remove from the list
        file.delete();
        PhotoRepository.getInstance().changed = true;
        PhotoRepository.getInstance().photoPaths.remove(position);
        // refresh the pager's pages
        adapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages against the shortened list
        // and sends it back to page 0, which is why the scroll-state listener moves it to
        // deletePosition afterward.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // make sure UI controls are visible
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        viewPager.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result refreshes the list, and the pager then goes to the last page,
        // the saved copy (the list runs oldest first).
        if (resultCode == RESULT_OK) {
            PhotoRepository.getInstance().changed = true;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The index is 0-based, the same numbering as the "pos" extra read in onCreate. setResult
        // has to run before super.onBackPressed, which finishes the activity and delivers the
        // result.
        intent.putExtra("newPosition", viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gc_activity_photo_view);

        counterText = findViewById(R.id.txtTitle);
        topBar = findViewById(R.id.layBar);
        bottomBar = findViewById(R.id.bottomBar);
        findViewById(R.id.btnBack).setOnClickListener(new MultiActionClickListener(2,this));
        findViewById(R.id.btnShare).setOnClickListener(new SecondaryClickListener(2, this));
        findViewById(R.id.btnDelete).setOnClickListener(new DialogActionClickListener(2,this));
        findViewById(R.id.btnEdit).setOnClickListener(new EditClickListener(3, this));

        // setup the long click handler for the counter
        counterText.setOnLongClickListener(new AlertLongClickListener(this));

        // setup the view pager
        viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // a pending delete runs once paging has come to rest (state 0)
                if (state == 0 && deletePending) {
                    // The flag is cleared before deleting, so a later idle state cannot run the
                    // same delete again.
                    deletePending = false;
                    deletePhoto(deletePosition);
                    // After the removal this index holds the photo that followed the deleted one.
                    // If the last photo was deleted, the index is one past the end and the pager
                    // clamps it to the new last page. The counter is then set by hand, because the
                    // total has changed even when the page index has not.
                    viewPager.setCurrentItem(deletePosition, false);
                    updateCounter(viewPager.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int i) {
                updateCounter(i);
            }
        });
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        int position = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            position = getIntent().getIntExtra("pos", 0);
        }
        // The counter is set directly because onPageSelected does not fire when the start page is
        // already current, as with "pos" 0. With "pos" 2 and five photos it reads "3/5".
        updateCounter(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * Updates the counter text with the given page and total number of pages.
     */
    public void updateCounter(int currentPage) {
        // display page number as 1-based
        String str = String.format(Locale.US, "%d/%d", currentPage + 1, PhotoRepository.getInstance().size());
        counterText.setText(str);
    }

    /**
     * Pages are built on demand from the repository, and each page's view is also the key object
     * that isViewFromObject matches by identity.
     */
    public final class PhotoPagerAdapter extends PagerAdapter {
        public final PhotoViewActivity activity = PhotoViewActivity.this;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            String filePath = PhotoRepository.getInstance().getFileUri(position);
            // The type test is a case-sensitive suffix match. "a.jpg" becomes a zoomable
            // PhotoView, but "a.JPG" or any other ending takes the video branch.
            if (filePath.endsWith("jpg") || filePath.endsWith("png")) {
                PhotoView img = new PhotoView(container.getContext());
                view = img;
                ImageLoader.getInstance().displayImage(
                        filePath,
                        img);
                img.setOnPhotoTapListener(new PhotoTapListener(this));
            }
            // video playback
            else {
                // a thumbnail with a "play" button laid over it
                FrameLayout frameLayout = new FrameLayout(container.getContext());
                view = frameLayout;
                // video thumbnail
                ImageView preview = new ImageView(container.getContext());
                // the play button overlaid on top of the thumbnail
                ImageView play = new ImageView(container.getContext());
                play.setImageResource(R.drawable.gc_ic_play);
                // The thumbnail is added first and fills the frame (-1 is MATCH_PARENT), so the
                // play icon added later is drawn on top of it.
                frameLayout.addView(preview, -1, -1);
                ImageLoader.getInstance().displayImage(
                        filePath,
                        preview);
                // center the play button on the frame
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                play.setLayoutParams(params);
                frameLayout.addView(play);
                // The tag uses getPath, while the image loader was given getFileUri for the same
                // position.
                play.setTag(PhotoRepository.getInstance().getPath(position));
                // The name is fully qualified because app.listeners.ActionClickListener is
                // imported under the same simple name, so the icon and the frame get two different
                // listener classes.
                play.setOnClickListener(new app.listeners2.ActionClickListener(1, this));
                frameLayout.setOnClickListener(new ActionClickListener(2, this));
            }
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem added, so removing it undoes that
            // addView.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The size is read on every call, so after notifyDataSetChanged the count follows the
            // repository list.
            return PhotoRepository.getInstance().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: every page is rebuilt on refresh
            return -2;
        }
    }
}

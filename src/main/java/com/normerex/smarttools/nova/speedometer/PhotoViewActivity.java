/*
 * Pages through the FileList entries full screen, starting at the "pos" extra, with the title
 * showing "position/count". Pictures appear in a zoomable PhotoView, and other entries appear as
 * an image with a centred play button. Deletion is deferred: once pendingDeleteRefresh and
 * deleteIndex are set, the page listener waits for the pager to settle. It then removes the file
 * and its list entry, rebuilds the pages and shows the entry that took its place. Back returns the
 * current page as "newPosition" so the gallery can scroll to it.
 */
package com.normerex.smarttools.nova.speedometer;

import app.tools.FileList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.normerex.smarttools.nova.R;

import app.listeners.MultiCallbackHandler;
import app.listeners.NavigationClickListener;
import app.listeners.ShareClickListener2;
import app.listeners.CropDeleteClickListener;
import app.listeners.MediaClickListener;
import app.listeners.MapClickListener;

import java.io.File;
import java.util.Locale;

public class PhotoViewActivity extends AppCompatActivity
{
	public static final int INITIAL_INDEX = 0;
	public TextView titleView;
	public View topBarView;
	public View bottomBarView;
	public PhotoPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	/**
	 * Requests a deletion of deleteIndex; the page listener clears it before deleting, so each
	 * request deletes once.
	 */
	public boolean pendingDeleteRefresh;
	public int deleteIndex;

	public PhotoViewActivity()
	{
		pendingDeleteRefresh = false;
		deleteIndex = 0;
	}

	/**
	 * The path is read before the entry is removed, because after the remove call the index points
	 * at the next file. The boolean returned by File.delete is not checked, and ready tells
	 * GalleryActivity.onResume to rebind its grid.
	 */
	public final void deletePhoto(int index)
	{
		String path = FileList.getInstance().getPath(index);
		((new File(path))).delete();
		FileList fileList = FileList.getInstance();
		fileList.ready = true;
	    fileList.paths.remove(index);
	}

	@Override
	public final void onBackPressed()
	{
		Intent intent = new Intent();
		// GalleryActivity.onActivityReenter reads this extra to scroll to the same item and map it
		// as the shared element.
		intent.putExtra("newPosition", viewPager.getCurrentItem());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sm_activity_photo_view);

		titleView = (TextView)findViewById(R.id.txtTitle);
		topBarView = findViewById(R.id.layBar);
		bottomBarView = findViewById(R.id.bottomBar);

		findViewById(R.id.btnBack).setOnClickListener(new NavigationClickListener(4, this));

		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    }
		    public void onPageScrollStateChanged(int state) {
		        // Waiting for SCROLL_STATE_IDLE keeps the list from shrinking while a swipe is
		        // still moving pages.
		        if (state != ViewPager.SCROLL_STATE_IDLE || !PhotoViewActivity.this.pendingDeleteRefresh) {
		            return;
		        } 
		        PhotoViewActivity.this.pendingDeleteRefresh = false;
		        PhotoViewActivity.this.deletePhoto(PhotoViewActivity.this.deleteIndex);
		        // With getItemPosition() returning -2 every page is rebuilt here, so the removed
		        // file's page goes away.
		        PhotoViewActivity.this.pagerAdapter.notifyDataSetChanged();
		        // Later files shift down one place, so the same index now shows the next file:
		        // deleting item 4 of 10 shows the former item 5 as item 4 of 9. If the last item
		        // was deleted, ViewPager clamps the index to the new last page, which is why the
		        // title reads getCurrentItem() rather than deleteIndex.
		        PhotoViewActivity.this.viewPager.setCurrentItem(PhotoViewActivity.this.deleteIndex, false);
		        PhotoViewActivity.this.updateTitle(PhotoViewActivity.this.viewPager.getCurrentItem());
		    }
		    public void onPageSelected(int position) {
		        PhotoViewActivity.this.updateTitle(position);
		    }
		});
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		int index = 0;

		if(getIntent() != null)
		{
			// A missing "pos" keeps the first page.
			if(getIntent().getExtras() != null)
				index = getIntent().getIntExtra("pos", 0);
		}

		// Set directly because moving to the page already shown, such as index 0, does not fire
		// onPageSelected.
		updateTitle(index);
		viewPager.setCurrentItem(index);

		findViewById(R.id.btnShare).setOnClickListener(new ShareClickListener2(this, 3));
		findViewById(R.id.btnDelete).setOnClickListener(new CropDeleteClickListener(this, 3));
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		showBars();
	}

	public final void showBars()
	{
		topBarView.setVisibility(View.VISIBLE);
		bottomBarView.setVisibility(View.VISIBLE);
		// Opaque white behind the pages, applied again on every resume together with both bars.
		viewPager.setBackgroundColor(0xFFFFFFFF);
	}

	public final void updateTitle(int index)
	{
		// Example: index 0 with 12 files gives "1/12".
		titleView.setText(String.format(Locale.US, "%d/%d", index + 1, FileList.getInstance().getCount()));
	}

	public final class PhotoPagerAdapter extends PagerAdapter
	{
		public final PhotoViewActivity activity = PhotoViewActivity.this;

		@Override
		public final int getCount()
		{
			// Read live from FileList, so after deletePhoto the count drops by one on the next
			// notifyDataSetChanged.
			return FileList.getInstance().getCount();
		}

		@Override
		public final boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public final int getItemPosition(Object object)
		{
			return -2;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			View containerChild;

			FileList fileList = FileList.getInstance();
			String uri = fileList.getFileUri(position);
			boolean isVideo = true;

			// Same suffix test as the gallery grid: jpg and png are pictures, and everything else
			// gets the play-button layout.
			if(uri.endsWith("jpg") || uri.endsWith("png"))
				isVideo = false;

			if(!isVideo)
			{
				PhotoView photoView = new PhotoView(container.getContext());
				ImageLoader.getInstance().displayImage(uri, photoView);
				photoView.setOnPhotoTapListener(new MultiCallbackHandler(this));
				containerChild = photoView;
			}
			else
			{
				FrameLayout layout = new FrameLayout(container.getContext());
				ImageView imageView = new ImageView(container.getContext());
				ImageView playButton = new ImageView(container.getContext());
				playButton.setImageResource(R.drawable.sm_ic_play);
				layout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(uri, imageView);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				playButton.setLayoutParams(layoutParams);
				layout.addView(playButton);

				// The play button carries the file path, not the position, in its tag for its
				// click listener.
				playButton.setTag(FileList.getInstance().getPath(position));
				playButton.setOnClickListener(new MediaClickListener(2, this));
				layout.setOnClickListener(new MapClickListener(3, this));
				containerChild = layout;
			}

			// The view added here is also the key that isViewFromObject() matches and destroyItem()
			// removes.
			container.addView(containerChild, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return containerChild;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			// The object is the view returned by instantiateItem, so removing it from the
			// container releases the page.
			container.removeView((View)object);
		}
	}
}

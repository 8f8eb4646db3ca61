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
import androidx.viewpager.widget.ViewPager;

import c5.k_2;

import com.normerex.smarttools.nova.R;

import app.listeners.MultiCallbackHandler;
import app.listeners.NavigationClickListener;
import app.listeners.ShareClickListener2;
import app.listeners.CropDeleteClickListener;
import app.listeners.MediaClickListener;
import app.listeners.MapClickListener;

import java.io.File;
import java.util.Locale;

/**
 * Pager over the shared file list. A delete is deferred until scrolling stops so the page set
 * changes while nothing is moving.
 */
public class PhotoViewActivity extends AppCompatActivity
{
	public static final int INITIAL_INDEX = 0;
	public TextView titleView;
	public View topBarView;
	public View bottomBarView;
	public PhotoPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	/**
	 * Set elsewhere together with deleteIndex; the idle state callback performs the delete and
	 * clears it.
	 */
	public boolean pendingDeleteRefresh;
	public int deleteIndex;

	public PhotoViewActivity()
	{
		pendingDeleteRefresh = false;
		deleteIndex = 0;
	}

	/**
	 * The file on disk and its list entry are removed together, and ready makes the gallery reload
	 * on its next resume.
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
		// The gallery reads this page as "newPosition" to scroll to it and pick the shared
		// element.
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
		viewPager.b(new ViewPager.h_2() {
		    public void a() {
		    }
		    public void b(int state) {
		        // Deleting mid-scroll would change the page count under the pager, so only the
		        // idle state acts.
		        if (state != ViewPager.SCROLL_STATE_IDLE || !PhotoViewActivity.this.pendingDeleteRefresh) {
		            return;
		        } 
		        PhotoViewActivity.this.pendingDeleteRefresh = false;
		        PhotoViewActivity.this.deletePhoto(PhotoViewActivity.this.deleteIndex);
		        // With d() returning -2 every page is rebuilt here, so the removed file's page
		        // goes away.
		        PhotoViewActivity.this.pagerAdapter.g();
		        // After a delete the same index shows the next file; jumping without animation
		        // avoids another scroll event.
		        PhotoViewActivity.this.viewPager.setCurrentItem(PhotoViewActivity.this.deleteIndex, false);
		        PhotoViewActivity.this.updateTitle(PhotoViewActivity.this.viewPager.getCurrentItem());
		    }
		    public void c(int position) {
		        PhotoViewActivity.this.updateTitle(position);
		    }
		});
		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);

		int index = 0;

		if(getIntent() != null)
		{
			if(getIntent().getExtras() != null)
				index = getIntent().getIntExtra("pos", 0);
		}

		// The title is set directly because selecting the first page may not raise a page change
		// callback.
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
		viewPager.setBackgroundColor(0xFFFFFFFF);
	}

	public final void updateTitle(int index)
	{
		// One-based for display: index 0 of 12 shows "1/12".
		titleView.setText(String.format(Locale.US, "%d/%d", index + 1, FileList.getInstance().getCount()));
	}

	public final class PhotoPagerAdapter extends q1.a_2
	{
		@Override
		public final int c()
		{
			return FileList.getInstance().getCount();
		}

		@Override
		public final boolean f(View view, Object object)
		{
			return view == object;
		}

		@Override
		public final int d()
		{
			// -2 makes the pager treat every page as moved, so pages are recreated after the list
			// changes.
			return -2;
		}

		@Override
		public final Object e(ViewGroup container, int position)
		{
			View containerChild;

			FileList fileList = FileList.getInstance();
			String uri = fileList.getFileUri(position);
			boolean isVideo = true;

			if(uri.endsWith("jpg") || uri.endsWith("png"))
				isVideo = false;

			if(!isVideo)
			{
				k_2 photoView = new k_2(container.getContext());
				eb.d_2.b().a(uri, photoView);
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
				eb.d_2.b().a(uri, imageView);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				playButton.setLayoutParams(layoutParams);
				layout.addView(playButton);

				// The play button carries the file path in its tag for the click handler.
				playButton.setTag(FileList.getInstance().getPath(position));
				playButton.setOnClickListener(new MediaClickListener(2, this));
				layout.setOnClickListener(new MapClickListener(3, this));
				containerChild = layout;
			}

			// The view added here is also the key that f() matches and a() removes.
			container.addView(containerChild, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return containerChild;
		}

		@Override
		public final void a(ViewGroup container, Object object)
		{
			container.removeView((View)object);
		}
	}
}

/*
 * Shows each entry of the shared FileList as a square thumbnail, in three columns in portrait and
 * five when the display is rotated. Videos are marked and labelled with their length. The scroll
 * position survives recreation through "lastPos" in the saved state, and the first resume without
 * one jumps near the end of the list. When the photo viewer returns, onActivityReenter reads its
 * "newPosition", scrolls there and stores it in pendingPosition. The exit shared-element callback
 * then uses that value once to map "photo" to that cell. onResume rebinds every cell when
 * FileList.ready has been raised.
 */
package com.normerex.smarttools.nova.speedometer;

import app.tools.FileList;
import app.tools.GridSpacingDecoration;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.SharedElementCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import app.listeners.ActionClickListener;
import app.listeners.NavigationClickListener;

import java.util.Locale;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity
{
	public static final int INITIAL_INDEX = 0;
	/**
	 * One retriever is reused for every video cell, and each bind points it at a new source.
	 */
	public final MediaMetadataRetriever metadataRetriever;
	public int screenWidth;
	public GridLayoutManager layoutManager;
	public GalleryGridAdapter adapter;
	/**
	 * Index the grid scrolls to; -1 means none has been chosen yet, which lets onResume pick a
	 * default.
	 */
	public int lastPosition;
	/**
	 * Cell index waiting to be mapped as the shared element on return; -1 when nothing is pending.
	 */
	public int pendingPosition;
	public int spanCount;

	public GalleryActivity()
	{
		lastPosition = -1;
		pendingPosition = -1;
		spanCount = 3;
		metadataRetriever = new MediaMetadataRetriever();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sm_activity_gallery);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;

		findViewById(R.id.btnClose).setOnClickListener(new ActionClickListener(3, this));

		if(savedInstanceState != null)
			lastPosition = savedInstanceState.getInt("lastPos", -1);

		spanCount = 3;
		int orientation = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		// Landscape shows more columns.
		if(orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270)
			spanCount = 5;

		RecyclerView recView = (RecyclerView)findViewById(R.id.recView);
		recView.setHasFixedSize(true);

		layoutManager = new GridLayoutManager(this, spanCount);
		recView.setLayoutManager(layoutManager);
		adapter = new GalleryGridAdapter();
		recView.setAdapter(adapter);
		recView.addItemDecoration(new GridSpacingDecoration(spanCount));

		// With no saved state this is -1, and onResume then replaces it.
		layoutManager.scrollToPosition(lastPosition);

		setExitSharedElementCallback(new SharedElementCallback() {
			@Override
			public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements)
			{
				if(pendingPosition > -1)
				{
					// Reset after one use so a later transition does not map a stale cell.
					sharedElements.put("photo", layoutManager.findViewByPosition(pendingPosition));
					pendingPosition = -1;
				}
			}
		});
	}

	@Override
	public final void onActivityReenter(int resultCode, Intent data)
	{
		super.onActivityReenter(resultCode, data);
		// Falls back to lastPosition when the viewer sent no "newPosition" extra.
		pendingPosition = data.getIntExtra("newPosition", lastPosition);
		layoutManager.scrollToPosition(pendingPosition);
	}

	@Override
	public final void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// PhotoViewActivity.deletePhoto raises this flag after removing a file, and clearing it
		// here gives one full rebind for all deletions made since the last resume.
		if(FileList.getInstance().ready)
		{
			FileList.getInstance().ready = false;
			adapter.notifyDataSetChanged();
		}

		if(lastPosition == -1)
		{
			// Example: with 20 files the grid scrolls to position 17, bringing the last rows into
			// view.
			lastPosition = FileList.getInstance().getCount() - 3;
			layoutManager.scrollToPosition(lastPosition);
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Taken as the activity is being saved, so a recreated grid reopens at the row that was on
		// screen.
		int index = layoutManager.findFirstVisibleItemPosition();
		lastPosition = index;
		outState.putInt("lastPos", index);
	}

	public final class GalleryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		public final GalleryActivity activity = GalleryActivity.this;

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_gallery, parent, false);
			return new ThumbnailHolder(view);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			FileList fileList = FileList.getInstance();
			String uri = fileList.getFileUri(position);
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(uri, thumbnailHolder.thumbnail);

			boolean isVideo = true;

			// Only names ending in jpg or png count as pictures; every other entry is treated as a
			// video.
			if(uri.endsWith("jpg") || uri.endsWith("png"))
				isVideo = false;

			if(!isVideo)
			{
				thumbnailHolder.videoIcon.setVisibility(View.GONE);
				thumbnailHolder.lengthView.setVisibility(View.GONE);
			}
			else
			{
				thumbnailHolder.videoIcon.setVisibility(View.VISIBLE);
				thumbnailHolder.lengthView.setVisibility(View.VISIBLE);

				try
				{
					Uri uri2 = Uri.parse(uri);

					metadataRetriever.setDataSource(NVApplication.instance, uri2);
					// The result is parsed below as milliseconds; if it is missing or not a
					// number, parseLong throws and the label keeps "00:00".
					String duration = metadataRetriever.extractMetadata(0x9);

					thumbnailHolder.lengthView.setText("00:00");

					// Example: 3725000 ms gives 3725 s, hours 1, minutes (3725 - 3600) / 60 = 2
					// and seconds 3725 - 120 - 3600 = 5, shown as "01:02:05". 65000 ms gives 0, 1
					// and 5, shown as "01:05". Here hrs holds the minutes and min the seconds,
					// each padded to two digits, while hours only get a fixed leading "0".
					long timeInSeconds = Long.parseLong(duration) / 1000;
					long hours = timeInSeconds / 3600;
					long minutes = (timeInSeconds - (hours * 3600)) / 60;
					long seconds = timeInSeconds - ((minutes * 60) + (hours * 3600));

					String hrs;
					if(minutes < 10)
						hrs = String.format(Locale.US, "0%d", minutes);
					else
						hrs = String.valueOf(minutes);

					String min;
					if(seconds < 10)
						min = String.format(Locale.US, "0%d", seconds);
					else
						min = String.valueOf(seconds);

					String string_1;
					if(hours == 0)
						string_1 = hrs + ':' + min;
					else
						string_1 = "0" + hours + ':' + hrs + ':' + min;

					thumbnailHolder.lengthView.setText(string_1);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			// The tag carries the adapter position for the click listener, because holder views
			// are recycled across positions.
			thumbnailHolder.thumbnail.setTag(Integer.valueOf(position));
			thumbnailHolder.thumbnail.setOnClickListener(new NavigationClickListener(3, this));
		}

		@Override
		public final int getItemCount()
		{
			return FileList.getInstance().getCount();
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder
		{
			public final ImageView thumbnail;
			public final ImageView videoIcon;
			public final TextView lengthView;

			public ThumbnailHolder(View view)
			{
				super(view);
				thumbnail = (ImageView)view.findViewById(R.id.img);
				videoIcon = (ImageView)view.findViewById(R.id.iconVideo);
				lengthView = (TextView)view.findViewById(R.id.txtLength);
				ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
				// Cells are square and sized from the screen width: on a 1080 px screen with three
				// columns each thumbnail is 360 by 360 px.
				layoutParams.width = screenWidth / spanCount;
				thumbnail.getLayoutParams().height = thumbnail.getLayoutParams().width;
			}
		}
	}
}

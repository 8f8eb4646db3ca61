/*
 * Shows every PhotoRepository entry as a square thumbnail in a grid of 3 columns, or 5 when the
 * display is rotated, loading each image through ImageLoader. Entries whose path does not end in
 * jpg or png are treated as videos and get an icon and a duration label, read with one shared
 * MediaMetadataRetriever. The scroll position is kept in lastPosition across recreation.
 * newPosition, received in onActivityReenter, both scrolls the grid and picks the view mapped to
 * the "photo" shared element for the return transition. onResume rebinds the grid when the
 * repository's changed flag is set.
 */
package com.normerex.smarttools.nova.gpscamera;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.app.SharedElementCallback;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.R;

import app.listeners.MapClickListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.nostra13.universalimageloader.core.ImageLoader;

import common.GridSpacingDecoration;
import common.PhotoRepository;

public class GalleryActivity extends AppCompatActivity {

    public int screenWidth;
    public final static int DEFAULT_VALUE = 0;
    public GalleryAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * One retriever is reused for every video row that gets bound.
     */
    public final MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

    /**
     * -1 means no saved scroll position, and onResume then scrolls near the end of the list.
     */
    public int lastPosition = -1;
    /**
     * Set by onActivityReenter and reset to -1 once the shared element has been mapped.
     */
    public int newPosition = -1;
    public int spanCount = 3;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.gc_activity_gallery);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;


        View btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new MapClickListener(1, this));
        if (savedInstanceState != null) {
            lastPosition = savedInstanceState.getInt("lastPos", -1);//저장된 스크롤 위치를 가져온다.
        }

        spanCount = 3;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();

        //가로 화면(90도, 270도 회전)이면 열을 5개로 한다.
        if (rotation == 1 || rotation == 3) spanCount = 5;

        RecyclerView rv = (RecyclerView) findViewById(R.id.recView);
        rv.setHasFixedSize(true);//사이즈를 강제지정한다.
        //grid형태
        layoutManager = new GridLayoutManager(this, spanCount);
        rv.setLayoutManager(layoutManager);//레이아웃매니저을 설정

        //RecyclerView 에 어댑터 설정
        adapter = new GalleryAdapter();
        rv.setAdapter(adapter);//어댑터를 설정
        // The decoration and the layout manager share spanCount, so both work with the same column
        // count.
        rv.addItemDecoration(new GridSpacingDecoration(spanCount));

        // On a fresh start lastPosition is still -1 here, and onResume then replaces it with a
        // real position.
        layoutManager.scrollToPosition(lastPosition);

        //돌아올 때 공유 요소로 쓸 뷰를 "photo" 로 지정한다.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public final void onMapSharedElements(List<String> names, Map<String, View> m) {
                // Only a position delivered by onActivityReenter is mapped. Resetting it
                // afterwards leaves later transitions to the default mapping.
                if (newPosition > -1) {
                    m.put("photo", layoutManager.findViewByPosition(newPosition));
                    newPosition = -1;
                }

            }


        });

    }

    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Falls back to lastPosition when the returning activity did not set newPosition.
        // Scrolling brings that item into view so onMapSharedElements can find its view.
        newPosition = data.getIntExtra("newPosition", lastPosition);
        layoutManager.scrollToPosition(newPosition);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public GalleryAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_item_gallery, parent, false);
            return new GalleryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GalleryViewHolder holder = (GalleryViewHolder) viewHolder;
            // The same string is passed to ImageLoader and, for videos, parsed as a Uri for the
            // retriever.
            String imgPath = PhotoRepository.getInstance().getFileUri(position);
            ImageLoader.getInstance().displayImage(imgPath, holder.thumbnail);
            // The type is decided by the path ending alone and the check is case-sensitive, so any
            // other ending, uppercase JPG included, takes the video branch.
            if (imgPath.endsWith("jpg") || imgPath.endsWith("png")) {
                holder.videoIcon.setVisibility(View.GONE);
                holder.lengthText.setVisibility(View.GONE);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.lengthText.setVisibility(View.VISIBLE);

                try {
                    Uri uri = Uri.parse(imgPath);
                    metadataRetriever.setDataSource(NVApplication.instance, uri);
                    // The duration comes back as text in milliseconds. 00:00 is set before
                    // parsing, so a failed parse leaves that placeholder. Example: 3725000 ms
                    // gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, shown as 01:02:05;
                    // 125000 ms shows as 02:05.
                    String time = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    holder.lengthText.setText("00:00");
                    long duration = Long.parseLong(time) / 1000;
                    long hours = duration / (long) 3600;
                    if (hours != 0L) {
                        long minutes = (duration - hours * (long) 3600) / (long) 60;
                        long seconds = duration - (hours * (long) 3600 + minutes * (long) 60);
                        String str = minutes < (long) 10 ? String.format(Locale.US, "0%d", minutes) : String.valueOf(minutes);
                        String secondSt = seconds < (long) 10 ? String.format(Locale.US, "0%d", seconds) : String.valueOf(seconds);
                        holder.lengthText.setText(String.format(Locale.US, "0%d:%s:%s", hours, str, secondSt));
                    } else {
                        long minutes = (duration - hours * (long) 3600) / (long) 60;
                        long seconds = duration - (hours * (long) 3600 + minutes * (long) 60);
                        String str = minutes < (long) 10 ? String.format(Locale.US, "0%d", minutes) : String.valueOf(minutes);
                        String secondSt = seconds < (long) 10 ? String.format(Locale.US, "0%d", seconds) : String.valueOf(seconds);
                        holder.lengthText.setText(String.format("%s:%s", str, secondSt));
                    }


                } catch (Exception e) {
                }
            }

            // The adapter position is stored as the thumbnail's tag before the click listener is
            // attached.
            holder.thumbnail.setTag(position);
            holder.thumbnail.setOnClickListener(new d3.a_2(3, this));

        }


        @Override
        public int getItemCount() {
            return PhotoRepository.getInstance().size();
        }




        public final class GalleryViewHolder extends RecyclerView.ViewHolder {
            public final ImageView thumbnail;//썸네일
            public final ImageView videoIcon;//비디오아이콘
            public final TextView lengthText;//동영상 길이 텍스트

            public GalleryViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.img);//썸네일
                this.videoIcon = (ImageView) itemView.findViewById(R.id.iconVideo);//비디오아이콘
                this.lengthText = (TextView) itemView.findViewById(R.id.txtLength);//텍스트타임길이


                ViewGroup.LayoutParams itemLayout = this.thumbnail.getLayoutParams();
                // Cells are sized as the screen width divided by the column count and then made
                // square; for example, 1080 / 3 gives 360 pixels each way.
                itemLayout.width = GalleryActivity.this.screenWidth / GalleryActivity.this.spanCount;
                this.thumbnail.getLayoutParams().height = this.thumbnail.getLayoutParams().width;
            }
        }
    }


    @Override
    public final void onResume() {

        super.onResume();

        // The flag is cleared before refreshing, so each repository change triggers one full
        // rebind.
        if (PhotoRepository.getInstance().changed) {
            PhotoRepository.getInstance().changed = false;
            adapter.notifyDataSetChanged();
        }

        if (lastPosition == -1) {
            // With 20 items this scrolls to position 17, bringing the last items into view.
            lastPosition = PhotoRepository.getInstance().size() - 3;
            layoutManager.scrollToPosition(lastPosition);
        }

    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Recomputed here from the first visible item, so the recreated grid opens at the same
        // place.
        lastPosition = layoutManager.findFirstVisibleItemPosition();
        outState.putInt("lastPos", lastPosition);
    }


}

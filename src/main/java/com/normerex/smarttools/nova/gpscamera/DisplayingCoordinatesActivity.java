package com.normerex.smarttools.nova.gpscamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.R;

import app.listeners.w_2;

/**
 * Lists the fixed set of coordinate display formats, one row per format, and marks the row whose
 * index equals the saved selected format.
 */
public final class DisplayingCoordinatesActivity extends AppCompatActivity {

    //뒤로 버튼을 눌렀을때
    public final void btnBackClick(View v) {

        finish();//액티비티 종료(스택에서 날려버림)
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {//액티비티 생성 시 호출된다.

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_activity_displaying_coordinates);//뷰창을 구축한다.

        RecyclerView rv = (RecyclerView) findViewById(R.id.recView);//recyclerview객체를 가져와서
        rv.setHasFixedSize(true);//size를 fix한다.

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);//레이아웃 매니저를 만든다.
        rv.setLayoutManager(mLayoutManager);//recyclerview객체에 레아웃매니저를 설정한다.

        // create adapter and set the adapter for the RecyclerView
        RecyclerView.Adapter adapter = new CoordinatesAdapter();//adapter를 생성한다.
        rv.setAdapter(adapter);//recyclerview객체에 해당 adapter를 적용한다.
    }


    /*
        CoordinatesAdapter는 RecyclerView.Adapter<RecyclerView.ViewHolder> 를 상속하고
        CoordinatesAdapter.CoordinatesViewHolder 를 뷰홀더로 사용한다.
    */
    public final class CoordinatesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Row titles; the index of each entry is the format number compared against
         * selectedFormat, so reordering changes which format a stored setting means.
         */
        public final String[] labels = new String[]{
                "Dec Degs",
                "Dec Degs Micro",
                "Dec Mins",
                "Deg Min Secs",
                "Dec Mins Secs",
                "UTM",
                "MGRS, USNG"};

        /**
         * Example coordinates shown under each title; must stay parallel to labels, same length
         * and order, since both are read with the same index.
         */
        public final String[] samples = new String[]{
                "38.959390°  -95.265483°",
                "38.959390N  95.265483W",
                "3857.5634N  09515.92890W",
                "38°57'33.804\"N  95°15'55.739\"W",
                "385733.804N  0951555.739W",
                "15S 303704E  4314710N",
                "15S UD 03704 14710"};

        @Override
        public final int getItemCount() {
            // Row count comes from labels only, so a samples array shorter than labels would throw
            // when binding the last rows.
            return labels.length;
        }


        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder hol, int i) {//선택한 좌표를 선택된것으로 시각화한다.

            final CoordinatesViewHolder holder = (CoordinatesViewHolder) hol;

            //현재 제목을 적용한다.
            String currentTitle = labels[i];
            // Holders are recycled, so title, text, selection state, tag and listener are all
            // reset on every bind rather than only when the holder is created.
            holder.titleText.setText(currentTitle);

            //현재 좌표를 적용한다.
            String currentParams = samples[i];
            holder.coordText.setText(currentParams);

            //현재 선택된 좌표를 확인
            boolean selected = common.AppSettings.getInstance().coordinateType == i;

            //선택된 좌표는 이미지를 선택된것으로 시각화한다.
            holder.dotImage.setSelected(selected);

            //홀더의 위치를 설정한다.
            holder.itemView.setTag(Integer.valueOf(i));

            // Set the click listener for the item.
            //홀더의 view(여기서는 itemView)에 클릭 리스너를 설정한다.
            holder.itemView.setOnClickListener(new w_2(2, this));

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())//xml문서로 view객체를 만들기위해 LayoutInflater.from을
                    .inflate(R.layout.gc_item_selected_cord, parent, false);//만든다 .

            // The cast in onBindViewHolder relies on this being the only holder type created.
            return new CoordinatesViewHolder(v);

        }

        public final class CoordinatesViewHolder extends RecyclerView.ViewHolder {

            public final ImageView dotImage;
            public final TextView titleText;
            public final TextView coordText;

            public CoordinatesViewHolder(View view) {//view 객체를 넘겨 받는다.
                super(view);
                View found = view.findViewById(R.id.imgDot);
                this.dotImage = (ImageView) found;
                found = view.findViewById(R.id.txtTitle);//좌표제목
                this.titleText = (TextView) found;
                found = view.findViewById(R.id.txtCoord);//좌표
                this.coordText = (TextView) found;
            }
        }
    }
}

/*
 * A RelativeLayout panel for choosing a low and a high speed alarm limit, each from its own
 * snapping vertical list of multiples of 5 with an on/off switch. updateLowSpeedFromScroll and
 * updateHighSpeedFromScroll read the row midway between the first and last fully visible rows of
 * one list. They store that row as the list's scroll position, refresh the adapter so the row is
 * drawn highlighted, and rewrite the label. setVisibility drives the panel: showing it rebuilds
 * the values and scrolls both lists to the stored limits, and hiding it copies the switches and
 * limits into the activity, which saves and applies them. setMainActivity must be called before
 * the first visibility change.
 */
package com.normerex.smarttools.nova.speedometer.widgets;

import app.tools.AppState;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import listeners.HighSpeedScrollListener;
import listeners.HighSwitchClickListener;
import listeners.LowSpeedScrollListener;
import listeners.LowSwitchClickListener;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.speedometer.SpeedometerMainActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SpeedLimitView extends RelativeLayout {
    /**
     * Holds 5, 10, … up to maxGaugeSpeed rounded down to a multiple of 5, and is rebuilt on each
     * setVisibility call. For example, 240 gives 48 entries, 5 to 240. Both adapters share this
     * list, so list row p shows speedValues[p - 2].
     */
    public final ArrayList speedValues = new ArrayList();
    public SpeedometerMainActivity mainActivity;
    public TextView lowSpeedTextView;
    public ImageView lowSwitch;
    public RecyclerView lowRecyclerView;
    public CenterLayoutManager lowLayoutManager;
    public SpeedPickerAdapter lowAdapter;
    public TextView highSpeedTextView;
    public ImageView highSwitch;
    public RecyclerView highRecyclerView;
    public CenterLayoutManager highLayoutManager;
    public SpeedPickerAdapter highAdapter;
    /**
     * Chosen limits in display units. They are seeded by the activity's code elsewhere and read
     * back by setVisibility when the panel is hidden.
     */
    public int lowSpeed;
    public int highSpeed;
    /**
     * Adapter row currently centred in each list, which is the speed index plus 2.
     * onBindViewHolder compares each row against this value to pick the enlarged, highlighted
     * style.
     */
    public int lowScrollPosition;
    public int highScrollPosition;

    public SpeedLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.sm_speed_limit_view, this);
        lowSpeedTextView = findViewById(R.id.speedLowTextView);
        lowSwitch = findViewById(R.id.btnLowSpeedSwitch);
        lowRecyclerView = findViewById(R.id.recyclerViewLow);
        lowLayoutManager = new CenterLayoutManager(context);
        lowAdapter = new SpeedPickerAdapter(true);
        lowRecyclerView.setHasFixedSize(true);
        lowRecyclerView.setLayoutManager(lowLayoutManager);
        lowRecyclerView.setAdapter(lowAdapter);
        // The snap helper makes flings settle with one row centred, so the midpoint of the visible
        // rows matches a real value.
        new LinearSnapHelper().attachToRecyclerView(lowRecyclerView);
        // The listener is given this view so it can reach the lists and fields.
        lowRecyclerView.addOnScrollListener(new LowSpeedScrollListener(this));
        lowSwitch.setOnClickListener(new LowSwitchClickListener(this));
        highSpeedTextView = findViewById(R.id.speedHighTextView);
        highSwitch = findViewById(R.id.btnHighSpeedSwitch);
        highRecyclerView = findViewById(R.id.recyclerViewHigh);
        highLayoutManager = new CenterLayoutManager(context);
        highAdapter = new SpeedPickerAdapter(false);
        highRecyclerView.setHasFixedSize(true);
        highRecyclerView.setLayoutManager(highLayoutManager);
        highRecyclerView.setAdapter(highAdapter);
        new LinearSnapHelper().attachToRecyclerView(highRecyclerView);
        highRecyclerView.addOnScrollListener(new HighSpeedScrollListener(this));
        highSwitch.setOnClickListener(new HighSwitchClickListener(this));
    }

    /**
     * Centred row 5 maps to speedValues[3], which is 20. Rows 0, 1 and the last two are blank
     * padding, and they fail the range check, so a centred padding row leaves the previous choice
     * in place.
     */
    public static void updateHighSpeedFromScroll(SpeedLimitView speedLimitView) {
        int highPosition = speedLimitView.getHighCenteredIndex();
        int newHighSpeed = highPosition - 2;
        if (newHighSpeed >= 0 && newHighSpeed < speedLimitView.speedValues.size()) {
            speedLimitView.highScrollPosition = highPosition;
            // The whole list is rebound so the old centred row loses its highlight and the new one
            // gains it.
            speedLimitView.highAdapter.notifyDataSetChanged();
            speedLimitView.highSpeed = (int) speedLimitView.speedValues.get(speedLimitView.highScrollPosition - 2);
            speedLimitView.updateHighSpeedText();
        }
    }

    /**
     * Mirrors updateHighSpeedFromScroll for the low list, returning early when the centred row is
     * padding.
     */
    public static void updateLowSpeedFromScroll(SpeedLimitView speedLimitView) {
        int lowPosition = speedLimitView.getLowCenteredIndex();
        int newLowSpeed = lowPosition - 2;
        if (newLowSpeed < 0 || newLowSpeed >= speedLimitView.speedValues.size()) {
            return;
        }
        speedLimitView.lowScrollPosition = lowPosition;
        speedLimitView.lowAdapter.notifyDataSetChanged();
        speedLimitView.lowSpeed = (int) speedLimitView.speedValues.get(speedLimitView.lowScrollPosition - 2);
        speedLimitView.updateLowSpeedText();
    }

    /**
     * Averages the last and first fully visible positions. With rows 3 to 7 fully visible the
     * result is 5. If no row is fully visible, both are -1 and the result is -1, which the
     * caller's range check rejects.
     */
    private int getHighCenteredIndex() {
        CenterLayoutManager layoutManager = highLayoutManager;
        int firstView = layoutManager.findLastCompletelyVisibleItemPosition();
        return (firstView + highLayoutManager.findFirstCompletelyVisibleItemPosition()) / 2;
    }

    private int getLowCenteredIndex() {
        CenterLayoutManager layoutManager = lowLayoutManager;
        int firstView = layoutManager.findLastCompletelyVisibleItemPosition();
        return (firstView + lowLayoutManager.findFirstCompletelyVisibleItemPosition()) / 2;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The list is rebuilt before either branch, so the adapters and indexOfSpeed below see
        // values up to the current gauge maximum. Integer division drops any remainder under 5.
        int speedCount = mainActivity.maxGaugeSpeed / 5;
        speedValues.clear();
        for (int i = 1; i <= speedCount; i++) {
            speedValues.add(5 * i);
        }
        if (visibility == View.VISIBLE) {
            updateLowSpeedText();
            lowAdapter.notifyDataSetChanged();
            // A stored limit of 57 is rounded to 55, which is index 10, so the list scrolls to row
            // 12. A limit absent from the list gives index 0, which is row 2.
            lowScrollPosition = indexOfSpeed(lowSpeed) + 2;
            // The scroll is posted so it runs after the adapter change above has been laid out.
            lowRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    lowRecyclerView.smoothScrollToPosition(lowScrollPosition);
                }
            });
            updateHighSpeedText();
            highAdapter.notifyDataSetChanged();
            highScrollPosition = indexOfSpeed(highSpeed) + 2;
            highRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    highRecyclerView.smoothScrollToPosition(highScrollPosition);
                }
            });
        } else {
            // Any state other than VISIBLE counts as closing the panel. The switch selection
            // decides whether each alarm and its gauge needle is on, and the activity is told to
            // save first and then apply.
            SpeedometerMainActivity activity = mainActivity;
            boolean lowEnabled = lowSwitch.isSelected();
            boolean highEnabled = highSwitch.isSelected();
            activity.alarmLowEnabled = lowEnabled;
            activity.alarmHighEnabled = highEnabled;
            activity.lowSpeedLimit = lowSpeed;
            activity.highSpeedLimit = highSpeed;
            activity.gaugeView.setLowNeedleVisibility(lowEnabled);
            activity.gaugeView.setHighNeedleVisibility(highEnabled);
            activity.saveSpeedAlarms();
            activity.applySpeedAlarms();
        }
    }

    /**
     * Compares against speed rounded down to a multiple of 5, so 63 matches 60. It returns 0 when
     * there is no match, including when speedValues is empty.
     */
    public final int indexOfSpeed(int speed) {
        for (int i = 0; i < speedValues.size(); i++) {
            int adjustedSpeed = (speed / 5) * 5;
            if ((int) speedValues.get(i) == adjustedSpeed) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds text such as "80 KM/H" and shrinks only the unit suffix to 57 % of the number's size.
     * The span starts at length minus the suffix length, so it covers exactly the suffix.
     */
    public final void updateHighSpeedText() {
        String postfix = AppState.getInstance().metric ? "KM/H" : "MPH";
        SpannableString spannableString = new SpannableString(String.format(Locale.US, "%d %s", highSpeed, postfix));
        spannableString.setSpan(new RelativeSizeSpan(0.57f), spannableString.length() - postfix.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        highSpeedTextView.setText(spannableString);
    }

    public final void updateLowSpeedText() {
        String postfix = AppState.getInstance().metric ? "KM/H" : "MPH";
        SpannableString spannableString = new SpannableString(String.format(Locale.US, "%d %s", lowSpeed, postfix));
        spannableString.setSpan(new RelativeSizeSpan(0.57f), spannableString.length() - postfix.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lowSpeedTextView.setText(spannableString);
    }

    public void setMainActivity(SpeedometerMainActivity speedometerMainActivity) {
        mainActivity = speedometerMainActivity;
    }

    /**
     * One class serves both lists. isLowSpeed selects which scroll position marks the highlighted
     * row, since both lists read the same speedValues.
     */
    public final class SpeedPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final boolean isLowSpeed;

        public SpeedPickerAdapter(boolean isLowSpeed) {
            this.isLowSpeed = isLowSpeed;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_speed_picker_row, parent, false);
            return new SpeedPickerViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView;
            String text;
            int speedValue;
            SpeedPickerViewHolder rowHolder = (SpeedPickerViewHolder) holder;
            // Rows 0, 1 and the final two get empty text, so the first and last real values can be
            // scrolled to the centre.
            if (position >= 2 && position <= getItemCount() - 3) {
                speedValue = (int) speedValues.get(position - 2);
                int color;
                // Size and colour are set on both branches because recycled holders keep the style
                // from their previous binding.
                if ((isLowSpeed && lowScrollPosition == position) || (!isLowSpeed && highScrollPosition == position)) {
                    rowHolder.speedTextView.setTextSize(2, 40.0f);
                    color = Color.parseColor("#ffffff");
                } else {
                    rowHolder.speedTextView.setTextSize(2, 30.0f);
                    color = Color.parseColor("#747474");
                }
                rowHolder.speedTextView.setTextColor(color);
                textView = rowHolder.speedTextView;
                text = Integer.toString(speedValue);
            } else {
                textView = rowHolder.speedTextView;
                text = "";
            }
            textView.setText(text);
        }

        @Override
        public final int getItemCount() {
            // two empty rows at each end of the list
            return speedValues.size() + 4;
        }

        public final class SpeedPickerViewHolder extends RecyclerView.ViewHolder {
            public final TextView speedTextView;

            public SpeedPickerViewHolder(View itemView) {
                super(itemView);
                speedTextView = itemView.findViewById(R.id.speedTextView);
            }
        }
    }
}

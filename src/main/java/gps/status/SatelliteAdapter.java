/*
 * Binds the satellites list to RecyclerView rows, each showing the SNR, the PRN number, a
 * constellation name and a coloured bar whose height grows with SNR. Callers fill the satellites
 * list, and snrScale must be set, as HeightPreDrawListener does from the list's height, before
 * bars get a size; while it is 0 every bar is 0 px tall. Each band's bar starts at the height
 * where the band below it ends, so heights rise without jumps.
 */
package gps.status;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normerex.smarttools.nova.R;
import com.normerex.smarttools.nova.gps_test.GpsStatusMainActivity;

import java.util.ArrayList;

import satellites.SatelliteInfo;

public final class SatelliteAdapter extends RecyclerView.Adapter<SatelliteAdapter.SatelliteViewHolder> {
 public double snrScale;//Height available for the SNR bars
 public final GpsStatusMainActivity activity;//Activity context
 public final ArrayList<SatelliteInfo> satellites = new ArrayList<>();//List of satellites received

 public SatelliteAdapter(GpsStatusMainActivity context) {
  activity = context;
 }

 @NonNull
 @Override
 public SatelliteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
  // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
  return new SatelliteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gs_satel_lite_cell, parent, false));
 }

 @SuppressLint("SetTextI18n")
 @Override
 public void onBindViewHolder(@NonNull SatelliteViewHolder holder, int position) {
  try {
   SatelliteInfo satellite = satellites.get(position);
   // Casting truncates, so 29.9 counts as 29 and falls in the yellow band; the same int drives the
   // text, colour and height.
   int snr = (int) satellite.snr;

   holder.snrView.setText(String.valueOf(snr));
   holder.numberView.setText(String.valueOf(satellite.prn));

   // Values 0 to 7 each pick a name string; any other value leaves nameView as it is.
   switch (satellite.constellation) {
    case 0:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_unk));break;
    case 1:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_gps));break;
    case 2:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_sba));break;
    case 3:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_glo));break;
    case 4:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_qzs));break;
    case 5:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_bei));break;
    case 6:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_gal));break;
    case 7:
     holder.nameView.setText(activity.getResources().getString(R.string.sat_irn));break;
   }

   // Each SNR band maps linearly onto its own percentage range of snrScale
   if (snr < 10) {
    holder.rowView.setBackgroundColor(activity.getResources().getColor(R.color.snr_red));
    // With a snrScale of 500, SNR 6 gives 50 − 5 × 4 = 30 px, so in this red band the bar is
    // simply snr percent of the scale.
    double snrHeightRed = snrScale * 10.0 / 100.0;
    double rowHeightRed = 0.0;
    double rowDivisorRed = 10.0;
    double rowFactorRed = (snrHeightRed - rowHeightRed) / rowDivisorRed;
    int height = (int) (snrHeightRed - rowFactorRed * (10 - snr));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rowView.getLayoutParams();
    params.height = height;
    holder.rowView.setLayoutParams(params);
   } else if (snr >= 20) {
    // Reached only for SNR 20 and above; SNR 10 to 19 goes to the final orange branch.
    if (snr < 30) {
     holder.rowView.setBackgroundColor(activity.getResources().getColor(R.color.snr_yellow));
     // Yellow covers 20% to 33% of the scale over ten SNR steps: with 500, SNR 25 gives 165 − 6.5
     // × 5 = 132.5, truncated to 132 px.
     double snrHeightRed = snrScale * 33.0 / 100.0;
     double rowHeightRed = snrScale * 20.0 / 100.0;
     double rowDivisorRed = 10.0;
     double rowFactorRed = (snrHeightRed - rowHeightRed) / rowDivisorRed;
     int height = (int) (snrHeightRed - rowFactorRed * (30 - snr));
     LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rowView.getLayoutParams();
     params.height = height;
     holder.rowView.setLayoutParams(params);
    } else {
     if (snr < 50) {
      holder.rowView.setBackgroundColor(activity.getResources().getColor(R.color.snr_light_green));
      // Light green spans 33% to 48% over twenty steps: SNR 40 on a 500 scale gives 240 − 3.75 ×
      // 10 = 202 px after truncation.
      double snrHeightRed = snrScale * 48.0 / 100.0;
      double rowHeightRed = snrScale * 33.0 / 100.0;
      double rowDivisorRed = 20.0;
      double rowFactorRed = (snrHeightRed - rowHeightRed) / rowDivisorRed;
      int height = (int) (snrHeightRed - rowFactorRed * (50 - snr));
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rowView.getLayoutParams();
      params.height = height;
      holder.rowView.setLayoutParams(params);
     } else {
      holder.rowView.setBackgroundColor(activity.getResources().getColor(R.color.snr_green));
      // Green spans 48% at SNR 50 to 66% at SNR 100 over fifty steps; with 500, SNR 50 gives 240
      // px, SNR 100 gives 330 px, and higher SNR keeps growing past 66%.
      double snrHeightRed = snrScale * 66.0 / 100.0;
      double rowHeightRed = snrScale * 48.0 / 100.0;
      double rowDivisorRed = 50.0;
      double rowFactorRed = (snrHeightRed - rowHeightRed) / rowDivisorRed;
      int height = (int) (snrHeightRed - rowFactorRed * (100 - snr));
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rowView.getLayoutParams();
      params.height = height;
      holder.rowView.setLayoutParams(params);
     }
    }
   } else {
    holder.rowView.setBackgroundColor(activity.getResources().getColor(R.color.snr_orange));
    // Orange fills 10% to 20%: SNR 15 on a 500 scale gives 100 − 5 × 5 = 75 px, and SNR 10 gives
    // 50 px, the red band's top.
    double snrHeightRed = snrScale * 20.0 / 100.0;
    double rowHeightRed = snrScale * 10.0 / 100.0;
    double rowDivisorRed = 10.0;
    double rowFactorRed = (snrHeightRed - rowHeightRed) / rowDivisorRed;
    int height = (int) (snrHeightRed - rowFactorRed * (20 - snr));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rowView.getLayoutParams();
    params.height = height;
    holder.rowView.setLayoutParams(params);
   }

   // Both branches set the box and the text colour, so a recycled row takes the style of its new
   // satellite.
   if (satellite.usedInFix) {
    holder.numberContainer.setBackgroundResource(R.drawable.gs_box_layout_graph_in_use);
    holder.numberView.setTextColor(activity.getResources().getColor(android.R.color.black));
   } else {
    holder.numberContainer.setBackgroundResource(R.drawable.gs_box_layout_graph_in_view);
    holder.numberView.setTextColor(activity.getResources().getColor(android.R.color.white));
   }
  } catch (Exception e) {
   // A row that fails to bind is left as it is
  }
 }

 @Override
 public int getItemCount() {
  return satellites.size();
 }

 /**
  * Looks up the five row views once per inflated row, so binding only sets their values.
  */
 public final class SatelliteViewHolder extends RecyclerView.ViewHolder {
  public final TextView numberView, snrView;
  public final TextView nameView;
  public final View rowView, numberContainer;

  public SatelliteViewHolder(@NonNull View itemView) {
   super(itemView);
   numberView = itemView.findViewById(R.id.satelLiteCellNumber);
   snrView = itemView.findViewById(R.id.satelLiteCellSNR);
   rowView = itemView.findViewById(R.id.satelLiteCellRow);
   numberContainer = itemView.findViewById(R.id.satelLiteCellNumberView);
   nameView = itemView.findViewById(R.id.satelLiteCellName);
  }
 }
}

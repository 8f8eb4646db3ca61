/*
 * A span that draws the sunrise and sunset label prefixes in blue without underline, reading the
 * color through the fragment's activity; taps do nothing.
 */
package app.gps.coordinates;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.normerex.smarttools.nova.R;

public final class InfoClickSpan extends ClickableSpan {
    /**
     * Used only to reach the activity's resources when drawing.
     */
    public final GpsInfoFragment fragment;

    public InfoClickSpan(GpsInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(@NonNull View view) {
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(fragment.activity.getResources().getColor(R.color.blue_gps_info));
    }
}

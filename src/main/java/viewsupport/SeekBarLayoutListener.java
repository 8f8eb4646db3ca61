/*
 * Runs on every global layout of the view tree, so the drawable keeps matching the bar's current
 * size after any resize; thumbDrawable must be set before the first layout.
 */
package viewsupport;

import android.view.ViewTreeObserver;

import com.normerex.smarttools.nova.gpscamera.widgets.StartPointSeekBar;

/** Fits the seek bar's track drawable to the bar on each layout. */
public final class SeekBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StartPointSeekBar seekBar;

    public SeekBarLayoutListener(StartPointSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onGlobalLayout() {
        seekBar.thumbDrawable.setBounds(0, 0, seekBar.getWidth(), seekBar.getHeight());
    }
}

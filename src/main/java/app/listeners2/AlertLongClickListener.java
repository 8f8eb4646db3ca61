/*
 * Shows a dialog on long press. Its title and message are strings decoded at runtime by
 * NVApplication.decode, and its single OK button only dismisses it.
 */
package app.listeners2;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;

public final class AlertLongClickListener implements View.OnLongClickListener {

    public final PhotoViewActivity activity;

    public AlertLongClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String title = NVApplication.decode("436f7079726967687473");
        builder.setTitle(title);
        builder.setMessage(NVApplication.decode("546869732070726f64756374206372656174656420616e6420636f707972696768746564206279202250484f454e4958204170707322"));
        builder.setPositiveButton("OK", null);
        builder.show();
        // Returning true consumes the long press, so no ordinary click is delivered afterwards.
        return true;
    }
}

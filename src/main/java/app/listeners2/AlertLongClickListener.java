package app.listeners2;

import android.view.View;

import androidx.appcompat.app.AlertController;

import com.normerex.smarttools.nova.NVApplication;
import com.normerex.smarttools.nova.gpscamera.PhotoViewActivity;

/**
 * A long press shows an alert with a decoded title and message and a single OK button. It returns
 * true, so the long click is consumed.
 */
public final class AlertLongClickListener implements View.OnLongClickListener {

    public final PhotoViewActivity activity;

    public AlertLongClickListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity);
        String title = NVApplication.decode("436f7079726967687473");
        AlertController.b_2 params = builder.a;
        params.d = title;
        params.f = NVApplication.decode("546869732070726f64756374206372656174656420616e6420636f707972696768746564206279202250484f454e4958204170707322");
        params.g = "OK";
        // With no listener, OK just dismisses the alert.
        params.h = null;
        builder.b();
        return true;
    }
}

/*
 * Wraps a call to owner.callback.a(bitmap) in a Runnable, so a SaveImageTask can post the delivery
 * of its finished bitmap.
 */
package app.listeners2;

import android.graphics.Bitmap;

import com.normerex.smarttools.nova.gpscamera.EditActivity;

public final class PhotoSaveRunnable implements Runnable {

    public final EditActivity.SaveImageTask owner;
    public final Bitmap bitmap;

    public PhotoSaveRunnable(EditActivity.SaveImageTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        owner.callback.a(bitmap);
    }
}

package common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RatePositiveListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final Context context;

    public RatePositiveListener(Context context, SharedPreferences.Editor editor) {
        this.editor = editor;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit() writes synchronously, so the flag is stored before the store activity
            // starts.
            editor.commit();
        }
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.camera"));
        context.startActivity(intent);
        dialog.dismiss();
    }
}

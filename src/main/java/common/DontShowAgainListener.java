/*
 * Records the "dontshowagain" flag as true when an editor was given, then closes the dialog in
 * every case.
 */
package common;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public final class DontShowAgainListener implements DialogInterface.OnClickListener {

    @Nullable
    final public SharedPreferences.Editor editor;

    public DontShowAgainListener( @Nullable final SharedPreferences.Editor editor ) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ( editor != null ) {
            editor.putBoolean( "dontshowagain", true );
            // commit writes synchronously, so the flag is on disk before the dialog closes.
            editor.commit();
        }
        dialog.dismiss();
    }
}

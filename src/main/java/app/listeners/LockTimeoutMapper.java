package app.listeners;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A success listener that ignores the result.
 */
public final class LockTimeoutMapper implements OnSuccessListener {

    public static void fail(int first, int second, Class type) {
        // Always throws a NullPointerException, whatever arguments are passed.
        throw null;
    }

    @Override
    public void onSuccess(Object obj) {
        // the result is not used
    }
}

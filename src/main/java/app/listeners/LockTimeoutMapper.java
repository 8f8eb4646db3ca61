package app.listeners;

import android.content.Context;

import com.google.firebase.FirebaseCommonRegistrar;

import persistence.EventStore;
import platforminfo.VersionComponent;
import sync.LockAcquireException;
import tasks.SuccessListener;

/**
 * One object serves three callback interfaces; apply always throws, wrapping the given throwable
 * as a lock timeout.
 */
public final class LockTimeoutMapper implements SuccessListener, EventStore.Mapper, VersionComponent.Extractor {

    @Override
    public final Object apply(Object ex) {
        Throwable throwable = (Throwable) ex;
        throw new LockAcquireException("Timed out while trying to acquire the lock.", throwable);
    }

    public static void fail(int first, int second, Class type) {
        // Always throws a NullPointerException, whatever arguments are passed.
        throw null;
    }

    @Override
    public void onSuccess(Object obj) {
        // the result is not used
    }

    @Override
    public String getInstallerName(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // When no installer is recorded, the result is an empty string rather than null.
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }
}

/*
 * One lazily made instance sends every Throwable to Logcat at error level under the tag
 * "ErrorLogger", with String.valueOf(e) as the message and the stack trace attached.
 */
package logging;

import android.util.Log;

/**
 * The app's crash and error logger. Crash reporting is an outside service; here every recorded
 * error goes to the local log, nothing more. The callers use several names for the one call.
 */
public final class ErrorLogger {
    public static ErrorLogger instance;

    public static ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        return instance;
    }

    public void recordException(Throwable e) {
        // String.valueOf keeps a null Throwable from failing here; it logs "null" as the message.
        Log.e("ErrorLogger", String.valueOf(e), e);
    }

    /**
     * The other methods only forward to recordException, so changing recordException changes every
     * name.
     */
    public void log(Throwable e) {
        recordException(e);
    }

    public void logError(Throwable e) {
        recordException(e);
    }

    public void logException(Throwable e) {
        recordException(e);
    }

    public void record(Throwable e) {
        recordException(e);
    }

    public void report(Throwable e) {
        recordException(e);
    }

    public void b(Throwable e) {
        recordException(e);
    }
}

/*
 * Attaches one throwable to another as suppressed. It uses Throwable.addSuppressed when the
 * Android SDK level is 19 or higher or cannot be read, and the superclass method otherwise.
 */
package compat;

import bc.b_2;

import fc.f_2;

public class ThrowableSuppressor extends b_2 {
    @Override
    public final void a(Throwable throwable, Throwable suppressed) {
        // Both arguments are passed through f_2.f with their parameter names before use.
        f_2.f(throwable, "cause");
        f_2.f(suppressed, "exception");
        Integer sdkVersion = SdkVersion.sdkInt;
        // addSuppressed is used unless a known Android SDK below 19 is running
        boolean useModern = sdkVersion == null || sdkVersion >= 19;
        if (useModern) {
            throwable.addSuppressed(suppressed);
        } else {
            // Known SDK levels below 19, such as 18, take the superclass method.
            super.a(throwable, suppressed);
        }
    }

    public static final class SdkVersion {
        /**
         * Android SDK level, or null when Build.VERSION cannot be read by reflection or reports
         * zero or less.
         */
        public static final Integer sdkInt;

        static {
            Integer parsed = null;
            try {
                // Reflection keeps this class loadable off Android; there the lookup fails and the
                // error is ignored.
                Class<?> buildClass = Class.forName("android.os.Build$VERSION");
                Object value = buildClass.getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    parsed = (Integer) value;
                }
            } catch (Throwable ignored) {
                // not running on Android
            }
            // A reading of zero or less counts as unknown, which sends callers down the
            // addSuppressed path.
            if (parsed == null || parsed <= 0) {
                parsed = null;
            }
            sdkInt = parsed;
        }
    }
}

/*
 * Declares a final subclass of pa0 that adds no members of its own.
 */
package app.bridge;

import com.google.android.gms.internal.ads.pa0;

public final class AdRequestSink extends pa0 {
}

/*
 * Creates typefaces from parsed font family entries and caches the results. A static block picks
 * one platform implementation by SDK level, and falls back to a legacy one when the API 24 variant
 * lacks its private method. Provider entries first try a named system family, then the shared font
 * loader: synchronously, with an optional timeout, or asynchronously, with requests for the same
 * key merged into one fetch. File entries go to the chosen implementation. Non-null results are
 * cached under a key built from the resource and style.
 */
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import collection.BoundedCache;
import collection.CompactMap;
import fontprovider.AsyncFontCallable;
import fontprovider.CallbackWithHandler;
import fontprovider.FailedRunnable;
import fontprovider.FontLoader;
import fontprovider.FontQuery;
import fontprovider.HandlerReplyRunnable;
import fontprovider.PendingReplyConsumer;
import fontprovider.ResultCallbackBase;
import fontprovider.ResultConsumer;
import fontprovider.SyncFontCallable;
import fontprovider.TypefaceRetrievedRunnable;
import fontres.FontFamilyXml;
import fontres.FontResources;
import util.ValueConsumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TypefaceCompat {
    /**
     * Chosen once at class load; every file-entry typeface is created through it.
     */
    public static final TypefaceCompatImpl a;
    /**
     * Keyed by the string from b(...) and created with a bound of 16.
     */
    public static final BoundedCache<String, Typeface> b;

    static {
        final int sdk = Build.VERSION.SDK_INT;
        TypefaceCompatImpl impl;
        if (sdk >= 29) {
            impl = new Api29Impl();
        } else if (sdk >= 28) {
            impl = new Api28Impl();
        } else if (sdk >= 26) {
            impl = new Api26Impl();
        } else {
            impl = null;
            // On API 24 and 25 the reflective variant is used only if its private method was
            // found; otherwise a warning is logged and the legacy implementation takes over, as it
            // does below API 24.
            if (sdk >= 24) {
                final Method method = Api24Impl.requiredMethod;
                if (method == null) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
                if (method != null) {
                    impl = new Api24Impl();
                }
            }
            if (impl == null) {
                impl = new LegacyImpl();
            }
        }
        a = impl;
        b = new BoundedCache<>(16);
    }

    /**
     * Builds the key as package-str-n-id-n2. For example, package app, str font, n 0, id 7 and n2
     * 1 give app-font-0-7-1.
     */
    public static String b(final Resources resources, final int id, final String str, final int n, final int n2) {
        return resources.getResourcePackageName(id) + '-' + str + '-' + n + '-' + id + '-' + n2;
    }

    /**
     * Returns the typeface when it can be produced now, or null while an async load is still
     * running. fontCallback, when given, hears the outcome either directly or through a posted
     * message. Provider results are cached in b; system-family hits are returned without being
     * cached.
     */
    public static Typeface a(final Context context, final FontFamilyXml.FamilyEntry entry, final Resources resources, final int id, final String str, final int n, final int style, final FontResources.FontCallback fontCallback, final boolean useProviderSettings) {
        Typeface typeface;
        if (entry instanceof FontFamilyXml.ProviderEntry) {
            final FontFamilyXml.ProviderEntry providerEntry = (FontFamilyXml.ProviderEntry) entry;
            final String familyName = providerEntry.systemFontFamilyName;
            typeface = null;
            Typeface systemTypeface;
            // A named system family counts only if Typeface.create yields something other than the
            // default typeface, because unknown names fall back to the default. A hit is returned
            // at once.
            if (familyName != null && !familyName.isEmpty()) {
                systemTypeface = Typeface.create(familyName, 0);
                final Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                if (systemTypeface == null || systemTypeface.equals(defaultTypeface)) {
                    systemTypeface = null;
                }
            } else {
                systemTypeface = null;
            }
            if (systemTypeface != null) {
                if (fontCallback != null) {
                    fontCallback.onRetrieved(systemTypeface);
                }
                return systemTypeface;
            }
            // With provider settings, fetch strategy 0 means blocking; without them, the call
            // blocks only when no callback is given. A timeout of -1 means the fetch waits without
            // limit on the calling thread.
            final boolean blocking = useProviderSettings ? providerEntry.fetchStrategy == 0 : fontCallback == null;
            int timeout;
            if (useProviderSettings) {
                timeout = providerEntry.timeout;
            } else {
                timeout = -1;
            }
            final Handler handler = new Handler(Looper.getMainLooper());
            final a_2 adapter = new a_2(fontCallback);
            final FontQuery query = providerEntry.request;
            final CallbackWithHandler callbackWithHandler = new CallbackWithHandler(adapter, handler);
            if (blocking) {
                // The loader cache key is the query id and the style; for example, id q1 and style
                // 2 give q1-2. The blocking and async paths share it.
                final String string = query.id + "-" + style;
                final Typeface cached = FontLoader.cache.get(string);
                if (cached != null) {
                    // Even on a cache hit, the callback is posted to the main looper rather than
                    // called inline.
                    handler.post(new TypefaceRetrievedRunnable(adapter, cached));
                    typeface = cached;
                } else if (timeout == -1) {
                    // No timeout: the fetch runs on the calling thread and reports through the
                    // handler-backed callback.
                    final FontLoader.TypefaceResult result = FontLoader.getFontSync(string, context, query, style);
                    callbackWithHandler.onTypefaceResult(result);
                    typeface = result.typeface;
                } else {
                    final SyncFontCallable task = new SyncFontCallable(string, context, query, style);
                    try {
                        // Bounded wait: the fetch runs on the loader executor while this thread
                        // waits up to timeout ms. A timeout becomes an InterruptedException, so
                        // both it and a real interrupt post failure code -3 and leave typeface
                        // null. An execution failure is rethrown unchecked to the caller.
                        final Future future = FontLoader.executor.submit(task);
                        final long timeoutMillis = timeout;
                        Object value;
                        try {
                            value = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
                        } catch (final ExecutionException ex) {
                            throw new RuntimeException(ex);
                        } catch (final InterruptedException ex) {
                            throw ex;
                        } catch (final TimeoutException ex) {
                            throw new InterruptedException("timeout");
                        }
                        final FontLoader.TypefaceResult result = (FontLoader.TypefaceResult) value;
                        callbackWithHandler.onTypefaceResult(result);
                        typeface = result.typeface;
                    } catch (final InterruptedException ex) {
                        final FailedRunnable failed = new FailedRunnable(callbackWithHandler.callback, -3);
                        callbackWithHandler.handler.post(failed);
                    }
                }
            } else {
                final String string2 = query.id + "-" + style;
                final Typeface cached = FontLoader.cache.get(string2);
                if (cached != null) {
                    handler.post(new TypefaceRetrievedRunnable(adapter, cached));
                    typeface = cached;
                } else {
                    final ResultConsumer consumer = new ResultConsumer(callbackWithHandler);
                    // Under the loader lock, a second request for a key already in flight only
                    // adds its consumer and returns null. Only the first request creates the list
                    // and starts a fetch.
                    synchronized (FontLoader.lock) {
                        final CompactMap<String, ArrayList<ValueConsumer<FontLoader.TypefaceResult>>> pendingReplies = FontLoader.pendingReplies;
                        final ArrayList<ValueConsumer<FontLoader.TypefaceResult>> list = pendingReplies.getOrDefault(string2, null);
                        if (list != null) {
                            list.add(consumer);
                            return null;
                        }
                        final ArrayList<ValueConsumer<FontLoader.TypefaceResult>> list2 = new ArrayList<>();
                        list2.add(consumer);
                        pendingReplies.put(string2, list2);
                    }
                    final AsyncFontCallable task = new AsyncFontCallable(string2, context, query, style);
                    final ThreadPoolExecutor executor = FontLoader.executor;
                    final PendingReplyConsumer reply = new PendingReplyConsumer(string2);
                    // Replies go to the caller's looper, or to the main looper when this thread
                    // has none.
                    final Handler replyHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper())
                            : new Handler();
                    executor.execute(new HandlerReplyRunnable<>(replyHandler, task, reply));
                }
            }
        } else {
            // Any entry that is not a provider entry must be a files entry or the cast fails. Here
            // the callback gets the typeface, or failure code -3, synchronously.
            typeface = TypefaceCompat.a.createFromResourceEntry(context, (FontFamilyXml.FilesEntry) entry, resources, style);
            if (fontCallback != null) {
                if (typeface != null) {
                    fontCallback.onRetrieved(typeface);
                } else {
                    fontCallback.onFailed(-3);
                }
            }
        }
        // A null result, as from the async or failure paths, leaves b untouched.
        if (typeface != null) {
            TypefaceCompat.b.put(b(resources, id, str, n, style), typeface);
        }
        return typeface;
    }

    /**
     * Holds the caller's font callback, possibly null, in q; it is the callback passed to the
     * retrieved runnables and to CallbackWithHandler.
     */
    public static final class a_2 extends ResultCallbackBase {
        public final FontResources.FontCallback q;

        public a_2(final FontResources.FontCallback callback) {
            q = callback;
        }
    }
}

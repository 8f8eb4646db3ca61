/*
 * Pairs a listener with a LooperExecutor built from a Looper, so events reach it through that
 * executor. notifyListener wraps the holder and a Notifier in a kind-0 DispatchRunnable, which
 * calls onEvent with the current listener, or onFailure when it is null. A ListenerKey identifies
 * the listener by object identity plus a tag.
 */
package app.api.manager;

import android.os.Looper;

import checks.Preconditions;
import executor.LooperExecutor;

public final class ListenerHolder<L> {

    public final LooperExecutor handler;
    public volatile L listener;
    public volatile ListenerKey<L> key;

    public static final class ListenerKey<L> {

        public final L listener;
        public final String tag;

        public ListenerKey(L listener, String str) {
            this.listener = listener;
            this.tag = str;
        }

        public final String describe() {
            // For example, a tag of Loc and an identity hash of 42 gives Loc@42.
            int identityHashCode = System.identityHashCode(listener);
            String str = tag;
            return str + "@" + identityHashCode;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof ListenerKey)) {
                return false;
            } else {
                ListenerKey listenerKey = (ListenerKey) obj;
                // Keys match only for the same listener instance and an equal tag, consistent with
                // hashCode's use of identityHashCode.
                return listener == listenerKey.listener && tag.equals(listenerKey.tag);
            }
        }

        @Override
        public final int hashCode() {
            return tag.hashCode() + (System.identityHashCode(listener) * 31);
        }
    }

    public interface Notifier<L> {
        void onEvent(L l);
        void onFailure();
    }

    public final void notifyListener(Notifier<? super L> notifier) {
        DispatchRunnable dispatchRunnable = new DispatchRunnable(/* Notify */0, this, notifier);
        handler.execute(dispatchRunnable);
    }

    public ListenerHolder(Looper looper, L l, String str) {
        handler = new LooperExecutor(looper);
        // A null listener throws before anything else is set, and the tag goes through
        // checkNotEmpty before the key is built.
        if (l != null) {
            listener = l;
            Preconditions.checkNotEmpty(str);
            key = new ListenerKey<>(l, str);
            return;
        }
        throw new NullPointerException("Listener must not be null");
    }
}

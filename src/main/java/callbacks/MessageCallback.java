package callbacks;

import android.os.Handler;

/** The callback a CallbackHandler offers each message to first: Handler.Callback. */
public interface MessageCallback extends Handler.Callback {
}

/*
 * A Handler bound to a given Looper, optionally passing each message to a MessageCallback supplied
 * to the base Handler.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;

import callbacks.MessageCallback;

public class CallbackHandler extends Handler {
    public CallbackHandler(Looper looper) {
        super(looper);
    }

    public CallbackHandler(Looper looper, MessageCallback callback) {
        super(looper, callback);
    }

}

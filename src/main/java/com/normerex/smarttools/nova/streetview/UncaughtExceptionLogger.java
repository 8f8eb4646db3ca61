package com.normerex.smarttools.nova.streetview;

import logging.ErrorLogger;

/**
 * Logs the throwable, then passes it on to the handler that was in place before.
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public final void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLogger.getInstance().logException(throwable);
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}

package com.normerex.smarttools.nova.waypointes;

import logging.ErrorLogger;

// Exception handler instance
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Logs the throwable, then passes it to the previous default handler; the thread is not restarted.
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e) {

        ErrorLogger.getInstance().log(e);
        if (previous != null && previous != this) {
            previous.uncaughtException(t, e);
        }
    }
}

package com.normerex.smarttools.nova.waypointes;

import logging.ErrorLogger;

// Exception handler instance
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Logs the throwable only; the thread is not restarted.
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e) {

        ErrorLogger.getInstance().log(e);
    }
}

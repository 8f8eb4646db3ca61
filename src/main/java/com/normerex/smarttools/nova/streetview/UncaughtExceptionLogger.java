package com.normerex.smarttools.nova.streetview;

import logging.ErrorLogger;

/**
 * Only logs the throwable and does not pass it on to any other handler.
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final void uncaughtException(Thread thread, Throwable throwable) {
        ErrorLogger.getInstance().logException(throwable);
    }
}

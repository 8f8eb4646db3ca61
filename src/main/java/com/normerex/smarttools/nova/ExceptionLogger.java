package com.normerex.smarttools.nova;

/**
 * Hands every uncaught exception to the error logger, and only does that.
 */
public final class ExceptionLogger implements Thread.UncaughtExceptionHandler {
        @Override
        public final void uncaughtException(Thread t, Throwable e) {
           // Relies on errorReporter being set before this handler is installed.
           NVApplication.errorReporter.recordException(e);
        }
    }

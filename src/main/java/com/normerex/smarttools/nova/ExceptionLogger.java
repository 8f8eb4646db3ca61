package com.normerex.smarttools.nova;

/**
 * Hands every uncaught exception to the error logger, then to the handler that was in place before.
 */
public final class ExceptionLogger implements Thread.UncaughtExceptionHandler {
        public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public final void uncaughtException(Thread t, Throwable e) {
           // Relies on errorReporter being set before this handler is installed.
           NVApplication.errorReporter.recordException(e);
           if (previous != null) previous.uncaughtException(t, e);
        }
    }

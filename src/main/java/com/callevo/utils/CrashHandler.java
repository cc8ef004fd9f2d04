/*
 * Installs itself as the process-wide uncaught exception handler. It logs the stack trace of any
 * uncaught throwable, then hands the throwable to the handler that was the default before install.
 */
package com.callevo.utils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Field initializers run before the constructor body, so this captures the previous default
     * handler rather than this instance.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void install() {
        new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        if (trace != null && trace.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (StackTraceElement element : trace) {
                builder.append(element.toString());
                builder.append("\n");
            }
            Logger.e("callevo.utils.CrashHandler", builder.toString());
        }
        defaultHandler.uncaughtException(thread, throwable);
    }
}

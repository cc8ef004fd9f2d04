/*
 * Checks CrashHandler both as installed by the application at start and when installed over
 * another handler. An uncaught throwable given to it must be logged with its stack and handed on
 * unchanged to the handler that was the default before install.
 */
package com.callevo.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtCrashIsLoggedThenPassedToThePreviousHandler() {
        // FyApplication.onCreate has installed it.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        try {
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);
            CrashHandler.install();
            RuntimeException crash = new RuntimeException("boom");
            // Called directly on the current thread, so no thread dies and the test keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, passedOn[0]);
            String logged = ShadowLog.getLogsForTag("callevo.utils.CrashHandler").get(0).msg;
            // The logged text contains this test method's name, which can only come from the
            // throwable's stack trace.
            assertTrue(logged.contains("CrashHandlerTest.uncaughtCrashIsLoggedThenPassedToThePreviousHandler"));
        } finally {
            // Restores the handler that was there before, so later tests keep the application's
            // CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}

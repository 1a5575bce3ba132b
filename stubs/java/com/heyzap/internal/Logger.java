// Stand-in for Heyzap's internal logger: holds the debug-logging switch.
package com.heyzap.internal;

public class Logger {
    private static boolean debugLogging;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }
}

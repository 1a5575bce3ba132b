// Stand-in for Heyzap's internal logger: the debug-logging switch, which nothing here reads.
package com.heyzap.internal;

public class Logger {
    public static void setDebugLogging(boolean enabled) {
    }
}

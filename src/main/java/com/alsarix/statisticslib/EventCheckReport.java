package com.alsarix.statisticslib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Records every event the library logs, in order, so that a check can see which ones fired. */
public class EventCheckReport {

    private static final List<String> reported = new ArrayList<>();

    /** The context may be null. */
    public static void report(Context context, String eventName) {
        synchronized (reported) {
            reported.add(eventName);
        }
        Log.d("EventCheckReport", eventName);
    }

    /** The events reported so far, oldest first. */
    public static List<String> getReportedEvents() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }
}

package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The library's log: lines go to logcat in debug mode, events to the app's EventLog. log() with a
 * key is a local event, event()/logEvent() with params an important one.
 */
public class AdLog {
    private static final String TAG = "adlib";
    private static final AdLog instance = new AdLog();

    private EventLog eventLog = new NoopEventLog();

    /**
     * Parameters of one event, added in a chain.
     */
    public static class LogParams {
        private final Map<String, String> params = new HashMap<String, String>();

        public LogParams(String key, String value) {
            add(key, value);
        }

        public LogParams add(String key, String value) {
            params.put(key, value);
            return this;
        }

        public LogParams put(String key, String value) {
            return add(key, value);
        }
    }

    public static AdLog getInstance() {
        return instance;
    }

    public void updateEventLog(EventLog eventLog) {
        this.eventLog = eventLog == null ? new NoopEventLog() : eventLog;
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg) {
        if (AdCore.getInstance().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String event, String key, String value) {
        log(event + " " + key + "=" + value);
        instance.eventLog.event(EventLevel.local, event, key, value);
    }

    public static void event(String event, LogParams params) {
        log(event + " " + params.params);
        instance.eventLog.event(EventLevel.important, event, params.params);
    }

    public static void logEvent(String event, LogParams params) {
        event(event, params);
    }

    public static void report(String event, LogParams params) {
        event(event, params);
    }

    public static void event(EventLevel level, String event) {
        log(event);
        instance.eventLog.event(level, event);
    }

    public static void logAtLevel(EventLevel level, String event) {
        event(level, event);
    }

    /**
     * Logs label followed by the static field fieldName of sdkClass, e.g. an SDK's version.
     */
    public static void logVersion(String label, Class<?> sdkClass, String fieldName) {
        try {
            Field field = sdkClass.getField(fieldName);
            info(label + field.get(null));
        } catch (Exception e) {
            info(label + "unknown");
        }
    }
}

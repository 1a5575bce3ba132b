package com.brinedor.adlib.event;

import java.util.Map;

/**
 * The app's analytics sink for the library's events.
 */
public interface EventLog {
    void event(EventLevel level, String name);

    void event(EventLevel level, String name, String key, String value);

    void event(EventLevel level, String name, Map<String, String> params);
}

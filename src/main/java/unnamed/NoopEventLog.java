package unnamed;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.util.Map;

/**
 * The event log of an app that gives none: drops every event.
 */
public class NoopEventLog implements EventLog {
    @Override
    public void event(EventLevel level, String name) {
    }

    @Override
    public void event(EventLevel level, String name, String key, String value) {
    }

    @Override
    public void event(EventLevel level, String name, Map<String, String> params) {
    }
}

// Stand-in for ML Kit's metric event logger (not served here): remembers when each event type was
// last logged and keeps the logged events in memory instead of sending them anywhere.
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EventLogger {
    public final Map<EventType, Long> lastLogTimes = new HashMap<>();
    public final List<MetricEvent> loggedEvents = new ArrayList<>();

    public synchronized void log(MetricEvent event, EventType type) {
        loggedEvents.add(event);
    }
}

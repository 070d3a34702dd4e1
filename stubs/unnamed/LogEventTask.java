// Stand-in for ML Kit's metric logging task (not served here): builds the event and hands it to
// the logger, on the worker executor.
package unnamed;

public final class LogEventTask implements Runnable {
    private final EventLogger logger;
    private final MetricEvent.Builder builder;
    private final EventType type;

    public LogEventTask(EventLogger logger, MetricEvent.Builder builder, EventType type) {
        this.logger = logger;
        this.builder = builder;
        this.type = type;
    }

    @Override
    public void run() {
        logger.log(builder.build(), type);
    }
}

// Stand-in for ML Kit's metric event message and its builder (not served here).
package unnamed;

public final class MetricEvent implements Cloneable {
    public static final MetricEvent defaultInstance = new MetricEvent();

    public InputImageLog inputImageLog;

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static void setInputImageLog(MetricEvent event, InputImageLog log) {
        event.inputImageLog = log;
    }

    MetricEvent copy() {
        try {
            return (MetricEvent) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static final class Builder {
        public MetricEvent instance;
        public boolean isBuilt;

        Builder(MetricEvent prototype) {
            instance = prototype.copy();
        }

        /**
         * copyOnWrite always copies, unlike a protobuf-lite builder, which copies only after its
         * instance was built.
         */
        public void copyOnWrite() {
            instance = instance.copy();
        }

        public MetricEvent build() {
            isBuilt = true;
            return instance;
        }
    }
}

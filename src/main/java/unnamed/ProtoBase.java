package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the lite protocol-buffer messages. Each message answers the {@link MessageMethods} codes
 * in dynamicMethod and registers its default instance in defaultInstanceMap.
 */
public abstract class ProtoBase<M extends ProtoBase<M, B>, B extends ProtoBase.Builder<M, B>> implements Cloneable {
    public static Map<Class<?>, ProtoBase<?, ?>> defaultInstanceMap = new ConcurrentHashMap<>();

    public abstract Object dynamicMethod(int method, Object arg1, Object arg2);

    /** A new builder that starts from the default values. */
    @SuppressWarnings("unchecked")
    public B newBuilder() {
        return (B) dynamicMethod(MessageMethods.NEW_BUILDER, null, null);
    }

    /** A copy holding the same field values. */
    @SuppressWarnings("unchecked")
    protected M copy() {
        try {
            return (M) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Parser of one message type; parsed messages start from its default instance. */
    public static class DefaultParser<T extends ProtoBase<T, ?>> implements MessageParser<T> {
        public final T defaultInstance;

        public DefaultParser(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    /**
     * Sets fields on a mutable instance. build() hands that instance out; a change after it goes
     * to a copy first (copyOnWrite), so a built message never changes.
     */
    public abstract static class Builder<M extends ProtoBase<M, B>, B extends Builder<M, B>> {
        public final M defaultInstance;
        public M instance;
        public boolean isBuilt;

        @SuppressWarnings("unchecked")
        protected Builder(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.instance = (M) defaultInstance.dynamicMethod(MessageMethods.NEW_MUTABLE_INSTANCE, null, null);
        }

        public void copyOnWrite() {
            instance = instance.copy();
        }

        public M build() {
            isBuilt = true;
            return instance;
        }
    }
}

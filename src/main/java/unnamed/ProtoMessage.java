/*
 * Message type built on ProtoBase. A single default instance is created when the class loads and
 * registered by class. ProtoBase then calls dynamicMethod to get new instances, builders, message
 * info, the shared parser and the memoized initialization flag.
 */
package unnamed;

public final class ProtoMessage extends ProtoBase<ProtoMessage, ProtoMessage.Builder> implements MessageLite {
    public static final ProtoMessage DEFAULT_INSTANCE;
    public static volatile MessageParser<ProtoMessage> PARSER;
    public int bitField0;


    public Header header;
    public Body body;
    public State state;
    public int options;
    public Extras extras;
    public Metadata metadata;
    public long startTime;
    public long endTime;
    public boolean enabled;
    public int count;
    public byte memoizedIsInitialized = 2;

    static {
        // Builders and the parser both start from this instance, so it must exist first; it is
        // then stored in ProtoBase's shared map under this class.
        DEFAULT_INSTANCE = new ProtoMessage();
        ProtoBase.defaultInstanceMap.put(ProtoMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(
            int method, Object arg1, Object arg2) {
        // method is one-based, so it is shifted down to index SWITCH_MAP. Any request not handled
        // below throws UnsupportedOperationException.
        switch (MessageMethods.SWITCH_MAP[method - 1]) {
            case MessageMethods.NEW_MUTABLE_INSTANCE:
                return new ProtoMessage();
            case MessageMethods.NEW_BUILDER:
                return new Builder();
            case MessageMethods.BUILD_MESSAGE_INFO:
                // ResourceAvailabilityPredicate.INSTANCE in this array accepts only numbers that
                // FeatureRegistry.Feature.forNumber resolves.
                Object[] objects = new Object[]{"", "", "", "", ResourceAvailabilityPredicate.INSTANCE, "", "", "", "", "", "", ""};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            case MessageMethods.GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case MessageMethods.GET_PARSER:
                // Double-checked locking: the volatile field is read once into a local, then
                // rechecked under the class lock, so only one DefaultParser is created and
                // published.
                MessageParser<ProtoMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ProtoMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new ProtoBase.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case MessageMethods.GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case MessageMethods.SET_MEMOIZED_IS_INITIALIZED:
                // Any non-null argument stores 1, and null stores 0.
                memoizedIsInitialized = (byte) (arg1 == null ? 0 : 1);
                return null;
        }
        throw new UnsupportedOperationException();
    }

    public static final class Builder extends
            ProtoBase.Builder<ProtoMessage, Builder>
            implements MessageLite {
        public Builder() {
            super(ProtoMessage.DEFAULT_INSTANCE);
        }

    }
}

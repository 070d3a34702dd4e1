package unnamed;

/** Message info of the {@link ProtoBase} messages, as each message's dynamicMethod builds it. */
public final class ProtoMessageFactory implements MessageFactory {
    public static final ProtoMessageFactory INSTANCE = new ProtoMessageFactory();

    @Override
    public boolean supports(Class<?> clazz) {
        return ProtoBase.class.isAssignableFrom(clazz);
    }

    @Override
    public MessageTypeInfo getMessageInfo(Class<?> clazz) {
        if (!supports(clazz)) {
            throw new IllegalArgumentException("Unsupported message type: " + clazz.getName());
        }
        try {
            // Initialising the class registers its default instance.
            Class.forName(clazz.getName(), true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ProtoBase<?, ?> message = ProtoBase.defaultInstanceMap.get(clazz);
        return (MessageTypeInfo) message.dynamicMethod(MessageMethods.BUILD_MESSAGE_INFO, null, null);
    }
}

package unnamed;

/** Gives the message info of the message types it supports. */
public interface MessageFactory {
    boolean supports(Class<?> clazz);

    MessageTypeInfo getMessageInfo(Class<?> clazz);
}

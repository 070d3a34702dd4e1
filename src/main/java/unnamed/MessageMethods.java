package unnamed;

/**
 * The codes of {@link ProtoBase#dynamicMethod}. SWITCH_MAP[code - 1] gives the case a message's
 * switch handles for that code.
 */
public final class MessageMethods {
    public static final int NEW_MUTABLE_INSTANCE = 1;
    public static final int NEW_BUILDER = 2;
    public static final int BUILD_MESSAGE_INFO = 3;
    public static final int GET_DEFAULT_INSTANCE = 4;
    public static final int GET_PARSER = 5;
    public static final int GET_MEMOIZED_IS_INITIALIZED = 6;
    public static final int SET_MEMOIZED_IS_INITIALIZED = 7;

    public static final int[] SWITCH_MAP = {1, 2, 3, 4, 5, 6, 7};

    private MessageMethods() {
    }
}

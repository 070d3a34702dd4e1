package unnamed;

/** A message's field description as the message encodes it: an info string and its objects. */
public final class RawMessageInfo implements MessageTypeInfo {
    public final Object defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageInfo(Object defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}

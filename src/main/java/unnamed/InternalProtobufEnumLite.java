package unnamed;

/** The enum verifier of the messages: the same one as {@link ResourceAvailabilityPredicate#INSTANCE}. */
public final class InternalProtobufEnumLite {
    public static final FeatureFilter INSTANCE = ResourceAvailabilityPredicate.INSTANCE;

    private InternalProtobufEnumLite() {
    }
}

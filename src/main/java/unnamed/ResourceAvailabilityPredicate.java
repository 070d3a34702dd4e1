package unnamed;

/** Accepts numbers that map to a known {@link FeatureRegistry.Feature}. */
public final class ResourceAvailabilityPredicate  implements FeatureFilter {
    public static final FeatureFilter INSTANCE = new ResourceAvailabilityPredicate();

    @Override
    public final boolean isSupported(int featureId) {
        return FeatureRegistry.Feature.forNumber(featureId) != null;
    }
}

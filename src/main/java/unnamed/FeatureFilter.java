package unnamed;

/** Tells which feature numbers are accepted. */
public interface FeatureFilter {
    boolean isSupported(int featureId);
}

package unnamed;

/** The features known by number. */
public final class FeatureRegistry {
    private FeatureRegistry() {
    }

    public enum Feature {
        UNKNOWN_FEATURE(0),
        CAMERA(1),
        MICROPHONE(2);

        public final int number;

        Feature(int number) {
            this.number = number;
        }

        /** The feature with that number, or null for an unknown number. */
        public static Feature forNumber(int number) {
            for (Feature feature : values()) {
                if (feature.number == number) {
                    return feature;
                }
            }
            return null;
        }
    }
}

// Stand-in for ML Kit's metric event types (not served here).
package unnamed;

public enum EventType {
    INPUT_IMAGE_CONSTRUCTION
}

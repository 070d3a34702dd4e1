package unnamed;

/** A product event logged to analytics. */
public interface FirebaseProductEvent {
    String name();
}

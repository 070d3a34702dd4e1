package unnamed;

/** The builds the demo switch offers. */
public enum Item {
    DEV("dev"),
    PROD("prod"),
    STAGING("staging");

    public final String value;

    Item(String value) {
        this.value = value;
    }
}

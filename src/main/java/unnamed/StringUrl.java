package unnamed;

/** A url held as its text; two are equal when their texts are. */
public final class StringUrl {
    public final String url;

    public StringUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringUrl && url.equals(((StringUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}

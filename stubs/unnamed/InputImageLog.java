// Stand-in for ML Kit's input-image metric message and its builder (not served here): the fields
// the face detection analyzer writes, copied on write once built.
package unnamed;

public final class InputImageLog implements Cloneable {
    public static final InputImageLog defaultInstance = new InputImageLog();

    public int presenceBits;
    public ImageFormats.Format imageFormat;
    public SourceType sourceType;
    public int byteSize;
    public int height;
    public int width;
    public long durationMs;
    public int rotation;

    public enum SourceType {
        SOURCE_UNKNOWN,
        BITMAP,
        BYTEARRAY,
        BYTEBUFFER,
        FILEPATH,
        ANDROID_MEDIA_IMAGE
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static void setImageFormat(InputImageLog log, ImageFormats.Format format) {
        log.presenceBits |= 2;
        log.imageFormat = format;
    }

    public static void setSourceType(InputImageLog log, SourceType type) {
        log.presenceBits |= 4;
        log.sourceType = type;
    }

    InputImageLog copy() {
        try {
            return (InputImageLog) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static final class Builder {
        public InputImageLog instance;
        public boolean isBuilt;

        Builder(InputImageLog prototype) {
            instance = prototype.copy();
        }

        /**
         * copyOnWrite always copies, unlike a generated protobuf-lite builder, which copies only
         * once its instance has been built.
         */
        public void copyOnWrite() {
            instance = instance.copy();
        }

        public InputImageLog build() {
            isBuilt = true;
            return instance;
        }
    }
}

// Stand-in for ML Kit's image format names in its metric logs (not served here).
package unnamed;

public final class ImageFormats {
    private ImageFormats() {
    }

    public enum Format {
        UNKNOWN_FORMAT,
        NV16,
        NV21,
        YV12,
        YUV_420_888,
        BITMAP
    }
}

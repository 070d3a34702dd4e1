package unnamed;

/** The text of a scanned QR code. */
public final class QrScanResult {
    public final String content;

    public QrScanResult(String content) {
        this.content = content;
    }
}

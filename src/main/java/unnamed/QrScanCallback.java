package unnamed;

/** Receives the codes the QR scanner reads. */
public interface QrScanCallback {
    void onResult(QrScanResult result);
}

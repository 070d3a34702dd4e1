package unnamed;

import android.app.Activity;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/** The QR screen's camera scanner: its view, started and stopped with the screen; each code read goes to the callback. */
public final class QrScanner implements ZBarScannerView.ResultHandler {
    public final ZBarScannerView scannerView;
    private final QrScanCallback callback;

    public QrScanner(Activity activity, QrScanCallback callback) {
        this.scannerView = new ZBarScannerView(activity);
        this.callback = callback;
    }

    public void start() {
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    public void stop() {
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        callback.onResult(new QrScanResult(rawResult.getContents()));
    }
}

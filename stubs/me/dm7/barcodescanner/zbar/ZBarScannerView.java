// Stand-in for dm7's ZBar scanner view (me.dm7.barcodescanner:zbar), which no registry here serves.
// The camera behind it is a device: startCamera adds a preview, and the text of a scanned code is
// given by a caller through scan(). As in the library, a result goes to the handler once, then the
// handler is cleared and the preview stopped until the app sets the handler and shows the preview
// again.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

import me.dm7.barcodescanner.core.CameraPreview;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /** The result handler. */
    private ResultHandler resultHandler;
    /** The camera preview, while the camera is on. */
    public CameraPreview preview;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public void startCamera() {
        if (preview == null) {
            preview = new CameraPreview(getContext());
            addView(preview);
        }
    }

    public void stopCamera() {
        if (preview != null) {
            removeView(preview);
            preview = null;
        }
    }

    /** A code seen by the camera; false when no running preview and handler takes it. */
    public boolean scan(String contents) {
        ResultHandler handler = resultHandler;
        if (handler == null || preview == null || !preview.isShowing()) {
            return false;
        }
        resultHandler = null;
        preview.stopCameraPreview();
        handler.handleResult(new Result(contents));
        return true;
    }
}

// Stand-in for dm7's ZBar scanner view (me.dm7.barcodescanner:zbar), which no registry here serves.
// The camera behind it is a device: startCamera adds a preview, and the text of a scanned code is
// given by a caller through scan(). As in the library, a result goes to the handler once, then the
// handler is cleared and the preview stopped until the app sets the handler (field A) and shows the
// preview (f.f()) again. A and f are the names the app uses.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

import me.dm7.barcodescanner.core.CameraPreview;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /** The result handler. */
    public ResultHandler A;
    /** The camera preview, while the camera is on. */
    public CameraPreview f;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler handler) {
        A = handler;
    }

    public void startCamera() {
        if (f == null) {
            f = new CameraPreview(getContext());
            addView(f);
        }
    }

    public void stopCamera() {
        if (f != null) {
            removeView(f);
            f = null;
        }
    }

    /** A code seen by the camera; false when no running preview and handler takes it. */
    public boolean scan(String contents) {
        ResultHandler handler = A;
        if (handler == null || f == null || !f.isShowing()) {
            return false;
        }
        A = null;
        f.stopCameraPreview();
        handler.handleResult(new Result(contents));
        return true;
    }
}

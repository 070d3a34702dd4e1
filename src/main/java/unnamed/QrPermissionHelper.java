package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltevex.candidate.engageapp.base.permissions.BasePermissionActivity;

/** The camera permission of the QR screen: granted goes on at once, else it is asked for. */
public final class QrPermissionHelper {
    private QrPermissionHelper() {
    }

    public static void requestCameraPermission(BasePermissionActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            activity.onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, BasePermissionActivity.PERMISSION_REQUEST_CODE);
        }
    }
}

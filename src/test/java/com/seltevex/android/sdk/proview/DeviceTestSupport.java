/*
 * Static helpers for the device-facing tests. One registers a fake front camera with the shadow
 * camera service, one fakes the preview surface coming up, one runs pending main-looper work, and
 * one pauses the test thread.
 */
package com.seltevex.android.sdk.proview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Range;
import android.util.Size;
import android.view.TextureView;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;


/** The camera and threads of the device-facing SDK tests (P3, P5). */
public final class DeviceTestSupport {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private DeviceTestSupport() {
    }

    /** A front camera with what the camera wizard reads: facing, sizes, orientation, fps ranges. */
    public static void addFrontCamera(Application app) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        // Offers two PRIVATE-format output sizes, 640×480 and 320×240, plus a single 15 to 30 fps
        // range.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).addOutputSize(ImageFormat.PRIVATE, new Size(320, 240)).build());
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {new Range<>(15, 30)});
        // Registering the camera under id "0" makes it visible to lookups through CameraManager.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    /** The camera wizard's preview surface comes up, as a drawn TextureView's would. */
    public static void surfaceAvailable(Activity activity, int textureId) {
        TextureView preview = activity.findViewById(textureId);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // Calls the view's own listener directly with 640×480, the larger output size above. The
        // idle then runs whatever that listener posted to the main looper.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        idle();
    }

    public static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interruption into an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}

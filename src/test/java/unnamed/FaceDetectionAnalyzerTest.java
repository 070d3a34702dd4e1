/*
 * Feeds synthetic camera frames to FaceAnalyzer, which is built from a GraphicOverlay, a
 * FaceDetector around a Finder lambda, and a callback that records each face count it reports. The
 * Finder decides what detection yields for a frame: fixed faces, none, or an exception. After
 * analyze the main looper is idled so posted overlay and callback work has run, and each check
 * then looks at the recorded counts, the overlay's graphics and whether the frame was closed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Looper;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import org.robolectric.RuntimeEnvironment;

import com.seltevex.android.lib.media.camerax.facedetection.GraphicOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** P6: analysed frames become face counts on the overlay and in the callback. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectionAnalyzerTest {
    /**
     * JUnit makes a new test instance per test, so overlay and counts start empty in each test but
     * are shared by every analyzer that test builds.
     */
    private final GraphicOverlay overlay = new GraphicOverlay(RuntimeEnvironment.getApplication(), null);
    private final List<Integer> counts = new ArrayList<>();

    private FaceAnalyzer analyzer(FaceDetector.Finder finder) {
        // The callback is a Kotlin function type, so from Java it must return Unit.INSTANCE.
        return new FaceAnalyzer(overlay, new FaceDetector(finder), n -> {
            counts.add(n);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void p6_facesInAFrameAreDrawnAndCounted() {
        // Rotation 90 is accepted; two faces give one callback with count 2 and two graphics on
        // the overlay.
        Frame frame = new Frame(90);
        analyzer(image -> Arrays.asList(new DetectedFace(new Rect(0, 0, 40, 40)),
                new DetectedFace(new Rect(80, 0, 120, 40)))).analyze(frame);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(2), counts);
        assertEquals(2, overlay.graphics.size());
        assertTrue(frame.closed);

        // a frame without faces clears the overlay and reports no count
        Frame empty = new Frame(0);
        analyzer(image -> Collections.emptyList()).analyze(empty);
        shadowOf(Looper.getMainLooper()).idle();
        // The empty frame added no count, so counts still holds just the 2 from the first frame.
        assertEquals(1, counts.size());
        assertEquals(0, overlay.graphics.size());
        assertTrue(empty.closed);
    }

    @Test
    public void p6_detectorFailureClosesFrameAndBadRotationIsRejected() {
        Frame frame = new Frame(0);
        // An exception from the Finder still closes the frame and reports no count.
        analyzer(image -> {
            throw new IllegalStateException("detector down");
        }).analyze(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame.closed);
        assertTrue(counts.isEmpty());

        // Rotation 45, unlike 0 and 90 above, makes analyze throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> analyzer(image -> Collections.emptyList()).analyze(new Frame(45)));
    }

    /** A 160x120 YUV_420_888 camera frame. */
    static final class Frame implements ImageProxy {
        final int rotation;
        /**
         * Set by close, so the tests can check the analyzer releases every frame, including on
         * failure.
         */
        boolean closed;

        Frame(int rotation) {
            this.rotation = rotation;
        }

        @Override
        public Image getImage() {
            return new Image() {
                @Override public int getFormat() { return ImageFormat.YUV_420_888; }
                @Override public int getWidth() { return 160; }
                @Override public int getHeight() { return 120; }
                @Override public long getTimestamp() { return 0; }
                @Override public int getTransform() { return 0; }
                @Override public int getScalingMode() { return 0; }
                @Override public Rect getCropRect() { return new Rect(0, 0, 160, 120); }
                @Override public void close() { }
                @Override public Plane[] getPlanes() {
                    // The first plane holds 160*120 = 19200 bytes and the other two 160*60 = 9600
                    // bytes each.
                    return new Plane[] {plane(160 * 120), plane(160 * 60), plane(160 * 60)};
                }
            };
        }

        private static Image.Plane plane(int size) {
            // Every plane gets its own buffer, with row stride 160 and pixel stride 1.
            ByteBuffer buffer = ByteBuffer.allocate(size);
            return new Image.Plane() {
                @Override public int getRowStride() { return 160; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }

        @Override
        public ImageInfo getImageInfo() {
            // Only the rotation degrees are supplied through ImageInfo.
            return () -> rotation;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}

/*
 * Checks three camera-screen widgets under Robolectric: how the texture view sizes itself to an
 * aspect ratio, how high the sound meter fills and in what colour, and the overlay's bitmap and
 * rectangle. Each test builds its view from an empty attribute set, then calls measure, layout or
 * draw itself before reading the view's results or exposed fields.
 */
package com.seltevex.android.lib.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** P10: the media widgets of the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class MediaWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an EXACTLY measure spec, so each measure call offers the view a fixed width and
     * height.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void p10_textureKeepsAspectRatioAndRejectsNegativeSizes() {
        AutoFitTextureView view = new AutoFitTextureView(context, Robolectric.buildAttributeSet().build());
        view.measure(exactly(1080), exactly(600));
        assertEquals(600, view.getMeasuredHeight());

        // With 16:9 on 1080×600 the width is kept and the height grows: 1080 × 9 / 16 = 607.5,
        // expected as 607, which is taller than the 600 offered.
        view.setAspectRatio(16, 9);
        view.measure(exactly(1080), exactly(600));
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(607, view.getMeasuredHeight());

        // With 4:3 on 600×1080 the height is kept and the width grows: 1080 × 4 / 3 = 1440, which
        // is wider than the 600 offered.
        view.setAspectRatio(4, 3);
        view.measure(exactly(600), exactly(1080));
        assertEquals(1440, view.getMeasuredWidth());
        assertEquals(1080, view.getMeasuredHeight());

        assertThrows(IllegalArgumentException.class, () -> view.setAspectRatio(-1, 3));
    }

    /**
     * Native graphics mode makes drawing really rasterize into the bitmap, which the pixel checks
     * below rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void p10_soundMeterFillsToTheLevelItReads() {
        SoundMeter meter = new SoundMeter(context, Robolectric.buildAttributeSet().build());
        meter.measure(exactly(40), exactly(401));
        meter.layout(0, 0, 40, 401);
        Bitmap bitmap = Bitmap.createBitmap(40, 401, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // No amplitude source is set yet, so the fill is expected to start at 400, the foot of the
        // 401-pixel-high view.
        meter.draw(canvas);
        assertEquals(400f, meter.fillRectF.top, 0.01f);

        // The next draw reads the source: 3500 is expected to give factor 0.5 and top 200, so both
        // expected tops fit 400 × (1 − factor).
        meter.setAmplitudeSource(() -> 3500);
        meter.draw(canvas);
        assertEquals(0.5f, meter.factor, 0.001f);
        assertEquals(200f, meter.fillRectF.top, 0.01f);
        // the gradient measured before the first layout spans the height: red at the bottom
        assertEquals(0xFF, Color.red(bitmap.getPixel(20, 398)), 4);
        assertEquals(99, Color.green(bitmap.getPixel(20, 398)), 4);
    }

    @Test
    public void p10_overlayDrawsItsRectInYellowOverTheBitmap() {
        OverlayView overlay = new OverlayView(context, Robolectric.buildAttributeSet().build());
        overlay.setRect(new Rect(1, 1, 5, 5)); // before layout: the bitmap waits for a size
        overlay.layout(0, 0, 100, 80);
        // After layout, the overlay's bitmap matches the 100×80 view size.
        assertEquals(100, overlay.getBitmap().getWidth());

        overlay.setRect(new Rect(10, 10, 50, 40));
        overlay.draw(new Canvas(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)));
        // 0xFFFFFF00 is opaque yellow in ARGB, and the overlay keeps the last rectangle it was
        // given.
        assertEquals(0xFFFFFF00, overlay.paint.getColor());
        assertEquals(new Rect(10, 10, 50, 40), overlay.getRect());
    }
}

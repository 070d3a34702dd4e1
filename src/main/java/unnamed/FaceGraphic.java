/*
 * Draws a detected face's bounding box as a green, 4-pixel stroked rectangle on the overlay. The
 * box is held in frame coordinates. mappedBox shifts it by the crop rect's origin and scales it by
 * overlay size over crop size, and draw strokes that mapped rect whenever the overlay redraws.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.seltevex.android.lib.media.camerax.facedetection.GraphicOverlay;

/**
 * Draws one detected face as a box, scaled from the frame's crop rect to the overlay's size.
 */
public final class FaceGraphic extends GraphicOverlay.Graphic {
    public final DetectedFace face;
    public final Rect cropRect;
    public final Paint paint = new Paint();

    public FaceGraphic(GraphicOverlay overlay, DetectedFace face, Rect cropRect) {
        super(overlay);
        this.face = face;
        this.cropRect = cropRect;
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    /** The face box in overlay coordinates. */
    public RectF mappedBox() {
        // Example: a 1080-wide overlay over a 540-wide crop gives scaleX 2, so a box left edge of
        // 100 with a crop left of 50 maps to (100 - 50) * 2 = 100.
        float scaleX = (float) overlay.getWidth() / cropRect.width();
        float scaleY = (float) overlay.getHeight() / cropRect.height();
        Rect box = face.boundingBox;
        return new RectF((box.left - cropRect.left) * scaleX, (box.top - cropRect.top) * scaleY,
                (box.right - cropRect.left) * scaleX, (box.bottom - cropRect.top) * scaleY);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(mappedBox(), paint);
    }
}

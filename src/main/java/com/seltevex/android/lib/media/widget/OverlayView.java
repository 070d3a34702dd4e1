package com.seltevex.android.lib.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent overlay that draws a bitmap the size of the view, plus an optional outlined
 * rectangle.
 */
public class OverlayView extends View {

    public Paint paint;
    public Canvas canvas = new Canvas();
    public Rect rect;
    public Bitmap bitmap;

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12);
    }

    public void resetBitmap() {
        // The bitmap is created at the current view size. Before layout both sizes are zero, which
        // Bitmap.createBitmap rejects, so the bitmap waits for the first size change. Each call
        // discards anything drawn so far.
        if (getWidth() == 0 || getHeight() == 0)
            return;
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.setBitmap(bitmap);
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The stroke color is forced to yellow on every draw. This overrides the black set in the
        // constructor and any color on a Paint passed to setPaint.
        paint.setColor(Color.YELLOW);
        if (rect != null)
            canvas.drawRect(rect, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is rebuilt at every size change, so it always matches the view.
        resetBitmap();
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        // A new rect also clears the bitmap and triggers a redraw once the view has a size.
        resetBitmap();
    }
}

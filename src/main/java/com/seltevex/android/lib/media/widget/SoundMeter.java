/*
 * Draws a vertical level meter: a white panel with a black border, a baseline a quarter of the
 * height up from the bottom, and a gradient bar that rises from the bottom in proportion to the
 * amplitude read from an AmplitudeSource at each draw. onMeasure must run before onDraw, because
 * it builds the gradient that onDraw and the shader getter both require, and without it both
 * throw. The bar height is recomputed on every onDraw, and nothing in this class requests a
 * redraw, so the bar moves only when the host invalidates the view.
 */
package com.seltevex.android.lib.media.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import unnamed.NullChecks;

public final class SoundMeter extends View {

    /**
     * Fraction of the view height, measured from the bottom, at which the baseline is drawn.
     */
    public final float baselineRatio = 0.25f;

    /**
     * Paints and rects are reused across draws, and onDraw resets their bounds and part of their
     * style on every pass, so values set through the setters below are partly overwritten on the
     * next draw.
     */
    public Paint backgroundPaint = new Paint();
    public Paint strokePaint = new Paint();
    public Paint fillPaint = new Paint();

    /**
     * Amplitude that fills the whole height of the meter.
     */
    public float maxAmplitude = 7000;

    /**
     * This value is computed once, when the object is created: 7000 * 0.25 = 1750. A later
     * setMaxAmplitude does not change it.
     */
    public final float threshold = this.maxAmplitude * this.baselineRatio;

    //background
    public RectF backRectF = new RectF();
    //stroke
    public RectF strokeRectF = new RectF();
    //fill
    public RectF fillRectF = new RectF();

    /**
     * Queried once per onDraw; while it is null the amplitude is 0 and the bar is empty.
     */
    public AmplitudeSource amplitudeSource;

    /**
     * Top of the bar as a fraction of the height, written by each onDraw: 0 means a full bar and 1
     * an empty one.
     */
    public float factor;

    public boolean stopped;

    /**
     * Built in onMeasure; it stays null until the first measure unless set directly.
     */
    public LinearGradient shader;

    /**
     * Both arguments must be non-null, so creating the view from code also needs an AttributeSet;
     * a null context or attrs throws.
     */
    public SoundMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            NullChecks.throwParameterIsNull("context");
            throw null;
        }
        if (attrs == null) {
            NullChecks.throwParameterIsNull("attrs");
            throw null;
        }
    }

    private final double getAmplitude() {
        if (this.amplitudeSource != null) {
            return this.amplitudeSource.readAmplitude();
        } else {
            return 0.0D;
        }
    }

    public final RectF getBackRectF$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.backRectF;
    }

    public final Paint getBackgroundPaint$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.backgroundPaint;
    }

    public final float getFactor$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.factor;
    }

    public final RectF getFillRectF$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.fillRectF;
    }

    public final Paint getFillPaint$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.fillPaint;
    }

    /**
     * Throws instead of returning null when read before the first onMeasure or setShader call.
     */
    public final LinearGradient getShader$proview_android_sdk_internalReleaseWithoutMinify() {
        LinearGradient gradient = this.shader;
        if (gradient != null) {
            return gradient;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("shader");
            throw null;
        }
    }

    public final RectF getStrokeRectF$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.strokeRectF;
    }

    public final Paint getStrokePaint$proview_android_sdk_internalReleaseWithoutMinify() {
        return this.strokePaint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            NullChecks.throwParameterIsNull("canvas");
            throw null;
        } else {
            super.onDraw(canvas);
            float left = 0.0F;
            // The right and bottom edges sit one pixel inside the measured size, and the
            // background starts at 1, while the border below uses the full size so it surrounds
            // the inset background.
            float w = this.getMeasuredWidth() - 1;
            float h = this.getMeasuredHeight() - 1;
            this.backgroundPaint.setStyle(Paint.Style.FILL);
            this.backgroundPaint.setAntiAlias(true);
            this.backgroundPaint.setColor(Color.rgb(255, 255, 255));
            this.backRectF.set(1.0F, 1.0F, w, h);
            canvas.drawRect(this.backRectF, this.backgroundPaint);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setColor(Color.BLACK);
            this.strokeRectF.set(left, left, this.getMeasuredWidth(), this.getMeasuredHeight());
            canvas.drawRect(this.strokeRectF, this.strokePaint);
            this.fillPaint.setStyle(Paint.Style.FILL);
            LinearGradient gradient = this.shader;
            if (gradient == null) {
                Intrinsics.throwUninitializedPropertyAccessException("shader");
                throw null;
            } else {
                this.fillPaint.setShader(gradient);
                this.fillPaint.setAntiAlias(true);
                // The baseline is drawn at (1 - 0.25) * h from the top, a quarter of the height up
                // from the bottom; with h = 399 it sits at y = 299.25.
                canvas.drawLine(left, (1 - this.baselineRatio) * h, w, (1 - this.baselineRatio) * h, this.strokePaint);
                float amplitude = (float)getAmplitude();

                // With maxAmplitude 7000 and h = 399: amplitude 3500 gives factor 0.5 and a bar
                // from y = 199.5 to the bottom; amplitude 1750 gives 0.75, so the bar reaches
                // exactly the baseline; 0 gives 1 and an empty bar. Amplitudes above maxAmplitude
                // give a negative factor, so the bar's top lies above the view.
                this.factor = 1 - amplitude / this.maxAmplitude;
                this.fillRectF.set(left, this.factor * h, w, h);
                canvas.drawRect(this.fillRectF, this.fillPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int colorBegin = Color.rgb(2, 187, 102);
        int colorEnd = Color.rgb(255, 99, 71);
        // The gradient runs from the begin color at the top to the end color at the full height.
        // MIRROR reflects it beyond that range. It is rebuilt on every measure so it follows the
        // height just measured, which the first measure takes before any layout.
        this.shader = new LinearGradient(0.0F, 0.0F, 0.0F, this.getMeasuredHeight(), colorBegin, colorEnd, Shader.TileMode.MIRROR);
    }

    /**
     * Replaces any earlier source; the new one is first read on the next onDraw.
     */
    public final void setAmplitudeSource(AmplitudeSource source) {
        if (source == null) {
            NullChecks.throwParameterIsNull("source");
            throw null;
        } else {
            this.amplitudeSource = source;
        }
    }

    public final void setBackRectF$proview_android_sdk_internalReleaseWithoutMinify(RectF rectF) {
        if (rectF == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.backRectF = rectF;
        }
    }

    public final void setBackgroundPaint$proview_android_sdk_internalReleaseWithoutMinify(Paint paint) {
        if (paint == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.backgroundPaint = paint;
        }
    }

    public final void setFactor$proview_android_sdk_internalReleaseWithoutMinify(float factor) {
        this.factor = factor;
    }

    public final void setFillRectF$proview_android_sdk_internalReleaseWithoutMinify(RectF rectF) {
        if (rectF == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.fillRectF = rectF;
        }
    }

    public final void setFillPaint$proview_android_sdk_internalReleaseWithoutMinify(Paint paint) {
        if (paint == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.fillPaint = paint;
        }
    }

    /**
     * maxAmplitude is read again in every onDraw, so a new value rescales the bar on the next draw
     * without remeasuring.
     */
    public final void setMaxAmplitude(float maxAmplitude) {
        this.maxAmplitude = maxAmplitude;
    }

    public final void setShader$proview_android_sdk_internalReleaseWithoutMinify(LinearGradient shader) {
        if (shader == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.shader = shader;
        }
    }

    public final void setStrokeRectF$proview_android_sdk_internalReleaseWithoutMinify(RectF rectF) {
        if (rectF == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.strokeRectF = rectF;
        }
    }

    public final void setStrokePaint$proview_android_sdk_internalReleaseWithoutMinify(Paint paint) {
        if (paint == null) {
            NullChecks.throwParameterIsNull("<set-?>");
            throw null;
        } else {
            this.strokePaint = paint;
        }
    }

    /**
     * Called during onDraw, so it runs on the UI thread; its result is in the same units as
     * maxAmplitude.
     */
    public interface AmplitudeSource {
        double readAmplitude();
    }
}

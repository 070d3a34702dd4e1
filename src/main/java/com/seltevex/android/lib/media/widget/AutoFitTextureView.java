package com.seltevex.android.lib.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import unnamed.NullChecks;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public final class AutoFitTextureView extends TextureView {

    public int ratioWidth;
    public int ratioHeight;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        // A null context is rejected here, after the superclass has already received it.
        super(context, attrs, 0);
        if (context == null) {
            NullChecks.throwParameterIsNull("context");
            throw null;
        }
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public final void setAspectRatio(int width, int height) {
        // Zero is accepted and means no ratio: onMeasure then uses the size it is offered.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
        this.requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With either ratio part zero the view just takes the offered size, which also avoids
        // division by zero.
        if (this.ratioWidth == 0 || this.ratioHeight == 0) {
            this.setMeasuredDimension(width, height);
        } else {
            // The result covers the offered area, so one side may exceed it. Example: 1080x600
            // offered, ratio 16:9 gives 600*16/9 = 1066; 1080 > 1066, so the measure is 1080 x 607
            // (1080*9/16 truncated).
            if (width > height * this.ratioWidth / this.ratioHeight) {
                this.setMeasuredDimension(width, width * this.ratioHeight / this.ratioWidth);
            } else {
                this.setMeasuredDimension(height * this.ratioWidth / this.ratioHeight, height);
            }
        }
    }
}

package com.seltevex.candidate.engageapp.feature.webview.watermark

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.webkit.WebView

/** A web view that draws a faint watermark text over its content. */
class WatermarkWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    var watermarkText: String? = null
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(40, 0, 0, 0)
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    /** Sets the height of the view, in pixels. */
    fun setNewHeight(height: Float) {
        layoutParams = layoutParams.apply { this.height = height.toInt() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = watermarkText ?: return
        canvas.drawText(text, scrollX + paint.textSize, scrollY + height / 2f, paint)
    }
}

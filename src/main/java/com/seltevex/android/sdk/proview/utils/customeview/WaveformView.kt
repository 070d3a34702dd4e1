/*
 * Keeps up to MAX_BARS levels fed by addLevel and draws each as a bar centred on the middle line;
 * each change redraws.
 */
package com.seltevex.android.sdk.proview.utils.customeview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Draws the recent audio levels as vertical bars around the middle line, newest on the right.
 */
class WaveformView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val levels = ArrayDeque<Float>()

    fun setWaveColor(@ColorRes colorRes: Int) {
        paint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    /** Adds a level, 0 to 1 of the full height. */
    fun addLevel(level: Float) {
        levels.addLast(level.coerceIn(0f, 1f))
        // Drops the oldest levels so at most 50 remain; the 51st call removes the first.
        while (levels.size > MAX_BARS) {
            levels.removeFirst()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Slots are sized for 50 bars whatever the count, so a partly filled deque is drawn
        // right-aligned.
        val barWidth = width.toFloat() / MAX_BARS
        val middle = height / 2f
        levels.forEachIndexed { i, level ->
            val x = width - (levels.size - i) * barWidth
            val half = level * middle
            // Bars fill 60% of their slot; a level of 1 spans the full height, and 0.5 spans half
            // of it.
            canvas.drawRect(x, middle - half, x + barWidth * 0.6f, middle + half, paint)
        }
    }

    companion object {
        private const val MAX_BARS = 50
    }
}

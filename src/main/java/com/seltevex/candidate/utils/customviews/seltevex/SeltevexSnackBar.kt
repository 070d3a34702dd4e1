package com.seltevex.candidate.utils.customviews.seltevex

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** A one-line notice on the section screen: show() displays it for three seconds. */
class SeltevexSnackBar(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val hide = Runnable { visibility = View.GONE }

    fun show() {
        removeCallbacks(hide)
        visibility = View.VISIBLE
        postDelayed(hide, 3000)
    }
}

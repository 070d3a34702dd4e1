/*
 * Keeps a flag that, when false, stops the scroll view from intercepting or handling touch events,
 * so the user cannot drag it.
 */
package com.seltevex.candidate.utils.customviews.generic

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/** A ScrollView whose scrolling by touch can be turned off. */
class LockableScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    private var scrollingEnabled = true

    fun setScrollingEnabled(enabled: Boolean) {
        scrollingEnabled = enabled
    }

    /**
     * When locked, super is never called and false is returned, so the gesture goes on to the
     * children; scrollTo still moves the view because only touch is blocked.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = scrollingEnabled && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent) = scrollingEnabled && super.onTouchEvent(ev)
}

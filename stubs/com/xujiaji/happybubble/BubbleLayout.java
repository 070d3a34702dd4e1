// Stand-in for happybubble's BubbleLayout (com.xujiaji:happybubble, not served here): a plain
// FrameLayout without the bubble outline.
package com.xujiaji.happybubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

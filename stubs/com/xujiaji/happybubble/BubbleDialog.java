// Stand-in for happybubble's BubbleDialog (com.xujiaji:happybubble, not served here): a plain
// dialog showing the bubble layout it is given, not pointed at the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BubbleDialog extends Dialog {
    public BubbleDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setBubbleLayout(BubbleLayout bubbleLayout) {
        setContentView(bubbleLayout);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setClickedView(View view) {
        return (T) this;
    }
}

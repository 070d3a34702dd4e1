/*
 * Hides the soft keyboard when the content view is touched while a text field has focus. onResume
 * installs the touch listener, and onPause and onDestroy remove it, so calls should follow the
 * activity's lifecycle.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** On tablets: while the screen is shown, a touch outside the focused input hides the keyboard. */
public final class SoftInputHelper {
    private final Activity activity;

    public SoftInputHelper(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onResume() {
        activity.findViewById(android.R.id.content).setOnTouchListener((view, event) -> {
            View focused = activity.getCurrentFocus();
            // Only the initial press counts, and only when an EditText holds focus. The keyboard
            // is hidden through that field's window token.
            if (event.getAction() == MotionEvent.ACTION_DOWN && focused instanceof EditText) {
                focused.clearFocus();
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
            // The touch is not consumed, so normal touch handling continues.
            return false;
        });
    }

    public void onPause() {
        activity.findViewById(android.R.id.content).setOnTouchListener(null);
    }

    public void onDestroy() {
        onPause();
    }
}

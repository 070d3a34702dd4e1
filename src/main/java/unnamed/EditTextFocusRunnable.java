package unnamed;

import android.widget.EditText;

/** Puts the focus in a field once the screen is up. */
public final class EditTextFocusRunnable implements Runnable {
    private final EditText editText;

    public EditTextFocusRunnable(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        editText.requestFocus();
    }
}

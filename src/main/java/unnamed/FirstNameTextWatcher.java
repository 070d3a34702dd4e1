/*
 * Clears the error shown on the first-name input layout each time the watched text changes, so a
 * message set by the Get started check disappears once the user edits. Only onTextChanged acts;
 * the before and after hooks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.feature.landing.registration.RegistrationActivity;

/** Typing in the registration form's field clears the error shown under it. */
public final class FirstNameTextWatcher implements TextWatcher {
    private final RegistrationActivity activity;

    public FirstNameTextWatcher(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Runs on every edit, including deletions and pastes, not only after a validation failure.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        ((TextInputLayout) activity.findCachedViewById(R.id.til_firstName)).setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

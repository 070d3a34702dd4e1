/*
 * Clears the error under the verification code field on every text change. The before and after
 * callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;

/** Typing a code clears the error shown under it. */
public final class VerificationTextWatcher implements TextWatcher {
    private final CodeVerificationActivity activity;

    public VerificationTextWatcher(CodeVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * This fires on each change, including deletions and text set from code, and clears the
     * TextInputLayout error by setting it to null.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        ((TextInputLayout) activity.findCachedViewById(R$id.til_verification)).setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}

/*
 * Each tap asks GetStartedClickListener.isPhone which mode the contact field is in and switches to
 * the other. The input type, hint and toggle label change together. The field's text and error are
 * cleared so nothing typed in one mode is checked against the other.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.candidate.R;
import com.seltevex.candidate.engageapp.feature.landing.registration.RegistrationActivity;

/** Switches the registration form's contact field between email and phone number. */
public final class AlterEmailPhoneClickListener implements View.OnClickListener {
    private final AppCompatTextView toggle;
    private final RegistrationActivity activity;

    public AlterEmailPhoneClickListener(AppCompatTextView toggle, RegistrationActivity activity) {
        this.toggle = toggle;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Both views are fetched through the activity on each click rather than held, so the
        // listener keeps only the toggle and the activity.
        EditText field = (EditText) activity.findCachedViewById(R.id.tidt_emailOrPhone);
        TextInputLayout layout = (TextInputLayout) activity.findCachedViewById(R.id.til_emailOrPhone);
        boolean toPhone = !GetStartedClickListener.isPhone(field);
        // Email mode combines the text class with the email-address variation; phone mode uses the
        // phone class alone.
        field.setInputType(toPhone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        field.setText("");
        layout.setError(null);
        layout.setHint(activity.getString(toPhone ? R.string.phone_number : R.string.email));
        toggle.setText(toPhone ? R.string.use_email_instead : R.string.use_phone_instead);
    }
}

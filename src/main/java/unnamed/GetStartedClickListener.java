/*
 * Validates the registration form and, if it passes, registers the candidate. onClick reads the
 * trimmed first name, last name and contact text and checks each one through check, which sets or
 * clears that field's error. It then builds a RegisterBody, placing the contact as email or phone
 * according to the contact field's input type. Registration runs as an Observable from
 * VerificationPresenter on the io scheduler. Each emitted state goes to the screen's handleState
 * on the main thread, and the subscription joins the screen's disposables.
 */
package unnamed;

import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.seltevex.android.sdk.proview.utils.exception.SeltevexException;
import com.seltevex.candidate.R;
import com.seltevex.candidate.datasouce.remote.models.forms.request.RegisterBody;
import com.seltevex.candidate.engageapp.feature.landing.registration.RegistrationActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Get started on the registration form: each empty name and a malformed email or phone number shows
 * its error; a valid form registers for the section, and the states go to the screen. A section
 * not run on mobile shows the not-supported panel; other failures a toast.
 */
public final class GetStartedClickListener implements View.OnClickListener {
    private final RegistrationActivity activity;

    public GetStartedClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    /**
     * Masks off the variation and flag bits and compares only the input class, so any phone-class
     * field counts as phone whatever its variation.
     */
    static boolean isPhone(EditText field) {
        return (field.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    private String field(int id) {
        return ((EditText) activity.findCachedViewById(id)).getText().toString().trim();
    }

    /**
     * Sets or clears the layout's error and returns the verdict, so callers can fold it into the
     * running result.
     */
    private boolean check(int layoutId, boolean valid, int errorId) {
        ((TextInputLayout) activity.findCachedViewById(layoutId)).setError(valid ? null : activity.getString(errorId));
        return valid;
    }

    @Override
    public void onClick(View view) {
        String firstName = field(R.id.tidt_firstName);
        String lastName = field(R.id.tidt_lastName);
        String contact = field(R.id.tidt_emailOrPhone);
        boolean phone = isPhone((EditText) activity.findCachedViewById(R.id.tidt_emailOrPhone));
        boolean valid = check(R.id.til_firstName, !firstName.isEmpty(), R.string.error_first_name_required);
        // The non-short-circuit &= makes every check run, so all invalid fields show their errors
        // at once rather than only the first.
        valid &= check(R.id.til_lastName, !lastName.isEmpty(), R.string.error_last_name_required);
        // The contact is matched against the phone pattern or the email pattern, depending on the
        // field's input type, and the matching error string is used.
        valid &= phone ? check(R.id.til_emailOrPhone, Patterns.PHONE.matcher(contact).matches(), R.string.error_invalid_phone)
                : check(R.id.til_emailOrPhone, Patterns.EMAIL_ADDRESS.matcher(contact).matches(), R.string.error_invalid_email);
        if (!valid) {
            return;
        }
        // The contact goes into the fourth argument when the field is email-type and into the
        // fifth when it is phone-type; the other slot is null.
        RegisterBody body = new RegisterBody(activity.sectionId, firstName, lastName, phone ? null : contact, phone ? contact : null);
        activity.addDisposable(Observable.create(new VerificationPresenter(activity, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> RegistrationActivity.handleState(activity, state), error -> {
                    // The screen leaves its loading state before either kind of error is shown.
                    RegistrationActivity.finishLoading(activity);
                    // Only a verification error of type NOT_SUPPORTED reveals the not-supported
                    // panel. Every other throwable, including other verification errors, becomes a
                    // toast of its translated message.
                    if (error instanceof SeltevexException.VerificationException
                            && ((SeltevexException.VerificationException) error).type == SeltevexException.VerificationException.ErrorType.NOT_SUPPORTED) {
                        ProviewUtilsKt.visible(activity.findCachedViewById(R.id.layout_not_supported_register));
                    } else {
                        // String.valueOf turns a null message into the text "null" before
                        // translation.
                        ProviewUtilsKt.toast(activity, ProviewUtilsKt.toTranslatedErrorMessage(String.valueOf(error.getMessage()), activity));
                    }
                }));
    }
}

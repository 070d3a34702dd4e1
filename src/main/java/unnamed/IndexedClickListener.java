/*
 * Serves two clicks on the language screen, chosen by the index fixed at construction. Index 0
 * calls the screen's storeLocaleIfMissing, opens the code verification screen and finishes this
 * one. Any other index shows the locale bottom sheet.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.locale.SelectLocaleActivity;

/** The language screen's clicks: 0 Next (keeps the language, goes on to the code screen), 1 the language picker. */
public final class IndexedClickListener implements View.OnClickListener {
    private final int index;
    private final SelectLocaleActivity activity;

    public IndexedClickListener(int index, SelectLocaleActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (index == 0) {
            SelectLocaleActivity.storeLocaleIfMissing(activity);
            activity.startActivity(new Intent(activity, CodeVerificationActivity.class));
            // Finishing removes the language screen from the back stack, so back from the code
            // screen does not return here.
            activity.finish();
        } else {
            new LocaleDialog().show(activity.getSupportFragmentManager(), "SelectLocaleBottomSheetDialog");
        }
    }
}
